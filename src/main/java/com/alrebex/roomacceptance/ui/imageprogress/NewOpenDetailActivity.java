/*
 * Edits, checks and submits the progress report for one selected new-opening project. The title
 * sync button runs syncProject, which downloads the project, replaces its local rows through the
 * managers, and passes the reloaded record to the detail fragment. The title submit button runs
 * prepareSubmit. It reads the fragment's project and the locally stored display and cargo rows,
 * runs validateSubmit unless the project's Zzgwdbj flag is "X", and then shows a PDF preview of
 * the request body. The bottom submit button sends the three values that prepareSubmit stored in
 * fields. The bottom layout's visibility records which mode is on screen: GONE means the detail
 * view and VISIBLE means the preview, and back, cancel and submit all depend on it.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.fragment.imageprogress.NewOpenDetailFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.IPBeanEditRecordInfoMgr;
import com.alrebex.roomacceptance.mgr.IPMonthStatusInfoMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectDisplayMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectMgr;
import com.alrebex.roomacceptance.mgr.IpLbsxMgr;
import com.alrebex.roomacceptance.mgr.IpMansionMgr;
import com.alrebex.roomacceptance.mgr.NewOpenProjectCargoMgr;
import com.alrebex.roomacceptance.mgr.NewOpenProjectDataDisplayMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectCargo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDataDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectLbsx;
import com.alrebex.roomacceptance.model.IPNewOpenProjectMansion;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.ui.common.DisplayPDFFragment;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the two bottom buttons, btnCancel and btnSubmit, which exist
 * only in preview mode; the title bar buttons use their own anonymous listeners.
 */
public class NewOpenDetailActivity extends HDBaseActivity implements View.OnClickListener {

    /**
     * Created once by showDetailFragment and then reused, so returning from the preview puts back
     * the same fragment instance with its state; syncProject and prepareSubmit call into it.
     */
    private NewOpenDetailFragment detailFragment;

    /**
     * Holds the sync and submit icons, which are shown in detail mode and hidden in preview mode.
     */
    private Title2 titleBar;

    /** 新开盘项目 */
    private IPNewOpenProjectData projectData;

    /** 货量进度 */
    private List<IPNewOpenProjectCargo> cargoList;

    /** 展示区进度 */
    private List<IPNewOpenProjectDataDisplay> displayList;

    // 是否提交过，返回时据此设置结果
    private boolean submitted = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs; no state is reloaded when the activity resumes.
        Log.i(TAG, "NewOpenDetailActivity.onResume");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findView call below, because the title, the buttons and the
        // laySubmit layout all come from this layout.
        setContentView(R.layout.activity_ip_new_open_detail);

        titleBar = findView(R.id.title);
        titleBar.setTitle("新开盘项目跟踪");
        titleBar.setIvSyncVisibility(View.VISIBLE);
        titleBar.setIvSubmitVisibility(View.VISIBLE);

