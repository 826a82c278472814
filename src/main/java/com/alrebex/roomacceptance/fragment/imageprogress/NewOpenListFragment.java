/*
 * Edits one new-opening project passed in the "project" argument: four date fields, two on/off
 * toggles, a list of track rows and the project's mansion list, which are then uploaded and
 * stored. fillForm builds the adapter's rows from the project, the mansion-type definitions and
 * locally stored rows, adding one auto row per definition group not yet covered. saveForm checks
 * the mansions, the date order and the row names, writes the form back into the project and hands
 * the data rows to uploadProject. On server success, uploadProject replaces the local copies and
 * finishes the activity with RESULT_OK. The dirty flag and the adapter's changed flag feed
 * checkUnsavedChanges, which asks before leaving.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.list.NewOpenFollowListAdapter;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.IpLbsxMgr;
import com.alrebex.roomacceptance.mgr.IpMansionMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectDisplayMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectMgr;
import com.alrebex.roomacceptance.mgr.NewOpenProjectDataDisplayMgr;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDataDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectLbsx;
import com.alrebex.roomacceptance.model.IPNewOpenProjectMansion;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新开工趟数列表fragment
 */
public class NewOpenListFragment extends BaseFragment implements View.OnClickListener {

    private TextView projectName;
    private TextView acquireTime;
    private TextView startTime;
    private TextView displayTime;
    private TextView openTime;
    private ImageView dhkbjImage;
    private ImageView zgwdbjImage;
    private ListView itemList;
    /**
     * Rows the adapter shows, in order: type 2 and type 1 rows, auto-added and stored track rows,
     * then type 3 and type 4 rows; saveForm treats only rows of other types as data.
     */
    private List<IPNewOpenProjectDataDisplay> displayItems;
    private NewOpenFollowListAdapter adapter;

    /**
     * Toggle state; "X" in the project data means on, and saveForm writes it back the same way.
     */
    private boolean dhkbjChecked;
    private boolean zgwdbjChecked;
    /**
     * Set by any date choice, date clear or toggle tap here; together with the adapter's own
     * changed flag it drives checkUnsavedChanges.
     */
    private boolean dirty;

