/*
 * Shows a timeline of development certificate warning records for the user's projects, with a
 * right-hand drawer that filters them by project, certificate type and status. On creation the
 * activity reads optional intent extras that pick out one record, builds the filter grids, and
 * requests the records from the server. The records are parsed on a background pool, attached to
 * their mansions, and kept in allRecords; refreshList filters that list into the timeline adapter.
 * Tapping a record first checks the local review data and then either shows a warning dialog or
 * sends the mansion numbers to the server before opening DevelopmentEditActivity.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.ZzCertTypeMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionReferMgr;
import com.alrebex.roomacceptance.mgr.ZzProjectMgr;
import com.alrebex.roomacceptance.mgr.ZzZps112Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps113Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps128Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps135Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps79Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps82Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps84Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps85Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps87Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps89Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps90Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps95Mgr;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.KfbjJdyjLdMgr;
import com.alrebex.roomacceptance.mgr.KfbjJdyjMgr;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.EtKfbjJdyj;
import com.alrebex.roomacceptance.model.EtKfbjJdyjLd;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzMansionRefer;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.model.ZzZpsBase;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.WarningFilterAdapter;
import com.alrebex.roomacceptance.ui.development.adapter.WarningTimelineAdapter;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DevelopmentTimelineWarningActivity extends BaseActivity implements View.OnClickListener, WarningTimelineAdapter.OnWarningActionListener {

    private CommonHeaderView headerView;

    private DrawerLayout drawerLayout;
    private ViewGroup drawerRightPanel;

    private TextView projectText;
    private TextView certTypeText;

    private GridView projectGrid;
    private WarningFilterAdapter projectAdapter;

    private GridView certTypeGrid;
    private WarningFilterAdapter certTypeAdapter;

    private ListView listView;
    private WarningTimelineAdapter timelineAdapter;

    private CheckBox overdueCheck;
    private CheckBox dueToCheck;

    private KfbjJdyjMgr kfbjJdyjMgr;
    private KfbjJdyjLdMgr kfbjJdyjLdMgr;

    private String paramProjNo;
    private String paramCertType;
    private String paramCheckDate;

    /**
     * Cached display mode for the timeline adapter: -1 means not yet known, which makes onCreate
     * call loadRecordFlag; otherwise 1 when the user flag "zzzlr" was "X", else 0.
     */
    private int kfbjRecord;

    private List<ZzProject> projects = new ArrayList<>();
    private List<ZzCertType> certTypes = new ArrayList<>();

    /**
     * Empty string means no filter on that field; refreshList skips a filter whose value is empty.
     */
    private String selectedProjNo = "";
    private String selectedCertType = "";
    /**
     * Holds "E" (due) or "O" (overdue), compared against each record's zyjzt, or empty for any
     * status.
     */
    private String selectedStatus = "";

    /**
     * Unfiltered records from the last successful load; refreshList always filters from this list,
     * so filters can be changed without reloading.
     */
    private List<EtKfbjJdyj> allRecords = new ArrayList<>();
    /**
     * Backing list handed to the timeline adapter at construction; loadRecords refills it in place
     * and then notifies the adapter.
     */
    private List<EtKfbjJdyj> displayRecords = new ArrayList<>();
    /**
     * Projects sent to the server by loadRecords; if it is empty, no request is made and a "no
     * projects" toast is shown.
     */
    private List<ZzProject> userProjects = new ArrayList<>();

    /**
     * Index of the record picked out by the intent extras, scrolled to after loading; reset to 0
     * at the start of each parse, so it stays 0 when nothing matches.
     */
    private int pendingScrollPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_timeline_warning);

        // These three extras pick out one record to expand and scroll to once loading completes;
        // all three must be non-empty for a match.
        paramProjNo = getIntent().getStringExtra("zprojNo");
        paramCertType = getIntent().getStringExtra("zzzlx");
        paramCheckDate = getIntent().getStringExtra("zcksj");

        // The -1 default marks a missing setting; the request is issued before initViews, and its
        // callback updates the adapter's view type once the answer arrives.
        kfbjRecord = (Integer) AppSettings.getValue("kfbj_record", -1);
        if (kfbjRecord == -1) {
            loadRecordFlag();
        }

        initViews();
    }

    /**
     * Builds the header, the drawer and both filter grids, then the timeline list and status
     * boxes, and ends by starting the record load, which needs userProjects and both managers to
     * be set first.
     */
    private void initViews() {
        headerView = findViewById(R.id.common_head);
        headerView.setIconVisibity(true, true, false);
        headerView.getIvRight().setImageResource(R.drawable.nav_filter_development);

        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
                toggleDrawer();
            }

            @Override
            public void clickRight2() {

            }
        });

        drawerLayout = findViewById(R.id.dl_timeline);

        drawerRightPanel = findViewById(R.id.drawer_right_panel);
        ViewGroup.LayoutParams lp = drawerRightPanel.getLayoutParams();
        // The drawer panel takes 90 percent of the screen width, for example 972 pixels on a
        // 1080-pixel-wide screen.
        lp.width = (int) (UiUtils.getScreenWidth(this) * 0.9);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        drawerRightPanel.setLayoutParams(lp);

        ScrollView dlRightScrollView = findViewById(R.id.drawer_right_sv);
        dlRightScrollView.smoothScrollTo(0, 0);

        projectText = findViewById(R.id.tv_select_project);
        projectText.setOnClickListener(this);

        certTypeText = findViewById(R.id.tv_select_certtype);
        certTypeText.setOnClickListener(this);

        //项目
        projectGrid = findViewById(R.id.drawer_right_project_gridview);
        // 数据
        for (final String projNo : AppSettings.getFavoriteProjects()) {
            ZzProject pro = ZzProjectMgr.getInstance().findByNo(projNo);
            if (null != pro) {
                projects.add(pro);
            }
        }

        // 若为0，则默认从缓存区任取项目
        if (projects.size() < 1) {
            List<ZzProject> allProjects = ZzProjectMgr.getInstance().findAllForUser();
            for (final ZzProject project : allProjects) {
                projects.add(project);
                if (projects.size() >= 3)
                    break;
            }
        }
        projectAdapter = new WarningFilterAdapter(this, projects);
        // 事件
        projectAdapter.setOnItemCheckedListener(new WarningFilterAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int pos, boolean check) {
                // Checking an item makes it the project filter and shows its name; unchecking
                // clears both, and the list only changes when OK is pressed.
                if (check) {//勾选
                    if (projectAdapter.getItem(pos) != null && projectAdapter.getItem(pos) instanceof ZzProject) {
                        ZzProject zzPro = (ZzProject) projectAdapter.getItem(pos);
                        selectedProjNo = zzPro.getZprojNo();

                        projectText.setText(zzPro.getZprojName());
                    }
                } else {
                    selectedProjNo = "";
                    projectText.setText("");
                }
            }
        });
        projectGrid.setAdapter(projectAdapter);

        //证照类型
        certTypeGrid = findViewById(R.id.drawer_right_certtype_gridview);

        // Six fixed certificate types in two groups fill the type grid; other types can still be
        // chosen through the pop-up picker opened from certTypeText.
        certTypes.add(new ZzCertType("10", "Z006", "开盘前类", "总规方案正式批复"));
        certTypes.add(new ZzCertType("10", "Z005", "开盘前类", "商品房预售许可证"));
        certTypes.add(new ZzCertType("20", "Z030", "交楼验收类", "消防验收意见书"));
        certTypes.add(new ZzCertType("20", "Z029", "交楼验收类", "规划验收合格证"));
        certTypes.add(new ZzCertType("20", "Z028", "交楼验收类", "竣工验收备案表"));
        certTypes.add(new ZzCertType("20", "Z051", "交楼验收类", "房地产权属证明书"));

        certTypeAdapter = new WarningFilterAdapter(this, certTypes);
        certTypeAdapter.setOnItemCheckedListener(new WarningFilterAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int pos, boolean check) {
                if (check) {//勾选
                    if (certTypeAdapter.getItem(pos) != null && certTypeAdapter.getItem(pos) instanceof ZzCertType) {
                        selectedCertType = ((ZzCertType) certTypeAdapter.getItem(pos)).getZzlxhz();
                        certTypeText.setText(((ZzCertType) certTypeAdapter.getItem(pos)).getZzlxhzTxt());
                    }
                } else {
                    selectedCertType = "";
                    certTypeText.setText("");
                }
            }
        });
        certTypeGrid.setAdapter(certTypeAdapter);

        findViewById(R.id.drawer_right_clear_btn).setOnClickListener(this);
        findViewById(R.id.drawer_right_ok_btn).setOnClickListener(this);

        listView = findViewById(R.id.listview);
        // The adapter receives kfbjRecord as its view type; if the value is still -1 here,
        // loadRecordFlag later replaces it.
        timelineAdapter = new WarningTimelineAdapter(mContext, displayRecords, kfbjRecord, this);
        listView.setAdapter(timelineAdapter);

        overdueCheck = findViewById(R.id.cb_select_overdue);
        // This listener and the one on dueToCheck keep the two status boxes mutually exclusive, so
        // applyFilters sees at most one of them checked.
        overdueCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dueToCheck.setChecked(false);
                }
            }
        });
        dueToCheck = findViewById(R.id.cb_select_dueto);
        dueToCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    overdueCheck.setChecked(false);
                }
            }
        });


        userProjects.addAll(ZzProjectMgr.getInstance().findAllForUser());

        // The mansion manager is filled before the record manager during loading, because each
        // record is then given its mansions by looking them up by zxh.
        kfbjJdyjLdMgr = new KfbjJdyjLdMgr();
        kfbjJdyjMgr = new KfbjJdyjMgr();
        loadRecords();
    }

    @Override
    public void onRecordClicked(int position, EtKfbjJdyj jdyj, View v) {
        if (checkWarning(jdyj)) {
            return;
        } else {
            submitRecord(jdyj);
        }
    }

    @Override
    public void onExpandChanged(int position) {
        // Only items near the end of the list are scrolled to when they expand; with 10 items,
        // positions 8 and 9 qualify because they exceed 10 - 3 = 7.
        if (position > timelineAdapter.getCount() - 3) {
            listView.setSelection(position);
        }
    }

    /**
     * 提交问题
     */
    private void submitRecord(final EtKfbjJdyj jdyj) {
        // Collects the mansion numbers of the record's buildings to send with the project number
        // and certificate type code.
        ArrayList<String> mansions = new ArrayList<>();
        for (EtKfbjJdyjLd ld : jdyj.getMansions()) {
            mansions.add(ld.getZmansionNo());
        }
        AcceptanceApi.submitMansionNos(UserSession.getUserId(), jdyj.getZprojNo(), jdyj.getZzlxhz(), mansions, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String msg, Object obj) {
                closeLoadDialog();
                openEditPage(jdyj);
            }

            @Override
            public void onError(String errorMsg, int code, String toastMsg) {
                closeLoadDialog();
                showWarningDialog(errorMsg, jdyj);
            }
        });
        // The loading dialog is shown after the request is issued, and each callback closes it.
        showLoadDialog();
    }

    /**
     * 检查所选楼栋的资料是否在审核中，是则弹出提示
     */
    private boolean checkWarning(final EtKfbjJdyj jdyj) {
        // Collects local review records for the record's project and type code from the managers
        // that the switch on the type code reaches, then matches their mansion references against
        // the record's mansions.
        List<ZzZpsBase> checkList = new ArrayList<>();
        String zzlxhz = jdyj.getZzlxhz();
        switch (zzlxhz) {
            case "Z001":
                checkList.addAll(ZzZps79Mgr.getInstance().findByProjAndType(jdyj.getZprojNo(), jdyj.getZzlxhz()));
            case "Z002":
                checkList.addAll(ZzZps82Mgr.getInstance().findByProjAndType(jdyj.getZprojNo(), jdyj.getZzlxhz()));
            case "Z006":
                checkList.addAll(ZzZps84Mgr.getInstance().findByProjectAndType(jdyj.getZprojNo(), jdyj.getZzlxhz()));
            case "Z011":
                checkList.addAll(ZzZps85Mgr.getInstance().findByProjectAndType(jdyj.getZprojNo(), jdyj.getZzlxhz()));
            case "Z003":
                checkList.addAll(ZzZps87Mgr.getInstance().findByProjectAndType(jdyj.getZprojNo(), jdyj.getZzlxhz()));
            case "Z004":
                checkList.addAll(ZzZps89Mgr.getInstance().findByProjectAndType(jdyj.getZprojNo(), jdyj.getZzlxhz()));
            case "Z005":
                checkList.addAll(ZzZps90Mgr.getInstance().findByProjectAndType(jdyj.getZprojNo(), jdyj.getZzlxhz()));
            // 房地产权属证明书
            case "Z051":
                checkList.addAll(ZzZps95Mgr.getInstance().findByProjectAndType(jdyj.getZprojNo(), jdyj.getZzlxhz()));
            case "Z050":
                checkList.addAll(ZzZps112Mgr.getInstance().findByProjAndType(jdyj.getZprojNo(), jdyj.getZzlxhz()));
            case "Z028":
                checkList.addAll(ZzZps113Mgr.getInstance().findByProjAndType(jdyj.getZprojNo(), jdyj.getZzlxhz()));
            case "Z029":
                checkList.addAll(ZzZps135Mgr.getInstance().findByProjAndType(jdyj.getZprojNo(), jdyj.getZzlxhz()));
            default:
                checkList.addAll(ZzZps128Mgr.getInstance().findByProjAndType(jdyj.getZprojNo(), jdyj.getZzlxhz()));
        }

        if (checkList.size() > 0) {
            List<ZzMansionRefer> mansionRefers = new ArrayList<>();
            String mansionNames = "";

            for (ZzZpsBase zps : checkList) {
                // Each review record is linked to mansion references through its sysuuid; their
                // aoidH004 values are joined with "@@@" into one searchable string.
                mansionRefers.addAll(ZzMansionReferMgr.getInstance().findBySysuuid(zps.getSysuuidC()));
            }

            for (ZzMansionRefer ml : mansionRefers) {
                mansionNames += "@@@" + ml.getAoidH004();
            }

            if (!TextUtils.isEmpty(mansionNames)) {
                String mansionTxtName = "";
                List<EtKfbjJdyjLd> mansions = jdyj.getMansions();
                for (EtKfbjJdyjLd ld : mansions) {
                    // A mansion counts as under review when its number occurs in that joined
                    // string; matching names are collected as ",A,B", and substring(1) later turns
                    // this into "A,B".
                    if (mansionNames.contains(ld.getZmansionNo())) {
                        mansionTxtName += "," + ld.getZmansionName();
                    }
                }

                if (!TextUtils.isEmpty(mansionTxtName)) {
                    showWarningDialog(jdyj.getZprojName() + "项目" + jdyj.getZinstalName() + mansionTxtName.substring(1, mansionTxtName.length()) + "的" + jdyj.getZzlxhzTxt() + "在审核中", jdyj);
                    // Returning true stops onRecordClicked from submitting; the dialog's continue
                    // button opens the edit page directly.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 展示Dialog
     */
    private void showWarningDialog(String warningMsg, final EtKfbjJdyj jdyj) {
        // The continue button opens the edit page for the record, and the close button only
        // dismisses the dialog.
        CustomDialogHelper.showRichMessageDialog(mContext,
                "温馨提示",
                (Object) warningMsg,
                "继续",
                "关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openEditPage(jdyj);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
    }

    /**
     * 跳转
     */
    private void openEditPage(EtKfbjJdyj jdyj) {
        // Nothing opens unless both the certificate type and the project are found locally; each
        // mansion number is looked up in the local mansion table.
        ZzCertType ct = ZzCertTypeMgr.getInstance().findByCode(jdyj.getZzlxhz());
        ZzProject proj = ZzProjectMgr.getInstance().findByNo(jdyj.getZprojNo());
        if (ct != null && proj != null) {
            ArrayList<ZzMansion> mansions = new ArrayList<>();
            for (EtKfbjJdyjLd ld : jdyj.getMansions()) {
                mansions.add(ZzMansionMgr.getInstance().findByNo(ld.getZmansionNo()));
            }

            Intent intent = new Intent(mContext, DevelopmentEditActivity.class);
            // Extras are keyed by class name, so DevelopmentEditActivity reads them under the same
            // keys.
            intent.putExtra(ZzCertType.class.getName(), ct);
            intent.putExtra(ZzProject.class.getName(), proj);
            intent.putParcelableArrayListExtra(ZzMansion.class.getName(), mansions);
            mContext.startActivity(intent);
        }
    }

    private void loadRecordFlag() {
        // Asks the server for the user's flags and caches whether "esZzglqx.zzzlr" equals "X" as 1
        // or 0 under "kfbj_record".
        AcceptanceApi.requestUserFlags(UserSession.getUserId(), "", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String msg, Object obj) {
                closeLoadDialog();
                try {
                    JSONObject obj2 = new JSONObject(msg);
                    JSONObject data = obj2.optJSONObject("data");

                    JSONObject kfbjObj = data.optJSONObject("esZzglqx");
                    boolean kfbjRecord = "X".equals(kfbjObj.optString("zzzlr"));

                    AppSettings.saveValue("kfbj_record", kfbjRecord?1:0);
                    // Read back from settings so that the field and the stored value agree, then
                    // the adapter is told to redraw in the new mode.
                    DevelopmentTimelineWarningActivity.this.kfbjRecord = (Integer) AppSettings.getValue("kfbj_record", -1);

                    timelineAdapter.setViewType(DevelopmentTimelineWarningActivity.this.kfbjRecord);
                    timelineAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, int code, String toastMsg) {
                closeLoadDialog();
            }
        });
        showLoadDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawer_right_clear_btn:
                clearFilters();
                break;
            case R.id.drawer_right_ok_btn:
                applyFilters();
                break;
            // The project pop-up is given the current selection, if it is found locally, and its
            // result arrives in onActivityResult under request code 10001.
            case R.id.tv_select_project:
                Intent pintent = new Intent(mContext, SelectProjectPopActivity.class);
                if (!TextUtils.isEmpty(selectedProjNo)) {
                    ZzProject project = ZzProjectMgr.getInstance().findByNo(selectedProjNo);
                    if (project != null) {
                        pintent.putExtra(ZzProject.class.getName(), project);
                    }
                }
                startActivityForResult(pintent, 10001);
                break;
            // Same pattern for the certificate type pop-up, answered under request code 10002.
            case R.id.tv_select_certtype:
                Intent cintent = new Intent(mContext, FilterCertTypePopActivity.class);
                if (!TextUtils.isEmpty(selectedCertType)) {
                    ZzCertType certType = ZzCertTypeMgr.getInstance().findByCode(selectedCertType);
                    if (certType != null) {
                        cintent.putExtra(ZzCertType.class.getName(), certType);
                    }
                }
                startActivityForResult(cintent, 10002);
                break;
        }
    }

    /**
     * 重置筛选条件
     */
    private void clearFilters() {
        projectText.setText("");
        certTypeText.setText("");

        for (ZzProject project : projects) {
            project.setCheck(false);
        }
        projectAdapter.clearSelection();

        for (ZzCertType certType : certTypes) {
            certType.setCheck(false);
        }
        certTypeAdapter.clearSelection();

        overdueCheck.setChecked(false);
        dueToCheck.setChecked(false);

        selectedProjNo = "";
        selectedCertType = "";
        selectedStatus = "";
    }

    /**
     * 应用筛选条件
     */
    private void applyFilters() {
        // Due is tested first, but the two boxes exclude each other through their listeners.
        if (dueToCheck.isChecked()) {
            selectedStatus = "E";
        } else if (overdueCheck.isChecked()) {
            selectedStatus = "O";
        } else {
            selectedStatus = "";
        }
        // Closes the drawer, then filters allRecords by the current selections.
        toggleDrawer();
        refreshList();
    }

    /**
     * 刷新记录
     */
    private void refreshList() {
        // A record is kept only if it matches every non-empty filter. For example, with project P1
        // and status "O" selected and no type, a P1 record with zyjzt "E" is dropped and a P1
        // record with "O" is kept.
        List<EtKfbjJdyj> finalList = new ArrayList<>();

        for (int i = 0; i < allRecords.size(); i++) {
            EtKfbjJdyj record = allRecords.get(i);

            if (!TextUtils.isEmpty(selectedProjNo) && !selectedProjNo.equals(record.getZprojNo())) {
                continue;
            }

            if (!TextUtils.isEmpty(selectedCertType) && !selectedCertType.equals(record.getZzlxhz())) {
                continue;
            }

            if (!TextUtils.isEmpty(selectedStatus) && !selectedStatus.equals(record.getZyjzt())) {
                continue;
            }

            finalList.add(record);
        }
        timelineAdapter.setItems(finalList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes an open filter drawer first and only leaves the screen when the
        // drawer is closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            if (data != null) {
                ZzProject role = data.getParcelableExtra("SELECT_PROJECT");
                // A null project from the pop-up is ignored inside applySelectedProject.
                applySelectedProject(role);
            }
        } else if (requestCode == 10002 && resultCode == RESULT_OK) {
            if (data != null) {
                ZzCertType certType = (ZzCertType) data.getSerializableExtra("SELECT_CERT_TYPE");
                if (certType != null) {
                    // The chosen type becomes the filter even if it is not one of the six grid
                    // entries; in that case no grid item is left checked.
                    selectedCertType = certType.getZzlxhz();
                    certTypeText.setText(certType.getZzlxhzTxt());

                    // Rebuilds the grid list with only the entry whose code matches checked;
                    // entries with an empty code are left out of the list.
                    List<ZzCertType> vList = new ArrayList<>();
                    for (ZzCertType cert : certTypes) {
                        if (!TextUtils.isEmpty(cert.getZzlxhz())) {
                            if (cert.getZzlxhz().equals(certType.getZzlxhz())) {
                                cert.setCheck(true);
                            } else {
                                cert.setCheck(false);
                            }
                            vList.add(cert);
                        }
                    }
                    certTypeAdapter.setItems(vList);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadRecords() {
        // Requires at least one user project and a network connection before any request is sent;
        // each failure case shows its own message.
        if (userProjects != null && userProjects.size()>0) {
            if (NetworkUtils.isNetworkConnected(mContext)) {
                AcceptanceApi.submitProjectNos(UserSession.getUserId(), userProjects, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String msg, Object obj) {
                        // The response is parsed on the heavy background pool; the shared lists
                        // and views are only touched in the posted main-thread runnable.
                        ThreadPools.getHeavyPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                pendingScrollPos = 0;
                                final List<EtKfbjJdyj> loadedRecords = new ArrayList<>();

                                try {
                                    JSONObject jsonObj = new JSONObject(msg);
                                    JSONObject dataObj = jsonObj.optJSONObject("data");
                                    // Each manager is cleared before it is filled, so the local
                                    // tables hold only the latest response.
                                    kfbjJdyjLdMgr.clearAll();
                                    kfbjJdyjLdMgr.updateFromJson(dataObj);
                                    kfbjJdyjMgr.clearAll();
                                    kfbjJdyjMgr.updateFromJson(dataObj);

                                    loadedRecords.addAll(kfbjJdyjMgr.findAll());
                                    for (int i = 0; i < loadedRecords.size(); i++) {
                                        EtKfbjJdyj record = loadedRecords.get(i);
                                        // Attaches each record's mansions by its zxh, which is why
                                        // the mansion manager has to be filled first.
                                        record.setMansions(kfbjJdyjLdMgr.findByZxh(record.getZxh()));

                                        // Builds two texts. With install name "A" and mansions
                                        // "1#" and "2#", txt becomes "A1#，2#，" and is cut to
                                        // "A1#，2#", and txt1 becomes ",1#,2#" and is cut to
                                        // "1#,2#"; with no mansions they stay "A" and "".
                                        String txt = record.getZinstalName();
                                        String txt1 = "";
                                        List<EtKfbjJdyjLd> details = record.getMansions();
                                        for (EtKfbjJdyjLd ld : details) {
                                            txt += ld.getZmansionName() + "，";
                                            txt1 += "," + ld.getZmansionName();
                                        }
                                        if (record.getMansions().size() > 0 && !TextUtils.isEmpty(txt)) {
                                            record.setMansionsTxt(txt.substring(0, txt.length() - 1));
                                        } else {
                                            record.setMansionsTxt(txt);
                                        }

                                        if (record.getMansions().size() > 0 && !TextUtils.isEmpty(txt1)) {
                                            record.setMansionRange(txt1.substring(1, txt1.length()));
                                        } else {
                                            record.setMansionRange(txt1);
                                        }

                                        // The check date extra is matched against a zcksj of that
                                        // date followed by " 00:00:00"; the matching record is
                                        // expanded, and the last match sets the scroll position.
                                        if (!TextUtils.isEmpty(paramProjNo) && paramProjNo.equals(record.getZprojNo())
                                                && !TextUtils.isEmpty(paramCertType) && paramCertType.equals(record.getZzlxhz())
                                                && !TextUtils.isEmpty(paramCheckDate) && (paramCheckDate + " 00:00:00").equals(record.getZcksj())) {
                                            record.setShow(true);
                                            pendingScrollPos = i;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The adapter notification and list scrolling must run on the main
                                // thread. They are posted here after the background parsing has
                                // built the loaded records, which fill the lists on the main thread.
                                UiUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Replaces both the unfiltered and the displayed records
                                        // with the new load, so any earlier filter result is
                                        // discarded.
                                        closeLoadDialog();
                                        allRecords.clear();
                                        allRecords.addAll(loadedRecords);
                                        displayRecords.clear();
                                        displayRecords.addAll(loadedRecords);
                                        timelineAdapter.notifyDataSetChanged();
                                        listView.setSelection(pendingScrollPos);
                                        // An empty result gives a "no data" toast.
                                        if (timelineAdapter.getCount() < 1) {
                                            ToastUtils.showShort(mContext, "无数据");
                                        }
                                    }
                                }, 0);
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMsg, int code, String toastMsg) {
                        // On failure, the server message is shown and the loading dialog closed.
                        closeLoadDialog();
                        ToastUtils.showShort(mContext, errorMsg);
                        allRecords.clear();
                        timelineAdapter.notifyDataSetChanged();
                    }
                });
                showLoadDialog();
            } else {
                showMessage("网络连接失败");
            }
        } else {
            ToastUtils.showShort(mContext, "没有项目");
        }
    }

    /**
     * Applies a project chosen in the pop-up: sets the filter and text, then marks only the
     * matching grid project checked.
     */
    private void applySelectedProject(ZzProject currentProject) {
        if (currentProject == null) {
            return;
        }
        selectedProjNo = currentProject.getZprojNo();
        projectText.setText(currentProject.getZprojName());

        List<ZzProject> vList = new ArrayList<>();
        int size = projects.size();
        for (int i = 0; i < size; i++) {
            ZzProject pRole = projects.get(i);
            // If the chosen project has an empty number, no grid item passes this check and the
            // grid list is left empty.
            if (!TextUtils.isEmpty(currentProject.getZprojNo())) {
                if (currentProject.getZprojNo().equals(pRole.getZprojNo())) {
                    pRole.setCheck(true);
                } else {
                    pRole.setCheck(false);
                }
                vList.add(pRole);
            }
        }
        projectAdapter.setItems(vList);
    }

    /**
     * Opens or closes the right drawer based on its current state; it is called from the header's
     * right icon and from applyFilters.
     */
    private void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }
}
