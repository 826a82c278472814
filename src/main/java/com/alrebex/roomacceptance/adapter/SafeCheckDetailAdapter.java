/*
 * Binds the rows of a safety-check detail table, one QmCheckDetail per row, with an index, a
 * qualified checkbox, a check-part field, a result description, a camera icon, a delete icon and,
 * in display mode 10, a building picker. Taps are forwarded with the row position to the
 * OnUnitActionListener; a building choice is also kept in remarkMap under that position. While
 * binding, bindItem reads the project's field configuration to decide editability and defaults and
 * writes those decisions back onto the QmCheckDetail. setProjectInfo must be called before any row
 * is bound, since bindItem reads it unconditionally.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.callback.OnUnitActionListener;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckGlldMgr;
import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SafeCheckDetailAdapter extends CachedHolderAdapter<QmCheckDetail> {

    private Context context;
    private int layoutRes;
    /**
     * Row whose index is drawn in the highlight colour; as an int field it starts at 0, so the
     * first row is highlighted until another position is set.
     */
    private int selectedPosition;
    /**
     * 显示模式，为10时可选择楼栋
     */
    private int displayMode = 20;
    /**
     * 用于查询可选楼栋
     */
    private String buildingId;
    /**
     * Keys are row positions written as decimal strings ("0", "1", …) and values are joined
     * building names. Deleting a row removes its own key and renumbers the later keys down by one.
     */
    private Map<String, String> remarkMap = new HashMap<>();
    private OnUnitActionListener checkListener;
    private boolean enableEdit = true;
    private boolean enableRemark = true;
    private QmCheckProjectInfo projectInfo;
    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Preloads remarkMap from stored building names so saved rows show their buildings. A detail
     * with no stored names gets no key, and its building text binds empty.
     */
    public SafeCheckDetailAdapter(Context context, int layoutRes, List<QmCheckDetail> datas) {
        super(datas);
        this.context = context;
        this.layoutRes = layoutRes;

        //保存当前已新建的明细信息
        for(int i=0; i<datas.size(); i++) {
            // Keys are list indexes at construction time, so they match rows only while the list
            // keeps this order.
            QmCheckGlldMgr mgr = new QmCheckGlldMgr(context);
            String buildingId = mgr.findBuildingNames(datas.get(i).getJavaid());
            if(!TextUtils.isEmpty(buildingId)) {
                remarkMap.put(i+"", buildingId);
            }
        }
    }

    /**
     * Same preload as the other constructor, with the pad row layout as the default.
     */
    public SafeCheckDetailAdapter(Context context, List<QmCheckDetail> datas) {
        super(datas);
        this.layoutRes = R.layout.item_safe_manager_pad;
        this.context = context;
        //保存当前已新建的明细信息
        for(int i=0; i<datas.size(); i++) {
            QmCheckGlldMgr mgr = new QmCheckGlldMgr(context);
            String buildingId = mgr.findBuildingNames(datas.get(i).getJavaid());
            if(!TextUtils.isEmpty(buildingId)) {
                remarkMap.put(i+"", buildingId);
            }
        }
    }

    // 返回表格需要的View
    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout and viewType is ignored; setLayoutRes affects only rows
        // created after it is called.
        View view = View.inflate(context, layoutRes, null);
        return new PadViewHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        final PadViewHolder viewHolder = (PadViewHolder) holder;

        // The picker is wired only in mode 10. In the default mode 20 the building view gets no
        // click handler and its text is not bound.
        if(displayMode == 10) {
            bindBanPicker(position, viewHolder.buildingView);
        }
        //删除
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialogHelper helper = new CustomDialogHelper(context);
                helper.showConfirm(context.getString(R.string.sure_delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.dismiss();
                        // The steps run in this order: the listener is told first, then the
                        // removed row's key is dropped and later keys move down, and finally the
                        // table refreshes so every row rebinds with its new position. With keys
                        // 0–3 and row 1 deleted, key 1 is removed and keys 2 and 3 become 1 and 2.
                        if(checkListener != null) {
                            checkListener.onItemLongClick(position);
                        }
                        remarkMap.remove("" + position);
                        shiftRemarks(position);
                        notifyDataSetChanged();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.dismiss();
                    }
                });
            }
        });
        //检查结果说明
        viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state is read at tap time, not at bind time, so it reflects any
                // toggle made since the row was bound.
                if(checkListener != null) {
                    checkListener.onItemEnabledChanged(position, viewHolder.qualifiedCheckBox.isChecked());
                }
            }
        });
        //检查部位
        viewHolder.checkPartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkListener != null) {
                    checkListener.onItemSelectedChanged(position, viewHolder.qualifiedCheckBox.isChecked());
                }
            }
        });
        //是否合格
        viewHolder.qualifiedCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
            // Toggling only notifies the listener. The model's qualified value is not changed
            // here, and the next bind resets the box from getZsfhg.
            @Override
            public void onCheckChanged(CustomCheckBox checkBox, boolean isCheck) {
                if(checkListener != null) {
                    checkListener.onItemCheckedChanged(position, isCheck);
                }
            }
        });
        viewHolder.cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onItemClick2(position);
                }
            }
        });

        // The detail is read from items at the same position that the listeners above captured.
        bindItem(position, viewHolder, items.get(position));
    }

    /**
     * The ban tree is loaded on every tap using the buildingId from setBuildingId. onConfirm reads
     * the checked flags back from that same map, both for the joined text and for the ban list.
     */
    private void bindBanPicker(final int position, final TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final QmBanInfoMgr mgr = new QmBanInfoMgr(context);
                final TreeMap<PhasesInfo, List<QmBanInfo>> map = mgr.getBanTree(buildingId);
                if(map != null && map.size() > 0) {
                    DialogHelper.getInstance().showBanDialog(context, map, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            String mix = mgr.joinCheckedNames(map);
                            List<QmBanInfo> bans = getCheckedBans(map);
                            textView.setText(mix);
                            // The joined text is stored under the row position so the label
                            // survives rebinding; bindItem restores it from remarkMap in mode 10.
                            remarkMap.put(position + "", mix);
                            if (checkListener != null) {
                                checkListener.onBanListChanged(position, bans, mix);
                            }
                        }
                    });
                } else {
                    // A null or empty tree shows a toast instead of the dialog.
                    ViewUtils2.showToastMessage(context, Gravity.CENTER, "无楼栋可选");
                }
            }
        });
    }

    private void bindItem(final int position, final PadViewHolder viewHolder, final QmCheckDetail safe) {
        if(selectedPosition == position){
            viewHolder.indexView.setTextColor(Color.parseColor("#F74c31"));
        } else{
            viewHolder.indexView.setTextColor(Color.parseColor("#464646"));
        }
        viewHolder.indexView.setText((position+1) + "");

        // Only the string "1" counts as qualified; null or any other value leaves the box
        // unchecked.
        if ("1".equals(safe.getZsfhg())) {
            viewHolder.qualifiedCheckBox.setCheck(true);
        } else {
            viewHolder.qualifiedCheckBox.setCheck(false);
        }

        if(displayMode==10) {
            viewHolder.buildingView.setText(remarkMap.get(position + ""));
        }

        // Config code "ZJCDBW" governs the check-part field. Whether it may be edited depends on
        // the qualified state, and the result is stored on the detail through setIsNotEdit.
        QmCommonConfigInfoMgr cci = new QmCommonConfigInfoMgr(context);
        //检查部位
        QmCommonConfigInfo bwConfig = cci.findConfigInfo("04",
                projectInfo.getCheckProjectcode(),
                projectInfo.getProjectclassifycode(),
                projectInfo.getSubjectclassifycode(),
                 "ZJCDBW");

        boolean editable = bwConfig.isEditable(viewHolder.qualifiedCheckBox.isChecked());
        safe.setIsNotEdit(!editable);

        // When the field is editable and a default exists, the default fills an empty model value.
        // The text set here is replaced by safe.getZjcdbw further down, so an existing model value
        // wins; with default X and an empty value, the model becomes X and X is shown.
        if(editable){
            ViewUtils.enableView(viewHolder.checkPartView);
            if(!TextUtils.isEmpty(bwConfig.getDefaultValue())){
                viewHolder.checkPartView.setText(bwConfig.getDefaultValue());
                if(TextUtils.isEmpty(safe.getZjcdbw())){
                    safe.setZjcdbw(bwConfig.getDefaultValue());
                }
            }
        }else{
            ViewUtils.disableView(viewHolder.checkPartView);
        }

        // Config code "ZJCJG" governs the result description.
        QmCommonConfigInfoMgr cci2 = new QmCommonConfigInfoMgr(context);
        QmCommonConfigInfo statusConfig = cci2.findConfigInfo("04",
                projectInfo.getCheckProjectcode(),
                projectInfo.getProjectclassifycode(),
                projectInfo.getSubjectclassifycode(),
                 "ZJCJG");
        statusConfig.isEditable(viewHolder.qualifiedCheckBox.isChecked());
        //描述
        if(safe!=null && !TextUtils.isEmpty(safe.getZxcqksm())) {
            viewHolder.statusView.setText(safe.getZxcqksm());
        } else {
            viewHolder.statusView.setText("");
            applyFieldConfig(viewHolder.statusView, viewHolder.qualifiedCheckBox.isChecked(), statusConfig);
            safe.setZxcqksm(viewHolder.statusView.getText().toString());
        }

        // A non-editable check part is cleared both on screen and in the model, so a row that
        // becomes non-editable loses its earlier value.
        if(!safe.isNotEdit()) {
            viewHolder.checkPartView.setText(safe.getZjcdbw());
        } else {
            ViewUtils.disableView(viewHolder.checkPartView);
            viewHolder.checkPartView.setText("");
            safe.setZjcdbw("");
        }

        // The icon shows only whether any photo is attached; a null list and an empty list look
        // the same.
        if (safe.getPhotoList() != null && safe.getPhotoList().size() > 0) {
            viewHolder.cameraIcon.setBackgroundResource(R.drawable.camera_icon_s);
        } else {
            viewHolder.cameraIcon.setBackgroundResource(R.drawable.camera_icon_n);
        }
    }

    class PadViewHolder extends SparseHolder {
        private TextView indexView;
        private ImageView deleteIcon;
        private TextView statusView;
        private TextView checkPartView;
        private ImageView cameraIcon;
        private CustomCheckBox qualifiedCheckBox;
        private TextView buildingView;

        public PadViewHolder(View view) {
            super(view);
            indexView = (TextView) view.findViewById(R.id.index_view);
            deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
            statusView = (TextView) view.findViewById(R.id.tv_check_status);
            checkPartView = (TextView) view.findViewById(R.id.tv_check_part);
            cameraIcon = (ImageView) view.findViewById(R.id.btn_take_picture);
            qualifiedCheckBox = (CustomCheckBox) view.findViewById(R.id.ccb_is_qualified);
            buildingView = (TextView) view.findViewById(R.id.tv_check_building);
        }
    }

    /**
     * Read when a building picker is tapped to load the selectable buildings, so it must be set
     * before that.
     */
    public void setBuildingId(String buildingId){
        this.buildingId = buildingId;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    private List<String> getPhotoPaths(QmCheckDetail safe) {
        List<String> imgs = new ArrayList<>();
        List<QmCheckPhoto> list = safe.getPhotoList();
        for(int index=0; index<list.size(); index++) {
            imgs.add(list.get(index).getImgpath());
        }
        return imgs;
    }

    /**
     * Walks the groups in the TreeMap's key order and keeps checked entries in list order,
     * skipping null or empty groups. A null or empty map yields an empty list.
     */
    private List<QmBanInfo> getCheckedBans(TreeMap<PhasesInfo, List<QmBanInfo>> map) {
        List<QmBanInfo> bans = new ArrayList<>();
        if(map != null && map.size() > 0) {
            for(Map.Entry<PhasesInfo, List<QmBanInfo>> entry : map.entrySet()) {
                List<QmBanInfo> v = entry.getValue();
                if(v==null || v.size()==0) {
                    continue;
                }
                for(QmBanInfo ban : v) {
                    if(ban.isChecked()) {
                        bans.add(ban);
                    }
                }
            }
        }
        return bans;
    }

    public void setCheckListener(OnUnitActionListener listener){
        checkListener = listener;
    }

    /**
     * Builds a new map rather than renaming keys in place, so a moved key cannot overwrite one not
     * yet visited. With keys 0, 2 and 3 after removing 1, the result is 0, 1 and 2.
     */
    private void shiftRemarks(int removed) {
        Map<String, String> shifted = new HashMap<>();
        for (Map.Entry<String, String> e : remarkMap.entrySet()) {
            int key = Integer.parseInt(e.getKey());
            shifted.put((key > removed ? key - 1 : key) + "", e.getValue());
        }
        remarkMap.clear();
        remarkMap.putAll(shifted);
    }

    /**
     * Returns the live map, so changes made by the caller show in the table on the next bind.
     */
    public Map<String, String> getRemarkMap() {
        return remarkMap;
    }

    /**
     * Replaces the map object. Later deletions and picker choices modify the supplied map, which
     * must use the same decimal-string keys.
     */
    public void setRemarkMap(Map<String, String> remarkMap) {
        this.remarkMap = remarkMap;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setProjectInfo(QmCheckProjectInfo project){
        projectInfo = project;
    }

    /**
     * Does nothing when the config names no field.
     */
    private void applyFieldConfig(TextView textView, boolean isQualified, QmCommonConfigInfo config){
        if(TextUtils.isEmpty(config.getFieldName())){
            return;
        }
        String defaultValue = config.getDefaultValue();
        String useDef = config.getUseDefault();
        if(useDef.equals("1")) {//使用权限配置默认值模式
            if(TextUtils.isEmpty(textView.getText()) && !TextUtils.isEmpty(defaultValue)){
                textView.setText(defaultValue);
            }
        } else { //清空默认值模式
            // In clear mode the field is emptied first. A non-editable field is then disabled and,
            // for an unqualified item, gets the default text, an input hint for single-option
            // fields or a select hint for multi-option ones. An editable field is enabled and gets
            // a select hint when qualified; otherwise it follows the same default, input-hint or
            // select-hint order.
            textView.setText("");
            boolean editable = config.isEditable(isQualified);
            // A non-editable field for a qualified item is left blank, with no new hint set.
            if (!editable) {//不可编辑的
                ViewUtils.disableView(textView);
                if (!isQualified && !TextUtils.isEmpty(defaultValue)) {
                    textView.setText(defaultValue);
                } else if (!isQualified && !config.isMultiOption()) {
                    textView.setHint("请输入");
                } else if (!isQualified && config.isMultiOption()) {
                    textView.setHint("请选择");
                }
            } else {
                ViewUtils.enableView(textView);
                if(isQualified) {
                    textView.setHint("请选择");
                } else {
                    //默认项标准显示
                    if(!TextUtils.isEmpty(config.getDefaultValue())) {
                        textView.setText(defaultValue);
                    } else if(TextUtils.isEmpty(defaultValue) && !config.isMultiOption()) {
                        textView.setHint("请输入");
                    } else {
                        textView.setHint("请选择");
                    }
                }
            }
        }
    }

}
