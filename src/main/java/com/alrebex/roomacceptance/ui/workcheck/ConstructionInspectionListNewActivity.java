/*
 * Builds a query filter screen from one server request that returns projects with their installs,
 * mansions and units, plus status codes and three levels of inspection categories. On a background
 * pool the response is regrouped into per-project lists and pruned filter lists. The project list
 * adapter is then refreshed and the loading dialog closed on the main thread. Building and
 * category filters pass their nodes to MulSelectConstructionTreeMapActivity through the static
 * C.TreeNodeHolder.TREE_NODES and read its choice back in onActivityResult under request codes 1
 * and 9. Status is picked in a bottom dialog.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckConstructionAdapter;
import com.alrebex.roomacceptance.adapter.SimpleArrayListAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CIBaseQryFxgcInfo;
import com.alrebex.roomacceptance.model.CIBaseQryInfo;
import com.alrebex.roomacceptance.model.CIBaseQryZfbgcInfo;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel.DataBean;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel.DataBean.MansionBean;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel.DataBean.MansionBean.ZprojBean;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.MulSelectConstructionTreeMapActivity;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MultiSelectBottomDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * * 作用：施工报验查询
 */
public class ConstructionInspectionListNewActivity extends BaseActivity implements View.OnClickListener {

    private TextView buildingText, typeText, statusText;
    private SetDateSecondDialog startDateDialog = new SetDateSecondDialog(), endDateDialog = new SetDateSecondDialog();
    private CustomSpinner companySpinner;
    private View entryView;

    /**
     * Set only in the project dialog. Its zinstal, zmansion and zunit lists are the ones regrouped
     * in loadData, and they feed the building tree.
     */
    private ConstructionInspectionListModel.DataBean.MansionBean.ZprojBean selectedProj;
    private List<ConstructionInspectionListModel.DataBean.MansionBean.ZprojBean> zprojList;
    private CheckConstructionAdapter constructionAdapter;
    private SimpleArrayListAdapter listAdapter;
    /**
     * Built once from statusList with every item disabled. After a confirm it is replaced by the
     * dialog's returned list, so the next opening starts from the last choice.
     */
    private List<MultiSelectBottomDialog.MultiSelectItem> statusOptions = new ArrayList<>();
    private List<ConstructionInspectionListModel.DataBean.StatusBean> statusList;
    private ConstructionInspectionListModel.DataBean.CheckTypeBean checkType;
    private QmBanInfoMgr banInfoMgr;

    //筛选条件数据
    private List<CIBaseQryZfbgcInfo> zfbgcList = new ArrayList<>();
    /**
     * Filled by buildFilterLists, which appends and never clears, so each list keeps only entries
     * linked to the level above.
     */
    private List<CIBaseQryFxgcInfo> fxgcList = new ArrayList<>();
    private List<CIBaseQryBylbInfo> bylbList = new ArrayList<>();
    private ArrayList<CIBaseQryBylbInfo> selectedBylbList = new ArrayList<>();

