/*
 * Drives a screen where the user records check details for one room. The screen reads the check
 * entry, unit, room, ban name and decoration type from intent extras that match the keys
 * createIntent writes. initData fills the header texts and creates the list adapter, then
 * loadCheckHeader picks a stored header. loadCheckDetails queries that header's details on a
 * background pool and posts the refill of the shared checkDetails list back. refreshDetailList
 * then resolves the check item, its classification and the construction unit spinner. Choosing a
 * check item in the option screen comes back through onActivityResult, which calls
 * createOrUpdateHeader to find or build a header and reload its details. Back, save and opening
 * the option screen all first pass the adapter's validate(true).
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PopupTextAdapter;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.ui.common.SeeLcOrHxImagePointActivity;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutActivity;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldLcHxImageActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldSelectOptionActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.adapter.CheckProblemPartAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.fragment.WorkingFaceRightViewFragment;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 装修工作面移交
 */
public class WorkingFaceAddDetailActivity extends VzBaseDrawerLayoutActivity implements View.OnClickListener {
    private ListView listView;
    private TextView timeText, personText, titleText;
    private TextView constructionUnitText;
    private TextView checkItemText; // 检查项
    private TextView banUnitRoomText; // 栋楼座号-单元-房间
    private TextView remarkText;
    private QmCheckHeaderMgr checkHeaderMgr;
    /**
     * Current check header. It stays null until loadCheckHeader finds one with details or
     * createOrUpdateHeader assigns one, and while it is null loadCheckDetails and the add button
     * do nothing.
     */
    private QmCheckHeader checkHeader;
    private QmCheckDetailMgr checkDetailMgr;
    /**
     * Never reassigned here, only cleared, refilled or prepended in place, because the same
     * instance is handed to the adapter when it is constructed.
     */
    private List<QmCheckDetail> checkDetails = new ArrayList<>();
    private CheckEntryInfo checkEntryInfo;
    private QmUnitInfo unitInfo;
    private QmRoom room;
    private String decorationType; // zfl
    private String banName; // 栋楼座
    private SelectItem checkItem; // 工种专业检查项
    private SelectItem classifyItem; // 专业分类检查项
    private CheckProblemPartAdapter detailAdapter;
    private CustomSpinner constructionUnitSpinner;
    /**
     * Selected construction unit. It is set from a single-entry list, from a spinner click, or
     * from a lookup by the header's zsgdwid, whichever ran last.
     */
    private QmConstructionUnitInfo constructionUnit;
    /**
     * Rebuilt by setupConstructionUnitSpinner. The spinner click listener indexes into this list
     * by position, so it must stay the list given to the spinner adapter.
     */
    private List<QmConstructionUnitInfo> constructionUnitList;

    /**
     * The extra keys written here must match what initData reads back, for example the room goes
     * under "room" and the decoration type under "zfl".
     */
    public static Intent createIntent(Context context, CheckEntryInfo checkEntryInfo, QmUnitInfo unitInfo, QmRoom room,
                                      String banName, String decorationType) {
        Intent intent = new Intent(context, WorkingFaceAddDetailActivity.class);
        intent.putExtra(CheckEntryInfo.class.getName(), checkEntryInfo);
        intent.putExtra("ban_name", banName);
        intent.putExtra(QmUnitInfo.class.getName(), unitInfo);
        intent.putExtra("room", room);
        intent.putExtra("zfl", decorationType);
        return intent;
    }

    @Override
    protected VzBaseDrawerLayoutFragment createFragment() {
        return new WorkingFaceRightViewFragment();
    }

