/*
 * Runs the problem-entry screen for one room under classification code "07". The screen is built
 * from the extras that newIntentShowDetail packs. onCreate reads the room, check entry and unit
 * info, parses the sign-list items, binds views in refreshFragments, then builds the row adapter
 * in initData. Clicks go through onClick: choosing a check item opens CheckItemActivity for
 * request 10003, and onActivityResult passes that and the other option, photo and point results to
 * the adapter. The no-problem path saves a header and detail straight through the managers after a
 * confirm dialog and drops the adapter. Leaving by the title-bar arrow or the back key first tries
 * to save the rows.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProblemPartTAdapter;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.TuyaPhotoActivity;
import com.alrebex.roomacceptance.ui.base.BaseProblemEntryActivity;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.CheckItemActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.FloorActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 问题录入
 */
public class ProblemEntryTNewActivity extends BaseProblemEntryActivity implements View.OnClickListener {
    /**
     * initSignView clears this label's click listener when SHOWSIGN is true.
     */
    private TextView floorPicView;
    private TextView dateView;
    private TextView reporterView; //提报人
    /**
     * Set from the 10003 result; its description also names photos built on a 10013 result.
     */
    private QmCheckProjectInfo checkProjectInfo;
    private QmProjectclassifyInfo projectClassifyInfo;
    /**
     * Created in initData; the clear-all handler builds its own local manager instead of using
     * this one.
     */
    private QmCheckDetailMgr detailMgr;
    /**
     * Receives photo records built on a 10013 result; the add is skipped while this is null.
     */
    private List<QmCheckPhoto> photoList;
    /**
     * Sent to the doodle screen on 10012 and stored as the image path on 10013.
     */
    private String photoPath;
    /**
     * When set, its javaid links photos built on a 10013 result to this detail.
     */
    private QmCheckDetail checkDetail;

    /**
     * Same intent as newIntentShowDetail, with showDetail set to false.
     */
    public static Intent newIntent(Context context, int flag, QmRoom room, CheckEntryInfo checkInfo, QmUnitInfo unitInfo) {
        return newIntentShowDetail(context, flag, room, checkInfo, unitInfo, false);
    }

    /**
     * The keys "bean", "checkinfo" and "qmUnitInfo" must match the ones onCreate reads back.
     */
    public static Intent newIntentShowDetail(Context context, int flag, QmRoom room, CheckEntryInfo checkInfo, QmUnitInfo unitInfo, boolean showDetail) {
        Intent intent = new Intent(context, ProblemEntryTNewActivity.class);
        intent.putExtra("bean", room);
        intent.putExtra("checkinfo", checkInfo);
        intent.putExtra("flag", flag);
        intent.putExtra("qmUnitInfo", unitInfo);
        intent.putExtra("showDetail", showDetail);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These extras must be present, because initData dereferences room2 and checkEntryInfo
        // without null checks.
        room2 = (QmRoom) getIntent().getSerializableExtra("bean");
        checkEntryInfo = (CheckEntryInfo) getIntent().getSerializableExtra("checkinfo");
        unitInfo = (QmUnitInfo) getIntent().getSerializableExtra("qmUnitInfo");
        // addNoProblemRecord copies this code into the detail's zfl.
        zflCode = "07";
        addContentLayout(R.layout.activity_problementry);
        // Order matters: refreshFragments assigns titleBar, roomTitle, listView and the date and
        // reporter views, and initData uses them, so it must run first.
        submitOrComplete();
        refreshFragments();
        initData();
    }



    private void refreshFragments() {
        floorPicView = (TextView) findView(R.id.tv_floor_pic);
        dateView = (TextView) findView(R.id.tv_proble_date);
        reporterView = (TextView)findView(R.id.tv_person);
        // The add button and bottom bar are hidden here; initSignView hides the add button again
        // when SHOWSIGN is set.
        findViewById(R.id.iv_add).setVisibility(View.GONE);
        findViewById(R.id.linear_botto).setVisibility(View.GONE);
        listView = (ListViewChild) findView(R.id.lvc_view);
        titleBar = (Title) findView(android.support.v4.R.id.title);
        roomTitle = (TextView) findView(R.id.cs_company_name);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.re_room_heigh).setOnClickListener(this);
        findViewById(R.id.tv_save_clear).setOnClickListener(this);
        // Hidden at start, but onClick routes it to addNoProblemRecord once it is shown.
        actionButton = (TextView) findView(R.id.tv_0_problem);
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(this);