    /**
     * Rebuilt on each building pick as one object per chosen unit, with projectNo, install,
     * mansion and unit keys.
     */
    private JSONArray unitJson;
    /**
     * Filled on the background thread in loadData and shown by listAdapter, which findViews builds
     * on this list.
     */
    private ArrayList<String> projectNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_visamanagement_list_query_fbfxys);
        initAll();
    }


    private void initAll() {
        findViews();
        bindClickListeners();
        initDefaultDate();
        loadData();

    }

    private void loadData() {
        String params = ParamsManager.buildInfoOnlyParams3(this);
        final String url = C.getConstructSearchUrl();
        // The dialog is closed on the error path, and after parsing on the main thread.
        showLoadDialog();
        HttpUtils.postAsync(this, url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String json, Object params) {
                Logger.info(json);
                // Parsing and the nested matching run on the heavy pool; only the adapter refresh
                // and dialog close are posted back to the main thread.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        DataBean data = JsonUtil.fromJson(json, ConstructionInspectionListModel.class).getData();
                        MansionBean mansion = data.getMansion();
                        checkType = data.getCheckType();
                        statusList = data.getStatus();
                        zprojList = mansion.getZproj();
                        List<ZinstalBean> zinstalBeans = mansion.getZinstal();
                        List<ZmansionBean> zmansionBeans = mansion.getZmansion();
                        List<ZunitBean> zunitBeans = mansion.getZunit();
                        // Each project gets fresh install, mansion and unit lists, filled from the
                        // flat response lists by project number. Rows lacking the numbers needed
                        // to place them in the tree are dropped.
                        for (ZprojBean zproj : zprojList) {

                            projectNames.add(zproj.getZprojName());

                            List<ZinstalBean> installs = new ArrayList<>();
                            List<ZmansionBean> mansions = new ArrayList<>();
                            List<ZunitBean> units = new ArrayList<>();
                            zproj.setZinstal(installs);
                            zproj.setZmansion(mansions);
                            zproj.setZunit(units);
                            for (ZinstalBean z1 : zinstalBeans) {
                                if (z1.getZprojNo().equals(zproj.getZprojNo()) && !TextUtils.isEmpty(z1.getZinstalNo())) {
                                    installs.add(z1);
                                }
                            }
                            for (ZmansionBean zmansion : zmansionBeans) {
                                if (zmansion.getZprojNo().equals(zproj.getZprojNo()) && !TextUtils.isEmpty(zmansion.getZmansionNo()) && !TextUtils.isEmpty(zmansion.getZinstalNo())) {
                                    mansions.add(zmansion);
                                }
                            }
                            for (ZunitBean zunit : zunitBeans) {
                                if (zunit.getZprojNo().equals(zproj.getZprojNo()) && !TextUtils.isEmpty(zunit.getZmansionNo()) && !TextUtils.isEmpty(zunit.getZunitNo())) {
                                    for (ZmansionBean z2 : mansions) {
                                        if (zunit.getZmansionNo().equals(z2.getZmansionNo())) {
                                            for (ZinstalBean z1 : zinstalBeans) {
                                                if (z2.getZinstalNo().equals(z1.getZinstalNo())) {
                                                    zunit.setInstallName(z1.getZinstalName());
                                                    zunit.setMansionName(z2.getZmansionName());
                                                    zunit.setInstallNo(z1.getZinstalNo());
                                                    units.add(zunit);
                                                    // This break ends the install search for one mansion
                                                    // only; the loop over mansions carries on.
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            // Order comes from each bean's own compareTo, so these beans must
                            // implement Comparable.
                            Collections.sort(zproj.getZinstal());
                            Collections.sort(zproj.getZmansion());
                            Collections.sort(zproj.getZunit());
                        }
                        // The three category levels are wrapped together so buildFilterLists can
                        // prune them against each other.
                        CIBaseQryInfo info = new CIBaseQryInfo();
                        info.setBeansBylbInfo(checkType.getEt_bylb());
                        info.setBeansFxgcInfo(checkType.getEt_fxgc());
                        info.setBeansZfcgcInfo(checkType.getEt_zfbgc());
                        buildFilterLists(info);
                        for (DataBean.StatusBean statusBean : statusList) {
                            MultiSelectBottomDialog.MultiSelectItem multiSelectItem = new MultiSelectBottomDialog.MultiSelectItem();
                            // Every status starts unselected; enabled is the flag the status
                            // dialog's confirm treats as selected.
                            multiSelectItem.setEnabled(false);
                            multiSelectItem.setText(statusBean.getName());
                            multiSelectItem.setTag(statusBean.getCode());
                            statusOptions.add(multiSelectItem);
                        }
                        UiUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // listAdapter was built on projectNames in findViews, so this
                                // refresh shows the names added above.
                                listAdapter.notifyDataSetChanged();
                                closeLoadDialog();
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(String msg, final int respCode, String errorCode) {
                // On failure no lists are filled, so the project dialog later offers no items.
                showMessage(msg);
                closeLoadDialog();
            }
        });

    }

    /**
     * 构造筛选bean列表
     *
     * @param checkType
     */
    private void buildFilterLists(CIBaseQryInfo checkType) {
        // Prunes top-down: a zfbgc entry is kept only if some fxgc entry has its zzfbid; an fxgc
        // entry only if its zzfbid is among the kept zfbgc; a bylb entry only if its zfxid is
        // among the kept fxgc. For example, zfbgc A and B with fxgc rows only under A keep A, the
        // fxgc rows of A, and the bylb rows under those fxgc rows.
        List<CIBaseQryZfbgcInfo> et_zfbgc = checkType.getBeansZfcgcInfo();
        List<CIBaseQryFxgcInfo> et_fxgc = checkType.getBeansFxgcInfo();
        List<CIBaseQryBylbInfo> et_bylb = checkType.getBeansBylbInfo();

        //分项工程中没有的子分部不合并
        for (CIBaseQryZfbgcInfo zfbgc : et_zfbgc) {
            // Entries without an id are skipped at every level, since they cannot be matched.
            if (zfbgc.getZzfbid() == null)
                continue;
            boolean has = false;
            for (CIBaseQryFxgcInfo fxgc : et_fxgc) {
                if (zfbgc.getZzfbid().equals(fxgc.getZzfbid())) {
                    has = true;
                    break;
                }
            }
            if (has)
                zfbgcList.add(zfbgc);
        }
        //子分部中没有的分项工程不合并
        for (CIBaseQryFxgcInfo fxgc : et_fxgc) {
            if (fxgc.getZzfbid() == null)
                continue;
            // contains compares with equals, so this probe, which carries only zzfbid, finds a
            // match only if CIBaseQryZfbgcInfo's equals compares that id alone. The zfxid probe
            // below works the same way.
            CIBaseQryZfbgcInfo temp = new CIBaseQryZfbgcInfo();
            temp.setZzfbid(fxgc.getZzfbid());
            if (zfbgcList.contains(temp)) {
                fxgcList.add(fxgc);
            }
        }
        //分项工程中没有的报验类别不合并
        for (CIBaseQryBylbInfo bylb : et_bylb) {
            if (bylb.getZfxid() == null)
                continue;
            CIBaseQryFxgcInfo temp = new CIBaseQryFxgcInfo();
            temp.setZfxid(bylb.getZfxid());
            if (fxgcList.contains(temp)) {
                bylbList.add(bylb);
            }
        }

    }

    private void initDefaultDate() {
        banInfoMgr = new QmBanInfoMgr(ConstructionInspectionListNewActivity.this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date endDate = calendar.getTime();
        // The start is 30 days before now, cut to 00:00:00.000, while the end keeps the current
        // time. For example, at 14:20 the end stays at 14:20 and the start is midnight 30 days
        // earlier.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date startDate = calendar.getTime();

    }

    private void bindClickListeners() {
        companySpinner.setOnClickListener(this);
        buildingText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        statusText.setOnClickListener(this);
    }

    private void findViews() {
        companySpinner = (CustomSpinner) findViewById(R.id.csCompany);
        typeText = (TextView) findView(R.id.ssType);
        statusText = (TextView) findView(R.id.ssStatus);
        buildingText = (TextView) findView(R.id.ssBuilding);
        entryView = findView(R.id.entryView);
        entryView.setVisibility(View.VISIBLE);
        // listAdapter wraps projectNames while that list is still empty; loadData fills it later.
        listAdapter = new SimpleArrayListAdapter(this, projectNames);
    }

    @Override
    public void onClick(View v) {


        // Every filter but the project first needs a selected project with a non-empty number.
        switch (v.getId()) {
            case R.id.csCompany:
                // The project picked here is the one the other filters work on; projectNames
                // holds the names of zprojList in the same order.
                SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                        for (int i = 0; i < projectNames.size(); i++) {
                            items.add(new SelectListBottomDialog.SelectListItem(projectNames.get(i), i));
                        }
                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                        // The tag is the item's index in projectNames, which maps straight into
                        // zprojList.
                        selectedProj = zprojList.get((Integer) item.getTag());
                        companySpinner.setText(item.getText());
                        return true;
                    }
                }).show(getFragmentManager(), "project");
                break;
            case R.id.btnSearch:
                if (selectedProj == null || TextUtils.isEmpty(selectedProj.getZprojNo())) {
                    ToastUtils.showShort(this, "请先选择项目");
                    return;
                }
                break;
            case R.id.ssBuilding:
                if (selectedProj == null || TextUtils.isEmpty(selectedProj.getZprojNo())) {
                    ToastUtils.showShort(this, "请先选择项目");
                    return;
                }
                List list = new ArrayList<>();
                list.addAll(selectedProj.getZinstal());
                list.addAll(selectedProj.getZmansion());
                list.addAll(selectedProj.getZunit());
                // The nodes travel through the static TREE_NODES instead of the intent. Clearing
                // it first keeps nodes from an earlier pick, such as categories, out of this tree.
                C.TreeNodeHolder.TREE_NODES.clear();
                C.TreeNodeHolder.TREE_NODES.addAll(list);

                Intent intent = new Intent(this, MulSelectConstructionTreeMapActivity.class);
                // The building tree uses level 0 and request code 1, while the category tree below
                // uses level 2 and request code 9. onActivityResult tells the two results apart by
                // request code.
                intent.putExtra("level", 0);
                intent.putExtra("title", "选择楼栋单元");
                startActivityForResult(intent, 1);

                break;
            case R.id.ssStatus:
                if (selectedProj == null || TextUtils.isEmpty(selectedProj.getZprojNo())) {
                    ToastUtils.showShort(this, "请先选择项目");
                    return;
                }
                MultiSelectBottomDialog.newInstance("选择状态", new MultiSelectBottomDialog.OnMultiDialogListener() {
                    @Override
                    public void onDialogCreated(MultiSelectBottomDialog dialog, List<MultiSelectBottomDialog.MultiSelectItem> items) {
                        if (!statusOptions.isEmpty()) {
                            items.addAll(statusOptions);
                        }
                    }

                    @Override
                    public void onConfirm(List<MultiSelectBottomDialog.MultiSelectItem> selectedOptions) {
                        // The returned list replaces statusOptions, so the next dialog opens with
                        // these items and their enabled flags.
                        statusOptions = selectedOptions;
                        StringBuffer stringBuffer = new StringBuffer();
                        for (MultiSelectBottomDialog.MultiSelectItem multiSelectItem : selectedOptions) {
                            // Only enabled items are named. The trailing comma is cut, and when no
                            // item is enabled the text is cleared. For example, enabled items A
                            // and B give "A,B".
                            if (multiSelectItem.isEnabled()) {
                                stringBuffer.append(multiSelectItem.getText() + ",");
                            }
                        }
                        if (stringBuffer.length() > 0) {
                            statusText.setText(stringBuffer.substring(0, stringBuffer.length() - 1));
                        } else {
                            statusText.setText("");
                        }
                    }
                }, true).show(getFragmentManager(), "status");
                break;
            case R.id.ssType:
                if (selectedProj == null || TextUtils.isEmpty(selectedProj.getZprojNo())) {
                    ToastUtils.showShort(this, "请先选择项目");
                    return;
                }
                List baseQryInfos = new ArrayList<>();
                baseQryInfos.addAll(zfbgcList);
                baseQryInfos.addAll(fxgcList);
                baseQryInfos.addAll(bylbList);
                C.TreeNodeHolder.TREE_NODES.clear();
                C.TreeNodeHolder.TREE_NODES.addAll(baseQryInfos);

                Intent intent_type = new Intent(this, MulSelectConstructionTreeMapActivity.class);
                intent_type.putExtra("level", 2);
                intent_type.putExtra("title", "选择报验类别");
                startActivityForResult(intent_type, 9);

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave every filter unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: {
                //楼栋单元
                ArrayList<ZunitBean> list = (ArrayList<ZunitBean>) data.getSerializableExtra("result");
                if (list != null) {
                    StringBuffer stringBuffer = new StringBuffer();
                    try {
                        // unitJson starts empty on each pick, so it holds only the units just
                        // returned.
                        unitJson = new JSONArray("[]");
                        for (ZunitBean bean : list) {
                            // For each unit the display text joins its install, mansion and unit
                            // names. Two units whose joined names are X and Y give "X,Y" once the
                            // last comma is cut.
                            stringBuffer.append(bean.getInstallName() + bean.getMansionName() + bean.getZunitName() + ",");
                            JSONObject jsonunit = new JSONObject();
                            jsonunit.put("projectNo", bean.getZprojNo());
                            jsonunit.put("install", bean.getInstallNo());
                            jsonunit.put("mansion", bean.getZmansionNo());
                            jsonunit.put("unit", bean.getZunitNo());
                            unitJson.put(jsonunit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (stringBuffer.length() > 0) {
                        buildingText.setText(stringBuffer.substring(0, stringBuffer.length() - 1));
                    } else {
                        buildingText.setText("");
                    }

                }

                break;
            }

            case 9: {
                // If the result is null, the text is left as it was and selectedBylbList becomes
                // null.
                selectedBylbList = (ArrayList<CIBaseQryBylbInfo>) data.getSerializableExtra("result");
                if (selectedBylbList != null) {
                    String idList = joinBylbNames(selectedBylbList);
                    typeText.setText(idList);
                }
                break;
            }

        }
    }

    private String joinBylbNames(ArrayList<CIBaseQryBylbInfo> bylbs){
        StringBuffer stringBuffer = new StringBuffer();
        for (CIBaseQryBylbInfo bylb : bylbList) {
            // Every entry of bylbList is unchecked first; the passed list only supplies the joined
            // values.
            bylb.setChecked(false);
        }
        for (CIBaseQryBylbInfo bylb : bylbs) {
            stringBuffer.append(bylb.getZjypbid_t() + ",");
        }
        // Returns null when nothing was picked; otherwise returns the getZjypbid_t values joined
        // by commas.
        if (!TextUtils.isEmpty(stringBuffer.toString())) {
            return stringBuffer.substring(0, stringBuffer.length() - 1);
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
