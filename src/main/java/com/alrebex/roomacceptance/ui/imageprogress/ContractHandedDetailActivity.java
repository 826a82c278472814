/*
 * Shows a contract handover tracking screen that hosts a fragment holding the selected project,
 * the selected buildings and the loaded rows. The title bar offers sync and submit actions. Sync
 * sends the project and buildings to the server, parses the reply on a background pool, replaces
 * local rows for those buildings, then has the fragment reload on the main thread. Submit checks
 * the selections, validates matching and license records, uploads them and, on success, saves the
 * project list locally and sets a flag. That flag makes back navigation return RESULT_OK, and both
 * actions rely on onCreate having set the fragment field.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.fragment.imageprogress.ContractHandedDetailFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.ContractHandedProjectMgr;
import com.alrebex.roomacceptance.mgr.LicenseMgr;
import com.alrebex.roomacceptance.mgr.MansionRiskMgr;
import com.alrebex.roomacceptance.mgr.MatchingMgr;
import com.alrebex.roomacceptance.mgr.PtjdMgr;
import com.alrebex.roomacceptance.mgr.ProjectDataMgr;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtjd;
import com.alrebex.roomacceptance.model.IPContractHandedLicense;
import com.alrebex.roomacceptance.model.IPContractHandedMansionRisk;
import com.alrebex.roomacceptance.model.IPContractHandedMatching;
import com.alrebex.roomacceptance.model.IPContractHandedProjectData;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同交楼跟踪详情
 */
public class ContractHandedDetailActivity extends HDBaseActivity {

    // 刷新的key
    public static final String NEED_REFRESH_KEY = "bundle_key_need_refresh";

    // 是否已提交
    private boolean submitted = false;