        // With no rows the screen closes at once. Otherwise it closes only if validateAndSave
        // returns true, posting "update" first so subscribers refresh. A failed validation keeps
        // the user on the screen.
        titleBar.setIvBackOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {

                if (problemAdapter == null || problemAdapter.getCount() == 0) {
                    finish();
                } else {
                    if (problemAdapter.validateAndSave()) {
                        EventBusHelper.post("update");
                        finish();
                    }
                }
            }
        }));

        // Must run after floorPicView is assigned, because it may clear that view's listener.
        initSignView();
    }


    private void initData() {
        titleBar.setTitle(getString(R.string.ys_zxgzm_yj));
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.getmTvPending().setText(getString(R.string.ys_dtj_add));
        // Builds building-unit-room with the room name trimmed, e.g. banDesc "A", unitDesc "1" and
        // zfjName " 101 " give "A-1-101".
        roomTitle.setText(checkEntryInfo.getBanDesc() + "-" + checkEntryInfo.getUnitDesc() + "-" + room2.getZfjName().trim());
        problemAdapter = new ProblemPartTAdapter(null,this, room2 , checkEntryInfo);
        listView.setAdapter(problemAdapter);
        problemAdapter.setListener(this);
        // Keeps only the text before the first space of the formatted current time.
        dateView.setText("检查日期："+DateUtils3.formatDateTime(new Date()).split(" ")[0]);
        reporterView.setText(String.format("提报人: %s", UserSession.getUserName(this)));
        detailMgr = new QmCheckDetailMgr(this);

        roomTitle.setOnClickListener(this);
        onHide();
        onReset();
    }




    @Override
    public void onClick(View v) {
        // Drops taps that arrive too soon after the previous one, so a double tap cannot start two
        // screens or two saves.
        if (ViewUtils2.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cs_company_name:
                // Shows the inherited list popup centred over the content view.
                listDialog.showAtLocation((View) getWindow()
                        .getDecorView().findViewById(android.R.id.content),
                        Gravity.CENTER, 0, 0);
                break;
                case R.id.iv_add:
                    {
                        // addNoProblemRecord sets problemAdapter to null, so the adapter is
                        // rebuilt and rebound before a row is added.
                        if (problemAdapter == null) {
                            problemAdapter = new ProblemPartTAdapter(null,this, room2 , checkEntryInfo);
                            listView.setAdapter(problemAdapter);
                            problemAdapter.setListener(this);
                        }
                        problemAdapter.addNewDetail();
                    }

                    break;
                case R.id.re_room_heigh:
                    {
                        // With no rows the check-item chooser opens directly. Otherwise the
                        // current rows must pass validateAndSave first, so unsaved input is not
                        // lost. The choice comes back as request 10003.
                        if (problemAdapter == null || problemAdapter.getCount() == 0) {
                            //添加检查项
                            startActivityForResult(CheckItemActivity.createIntent(this, checkEntryInfo), 10003);
                        } else {
                            if (problemAdapter.validateAndSave()) {
                                //添加检查项
                                startActivityForResult(CheckItemActivity.createIntent(this, checkEntryInfo), 10003);
                            }
                        }
                    }
                break;

                case R.id.tv_0_problem: {
                    addNoProblemRecord();
                    break;
                }
                case R.id.tv_floor_pic:
                    {
                        Intent intent1 = FloorActivity.newIntent(this, checkEntryInfo,null);
                        intent1.putExtra("room", room2);
                        startActivity(intent1);
                    }

                    break;
                case R.id.tv_save:  // 保存
                    {
                        handleSubmit(true);
                    }
                    break;

            case R.id.tv_save_clear:
                // Nothing to delete when the adapter is null or empty, so the user only gets a
                // toast.
                if (problemAdapter == null || problemAdapter.getCount() <= 0) {
                    ToastUtils.show(this, "没有需要删除的数据");
                    return;
                }
                final CustomDialogHelper dialogHelper = new CustomDialogHelper(this);
                dialogHelper.showConfirm("确定要删除所有检查点问题吗?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismiss();
                        // Each detail's photos are deleted by its javaid before the detail row
                        // itself. The in-memory list is cleared only after the loop, because
                        // clearing it while iterating would throw ConcurrentModificationException.
                        List<QmCheckDetail> list = problemAdapter.getItems();

                        QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(ProblemEntryTNewActivity.this);
                        QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(ProblemEntryTNewActivity.this);
                        for (QmCheckDetail detail : list) {
                            photoMgr.deleteByDetailId(detail.getJavaid());
                            detailMgr.delete(detail);
                        }

                        problemAdapter.getItems().clear();
                        ProblemEntryTNewActivity.this.uploadPendingPhotos();
                        problemAdapter.notifyDataSetChanged();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismiss();
                    }
                });
                break;
                default:
                    break;
        }
    }

    /**
     * 无问题提交
     */
    private void addNoProblemRecord() {
        // The header and detail are built before the dialog, but nothing is saved unless the user
        // picks yes.
        final QmCheckHeader header = new QmCheckHeader();
        final Date date = new Date();
        // The detail's rel_zjavaid is later set to this new id, which ties the two records
        // together.
        header.setZjavaid(StringUtils.newId());
        header.setCreated_on(DateUtils3.formatDateTime(date));
        header.setCreated_ts(DateUtils3.formatTimestamp(date));
        header.setChanged_on(DateUtils3.formatDateTime(date));
        header.setChanged_ts(DateUtils3.formatTimestamp(date));
        header.setZjcrq(DateUtils3.formatDateTime(date));
        header.setCreateUserName(UserSession.getUserName(this));
        header.setProjectCode(room2.getProjectCode());
        header.setZfj_no(room2.getZfjNo());
        header.setZlc_num(room2.getZlc());
        header.setZfj_num(room2.getZfjName());
        header.setZfl("07");
        header.setZmansion_no(room2.getBanCode());
        header.setZunit_no(room2.getZunitNo());
        header.setExt3("GZYJ");

        //user info
        header.setCreated_by(UserSession.getUserId(this));
        header.setUserid(UserSession.getUserId(this));
        header.setCreateUserName(UserSession.getUserName(this));
        header.setUserDepartment("工程部");

        // Mirrors the header's room, project and user fields so the detail carries them itself.
        final QmCheckDetail detail = new QmCheckDetail();
        detail.setRel_zjavaid(header.getZjavaid());
        detail.setJavaid(StringUtils.newId());
        detail.setZsfhg(String.valueOf(0));
        detail.setZjcrq(header.getZjcrq());
        detail.setQmCheckHeader(header);
        detail.setProjectCode(room2.getProjectCode());
        detail.setZfj_no(room2.getZfjNo());
        detail.setZmansion_no(room2.getBanCode());
        detail.setProjectCode(room2.getProjectCode());
        detail.setZunit_no(room2.getZunitNo());
        detail.setUserid(UserSession.getUserId(this));
        detail.setZfh(room2.getZfjNo());
        detail.setZfl("07");
        detail.setCreateUserName(header.getCreateUserName());
        detail.setUserDepartment(header.getUserDepartment());

        // Sets zfl again from zflCode, which onCreate sets to the same "07".
        detail.setZfl(zflCode);
        // The header gets the same ext1 value only inside the yes handler, just before it is
        // saved.
        detail.setExt1("8");

        detail.setCreateUserName(header.getCreateUserName());
        detail.setUserDepartment(header.getUserDepartment());
        CustomDialogHelper.showDialog((Context) this, getString(R.string.tip), (Object) getString(R.string.zxgzm_is_no_problem)
                ,getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clears and drops the adapter. After this, the back arrow and the
                        // check-item button see null and skip validation, and the add action
                        // rebuilds the adapter.
                        if (problemAdapter != null) {
                            problemAdapter.getItems().clear();
                            problemAdapter.notifyDataSetChanged();
                        }
                        problemAdapter = null;
                        // Marks slot 7 of the room's message array; the array needs at least eight
                        // entries.
                        room2.getMsgArray()[7] = 1;
                        setButtonStyle(R.drawable.selector_bg_dark);
                        QmCheckDetailMgr mgr = new QmCheckDetailMgr(ProblemEntryTNewActivity.this);
                        // The detail is saved before its header, and "update" is posted only after
                        // both saves.
                        mgr.save(detail);
                        header.setExt1("8");
                        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(ProblemEntryTNewActivity.this);
                        headerMgr.saveHeader(header);
                        EventBusHelper.post("update");
                    }
                }, (DialogInterface.OnClickListener) null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10003 is accepted only with result code 10004. data is read without a null
        // check, so that result must carry an intent.
        if (requestCode == 10003 && 10004 == resultCode) {
            checkProjectInfo = (QmCheckProjectInfo) data.getSerializableExtra("qmcheck");
            projectClassifyInfo = (QmProjectclassifyInfo) data.getSerializableExtra("qmproject");
            if (problemAdapter != null) {
                problemAdapter.applyProjectSelection(checkProjectInfo, projectClassifyInfo);
            }
        }
        else if(requestCode == 10005 && Activity.RESULT_OK == resultCode){
            if (problemAdapter != null) {
                String result = data.getStringExtra("qmCommonOptionInfo");
                int opt_position = data.getIntExtra("position", -1);
                problemAdapter.setResultValue(result, opt_position);
            }
        }
        else if (10007 == requestCode && data != null && problemAdapter != null) {
            ArrayList<QmCheckPhoto> photos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
            if (photos != null) {
                problemAdapter.attachPickedPhotos(photos);
            }
            ArrayList<QmCheckPhoto> deletePhotos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("deletePhotos");
            if (deletePhotos != null) {
                problemAdapter.deletePhotoRecords(deletePhotos);
            }
        }
        else if(resultCode == 10006 && 10008 == requestCode){
            if (problemAdapter != null) {
                problemAdapter.onPhotoResult(data);
            }
        }else if (requestCode == 10010 && data != null) {
            if (problemAdapter != null) {
                problemAdapter.onPointResult(data);
            }
        }
        else if (requestCode == 10012) {
            //进入涂鸦界面
            Intent intent1 = new Intent(this, TuyaPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("photoPath", photoPath);
            intent1.putExtras(bundle);
            startActivityForResult(intent1, 10013);
        }
        else if (requestCode == 10013) {
            QmCheckPhoto photoInfo = new QmCheckPhoto();
            photoInfo.setAlreadySyncFlag("8");
            if (checkProjectInfo != null) {
                photoInfo.setImgname(checkProjectInfo.getCheckProjectdesc() + "_" + System.currentTimeMillis() + "_" + StringUtils.randomCode() + ".jpg");
            }
            photoInfo.setImgpath(photoPath);
            photoInfo.setIsChecked("8");
            photoInfo.setJavaid(StringUtils.newId());
            photoInfo.setPhotoDate(DateUtils2.formatDate(new Date(System.currentTimeMillis())));
            photoInfo.setPhototype("0");
            // The project code comes from the check entry, not the room.
            photoInfo.setProjectCode(checkEntryInfo.getProjectCode());
            // Links the photo to checkDetail when one is set.
            if (checkDetail != null) {
                photoInfo.setRel_detailid(checkDetail.getJavaid());
            }
            photoInfo.setZdisplay("0");
            if (photoList != null) {
                photoList.add(photoInfo);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // handleSubmit(false) returning true consumes the back key; otherwise the default back
        // handling runs.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = handleSubmit(false);
        }

        if (result) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locks the inherited drawer closed on every resume; the drawer may be absent.
        if(drawerLayout!=null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);// 关闭抽屉
        }
    }


    /**
     * Parsed from the SignListActivity extra in submitOrComplete and passed on when the sign list
     * opens.
     */
    ResponseVisaData.VisaData.ItemsBeanList visaItems;
    private boolean showSign = false;


    public void submitOrComplete() {
        try {
            String selectItemsJson = getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY);
            // Stored in the field, while initSignView reads the same extra again into a local
            // variable.
            showSign = getIntent().getBooleanExtra("SHOWSIGN",false);
            // Any parse failure is swallowed, leaving visaItems as it was, null on first creation.
            visaItems = JsonUtil.fromJson(selectItemsJson, ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {

        }
    }



    private void initSignView() {
        try {
            boolean showSign = getIntent().getBooleanExtra("SHOWSIGN",false);
            View singView = findView(R.id.signView);
            // The sign view is always shown. With SHOWSIGN set, the floor label loses its listener
            // and the add button stays hidden.
            singView.setVisibility(View.VISIBLE);
            if (showSign) {
                floorPicView.setOnClickListener(null);
                findViewById(R.id.iv_add).setVisibility(View.GONE);
            }
            findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the sign list with SIGN_TYPE_CODES[10] and whatever items were parsed,
                    // possibly null.
                    SignListActivity.startWithItems(ProblemEntryTNewActivity.this, AddSignActivity.SIGN_TYPE_CODES[10],visaItems);
                }
            });
        } catch (Exception e) {

        }
    }

}
