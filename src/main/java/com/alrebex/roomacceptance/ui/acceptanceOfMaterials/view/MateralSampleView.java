/*
 * Shows one material sample in a card: a title, a problem type, a photo grid and a list of
 * measured values, one row per entry in the sample's actual list. The constructor inflates the
 * layout and finds the views, so it must run before bind(). bind() stores the check, the tag, the
 * indices and the editable flag, and it must run before any tap. ActualAdapter reads setsChk and
 * editable from the enclosing view and writes each user entry back into its row model through
 * setAppValue. Camera and delete taps go to an optional CameraHandleListener; a problem-type tap
 * opens SelectConfigActivity.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.SelectConfigActivity;
import com.alrebex.roomacceptance.util.PopupLocationHelper;
import com.alrebex.roomacceptance.wiget.popupWindow.SpinnerPopWindow;

import java.util.ArrayList;
import java.util.List;

public class MateralSampleView<T> extends FrameLayout implements View.OnClickListener {

    /**
     * Callbacks for the camera and delete icons; onClick always passes true to onDeleteClick.
     */
    interface CameraHandleListener {
        public abstract void onDeleteClick(boolean is);

        public abstract void onCameraClick();

    }

    private ImageView cameraView;
    private ImageView deleteView;
    private ImageView arrowView;

    private RecyclerView actualRecycler;
    private LinearLayout actualLayout;

    private String title;
    private List<String> imagePaths;
    private List<T> items;

    /**
     * Read by the adapter when a row is bound and again when a selection row is tapped.
     */
    private boolean editable;
    private CameraHandleListener cameraListener;

    private TextView titleView;
    private TextView problemTypeView;
    private MateralImgSelectorLayout imgSelectLayout; // 图片选择与显示布局
    private View problemTypeGroup;
    private View lineView;

    private String problemType;
    private ArrayList<MateralDetailModel.MatAcptSetsChkCatsBean> categories;
    /**
     * Passed unchanged to SelectConfigActivity, together with setIndex and sampleIndex.
     */
    private String selectTag;
    private int setIndex; // 当前被点的sets位置
    private int sampleIndex;// 当前被点的sample位置
    private MateralDetailModel.SetsChksBean setsChk;
    /**
     * Replaced by a new instance on every bind, so no row state carries over between bindings.
     */
    MateralSampleView<T>.ActualAdapter adapter;

    /**
     * Fills every child view from the arguments and rebuilds the actual-value list; setsChk must
     * hold a sample at sampleIndex, and categories must really be an ArrayList because of the cast
     * below.
     */
    public void bind(MateralDetailModel.SetsChksBean setsChk, String selectTag, int setIndex, int sampleIndex,
                     String title, String problemType, List<String> imagePaths, boolean editable,
                     List<MateralDetailModel.MatAcptSetsChkCatsBean> categories,
                     MateralImgSelectorLayout.ImgEventListener listener) {
        this.setsChk = setsChk;
        this.selectTag = selectTag;
        this.setIndex = setIndex;
        this.sampleIndex = sampleIndex;
        this.title = title;
        this.imagePaths = imagePaths;
        this.problemType = problemType;
        this.editable = editable;
        this.categories = (ArrayList<MateralDetailModel.MatAcptSetsChkCatsBean>) categories;

        titleView.setText(this.title);
        problemTypeView.setText(this.problemType);
        imgSelectLayout.setImgEventListener(listener);
        imgSelectLayout.setData(this.imagePaths, editable);
        cameraView.setVisibility(editable ? VISIBLE : GONE);
        deleteView.setVisibility(editable ? VISIBLE : GONE);
        arrowView.setVisibility(editable ? VISIBLE : GONE);
        // A disabled view does not fire click events, so a read-only sample cannot open the
        // problem-type picker even though the listener stays attached.
        problemTypeGroup.setEnabled(editable);

        // Finds the sample by index in the check's sample list; an index outside that list throws
        // before any view is updated.
        List<MateralDetailModel.MatAcptSetsChkActuals> actualList = this.setsChk.getSampleList().get(sampleIndex).getActualList();
        // Both null and an empty list count as no measured items, so the divider and the section
        // hide together.
        if (actualList == null || actualList.size() < 1) { // 如果实测项为空。那么其布局信息，线，都隐藏
            lineView.setVisibility(View.GONE);
            actualLayout.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            actualLayout.setVisibility(View.VISIBLE);
        }

        //绑定实测项列表
        adapter = new ActualAdapter(actualList, getContext());
        actualRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public MateralSampleView(@NonNull Context context) {
        this(context, null);
    }

    public MateralSampleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating with a null parent drops the root layout params from the XML, so addView gives
        // the child FrameLayout's default params.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_materal_sample_lay, null, false);
        addView(rootView);

        // The views must be found first, because bindListeners attaches listeners to them.
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        deleteView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        problemTypeGroup.setOnClickListener(this);
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        lineView = findViewById(R.id.line);
        problemTypeView = (TextView) findViewById(R.id.tvProblemType);
        problemTypeView.setText("");
        imgSelectLayout = (MateralImgSelectorLayout) findViewById(R.id.commonImgSelectLayout);
        problemTypeGroup = findViewById(R.id.tvProblemTypeGroup);

        // 相机图标
        cameraView = (ImageView) findViewById(R.id.ivCamera);
        // 删除按钮
        deleteView = (ImageView) findViewById(R.id.ivDelete);
        //箭头
        arrowView = (ImageView) findViewById(R.id.arrow);

        //实测项定义的recyclerView
        actualRecycler = (RecyclerView) findViewById(R.id.recyclerViewActual);
        // Rows stack vertically in their normal order.
        actualRecycler.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        //实测项定义的内容
        actualLayout = (LinearLayout) findViewById(R.id.llChkActual);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDelete:
                if (null != cameraListener)
                    cameraListener.onDeleteClick(true);
                break;


            case R.id.ivCamera:
                if (null != cameraListener)
                    cameraListener.onCameraClick();
                break;

            case R.id.tvProblemTypeGroup: // 选择问题类型
                // The view's context must be an Activity for this cast. Only the indices and tag
                // stored by the last bind() are sent, so the result can be matched to this sample.
                SelectConfigActivity.startForResultAtPosition((Activity) getContext(), SelectConfigActivity.SelectMode.SINGLE_MODE, 1, categories,
                        setIndex, sampleIndex, selectTag);
                break;
        }
    }

    /**
     * Until this is set, camera and delete taps do nothing.
     */
    public void setCameraHandleListener(CameraHandleListener listener) {
        this.cameraListener = listener;
    }

    //试测项的adapter
    public class ActualAdapter extends BaseRecyclerAdapter {


        /**
         * Adapter for the measured-value rows of the bound sample; each item in mList must be a
         * MatAcptSetsChkActuals, because bindHolder casts to that type.
         */
        public ActualAdapter(List<MateralDetailModel.MatAcptSetsChkActuals> mList, Context context) {
            super(mList, context);
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type uses the one layout from getItemLayout.
            return CommonViewHolder.createAutoLayout(parent, mContext, getItemLayout(viewType), true);
        }

        @Override
        public void bindHolder(CommonViewHolder vHolder, Object object, int position) {
            final MateralDetailModel.MatAcptSetsChkActuals actual = (MateralDetailModel.MatAcptSetsChkActuals) object;

            EditText etActualValue = (EditText) vHolder.findView(R.id.etChkActualValue);
            final LinearLayout llChkActualSelect = (LinearLayout) vHolder.findView(R.id.llChkActualSelect);
            TextView tvChkActualName = (TextView) vHolder.findView(R.id.tvChkActualName);
            TextView tvChkActualUnit = (TextView) vHolder.findView(R.id.tvChkActualUnit);


            tvChkActualName.setText(actual.getChkActualName());
            // The unit comes from the check, not from the row, so every row in the list shows the
            // same unit.
            tvChkActualUnit.setText(setsChk.getUnits());


            // Type "1" shows a tap-to-choose row; any other type shows the free-text EditText.
            if ("1".equals(setsChk.getType())) {// chkType:判断方式,1-选择框,2-数值框
                etActualValue.setVisibility(GONE);
                llChkActualSelect.setVisibility(VISIBLE);
                final TextView tvChkActualValue = (TextView) vHolder.findView(R.id.tvChkActualValue);
                final ImageView ivChkActualArrow = (ImageView) vHolder.findView(R.id.ivChkActualArrow);

                //选择框的内容 可选值，如：A|B|C，使用|分隔
                final List<String> options = new ArrayList<>();
                // For example, "A|B|C" gives the options A, B and C. A null or empty value gives
                // an empty list. Java's split drops trailing empty pieces, so "A|B|" gives only A
                // and B.
                if (!TextUtils.isEmpty(setsChk.getOptValue())) {
                    String[] strOps = setsChk.getOptValue().split("\\|");
                    for (String strOp : strOps) {
                        options.add(strOp);
                    }
                }
                llChkActualSelect.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Checked at tap time, so rebinding with a different flag takes effect
                        // without recreating the listener.
                        if (!editable) {
                            return;
                        }
                        final SpinnerPopWindow popupWindow = new SpinnerPopWindow(mContext, "选择实测结果", options,
                                new SpinnerPopWindow.OnSpinnerSelectListener() {

                                    @Override
                                    public void onSelect(String text, int position) {
                                        // Updates both the visible text and the model, so the
                                        // choice survives when the row is rebound.
                                        tvChkActualValue.setText(text);
                                        actual.setAppValue(text);
                                    }

                                });
                        int[] popupPosition = PopupLocationHelper.calculatePopupPosition(v, popupWindow.getContentView());
                        // Moves the popup 20 pixels to the left of the spot that
                        // PopupLocationHelper computed.
                        int newX = popupPosition[0] - 20;
                        int newY = popupPosition[1];
                        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, newX, newY);
                        // The arrow points up while the popup is open and goes back down on
                        // dismiss.
                        ivChkActualArrow.setImageResource(R.drawable.ic_arrow_up);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                ivChkActualArrow.setImageResource(R.drawable.ic_arrow_down);
                            }
                        });
                    }
                });
                // An empty stored value clears the text the view already holds.
                if (!TextUtils.isEmpty(actual.getAppValue())) {
                    tvChkActualValue.setText(actual.getAppValue());
                } else {
                    tvChkActualValue.setText("");
                }
                // Read-only rows hide the arrow, but the chosen value stays visible.
                ivChkActualArrow.setVisibility(editable ? VISIBLE : GONE);
            } else {
                etActualValue.setVisibility(VISIBLE);
                llChkActualSelect.setVisibility(GONE);

                if ("2".equals(setsChk.getType())) {
                    // Type "2" allows decimal numbers such as 12.5.
                    etActualValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                etActualValue.setFocusable(editable);
                // Holders are recycled, and the watcher from the previous binding is kept in the
                // tag. Without removing it, the setText calls below would write this row's text
                // into the previous row's model.
                TextWatcher oldWatcher = (TextWatcher) etActualValue.getTag(R.id.etChkActualValue);
                if (oldWatcher != null) {
                    etActualValue.removeTextChangedListener(oldWatcher);
                }
                // Clearing happens while no watcher is attached, so the model does not receive an
                // empty value here.
                if (TextUtils.isEmpty(actual.getAppValue())) {
                    etActualValue.setText("");
                }
                TextWatcher watcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        actual.setAppValue(s.toString());
                    }
                };
                // The new watcher is stored under the same tag key, so the next rebind can find
                // and remove it.
                etActualValue.addTextChangedListener(watcher);
                etActualValue.setTag(R.id.etChkActualValue, watcher);
                // The watcher is already attached, so this setText makes afterTextChanged write
                // the same value back into the model, which leaves it unchanged.
                if (!TextUtils.isEmpty(actual.getAppValue())) {
                    etActualValue.setText(actual.getAppValue());
                }
            }
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_materal_sample_actual_lay;
        }
    }

}