    /**
     * Holds the project number, the building selection and the loaded rows that both actions read.
     * It is either found again after recreation or newly created in onCreate.
     */
    private ContractHandedDetailFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ip_contract_handed_detail);

        // 加载fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Looking the fragment up by container id first avoids adding a second copy when the
        // activity is recreated and the manager restores the old one. Only a newly created
        // fragment receives the intent extras as its arguments.
        fragment = (ContractHandedDetailFragment) fragmentManager.findFragmentById(R.id.fragment);
        if (fragment == null) {
            fragment = new ContractHandedDetailFragment(this);
            fragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.fragment, fragment);
        }
        // The transaction is committed in both cases; when the fragment was found, it simply
        // carries no operations.
        transaction.commit();

        // title
        Title2 title2 = (Title2) findView(android.support.v4.R.id.title);
        title2.setTitle("合同交楼跟踪");
        title2.setIvSyncVisibility(View.VISIBLE);
        title2.setIvSubmitVisibility(View.VISIBLE);
        title2.setIvSyncClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the dialog is created, so no loading dialog opens without a
                // request behind it.
                if (!NetworkUtils.isNetworkConnected(ContractHandedDetailActivity.this)) {
                    ToastUtils.showShort(ContractHandedDetailActivity.this, getString(R.string.no_network));
                    return;
                }

                MyDialog dialog = createProgressDialog("数据同步中...");
                // Passing true makes syncData also replace matching and license records, not only
                // project data and building risks.
                syncData(dialog, fragment.getProjectNo(), fragment.getSelectedMansions(), true);
            }
        });
        title2.setIvSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Returns the dialog already shown, so syncData and the fragment's reload can change its
     * message and end it.
     */
    public MyDialog createProgressDialog(String message) {
        return MyDialog.showLoading(mContext, message, false, null);
    }

    /**
     * The caller passes a dialog that is already showing. From then on this method owns it: it
     * updates the message at each stage and dismisses it on a request or parse error. After a
     * successful parse it passes the dialog on to fragment.loadData. mansionNos scopes both the
     * request and the local rows deleted before saving.
     */
    public void syncData(final MyDialog dialog, final String projectNo,
            final List<String> mansionNos, final boolean syncMatchings) {
        AcceptanceApi.submitMansionList(projectNo, mansionNos, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object object) {
                Log.i(TAG, "isFinishing()：" + isFinishing());
                // Returns before any local data is replaced if the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                dialog.setMessage("解析数据中...");

                // JSON parsing and database writes run on the heavy pool, and every UI update is
                // posted back to the main thread.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Every manager parses from the nested "data" object. A missing key
                            // throws JSONException, which goes to the error branch below.
                            jsonObject = jsonObject.getJSONObject("data");

                            new ArrayList<String>().add(projectNo);

                            // 解析项目数据
                            List<IPContractHandedProjectData> projectDatas =
                                    ProjectDataMgr.getInstance().parseProjectData(jsonObject);
                            // Each category deletes and then saves, but only when the reply has at
                            // least one row. An empty list therefore keeps the existing local
                            // rows. For example, if risks come back empty, the risks stored
                            // earlier for those buildings remain.
                            if (!projectDatas.isEmpty()) {
                                ProjectDataMgr.getInstance().deleteByMansions(mansionNos);
                                ProjectDataMgr.getInstance().saveAll(projectDatas);
                            }

                            // 解析楼栋风险
                            List<IPContractHandedMansionRisk> mansionRisks =
                                    MansionRiskMgr.getInstance().parseMansionRisks(jsonObject);
                            if (!mansionRisks.isEmpty()) {
                                MansionRiskMgr.getInstance().deleteByMansions(mansionNos);
                                MansionRiskMgr.getInstance().saveAll(mansionRisks);
                            }

                            // 解析配套和证照数据
                            if (syncMatchings) {
                                // Matching and license deletions are scoped by project number as
                                // well as buildings, unlike the project data and risk deletions
                                // above. When syncMatchings is false, both tables are left
                                // unchanged.
                                List<IPContractHandedMatching> matchings =
                                        MatchingMgr.getInstance().parseMatchings(jsonObject);
                                if (!matchings.isEmpty()) {
                                    // 根据项目和楼栋移除
                                    MatchingMgr.getInstance().deleteByProjectAndMansions(
                                            projectNo, mansionNos);
                                    MatchingMgr.getInstance().saveAll(matchings);
                                }

                                // 证照
                                List<IPContractHandedLicense> licenses =
                                        LicenseMgr.getInstance().parseLicenses(jsonObject);
                                if (!licenses.isEmpty()) {
                                    // 根据项目和楼栋移除
                                    LicenseMgr.getInstance().deleteByProjectAndMansions(
                                            projectNo, mansionNos);
                                    LicenseMgr.getInstance().saveAll(licenses);
                                }
                            }

                            // 刷新数据
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setMessage("界面刷新中...");
                                    // The dialog is handed on rather than dismissed here, so the
                                    // fragment ends the loading state once its reload is done.
                                    fragment.loadData(dialog, mansionNos, true);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only JSONException is caught. The dismiss and the toast are posted
                            // because this code runs on a pool thread.
                            UiUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    ToastUtils.showShort(ContractHandedDetailActivity.this, "数据解析错误！");
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(String s, int id, String response) {
                // The dialog is dismissed before the finishing check, so it closes even when the
                // screen is leaving.
                dialog.dismiss();
                Log.i(TAG, "isFinishing()：" + isFinishing());
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(mContext, s, 1);
            }
        });
    }


    /**
     * 提交
     */
    private void submit() {
        // Checks run in order: network, project, buildings, project rows. Each failure shows a
        // toast and stops before any database query or upload.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            return;
        }

        String projectNo = fragment.getProjectNo();
        List<String> mansionNos = fragment.getSelectedMansions();
        List<IPContractHandedProjectData> projectDataList = fragment.getProjectDataList();

        if (TextUtils.isEmpty(projectNo)) {
            ToastUtils.showLong(this, "请先选择项目！");
            return;
        }
        if (mansionNos == null || mansionNos.isEmpty()) {
            ToastUtils.showLong(this, "请先选择楼栋！");
            return;
        }
        if (projectDataList == null || projectDataList.isEmpty()) {
            ToastUtils.showLong(this, "没有可提交的数据！");
            return;
        }

        // 只要有一个楼栋填了交楼时间，就不用校验
        boolean enoughToUpload = false;
        // One non-empty value in any row skips all validation. For example, with three buildings
        // and only the second filled in, the upload goes ahead without checking matching or
        // license records.
        for (IPContractHandedProjectData data : projectDataList) {
            if (!TextUtils.isEmpty(data.getZsjhtjlsj())) {
                enoughToUpload = true;
                break;
            }
        }

        List<IPContractHandedMatching> matchingList =
                MatchingMgr.getInstance().queryMatchingByMansions(projectNo, mansionNos);
        List<IPContractHandedLicense> licenseList =
                LicenseMgr.getInstance().queryByProjectAndMansions(projectNo, mansionNos);

        // 校验数据
        ContractHandedDetailFragment.RequirementFlags flags = fragment.getFlags();
        // When enoughToUpload is true, neither check runs. Otherwise the activity's checks run
        // first and the fragment's run only if they pass, so at most one set of messages appears.
        if (!enoughToUpload &&
                (!validateSubmitData(flags, matchingList, licenseList) ||
                        !fragment.validateRequirements(flags))) {
            return;
        }

        // 楼栋项目节点
        IPContractHandedProjectList projectList = fragment.getProjectList();
        // Today's date is written into the project list before the upload, but the list is only
        // saved locally in the success callback.
        projectList.setZgxsj(DateUtils3.formatNow("yyyy-MM-dd"));
        // The matching list that is sent is queried again with queryByProjectAndMansions,
        // separately from the list used for validation. The state argument is the project list's
        // getZfxdj value.
        uploadData(fragment.getProjectList().getZfxdj(), projectDataList, licenseList,
                MatchingMgr.getInstance().queryByProjectAndMansions(projectNo, mansionNos),
                projectList);
    }

    /**
     * 校验数据
     */
    private boolean validateSubmitData(ContractHandedDetailFragment.RequirementFlags flags,
            List<IPContractHandedMatching> matchingList, List<IPContractHandedLicense> licenseList) {
        // Dates are compared with String.compareTo, so the check relies on today's string and the
        // stored dates sharing one fixed-width format. Any stored value that sorts before today
        // counts as past.
        String nowDate = DateUtils3.getTodayString();

        // 配套
        if (flags.matchingRequired) {
            // Maps each matching type to its configured nodes, and the last entry in each list is
            // treated as the newest node.
            Map<String, List<IPContractHandedConfigPtjd>> groups =
                    PtjdMgr.getInstance().groupByPtlx();
            for (IPContractHandedMatching matching : matchingList) {
                List<IPContractHandedConfigPtjd> list = groups.get(matching.getZptlx());
                // 如果是最新的节点，就跳过
                if (list != null && !list.isEmpty() &&
                        list.get(list.size() - 1).getZjdxx().equals(matching.getZjdxx())) {
                    continue;
                }

                // 必填项需选择进度信息
                if ("X".equals(matching.getZsfbt()) && TextUtils
                        .isEmpty(matching.getZjdxx())) {
                    ToastUtils.showLong(this, "【配套】- 请先选择【" + getMatchingTypeName(groups, matching) +
                            "】的进度信息！");
                    return false;
                }
                // 必填项需选择预计时间
                if ("X".equals(matching.getZsfbt()) && TextUtils
                        .isEmpty(matching.getZyjwgPt())) {
                    ToastUtils.showLong(this, "【配套】- 请先选择【" + getMatchingTypeName(groups, matching) +
                            "】的预计时间！");
                    return false;
                }

                // 预计完工时间不能小于当前时间
                if (!TextUtils.isEmpty(matching.getZyjwgPt()) &&
                        matching.getZyjwgPt().compareTo(nowDate) < 0) {
                    ToastUtils.showLong(this, "【配套】- 【" + getMatchingTypeName(groups, matching)
                            + "】的预计时间不能小于当前时间-请重新选择！");
                    return false;
                }
            }
        }

        // 证照
        if (flags.licenseRequired) {
            // A mandatory license passes if either its obtained date or its expected date is set.
            for (IPContractHandedLicense license : licenseList) {
                // 必填项
                if ("X".equals(license.getZsfbt()) &&
                        TextUtils.isEmpty(license.getZqzsj()) &&
                        TextUtils.isEmpty(license.getZyjqzrq())) {
                    ToastUtils.showLong(this, "请先完善【证照】必填项！");
                    return false;
                }

                // The expected date is only checked while the license has not been obtained, and a
                // past expected date blocks submission.
                if (TextUtils.isEmpty(license.getZqzsj()) && !TextUtils.isEmpty(license.getZyjqzrq())
                        && license.getZyjqzrq().compareTo(nowDate) < 0) {
                    ToastUtils.showLong(this, license.getZzzlx() + "证照的预计取得时间小于当前时间，需要更改！");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取配套名称
     */
    private String getMatchingTypeName(Map<String, List<IPContractHandedConfigPtjd>> groups,
            IPContractHandedMatching matching) {
        // Uses the same lookup as the newest-node check and returns an empty string when the type
        // has no configured nodes.
        List<IPContractHandedConfigPtjd> list = groups.get(matching.getZptlx());
        if (list != null && !list.isEmpty()) {
            return list.get(list.size() - 1).getZptlxNm();
        }
        return "";
    }

    /**
     * 上传数据
     *
     * @param projectDataList    楼栋项目数据
     * @param licenseList        证照列表
     * @param matchingList       配套列表
     */
    private void uploadData(String state, List<IPContractHandedProjectData> projectDataList,
            List<IPContractHandedLicense> licenseList,
            List<IPContractHandedMatching> matchingList, final IPContractHandedProjectList projectList) {
        // The dialog is dismissed on both outcomes of the request.
        final MyDialog dialog = MyDialog.showLoading(this, "数据提交中...", false, null);
        AcceptanceApi.submitContractHanded(state, projectDataList, licenseList, matchingList,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object object) {
                        dialog.dismiss();
                        ToastUtils.showShort(ContractHandedDetailActivity.this, "提交成功！");

                        // 更新本地的楼栋节点数据
                        ContractHandedProjectMgr.getInstance().saveProjectList(projectList);

                        submitted = true;
                    }

                    @Override
                    public void onError(String s, int id, String response) {
                        dialog.dismiss();
                        ToastUtils.showLong(ContractHandedDetailActivity.this, s);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The result is set only if at least one submission succeeded while this screen was open;
        // otherwise the caller gets the default result.
        if (this.submitted) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