    private IPNewOpenProjectData projectData;
    /**
     * Mansion-type definitions grouped by key; each group supplies at most one auto-added row in
     * fillForm.
     */
    private Map<String, List<IPNewOpenProjectLbsx>> groupedLbsx;
    /**
     * The same list object the adapter holds, so it is refilled in place rather than replaced.
     */
    private List<IPNewOpenProjectMansion> mansions;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a parent container nothing is inflated and null is returned.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_ip_new_open_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        projectData = (IPNewOpenProjectData) arguments.getSerializable("project");
        // Without project data the method returns before finding views or binding listeners, so
        // the form stays blank and nothing reacts to taps.
        if (projectData == null) return;
        initViews();
        bindListeners();
        // initAdapter must come after initViews because it needs itemList, and it ends by filling
        // the form.
        initAdapter();
    }

    private void initViews() {
        projectName = (TextView) findView(R.id.csProject);
        acquireTime = (TextView) findView(R.id.etAcquireTime);
        startTime = (TextView) findView(R.id.etStartTime);
        displayTime = (TextView) findView(R.id.etDisplayTime);
        openTime = (TextView) findView(R.id.etOpenTime);
        dhkbjImage = (ImageView) findView(R.id.ivDhkbj);
        zgwdbjImage = (ImageView) findView(R.id.ivZgwdbj);
        itemList = (ListView) findView(R.id.elvItems);
    }

    private void initAdapter() {
        displayItems = new ArrayList<>();
        mansions = new ArrayList<>();
        groupedLbsx = IpLbsxMgr.getInstance().groupByMansionType();
        adapter = new NewOpenFollowListAdapter<>(getContext(), projectData.getZprojNo(), displayItems, groupedLbsx, mansions);
        itemList.setAdapter(adapter);

        fillForm(projectData);
    }

    private void bindListeners() {
        acquireTime.setOnClickListener(this);
        startTime.setOnClickListener(this);
        displayTime.setOnClickListener(this);
        openTime.setOnClickListener(this);
        dhkbjImage.setOnClickListener(this);
        zgwdbjImage.setOnClickListener(this);

        findView(R.id.btnSave).setOnClickListener(this);
    }

    private void resetForm() {
        acquireTime.setText("");
        startTime.setText("0");
        displayTime.setText("");
        openTime.setText("");
        displayItems.clear();
        adapter.setProjectNo(null);
    }

    private void fillForm(IPNewOpenProjectData projectData) {
        // A project number is required, since every local lookup below is keyed by it.
        if (projectData == null || TextUtils.isEmpty(projectData.getZprojNo())) return;
        projectName.setText(projectData.getProjectDesc());
        acquireTime.setText(projectData.getZdateAcquire());
        startTime.setText(projectData.getZdateFwkg());
        displayTime.setText(projectData.getZdateFwzs());
        openTime.setText(projectData.getZdateFwkp());
        // A toggle reads as on only for the exact value "X"; any other value, including null, is
        // off.
        dhkbjChecked = "X".equals(projectData.getZdhkbj());
        zgwdbjChecked = "X".equals(projectData.getZzgwdbj());
        Glide.with(getContext())
                .load(dhkbjChecked ? R.drawable.common_open : R.drawable.common_cut)
                .into(dhkbjImage);
        Glide.with(getContext())
                .load(zgwdbjChecked ? R.drawable.common_open : R.drawable.common_cut)
                .into(zgwdbjImage);

         // 填充form
        this.displayItems.clear();
        // The list is rebuilt from scratch on each call, starting with the type 2 and type 1 rows.
        IPNewOpenProjectDataDisplay formItem = new IPNewOpenProjectDataDisplay();
        formItem.setItemType(2);
        displayItems.add(formItem);
        IPNewOpenProjectDataDisplay zqItem = new IPNewOpenProjectDataDisplay();
        zqItem.setItemType(1);
        displayItems.add(zqItem);
         // 轨迹table
         List<IPNewOpenProjectDataDisplay> trackList = NewOpenProjectDataDisplayMgr.getInstance().listByProject(this.projectData.getZprojNo());
         // Auto rows appear in the key order of the map returned by groupByMansionType.
         for (String key : groupedLbsx.keySet()) {
            List<IPNewOpenProjectLbsx> lbsxList = groupedLbsx.get(key);
             for (IPNewOpenProjectLbsx lbsx : lbsxList) {
                 boolean autoData = "X".equals(lbsx.getZyxdc());
                 if (autoData) { // 每组只取第一个标记为X的项
                     // A stored row of the same mansion type already marked as auto data means
                     // this type needs no new row.
                     boolean has = false;
                     for(IPNewOpenProjectDataDisplay display : trackList) {
                         if (lbsx.getZzsqJzlx().equals(display.getZzsqJzlx()) && "X".equals(display.getZautoData())) {
                             has = true;
                             break;
                         }
                     }
                     if (!has) { // 不存在才添加
                         IPNewOpenProjectDataDisplay display = new IPNewOpenProjectDataDisplay();
                         display.setZzsqLine(StringUtils.generateLine());
                         display.setZprojNo(this.projectData.getZprojNo());
                         // The sequence number is the row's list position at insertion, e.g. 2 for
                         // the first auto row after the two leading rows.
                         display.setZxuhao(displayItems.size());
                         display.setZzsqJzlx(lbsx.getZzsqJzlx());
                         display.setZautoData("X");
                         display.setZzsqJzsx(lbsx.getZzsqJzsx());
                         IPNewOpenProjectLbsx.ZZSQJZSX jzsxEnum = IPNewOpenProjectLbsx.ZZSQJZSX.value2Enum(lbsx.getZzsqJzsx());
                         // Only these five attribute kinds get a generated mansion name; other
                         // kinds leave it empty, and saveForm then demands one unless the kind is
                         // eNULL, eNOTYET or eNO.
                         if (IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP.equals(jzsxEnum)
                                 || IPNewOpenProjectLbsx.ZZSQJZSX.eZXYL.equals(jzsxEnum)
                                 || IPNewOpenProjectLbsx.ZZSQJZSX.eLSYL.equals(jzsxEnum)
                                 || IPNewOpenProjectLbsx.ZZSQJZSX.eZXYLJLSYL.equals(jzsxEnum)
                                 || IPNewOpenProjectLbsx.ZZSQJZSX.eDM.equals(jzsxEnum)) {
                             // Starts at 1 and grows by one for each stored row with the same
                             // attribute and mansion type; e.g. two such rows give 3, so the name
                             // ends in 3, while with none the suffix is left off.
                             int index = 1;
                             for (int i = 0; i < trackList.size(); i++) {
                                 IPNewOpenProjectDataDisplay displayTemp = trackList.get(i);
                                 if (jzsxEnum.value().equals(displayTemp.getZzsqJzsx())
                                         && lbsx.getZzsqJzlx().equals(displayTemp.getZzsqJzlx())) {
                                     index++;
                                 }
                             }
                             StringBuilder builder = new StringBuilder();
                             builder.append(jzsxEnum.text());
                             // Only eTEMP names include the definition's mansion-type description.
                             builder.append(jzsxEnum == IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP ? lbsx.getZzsqJzlxMs() : "");
                             builder.append(index == 1 ? "" : index);
                             display.setZmansionName(builder.toString());
                         }
                         displayItems.add(display);
                     }
                     // Leaves the group after its first flagged definition, even when a matching
                     // stored row meant nothing was added.
                     break;
                 }
             }
        }
        // Every stored row gets the same sequence number, the list size before they are appended,
        // e.g. 4 when two auto rows followed the two leading rows.
        for (IPNewOpenProjectDataDisplay display : trackList) {
            display.setZxuhao(displayItems.size());
        }
        // 将已有数据添加到列表
        displayItems.addAll(trackList);
        // The trailing type 3 and type 4 rows close the list.
        IPNewOpenProjectDataDisplay zrItem = new IPNewOpenProjectDataDisplay();
        zrItem.setItemType(3);
        displayItems.add(zrItem);
        IPNewOpenProjectDataDisplay japprovalItem = new IPNewOpenProjectDataDisplay();
        japprovalItem.setItemType(4);
        displayItems.add(japprovalItem);

        // 货量区table
        List<IPNewOpenProjectMansion> mansionList = IpMansionMgr.getInstance().findByProject(this.projectData.getZprojNo());
        // Refilled in place so the adapter, which holds this list, sees the new mansions.
        mansions.clear();
        mansions.addAll(mansionList);

        adapter.notifyDataSetChanged();
    }


    /**
     * 保存
     */
    private boolean saveForm() {
        // Each validation failure shows a toast and returns false; true only means the upload was
        // started, not that it succeeded.
        if (projectData == null || TextUtils.isEmpty(projectData.getZprojNo())) {
            ToastUtils.showLong(getContext(), "请先选择项目！");
            return false;
        }

        // A project with no mansions cannot be saved.
        if (mansions.isEmpty()) {
            ToastUtils.showLong(getContext(), "请先完善货量区信息！");
            return false;
        }
        // 保存之前校验一遍时间
        String displayTs = displayTime.getText().toString();
        String startTs = startTime.getText().toString();
        // Times are compared as text, so the order holds only when both use the same fixed-width
        // format; an empty display time sorts before any non-empty start time and is rejected,
        // while an empty start time always passes.
        if (displayTs.compareTo(startTs) < 0) {
            ToastUtils.showLong(getContext(), "发文展示时间需大于发文开工时间！");
            return false;
        }
        String openTs = openTime.getText().toString();
        // The same text comparison requires the open time not to sort before the display time.
        if (openTs.compareTo(displayTs) < 0) {
            ToastUtils.showLong(getContext(), "发文开盘时间需大于发文展示时间！");
            return false;
        }
        // Values are normalized through DateUtils3 only after the text checks above.
        projectData.setZdateFwkg(DateUtils3.normalizeDate(startTime.getText().toString()));
        projectData.setZdateFwzs(DateUtils3.normalizeDate(displayTime.getText().toString()));
        projectData.setZdateFwkp(DateUtils3.normalizeDate(openTime.getText().toString()));
        // Toggles go back as "X" or an empty string.
        projectData.setZdhkbj(dhkbjChecked ? "X" : "");
        projectData.setZzgwdbj(zgwdbjChecked ? "X" : "");
        if (dhkbjChecked) {
            // 勾选后，土地款、租地金字段清空
            projectData.setZtdkPaid("");
            projectData.setZzdj("");
        }

        List<IPNewOpenProjectDataDisplay> trackDisplays = new ArrayList<>();
        for (IPNewOpenProjectDataDisplay display : displayItems) {
            // 跳过表头、表尾等非数据行
            if (display.getItemType() == 1
                    || display.getItemType() == 2
                    || display.getItemType() == 3
                    || display.getItemType() == 4) {
                continue;
            }
            // A data row whose attribute is not eNULL, eNOTYET or eNO must carry a mansion name;
            // the first one without a name aborts the whole save.
            if (!IPNewOpenProjectLbsx.ZZSQJZSX.eNULL.value().equals(display.getZzsqJzsx())
                    && !IPNewOpenProjectLbsx.ZZSQJZSX.eNOTYET.value().equals(display.getZzsqJzsx())
                    && !IPNewOpenProjectLbsx.ZZSQJZSX.eNO.value().equals(display.getZzsqJzsx())
                    && TextUtils.isEmpty(display.getZmansionName())) {
                ToastUtils.showLong(getContext(), "请先选择展示区关联楼栋！");
                return false;
            }
            trackDisplays.add(display);
        }

        // The fragment's mansions list is the one the adapter holds, so edits made through the
        // adapter are sent.
        uploadProject(projectData, trackDisplays, mansions);
        return true;
    }

    private void uploadProject(final IPNewOpenProjectData data, final List<IPNewOpenProjectDataDisplay> displays, final List<IPNewOpenProjectMansion> mansions) {
        // With no network only a toast is shown and both change flags stay set.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showShort(getContext(), getString(R.string.no_network));
            return;
        }
        final MyDialog dialog = MyDialog.showLoading(getContext(), "数据上传中...", false, null);
        AcceptanceApi.submitOpenProject("0", data, displays, mansions, null, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String msg, Object response) {
                dialog.dismiss();
                // Local writes replace the project's mansions and display rows by deleting them
                // and then inserting the new ones; any exception is only printed, and the screen
                // still closes with RESULT_OK.
                try {
                    IPNewOpenProjectMgr.getInstance().save(data);
                    IpMansionMgr.getInstance().deleteByProject(NewOpenListFragment.this.projectData.getZprojNo());
                    IpMansionMgr.getInstance().insertBatch(NewOpenListFragment.this.mansions);
                    NewOpenProjectDataDisplayMgr.getInstance().deleteByProjectNo(NewOpenListFragment.this.projectData.getZprojNo());
                    NewOpenProjectDataDisplayMgr.getInstance().insertBatch(displays);
                    IPNewOpenProjectDisplayMgr.syncDisplayFromData(NewOpenListFragment.this.projectData.getZprojNo(), displays);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both change flags are cleared only once the server has taken the data.
                dirty = false;
                adapter.changed = false;
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onError(String msg, int code, String s1) {
                // On failure the loading dialog closes and the message is shown; the change flags
                // stay set, so the unsaved-changes prompt still appears.
                dialog.dismiss();
                ToastUtils.showLong(getContext(), msg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etAcquireTime:
            case R.id.etStartTime:
            case R.id.etDisplayTime:
            case R.id.etOpenTime:
                // The date dialog writes straight into the tapped text view; choosing or clearing
                // a date marks the form dirty.
                final SetDateSecondDialog dialog = new SetDateSecondDialog();
                dialog.setTextView((TextView) v);
                dialog.show(this.getActivity().getFragmentManager(), "");
                dialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                    @Override
                    public void onDateChosen(DatePicker datePicker, int i, int i1, int i2) {
                        dirty = true;
                    }
                });
                dialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
                    @Override
                    public void onClear() {
                        dirty = true;
                    }
                });
                break;
            case R.id.ivDhkbj:
                // Each tap flips the toggle, swaps its icon and marks the form dirty.
                dhkbjChecked = !dhkbjChecked;
                Glide.with(getContext())
                        .load(dhkbjChecked ? R.drawable.common_open : R.drawable.common_cut)
                        .into(dhkbjImage);
                dirty = true;
                break;
            case R.id.ivZgwdbj:
                zgwdbjChecked = !zgwdbjChecked;
                Glide.with(getContext())
                        .load(zgwdbjChecked ? R.drawable.common_open : R.drawable.common_cut)
                        .into(zgwdbjImage);
                dirty = true;
                break;

            case R.id.btnSave:
                // The return value is not used; any failure has already shown its own toast.
                saveForm();
                break;
        }
    }

    /**
     * Returns true when nothing changed so the caller can go on; otherwise it shows a save prompt
     * and returns false, and the prompt's buttons decide what happens next.
     */
    public boolean checkUnsavedChanges() {
        if (dirty || adapter.changed) {
            CustomDialogHelper.showRichMessageDialog(getContext(),
                    getString(R.string.asking_about_save_tips),
                    (Object) getString(R.string.asking_about_save),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The screen closes only if validation passes and the upload succeeds;
                            // otherwise it stays open.
                            saveForm();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Closes the screen without saving anything.
                            getActivity().finish();
                        }
                    }
            );
            return false;
        }
        return true;
    }
}
