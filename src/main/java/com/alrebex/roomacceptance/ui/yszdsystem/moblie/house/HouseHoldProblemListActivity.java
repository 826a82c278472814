/*
 * Shows one room's household-acceptance problems for a single status tab and lets the user select,
 * submit or withdraw them. initData reads the check entry, unit, room and tab settings from the
 * launching Intent and builds ProblemListAdapter over the shared problemList. loadProblems then
 * picks status codes for the tab, queries and filters on a pool thread, sorts, and posts the
 * result to the main thread, where refreshActionButtons redraws the commit/recall bar and count.
 * The filter screen (request 10) fills the filter fields and sets filterApplied, which switches
 * loadProblems from a per-room query to searchProblems. Submits report back through onResult and
 * reload the list; withdrawals remove items locally and store the server's new copies with their
 * photos re-linked.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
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
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.ProblemListAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseRightViewFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.TabSelectBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.TabSelectContentBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseLoadDbUtils;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolPopup;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 分户验收问题列表
 */
public class HouseHoldProblemListActivity extends VzBaseDrawerLayoutActivity implements View.OnClickListener, HouseProblemSyncUtils.SyncResultCallback {
    /**
     * Request code whose cancelled result onActivityResult ignores, so returning from an edit that
     * was cancelled does not reload the list.
     */
    public static final int REQUEST_PROBLEM_EDIT = 100;
    /**
     * Used when the Intent has no "intoTab" extra; value 1 selects the widest status set in
     * loadProblems.
     */
    public static final int DEFAULT_TAB = 1;

    private ListView listView;
    /**
     * The same instance is handed to ProblemListAdapter, so it is cleared and refilled in place,
     * never reassigned, and it is only changed on the main thread.
     */
    private List<QmHouseCheckProblem> problemList;
    /**
     * tvCommit's tag holds a Boolean "all selected" flag that the select-all handler unboxes, so
     * it must always be set before the first click.
     */
    private TextView tvCommit, tvRecall, tvBanUnitRoom, tvProblemCount;

    //统计类型, 由上一个页面传入 (intoTab)
    private int tabType;
    //标签文字, 含数量占位符
    private String tabText;
    /**
     * Colour int from the Intent (0 when absent), applied to both the tab bar background and the
     * tab label text.
     */
    private int tabColor;

    /**
     * Replaced when the user picks another room from the header popup; the unfiltered query uses
     * its zfjNo.
     */
    private QmRoom room;  //上一个页面传递过来
    private QmUnitInfo unitInfo;   //上一个页面传递过来

    /**
     * Its background toggles between the selected and unselected choice drawables to mirror the
     * all-selected state.
     */
    private View selectAllView;
    private View tabBarView;
    private TextView tvTab;

    private QmHouseCheckProblemMgr problemMgr;
    private ProblemListAdapter problemAdapter;
    private CheckEntryInfo checkEntryInfo;
    private String banName;
    private String zflCode;
    /**
     * Stays null unless the filter screen returns rooms; a null value leaves searchProblems
     * without a room restriction.
     */
    private String[] roomNos = null;    //选择的房间编号
    private String checkProjectCode; //当前选择检查项目的编码
    /**
     * In tab 3 a non-null but empty value triggers an extra step that keeps only problems whose
     * construction-unit name contains "其他".
     */
    private String constructionUnitId;   //施工单位ID
    private String level;   //严重程度
    private String position; //部位
    private String startTime; //时间开始
    private String endTime; //时间结束

    @Override
    protected void refreshData() {
        // initData and initListeners use the views bound here, so this binding has to happen
        // first.
        setContentView(R.layout.activity_house_problem_list);

        tvBanUnitRoom = (TextView) findViewById(R.id.tv_ban_unit_room);
        listView = (ListView) findViewById(R.id.listview);
        tabBarView = findViewById(R.id.view_view);
        selectAllView = findViewById(R.id.iv_all);
        tvTab = (TextView) findViewById(R.id.tv_tab);
        tvProblemCount = (TextView) findViewById(R.id.tvProblemCount);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvRecall = (TextView) findViewById(R.id.tv_recall);
        // Seeds the Boolean tag so the cast in the select-all click handler never unboxes null.
        tvCommit.setTag(false);
    }

