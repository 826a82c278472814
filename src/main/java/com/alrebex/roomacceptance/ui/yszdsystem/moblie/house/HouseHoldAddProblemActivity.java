/*
 * Shows and edits the unsubmitted household-acceptance problems of one room for one zfl, taking
 * the room, unit, building name and CheckEntryInfo from the launching intent. Records are read
 * from QmHouseCheckProblemMgr on a background pool into a list that HouseCheckProblemAdapter
 * shares and edits in place. Pickers started for a result send chosen check items, positions,
 * descriptions, ranges and photos back into that adapter. A room can instead be marked as having
 * no problems through an in-memory marker record with status "6", which is written to the store
 * only on back, on the back icon or on save. A signing mode, chosen by an intent flag, hides the
 * problem-editing controls and offers a link to the sign list.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.model.UserOperation;
import com.alrebex.roomacceptance.ui.common.SeeLcOrHxImagePointActivity;
import com.alrebex.roomacceptance.ui.common.photo.ProblemImageAdapter;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutActivity;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutFragment;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.HouseCheckProblemAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseRightViewFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HouseHoldAddProblemActivity extends VzBaseDrawerLayoutActivity implements View.OnClickListener, HouseProblemSyncUtils.SyncResultCallback {

    private TextView tvBanUnitRoom;
    private TextView tvTime;
    private TextView tvCheckItem;
    private TextView tvTitle;
    private TextView tvPerson;
    private TextView tvFloorPic;
    private ListView listView;
    private HouseCheckProblemAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place, never
     * replaced, and each change must be followed by notifyDataSetChanged.
     */
    private List<QmHouseCheckProblem> problems = new ArrayList<>();

    private String zfl;
    private QmUnitInfo unitInfo;

    /* 单元房间*/
    private QmRoom room;
    private TextView tvNoProblem;
    private QmHouseCheckProblemMgr problemMgr;
    private CheckEntryInfo entryInfo;

    private SelectItem checkProjectItem;//检查项
    private SelectItem classifyItem;//专业分类
    /**
     * Marker record with status "6" meaning "no problems in this room". It is created by the
     * confirmation dialog or taken from the store by loadProblems, and it is kept out of the
     * problems list.
     */
    QmHouseCheckProblem noProblem = null;
    private String phaseCode;
    private String banName;
    /**
     * Parsed from the intent's JSON by loadSignData and passed to the sign list when the sign view
     * is tapped; it stays null if parsing fails.
     */
    ResponseVisaData.VisaData.ItemsBeanList visaItem;
    /**
     * Set by loadSignData from the "SHOWSIGN" extra. setupSignView reads the same extra again into
     * its own local rather than using this field.
     */
    private boolean showSign = false;

    @Override
    protected void refreshData() {
        // Inflates the layout and binds the views that initData and initListeners use later, so it
        // must run before they touch any of them.
        setContentView(R.layout.activity_house_add_problem);


        tvBanUnitRoom = (TextView) findViewById(R.id.tv_ban_unit_room);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvCheckItem = (TextView) findViewById(R.id.tv_checkitem);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPerson = (TextView) findViewById(R.id.tv_person);
        tvFloorPic = (TextView) findViewById(R.id.tv_floor_pic);
        listView = (ListView) findViewById(R.id.listview);
        tvNoProblem = (TextView) findViewById(R.id.tv_0_problem);
        //init sign view
        setupSignView();
    }

    @Override
    protected void initData() {
        setDrawerEnabled(false);
        problemMgr = new QmHouseCheckProblemMgr(this);
        Intent intent = getIntent();

        // The entry info is required. Without it the activity finishes at once and none of the
        // fields below are set.
        entryInfo = (CheckEntryInfo) intent.getSerializableExtra(CheckEntryInfo.class.getName());
        if (entryInfo == null) {
            finish();
            return;
        }

        // Reads the signing extras before the remaining intent fields. setupSignView has already
        // read the visibility flag on its own.
        loadSignData();
        banName = intent.getStringExtra("ban_name");
        phaseCode = intent.getStringExtra("phase_code");
        unitInfo = (QmUnitInfo) intent.getSerializableExtra(QmUnitInfo.class.getName());
        room = (QmRoom) intent.getSerializableExtra("room");

        // Missing codes on the room are filled from the entry and the unit, so that records built
        // later from the room carry a project and building code.
        if (TextUtils.isEmpty(room.getProjectCode())) {
            room.setProjectCode(entryInfo.getProjectCode());
        }

        if (TextUtils.isEmpty(room.getBanCode())) {
            room.setBanCode(unitInfo.getBanCode());
        }

        zfl = intent.getStringExtra("zfl");

        tvTitle.setText("分户验收");

        // Only the date part before the space is shown. For example, "yyyy-MM-dd HH:mm:ss" split
        // on " " keeps the "yyyy-MM-dd" portion.
        String date = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");

        tvTime.setText(String.format("检查日期: %s", date.split(" ")[0]));
        tvPerson.setText(String.format("提报人: %s", UserSession.getUserName(mContext)));

        // The adapter gets the shared problems list plus the company, project and zfl labels it
        // shows on each row.
        adapter = new HouseCheckProblemAdapter(mContext, problems,
                entryInfo.getCompanyName(), entryInfo.getProjectDesc(), zfl);

        adapter.setUnitAndRoom(unitInfo, room);
        listView.setAdapter(adapter);
        // The operation record is kept and later filled with the chosen classify and check codes
        // in onPageDestroy.
        userOperation = createUserOperation(zfl, entryInfo.getProjectDesc(), UserSession.getUserId(mContext));

        // Header text joins building name, unit description and room name with dashes, e.g.
        // "B1-U2-301".
        String s = banName + "-" + unitInfo.getUnitDesc() + "-" + room.getZfjName();

        tvBanUnitRoom.setText(s);

        ((HouseRightViewFragment) fragment).setFilter(zfl, entryInfo.getProjectDesc(), unitInfo.getUnitCode());

        // On a tablet layout the title bar gets clear and save buttons, which the listener in
        // initListeners tells apart by their text.
        if (pad) {
            titleBar.setRightBtn(new String[]{UiUtils.getString2(R.string.clear), UiUtils.getString2(R.string.save)});
        }

        // Runs the first background load. The list and the no-problem button are updated when it
        // posts back.
        loadProblems();

    }

    @Override
    protected void initListeners() {
        ((HouseRightViewFragment) fragment).setSubmitCallback(this);
        tvCheckItem.setOnClickListener(this);
        tvFloorPic.setOnClickListener(this);
        findViewById(R.id.iv_icon).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        tvNoProblem.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.tv_pending).setOnClickListener(this);
        if (adapter != null) {
            // Any action reported by the adapter triggers a full reload from the store, whatever
            // the changed flag says.
            adapter.setActionListener(new ProblemImageAdapter.OnActionListener() {
                @Override
                public void onAction(boolean changed, Object problem) {
                    onProblemAction(changed, (QmHouseCheckProblem) problem);
                }

                public void onProblemAction(boolean changed, QmHouseCheckProblem problem) {
                    loadProblems();
                }
            });
        }

        if (titleBar != null) {
            titleBar.setOnRightBtnClickListener(new VzTitleBar.OnRightBtnClickListener() {
                @Override
                public void onRightBtnClick(View clickView, String s, int index, int subIndex) {

                    // Buttons are told apart by comparing their text with the localized strings.
                    // Any other button opens the drawer.
                    if (s.equals(UiUtils.getString2(R.string.save))) {
                        save();
                    } else if (s.equals(UiUtils.getString2(R.string.clear))) {
                        adapter.clearAll();

                    } else {
                        toggleDrawer(true);
                    }
                }
            });

        }


    }

    @Override
    protected VzBaseDrawerLayoutFragment createFragment() {
        return new HouseRightViewFragment();
    }

    @Override
    public void onBackPressed() {

        // Leaving is blocked while the adapter reports invalid problems. Validation is called with
        // true, and the adapter decides what to show.
        if (adapter != null && !adapter.validateProblems(true)) {

            Logger.info("onBackPressed(),!adapter.savePro(true)==true");

            return;
        }
        // A marker created by the dialog exists only in memory until this point, so it is saved
        // before finishing.
        if (noProblem != null) {
            problemMgr.save(noProblem);
        }
        finish();
    }

    @Override
    protected void onPageResume() {
    }

    @Override
    protected void onPageDestroy() {

        // A plain operation record is made if initData never created one, for example when it
        // finished early.
        if (userOperation == null) {
            userOperation = new UserOperation(zfl, UserSession.getUserId(mContext));
        }

        // Empty strings are stored when nothing was picked or the picked item has no code, so the
        // saved record never holds null codes.
        userOperation.setProjectclassifyCode(classifyItem == null || classifyItem.getStrCode() == null ? "" : classifyItem.getStrCode());
        userOperation.setCheckProjectCode(checkProjectItem == null || checkProjectItem.getStrCode() == null ? "" : checkProjectItem.getStrCode());

        saveUserOperation(userOperation);

    }

    @Override
    public void onClick(View v) {
        // One timestamp is taken per click, so the register, check and create times of a new
        // record match.
        final Date now = new Date();
        switch (v.getId()) {
            case R.id.tv_floor_pic://楼层图
            {
                // Opens the floor or layout image in point-browsing mode and asks it to load this
                // room's problems.
                Intent intent = new Intent(mContext, HouseHoldLcHxImageActivity.class);
                intent.putExtra("needLoadProblem", true);
                intent.putExtra(QmUnitInfo.class.getName(), unitInfo);
                intent.putExtra(QmRoom.class.getName(), room);
                intent.putExtra("zfl", zfl);
                intent.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POINT);
                String strTis = String.format("  %s -%s -%s房", unitInfo.getUnitDesc(), room.getZlc(), room.getZfjName());
                intent.putExtra("tis", strTis);
                intent.putExtra("title", "分户验收");
                startActivity(intent);
            }

            break;
            case R.id.iv_icon:
            case R.id.tv_checkitem://检查项
            {
                // Choosing another check item is refused while the current problems fail
                // validation. The picker result comes back with request code 0.
                if (adapter != null && !adapter.validateProblems(true)) {
                    return;
                }
                Intent intent = new Intent(mContext, HouseHoldSelectOptionActivity.class);
                intent.putExtra("project_code", entryInfo.getProjectCode());
                intent.putExtra("project_name", entryInfo.getProjectDesc());
                intent.putExtra("company_code", entryInfo.getCompanyCode());
                intent.putExtra("company_name", entryInfo.getCompanyName());
                intent.putExtra(CheckEntryInfo.class.getName(), entryInfo);
                intent.putExtra("zfl", zfl);
                intent.putExtra("selectType", 1);
                intent.putExtra("tis", "检查项选择");
                intent.putExtra("title", "分户验收");
                startActivityForResult(intent, 0);
            }


            break;
            case R.id.iv_add:
                //addProblem
            {
                // Builds a new problem in status "-2" with version 1 and coordinates 0, 0. Its
                // appId comes from the room number and also serves as its parentId.
                QmHouseCheckProblem problem = new QmHouseCheckProblem();
                problem.setRegisterUsername(UserSession.getUserName(mContext));
                problem.setCheckUserid(UserSession.getUserId(mContext));
                problem.setRegisterTime(DateUtils3.formatDateTime(now));
                problem.setRegisterUserid(UserSession.getUserId(mContext));
                problem.setCheckDate(DateUtils3.formatDateTime(now));
                problem.setUpdate(false);
                problem.setZfjNo(room.getZfjNo());
                problem.setAppId(StringUtils.buildAppId(problem.getZfjNo()));
                problem.setParentId(problem.getAppId());
                problem.setZprojNo(entryInfo.getProjectCode());
                problem.setVersion(1);
                problem.setZunitNo(room.getZunitNo());
                problem.setZfl(zfl);
                problem.setZmansionNo(room.getBanCode());
                problem.setZinstalNo(room.getPhasesCode());
                problem.setCheckTime(DateUtils3.formatDateTime(now));
                problem.setWtfl("");
                problem.setStatus("-2");
                problem.setEditStatus(problem.getStatus());
                problem.setSourceCode("YSZD");
                problem.setX(0d);
                problem.setY(0d);
                problem.setPhotoList(new ArrayList<>());

                // The record is saved before it is shown, so a later reload from the store still
                // contains it.
                problemMgr.save(problem);
                // The new problem is inserted at the top and made the current position, so the
                // adapter focuses on it.
                problems.add(0, problem);
                adapter.setCurrentPosition(0);
                adapter.notifyDataSetChanged();
            }
            break;
            case R.id.tv_0_problem://0问题
            {
                // The flag is true when the store holds no unsubmitted problems for this room and
                // zfl. Only then is the confirmation shown, so a room with stored problems cannot
                // be marked problem-free.
                boolean hasNoSubmitHouseProblem = problemMgr.countByZfjAndZfl(room.getZfjNo(), zfl) <= 0;
                if (!hasNoSubmitHouseProblem) {
                    return;
                } else {
                    CustomDialogHelper.showRichMessageDialog(mContext, "温馨提示", (Object) "是否确认为无问题房间？", "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Builds the marker with status "6" from the room's codes. It is not
                            // saved here; it is persisted on back or save.
                            noProblem = new QmHouseCheckProblem();
                            noProblem.setRegisterUsername(UserSession.getUserName(mContext));
                            noProblem.setRegisterTime(DateUtils3.formatDateTime(now));
                            noProblem.setRegisterUserid(UserSession.getUserId(mContext));
                            noProblem.setCheckUserid(UserSession.getUserId(mContext));
                            noProblem.setZfjNo(room.getZfjNo());
                            noProblem.setUpdate(false);
                            noProblem.setZfjNo(room.getZfjNo());
                            noProblem.setAppId(StringUtils.buildAppId(noProblem.getZfjNo()));
                            noProblem.setParentId(noProblem.getAppId());
                            noProblem.setZprojNo(room.getProjectCode());
                            noProblem.setVersion(1);
                            noProblem.setZunitNo(room.getZunitNo());
                            noProblem.setZfl(zfl);
                            noProblem.setZmansionNo(room.getBanCode());
                            noProblem.setZinstalNo(room.getPhasesCode());
                            noProblem.setCreateTime(DateUtils3.formatDateTime(now));
                            noProblem.setCheckTime(DateUtils3.formatDateTime(now));
                            noProblem.setStatus("6");
                            noProblem.setSourceCode("YSZD");
                            noProblem.setEditStatus(noProblem.getStatus());
                            noProblem.setPhotoList(new ArrayList<>());
                            // With the marker set and the list empty, the button turns green and
                            // stops taking clicks.
                            updateNoProblemView();

                        }
                    }, (DialogInterface.OnClickListener) null);
                }
            }
            break;
            case R.id.tv_clear:
                // Clearing is handled by the adapter; nothing is removed from the store here.
                adapter.clearAll();

                break;
            case R.id.iv_back: {

                if (adapter != null && !adapter.validateProblems(true)) {
                    return;
                }
                if (noProblem != null) {
                    problemMgr.save(noProblem);
                }
                finish();
            }


            break;
            case R.id.tv_pending: {
                // Extras are added to this activity's own launch intent, which is then redirected
                // to the list activity and opened on its pending tab.
                Intent intent = getIntent();
                intent.putExtra("intoTab", 1);
                intent.putExtra("tabColor", UiUtils.getColor2(R.color.blue_1));
                intent.putExtra("tabText", "待提交");
                intent.setClass(mContext, HouseHoldProblemListActivity.class);
                startActivity(getIntent());
            }
            break;
            case R.id.tv_save:
                save();
                break;
            default:
        }
    }

    public void updateNoProblemView() {
        // Chooses the no-problem button's look. With no stored problems, no shown problems and no
        // marker, it is red and clickable. With a marker and no problems, it is green. With any
        // shown problems, it is gray. All three non-clickable or clickable states keep it visible.
        boolean hasNoSubmitHouseProblem = problemMgr.countByZfjAndZfl(room.getZfjNo(), zfl) == 0;
        //没有未提交的问题
        if (hasNoSubmitHouseProblem && problems.size() == 0 && noProblem == null) {
            tvNoProblem.setBackgroundResource(R.drawable.shape_bg_red_stroke);
            tvNoProblem.setClickable(true);
        } else if (problems.size() == 0 && noProblem != null) {
            tvNoProblem.setBackgroundResource(R.drawable.room_tv_green_cricle);
            tvNoProblem.setClickable(false);

        } else if (problems.size() > 0) {
            tvNoProblem.setBackgroundResource(R.drawable.shape_gray_999999_5dp);
            tvNoProblem.setClickable(false);
        } else {
            // The remaining case is an empty list and no marker while the store still counts
            // problems for the room; the button is then hidden.
            tvNoProblem.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Region-select result: the chosen point and floor go to the adapter. A missing intent is
        // ignored, and exceptions are printed rather than thrown.
        if (requestCode == 10009) {
            if (data == null) return;
            try {
                double x = data.getDoubleExtra("x", 0);
                double y = data.getDoubleExtra("y", 0);

                String lc = data.getStringExtra("bslc");

                adapter.startRegionSelect(x, y, lc);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 0) {
            if (data == null) return;
            // The picker tells what was chosen through selectType. Unknown or missing types (-1)
            // are ignored.
            int selectType = data.getIntExtra("selectType", -1);
            switch (selectType) {
                case 2://专业和检查项
                    // Both the check item and the professional classification are kept here as
                    // well, because photo object names and onPageDestroy use them.
                    checkProjectItem = (SelectItem) data.getSerializableExtra("xlItem");
                    classifyItem = (SelectItem) data.getSerializableExtra("zlItem");

                    adapter.setCheckItem(checkProjectItem, classifyItem);
                    break;
                case 3://部位
                    SelectItem item = (SelectItem) data.getSerializableExtra("checkItemPoint");

                    adapter.setPosition(item);

                    break;
                case 4://问题描述
                    item = (SelectItem) data.getSerializableExtra("checkItemDesc");

                    adapter.setProblemDesc(item);
                    break;
                case 5://问题范围
                    item = (SelectItem) data.getSerializableExtra("wtfw");

                    adapter.setWtfw(item);
                    break;
                default:
            }
        } else if (requestCode == 1001) {

            if (data != null) {
                // File paths returned by a picker each become a new photo record in place of the
                // adapter's current photos.
                ArrayList<String> paths = data.getStringArrayListExtra("return_files");

                if (paths == null) return;
                List<QmCheckPhoto> list = new ArrayList<>();
                for (String path : paths) {
                    QmCheckPhoto qmCheckPhoto = new QmCheckPhoto();
                    qmCheckPhoto.setLocalPath(path);
                    qmCheckPhoto.setOperateType(1);
                    qmCheckPhoto.setJavaid(StringUtils.newJavaId());

                    String bunket = SharedPrefsUtils.getValue(mContext.getApplicationContext(), "bunket", "");
                    // Object key example: userId "u1", project "P/01", zfl "A", classify "C1",
                    // check "K2" and javaid "J" give "img/u1/P01/3/A/C1_K2_J.jpg". Slashes are
                    // stripped from the project code so it stays one path segment, and a missing
                    // item leaves an empty part.
                    String objectName = "img/" + userId + "/" +
                            entryInfo.getProjectCode().replace("/", "") +
                            "/" + "3" +
                            "/" + zfl + "/" +
                            (classifyItem != null ? classifyItem.getStrCode() : "") +
                            "_" +
                            (checkProjectItem == null ? "" : checkProjectItem.getStrCode()) +
                            "_" +
                            qmCheckPhoto.getJavaid() +
                            ".jpg";
                    qmCheckPhoto.setZbucket(bunket);
                    qmCheckPhoto.setZobject_name(objectName);
                    qmCheckPhoto.setProjectCode(entryInfo.getProjectCode());
                    // "0" marks the photo as not yet synced.
                    qmCheckPhoto.setAlreadySyncFlag("0");
                    qmCheckPhoto.setPhotoDate(DateUtils3.formatDateTime(new Date()));
                    qmCheckPhoto.setPhototype("1");
                    list.add(qmCheckPhoto);
                }
                adapter.replacePhotos(list);
            }

        } else if (requestCode == 10012) {
            if (data != null) {

                // Photos returned as a list are updated in place. Existing javaids are kept and
                // only missing ones are generated, so the key of a photo that already has an id
                // does not change.
                List<QmCheckPhoto> boxNoList = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
                if (boxNoList == null) return;
                for (QmCheckPhoto qmCheckPhoto : boxNoList) {
                    if (qmCheckPhoto.getJavaid() == null) {
                        qmCheckPhoto.setJavaid(StringUtils.newJavaId());
                    }
                    String bunket = SharedPrefsUtils.getValue(mContext.getApplicationContext(), "bunket", "");
                    String objectName = "img/" + userId + "/" +
                            entryInfo.getProjectCode().replace("/", "") +
                            "/" + "3" +
                            "/" + zfl + "/" +
                            (classifyItem != null ? classifyItem.getStrCode() : "") +
                            "_" +
                            (checkProjectItem == null ? "" : checkProjectItem.getStrCode()) +
                            "_" +
                            qmCheckPhoto.getJavaid() +
                            ".jpg";
                    qmCheckPhoto.setZbucket(bunket);
                    qmCheckPhoto.setZobject_name(objectName);
                    qmCheckPhoto.setProjectCode(entryInfo.getProjectCode());
                    qmCheckPhoto.setAlreadySyncFlag("0");
                    qmCheckPhoto.setPhotoDate(DateUtils3.formatDateTime(new Date()));
                    qmCheckPhoto.setPhototype("1");

                }
                adapter.replacePhotos(boxNoList);
            }

        } else if (requestCode == 10008) {


            // Camera result: imageObjectName must have been set through setImageObjectName before
            // the capture, because both the local path and the object key come from it. The result
            // code is not checked.
            QmCheckPhoto qmCheckPhoto = new QmCheckPhoto();
            qmCheckPhoto.setZbucket(SharedPrefsUtils.getValue(mContext.getApplicationContext(), "bunket", ""));
            qmCheckPhoto.setProjectCode(entryInfo.getProjectCode());
            qmCheckPhoto.setImgpath(C.StoragePaths.IMG_DIR + imageObjectName);
            qmCheckPhoto.setZobject_name(imageObjectName);
            qmCheckPhoto.setPhototype("1");
            qmCheckPhoto.setJavaid(StringUtils.newJavaId());
            qmCheckPhoto.setAlreadySyncFlag("0");

            // The photo is appended, unlike the picker branches above, which replace the adapter's
            // photos.
            adapter.addPhoto(qmCheckPhoto);
        }

    }

    /**
     * Object name of the photo being captured; read when the 10008 result arrives.
     */
    private String imageObjectName;

    public void setImageObjectName(String imageObjectName) {
        this.imageObjectName = imageObjectName;
    }

    /**
     * Reads unsubmitted problems for this room and zfl from the store, filters them off the UI
     * thread, then swaps them into the shared list on the UI thread.
     */
    private void loadProblems() {

        // Records are loaded on the heavy pool into a separate list. The shown list is replaced
        // and the view refreshed only after posting back to the UI thread.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {

                List<QmHouseCheckProblem> list = problemMgr.getUnsubmittedProblems(room.getZfjNo(), zfl);
                final List<QmHouseCheckProblem> loaded = new ArrayList<>();

                for (QmHouseCheckProblem houseCheckProblem : list) {
                    // Records in status "8" are shown only when flagged as updated; all other
                    // statuses pass.
                    if ("8".equals(houseCheckProblem.getStatus())) {
                        if (houseCheckProblem.isUpdate()) {
                            loaded.add(houseCheckProblem);
                        }
                        continue;
                    }
                    loaded.add(houseCheckProblem);
                }

                QmHouseCheckProblem marker = null;
                for (int i = 0; i < loaded.size(); i++) {
                    QmHouseCheckProblem problem = loaded.get(i);
                    // Status "6" records are the no-problem marker and are removed from the list.
                    // Stepping i back after removal keeps the next element from being skipped; if
                    // several exist, the last one becomes the marker.
                    if ("6".equals(problem.getStatus())) {
                        marker = problem;
                        loaded.remove(i);
                        i--;
                    }
                }
                final QmHouseCheckProblem foundMarker = marker;

                // Posting with a zero delay moves the list swap and view refresh onto the UI
                // thread, so the adapter never sees the list change from the pool thread.
                UiUtils.postDelayed2(new Runnable() {
                    @Override
                    public void run() {

                        problems.clear();
                        problems.addAll(loaded);
                        // A found marker replaces the current one, but a marker already held in
                        // memory is kept when the store has none.
                        if (foundMarker != null) {
                            noProblem = foundMarker;
                        }
                        updateNoProblemView();
                        adapter.notifyDataSetChanged();
                    }
                }, 0);

            }
        });
    }

    @Override
    public void onResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

            loadProblems();

            fragment.onDrawerOpen();
        } else {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void save() {
        // With valid problems present, the result is set to OK and the views refreshed. Nothing is
        // written to the store here, because problems are saved when added.
        if (adapter.validateProblems(true)) {
            if (problems.size() > 0) {
                updateNoProblemView();
                adapter.notifyDataSetChanged();
                setResult(RESULT_OK);

            }

        }
        // The no-problem case is checked on its own, apart from the validation above. It saves the
        // marker and opens the list activity on its pending tab.
        if (problems.size() == 0 && noProblem != null) {
            problemMgr.save(noProblem);

            setResult(RESULT_OK);
            Intent intent = new Intent();
            intent.putExtra(CheckEntryInfo.class.getName(), entryInfo);
            intent.putExtra("ban_name", banName);
            // A new unit object carries over only the building code, unit code, unitinfo1 and
            // description.
            QmUnitInfo qmUnitInfo = new QmUnitInfo();
            qmUnitInfo.setBanCode(unitInfo.getBanCode());
            qmUnitInfo.setUnitCode(unitInfo.getUnitCode());
            qmUnitInfo.setUnitinfo1(unitInfo.getUnitinfo1());
            qmUnitInfo.setUnitDesc(unitInfo.getUnitDesc());
            intent.putExtra(QmUnitInfo.class.getName(), qmUnitInfo);
            intent.putExtra("room", room);
            intent.putExtra("phase_code", phaseCode);
            intent.putExtra("zfl", zfl);
            intent.setClass(mContext, HouseHoldProblemListActivity.class);
            intent.putExtra("intoTab", 1);
            intent.putExtra("tabColor", UiUtils.getColor2(R.color.blue_1));
            intent.putExtra("tabText", "待提交");

            startActivity(intent);
            // This screen is finished after handing over to the list.
            finish();
        }
    }

    /**
     * load sign data
     */
    public void loadSignData() {
        try {
            // The selected sign item arrives as JSON and is parsed into visaItem. Any exception is
            // swallowed, which leaves visaItem and showSign as they were.
            String itemDate = getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY);
            showSign = getIntent().getBooleanExtra("SHOWSIGN", false);
            visaItem = JsonUtil.fromJson(itemDate, ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {

        }
    }

    /**
     * 签证模式需要隐藏问题相关的功能
     */
    private void setupSignView() {
        try {
            boolean showSign = getIntent().getBooleanExtra("SHOWSIGN", false);
            // The sign view shows only in signing mode, and in that mode the action buttons, the
            // add icon and the no-problem button are hidden.
            findView(R.id.signView).setVisibility(showSign ? View.VISIBLE : View.GONE);
            if (showSign) {
                findView(R.id.ll_btn).setVisibility(View.GONE);//隐藏功能按钮
                findView(R.id.iv_add).setVisibility(View.GONE); //隐藏添加问题按钮
                findView(R.id.tv_0_problem).setVisibility(View.GONE);//隐藏无质量问题
            }
            // The tap handler is attached in both modes. It opens the sign list with one entry of
            // SIGN_TYPE_CODES and the parsed visaItem.
            findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignListActivity.startWithItems(HouseHoldAddProblemActivity.this, AddSignActivity.SIGN_TYPE_CODES[9], visaItem);
                }
            });
        } catch (Exception e) {

        }
    }


}