    @Override
    protected void refreshData() {
        setContentView(R.layout.activity_working_face_add_detail);
        banUnitRoomText = (TextView) findViewById(R.id.tv_ban_unit_room);
        timeText = (TextView) findViewById(R.id.tv_time);
        checkItemText = (TextView) findViewById(R.id.tv_checkitem);
        titleText = (TextView) findViewById(R.id.tv_title);
        personText = (TextView) findViewById(R.id.tv_person);
        constructionUnitText = (TextView) findViewById(R.id.tv_sgdw);
        constructionUnitSpinner = (CustomSpinner) findView(R.id.tv_construction_unit);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rl_checkitem).setOnClickListener(this);
        findViewById(R.id.tv_floor_pic).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.tv_0_problem).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        if (pad) {
            findViewById(R.id.ll_btn).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

        // 不允许侧滑
        setDrawerEnabled(false);
        checkHeaderMgr = new QmCheckHeaderMgr(mContext);
        checkDetailMgr = new QmCheckDetailMgr(mContext);
        Intent intent = getIntent();
        checkEntryInfo = (CheckEntryInfo) intent.getSerializableExtra(CheckEntryInfo.class.getName());
        if (checkEntryInfo == null) {
            finish();
            return;
        }
        banName = intent.getStringExtra("ban_name");
        unitInfo = (QmUnitInfo) intent.getSerializableExtra(QmUnitInfo.class.getName());
        room = (QmRoom) intent.getSerializableExtra("room");
        decorationType = intent.getStringExtra("zfl");
        titleText.setText("装修工作面移交");
        String timeStr = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");
        // Keeps only the text before the first space of the yyyy-MM-dd HH:mm:ss string, that is
        // the date without the time.
        timeText.setText(String.format("检查日期: %s", timeStr.split(" ")[0]));
        personText.setText(String.format("提报人: %s", UserSession.getUserName(mContext)));
        // Renders a red asterisk and two non-breaking spaces before the label, marking the
        // construction unit as required.
        CharSequence gonSpanned = Html.fromHtml("<font color='#f2473d'>*</font>&#160;&#160;施工单位:");
        constructionUnitText.setText(gonSpanned);
        // The zero-problem button is hidden here even though initListeners registered a click
        // handler for it.
        findViewById(R.id.tv_0_problem).setVisibility(View.GONE);
        banUnitRoomText.setText(String.format("%s-%s-%s", banName, unitInfo.getUnitDesc(),
                room.getZfjName()));

        if (pad) {
            // 设置导航栏按钮
            titleBar.setRightBtn(new String[]{UiUtils.getString2(R.string.clear), UiUtils.getString2(R.string.save)});
            // On pad, clear calls isModified and save calls validate(true); unlike the tv_save
            // button, the pad save does not finish the screen.
            titleBar.setOnRightBtnClickListener(new VzTitleBar.OnRightBtnClickListener() {
                @Override
                public void onRightBtnClick(View v, String text, int index, int viewId) {
                    if (text.equals(UiUtils.getString2(R.string.clear))) {
                        detailAdapter.isModified();
                    } else if (text.equals(UiUtils.getString2(R.string.save))) {
                        detailAdapter.validate(true);
                    }
                }
            });
        }

        // Created before loadCheckHeader so that refreshDetailList finds a non-null adapter and
        // only notifies it.
        detailAdapter = new CheckProblemPartAdapter(mContext, checkDetails, checkEntryInfo, unitInfo, room, decorationType, UiUtils.isBetaOrFinalPad(mContext));
        listView.setAdapter(detailAdapter);
        loadCheckHeader();
    }

    // 加载检查头
    private void loadCheckHeader() {
        // Lists the headers for this room number, decoration type and user, and keeps the first
        // one whose detail query returns rows. If none matches, checkHeader stays null and the
        // list stays empty. This query runs on the calling thread, unlike the one in
        // loadCheckDetails.
        List<QmCheckHeader> checkHeaders = new QmCheckHeaderMgr(this).
                listHeadersByNoAndFloor(room.getZfjNo(), decorationType, userId);
        if (checkHeaders != null) {
            for (QmCheckHeader checkHeader : checkHeaders) {
                List<QmCheckDetail> qmCheckDetails = checkDetailMgr.findByUnitCategoryFilters(room.getZfjNo(), decorationType, userId,
                        new int[]{0, 9}, checkHeader.getZxlid(), checkHeader.getZsgdwid(), true);
                if (qmCheckDetails != null && !qmCheckDetails.isEmpty()) {
                    this.checkHeader = checkHeader;
                    break;
                }
            }
        }
        loadCheckDetails();
    }

    // 加载当前检查头的检查分项
    private void loadCheckDetails() {
        // The runnable reads the checkHeader field when it runs, not when it is queued, so a
        // header replaced by createOrUpdateHeader in between is the one that gets queried.
        if (checkHeader != null) {
            // The query runs on the heavy pool. The clear, addAll and refresh are posted back with
            // a zero delay so the list and adapter are only touched from there.
            // 查询检查分项
            ThreadPools.getHeavyPool().execute(new Runnable() {
                @Override
                public void run() {
                    final List<QmCheckDetail> qmCheckDetails = checkDetailMgr.findByUnitCategoryFilters(room.getZfjNo(), decorationType, userId,
                            new int[]{0, 9}, checkHeader.getZxlid(), checkHeader.getZsgdwid(), true);
                    // 刷新页面
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first makes a reload replace the old rows instead of
                            // appending to them; a null result leaves the list empty.
                            checkDetails.clear();
                            if (qmCheckDetails != null) {
                                checkDetails.addAll(qmCheckDetails);
                            }
                            refreshDetailList();
                        }
                    }, 0);
                }
            });
        }
    }

    private void refreshDetailList() {
        // Callers only reach this with a non-null checkHeader, which is needed because getZxlid is
        // read below without a check. The header's zxlid is looked up as a check project for this
        // decoration type to rebuild the selected items.
        if (detailAdapter == null) {
            detailAdapter = new CheckProblemPartAdapter(mContext, checkDetails, checkEntryInfo, unitInfo, room, decorationType, UiUtils.isBetaOrFinalPad(mContext));
            listView.setAdapter(detailAdapter);
        } else {
            detailAdapter.notifyDataSetChanged();
        }
        detailAdapter.setHeader(checkHeader);
        QmCheckProjectInfo checkProjectInfo = new QmCheckProjectInfoMgr(this).
                findByCodeAndFl(checkHeader.getZxlid(), decorationType);

        if (checkProjectInfo != null) {
            // checkItem is always rebuilt from the project info, but classifyItem is only replaced
            // when the project info has a non-empty classify code.
            checkItem = new SelectItem(checkProjectInfo.getCheckProjectdesc(), checkProjectInfo.getCheckProjectcode());
            if (!TextUtils.isEmpty(checkItem.getStrCode())) {
                QmProjectclassifyInfo qmProjectclassifyInfo = new QmProjectclassifyInfoMgr(this).
                        findByCodeAndZfl(checkProjectInfo.getProjectclassifycode(), decorationType);
                if (!TextUtils.isEmpty(checkProjectInfo.getProjectclassifycode())) {
                    classifyItem = new SelectItem(qmProjectclassifyInfo.getProjectclassifydesc(), checkProjectInfo.getProjectclassifycode());
                }
            }
            // Must run after classifyItem is set, because the spinner list depends on its code.
            // The spinner setup picks a single-entry unit or null, and the next line then
            // overwrites that with the unit stored on the header. So the header's unit wins, and a
            // failed lookup shows the prompt text.
            setupConstructionUnitSpinner(); // 加载施工单位
            constructionUnit = new QmConstructionUnitInfoMgr(this).findByConstructionUnitId(checkHeader.getZsgdwid());
            // The combined "classify>>check" label and the adapter selection are only updated when
            // both items have non-empty codes.
            if (classifyItem != null && !TextUtils.isEmpty(classifyItem.getStrCode()) && checkItem != null && !TextUtils.isEmpty(checkItem.getStrCode())) {
                checkItemText.setText(String.format("%s>>%s", classifyItem.getStrDesc(), checkItem.getStrDesc()));
                detailAdapter.setSelectItems(checkItem, classifyItem); // 设置检查项
            }
            constructionUnitSpinner.setText((constructionUnit == null || TextUtils.isEmpty(constructionUnit.getConstructionUnitQc())) ? "请选择施工单位" :
                    constructionUnit.getConstructionUnitQc()); // 设置施工单位
        }
    }

    /**
     * 设置施工单位下拉列表
     */
    private void setupConstructionUnitSpinner() {
        // Clears the previous list before the field is pointed at a fresh query result.
        if (constructionUnitList != null) {
            constructionUnitList.clear();
        }
        if (room != null) {
            constructionUnitList = new QmConstructionUnitInfoMgr(mContext).
                    queryUnitInfos("01", room.getProjectCode(), room.getBanCode(), "007");
        }
        // For classify code "0003" a second query is appended and duplicates are dropped. For
        // example, ids A,B from the first query and B,C from the second give A,B,B,C, which
        // becomes A,B,C.
        if (classifyItem != null && !StringUtils.isEmpty(classifyItem.getStrCode()) && classifyItem.getStrCode().equals("0003")) {
            constructionUnitList.addAll(new QmConstructionUnitInfoMgr(mContext).
                    queryUnitInfos("01", room.getProjectCode(), room.getBanCode(), "014"));
            removeDuplicateUnits(constructionUnitList);
        }
        PopupTextAdapter adapter = new PopupTextAdapter<>(this, constructionUnitList, 3);
        constructionUnitSpinner.setAdapter(adapter);
        // Only a list of exactly one unit is auto-selected; an empty or longer list leaves
        // constructionUnit null, so the user must pick one.
        if (constructionUnitList != null && constructionUnitList.size() == 1) {
            constructionUnit = constructionUnitList.get(0);
        } else {
            constructionUnit = null;
        }
        constructionUnitSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the picked unit's name and id onto the current header straight away, so a
                // later save uses this choice.
                constructionUnit = constructionUnitList.get(position);
                constructionUnitSpinner.setText(constructionUnitList.get(position).getConstructionUnitQc());
                if (checkHeader != null) {
                    checkHeader.setConstructionUnitQc(constructionUnit.getConstructionUnitQc());
                    checkHeader.setZsgdwid(constructionUnit.getConstructionUnitId());
                }
                constructionUnitSpinner.dismissPopup();
            }
        });
    }

    // 去除重复的施工单位
    private void removeDuplicateUnits(List<QmConstructionUnitInfo> constructionUnitList) {
        // Keeps the first occurrence of each construction unit id and removes later ones in place.
        // The inner loop runs from the end down toward i, so removing index j never shifts an
        // index still to be checked, and the outer bound re-reads the shrinking size. Example: ids
        // a,b,a,c,b become a,b,c,b after i=0, and then a,b,c after i=1.
        if (constructionUnitList == null || constructionUnitList.isEmpty()) {
            return;
        }
        for (int i = 0; i < constructionUnitList.size() - 1; i++) {
            for (int j = constructionUnitList.size() - 1; j > i; j--) {
                if (constructionUnitList.get(j).getConstructionUnitId().equals(constructionUnitList.get(i).getConstructionUnitId())) {
                    constructionUnitList.remove(j);
                }
            }
        }
    }

    private void createOrUpdateHeader() {
        // Runs after a check item is chosen. It reuses the stored header for this room, check
        // code, decoration type and user, or else builds a new one with a generated id and the
        // current time in every date field. The method only assigns the header to the field and
        // then reloads details for it.
        if (checkItem != null) {
            QmCheckHeader tempQmCheckHeader = checkHeaderMgr.findHeader(room.getZfjNo(), checkItem.getStrCode(), decorationType, userId);
            QmCheckHeader checkHeader;
            if (tempQmCheckHeader == null) {
                Date date = new Date();
                checkHeader = new QmCheckHeader();
                checkHeader.setZjavaid(StringUtils.generateId());
                checkHeader.setCreated_on(DateUtils3.formatDateTime(date));
                checkHeader.setCreated_ts(DateUtils3.formatDefault(date));
                checkHeader.setChanged_on(DateUtils3.formatDateTime(date));
                checkHeader.setChanged_ts(DateUtils3.formatDefault(date));

                // 检查日期默认当前时间
                checkHeader.setZjcrq(DateUtils3.formatDateTime(date));
                checkHeader.setProjectCode(checkEntryInfo.getProjectCode());
                // This classify code is overwritten below by the check item code, so a new header
                // ends with zxlid equal to checkItem's code.
                checkHeader.setZxlid(classifyItem.getStrCode());
                checkHeader.setZfj_no(room.getZfjNo());
                checkHeader.setZlc_num(room.getZlc());
                checkHeader.setZfj_num(room.getZfjName());
                checkHeader.setZmansion_no(room.getBanCode());
                checkHeader.setZunit_no(room.getZunitNo());
                checkHeader.setZfl(decorationType);
                checkHeader.setCreated_by(UserSession.getUserName(mContext));
                checkHeader.setUserid(userId);
                checkHeader.setCreateUserName(UserSession.getUserName(mContext));
                // The unit is copied only if one is already selected, for example the one
                // auto-selected from a single-entry list.
                if (constructionUnit != null) {
                    checkHeader.setConstructionUnitQc(constructionUnit.getConstructionUnitQc());
                    checkHeader.setZsgdwid(constructionUnit.getConstructionUnitId());
                }
                checkHeader.setUserDepartment("工程部");
            } else {
                checkHeader = tempQmCheckHeader;
                if (!StringUtils.isEmpty(checkHeader.getZsgdwid())) {
                    constructionUnit = new QmConstructionUnitInfoMgr(mContext).findByConstructionUnitId(checkHeader.getZsgdwid());
                }
                // On reuse only the check date and user fields are refreshed; the created
                // timestamps of the stored header are kept.
                checkHeader.setZjcrq(DateUtils3.formatDateTime(new Date()));
                checkHeader.setUserid(userId);
                checkHeader.setCreateUserName(userId);
                checkHeader.setUserDepartment("工程部");
            }
            // This is reached only inside the outer checkItem test, so both branches end with
            // zxlid set to the check item code.
            if (checkItem != null) {
                checkHeader.setZxlid(checkItem.getStrCode());
            }
            // Assigned before loadCheckDetails because that method's background runnable reads
            // this field.
            this.checkHeader = checkHeader;
            // Reloads details for the chosen header. This queries on the heavy pool, then clears
            // and refills the list.
            loadCheckDetails();
        }
    }

    @Override
    protected void onPageResume() {

    }

    @Override
    protected void onPageDestroy() {

    }

    @Override
    public void onBackPressed() {
        if (detailAdapter != null) {
            boolean isInput = detailAdapter.validate(true);
            if (!isInput) {
                return;
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the floor image viewer with the unit, room and decoration type. The room goes
            // under the QmRoom class name key here, not under "room".
            case R.id.tv_floor_pic: // 楼层标注图
                Intent floorHxPicIntent = new Intent(mContext, HouseHoldLcHxImageActivity.class);
                floorHxPicIntent.putExtra("needLoadProblem", true);
                floorHxPicIntent.putExtra(QmUnitInfo.class.getName(), unitInfo);
                floorHxPicIntent.putExtra(QmRoom.class.getName(), room);
                floorHxPicIntent.putExtra("zfl", decorationType);
                floorHxPicIntent.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POINT);
                // Produces a label such as "  <unit desc> -<zlc> -<room name>房", with the spaces
                // before each dash.
                floorHxPicIntent.putExtra("tis", String.format("  %s -%s -%s房", unitInfo.getUnitDesc(), room.getZlc(), room.getZfjName()));
                floorHxPicIntent.putExtra("title", "装修工作面移交");
                startActivity(floorHxPicIntent);
                break;
            case R.id.iv_back:
                if (detailAdapter != null) {
                    boolean isInput = detailAdapter.validate(true);
                    if (!isInput) {
                        return;
                    }
                }
                finish();
                break;
            case R.id.tv_save:
                // Closes only when validation passes; otherwise the screen stays for the user to
                // correct the input.
                boolean isInput = detailAdapter.validate(true);
                if (isInput) {
                    finish();
                }
                break;
            case R.id.iv_add: // 添加
                // A check item must be chosen first. Without a header the add button silently does
                // nothing, even when a check item exists.
                if (checkItem == null) {
                    ToastUtils.showShort(WorkingFaceAddDetailActivity.this, getString(R.string.add_checlitem));
                    return;
                }
                if (checkHeader != null) {
                    // 创建检查分项
                    QmCheckDetail newCheckPart = new QmCheckDetail();
                    // Links the new detail to its header by the header's zjavaid and by reference.
                    // projectCode is set twice, and the later value from checkEntryInfo is the one
                    // kept.
                    newCheckPart.setRel_zjavaid(checkHeader.getZjavaid());
                    newCheckPart.setJavaid(StringUtils.generateId());
                    newCheckPart.setZsfhg(String.valueOf(0));
                    newCheckPart.setCheckProjectcode(checkItem.getStrCode());
                    newCheckPart.setZjcrq(checkHeader.getZjcrq());
                    newCheckPart.setQmCheckHeader(checkHeader);
                    newCheckPart.setProjectCode(checkHeader.getProjectCode());
                    newCheckPart.setZfj_no(room.getZfjNo());
                    newCheckPart.setZmansion_no(unitInfo.getBanCode());
                    newCheckPart.setProjectCode(checkEntryInfo.getProjectCode());
                    newCheckPart.setZunit_no(unitInfo.getUnitCode());
                    newCheckPart.setUserid(userId);
                    newCheckPart.setZfl(decorationType);
                    newCheckPart.setCreateUserName(checkHeader.getCreateUserName());
                    newCheckPart.setUserDepartment(checkHeader.getUserDepartment());
                    // Inserted at index 0 so the new row shows at the top, after which
                    // refreshDetailList notifies the adapter.
                    checkDetails.add(0, newCheckPart);
                    refreshDetailList(); // 刷新界面
                }
                break;
            case R.id.tv_clear:
                detailAdapter.isModified();
                break;
            case R.id.rl_checkitem: // 工种专业检查项
                if (detailAdapter != null) {
                    // Current input must validate before leaving. Request code 0 is matched by the
                    // second branch of onActivityResult, which dispatches on the selectType sent
                    // back.
                    boolean flag = detailAdapter.validate(true);
                    if (!flag) {
                        return;
                    }
                }
                Intent intent = new Intent(mContext, HouseHoldSelectOptionActivity.class);
                intent.putExtra("project_code", checkEntryInfo.getProjectCode());
                intent.putExtra("project_name", checkEntryInfo.getProjectDesc());
                intent.putExtra("company_code", checkEntryInfo.getCompanyCode());
                intent.putExtra("company_name", checkEntryInfo.getCompanyName());
                intent.putExtra(CheckEntryInfo.class.getName(), checkEntryInfo);
                intent.putExtra("zfl", decorationType);
                intent.putExtra("selectType", 1);
                intent.putExtra("tis", "检查项选择");
                intent.putExtra("title", "装修工作面移交");
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10009) {
            if (data == null) {
                return;
            }
            try {
                // Coordinates default to 0 when missing. Any exception while handing them and the
                // floor string to the adapter is printed and swallowed, so the screen stays open.
                double xPixs = data.getDoubleExtra("x", 0);
                double yPixs = data.getDoubleExtra("y", 0);
                String selectFloor = data.getStringExtra("bslc");

                detailAdapter.openSelectOption(xPixs, yPixs, selectFloor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 0) {
            if (data == null) {
                return;
            }
            int type = data.getIntExtra("selectType", -1);
            switch (type) {
                case 2://工种选择
                    // Both selections are stored and passed to the adapter before
                    // createOrUpdateHeader, which needs checkItem and classifyItem to find or
                    // build the header.
                    this.checkItem = (SelectItem) data.getSerializableExtra("xlItem");
                    this.classifyItem = (SelectItem) data.getSerializableExtra("zlItem");
                    detailAdapter.setSelectItems(checkItem, classifyItem);
                    createOrUpdateHeader();
                    break;
                case 3://部位选择
                    SelectItem zwItem = (SelectItem) data.getSerializableExtra("checkItemPoint");
                    detailAdapter.setCheckPart(zwItem);
                    break;
                case 4://检查结果选择
                    SelectItem issueDesItem = (SelectItem) data.getSerializableExtra("checkItemDesc");
                    detailAdapter.setCheckResult(issueDesItem);
                    break;
            }
        } else if (requestCode == 1001) {
            if (data == null) {
                return;
            }
            // Each returned photo gets a fresh id and an object name. For example, user u1,
            // project "P/1", decoration type D, classify C, check K and id X give
            // img/u1/P1/3/D/C_K_X.jpg. Both classifyItem and checkItem must be non-null by this
            // point.
            List<QmCheckPhoto> photos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
            if (photos != null) {
                for (QmCheckPhoto photo : photos) {
                    String javaid = StringUtils.generateId();
                    photo.setJavaid(javaid);

                    // The bucket is read from shared preferences key "bunket" for each photo,
                    // defaulting to the empty string.
                    String bunket = SharedPrefsUtils.getValue(mContext.getApplicationContext(), "bunket", "");
                    StringBuffer objectName = new StringBuffer();
                    String zprojectcode = checkEntryInfo.getProjectCode();
                    objectName.append("img").append("/")
                            .append(userId).append("/")
                            .append(zprojectcode.replace("/", "")).append("/")
                            .append("3").append("/")
                            .append(decorationType).append("/")
                            .append(classifyItem.getStrCode()).append("_" + checkItem.getStrCode()).append("_")
                            .append(javaid)
                            .append(".jpg");

                    photo.setZbucket(bunket);
                    photo.setZobject_name(objectName.toString());
                    photo.setProjectCode(checkEntryInfo.getProjectCode());
                    photo.setAlreadySyncFlag("0");
                    photo.setPhotoDate(DateUtils3.formatDateTime(new Date()));
                    photo.setPhototype("1");
                }
            }
            // Added photos are handed to the adapter only after every one has its id, object name
            // and flags filled in.
            if (photos != null) {
                detailAdapter.setPhotos(photos);
            }
            // 处理删除照片
            List<QmCheckPhoto> deletePhotos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("deletePhotos");
            if (deletePhotos != null) {
                detailAdapter.deletePhotos(deletePhotos);
            }
        }
    }

}
