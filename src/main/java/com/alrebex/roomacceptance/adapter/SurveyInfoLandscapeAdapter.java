/*
 * Lists QmCheckDetail rows in an editable check table and writes each edit straight back into the
 * detail objects. getView binds a row and attaches listeners for the pass and rectify check boxes,
 * the text field and the tap targets. onClick records the tapped row as both the selection and
 * currentDetail, then deletes, adds, starts ProblemPartLauncher or opens CameraActivity. Values
 * coming back go through handleActivityResult, which writes into currentDetail, so a click must
 * come first. Selections are reported to OnItemSelectedListener and removals to
 * OnItemDeleteListener.
 */
package com.alrebex.roomacceptance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.ui.common.ProblemPartLauncher;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SurveyInfoLandscapeAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {
    private final String logTag = "YSSurveyInfoLandscapeAd";
    private String projectCode;
    private List<QmCheckDetail> details;
    private Context context;
    /**
     * False while getView is putting values into a row, so the text watcher does not copy those
     * writes back; one flag serves all rows.
     */
    boolean bound = false;
    /**
     * Row last tapped through onClick; handleActivityResult writes picked values and new photos
     * into it.
     */
    private QmCheckDetail currentDetail;
    private QmCommonConfigInfo fhConfig;
    private QmCommonConfigInfo jcdbwConfig;
    private QmCommonConfigInfo jcjgConfig;
    /**
     * Rebuilt on each photo icon tap and exposed through getPhotoParams; null until the first tap.
     */
    private ImageNamedUtil.PhotoParams photoParams = null;
    private String imagePath;
    /**
     * Index of the highlighted row, 0 at start; onClick and setSelectedPosition change it.
     */
    private int selectedPosition;
    private QmCheckProjectInfo projectInfo = null;
    private OnItemDeleteListener deleteListener = null;
    private OnItemSelectedListener selectedListener = null;
    /**
     * True only while the text field's touch handler calls the selection listener. If that
     * listener calls setSelectedPosition, this makes it skip notifyDataSetChanged.
     */
    private boolean suppressNotify = false;

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    public void setSelectedListener(OnItemSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public List<QmCheckDetail> getDetails() {
        return details;
    }

    /**
     * Id label currently drawn in the highlight colour. A touch on another row's field can reset
     * it this way without a full refresh.
     */
    private TextView selectedLabel = null;

    public SurveyInfoLandscapeAdapter(Context context, String projectCode,
                                      QmCheckProjectInfo projectInfo, QmCommonConfigInfo fhConfig, QmCommonConfigInfo jcdbwConfig, QmCommonConfigInfo jcjgConfig,
                                      List<QmCheckDetail> details) {
        this.projectCode = projectCode;
        this.context = context;
        this.projectInfo = projectInfo;
        this.details = details;

        this.fhConfig = fhConfig;
        this.jcdbwConfig = jcdbwConfig;
        this.jcjgConfig = jcjgConfig;
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Clearing bound first stops the text watchers from copying back the values this binding
        // is about to place in the field.
        bound = false;

        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_survey_infcheck, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QmCheckDetail detail = details.get(position);

        // The watcher writes to the field's tag, not to the captured detail, so a reused row view
        // always edits the detail it currently shows.
        holder.fhEdit.setTag(detail);

        // Rows are numbered from 1: position 0 shows "1".
        holder.idText.setText(position + 1 + "");
        // Only the string "1" counts as ticked; null, empty or any other value shows unticked.
        holder.sfhgCheck.setCheck("1".equals(detail.getZsfhg()));
        holder.sfzgCheck.setCheck("1".equals(detail.getZsfzg()));
        if (position == selectedPosition) {
            holder.idText.setTextColor(context.getResources().getColor(R.color.main));
            selectedLabel = holder.idText;
        } else {
            holder.idText.setTextColor(context.getResources().getColor(R.color.black_secondary));
        }
        // Passes false as the check-action flag because this is a plain display, not a box being
        // ticked. Each value returned is stored back into the detail.
        applyFieldValues(holder, detail, holder.sfhgCheck.isChecked(), false);
        // onClick finds the row of any tapped child view through this position tag.
        holder.idText.setTag(position);

        holder.layRoot.setOnClickListener(this);
        holder.jcdbwText.setOnClickListener(this);
        holder.photoIcon.setOnClickListener(this);
        holder.jcjgText.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
        holder.addButton.setOnClickListener(this);
        holder.fhEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release, the selection is reported with suppressNotify set. The highlight is
                // then moved by hand from the old label to this one, since no refresh redraws it.
                // Returning false lets the field still take focus and handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP && selectedListener != null) {
                    suppressNotify = true;
                    selectedListener.onItemSelected(position);
                    suppressNotify = false;
                    holder.idText.setTextColor(context.getResources().getColor(R.color.main));
                    if (selectedLabel != null) selectedLabel.setTextColor(context.getResources().getColor(R.color.black_secondary));
                    selectedLabel = holder.idText;
                }
                return false;
            }
        });

        holder.fhEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made after binding reach the detail; text put in by applyFieldValues
                // during getView is ignored.
                if (bound == true) {

                    QmCheckDetail dl = (QmCheckDetail) holder.fhEdit.getTag();
                    dl.setZfh(s.toString());

                    Log.i(logTag, " detail.getJavaId:：" + dl.getJavaid());

                }
            }
        });
        holder.sfhgCheck.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {

            @Override
            public void onCheckChanged(CustomCheckBox v, boolean isChecked) {
                // Treated as a check action, so the result field may be rewritten for the new pass
                // state.
                applyCheckState(holder, detail, true);
                if (selectedListener != null) selectedListener.onItemSelected(position);
            }
        });

        holder.sfzgCheck.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {

            @Override
            public void onCheckChanged(CustomCheckBox v, boolean isChecked) {
                // Ticking rectify clears pass, and applyCheckState gets the earlier pass state as
                // its check-action flag. Example: if pass was ticked, the result text is refreshed
                // as a change and the detail ends with Zsfhg "" and Zsfzg "1"; if pass was already
                // clear, the flag is false.
                if (holder.sfzgCheck.isChecked()) {
                    boolean checkedFlag = holder.sfhgCheck.isChecked();
                    holder.sfhgCheck.setCheck(false);
                    applyCheckState(holder, detail, !checkedFlag ? false : true);
                } else {
                    // Unticking only clears the rectify flag; the other fields stay as they were.
                    detail.setZsfzg(holder.sfzgCheck.isChecked() ? "1" : "");
                }
                if (selectedListener != null) selectedListener.onItemSelected(position);
            }
        });
        // Set only after every listener is attached, so later edits in the field are saved.
        bound = true;


        // The _s camera icon marks a detail with at least one photo; a null list counts as none.
        if (detail.getPhotoList() != null && detail.getPhotoList().size() > 0)
            holder.photoIcon.setImageResource(R.drawable.camera_icon_s);
        else {
            holder.photoIcon.setImageResource(R.drawable.camera_icon_n);
        }

        return convertView;
    }

    /**
     * Pass and rectify are exclusive: a ticked pass box clears rectify, then both flags are stored
     * as "1" or "". Only the jcjg field is re-bound here, using the current pass state.
     */
    private void applyCheckState(ViewHolder holder, QmCheckDetail detail, boolean isCheckAction) {
        if (holder.sfhgCheck.isChecked()) {
            holder.sfzgCheck.setCheck(false);
        }


        detail.setZjcjg(ProblemPartLauncher.bindCommonConfigText(holder.jcjgText, holder.sfhgCheck.isChecked(),
                isCheckAction, jcjgConfig, detail.getZjcjg()));

        detail.setZsfhg(holder.sfhgCheck.isChecked() ? "1" : "");
        detail.setZsfzg(holder.sfzgCheck.isChecked() ? "1" : "");


    }

    /**
     * Rebinds the three text fields through ProblemPartLauncher.bindCommonConfigText from each
     * field's config, the pass flag and the stored value. Each returned value is stored back, so
     * binding itself may change the detail.
     */
    private void applyFieldValues(ViewHolder holder, QmCheckDetail detail, boolean checkFlag, boolean isCheckAction) {
        detail.setZfh(ProblemPartLauncher.bindCommonConfigText(holder.fhEdit, checkFlag,
                isCheckAction, fhConfig, detail.getZfh()));
        detail.setZjcdbw(ProblemPartLauncher.bindCommonConfigText(holder.jcdbwText, checkFlag,
                isCheckAction, jcdbwConfig, detail.getZjcdbw()));
        detail.setZjcjg(ProblemPartLauncher.bindCommonConfigText(holder.jcjgText, checkFlag,
                isCheckAction, jcjgConfig, detail.getZjcjg()));
    }

    /**
     * A detail is incomplete when its jcdbw or jcjg value is editable for its pass state and still
     * empty. A null config skips that field, and Zfh is never checked. Example: Zsfhg "1", a jcjg
     * config editable for pass and an empty Zjcjg give false.
     */
    public boolean isDetailComplete(QmCheckDetail detail) {
        boolean checkFlag = "1".equals(detail.getZsfhg());
        if (jcdbwConfig != null && jcdbwConfig.isEditable(checkFlag)
                && TextUtils.isEmpty(detail.getZjcdbw())) {
            return false;
        }
        if (jcjgConfig != null && jcjgConfig.isEditable(checkFlag)
                && TextUtils.isEmpty(detail.getZjcjg())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on the release of a touch on the etFh field: the row is selected as if
        // clicked, then the soft keyboard is asked to show. Returning false leaves the touch to
        // the field.
        if (v.getId() == R.id.etFh && event.getAction() == MotionEvent.ACTION_UP) {
            this.onClick(v);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A view whose parent is the ListView is the row root and holds the id label itself. Any
        // other tapped view's parent must contain the id label, or the lookup fails.
        if (v.getParent() instanceof ListView) {
            selectedPosition = (Integer) v.findViewById(R.id.tvId).getTag();
        } else {
            selectedPosition = (Integer) ((View) v.getParent()).findViewById(R.id.tvId).getTag();
        }
        if (selectedListener != null) {
            selectedListener.onItemSelected(selectedPosition);
        }
        // Stored here because handleActivityResult later writes its results into this detail.
        currentDetail = details.get(selectedPosition);
        switch (v.getId()) {
            case R.id.btnDelete:
                confirmDelete(selectedPosition);
                break;
            case R.id.etJcdbw:

                // Passes the pass state and current jcdbw value; request code 6 routes the
                // returned value into Zjcdbw. The context must be an Activity.
                ProblemPartLauncher.startFromActivity(
                        (Activity) context,
                        "01", 6,
                        projectInfo, "1".equals(currentDetail.getZsfhg()), currentDetail.getZjcdbw());

                break;
            case R.id.etJcjg:

                // Request code 7 brings the picked value back into Zjcjg.
                ProblemPartLauncher.startFromActivity(
                        (Activity) context,
                        "01", 7,
                        projectInfo, "1".equals(currentDetail.getZsfhg()), currentDetail.getZjcjg());
                break;

            case R.id.ivZlzp:

                // New photo parameters are built from the project and today's date on each tap,
                // and the path generated from them becomes the camera's subfolder.
                photoParams = new ImageNamedUtil.PhotoParams();
                photoParams.setProjectCode(projectCode);
                photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
                photoParams.setProjectclassifycode(projectInfo.getProjectclassifycode());
                photoParams.setCheckProjectdesc(projectInfo.getCheckProjectdesc());
                photoParams.setCheckProjectcode(projectInfo.getCheckProjectcode());
                String subPath = ImageNamedUtil.generateImagePath("分部分项", photoParams);

                // 跳转拍照界面
                Intent intent = new Intent(context, CameraActivity.class);
                // Starts the camera with request code 1, at most three photos, and the detail's
                // existing photos passed in.
                intent.putExtra("maxTakePhotoCount", 3);
                intent.putExtra("tisString", "点击底部图片，进入编辑");
                intent.putExtra("rootPath", C.StoragePaths.IMG_DIR);
                intent.putExtra("subPath", subPath);
                // The photo list must be an ArrayList or null for this cast to succeed.
                intent.putExtra("passExistPhotos", (ArrayList<QmCheckPhoto>) currentDetail.getPhotoList());
                intent.putExtra("clone_object", new QmCheckPhoto());
                intent.putExtra("photoNamePrefix", photoParams.getProjectclassifydesc() + "_" + photoParams.getCheckProjectdesc() + "_");
                intent.putExtra("needDeleteFromLocal", false);
                ((Activity) context).startActivityForResult(intent, 1);

                break;
            case R.id.iv_add:
                // A new row starts ticked as passed and copies the selected row's Zfh value. It is
                // appended at the end and reported as selected by its new index.
                QmCheckDetail mQmCheckDetail = new QmCheckDetail();
                mQmCheckDetail.setZsfhg("1");
                mQmCheckDetail.setZfh(details.get(selectedPosition).getZfh());
                details.add(mQmCheckDetail);
                if (selectedListener != null) {
                    selectedListener.onItemSelected(details.size() - 1);
                }
                break;
        }
    }

    /**
     * resultCode is not read, and data must be non-null for codes 5, 6 and 7. Each of those takes
     * the picked value as a String or, failing that, from a BaseCommonInfo's content. An empty
     * result changes nothing; otherwise it is stored in currentDetail and the list refreshes.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        String result = null;
        switch (requestCode) {
            case 5:
                result = (String) data.getSerializableExtra("qmCommonOptionInfo");
                if (result == null) {
                    result = ((BaseCommonInfo) data.getExtras().get("qmCommonOptionInfo")).getCommontent();
                }
                if (!TextUtils.isEmpty(result)) {
                    currentDetail.setZfh(result);
                    notifyDataSetChanged();
                }
                break;
            case 6:
                result = (String) data.getSerializableExtra("qmCommonOptionInfo");
                if (result == null) {
                    result = ((BaseCommonInfo) data.getExtras().get("qmCommonOptionInfo")).getCommontent();
                }
                if (!TextUtils.isEmpty(result)) {
                    currentDetail.setZjcdbw(result);
                    notifyDataSetChanged();
                }
                break;
            case 7:
                result = (String) data.getSerializableExtra("qmCommonOptionInfo");
                if (result == null) {
                    result = ((BaseCommonInfo) data.getExtras().get("qmCommonOptionInfo")).getCommontent();
                }
                if (!TextUtils.isEmpty(result)) {
                    currentDetail.setZjcjg(result);
                    notifyDataSetChanged();
                }
                break;
            // Appends a ticked photo record built from imagePath and tied to currentDetail by its
            // id. getPhotoList() must not be null, and no refresh follows here.
            case 2:

                QmCheckPhoto photo = new QmCheckPhoto();

                photo.setProjectCode(currentDetail.getProjectCode());
                photo.setImgpath(imagePath);
                photo.setImgname(ImageNamedUtil.extractFileName(imagePath));
                photo.setIsChecked("1");
                photo.setJavaid(StringUtils.generateId());
                photo.setPhotoDate(DateUtils2.formatDateTime(new Date()));
                photo.setRel_detailid(currentDetail.getId());
                currentDetail.getPhotoList().add(photo);
                break;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Skipped while suppressNotify is set, so a selection made from the text field's touch
        // handler does not rebuild the rows.
        if (!suppressNotify) notifyDataSetChanged();
    }

    /**
     * Holds a row's child views, looked up once per inflated view and reused through the view tag.
     */
    private class ViewHolder {

        LinearLayout layRoot;

        TextView idText;
        EditText fhEdit;
        TextView jcdbwText;
        TextView jcjgText;
        ImageView photoIcon;
        CustomCheckBox sfhgCheck;
        CustomCheckBox sfzgCheck;
        ImageView deleteButton;
        ImageView addButton;



        public ViewHolder(View view) {
            layRoot = (LinearLayout) view.findViewById(R.id.layRoot);
            idText = (TextView) view.findViewById(R.id.tvId);
            fhEdit = (EditText) view.findViewById(R.id.etFh);
            jcdbwText = (TextView) view.findViewById(R.id.etJcdbw);
            jcjgText = (TextView) view.findViewById(R.id.etJcjg);
            photoIcon = (ImageView) view.findViewById(R.id.ivZlzp);
            sfhgCheck = (CustomCheckBox) view.findViewById(R.id.ckbSfhg);
            sfzgCheck = (CustomCheckBox) view.findViewById(R.id.ckbSfzg);
            deleteButton = (ImageView) view.findViewById(R.id.btnDelete);
            addButton = (ImageView) view.findViewById(R.id.iv_add);

        }

    }

    public interface OnItemSelectedListener {
        public void onItemSelected(int position);
    }

    public interface OnItemDeleteListener {
        public void onItemDelete(int position);
    }

    public ImageNamedUtil.PhotoParams getPhotoParams() {
        return photoParams;
    }

    /**
     * On confirm, the detail is deleted from storage and its photos are removed by its javaid
     * before it leaves the list, since both calls read it by position. The delete listener then
     * gets the old position after the refresh. Cancel only closes the dialog.
     */
    private void confirmDelete(final int position) {
        CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", "请确认是否删除。", "确认", "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 删除当前工程
                new QmCheckDetailMgr(context).deleteDetail(details.get(position));

                // 删除当前细项绑定照片
                new QmCheckPhotoMgr(context).removeByRelDetailId(details.get(position).getJavaid());

                // 删除当前工程，界面刷新

                details.remove(position);
                notifyDataSetChanged();

                if (deleteListener != null) {
                    deleteListener.onItemDelete(position);
                }

                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

    }
}