    @Override
    protected void initData() {
        // The drawer is opened from code instead, through toggleDrawer in the title bar handler.
        setDrawerEnabled(false);
        problemMgr = new QmHouseCheckProblemMgr(mContext);
        Intent intent = getIntent();
        checkEntryInfo = (CheckEntryInfo) intent.getSerializableExtra(CheckEntryInfo.class.getName());
        // Without the check entry no query can be built, so the screen closes; the return skips
        // the rest of setup.
        if (checkEntryInfo == null) {
            finish();
            return;
        }
        banName = intent.getStringExtra("ban_name");
        unitInfo = (QmUnitInfo) intent.getSerializableExtra(QmUnitInfo.class.getName());
        banName = intent.getStringExtra("ban_name");
        // room and unitInfo are dereferenced right after with no null check, so the caller must
        // pass both extras.
        room = (QmRoom) intent.getSerializableExtra("room");
        // Missing project and ban codes are filled from the check entry and the unit, so the room
        // carries them into later intents and queries.
        if (TextUtils.isEmpty(room.getProjectCode())) {
            room.setProjectCode(checkEntryInfo.getProjectCode());
        }

        if (TextUtils.isEmpty(room.getBanCode())) {
            room.setBanCode(unitInfo.getBanCode());
        }
        zflCode = intent.getStringExtra("zfl");
        tabType = intent.getIntExtra("intoTab", DEFAULT_TAB);
        tabColor = intent.getIntExtra("tabColor", 0);
        tabText = intent.getStringExtra("tabText");
        tabBarView.setBackgroundColor(tabColor);
        tvTab.setTextColor(tabColor);
        // tabText must be a format string with one placeholder; for example "Pending(%d)" is first
        // shown as "Pending(0)", and a missing extra makes String.format throw.
        tvTab.setText(String.format(tabText, 0));
        // Header reads "ban-unit-room", for example "B1-Unit 2-101".
        tvBanUnitRoom.setText(banName + "-" + unitInfo.getUnitDesc() + "-" + room.getZfjName());
        tvBanUnitRoom.setOnClickListener(this);

        problemList = new ArrayList<>();
        // The adapter gets the shared list plus the tab type, unit, ban name and room it needs for
        // its rows.
        problemAdapter = new ProblemListAdapter(mContext, problemList, tabType, unitInfo, banName, room);
        problemAdapter.setCheckEntryInfo(checkEntryInfo);
        listView.setAdapter(problemAdapter);
        // filterApplied is still false here, so the first load queries only the current room.
        loadProblems(filterApplied);
        titleBar.setTitleText("分户验收");
        ((HouseRightViewFragment) fragment).setFilter(zflCode, checkEntryInfo.getProjectCode(), unitInfo.getUnitCode());
        // Tabs 3, 4 and 5 show the filter button and turn the header into a room-picker dropdown;
        // every other tab hides the button and leaves the header inert.
        if (tabType == 3 || tabType == 4 || tabType == 5) {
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
     * Set by loadProblems and also passed to the filter screen and the room popup query, so those
     * see the statuses of the most recent load.
     */
    int[] statusFilter = null;
    QmHouseCheckProblemMgr.UpdateStatus updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;

    /**
     * synchronized only covers choosing the status fields; the query itself runs later on a pool
     * thread and may overlap another load.
     */
    private synchronized void loadProblems(boolean filterApplied) {
        // 按统计类型确定要查询的问题状态
        switch (tabType) {
            // Tab 1 takes the widest set of status codes, and tab 6 is the one tab that asks for
            // problems with UpdateStatus.NO.
            case 1:
                statusFilter = new int[]{-2, 0, 2, 3, 6, 7, 8};
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
                break;
            case 3:
                statusFilter = new int[]{0};
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
                break;
            case 4:
                statusFilter = new int[]{2, 7};
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
                break;
            case 5:
                statusFilter = new int[]{3};
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
                break;
            case 6:
                statusFilter = new int[]{4, 6};
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.NO;
                break;
            default:
                // The default case leaves updateStatus at whatever the previous load set.
                statusFilter = new int[]{-1};
                break;
        }
        // The runnable reads room, zflCode and the filter fields when it runs, not when it is
        // queued.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                // Results are gathered in a local list and handed over on the main thread, so the
                // adapter's list is never touched from this worker.
                final List<QmHouseCheckProblem> tempProblems = new ArrayList<>();
                List<QmHouseCheckProblem> problemBos;
                if (filterApplied) {
                    // Searches the whole unit with the saved filter criteria, so rows can come
                    // from several rooms.
                    problemBos = problemMgr.searchProblems(zflCode, statusFilter, updateStatus,
                            unitInfo.getUnitCode(), roomNos, checkProjectCode, constructionUnitId, level, position, startTime, endTime);

                    // Tab 1 rule: status "8" rows stay only if updated and sourced "YSZD"; any
                    // other row stays only if not updated. For example, a status "2" row with
                    // update true is dropped.
                    if (tabType == 1) {
                        for (QmHouseCheckProblem problemBo : problemBos) {
                            if ("8".equals(problemBo.getStatus())) {
                                String reviewFrom = problemBo.getSourceCode();
                                if (problemBo.isUpdate() && "YSZD".equals(reviewFrom)) {
                                    tempProblems.add(problemBo);
                                }

                            } else {
                                if (!problemBo.isUpdate()) {
                                    tempProblems.add(problemBo);
                                }
                            }
                        }
                    } else if (tabType == 3) {
                        for (QmHouseCheckProblem problemBo : problemBos) {
                            if ("8".equals(problemBo.getStatus())) {
                                String reviewFrom = problemBo.getSourceCode();
                                if (problemBo.isUpdate() && "FHYS".equals(reviewFrom)) {
                                    tempProblems.add(problemBo);
                                }

                            } else {
                                tempProblems.add(problemBo);
                            }
                        }
                        // Example: with an empty construction-unit ID and names "A" and "其他单位",
                        // only the second problem remains.
                        if (constructionUnitId != null && TextUtils.isEmpty(constructionUnitId)) {
                            List<QmHouseCheckProblem> otherLabelProblem = new ArrayList<QmHouseCheckProblem>();
                            for (QmHouseCheckProblem qmHouseCheckProblem : tempProblems) {
                                if (!TextUtils.isEmpty(qmHouseCheckProblem.getSgdwName()) && qmHouseCheckProblem.getSgdwName().contains("其他")) {
                                    otherLabelProblem.add(qmHouseCheckProblem);
                                }
                            }
                            tempProblems.clear();
                            tempProblems.addAll(otherLabelProblem);
                        }

                    } else {
                        // Other tabs keep the query result unchanged.
                        tempProblems.addAll(problemBos);
                    }

                    // An empty filtered result raises a toast; the list is still replaced, so it
                    // shows empty.
                    if (tempProblems.size() < 1) {
                        ToastUtils.showShort(mContext, getResources().getString(R.string.zxgzm_filter_null));
                    }
                } else {
                    // 无筛选条件查询
                    problemBos = problemMgr.queryWithPhotos(room.getZfjNo(), zflCode, statusFilter, updateStatus);
                    // Same tab 1 and tab 3 rules as the filtered branch, without the
                    // construction-unit step.
                    if (tabType == 1) {
                        for (QmHouseCheckProblem problemBo : problemBos) {
                            if ("8".equals(problemBo.getStatus())) {
                                String reviewFrom = problemBo.getSourceCode();
                                if (problemBo.isUpdate() && "YSZD".equals(reviewFrom)) {
                                    tempProblems.add(problemBo);
                                }
                            } else {
                                if (!problemBo.isUpdate()) {
                                    tempProblems.add(problemBo);
                                }
                            }
                        }
                    } else if (tabType == 3) {
                        for (QmHouseCheckProblem problemBo : problemBos) {
                            if ("8".equals(problemBo.getStatus())) {
                                String reviewFrom = problemBo.getSourceCode();
                                if (problemBo.isUpdate() && "FHYS".equals(reviewFrom)) {
                                    tempProblems.add(problemBo);
                                }

                            } else {
                                tempProblems.add(problemBo);
                            }
                        }
                    } else {
                        tempProblems.addAll(problemBos);
                    }
                }
                // Tab 1 orders by sortNumber ascending, then within groups 2 and 5 by newest
                // register time, within 3 and 4 by oldest. Tab 6 goes newest first, tabs 4 and 5
                // by check date ascending, tab 3 by register time ascending; others keep query
                // order because Collections.sort is stable.
                Collections.sort(tempProblems, new Comparator<QmHouseCheckProblem>() {
                    @Override
                    public int compare(QmHouseCheckProblem bo, QmHouseCheckProblem bo2) {
                        // Any exception, such as a null time string, makes that pair compare as
                        // equal instead of aborting the sort.
                        try {
                            switch (tabType) {
                                case 1:
                                    // Example: sortNumbers 3 and 2 return 1, so the problem with 2
                                    // comes first.
                                    if (bo.getSortNumber() != bo2.getSortNumber()) {
                                        return bo.getSortNumber() <= bo2.getSortNumber() ? -1 : 1;
                                    }
                                    if (bo.getSortNumber() == 2) {
                                        return bo2.getRegisterTime().compareTo(bo.getRegisterTime());
                                    }
                                    if (bo.getSortNumber() == 3) {
                                        return bo.getRegisterTime().compareTo(bo2.getRegisterTime());
                                    }
                                    if (bo.getSortNumber() == 4) {
                                        return bo.getRegisterTime().compareTo(bo2.getRegisterTime());
                                    }
                                    if (bo.getSortNumber() == 5) {
                                        // Group 5 falls back to check date whenever either problem
                                        // lacks a register time.
                                        if (!TextUtils.isEmpty(bo.getRegisterTime()) && !TextUtils.isEmpty(bo2.getRegisterTime())) {
                                            return bo2.getRegisterTime().compareTo(bo.getRegisterTime());
                                        } else {
                                            return bo.getCheckDate().compareTo(bo2.getCheckDate());
                                        }

                                    }
                                    break;
                                case 6:
                                    if (!TextUtils.isEmpty(bo.getRegisterTime()) && !TextUtils.isEmpty(bo2.getRegisterTime())) {
                                        return bo2.getRegisterTime().compareTo(bo.getRegisterTime());
                                    } else {
                                        return bo.getCheckDate().compareTo(bo2.getCheckDate());
                                    }
                                case 3:

                                    break;
                                case 4:
                                case 5:
                                    // A missing check date on either side counts as equal, leaving
                                    // that pair in its current relative order.
                                    if (TextUtils.isEmpty(bo.getCheckDate()) || TextUtils.isEmpty(bo2.getCheckDate())) {
                                        return 0;
                                    }
                                    return bo.getCheckDate().compareTo(bo2.getCheckDate());
                                default:
                                    return 0;

                            }
                            // Reached by tab 3 and by tab 1 groups other than 2 to 5, which sort
                            // by register time ascending.
                            return bo.getRegisterTime().compareTo(bo2.getRegisterTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
                if (tabType == 5) {


                    for (QmHouseCheckProblem data : tempProblems) {
                        if (isInvalidCode(data.getSgdwid())) {
                            isInvalidCode("");
                        }

                    }

                    // Tab 5 is re-sorted by sourceCode in reverse; for example "YSZD" comes before
                    // "FHYS". The stable sort keeps the check-date order inside each source.
                    Collections.sort(tempProblems, Collections.reverseOrder(new Comparator<QmHouseCheckProblem>() {
                        @Override
                        public int compare(QmHouseCheckProblem lhs, QmHouseCheckProblem rhs) {

                            return lhs.getSourceCode().compareTo(rhs.getSourceCode());
                        }
                    }));
                }

                // Tab 6: the last status "6" problem in the list is dropped when the database
                // holds more than one updated problem for this room and category. For example, a
                // count of 2 removes it and a count of 1 keeps it.
                if (tabType == 6) {
                    QmHouseCheckProblem prP = null;
                    for (QmHouseCheckProblem data : tempProblems) {
                        if (data.getStatus().equals("6")) {
                            prP = data;
                        }
                    }
                    if (prP != null && problemMgr.countByZfjZflUpdate(room.getZfjNo(), zflCode, QmHouseCheckProblemMgr.UpdateStatus.YES) > 1) {
                        tempProblems.remove(prP);
                    }
                }

                // Swaps the content on the main thread, then refreshes buttons and count from the
                // new list.
                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        problemList.clear();
                        problemList.addAll(tempProblems);
                        refreshActionButtons();
                    }
                }, 0);
            }
        });
    }

    /**
     * 验证sgdwid合法性
     */
    private boolean isInvalidCode(String sgdwid) {
        // True for empty text, the literal "null" or "NULL", or fewer than 5 characters; for
        // example "1234" is invalid and "12345" is valid.
        return TextUtils.isEmpty(sgdwid) || "null".equals(sgdwid) || "NULL".equals(sgdwid) || sgdwid.length() < 5;
    }

    /**
     * Set before opening the add-problem screen; onPageResume reloads once and then clears it.
     */
    private boolean reloadOnResume = false;

    /**
     * counts[1] is the number shown on the buttons; when it is positive and equals counts[0],
     * select-all shows checked. Example: {3,3} gives "提交(3)" on red with everything selected;
     * {3,0} gives grey "提交" that cannot be clicked.
     */
    private void refreshActionButtons() {
        // Recall is offered only on tab 4.
        if (tabType == 4) {
            tvRecall.setVisibility(View.VISIBLE);
        } else {
            tvRecall.setVisibility(View.GONE);
        }
        // Filtered results can span rooms, so rows show their room number after a filter.
        problemAdapter.setShowRoomNumber(filterApplied);
        com.alrebex.roomacceptance.util.Logger.errorLong("======================" + JSONObject.toJSONString(problemList));
        // Restores the scroll position the adapter recorded.
        listView.setSelection(problemAdapter.getCurrentPosition());

        int[] counts = problemAdapter.updateSelectionCounts();
        // Keeps the select-all tag in step with the counts so the next tap toggles the right way.
        tvCommit.setTag(counts[0] == counts[1] && counts[1] > 0);
        selectAllView.setBackgroundResource(counts[0] == counts[1] && counts[1] > 0 ? R.drawable.common_choice_s : R.drawable.common_choice_n);
        tvCommit.setText(counts[1] > 0 ? "提交(" + counts[1] + ")" : "提交");
        tvRecall.setText(counts[1] > 0 ? "撤回(" + counts[1] + ")" : "撤回");
        tvCommit.setBackgroundResource(counts[1] > 0 ? R.color.red : R.color.gray_999999);
        tvRecall.setBackgroundResource(counts[1] > 0 ? R.color.red : R.color.gray_999999);
        if (counts[1] < 1) {
            tvCommit.setClickable(false);
            tvRecall.setClickable(false);
        } else {
            tvCommit.setClickable(true);
            tvRecall.setClickable(false);
        }
        // The count label depends on problemList, so it is refreshed last.
        refreshProblemCount();
    }

    @Override
    protected void onPageResume() {
        if (reloadOnResume) {
            loadProblems(filterApplied);
        }
        reloadOnResume = false;
    }

    /**
     * Tabs 3 to 5 show "筛选结果:N条" with N in red; the span starts at 5 because "筛选结果:" is five
     * characters. For example, 12 results colour characters 5 to 7. Other tabs and a missing unit
     * show nothing.
     */
    private void refreshProblemCount() {
        if (unitInfo == null) {
            tvProblemCount.setText("");
            return;
        }
        if (tabType != 3 && tabType != 4 && tabType != 5) {
            tvProblemCount.setText("");
        } else {
            String txt = String.format("筛选结果:%s条", problemList.size());
            SpannableString spannableString = new SpannableString(txt);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(redSpan, 5, 5 + String.valueOf(problemList.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvProblemCount.setText(spannableString);
        }

    }

    @Override
    protected void initListeners() {
        // 返回
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_floor_pic).setOnClickListener(this);
        // 全选
        findViewById(R.id.iv_all).setOnClickListener(this);
        findViewById(R.id.tv_select_all).setOnClickListener(this);
        // 提交
        findViewById(R.id.tv_commit).setOnClickListener(this);
        // 筛选
        findViewById(R.id.tv_sift).setOnClickListener(this);
        // 撤回
        findViewById(R.id.tv_recall).setOnClickListener(this);


        // The ll3 block is hidden for tabs 0, 2, 5 and 6 and shown for the rest.
        View ll3 = findViewById(R.id.ll3);
        if (ll3 != null) {
            ll3.setVisibility(tabType == 0 || tabType == 6 || tabType == 2 || tabType == 5 ? View.GONE : View.VISIBLE);
        }
        // 去新增问题
        findViewById(R.id.tv_goto_add).setVisibility(View.GONE);

        // Dispatches by button title: "保存" saves through the adapter, "待处理"/"待提交" refresh the
        // drawer filter and open it, and "提交" submits the checked problems. Tab 3 submits with
        // isYSZD set.
        titleBar.setOnRightBtnClickListener(new VzTitleBar.OnRightBtnClickListener() {
            @Override
            public void onRightBtnClick(View view, String title, int color, int index) {
                if (title.equals("确认") || title.equals("退回")) {
                    // 确认/退回在此不处理
                } else if (title.equals("保存")) {
                    problemAdapter.saveProblems();
                } else if (title.equals("待处理") || title.equals("待提交")) {
                    ((HouseRightViewFragment) getFragment()).setFilter(zflCode, checkEntryInfo.getProjectCode(), unitInfo.getUnitCode());
                    toggleDrawer(true);
                } else if (title.equals("提交")) {
                    boolean isYSZD = tabType == 3;
                    submitProblems(UserSession.getUserId(mContext), problemAdapter.collectCheckedProblems(), isYSZD);
                }
            }
        });
        // 选择变化回调
        problemAdapter.setSelectionListener(new ProblemListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int[] counts) {
                tvCommit.setTag(counts[0] == counts[1] && counts[1] > 0);
                selectAllView.setBackgroundResource(counts[0] == counts[1] && counts[1] > 0 ? R.drawable.common_choice_s : R.drawable.common_choice_n);
                tvCommit.setText(counts[1] > 0 ? "提交(" + counts[1] + ")" : "提交");
                tvRecall.setText(counts[1] > 0 ? "撤回(" + counts[1] + ")" : "撤回");

                tvCommit.setBackgroundResource(counts[1] > 0 ? R.color.red : R.color.gray_999999);
                tvRecall.setBackgroundResource(counts[1] > 0 ? R.color.red : R.color.gray_999999);
                if (counts[1] < 1) {
                    tvCommit.setClickable(false);
                    tvRecall.setClickable(false);
                } else {
                    tvCommit.setClickable(true);
                    tvRecall.setClickable(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (tabType == 3) {
            if (problemAdapter.saveProblems()) {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_sift: {
                // 筛选
                Intent rectify = new Intent(mContext, HouseHoldFilterSelectActivity.class);
                rectify.putExtra("zUnitNo", unitInfo.getUnitCode());
                rectify.putExtra("banCode", unitInfo.getBanCode());
                rectify.putExtra("zFjNo", room.getZfjNo());
                rectify.putExtra("inStatus", statusFilter);
                rectify.putExtra("problemUpdateStatus", updateStatus);
                rectify.putExtra("banName", banName);
                rectify.putExtra("unitName", unitInfo.getUnitDesc());
                rectify.putExtra("acceptanceId", checkEntryInfo.getId());
                rectify.putExtra("checkEntryInfo", checkEntryInfo);
                // Distinct positions in list order; for example positions A, B, A give [A, B].
                ArrayList<String> positionArrayList = new ArrayList<>();
                if (problemList != null && problemList.size() > 0) {
                    for (QmHouseCheckProblem problem : problemList) {
                        if (!positionArrayList.contains(problem.getPosition())) {
                            positionArrayList.add(problem.getPosition());
                        }
                    }
                }
                rectify.putStringArrayListExtra("positionList", positionArrayList);
                startActivityForResult(rectify, 10);
            }
            break;
            //楼层图
            case R.id.tv_floor_pic:
                Intent lc = new Intent(mContext, HouseHoldLcHxImageActivity.class);
                lc.putExtra("needLoadProblem", true);
                // Tab types above 1 shift down by one: 3 becomes 2 and 6 becomes 5, while 0 and 1
                // pass unchanged.
                lc.putExtra("currentIndex", tabType > 1 ? tabType - 1 : tabType);
                lc.putExtra(QmUnitInfo.class.getName(), unitInfo);
                lc.putExtra(QmRoom.class.getName(), room);
                lc.putExtra("zfl", zflCode);
                lc.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POINT);
                lc.putExtra("tis", String.format("  %s -%s楼 -%s房", unitInfo.getUnitDesc(), room.getZlc(), room.getZfjName()));
                lc.putExtra("title", "分户验收");
                startActivity(lc);
                break;
            case R.id.iv_back:
                // Same rule as onBackPressed: tab 3 leaves only after a successful save.
                if (tabType == 3) {
                    if (problemAdapter.saveProblems()) {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.iv_all:
            case R.id.tv_select_all:
                // Inverts the stored all-selected flag; the adapter applies it and returns the new
                // counts.
                boolean select = !(boolean) tvCommit.getTag();
                int[] counts = problemAdapter.selectAll(select);
                // Records the requested state so the next tap toggles the other way.
                tvCommit.setTag(select);
                selectAllView.setBackgroundResource(counts[0] == counts[1] && counts[1] > 0 ? R.drawable.common_choice_s : R.drawable.common_choice_n);
                tvCommit.setText(counts[1] > 0 ? "提交(" + counts[1] + ")" : "提交");
                tvRecall.setText(counts[1] > 0 ? "撤回(" + counts[1] + ")" : "撤回");
                tvCommit.setBackgroundResource(counts[1] > 0 ? R.color.red : R.color.gray_999999);
                tvRecall.setBackgroundResource(counts[1] > 0 ? R.color.red : R.color.gray_999999);
                if (counts[1] < 1) {
                    tvCommit.setClickable(false);
                    tvRecall.setClickable(false);
                } else {
                    tvCommit.setClickable(true);
                    tvRecall.setClickable(true);
                }
                break;
            case R.id.tv_commit:
            case R.id.tv_goto:
                com.alrebex.roomacceptance.util.Logger.errorLong("=======================================tv_goto");
                // Tab 3 submits with isYSZD set; the other tabs submit without it.
                boolean isYSZD = tabType == 3;
                submitProblems(UserSession.getUserId(mContext), problemAdapter.collectCheckedProblems(), isYSZD);

                break;
            case R.id.tv_recall:
                // Only the adapter's selected problems are sent for withdrawal.
                withdrawProblems(problemAdapter.getSelectedProblems());
                break;
            case R.id.tv_save:
                problemAdapter.saveProblems();
                break;
            case R.id.tv_ban_unit_room: {
                // Popup width is 70% of the screen, with height fitting its content.
                final ToolPopup popup = new ToolPopup(mContext, (int) (UiUtils.getScreenWidth(mContext) * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
                final List<SelectItem> selectItems = new ArrayList<>();
                // Rooms are gathered per tab with the current status filter, so only rooms
                // matching the loaded statuses are offered.
                List<TabSelectBean> tabSelectBeans = HouseLoadDbUtils.queryTabSelectBeans(mContext, unitInfo.getUnitCode(), statusFilter, updateStatus);
                // 合并各个tab的childs并去重
                List<TabSelectContentBean> tabSelectContentBeans = new ArrayList<>();
                // Children of all tabs are merged; contains relies on TabSelectContentBean
                // equality to drop duplicates.
                for (TabSelectBean tabSelectBean : tabSelectBeans) {
                    List<TabSelectContentBean> childs = tabSelectBean.getChilds();
                    for (TabSelectContentBean child : childs) {
                        if (!tabSelectContentBeans.contains(child)) {
                            tabSelectContentBeans.add(child);
                        }
                    }
                }
                for (TabSelectContentBean contentBean : tabSelectContentBeans) {
                    String strDesc = contentBean.getName();
                    // The content bean's object, as text, serves as the room number for the later
                    // lookup.
                    String strCode = contentBean.getObj().toString();
                    selectItems.add(new SelectItem(strDesc, strCode));
                }
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_s, 0);
                popup.setupListPopup(R.layout.layout_listview, R.id.listview, R.layout.item_text, selectItems, new ToolPopup.ListItemListener<SelectItem>() {
                    @Override
                    public void bindItem(ViewHolder holder, List<SelectItem> items, int pos) {
                        holder.getConvertView().setBackgroundResource(R.drawable.bg_999_stroke_white_solid);
                        TextView view = (TextView) holder.getView(android.support.v4.R.id.text);
                        view.setGravity(Gravity.CENTER);
                        int padding = UiUtils.dpToPx(10.0F);
                        view.setMinWidth((int) (UiUtils.getScreenWidth(mContext) * 0.7));
                        view.setPadding(padding, padding, padding, padding);
                        holder.setText4(android.support.v4.R.id.text, items.get(pos).getStrDesc());
                    }

                    @Override
                    public boolean onItemEvent(boolean longClick, AdapterView<?> parent, View view, int position, long id) {
                        // Picking an item loads that room by number, updates the header and
                        // reloads the list.
                        room = new QmRoomMgr(mContext).getRoomByZfjNo(selectItems.get(position).getStrCode());
                        tvBanUnitRoom.setText(banName + "-" + unitInfo.getUnitDesc() + "-" + room.getZfjName());
                        loadProblems(filterApplied);
                        popup.dismiss();
                        return false;
                    }
                });
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_n, 0);
                    }
                });
                // On pads the popup opens below the header; elsewhere it is centred on it.
                if (UiUtils.isBetaOrFinalPad(mContext.getApplicationContext())) {
                    popup.showBelow(v);
                } else {
                    popup.showAt(v, Gravity.CENTER);
                }

            }
            break;
            default:
                break;
        }
    }

    /**
     * Shows a blocking loading dialog, sends the update request, and on success reconciles the
     * local list, then stores the server's replacement problems.
     */
    private void withdrawProblems(List<QmHouseCheckProblem> problemList) {
        final MyDialog dialog = MyDialog.showLoading(mContext, "正在撤回问题...", false, null);
        Logger.infoLongWithTag("撤回前", problemList.toString());
        HouseProblemSyncUtils.requestProblemUpdate(mContext, problemList, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                // 从本地列表中删除已撤回的问题
                final List<QmHouseCheckProblem> removeList = new ArrayList<>();
                List<QmHouseCheckProblem> localList = problemAdapter.getProblems();
                StringBuilder parentIdBuilder = new StringBuilder();
                // Problems without a parent ID are removed directly; parent IDs are joined with
                // ";" and every local problem whose parent ID occurs in that text is removed. For
                // example, a selected "P1" removes all local rows with parent "P1".
                for (QmHouseCheckProblem searchBean : problemList) {
                    if (TextUtils.isEmpty(searchBean.getParentId())) {
                        removeList.add(searchBean);
                    } else {
                        parentIdBuilder.append(searchBean.getParentId());
                        parentIdBuilder.append(";");
                    }
                }
                String parentIdStr = parentIdBuilder.toString();
                for (QmHouseCheckProblem problemBo : localList) {
                    if (!TextUtils.isEmpty(problemBo.getParentId())) {
                        if (parentIdStr.contains(problemBo.getParentId())) {
                            removeList.add(problemBo);
                        }
                    }
                }
                // Removes from the adapter's own list, which is the shared problemList, then
                // redraws.
                localList.removeAll(removeList);
                problemAdapter.notifyDataSetChanged();
                com.alrebex.roomacceptance.util.Logger.errorLong("======================" + JSONObject.toJSONString(HouseHoldProblemListActivity.this.problemList));
                problemMgr.loadChildProblems(removeList);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Buttons and count are refreshed after the removal, before the response is
                // parsed.
                refreshActionButtons();
                HouseHoldProblemListActivity.this.showMessage("撤回成功");
                // Reads data.newDataList from the response; a JSONException is only printed, so
                // the local removal stands but nothing new is saved.
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                    org.json.JSONObject dataJson = jsonObject.getJSONObject("data");
                    JSONArray dataList = dataJson.getJSONArray("newDataList");
                    Logger.infoLongWithTag("撤回后得到的数据", dataList.toString());
                    Gson gson = new Gson();
                    List<QmHouseCheckProblem> saveList = new ArrayList<>();
                    QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(null);
                    // 填充 照片 及问题 并存到数据库中
                    for (int i = 0; i < dataList.length(); i++) {
                        org.json.JSONObject jsonObject1 = dataList.getJSONObject(i);
                        QmHouseCheckProblem problem = gson.fromJson(jsonObject1.toString(), QmHouseCheckProblem.class);
                        // Each returned problem gets a fresh app ID; its photos come from the
                        // removed local problem with the same old app ID, taken from that object
                        // or else from the photo table.
                        String newAppId = StringUtils.newAppId("");
                        String oldAppId = problem.getAppId();
                        Logger.infoLongWithTag("撤回", "原APPID：" + oldAppId + ", newAppId:" + newAppId);
                        // 库里可找到原问题 给与新问题照片
                        List<QmCheckPhoto> photos = null;
                        if (!TextUtils.isEmpty(oldAppId)) {
                            for (QmHouseCheckProblem localBo : removeList) {
                                if (!oldAppId.equals(localBo.getAppId())) {
                                    continue;
                                }
                                photos = localBo.getPhotoList();
                                if (photos == null) {
                                    photos = photoMgr.listByRelDetailId(oldAppId);
                                }
                                problem.setPhotoList(photos);
                                break;
                            }
                        }
                        // Photos are re-pointed to the new app ID and saved, so they follow the
                        // replacement problem.
                        if (photos != null) {
                            for (QmCheckPhoto photo : photos) {
                                photo.setRel_detailid(newAppId);
                            }
                            photoMgr.saveAll(photos);
                        }
                        // 设置新数据
                        problem.setAppId(newAppId);
                        // Marks the copy as updated with category "08" and copies its status into
                        // editStatus.
                        problem.setZfl("08");
                        problem.setUpdate(true);
                        problem.setEditStatus(problem.getStatus());
                        // 给各种 IDS 赋值, 格式 "施工单位ID:问题ID;..."
                        String problemId = problem.getProblemId();
                        String sgdwid = problem.getSgdwid();
                        String[] ids = TextUtils.split(problemId, "\n");

                        if (!TextUtils.isEmpty(sgdwid)) {
                            StringBuilder relationBuilder = new StringBuilder();
                            String[] sgdwIds = TextUtils.split(sgdwid, "\n");
                            for (int i1 = 0; i1 < sgdwIds.length; i1++) {
                                relationBuilder.append(sgdwIds[i1]);
                                relationBuilder.append(":");
                                relationBuilder.append(ids[i1]);
                                if (i1 < sgdwIds.length - 1) {
                                    relationBuilder.append(";");
                                }
                            }
                            problem.setIdRelation(relationBuilder.toString());
                        } else if (!TextUtils.isEmpty(problemId)) {
                            problem.setIdRelation(":" + problemId);
                        }
                        saveList.add(problem);
                    }
                    // 存到新的数据到数据库中去
                    if (saveList.size() > 0) {
                        // Stores all replacement problems in one batch.
                        HouseHoldProblemListActivity.this.problemMgr.insertBatch(saveList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error, int code, String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                HouseHoldProblemListActivity.this.showMessage(error);

            }
        });


    }

    @Override
    protected VzBaseDrawerLayoutFragment createFragment() {
        return new HouseRightViewFragment();
    }

    /**
     * Set through the public setter before a request 10008 returns; that branch builds the photo
     * path from it.
     */
    private String photoObjectName = "";

    public void setPhotoObjectName(String photoObjectName) {
        this.photoObjectName = photoObjectName;
    }

    /**
     * 打开楼层图、户型图 查看位置
     */
    public void openImagePosition(QmHouseCheckProblem problemBo) {
        Intent lc = new Intent(mContext, HouseHoldLcHxImageActivity.class);
        lc.putExtra("needLoadProblem", false);
        lc.putExtra("currentIndex", tabType > 1 ? tabType - 1 : tabType);
        lc.putExtra(QmUnitInfo.class.getName(), unitInfo);
        lc.putExtra(QmRoom.class.getName(), room);
        lc.putExtra("zfl", zflCode);
        lc.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POSITION_POINT);
        lc.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POSITION_POINT);
        lc.putExtra("tis", problemBo.getPosition());
        lc.putExtra(QmHouseCheckProblem.class.getName(), problemBo);
        lc.putExtra("title", "分户验收");
        startActivity(lc);
    }

    /**
     * Passes a fresh QmUnitInfo holding just four fields of the current unit, and sets
     * reloadOnResume so the list reloads after returning.
     */
    private void openAddProblem() {
        Intent intent = new Intent();
        intent.putExtra(CheckEntryInfo.class.getName(), checkEntryInfo);
        intent.putExtra("ban_name", banName);
        QmUnitInfo tmpUnitBo = new QmUnitInfo();
        tmpUnitBo.setBanCode(unitInfo.getBanCode());
        tmpUnitBo.setUnitCode(unitInfo.getUnitCode());
        tmpUnitBo.setUnitinfo1(unitInfo.getUnitinfo1());
        tmpUnitBo.setUnitDesc(unitInfo.getUnitDesc());
        intent.putExtra(QmUnitInfo.class.getName(), tmpUnitBo);
        intent.putExtra("room", room);
        intent.putExtra("zfl", zflCode);
        intent.setClass(mContext, HouseHoldAddProblemActivity.class);
        reloadOnResume = true;
        startActivity(intent);
    }

    /**
     * A null list returns silently. A selection mixing status "6" problems with editStatus "-2"
     * problems is refused through onResult(false, ...), which shows the message.
     */
    private void submitProblems(String userId, List<QmHouseCheckProblem> problemList, boolean isYSZD) {
        if (problemList == null) {
            return;
        }
        boolean addNew = false;
        boolean editBean = false;
        for (QmHouseCheckProblem problem : problemList) {
            if ("6".equals(problem.getStatus())) {
                addNew = true;
            }
            if ("-2".equals(problem.getEditStatus())) {
                editBean = true;
            }
        }
        if (addNew && editBean) {
            onResult(false, "该房间已录入问题，请先提交问题记录");
            return;
        }
        if (editBean) {
            int editStatusIndex = -1;
            for (int index = 0; index < problemList.size(); index++) {
                QmHouseCheckProblem bo = problemList.get(index);
                String status = bo.getStatus();
                if ("6".equals(status)) {
                    editStatusIndex = index;
                    break;
                }
            }
            if (editStatusIndex >= 0 && editStatusIndex < problemList.size()) {
                problemMgr.deleteById(problemList.get(editStatusIndex).getAppId());
                problemList.remove(editStatusIndex);
            }
        }

        // This activity is the callback, so the outcome arrives in onResult.
        HouseProblemSyncUtils.commitProblems(mContext, zflCode, userId, problemList, isYSZD, this);
    }

    @Override
    public void onResult(boolean success, final String message) {
        UiUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    String msg = buildTipMessage(tabType, message);
                    // Messages of 6 characters or fewer are not toasted. For example, "ok-3" on
                    // tab 1 shows the dialog with 3 but no toast.
                    if (msg.length() > 6) {
                        ToastUtils.showLong(mContext, msg);
                    }
                    loadProblems(filterApplied);
                    fragment.onDrawerOpen();
                } else {
                    ToastUtils.showLong(mContext, message);
                }
            }
        }, 0);
    }

    /**
     * Once a filter result arrives this stays true for the life of the screen, so later reloads
     * keep using searchProblems.
     */
    private boolean filterApplied = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //照相返回
        if (requestCode == 10007) {
            if (data == null) {
                return;
            }
            ArrayList<String> pathList = data.getStringArrayListExtra("return_files");
            if (pathList == null) {
                return;
            }
            List<QmCheckPhoto> photos = new ArrayList<>();
            for (String photoPath : pathList) {
                QmCheckPhoto photo = new QmCheckPhoto();
                photo.setLocalPath(photoPath);
                photo.setPhotoData(DateUtils2.formatDate(new Date()));
                photo.setObjectName(photoPath.replace(AppConstants.StoragePaths.IMG_DIR, ""));
                photo.setPhotoId(StringUtils.newPhotoId());
                photo.setPhotoName(photoPath.substring(photoPath.lastIndexOf("/") + 1, photoPath.length()));
                photos.add(photo);
            }
            if (photos.size() > 0) {
                problemAdapter.attachPhotos(photos);
            }
        } else if (requestCode == 10008) {
            // Builds a single photo from photoObjectName and the stored bucket, marked with sync
            // flag "0" and not uploaded, and hands it to the adapter.
            QmCheckPhoto photo = new QmCheckPhoto();
            photo.setZbucket(SharedPrefsUtils.getValue(mContext.getApplicationContext(), "bunket", ""));
            photo.setProjectCode(checkEntryInfo.getProjectCode());
            photo.setImgpath(AppConstants.StoragePaths.IMG_DIR + photoObjectName);
            photo.setZobject_name(photoObjectName);
            photo.setAlreadySyncFlag("0");
            photo.setUpload(false);
            problemAdapter.addPhoto(photo);
        } else if (requestCode == 0 && resultCode == 0) {
            if (data == null) {
                return;
            }
            int selectType = data.getIntExtra("selectType", -1);

            if (selectType == 6) {
                SelectItem turnbackMessage = (SelectItem) data.getSerializableExtra("turnbackMessage");
                problemAdapter.onReturnReasonSelected(turnbackMessage);
            }
        } else if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            filterApplied = true;
            roomNos = null;
            checkProjectCode = null;
            constructionUnitId = null;
            level = null;
            position = null;
            startTime = null;
            endTime = null;
            if (data != null) {
                FilterBean filterBean = (FilterBean) data.getSerializableExtra("bean");
                // Collects a "/"-joined summary for the header; the trailing "/" is cut off later.
                // For example, room "101" and level "01" give "101/重大".
                StringBuilder sb = new StringBuilder();
                if (filterBean != null && filterBean.getListQmRoom() != null && !filterBean.getListQmRoom().isEmpty()) {
                    roomNos = new String[filterBean.getListQmRoom().size()];
                    for (int i = 0; i < filterBean.getListQmRoom().size(); i++) {
                        sb.append(filterBean.getListQmRoom().get(i).getZfjName() + "/");
                        roomNos[i] = filterBean.getListQmRoom().get(i).getZfjNo();

                    }
                }
                if (filterBean != null && filterBean.getQmProjectclassifyInfo() != null) {
                    sb.append(filterBean.getQmProjectclassifyInfo().getProjectclassifydesc() + "/");
                }
                if (filterBean != null && filterBean.getQmCheckProjectInfo() != null) {
                    sb.append(filterBean.getQmCheckProjectInfo().getCheckProjectdesc() + "/");
                    checkProjectCode = filterBean.getQmCheckProjectInfo().getCheckProjectcode();
                }
                // Only the first chosen construction unit is used, for both the summary and the
                // query.
                if (filterBean != null && filterBean.getQmConstructionUnitInfos() != null && !filterBean.getQmConstructionUnitInfos().isEmpty() && filterBean.getQmConstructionUnitInfos().size() > 0) {
                    sb.append(filterBean.getQmConstructionUnitInfos().get(0).getConstructionUnitQc() + "/");
                    constructionUnitId = filterBean.getQmConstructionUnitInfos().get(0).getConstructionUnitId();
                }
                if (filterBean != null && filterBean.getLevel() != null) {
                    String levelStr = "";
                    // "01" and "02" get their own labels; any other code is labelled "全部分类" but is
                    // still passed to the query.
                    if (filterBean.getLevel().equals("01")) {
                        levelStr = "重大";
                    } else if (filterBean.getLevel().equals("02")) {
                        levelStr = "一般";
                    } else {
                        levelStr = "全部分类";
                    }
                    sb.append(levelStr + "/");
                    level = filterBean.getLevel();
                }

                if (filterBean != null && !TextUtils.isEmpty(filterBean.getStartTime())) {
                    sb.append(filterBean.getStartTime() + "/");
                    startTime = filterBean.getStartTime();
                }
                if (filterBean != null && !TextUtils.isEmpty(filterBean.getEndTime())) {
                    sb.append(filterBean.getEndTime() + "/");
                    endTime = filterBean.getEndTime();
                }
                if (filterBean != null && !TextUtils.isEmpty(filterBean.getPosition())) {
                    sb.append(filterBean.getPosition() + "/");
                    position = filterBean.getPosition();
                }
                // A bean with no criteria at all shows the all-projects text and clears every
                // filter field.
                if (filterBean != null && ((filterBean.getListQmRoom() == null || filterBean.getListQmRoom().isEmpty()) && filterBean.getQmProjectclassifyInfo() == null
                        && filterBean.getQmCheckProjectInfo() == null
                        && (filterBean.getQmConstructionUnitInfos() == null || filterBean.getQmConstructionUnitInfos().isEmpty())
                        && filterBean.getLevel() == null
                        && TextUtils.isEmpty(filterBean.getPosition())
                        && TextUtils.isEmpty(filterBean.getStartTime())
                        && TextUtils.isEmpty(filterBean.getEndTime()))) {
                    tvBanUnitRoom.setText(getString(R.string.zxgzm_project_all));
                    roomNos = null;
                    checkProjectCode = null;
                    constructionUnitId = null;
                    level = null;
                    position = null;
                    startTime = null;
                    endTime = null;
                } else {
                    tvBanUnitRoom.setText(sb.toString().substring(0, sb.toString().length() - 1));
                }
                // After filtering the header stops acting as a room picker.
                tvBanUnitRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvBanUnitRoom.setClickable(false);
            } else {
                // Without result data the criteria are cleared, but filterApplied stays true, so
                // the unit-wide search runs with no criteria.
                roomNos = null;
                checkProjectCode = null;
                constructionUnitId = null;
                level = null;
                position = null;
                startTime = null;
                endTime = null;
            }
            // Hides the floor-plan button and shows the options button once a filter is applied.
            findViewById(R.id.tv_floor_pic).setVisibility(View.GONE);
            findViewById(R.id.tv_options).setVisibility(View.VISIBLE);

            loadProblems(filterApplied);
        } else if (requestCode == REQUEST_PROBLEM_EDIT && resultCode == Activity.RESULT_CANCELED) {
            return;//返回,不用了刷新了
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadProblems(filterApplied);
        }
    }

    /**
     * Splits the message on "-". With two or more parts, tabs 1, 3, 4 and 5 show a dialog using
     * the second part as the count and return the message itself; other tabs return the
     * upload-success text. For example, "ok-5" on tab 4 shows 5 and returns "ok-5".
     */
    public String buildTipMessage(int currentTabType, String message) {
        String msg = null;
        try {
            String[] messages = message.split("-");
            if (messages.length >= 2) {
                switch (currentTabType) {
                    case 1:
                        CustomDialogHelper.showMessageDialog(mContext, "温馨提示", String.format("%s条问题已经被修改\n已和服务器同步！", messages[1]));
                        break;
                    case 3:
                        CustomDialogHelper.showMessageDialog(mContext, "温馨提示", String.format("%s条问题已经被确\n请同步更新数据！", messages[1]));
                        break;
                    case 4:
                        CustomDialogHelper.showMessageDialog(mContext, "温馨提示", String.format("%s条问题已经被整改\n请同步更新数据！", messages[1]));
                        break;
                    case 5:
                        CustomDialogHelper.showMessageDialog(mContext, "温馨提示", String.format("%s条问题已经被复查，请同步更新数据！", messages[1]));
                        break;
                    default:
                        msg = mContext.getString(R.string.upload_success);
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception, including a null message, falls back to the upload-success text.
            msg = mContext.getString(R.string.upload_success);
        }
        // Covers both the dialog cases and messages with fewer than two parts.
        if (TextUtils.isEmpty(msg)) {
            msg = message;
        }
        return msg;
    }

    @Override
    protected void onPageDestroy() {
    }
}
