/*
 * Shows the check problems recorded for one room (type "1") or for one floor and unit (any other
 * type), fetched by posting a JSON query and listed through ProblemListAdapter. refreshData must
 * run before initData, because initData reads intent extras into fields and then uses views that
 * refreshData finds. Every reload goes through applyUpdateStatus into loadProblems, which parses
 * the reply on a background pool and swaps the rows in on the main thread. Reloads happen at
 * start, on return from the add page, on filter or edit results, on two title-bar buttons, and
 * after a successful sync. Withdraw and commit requests go through HouseProblemSyncUtils; commits
 * report back through onResult.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.model.FilterBean;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.common.SeeLcOrHxImagePointActivity;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutActivity;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutFragment;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.bean.QmHouseCheckNewProblem;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldAddProblemActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldLcHxImageActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseRightViewFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header views and as the SyncResultCallback that
 * HouseProblemSyncUtils.commitProblems reports to.
 */
public class HouseHoldProblemListNewActivity extends VzBaseDrawerLayoutActivity implements View.OnClickListener, HouseProblemSyncUtils.SyncResultCallback {


    /**
     * Request code whose RESULT_OK reply in onActivityResult reloads the list with the current
     * filter flag.
     */
    public static final int REQUEST_EDIT = 1;
    /**
     * Request code whose RESULT_CANCELED reply is matched in onActivityResult and leads to no
     * action.
     */
    public static final int REQUEST_ADD = 100;
    private TextView tvProblemCount;
    private TextView tvCommit;
    private TextView tvBanUnitRoom;
    private TextView tvRecall;
    private ListView listView;
    /**
     * The same list instance is handed to the adapter, so loads clear and refill it in place
     * rather than replacing it.
     */
    private List<QmHouseCheckNewProblem> problemList;
    private ProblemListAdapter adapter;
    private QmHouseCheckProblemMgr problemMgr;
    private MyDialog loadingDialog;
    /**
     * Sign data parsed from the intent by loadVisaData and handed to SignListActivity by the sign
     * button; it stays null if parsing fails.
     */
    ResponseVisaData.VisaData.ItemsBeanList visaItems;

    /**
     * Filled from intent extras in initData; roomId is read only when type is "1", while lcNo and
     * unitNo are read only for other types.
     */
    private String banName,
            unitDesc,
            zfjName,
            type,
            roomId,
            lcNo,
            unitNo,
            zfl,
            allLabel;
    /**
     * Filter choices taken from the filter screen's result; all four are reset to null before each
     * filter result is read.
     */
    private String constructionUnitId;
    private String checkProjectCode;
    private String level;
    private String[] roomCodes = null;
    /**
     * intoTab comes from the intent (default 1) and decides the update status, whether the filter
     * and recall controls show, and the image index passed on; tabColor paints the top bar.
     */
    private int intoTab, tabColor;
    private View topView, allButton;

    /**
     * File name set through setPhotoName; it is used to build the image path when the camera
     * result (request 10008) arrives.
     */
    private String photoName = "";
    /**
     * Set just before opening the add page and consumed by onPageResume, so a return from that
     * page causes a single reload.
     */
    private boolean needRefresh = false;

    /**
     * Becomes true once a filter result is received, and is passed as the argument on every later
     * reload.
     */
    private boolean filterApplied = false;

    /**
     * Inflates the layout and looks up the views that initData and the listeners use later; it
     * also wires the sign button.
     */
    @Override
    protected void refreshData() {
        setContentView(R.layout.activity_house_problem_listnew);

        tvBanUnitRoom = findViewById(R.id.tv_ban_unit_room);
        listView = findViewById(R.id.listview);
        topView = findViewById(R.id.view_view);
        allButton = findViewById(R.id.iv_all);
        tvProblemCount = findViewById(R.id.tvProblemCount);
        tvCommit = findViewById(R.id.tv_commit);
        tvRecall = findViewById(R.id.tv_recall);
        tvCommit.setTag(false);
        bindSignButton();
    }

