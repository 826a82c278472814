/*
 * Shows the locally stored quality-check problems with status "3" for one project, filtered by
 * values kept in shared preferences under keys that QiKeys builds from the project code. onCreate
 * builds the views, loads the list and then binds listeners. loadData reads the saved filter and
 * date range, queries QIProblemInfoMgr, refills the list the adapter already holds and expands
 * every group. Closing the side filter, choosing or clearing a date, and a finished sync all call
 * loadData again. The sync button fetches server data, writes it to the local store on a
 * background pool and reloads on the main thread.
 */
package com.alrebex.roomacceptance.ui.qualityInspection;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.qualityinspection.HistoryExpandableAdapter;
import com.alrebex.roomacceptance.base.StatusBarUtil;
import com.alrebex.roomacceptance.constants.QiKeys;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.QiConfigMgr;
import com.alrebex.roomacceptance.mgr.QIProblemInfoMgr;
import com.alrebex.roomacceptance.mgr.QIProblemPhotoMgr;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.FixedHeaderExpandableListView;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title2;
import com.alrebex.roomacceptance.wiget.qualityInspection.QISideFilterView;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验房问题-历史数据
 *
 */
public class QIHistoryDataActivity extends BaseActivity implements View.OnClickListener,
        QISideFilterView.OnRefreshFilterListener {

    private Title2 titleBar;
    private ImageView expandIcon;
    private TextView startDateView;
    private TextView endDateView;
    private FixedHeaderExpandableListView problemListView;

    private DrawerLayout drawerLayout;
    private QISideFilterView filterView;

    /**
     * The adapter is given this same list instance, so loadData changes its contents in place
     * instead of assigning a new list.
     */
    private List<QIProblemInfo> problems;
    private HistoryExpandableAdapter problemAdapter;
    /**
     * Every preference key and query in this screen is built from this code; it is an empty string
     * when the extra is absent.
     */
    private String projectCode;

    /**
     * Cleared on the first drawer open and never set back to true in this class, so loadFilter
     * runs at most once per activity instance.
     */
    private boolean filterPending = true;
    /**
     * Shared by expandAllGroups and the ivExpand toggle; each problem's setExpand receives this
     * value.
     */
    private boolean expanded = true;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //清除半透明状态栏，状态栏颜色设为 red
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.red));
        setContentView(R.layout.activity_qi_history_data);
        setHasMearDesignStatus(false);

        // Requires the launching intent to carry extras; QIQualityInspectionActivity puts
        // "project_code" there.
        projectCode = getIntent().getExtras().getString("project_code", "");

        // initViews must create the list and adapter before loadData fills them, and listeners are
        // bound only after the first load.
        initViews();
        loadData();
        bindListeners();
    }

    /**
     * 初始化
     */
    private void initViews() {
        titleBar = (Title2) findView(android.support.v4.R.id.title);
        expandIcon = (ImageView) findView(R.id.ivExpand);
        startDateView = (TextView) findView(R.id.csCheckDateStart);
        endDateView = (TextView) findView(R.id.csCheckDateEnd);
        problemListView = (FixedHeaderExpandableListView) findView(R.id.lvProblem);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        filterView = (QISideFilterView) findView(R.id.filterView);

        titleBar.setTitle("历史数据");
        titleBar.setVisibility(R.id.ivFilter2, View.VISIBLE);

        filterView.setDateVisible(false);

        // The header view is inflated without a parent; expandAllGroups hides it again after every
        // load.
        problemListView.setHeaderView(LayoutInflater.from(this).inflate(R.layout.item_qi_history_data_header, null));
        problems = new ArrayList<>();
        // The adapter also receives the visible configuration from QiConfigMgr, read once here; a
        // reload does not refresh it.
        problemAdapter = new HistoryExpandableAdapter(this,
                problemListView,
                problems,
                QiConfigMgr.getInstance().listAllVisible());
        problemListView.setAdapter(problemAdapter);
    }


    /**
     * 加载数据
     */
    private void loadData() {
        String phaseCode = SharedPrefsUtils.getValue(this, QiKeys.filterPhaseKey(projectCode), "");
        String buildingId = SharedPrefsUtils.getValue(this, QiKeys.filterBanKey(projectCode), "");
        String unitId = SharedPrefsUtils.getValue(this, QiKeys.filterUnitKey(projectCode), "");
        String importantIds = SharedPrefsUtils.getValue(this, QiKeys.filterIsImportProblemKey(projectCode), "");
        String typeId = SharedPrefsUtils.getValue(this, QiKeys.filterType1Key(projectCode), "");
        String typeId2 = SharedPrefsUtils.getValue(this, QiKeys.filterType2Key(projectCode), "");
        String typeId3 = SharedPrefsUtils.getValue(this, QiKeys.filterType3Key(projectCode), "");
        String typeId4 = SharedPrefsUtils.getValue(this, QiKeys.filterType4Key(projectCode), "");
        String typeId5 = SharedPrefsUtils.getValue(this, QiKeys.filterType5Key(projectCode), "");
        String dateChanged = SharedPrefsUtils.getValue(this, QiKeys.filterCheckDateChangeKey(projectCode), "");
        String dateStart = SharedPrefsUtils.getValue(this, QiKeys.filterCheckDateStartKey(projectCode), "");
        String dateEnd = SharedPrefsUtils.getValue(this, QiKeys.filterCheckDateEndKey(projectCode), "");

        // The default range applies only while the change marker and both dates are all empty. For
        // example, an end date on the 31st gives a start date on the 1st of the same month. Once
        // saveDateRange has stored "X", cleared dates stay empty instead of falling back to this
        // default.
        if (TextUtils.isEmpty(dateChanged) && TextUtils.isEmpty(dateStart) && TextUtils.isEmpty(dateEnd)) {
            Calendar calendar = Calendar.getInstance();
            dateEnd = DateUtils3.toDateString(calendar);
            calendar.add(Calendar.DATE, -30);
            dateStart = DateUtils3.toDateString(calendar);
        }
        // The fields show exactly the strings that are queried; syncData and the date checks read
        // them back from these views.
        startDateView.setText(dateStart);
        endDateView.setText(dateEnd);

        // Only problems with status "3" are listed; syncData requests the same status.
        List<String> statusList = new ArrayList<>();
        statusList.add("3");
        // The saved filter strings are passed as read, including empty ones.
        List<QIProblemInfo> list = QIProblemInfoMgr.getInstance().queryProblems(
                "qualitycheck",
                projectCode, phaseCode, buildingId, unitId,
                importantIds, typeId, typeId2, typeId3, typeId4, typeId5, null, statusList, dateStart, dateEnd, false);
        // Clearing and refilling the list keeps the reference the adapter holds; expandAllGroups
        // then rebinds it.
        problems.clear();
        problems.addAll(list);
        expandAllGroups();
    }


    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // 筛选
        titleBar.setClickListener(R.id.ivFilter2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });
        filterView.setOnRefreshFilterListener(this);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The filter is loaded only on the first open so that reopening the drawer keeps
                // what the user already picked.
                if (filterPending) {
                    filterPending = false;
                    filterView.loadFilter(projectCode);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // 日期
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        // 同步数据
        findView(R.id.btnSync).setOnClickListener(this);

        // 展开折叠
        expandIcon.setOnClickListener(this);
    }

    /**
     * 展开所有
     */
    private void expandAllGroups() {
        // Setting the adapter again makes the list rebuild its groups from the refilled data.
        problemListView.setAdapter(problemAdapter);
        problemListView.setHeaderViewVisible(false);
        problemListView.invalidate();

        // Every group is expanded in the view, while each item gets the current toggle state.
        // After a reload with the toggle off, the groups are expanded but their items are marked
        // collapsed.
        for (int i = 0; i < problems.size(); i++) {
            problems.get(i).setExpand(expanded);
            problemListView.expandGroup(i);
        }
    }


    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.csCheckDateStart:
            case R.id.csCheckDateEnd:
                final TextView textView = (TextView) v;
                // Saves the current text in the tag so that an invalid choice can be rolled back
                // to it.
                textView.setTag(textView.getText().toString());
                // 弹出日期选择器
                final SetDateSecondDialog dialog = new SetDateSecondDialog(-1L, -1L);
                dialog.setTextView(textView);
                dialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                    @Override
                    public void onDateChosen(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // Both fields are read after the choice. The else branch restores only the
                        // field that was tapped.
                        String startDate = startDateView.getText().toString();
                        String endDate = endDateView.getText().toString();
                        // An empty side leaves the range open and is accepted. Otherwise the end
                        // string must compare no lower than the start string, so equal dates pass.
                        if (TextUtils.isEmpty(startDate)
                                || TextUtils.isEmpty(endDate)
                                || endDate.compareTo(startDate) >= 0) {
                            saveDateRange(startDate, endDate);
                        } else {
                            ToastUtils.showShort(QIHistoryDataActivity.this, "请选择正确的时间！");
                            // The rejected date is not saved, and the list keeps its previous
                            // range.
                            textView.setText(textView.getTag().toString());
                        }
                    }
                });
                dialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
                    @Override
                    public void onClear() {
                        // Clearing saves whatever both fields show, without the order check used
                        // for a chosen date.
                        saveDateRange(startDateView.getText().toString(), endDateView.getText().toString());
                    }
                });
                dialog.show(getFragmentManager(), "");
                break;
            case R.id.btnSync:
                // Sync uses the range as displayed, including empty strings.
                syncData(projectCode, startDateView.getText().toString(), endDateView.getText().toString());
                break;
            case R.id.ivExpand:
                // The toggle only updates the per-item flags and notifies the adapter; it does not
                // call expandGroup or collapseGroup. The down arrow means expanded.
                expanded = !expanded;
                expandIcon.setImageResource(expanded
                        ? R.drawable.ic_arrow_down
                        : R.drawable.ic_arrow_up);
                for (int i = 0; i < problems.size(); i++) {
                    problems.get(i).setExpand(expanded);
                }
                problemAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFilterRefresh(QISideFilterView filterView) {
        // 收起侧边栏
        drawerLayout.closeDrawer(Gravity.END);
        // Reloads from the freshly saved filter, then returns RESULT_OK;
        // QIQualityInspectionActivity responds by reloading its own drawer filter on the next
        // open.
        loadData();
        setResult(RESULT_OK);
    }

    /**
     * 保存日期范围
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    private void saveDateRange(String startDate, String endDate) {
        // Any value here marks the range as user-set, which stops loadData from applying the
        // 30-day default.
        SharedPrefsUtils.putValue((Context) this, QiKeys.filterCheckDateChangeKey(projectCode), (Object) "X");
        SharedPrefsUtils.putValue((Context) this, QiKeys.filterCheckDateStartKey(projectCode), (Object) startDate);
        SharedPrefsUtils.putValue((Context) this, QiKeys.filterCheckDateEndKey(projectCode), (Object) endDate);
        loadData();
    }


    /**
     * 从云端更新数据
     *
     * @param projectCode 工程号
     * @param startData   开始日期
     * @param endDate     结束日期
     */
    private void syncData(String projectCode, String startData, String endDate) {
        final MyDialog loadingDialog = MyDialog.showLoading(mContext, R.string.text_data_sync, false, null);
        // The latest locally stored update date for status "3" problems is sent along with the
        // date range.
        String updateDate = QIProblemInfoMgr.getInstance().getLatestUpdateDate(projectCode, "3");
        AcceptanceApi.queryQualityChecks(projectCode, "3", null, startData, endDate, updateDate,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object tag) {
                        Log.i(TAG, "isFinishing()：" + isFinishing());
                        // If the screen is closing, the dialog is dismissed and the response is
                        // discarded without being parsed or stored.
                        if (isFinishing()) {
                            loadingDialog.dismiss();
                            return;
                        }
                        // Parsing and store writes run on the heavy pool; every UI step is posted
                        // back through runOnMainThread.
                        ThreadPools.getHeavyPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject root = new JSONObject(response);
                                    JSONObject data = root.getJSONObject("data");

                                    // Both managers read the same "data" object: problems first,
                                    // then photos.
                                    QIProblemInfoMgr.getInstance().updateFromJson(data);
                                    QIProblemPhotoMgr.getInstance().updateFromJson(data);

                                    UiUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadData();
                                            loadingDialog.dismiss();
                                            ToastUtils.showShort(QIHistoryDataActivity.this, "同步成功！");
                                        }
                                    });
                                } catch (JSONException e) {
                                    // Only JSONException is handled, so a body that is not JSON or
                                    // lacks "data" ends here with the conversion error toast.
                                    Log.i(TAG, "syncQIProblemData() 失败：" + e.getMessage());
                                    UiUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                            ToastUtils.showShort(QIHistoryDataActivity.this, "数据转换错误！");
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String response, int code, String tag) {
                        Log.i(TAG, "isFinishing()：" + isFinishing());
                        if (isFinishing()) {
                            loadingDialog.dismiss();
                            return;
                        }
                        Log.i(TAG, "syncQIConfigData() 失败：" + response);
                        loadingDialog.dismiss();
                        // The error text is shown to the user exactly as the callback provides it.
                        ToastUtils.showShort(QIHistoryDataActivity.this, response);
                    }
                });
    }

}
