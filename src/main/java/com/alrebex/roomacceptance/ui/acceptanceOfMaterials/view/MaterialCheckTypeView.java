/*
 * Shows and edits one material check group: a header that expands or collapses the group, the
 * total checked count, qualified and unqualified counts, the qualification rate, a pass or fail
 * result, and a list of sample rows with photos. bind() attaches a SetsChksBean, and the handlers
 * read and write that bean in place. refreshView() recomputes the figures, shows them, then copies
 * the shown text back into the bean, so the bean always matches the screen. Check type "1" takes a
 * typed total through totalWatcher, while type "2" takes its total from the number of samples. The
 * camera action casts the context to MateralDetailActivity, so the view must live in that
 * activity.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.MaterialDetailAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MateralDetailActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.MateralImgFileUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.recyclerviewutils.HorizontalDividerItemDecoration;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description:该类是侧重于组装业务
 */
public class MaterialCheckTypeView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "MaterialCheckTypeView";

    private TextView chkNumView;
    private View groupView;
    private EditText totalEdit;
    private TextView eligibilityView;
    private RecyclerView recyclerView;
    private CheckedTextView matChkNameView;
    private SampleAdapter adapter;

    private ImageView deleteIcon;

    private RadioGroup resultGroup;
    private RadioButton qualifiedTrueButton;
    private RadioButton qualifiedFalseButton;
    private TextView qualifiedQuantityView;
    private TextView unQualifiedQuantityView;
    private TextView qualificationRateView;
    private TextView resultView;
    private List<MateralDetailModel.SampleListBean> sampleList;
    /**
     * Set by bind(). The header click checks it for null, but the add, delete, radio and
     * text-watcher paths use it directly, so they need bind() to have run first.
     */
    private MateralDetailModel.SetsChksBean setsChkBean;
    private View checkGroup;
    /**
     * Picks the mode: when true, the add button and radio group show and the rate is computed
     * live; when false, the result text shows and the stored rate is displayed.
     */
    private boolean editable = false;
    /**
     * Position of this group in the parent list. It is sent with the scroll event and to
     * listener.onSelect, and it is stored on the activity as parentPosition before the camera
     * opens.
     */
    private int position;

    private MaterialDetailAdapter.MaterialListener listener;

    private TextView addButton;

    public static final String PENDING_ISSUE = "待添加问题";
    /**
     * Default issue label for new type "2" samples, which start with no problem recorded.
     */
    public static final String NO_ISSUE = "无问题";

    /**
     * Can be called again on a recycled view. Each call replaces the bean, mode, listener,
     * position and adapter, then redraws. Any exception thrown while redrawing is caught and only
     * printed.
     */
    public void bind(MateralDetailModel.SetsChksBean setsChksBean, boolean editable
            , MaterialDetailAdapter.MaterialListener listener, int position) {
        this.sampleList = setsChksBean.getSampleList();
        this.setsChkBean = setsChksBean;
        this.editable = editable;
        this.listener = listener;
        this.position = position;
        // A fresh adapter over the bean's sample list, so rows always come from the bean just
        // bound.
        adapter = new SampleAdapter(sampleList, getContext());
        recyclerView.setAdapter(adapter);
        try {
            // Always removed first, so the watcher is never attached twice across rebinds and
            // stays off for type "2". For type "2", refreshView writes totalEdit itself, and a
            // watcher there would call refreshView again from inside it.
            totalEdit.removeTextChangedListener(totalWatcher);
            if (StringUtils.isEquals(this.setsChkBean.getChkTyp(), "1")) {
                totalEdit.addTextChangedListener(totalWatcher);
            }
            // Sets a missing total to "0" so the setText below and Integer.parseInt in refreshView
            // get a number.
            if (StringUtils.isEmpty(this.setsChkBean.getSetsChkNum())) {
                this.setsChkBean.setSetsChkNum("0");
            }
            // For type "1", the watcher is already attached, so this setText runs
            // afterTextChanged, which updates the bean and calls refreshView before the switch
            // below.
            totalEdit.setText(this.setsChkBean.getSetsChkNum()+"");
            // Type "1" lets the total be typed only in edit mode. Type "2" always locks the field
            // because refreshView fills it from the sample count. Other type values leave the name
            // and button text unchanged.
            switch (this.setsChkBean.getChkTyp()) {
                case "1":
                    matChkNameView.setText(this.setsChkBean.getMatChkName());
                    totalEdit.setEnabled(this.editable);
                    addButton.setText("添加不合格项");
                    break;
                case "2":
                    matChkNameView.setText(this.setsChkBean.getMatChkName());
                    totalEdit.setEnabled(false);
                    addButton.setText("添加检查项");
                    break;
            }
            // Runs even if the watcher has already refreshed, so type "2" and read-only views are
            // also redrawn.
            refreshView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds each SampleListBean to a MateralSampleView row and handles that row's delete and
     * camera actions.
     */
    public class SampleAdapter extends BaseRecyclerAdapter {

        public SampleAdapter(List<MateralDetailModel.SampleListBean> mList, Context mContext) {
            super(mList, mContext);
        }

        @Override
        public int getItemLayout(int layoutId) {
            return R.layout.item_materal_check_type_child_img_lay;
        }

        @Override
        public void bindHolder(CommonViewHolder holder, final Object object, final int index) {
            final MateralDetailModel.SampleListBean dataModel = (MateralDetailModel.SampleListBean) object;
            List<MateralDetailModel.AttachmentInfo> attaList = dataModel.getAttaList();
            // Holds one entry per attachment, in the same order as attaList, so an image index
            // from the row also indexes attaList in onDeleteRequested.
            final List<String> imgPathsList = new ArrayList<>();
            if(attaList != null){
                for (MateralDetailModel.AttachmentInfo attachmentInfo: attaList ) {
                    // Uses the stored local path first, then a file found on the device, then the
                    // remote OSS URL. If none exists the entry stays "", which keeps the indices
                    // aligned.
                    String imgPath = "";
                    if(!StringUtils.isEmpty(attachmentInfo.getLocalPath())){
                        imgPath = attachmentInfo.getLocalPath();
                    } else if(MateralImgFileUtil.getInstance(getContext()).findLocalFile(attachmentInfo) != null){ //本地
                        imgPath = MateralImgFileUtil.getInstance(getContext()).findLocalFile(attachmentInfo);
                    } else if (!StringUtils.isEmpty(attachmentInfo.getOssUrl())){
                        imgPath = attachmentInfo.getOssUrl();
                    }
                    imgPathsList.add(imgPath);
                }
            }

            MateralSampleView materalSampleView = (MateralSampleView) holder.findView(R.id.materalSampleView);
            // Fills the row before the listener is set; the image callbacks are created in
            // bindSampleView.
            bindSampleView(index, imgPathsList, materalSampleView, dataModel);
            materalSampleView.setCameraHandleListener(new MateralSampleView.CameraHandleListener() {
                @Override
                public void onDeleteClick(boolean isConfirm) {
                    // Only acts on a confirmed delete. It removes the sample by its bound index,
                    // redraws the whole list so the later rows get new indices, and refreshView
                    // recounts the totals.
                    if (isConfirm) {
                        mList.remove(index);
                        adapter.notifyDataSetChanged();
                        refreshView();
                    }
                }

                // Stores this group's position and the sample's index on the host activity, then
                // opens the photo picker with request code 100.
                @Override
                public void onCameraClick() {
                    ((MateralDetailActivity) getContext()).parentPosition = position;
                    ((MateralDetailActivity) getContext()).childPosition = index;

                    ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
                    photoParams.setProjectdesc(DateUtils3.generateRandomId());
                    photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
                    String path = ImageNamedUtil.generateImagePath("材料验收", photoParams);
                    // Removes the file name from the generated path. For example, "x/y/photo.jpg"
                    // becomes "x/y", which is then placed under IMG_DIR as the folder for new
                    // photos.
                    int i = path.lastIndexOf(File.separator);
                    String substring = path.substring(0, i);

                    String rootPath = AppConstants.StoragePaths.IMG_DIR + substring;
                    Intent intent = new Intent(mContext, SelectFilesDialogActivity.class);
                    intent.putExtra("ROOTPATH", rootPath);
                    intent.putExtra("SUBPATH", "");
                    intent.putExtra("PHOTONAMEPREFIX", "");
                    intent.putExtra("isSelectFile", false);
                    // No limit is set on how many photos can be taken in one session.
                    intent.putExtra("maxTakePhotoCount", Integer.MAX_VALUE);
                    ((Activity)mContext).startActivityForResult(intent, 100);
                }
            });
        }
    }

    /**
     * The one-argument constructor passes a null attribute set to the two-argument one.
     */
    public MaterialCheckTypeView(Context context) {
        this(context, null);
    }

    public MaterialCheckTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with no parent and then added as the only child, so its root
        // layout params are not applied by inflation.
        View view = LayoutInflater.from(context).inflate(R.layout.item_materal_check_type_lay, null, false);
        addView(view);
        findViews();
        bindListeners();
        //设置文本前面的勾选框
        matChkNameView.setText("");
        // Draws a check-box selector to the left of the name text, sized 40 by 40 in AutoUtils
        // percent units with 20 units of padding. The view's checked state drives the selector.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_check_group);
        if (drawable != null) {
            drawable.setBounds(0, 0,AutoUtils.getPercentWidthSize(40),
                    AutoUtils.getPercentWidthSize(40));
        }
        matChkNameView.setCompoundDrawablePadding(AutoUtils.getPercentWidthSize(20));
        matChkNameView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Looks up every child view once and sets up the sample list. Every other method relies on
     * these fields being non-null.
     */
    private void findViews() {
        matChkNameView = (CheckedTextView) findViewById(R.id.cbMatChkName);
        chkNumView = (TextView) findViewById(R.id.tvChkNum);
        totalEdit = (EditText) findViewById(R.id.tvJcTotal);
        qualifiedQuantityView = (TextView) findViewById(R.id.tvQualifiedQuantity);
        unQualifiedQuantityView = (TextView) findViewById(R.id.tvUnQualifiedQuantity);
        qualificationRateView = (TextView) findViewById(R.id.tvQualificationRate);
        eligibilityView = (TextView) findViewById(R.id.tvEligibility);
        deleteIcon = (ImageView) findViewById(R.id.ivDelete);
        addButton = (TextView) findViewById(R.id.tvAdd);
        groupView = findViewById(R.id.groupView);
        checkGroup = findViewById(R.id.checkGroup);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Turns off change animations so that notifyItemChanged after an image delete redraws the
        // row in place instead of cross-fading. The cast needs the default item animator, which is
        // a SimpleItemAnimator.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
        // Separates sample rows with a transparent gap 20 percent-height units tall.
        int dividerHeight = AutoUtils.getPercentHeightSize(20);
        HorizontalDividerItemDecoration horizontalDividerItemDecoration =
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .color(Color.TRANSPARENT)
                        .size(dividerHeight)
                        .margin(0, 0)
                        .build();
        recyclerView.addItemDecoration(horizontalDividerItemDecoration);

        resultGroup = (RadioGroup) findViewById(R.id.rgQualified);
        qualifiedFalseButton = (RadioButton) findViewById(R.id.rbQualifiedFalse);
        qualifiedTrueButton = (RadioButton) findViewById(R.id.rbQualifiedTrue);
        resultView = (TextView) findViewById(R.id.tvQualifiedResult);
    }

    /**
     * Must run after findViews().
     */
    private void bindListeners() {
        matChkNameView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        eligibilityView.setOnClickListener(this);
        // Runs onClick once during construction to set the starting open state from the layout's
        // groupView visibility. setsChkBean is still null here, which is why that branch checks
        // for null. It also posts a scroll event with position 0.
        matChkNameView.performClick();

        // Maps the radio choice onto the bean's result code: "0" means qualified and "1" means
        // unqualified. refreshView reads the same codes back when it sets the buttons.
        resultGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbQualifiedTrue) {
                    setsChkBean.setResult("0");
                } else if (checkedId == R.id.rbQualifiedFalse) {
                    setsChkBean.setResult("1");
                }
            }
        });
    }

    /**
     * Sets the expanded state from outside without updating the bean's open flag or posting a
     * scroll event, unlike a header click.
     */
    public void setOpenStatus(boolean status) {
        matChkNameView.setChecked(status);
        groupView.setVisibility(status ? VISIBLE : GONE);
    }

    /**
     * Recomputes and shows the counts for the current mode, then writes the shown values back into
     * setsChkBean.
     */
    private void refreshView() {
        deleteIcon.setVisibility(GONE);
        // The whole check area is hidden only when displayFlg is "0".
        checkGroup.setVisibility(StringUtils.isEquals(setsChkBean.getDisplayFlg(), "0") ? GONE : VISIBLE);
        addButton.setVisibility(editable ? VISIBLE : GONE);
        recyclerView.setVisibility(sampleList.size() > 0 ? VISIBLE : GONE);
        resultGroup.setVisibility(editable ? VISIBLE : GONE);
        resultView.setVisibility(editable ? GONE : VISIBLE);
        // Missing counts become "0", so the comparisons below and the read-only display never see
        // empty text.
        if (StringUtils.isEmpty(setsChkBean.getSetsChkNum())) setsChkBean.setSetsChkNum("0");
        if (StringUtils.isEmpty(setsChkBean.getQualifiedQuantity()))
            setsChkBean.setQualifiedQuantity("0");
        if (StringUtils.isEmpty(setsChkBean.getUnQualifiedQuantity()))
            setsChkBean.setUnQualifiedQuantity("0");
        // Only fills in a missing rate. For example, a total "5" with qualified "5" gives "100",
        // and qualified "0" gives "0". Any other case also falls back to "100". A total "0" with
        // qualified "0" matches the first branch and gives "100".
        if (StringUtils.isEmpty(setsChkBean.getQualificationRate())) {
            if (StringUtils.isEquals(setsChkBean.getQualifiedQuantity(), setsChkBean.getSetsChkNum())) {
                setsChkBean.setQualificationRate("100");
            } else if (StringUtils.isEquals(setsChkBean.getQualifiedQuantity(), "0")) {
                setsChkBean.setQualificationRate("0");
            } else if (StringUtils.isEmpty(setsChkBean.getQualificationRate())) {
                setsChkBean.setQualificationRate("100");
            }
        }
        chkNumView.setText(String.valueOf(setsChkBean.getChkNum()));
        switch (setsChkBean.getChkTyp()) {
            case "1":
                // Type "1": the typed total minus getBuHeGeTotal() gives the qualified count,
                // shown as at least 0.
                int setsChkNum = Integer.parseInt(setsChkBean.getSetsChkNum());
                int unQualifiedQuantity = setsChkBean.getBuHeGeTotal();
                NumberFormat numberFormatter = NumberFormat.getNumberInstance();
                numberFormatter.setMaximumFractionDigits(0);
                numberFormatter.setRoundingMode(RoundingMode.DOWN);
                unQualifiedQuantityView.setText(unQualifiedQuantity + "");
                int qualifiedQuantity = setsChkNum - unQualifiedQuantity;
                qualifiedQuantityView.setText((qualifiedQuantity > 0 ? qualifiedQuantity : 0) + "");
                // Integer division already rounds down. For example, total 7 with 2 unqualified
                // gives 5 qualified and 500 / 7 = 71, shown as "71%". A total of 0 gives "100" and
                // avoids dividing by zero.
                String qualificationRate = setsChkNum == 0 ? "100" : numberFormatter.format((qualifiedQuantity <= 0 ? 0 : qualifiedQuantity) * 100 / setsChkNum);
                // In read-only mode the stored rate is shown instead of the computed one, but both
                // count views still show freshly computed values.
                if(editable){
                    qualificationRateView.setText(qualificationRate + "%");
                } else{
                	qualificationRateView.setText(setsChkBean.getQualificationRate() + "%");
                }
                break;
            case "2":
                // Type "2": the total is the sample count. Writing totalEdit here does not run the
                // watcher, because bind() never attaches it for this type.
                totalEdit.setText(setsChkBean.getSampleList().size() + "");
                // Counts samples in getHasMatAcptSetsChkCatsBean() as qualified and the rest as
                // unqualified. For example, 4 samples with 3 entries gives 1 unqualified and 3 *
                // 100 / 4 = 75, shown as "75%". No samples gives "100".
                int culUnQualifiedQuantity = setsChkBean.getSampleList().size() - setsChkBean.getHasMatAcptSetsChkCatsBean().size();
                NumberFormat format = NumberFormat.getNumberInstance();
                format.setMaximumFractionDigits(0);
                format.setRoundingMode(RoundingMode.DOWN);
                String culQualificationRate = format.format(setsChkBean.getSampleList().size()
                        == 0 ? 100 : (setsChkBean.getHasMatAcptSetsChkCatsBean().size()) * 100 / setsChkBean.getSampleList().size());
                try {
                    if(editable){
                        unQualifiedQuantityView.setText(culUnQualifiedQuantity + "");
                        qualifiedQuantityView.setText(setsChkBean.getHasMatAcptSetsChkCatsBean().size() + "");
                        qualificationRateView.setText(culQualificationRate + "%");
                    } else{
                        // Read-only type "2" shows the stored strings as they are.
                        unQualifiedQuantityView.setText(setsChkBean.getUnQualifiedQuantity());
                        qualifiedQuantityView.setText(setsChkBean.getQualifiedQuantity());
                        qualificationRateView.setText(setsChkBean.getQualificationRate() + "%");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }

        // 保存到Bean
        String setsChckNumContent = StringUtils.isEmpty(totalEdit.getText().toString()) ? "0" : totalEdit.getText().toString();
        // The parse turns text such as "007" back into "7" in the bean. Empty text is stored as
        // "0".
        setsChkBean.setSetsChkNum(Integer.parseInt(setsChckNumContent)+"");
        String qualifiedContent = StringUtils.isEmpty(qualifiedQuantityView.getText().toString()) ? "0" : qualifiedQuantityView.getText().toString();
        setsChkBean.setQualifiedQuantity(qualifiedContent);
        String unqualifiedContent = StringUtils.isEmpty(unQualifiedQuantityView.getText().toString()) ? "0" : unQualifiedQuantityView.getText().toString();
        setsChkBean.setUnQualifiedQuantity(unqualifiedContent);
        String rateContent = StringUtils.isEmpty(qualificationRateView.getText().toString()) ? "0" : qualificationRateView.getText().toString();
        // The rate view holds text like "71%". The "%" is removed so the bean keeps only the
        // number.
        rateContent = rateContent.replace("%", "");
        setsChkBean.setQualificationRate(rateContent);

        // 视图分编辑模式和非编辑模式
        if (editable) {
            // In edit mode the radio buttons show the stored result code. Any code other than "0"
            // or "1" leaves both unchecked.
            if ("0".equals(setsChkBean.getResult())) {
                qualifiedTrueButton.setChecked(true);
                qualifiedFalseButton.setChecked(false);
            } else if ("1".equals(setsChkBean.getResult())) {
                qualifiedTrueButton.setChecked(false);
                qualifiedFalseButton.setChecked(true);
            } else {
                qualifiedTrueButton.setChecked(false);
                qualifiedFalseButton.setChecked(false);
            }
        } else {
            // In read-only mode the same code becomes a text label: "0" shows qualified, "1" shows
            // unqualified, and anything else shows nothing.
            if ("0".equals(setsChkBean.getResult())) {
                resultView.setText("合格");
            } else if ("1".equals(setsChkBean.getResult())) {
                resultView.setText("不合格");
            } else {
                resultView.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Header click toggles: a hidden group opens, and a visible one closes. The bean's open
        // flag follows, and a RECYCLER_SCROLL event with this position goes out on EventBus.
        if (id == R.id.cbMatChkName) {
            matChkNameView.setChecked(groupView.getVisibility() == GONE);
            groupView.setVisibility(matChkNameView.isChecked() ? VISIBLE : GONE);
            if(setsChkBean != null){
                setsChkBean.setOpen(groupView.getVisibility() == VISIBLE);
            }
            EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.RECYCLER_SCROLL, 1, Integer.valueOf(position)));
        } else if (id == R.id.tvAdd) {
            // Adding a sample needs at least one issue template. Without one, a toast shows and
            // nothing changes.
            if (ListUtil.size(setsChkBean.getMatAcptSetsChkCats()) == 0) {
                ToastUtils.showShort(this.getContext(), "问题为空");
                return;
            }
            // Uses the last template and renames it to the default label for the type. The rename
            // changes the template inside the bean's list, not a copy.
            int size = setsChkBean.getMatAcptSetsChkCats().size();
            MateralDetailModel.MatAcptSetsChkCatsBean
                    matAcptSetsChkCatsBean = setsChkBean.getMatAcptSetsChkCats()
                    .get(size - 1);
            switch (setsChkBean.getChkTyp()) {
                case "1":
                    matAcptSetsChkCatsBean.setChkCatName("请选择");
                    break;
                case "2":
                    matAcptSetsChkCatsBean.setChkCatName(NO_ISSUE);
                    break;
            }
            if (ListUtil.size(setsChkBean.getMatAcptSetsChkCats()) > 0) {
                // The new sample is built from that template. This check is always true here,
                // because an empty list has already returned above.
                MateralDetailModel.SampleListBean bean = new MateralDetailModel.SampleListBean(matAcptSetsChkCatsBean);
                // 把模板中的模板项带过去
                List<MateralDetailModel.MatAcptSetsChkActuals> newMatAcptSetsChkActuals = null;
                // Each template actual is copied field by field into a new object, so editing a
                // sample's values does not change the template or other samples.
                if(setsChkBean.getMatAcptSetsChkActuals() != null && setsChkBean.getMatAcptSetsChkActuals().size() > 0){
                    newMatAcptSetsChkActuals = new ArrayList<>();
                    for (MateralDetailModel.MatAcptSetsChkActuals act: setsChkBean.getMatAcptSetsChkActuals() ) {
                        MateralDetailModel.MatAcptSetsChkActuals newNct  = new MateralDetailModel.MatAcptSetsChkActuals();
                        newNct.setAction(act.getAction());
                        newNct.setChkActualName(act.getChkActualName());
                        newNct.setId(act.getId());
                        newNct.setAppValue(act.getAppValue());
                        newNct.setDelete(act.isDelete());
                        newNct.setMatAcptSetsChkId(act.getMatAcptSetsChkId());
                        newNct.setPath(act.getPath());
                        newNct.setRefModelId(act.getRefModelId());
                        newMatAcptSetsChkActuals.add(newNct);
                    }
                    bean.setActualList(newMatAcptSetsChkActuals);
                }

                // The sample name is "检查项" followed by whatever getSapmleListBeanNameLastValue()
                // returns for the bean.
                bean.setName("检查项" + setsChkBean.getSapmleListBeanNameLastValue());
                switch (setsChkBean.getChkTyp()) {
                    case "1":
                        bean.setMatAcptSetsChkCatValue("请选择");
                        break;
                    case "2":
                        bean.setMatAcptSetsChkCatValue(NO_ISSUE);
                        break;
                }
                // Appends to the bean's own sample list, redraws the rows, and recounts; for type
                // "2" this also raises the total.
                sampleList.add(bean);
                adapter.notifyDataSetChanged();
                refreshView();
            } else {
                ToastUtils.showShort(this.getContext(), "问题为空");
            }
        } else if (id == R.id.ivDelete) {
            if (listener != null) {
                // Marks the group's detailsDisplayFlg as "0" before passing its position to the
                // listener. Nothing happens without a listener.
                setsChkBean.setDetailsDisplayFlg("0");
                listener.onSelect(position);
            }
        } else if (id == R.id.tvEligibility) {
            showAttachment();
        }
    }


    /**
     * 显示附件
     */
    private void showAttachment() {
        // Opens only the first of the bean's attachments. An empty list shows a toast, and any
        // exception, such as a failed Parcelable cast, is only printed.
        try {
            if (ListUtil.size(setsChkBean.getAttaList()) == 0) {
                ToastUtils.showShort(this.getContext(), "附件为空");
                return;
            }
            MateralDetailModel.AttachmentInfo attachmentInfo = setsChkBean.getAttaList().get(0);
            Intent intent = new Intent(this.getContext(), FileDisplayActivity.class);
            intent.putExtra("attachmentInfo", (Parcelable) attachmentInfo);
            this.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills one sample row and wires its image callbacks. imgPathsList is the path list built in
     * bindHolder for the same sample.
     */
    private void bindSampleView(final int sampleIndex, final List<String> imgPathsList, final MateralSampleView materalSampleView, final MateralDetailModel.SampleListBean dataModel) {
        //问题
        String matAcptSetsChkCatValue = dataModel.getMatAcptSetsChkCatValue();
        String sampleName = StringUtils.isEmpty(dataModel.getName()) ? "检查项" : dataModel.getName();
        try {
            // The template's issue name, if set, replaces the sample's stored value. A missing
            // template throws, is caught, and the stored value is kept.
            if(!StringUtils.isEmpty(dataModel.getMatAcptSetsChkCatsBean().getChkCatName())){
                matAcptSetsChkCatValue = dataModel.getMatAcptSetsChkCatsBean().getChkCatName();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        materalSampleView.bind(setsChkBean, setsChkBean.getChkTyp(), position, sampleIndex, sampleName,
                matAcptSetsChkCatValue, imgPathsList, editable, setsChkBean.getMatAcptSetsChkCats(),
                new MateralImgSelectorLayout.ImgEventListener() {
                    @Override
                    public boolean onDeleteRequested(int imgIndex, Object data, int position) {
                        // Removes the attachment at the clicked index, which matches imgPathsList
                        // order, then rebinds only this sample, which rebuilds its path list.
                        // Returning true reports the delete as handled.
                        dataModel.getAttaList().remove(imgIndex);
                        adapter.notifyItemChanged(sampleIndex);
                        // The method parameter named position hides the field, so the group
                        // position is read through MaterialCheckTypeView.this.
                        Log.i(TAG, "deleteImg: 你删除了位置为====》" + MaterialCheckTypeView.this.position + ", " + sampleIndex + ", " + imgIndex + ", 这张图片");
                        return true;
                    }

                    @Override
                    public void onImageClick(int imgIndex, Object obj, int holder) {
                        // Copies the sample's resolved paths into an array and opens the pager at
                        // the clicked image.
                        String[] imgKey = new String[imgPathsList.size()];
                        for (int i = 0; i < imgKey.length; i++) {
                            imgKey[i] = imgPathsList.get(i);
                        }
                        Intent intent = new Intent(getContext(), ViewPagerActivity.class);
                        intent.putExtra("img_key", imgKey);
                        intent.putExtra("index", imgIndex);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onImageBound(Object obj, ImageView imgView, int position) {
                        // The bound object is a path string from imgPathsList. Null objects are
                        // skipped and the image view is left as it is.
                        if (!StringUtils.isNull(obj)) {
                            String path = (String) obj;
                            ImageLoader.loadImageWithPlaceholders(getContext(), path, imgView);
                        }
                    }
                });
    }

    /**
     * Attached only for type "1". It recomputes the bean's counts whenever the typed total
     * changes.
     */
    private TextWatcher totalWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field stores null and skips the redraw. The next refreshView will reset
            // the total to "0".
            if (s == null || s.length() == 0) {
                setsChkBean.setSetsChkNum(null);
                return;
            }
            // Reads the field rather than s, which holds the same text.
            int value = Integer.parseInt(totalEdit.getText().toString());
            int unQualifiedValue = setsChkBean.getBuHeGeTotal();
            // Example: a total of 10 with 3 unqualified gives 7 qualified and 700 / 10 = 70. The
            // fraction digits setting has no effect because the division is already done in
            // integers.
            int qualifiedValue = value - unQualifiedValue;
            NumberFormat numberFormatter = NumberFormat.getNumberInstance();
            numberFormatter.setMaximumFractionDigits(2);
            numberFormatter.setRoundingMode(RoundingMode.DOWN);
            String quality = "0";
            if (value > 0) {
                int qualifiedValueTmp = qualifiedValue < 0 ? 0 : qualifiedValue;
                quality = numberFormatter.format(qualifiedValueTmp * 100 / value);
            }
            setsChkBean.setSetsChkNum(value + "");
            setsChkBean.setQualifiedQuantity((qualifiedValue > 0 ? qualifiedValue : 0) + "");
            setsChkBean.setUnQualifiedQuantity((unQualifiedValue > 0 ? unQualifiedValue : 0) + "");
            // Only edit mode stores a rate here, and no unqualified items forces "100".
            // refreshView then replaces this rate with the text it shows.
            if (editable) {
                setsChkBean.setQualificationRate((unQualifiedValue == 0 ? 100 : quality) + "");
            }

            // Redraws from the updated bean. For type "1", refreshView does not write totalEdit,
            // so this does not call the watcher again.
            refreshView();
        }
    };
}