    @Override
    protected void initData() {
        // Reads the sign items before anything else; a missing or malformed extra leaves visaItems
        // null.
        loadVisaData();
        setDrawerEnabled(false);

        problemMgr = new QmHouseCheckProblemMgr(mContext);
        Intent intent = getIntent();
        banName = intent.getStringExtra("ban_name");
        unitDesc = intent.getStringExtra("unitDesc");
        zfjName = intent.getStringExtra("zfjName");
        type = intent.getStringExtra("type");

        // The "type" extra is required: if it is missing, type is null and this call throws a
        // NullPointerException.
        if (type.equals("1")) {
            roomId = intent.getStringExtra("id");
        } else {
            lcNo = intent.getStringExtra("lcNo");
            unitNo = intent.getStringExtra("unitNo");
        }
        banName = intent.getStringExtra("ban_name");
        zfl = intent.getStringExtra("zfl");

        intoTab = intent.getIntExtra("intoTab", 1);

        // Default 0 is a fully transparent color, so the top bar shows no tint unless a color is
        // passed.
        tabColor = intent.getIntExtra("tabColor", 0);
        allLabel = "全部";

        topView.setBackgroundColor(tabColor);
        tvBanUnitRoom.setText(banName + "-" + unitDesc + "-" + zfjName);
        tvBanUnitRoom.setOnClickListener(this);
        problemList = new ArrayList<QmHouseCheckNewProblem>();

        // The adapter shares problemList, so later clear and addAll calls plus
        // notifyDataSetChanged refresh the rows.
        adapter = new ProblemListAdapter(mContext, problemList, intoTab, null, banName, null);
        listView.setAdapter(adapter);
        // Triggers the first load; filterApplied is still false at this point.
        applyUpdateStatus(filterApplied);
        titleBar.setTitleText(type.equals("1") ? "分户验收" : "装修工作面移交");
        // Only tabs 3, 4 and 5 show the filter entry and give the header a pull-down icon and
        // clickability; every other tab hides both.
        if (intoTab == 3 || intoTab == 4 || intoTab == 5) {
            findViewById(R.id.tv_sift).setVisibility(View.VISIBLE);
            tvBanUnitRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_n, 0);
            tvBanUnitRoom.setClickable(true);
        } else {
            findViewById(R.id.tv_sift).setVisibility(View.GONE);
            tvBanUnitRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvBanUnitRoom.setClickable(false);
        }
    }

    /**
     * Status chosen for the current tab; it starts as ALL and is overwritten by applyUpdateStatus.
     */
    QmHouseCheckProblemMgr.UpdateStatus updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;

    /**
     * Maps the tab to an update status and then reloads: tabs 1, 3, 4 and 5 give ALL, tab 6 gives
     * NO, and any other tab keeps the previous value. It is synchronized on the activity, so two
     * reload requests cannot run this mapping at the same time.
     */
    private synchronized void applyUpdateStatus(boolean showProgress) {

        switch (intoTab) {

            case 1:
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
                break;
            case 3:
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
                break;
            case 4:
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
                break;
            case 5:
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
                break;
            case 6:
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.NO;
                break;
        }

        loadProblems();

    }


    //加载问题的方法
    String emptyText = "";

    /**
     * Shows a loading dialog, builds the request body and URL from type (room id for type "1",
     * floor and unit numbers otherwise), and posts the request asynchronously to the matching
     * problem-list endpoint.
     */
    private void loadProblems() {
        loadingDialog = MyDialog.showLoading(this, "正在加载...", true, null);
        String statusParam, requestUrl;
        if (type.equals("1")) {
            statusParam = C.buildProblemListJson(roomId);
            requestUrl = C.getFhysProblemListUrl();
        } else {
            statusParam = C.buildUnitQueryJson(lcNo, unitNo);
            requestUrl = C.getGzyjProblemListUrl();
        }
        StringCallBack.ResponseListener loadCallback = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object entity) {
                // JSON parsing runs on the heavy thread pool, and only the list swap and labels
                // are posted back to the main thread.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final List<QmHouseCheckNewProblem> problems = new ArrayList<QmHouseCheckNewProblem>();
                            JSONObject responseJson = new JSONObject(response);
                            // When "success" is false, nothing is changed: the old rows and count
                            // label stay as they were.
                            boolean requestSuccess = responseJson.getBoolean("success");
                            if (requestSuccess) {
                                // Expects the reply shaped as data.items and converts each array
                                // element to a QmHouseCheckNewProblem one at a time.
                                JSONArray jsonArray = responseJson.getJSONObject("data").getJSONArray("items");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    QmHouseCheckNewProblem problem = JsonUtil.fromJson(jsonArray.get(i).toString(), QmHouseCheckNewProblem.class);
                                    problems.add(problem);
                                }
                                // The count shown is the number of returned items; for example, 12
                                // items gives the label with 12.
                                final int count = jsonArray.length();
                                UiUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the main thread, so the adapter's backing list
                                        // is only changed on the thread that draws it.
                                        problemList.clear();
                                        problemList.addAll(problems);
                                        adapter.notifyDataSetChanged();
                                        showFilterCount(count);
                                    }
                                }, 0);
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
                // Dismissed as soon as the parse job is queued, so the dialog can close before the
                // new rows appear.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String response, int errorCode, String errorMessage) {
                // On a request error, only the dialog is closed, and the current rows and count
                // remain.
                loadingDialog.dismiss();
            }
        };

        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), requestUrl, statusParam, loadCallback);
    }

    /**
     * True for null or empty text, the literal "null" or "NULL", or any string shorter than five
     * characters; for example, "abcd" gives true and "abcde" gives false.
     */
    private boolean isBlankValue(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value) || "NULL".equals(value) ||
                value.length() < 5;
    }

    /**
     * Writes the count into the result label and shows the recall button only on tab 4.
     */
    private void showFilterCount(int count) {
        tvProblemCount.setText("筛选结果：" + count + "条");
        if (intoTab == 4) {
            tvRecall.setVisibility(View.VISIBLE);
        } else {
            tvRecall.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the result label with no number in it.
     */
    private void resetFilterCount() {
        tvProblemCount.setText("筛选结果：" + "条");
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_floor_pic).setOnClickListener(this);
        findViewById(R.id.tv_goto_add).setOnClickListener(this);

        findViewById(R.id.iv_all).setOnClickListener(this);
        findViewById(R.id.tv_select_all).setOnClickListener(this);

        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.tv_sift).setOnClickListener(this);
        findViewById(R.id.tv_recall).setOnClickListener(this);
        findViewById(R.id.tv_goto_add).setOnClickListener(this);
        // Only the two pending-state labels reload the list; the other recognised labels and any
        // unknown label do nothing here.
        titleBar.setOnRightBtnClickListener(new VzTitleBar.OnRightBtnClickListener() {
            @Override
            public void onRightBtnClick(View v, String name, int leftOrright, int position) {
                if (name.equals("确认") || name.equals("退回") || name.equals("保存")) {
                } else if (name.equals("待处理") || name.equals("待提交")) {
                    applyUpdateStatus(true);
                } else if (name.equals("提交")) {
                }
            }
        });
    }

    /**
     * Supplies the drawer fragment; the drawer is disabled in initData, and onResult calls this
     * fragment's onDrawerOpen after a successful sync.
     */
    @Override
    protected VzBaseDrawerLayoutFragment createFragment() {
        return new HouseRightViewFragment();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPageDestroy() {

    }

    /**
     * Reloads only after a trip to the add page; the flag is cleared on every resume, so later
     * resumes do not reload again.
     */
    @Override
    protected void onPageResume() {
        if (needRefresh) {
            applyUpdateStatus(filterApplied);
        }
        needRefresh = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_floor_pic: {     //点击查看楼层图
                Intent intent = new Intent(mContext, HouseHoldLcHxImageActivity.class);
                intent.putExtra("needLoadProblem",true);
                // The image page index is one less than the tab for tabs above 1; for example, tab
                // 4 gives 3, while tab 1 stays 1.
                intent.putExtra("currentIndex", intoTab > 1 ? intoTab - 1 : intoTab);
                intent.putExtra("zfl", zfl);
                intent.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POINT);
                intent.putExtra("title", "分户验收");
                startActivity(intent);
                break;
            }

            case R.id.tv_goto_add: {     //点击跳转添加问题
                gotoAddProblem();
                break;
            }
        }
    }

    /**
     * 撤回问题
     *
     * @param problems
     */
    private void withdrawProblems(final List<QmHouseCheckProblem> problems) {
        // Sends the problems to the server as an update. On success it splits them into child and
        // parent problems, reinserts the returned records locally under new app ids, and moves
        // their photos to the new ids.
        final MyDialog loadingDialog = MyDialog.showLoading(mContext, "正在撤回问题...", false, null);
        Logger.infoLongWithTag("撤回前", problems.toString());
        HouseProblemSyncUtils.requestProblemUpdate(mContext, problems, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extraData) {
                List<QmHouseCheckProblem> parentProblems = new ArrayList<QmHouseCheckProblem>();
                StringBuilder childAppIds = new StringBuilder();
                //撤回成功，数据列表中移除该条
                for (QmHouseCheckProblem problem : problems) {
                    // A problem with a parent id counts as a child, and its parent id is collected
                    // into a ";"-joined string such as "p1;p2;"; every other problem is treated as
                    // a parent.
                    if (!TextUtils.isEmpty(problem.getParentId())) {
                        childAppIds.append(problem.getParentId()).append(";");
                        continue;
                    }
                    parentProblems.add(problem);
                }
                String arrayChild = childAppIds.toString();
                List<QmHouseCheckProblem> dltParentProblems = new ArrayList<QmHouseCheckProblem>();
                for (QmHouseCheckProblem problem : dltParentProblems) {
                    if (!TextUtils.isEmpty(problem.getParentId()) && arrayChild.contains(problem.getParentId())) {
                        parentProblems.add(problem);
                    }
                }
                dltParentProblems.removeAll(parentProblems);
                adapter.notifyDataSetChanged();
                // Passes the collected parent problems to the manager so their child problems are
                // loaded.
                problemMgr.loadChildProblems(parentProblems);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The count label is set to 0 and the success message is shown before the reply
                // body is parsed.
                showFilterCount(0);
                showMessage("撤回成功");
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // The reply is expected to carry the reinstated records under
                    // data.newDataList.
                    JSONArray responseArray = responseObj.getJSONObject("data").getJSONArray("newDataList");
                    Logger.infoLongWithTag("撤回后得到的数据", responseArray.toString());
                    Gson gson = new Gson();
                    List<QmHouseCheckProblem> problems = new ArrayList<QmHouseCheckProblem>();
                    QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(null);
                    for (int i = 0; i < responseArray.length(); i++) {
                        QmHouseCheckProblem problem = gson.fromJson(responseArray.getJSONObject(i).toString(), QmHouseCheckProblem.class);
                        String newAppId = StringUtils.generateId("");
                        String oldAppId = problem.getAppId();
                        Logger.infoLongWithTag("撤回", "原APPID：" + oldAppId + ", newAppId:" + newAppId);
                        // Photos are looked up only when the returned record has an old app id:
                        // first from the matching withdrawn problem, and from the local photo
                        // store by the old id if that problem's list is null.
                        if (!TextUtils.isEmpty(oldAppId)) {
                            List<QmCheckPhoto> photos = null;
                            for (QmHouseCheckProblem child : parentProblems) {
                                if (oldAppId.equals(child.getAppId())) {
                                    photos = child.getPhotoList();
                                    photos = photos == null ? photoMgr.listByRelDetailId(oldAppId) : photos;
                                    problem.setPhotoList(photos);
                                    break;
                                }
                            }
                            //处理图片新的关联appid
                            if (photos != null) {
                                // Each photo's relation id is rewritten to the new app id and
                                // saved, so the photos stay attached to the reinserted record.
                                for (QmCheckPhoto photo : photos) {
                                    photo.setRel_detailid(newAppId);
                                }
                                photoMgr.saveAll(photos);
                            }
                        }
                        // Every reinserted record gets a fresh app id, zfl "08", the update flag,
                        // and an edit status copied from its current status.
                        problem.setAppId(newAppId);
                        problem.setZfl("08");
                        problem.setUpdate(true);
                        problem.setEditStatus(problem.getStatus());
                        //构建问题关联关系
                        String problemId = problem.getProblemId();
                        String sgdwId = problem.getSgdwid();
                        // The problem id and sgdwid fields are newline-separated lists paired by
                        // position; for example, sgdwid "a\nb" with problem id "1\n2" gives
                        // "a:1;b:2". With no sgdwid the relation is ":" followed by the problem
                        // id, and with neither field no relation is set.
                        String[] problem_arry = TextUtils.split(problemId, "\n");
                        if (!TextUtils.isEmpty(sgdwId)) {
                            StringBuilder relationBuilder = new StringBuilder();
                            String[] sgdw_arry = TextUtils.split(sgdwId, "\n");
                            for (int j = 0; j < sgdw_arry.length; j++) {
                                relationBuilder.append(sgdw_arry[j]).append(":").append(problem_arry[j]);
                                if (j < sgdw_arry.length - 1) {
                                    relationBuilder.append(";");
                                }
                            }
                            problem.setIdRelation(relationBuilder.toString());
                        } else if (!TextUtils.isEmpty(problemId)) {
                            problem.setIdRelation(":" + problemId);
                        }
                        problems.add(problem);
                    }
                    // The local insert happens only when the reply held at least one record.
                    if (problems.size() > 0) {
                        problemMgr.insertProblems(problems);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the dialog and success message have
                    // already been shown by this point.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response, int errorCode, String errorMessage) {
                // On failure the dialog is closed and the raw response text is shown as the
                // message.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showMessage(response);
            }
        });
    }

    /**
     * Opens the image page centred on one problem's position, with the problem itself passed under
     * its class name; needLoadProblem is false because the problem is supplied directly.
     */
    public void openProblemImage(QmHouseCheckProblem problem) {
        Intent intent = new Intent(mContext, HouseHoldLcHxImageActivity.class);
        intent.putExtra("needLoadProblem",false);
        intent.putExtra("currentIndex", intoTab > 1 ? intoTab - 1 : intoTab);
        intent.putExtra("zfl", zfl);
        intent.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POSITION_POINT);
        intent.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POSITION_POINT);
        intent.putExtra("tis", problem.getPosition());
        intent.putExtra(QmHouseCheckProblem.class.getName(), problem);
        intent.putExtra("title","分户验收");
        startActivity(intent);
    }

    //点击新增，跳转到新建问题页面
    private void gotoAddProblem() {
        // Passes only the building name and zfl, and starts the page without a result code, so the
        // reload on return comes from needRefresh in onPageResume.
        Intent problemIntent = new Intent();
        problemIntent.putExtra("ban_name", banName);
        QmUnitInfo unitInfo = new QmUnitInfo();

        problemIntent.putExtra("zfl", zfl);
        problemIntent.setClass(mContext, HouseHoldAddProblemActivity.class);
        needRefresh = true;
        startActivity(problemIntent);
    }

    /**
     * 同步问题
     *
     * @param problems:要更新的问题
     * @param shouldSubmit：是否要提交
     */
    private void submitProblems(String type, List<QmHouseCheckProblem> problems, boolean shouldSubmit) {
        // A null list returns without calling onResult. Otherwise it flags whether any problem has
        // status "6" (draft) and whether any has edit status "-2" (modified).
        if (problems == null) {
            return;
        }
        boolean containDraft = false;
        boolean containModify = false;
        for (QmHouseCheckProblem problem : problems) {
            if ("6".equals(problem.getStatus())) {
                containDraft = true;
            }
            if ("-2".equals(problem.getEditStatus())) {
                containModify = true;
            }
        }

        // A mix of draft and modified problems is rejected through onResult with a failure
        // message, and nothing is sent.
        if (containDraft && containModify) {
            onResult(false, "该房间已录入问题，请先提交问题记录");
            return;
        }
        if (containModify) {
            // 从本地删除第一个状态为 "6" 的问题并移出列表
            int problemIndex = -1;
            for (int i = 0; i < problems.size(); i++) {
                if ("6".equals(problems.get(i).getStatus())) {
                    problemIndex = i;
                    break;
                }
            }
            if (problemIndex >= 0 && problemIndex < problems.size()) {
                problemMgr.deleteById(problems.get(problemIndex).getAppId());
                problems.remove(problemIndex);
            }
        }

        // Hands the remaining problems to the sync helper, which reports back through onResult.
        HouseProblemSyncUtils.commitProblems(mContext, zfl, type, problems, shouldSubmit, this);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //大图
        if (requestCode == 10007) {
            if (data == null) {
                return;
            }
            ArrayList<QmCheckPhoto> oldPhoto = (ArrayList<QmCheckPhoto>) data
                    .getSerializableExtra("photos");

            ArrayList<QmCheckPhoto> deletePhoto = (ArrayList<QmCheckPhoto>) data
                    .getSerializableExtra("deletePhotos");

        } else if (requestCode == 10008) {
            //拍照
            QmCheckPhoto bean = new QmCheckPhoto();
            // The bucket is read from the shared preference key "bunket", defaulting to an empty
            // string.
            bean.setZbucket(SharedPrefsUtils.getValue(mContext
                    .getApplicationContext(), "bunket", ""));
            bean.setImgpath(C.StoragePaths.IMG_DIR + photoName);
            bean.setZobject_name(photoName);
            bean.setAlreadySyncFlag("0");
            bean.setUpload(false);

        } else if (requestCode == 0 && resultCode == 0) {
            if (data == null) {
                return;
            }
            int type = data.getIntExtra("selectType", -1);
            if (type == 6) {
                //问题退回操作
                SelectItem selectItem = (SelectItem) data.getSerializableExtra
                        ("turnbackMessage");

            }

        } else if (requestCode == 10 && resultCode == RESULT_OK) {/**筛选回调*/
            // Marks the filter as applied and resets all four criteria before reading the bean, so
            // choices from an earlier filter do not carry over.
            filterApplied = true;
            roomCodes = null;
            checkProjectCode = null;
            constructionUnitId = null;
            level = null;
            if (data != null) {
                FilterBean bean = (FilterBean) data
                        .getSerializableExtra("bean");
                // Each chosen criterion adds its label followed by "/", and the last slash is
                // removed when the header text is set.
                StringBuilder builder = new StringBuilder();
                if (bean != null && bean.getListQmRoom() != null
                        && !bean.getListQmRoom().isEmpty()) {
                    roomCodes = new String[bean.getListQmRoom().size()];
                    for (int j = 0; j < bean.getListQmRoom().size(); j++) {
                        builder.append(bean.getListQmRoom().get(j).getZfjName() + "/");
                        // Room codes are stored in the same order as the room names in the label.
                        roomCodes[j] = bean.getListQmRoom().get(j).getZfjNo();
                    }

                }

                if (bean != null && bean.getQmProjectclassifyInfo() != null) {
                    builder.append(bean.getQmProjectclassifyInfo()
                            .getProjectclassifydesc() + "/");
                }

                if (bean != null && bean.getQmCheckProjectInfo() != null) {
                    builder.append(bean.getQmCheckProjectInfo()
                            .getCheckProjectdesc() + "/");
                    checkProjectCode = bean.getQmCheckProjectInfo().getCheckProjectcode();
                }
                if (bean != null && bean.getQmConstructionUnitInfos() != null
                        && !bean.getQmConstructionUnitInfos().isEmpty()
                        && bean.getQmConstructionUnitInfos().size() > 0) {
                    // Only the first construction unit in the list is used for both the label and
                    // the id.
                    builder.append(bean.getQmConstructionUnitInfos().get(0)
                            .getConstructionUnitQc() + "/");
                    constructionUnitId = bean.getQmConstructionUnitInfos().get(0).getConstructionUnitId();
                }

                if (bean != null && bean.getLevel() != null) {
                    // Level "01" and level "02" each map to their own label, and any other value
                    // maps to the all-categories label; the raw level code is kept as-is.
                    String label = bean.getLevel().equals("01") ? "重大" : bean
                            .getLevel().equals("02") ? "一般" : "全部分类";
                    builder.append(label + "/");
                    level = bean.getLevel();
                }
                // A bean with no criteria at all shows the all-projects text and leaves every
                // criterion null.
                if (bean != null
                        && (bean.getListQmRoom() == null || bean.getListQmRoom().isEmpty())
                        && bean.getQmProjectclassifyInfo() == null
                        && bean.getQmCheckProjectInfo() == null
                        && (bean.getQmConstructionUnitInfos() == null || bean
                        .getQmConstructionUnitInfos().isEmpty())
                        && bean.getLevel() == null) {
                    tvBanUnitRoom.setText(getString(R.string.zxgzm_project_all));
                    roomCodes = null;
                    checkProjectCode = null;
                    constructionUnitId = null;
                    level = null;
                } else {
                    tvBanUnitRoom.setText(builder.toString().substring(0,
                            builder.toString().length() - 1));
                }
                // After a filter result the header loses its pull-down icon and can no longer be
                // clicked.
                tvBanUnitRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvBanUnitRoom.setClickable(false);
            } else {
                roomCodes = null;
                checkProjectCode = null;
                constructionUnitId = null;
                level = null;
            }

            // In filtered mode the floor-picture entry is hidden and the options entry is shown.
            findViewById(R.id.tv_floor_pic).setVisibility(View.GONE);
            findViewById(R.id.tv_options).setVisibility(View.VISIBLE);

            // Reloads with filterApplied now true.
            applyUpdateStatus(filterApplied);
        } else if (requestCode == REQUEST_ADD && resultCode == RESULT_CANCELED) {
        } else if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            applyUpdateStatus(filterApplied);
        }
    }

    /**
     * Lets other code record the camera file name before the request 10008 result builds its photo
     * record.
     */
    public void setPhotoName(String photoName) {
        this.photoName = photoName;

    }


    @Override
    public void onResult(final boolean successful, final String msg) {
        UiUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (successful) {
                    String tips = buildErrorMessage(intoTab, msg);
                    if (tips.length() > 6) {
                        ToastUtils.showLong(mContext, tips);
                    }
                    applyUpdateStatus(filterApplied);
                    fragment.onDrawerOpen();
                } else {
                    ToastUtils.showLong(mContext, msg);
                }
            }
        }, 0);
    }

    /**
     * Splits msg on "-"; with at least two parts, tabs 1, 3, 4 and 5 show a dialog quoting the
     * second part and return msg unchanged. Other tabs return the upload-success string, as does
     * any exception, such as a null msg. For example, "ok-3" on tab 4 shows a dialog with 3 and
     * returns "ok-3", which at four characters triggers no toast.
     */
    public String buildErrorMessage(int intoTab, String msg) {
        String detailMessage = "";
        try {
            String[] messageValues = msg.split("-");
            if (messageValues.length >= 2) {
                switch (intoTab) {
                    case 1:
                        CustomDialogHelper.showMessageDialog(mContext, "温馨提示", String.format("%s条问题已经被修改\n已和服务器同步！", messageValues[1]));
                        break;
                    case 3:
                        CustomDialogHelper.showMessageDialog(mContext, "温馨提示", String.format("%s条问题已经被确\n请同步更新数据！", messageValues[1]));
                        break;
                    case 4:
                        CustomDialogHelper.showMessageDialog(mContext, "温馨提示", String.format("%s条问题已经被整改\n请同步更新数据！", messageValues[1]));
                        break;
                    case 5:
                        CustomDialogHelper.showMessageDialog(mContext, "温馨提示", String.format("%s条问题已经被复查，请同步更新数据！", messageValues[1]));
                        break;
                    default:
                        detailMessage = mContext.getString(R.string.upload_success);
                        break;
                }
            }
        } catch (Exception e) {
            detailMessage = mContext.getString(R.string.upload_success);
        }
        return TextUtils.isEmpty(detailMessage) ? msg : detailMessage;
    }

    /**
     * Parses the sign items from the JSON extra under SignListActivity.SELECT_ITEM_KEY; any
     * exception is swallowed, leaving the previous value.
     */
    public void loadVisaData() {
        try {
            ResponseVisaData.VisaData.ItemsBeanList signItems = JsonUtil.fromJson(getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY), ResponseVisaData.VisaData.ItemsBeanList.class);
            this.visaItems = signItems;
        } catch (Exception e) {

        }
    }

    /**
     * The sign page uses index 9 of AddSignActivity.SIGN_TYPE_CODES for type "1" and index 10
     * otherwise; type is read when the button is clicked, after initData has set it.
     */
    private void bindSignButton() {
        try {
            findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = type.equals("1") ? 9 : 10;
                    SignListActivity.startWithItems(HouseHoldProblemListNewActivity.this, AddSignActivity.SIGN_TYPE_CODES[index], visaItems);
                }
            });
        } catch (Exception e) {

        }
    }
}