        // 同步
        titleBar.setIvSyncClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the network before opening the loading dialog, so no dialog flashes up
                // when offline; syncProject checks again because it is also called from the submit
                // error dialog.
                if (!NetworkUtils.isNetworkAvailable(NewOpenDetailActivity.this)) {
                    ToastUtils.showShort(NewOpenDetailActivity.this, getString(R.string
                            .no_network));
                    return;
                }
                // From here on syncProject is responsible for dismissing this dialog on every
                // path, including early returns and the error callback.
                final MyDialog dialog = MyDialog.showLoading(mContext, R.string.text_data_sync,
                        false, null);
                // sync=true takes the full path: every section in the response replaces the local
                // data, and the success toast is shown.
                NewOpenDetailActivity.this.syncProject(dialog, true);
            }
        });

        titleBar.setIvSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves on to the preview; nothing reaches the server until the bottom submit
                // button is pressed.
                prepareSubmit();
            }
        });

        // Both bottom buttons go to onClick(View) below; they live in laySubmit, which stays
        // hidden until a preview is shown.
        findView(R.id.btnCancel).setOnClickListener(this);
        findView(R.id.btnSubmit).setOnClickListener(this);

        // Starts in detail mode, which hides laySubmit and makes back-press leave the activity.
        showDetailFragment();
    }

    /**
     * 显示详情页面。
     */
    public void showDetailFragment() {
        // Reusing the instance keeps any edits in the fragment when the user cancels out of the
        // preview.
        if (detailFragment == null) {
            detailFragment = new NewOpenDetailFragment(this);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace swaps out whatever is in R.id.fragment, usually the PDF preview, for the detail
        // fragment.
        transaction.replace(R.id.fragment, detailFragment);
        transaction.commit();

        // 右上侧按钮
        titleBar.setIvSyncVisibility(View.VISIBLE);
        // Turns the icons back on because showPdfPreview hid them.
        titleBar.setIvSubmitVisibility(View.VISIBLE);

        // 底部提交按钮布局
        findView(R.id.laySubmit).setVisibility(View.GONE);
    }

    /**
     * A GONE submit layout means detail mode; onBackPressed uses this to decide between closing
     * the preview and leaving the activity.
     */
    private boolean isSubmitLayoutHidden() {
        return findView(R.id.laySubmit).getVisibility() == View.GONE;
    }

    /**
     * 从服务器同步所选项目的数据并保存到本地。
     */
    public void syncProject(final MyDialog dialog, final boolean sync) {
        // Every early return dismisses the dialog that the caller opened, because no later
        // callback would close it.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            dialog.dismiss();
            return;
        }
        // The selected project code is read from shared preferences under the fragment's key; the
        // "" default means an empty result is treated as no project selected.
        final String projectCode = SharedPrefsUtils.getValue(this,
                NewOpenDetailFragment.getProjectCodeKey(), "");
        if (TextUtils.isEmpty(projectCode)) {
            ToastUtils.showLong(this, "请先选择项目！");
            dialog.dismiss();
            return;
        }

        // The user id and project code go to the server; the reply is parsed in the listener
        // below.
        AcceptanceApi.queryProjectInfo(UserSession.getUserId(mContext), projectCode, new
                StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String content, Object raw) {
                        Log.i(TAG, "isFinishing()：" + NewOpenDetailActivity.this.isFinishing());
                        // If the activity is closing, only the dialog is dismissed and the
                        // response is dropped, so nothing is parsed or written for a screen that
                        // is going away.
                        if (NewOpenDetailActivity.this.isFinishing()) {
                            dialog.dismiss();
                            return;
                        }
                        // Gets the value returned by compute(): null means the JSON could not be
                        // read, otherwise the project record as reloaded from local storage.
                        CompletionCallback<IPNewOpenProjectData> callback = new
                                CompletionCallback<IPNewOpenProjectData>() {
                                    @Override
                                    public void onComplete(IPNewOpenProjectData data) {
                                        dialog.dismiss();
                                        if (data == null) {
                                            ToastUtils.showShort(NewOpenDetailActivity.this,
                                                    "数据解析错误！");
                                        } else {
                                            // The same data goes to a different fragment hook
                                            // depending on sync; only a full sync shows the
                                            // success toast.
                                            if (sync) {
                                                ToastUtils.showShort(NewOpenDetailActivity.this,
                                                        "同步成功！");
                                                detailFragment.onSyncFinished(data);
                                            } else {
                                                detailFragment.onRefreshFinished(data);
                                            }
                                        }
                                    }
                                };
                        // The subclass is built with the callback above; compute() does all
                        // parsing and database writes and returns the value that the callback
                        // gets.
                        new AsyncCallback<IPNewOpenProjectData>(callback) {
                            @Override
                            public IPNewOpenProjectData compute() {
                                try {
                                    // The reply must be an object with a "data" object; if either
                                    // is missing, a JSONException is thrown, compute returns null
                                    // and the parse error toast appears.
                                    JSONObject body = new JSONObject(content).getJSONObject
                                            ("data");

                                    // A single-element list with the selected code, used as the
                                    // scope for every deleteByProjectCodes call below.
                                    List<String> condition = new ArrayList<>();
                                    condition.add(projectCode);

                                    List<IPNewOpenProjectData> newOpenProjectList;
                                    List<IPNewOpenProjectDataDisplay> displayList;
                                    List<IPNewOpenProjectMansion> mansionList;
                                    List<IPNewOpenProjectLbsx> lbsxList;
                                    List<IPNewOpenProjectCargo> cargoList;
                                    // Full sync: each section is deleted and reinserted only when
                                    // its parsed list is non-empty, so a section missing from the
                                    // reply leaves the local rows for that section as they were.
                                    if (sync) {
                                        newOpenProjectList = IPNewOpenProjectMgr.getInstance()
                                                .parseProjects(body);
                                        if (!newOpenProjectList.isEmpty()) {
                                            IPNewOpenProjectMgr.getInstance().deleteByProjectCodes(condition);
                                            IPNewOpenProjectMgr.getInstance().insertAll
                                                    (newOpenProjectList);
                                        }

                                        displayList = NewOpenProjectDataDisplayMgr.getInstance()
                                                .parseDisplays(body);
                                        if (!displayList.isEmpty()) {
                                            NewOpenProjectDataDisplayMgr.getInstance().deleteByProjectCodes
                                                    (condition);
                                            NewOpenProjectDataDisplayMgr.getInstance().insertAll
                                                    (displayList);
                                        }

                                        mansionList = IpMansionMgr.getInstance().parseMansions(body);
                                        if (!mansionList.isEmpty()) {
                                            IpMansionMgr.getInstance().deleteByProjectCodes(condition);
                                            IpMansionMgr.getInstance().insertAll(mansionList);
                                        }

                                        lbsxList = IpLbsxMgr.getInstance().parseLbsx(body);
                                        if (!lbsxList.isEmpty()) {
                                            // Unlike the other tables, the Lbsx rows are cleared
                                            // with deleteAll rather than by project code, so a
                                            // sync of one project replaces the whole local Lbsx
                                            // list.
                                            IpLbsxMgr.getInstance().deleteAll();
                                            IpLbsxMgr.getInstance().insertAll(lbsxList);
                                        }

                                        cargoList = NewOpenProjectCargoMgr.getInstance().parseCargos(body);
                                        if (!cargoList.isEmpty()) {
                                            NewOpenProjectCargoMgr.getInstance().deleteByProjectCodes(condition);
                                            NewOpenProjectCargoMgr.getInstance().insertAll(cargoList);
                                        }

                                        // Runs even when the parsed display list is empty, passing
                                        // that empty list on.
                                        IPNewOpenProjectDisplayMgr.syncDisplayFromData
                                                (projectCode, displayList);
                                    } else {
                                        // Refresh path: only the display section is parsed; the
                                        // project, mansion, Lbsx and cargo tables are not touched.
                                        displayList = NewOpenProjectDataDisplayMgr.getInstance()
                                                .parseDisplays(body);
                                        if (!displayList.isEmpty()) {
                                            // When copyZdqjd returns true, the stored display rows
                                            // are left as they are; only a false result lets the
                                            // parsed rows replace them.
                                            boolean preserveUserInput = NewOpenProjectDataDisplayMgr
                                                    .copyZdqjd(projectCode, displayList);
                                            if (!preserveUserInput) {
                                                NewOpenProjectDataDisplayMgr.getInstance().deleteByProjectCodes
                                                        (condition);
                                                NewOpenProjectDataDisplayMgr.getInstance().insertAll
                                                        (displayList);
                                            }
                                        }
                                        IPNewOpenProjectDisplayMgr.syncDisplayFromData
                                                (projectCode, displayList);
                                    }

                                    // The project is read back from local storage instead of taken
                                    // from the parsed list, so it reflects what is actually stored
                                    // even when the reply held no project rows.
                                    IPNewOpenProjectData data = IPNewOpenProjectMgr.getInstance()
                                            .findProject(projectCode);
                                    // The fragment gets the data here inside compute() and then
                                    // again through onSyncFinished or onRefreshFinished in the
                                    // callback; both hooks run on a successful pass.
                                    if (detailFragment != null) {
                                        if (sync) {
                                            detailFragment.applySyncedData(data);
                                        } else {
                                            detailFragment.applyRefreshedData(data);
                                        }
                                    }
                                    return data;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }
                        };
                    }

                    @Override
                    public void onError(String message, int code, String raw) {
                        // The dialog is dismissed before the finishing check so it closes even
                        // while the activity is going away; the toast is shown only if the
                        // activity stays.
                        dialog.dismiss();
                        Log.i(TAG, "isFinishing()：" + NewOpenDetailActivity.this.isFinishing());
                        if (NewOpenDetailActivity.this.isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast(NewOpenDetailActivity.this.mContext, message, Toast
                                .LENGTH_LONG);
                    }
                });
    }

    /**
     * 预提交。
     */
    private void prepareSubmit() {
        // Stored in a field because the bottom submit button later sends this same object; a rerun
        // from a validation dialog loads it again here.
        projectData = detailFragment.getProjectData();

        // An empty project number means no project is selected, so nothing else is loaded.
        if (TextUtils.isEmpty(projectData.getZprojNo())) {
            ToastUtils.showLong(this, "请先选择项目！");
            return;
        }

        // Both lists come from local storage for this project number and are kept in fields for
        // onClick to submit after the preview.
        cargoList = NewOpenProjectCargoMgr.getInstance().listAllCargo(projectData.getZprojNo());
        displayList = NewOpenProjectDataDisplayMgr.getInstance().listByProject(projectData
                .getZprojNo());

        // 总规验证
        if (!"X".equals(projectData.getZzgwdbj())) {
            // 如果总规未定选框未勾选，则走下面的数据校验
            if (!validateSubmit(projectData, displayList, cargoList)) {
                return;
            }
        }

        // Reached when validation passes, or straight away when Zzgwdbj is "X", in which case
        // every check in validateSubmit is skipped.
        showPdfPreview(projectData, displayList, cargoList);
    }

    /**
     * 进度上报前校验。
     *
     * @return 是否校验通过
     */
    private boolean validateSubmit(@NonNull final IPNewOpenProjectData project,
                                   @NonNull final List<IPNewOpenProjectDataDisplay> displays,
                                   @NonNull final List<IPNewOpenProjectCargo> cargos) {
        // Checked first so the user is not walked through the other checks while offline, since
        // the final submit needs the network.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            return false;
        }
        // Dates are compared as strings with compareTo, so stored dates and today must share one
        // fixed-width format for the order to be right.
        String today = DateUtils3.getToday();

        // 预售条件
        if (TextUtils.isEmpty(project.getZystjBs()) && TextUtils.isEmpty(project.getZystjDc()) &&
                TextUtils.isEmpty(project.getZystjGc())) {
            // Passes if at least one of the three presale condition fields is filled.
            ToastUtils.showLong(this, "请先选择预售条件。");
            return false;
        }

        // 土地款
        if ("X".equals(project.getZdhkbj())) {
            // 土地款大会战
        } else {
            // 土地款普通
            // 土地款已支付 <= 总地价
            if (StringUtils.compare(project.getZtdkPaid(), project.getZzdj()) > 0) {
                // When Zdhkbj is "X", this amount check is skipped; otherwise a positive
                // StringUtils.compare result, meaning paid exceeds the total land price, blocks
                // the submission.
                ToastUtils.showLong(this, "土地款已支付不能大于总地价。");
                return false;
            }
        }

        // 重大节点

        // 展示区开工
        if ("X".equals(project.getZsfkgZsq())) {
            // 展示区已开
        } else {
            // 否则如果开工日期 < 今天
            if (project.getZdataYjsjZsq() != null && project.getZdataYjsjZsq().compareTo
                    (today) < 0) {
                // Shown when the display area is not marked started and its expected start date is
                // before today; a null date skips the question. Choosing "started" sets the flag
                // to "X", saves the project and reruns prepareSubmit from the start. Cancel only
                // closes the dialog, so the submission stops here.
                CustomDialogHelper.showRichMessageDialog(mContext, mContext.getString(R.string
                        .title), (Object) "【重大节点】展示区是否已开工？", "已开工", "取消", new
                        DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        project.setZsfkgZsq("X");
                        IPNewOpenProjectMgr.getInstance().saveProject(project); // 修改已开
                        prepareSubmit();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
                // Returns false while the dialog is open, so no preview opens now; only the rerun
                // from the confirm button can reach it.
                return false;
            }
        }

        // 货量区开工
        if ("X".equals(project.getZsfkgHlq())) {
            // 货量区已开
        } else {
            // 否则如果开工日期 < 今天
            if (project.getZyjkgsjHlq() != null && project.getZyjkgsjHlq().compareTo(today) < 0) {
                // Same flow as the display-area question, using the cargo area's start flag and
                // its expected start date.
                CustomDialogHelper.showRichMessageDialog(mContext, mContext.getString(R.string
                        .title), (Object) "【重大节点】货量区是否已开工？", "已开工", "取消", new
                        DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        project.setZsfkgHlq("X");
                        IPNewOpenProjectMgr.getInstance().saveProject(project); // 修改已开
                        prepareSubmit();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
                return false;
            }
        }

        // 开盘：【重大节点】开盘预计时间需大于展示区展示时间和预计达预售条件时间
        String ypzdSxrq;
        // Takes the later of the show date and the expected presale date: a compare result of -1
        // or 0, meaning the show date is earlier or equal, selects the presale date, otherwise the
        // show date.
        if (StringUtils.compare(project.getZsjzssj(), project.getZdataYjdystj()) < 1) {
            ypzdSxrq = project.getZdataYjdystj();
        } else {
            ypzdSxrq = project.getZsjzssj();
        }

        // A null opening date skips the check; an opening date equal to the bound passes, and only
        // one strictly earlier fails.
        if (project.getZyjkpsjHlq() != null && StringUtils.compare(project.getZyjkpsjHlq(),
                ypzdSxrq) < 0) {
            ToastUtils.showLong(this, "【重大节点】开盘预计时间需大于展示区展示" +
                    "时间和预计达预售条件时间！");
            return false;
        }

        // 重大节点的预计达预售条件时间不能小于各货量区的预计达预售条件时间
        String yjddysjtj = project.getZdataYjdystj();
        // The project-level expected presale date must be on or after the same date on every cargo
        // row; the first cargo with a later date stops validation.
        for (IPNewOpenProjectCargo item : cargos) {
            String yjkpsj = item.getZdataYjdystj();
            if (StringUtils.compare(yjddysjtj, yjkpsj) < 0) {
                ToastUtils.showLong(this, "【重大节点】的预计达预售条件时间" +
                        "不能小于【货量区进度】中的预售达预售条件时间！");
                return false;
            }
        }

        // 重大节点工程进展必填
        if (TextUtils.isEmpty(project.getZgcjd())){
            ToastUtils.showLong(this, "【重大节点】请先完善工程进展！");
            return false;
        }

        // 展示区基本情况
        Set<String> zmansionNo = new ArraySet<String>();//在收集数据时，同一个楼栋Id只存一个


        // First pass over the display rows. Rows whose type is entity or yes must have a mansion
        // name. Rows of type null, not-yet or no skip the progress check. All other rows, entity
        // and yes included, need a non-empty Zdqjd.
        for (IPNewOpenProjectDataDisplay item : displays) {
            // 获取用户选择的展示区需求
            if (IPNewOpenProjectLbsx.ZZSQJZSX.eENTITY.value().equals(item.getZzsqJzsx()) ||
                    IPNewOpenProjectLbsx.ZZSQJZSX.eYES.value().equals(item.getZzsqJzsx())) {
                // 需要展示区时必须已配置展示区
                if (TextUtils.isEmpty(item.getZmansionName())) {
                    ToastUtils.showLong(this, "请先配置展示区！");
                    return false;
                }

                zmansionNo.add(item.getZmansionNo());
            }

            // 关联楼栋的“展示区进度”、“开盘时间”
            // 过滤掉不需要楼栋的类型
            if (IPNewOpenProjectLbsx.ZZSQJZSX.eNULL.value().equals(item.getZzsqJzsx()) ||
                    IPNewOpenProjectLbsx.ZZSQJZSX.eNOTYET.value().equals(item.getZzsqJzsx()) ||
                    IPNewOpenProjectLbsx.ZZSQJZSX.eNO.value().equals(item.getZzsqJzsx())) {
                continue;
            }

            // 确认展示区进度不能为空
            if (TextUtils.isEmpty(item.getZdqjd())) {
                // The button opens the progress editor for this project: it loads the user's
                // status records with type "1"; if there are none it creates the defaults and
                // queries again, and if there are still none it shows a toast and stops. Otherwise
                // the first record is passed as the "project" extra.
                CustomDialogHelper.showCustomDialogWithButton(this, getString(R.string.title),
                        "请先完善关联楼栋的进度情况！", "去完善", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                                // 打开工程进度编辑页面
                                List<IPMonthStatusInfo> beans = IPMonthStatusInfoMgr.getInstance()
                                        .queryStatusWithProjects(UserSession.getUserId(), "1",
                                                project.getZprojNo());
                                if (beans == null || beans.size() == 0) {
                                    IPMonthStatusInfoMgr.createDefaultStatuses(NewOpenDetailActivity.this);
                                    beans = IPMonthStatusInfoMgr.getInstance().queryStatusWithProjects(UserSession.getUserId(),
                                            "1", project.getZprojNo());
                                    if (beans == null || beans.size() == 0) {
                                        ToastUtils.showLong(NewOpenDetailActivity.this,
                                                "本地没有相关项目信息！");
                                        return;
                                    }
                                }
                                IPMonthStatusInfo projectmodel = beans.get(0);
                                // 重置楼栋编辑记录的状态
                                resetEditRecords(project.getZprojNo());
                                Intent intent = new Intent(NewOpenDetailActivity.this,
                                        ImageProgressEditActivity2.class);
                                intent.putExtra("isToImageProgress", true);
                                intent.putExtra("project", projectmodel);
                                startActivity(intent);
                            }
                        });

                // Only the first row with missing progress triggers the dialog; the rest are
                // checked again on the next submit.
                return false;
            }

            zmansionNo.add(item.getZmansionNo());
        }

        // 判断选的楼栋是否已经完善
        // ”关联楼栋的“展示区进度”、“开盘时间”
        int mbsize = IpLbsxMgr.getInstance().listAll().size();
        // Limits the second pass to the smaller of the two counts: for example, with 3 Lbsx rows
        // and 5 display rows, only display indexes 0 to 2 are checked.
        mbsize = Math.min(mbsize, displays.size());

        for (int i = 0; i < mbsize; i++) {
            IPNewOpenProjectDataDisplay item = displays.get(i);

            // 过滤掉不需要楼栋的类型
            if (IPNewOpenProjectLbsx.ZZSQJZSX.eNO.value().equals(item.getZzsqJzsx())) {
                continue;
            }

            // 预计达展示条件时间
            if (TextUtils.isEmpty(item.getZyjzssj())) {
                // The expected show date is required before its direction against today can be
                // checked below.
                ToastUtils.showLong(this, "请先完善预计达展示条件时间！");
                return false;
            }

            // Zsfzs "Y" means the row is already shown, so its date must be today or earlier; any
            // other value requires today or later. Both sides go through trimToDate before being
            // compared with today.
            if ("Y".equals(item.getZsfzs())) {
                // 为 "Y" 时，预计达展示条件时间只能小于等于今天
                if (StringUtils.compare(DateUtils3.trimToDate(item.getZyjzssj()), today) > 0) {
                    ToastUtils.showLong(this, "【展示区进度】" + item.getZmansionName() + " 达展示条件时" +
                            "间不能大于当前时间，请重新选择！");
                    return false;
                }
            } else {
                // 否则预计达展示条件时间需要大于等于今天
                if (StringUtils.compare(DateUtils3.trimToDate(item.getZyjzssj()), today) < 0) {
                    ToastUtils.showLong(this, "【展示区进度】" + item.getZmansionName() + " 达展示条件时" +
                            "间不能小于当前时间，请重新选择！");
                    return false;
                }
            }
        }

        // 每条货量进度都必须填写预计达预售条件时间
        for (IPNewOpenProjectCargo item : cargos) {
            // 预计达预售条件时间
            if (TextUtils.isEmpty(item.getZdataYjdystj())) {
                // One cargo row without an expected presale date is enough to block the
                // submission.
                ToastUtils.showLong(this, "请先完善新开盘货量区预计达预售条件时间！");
                return false;
            }
        }

        // 货量区进度描述
        if (TextUtils.isEmpty(project.getZhlqDes())) {
            // The cargo-area description is a single field on the project, not one per cargo row.
            ToastUtils.showLong(this, "请先完善货量区进度描述！");
            return false;
        }

        // 总规征询校验
        if (TextUtils.isEmpty(project.getZzgzxDateYj()) &&
                TextUtils.isEmpty(project.getZzgzxDateSj())) {
            // At least one of the expected and actual dates must be filled for the overall-plan
            // consultation milestone.
            ToastUtils.showLong(this, "请先填写【总规征询】的预计取得时间！");
            return false;
        }
        // Applies only while the actual date is empty; once an actual date is recorded, an
        // expected date in the past is accepted. The same rule repeats for the two milestones
        // below.
        if (TextUtils.isEmpty(project.getZzgzxDateSj()) && !TextUtils.isEmpty(project.getZzgzxDateYj())
                && project.getZzgzxDateYj().compareTo(today) < 0) {
            ToastUtils.showLong(this, "【总规征询】的预计取得时间小于当前时间，需要更改！");
            return false;
        }

        // 总规批复校验
        if (TextUtils.isEmpty(project.getZzgpfDateYj()) &&
                TextUtils.isEmpty(project.getZzgpfDateSj())) {
            ToastUtils.showLong(this, "请先填写【总规批复】的预计取得时间！");
            return false;
        }
        // Same rule as the consultation milestone, applied to the overall-plan approval dates.
        if (TextUtils.isEmpty(project.getZzgpfDateSj()) && !TextUtils.isEmpty(project.getZzgpfDateYj())
                && project.getZzgpfDateYj().compareTo(today) < 0) {
            ToastUtils.showLong(this, "【总规批复】的预计取得时间小于当前时间，需要更改！");
            return false;
        }

        // 施工证校验
        if (TextUtils.isEmpty(project.getZsgzDateYj()) &&
                TextUtils.isEmpty(project.getZsgzDateSj())) {
            ToastUtils.showLong(this, "请先填写【施工证】的预计取得时间！");
            return false;
        }
        // Same rule again, applied to the construction permit dates.
        if (TextUtils.isEmpty(project.getZsgzDateSj()) && !TextUtils.isEmpty(project.getZsgzDateYj())
                && project.getZsgzDateYj().compareTo(today) < 0) {
            ToastUtils.showLong(this, "【施工证】的预计取得时间小于当前时间，需要更改！");
            return false;
        }

        // All checks passed; prepareSubmit goes on to open the preview.
        return true;
    }

    /**
     * Called with the fields stored by prepareSubmit. It passes the same "1" and null arguments as
     * the buildOpenProjectBody call in showPdfPreview, so the request matches what the preview was
     * built from.
     */
    private void submitProject(final IPNewOpenProjectData p,
                               final List<IPNewOpenProjectDataDisplay> l,
                               final List<IPNewOpenProjectCargo> c) {
        // When offline it returns without any message, and the preview stays on screen so the user
        // can press submit again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        final MyDialog dialog = MyDialog.showLoading(this, "数据上传中...", false, null);

        AcceptanceApi.submitOpenProject("1", p, l, null, c, new
                StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String content, Object obj) {
                        dialog.dismiss();

                        ToastUtils.showShort(NewOpenDetailActivity.this, "提交成功！");
                        // Makes onBackPressed report RESULT_OK when the user leaves; it stays true
                        // for the rest of this activity's life.
                        submitted = true;

                        // 更新本地记录的上报时间为当天
                        p.setChangeOn(DateUtils3.formatNow("yyyy-MM-dd"));
                        // The local project is saved with changeOn set to today's date as
                        // yyyy-MM-dd, so local data shows the new report date without another
                        // sync.
                        IPNewOpenProjectMgr.getInstance().saveProject(p);

                        // Success returns to detail mode, which also hides the bottom submit
                        // layout.
                        showDetailFragment();
                    }

                    @Override
                    public void onError(String msg, int code, String json) {
                       dialog.dismiss();
                        // Error code 999 offers a full sync through syncProject with sync=true;
                        // the preview stays on screen while syncing, so the user submits again
                        // after it finishes. Any other error just shows the server message.
                        if (code == 999) {
                            CustomDialogHelper.showCustomDialogWithButton
                                    (NewOpenDetailActivity.this, getString(R.string.title),
                                            "提交失败，请重新同步新开盘范围", "同步",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                    MyDialog loadingdialog = MyDialog
                                                            .showLoading(mContext,
                                                                    R.string.text_data_sync, false,
                                                                    null);
                                                    NewOpenDetailActivity.this.syncProject(loadingdialog,
                                                            true);
                                                }
                                            });
                        } else {
                            ToastUtils.showLong(NewOpenDetailActivity.this, msg);
                        }
                    }
                });
    }

    /**
     * Builds the request body text and hands it to DisplayPDFFragment under "bundle_key_params".
     * Then it switches to preview mode: the title icons are hidden so sync and submit cannot start
     * again, and laySubmit becomes visible, which changes what back and the bottom buttons do.
     */
    private void showPdfPreview(
            @NonNull IPNewOpenProjectData p,
            @NonNull List<IPNewOpenProjectDataDisplay> l,
            @NonNull List<IPNewOpenProjectCargo> c) {
        String params = AcceptanceApi.buildOpenProjectBody("1", p, l, null, c);

        // 使用 PDFFragment
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_params", params);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        DisplayPDFFragment preview = new DisplayPDFFragment();
        preview.setArguments(bundle);
        transaction.replace(R.id.fragment, preview);
        transaction.commit();

        // 右上侧按钮
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvSubmitVisibility(View.GONE);

        // 底部提交按钮布局
        findView(R.id.laySubmit).setVisibility(View.VISIBLE);
    }

    private void resetEditRecords(String projectCode) {
        // Clears status on the current user's edit records for this project, except beans whose
        // code appears in the operation record table for the same project.
        String sql = "UPDATE hd_rc_IP_BEAN_EDIT_RECORD SET status = NULL WHERE  " +
                "changed_by=? AND projectCode=? AND beanCode NOT IN (SELECT Bancode FROM " +
                "hd_rc_IP_MOPERATION_RECORD WHERE Projectcode=?)";

        // Values bind to the ? marks in order: user id, project code, then the project code again
        // for the subquery. Keep them aligned with the SQL.
        IPBeanEditRecordInfoMgr.getInstance().dao.executeRaw(sql,
                String.valueOf(UserSession.getUserId()), String.valueOf(projectCode),
                String.valueOf(projectCode));
    }

    @Override
    public void onClick(View v) {
        // Cancel goes back to detail mode without sending anything; submit sends the values from
        // the most recent prepareSubmit.
        int id = v.getId();
        if (id == R.id.btnCancel) {
            showDetailFragment();
        } else if (id == R.id.btnSubmit) {
            submitProject(projectData, displayList, cargoList);
        }
    }

    @Override
    public void onBackPressed() {
        // In preview mode, back returns to the detail view instead of leaving the activity.
        if (!isSubmitLayoutHidden()) {
            // 显示详情页
            showDetailFragment();
            return;
        }

        // RESULT_OK is set only after at least one successful submit; otherwise the result is not
        // set here, so the caller gets the default canceled result.
        if (submitted) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }
}
