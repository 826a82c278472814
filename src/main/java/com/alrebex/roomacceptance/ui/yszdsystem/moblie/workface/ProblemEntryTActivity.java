/*
 * Hosts the work-face inspection entry screen for one room, using classification code "07".
 * onCreate reads the room, check entry and unit from the launching intent. It then reads the
 * signing extras, binds the views and fills the header texts and the ProblemPartTAdapter that
 * holds the problem details. Back, checkpoint picking and submit all go through the adapter's
 * validation or the base class's handleSubmit. Results from child screens are routed to the
 * adapter by request code. A "no problem" path saves a header and detail straight away, and a
 * signing mode hides the editing controls.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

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
 * 工作面验收(T)
 */

public class ProblemEntryTActivity extends BaseProblemEntryActivity implements View.OnClickListener {
    /**
     * Receives the annotated photo record built for request 10013, but only when this list is
     * non-null.
     */
    private List<QmCheckPhoto> photoList;
    private TextView floorPicView;
    private TextView dateView;
    private TextView personView;
    /**
     * Checkpoint picked in CheckItemActivity (request 10003). The adapter also receives it, and
     * its description prefixes photo names for request 10013.
     */
    private QmCheckProjectInfo checkProjectInfo;
    private QmCheckDetail currentDetail;
    private QmCheckDetailMgr detailMgr;
    /**
     * Path handed to TuyaPhotoActivity for request 10012 and stored as the image path of the photo
     * built for request 10013.
     */
    private String photoPath;
    /**
     * Classification picked together with checkProjectInfo and passed with it to the adapter.
     */
    private QmProjectclassifyInfo classifyInfo;

    /**
     * Convenience overload that launches with showDetail set to false.
     */
    public static Intent createIntent(Context context, int flag, QmRoom bean, CheckEntryInfo checkinfo, QmUnitInfo qmUnitInfo) {
        return createIntent(context, flag, bean, checkinfo, qmUnitInfo, false);
    }

    /**
     * The bean, checkinfo and qmUnitInfo keys must match those read in onCreate, which casts them
     * back to QmRoom, CheckEntryInfo and QmUnitInfo, so each value must be Serializable.
     */
    public static Intent createIntent(Context context, int flag, QmRoom bean, CheckEntryInfo checkinfo, QmUnitInfo qmUnitInfo, boolean isCompelete) {
        Intent intent = new Intent(context, ProblemEntryTActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("checkinfo", checkinfo);
        intent.putExtra("flag", flag);
        intent.putExtra("qmUnitInfo", qmUnitInfo);
        intent.putExtra("showDetail", isCompelete);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        room2 = (QmRoom) getIntent().getSerializableExtra("bean");
        checkEntryInfo = (CheckEntryInfo) getIntent().getSerializableExtra("checkinfo");
        unitInfo = (QmUnitInfo) getIntent().getSerializableExtra("qmUnitInfo");
        // The same code is written into the detail created by confirmNoProblem.
        zflCode = "07";

        // The layout must be added before any findView call in refreshFragments.
        addContentLayout(R.layout.activity_problementry);

        // Runs before the views are bound so that signItems is ready when the sign view is tapped.
        // refreshFragments must run before initContent, which uses titleBar, roomTitle, listView
        // and the date and person views.
        submitOrComplete();
        refreshFragments();
        initContent();
    }

    private void refreshFragments() {
        floorPicView = (TextView) findView(R.id.tv_floor_pic);
        dateView = (TextView) findView(R.id.tv_proble_date);
        personView = (TextView) findView(R.id.tv_person);
        findViewById(R.id.iv_add).setOnClickListener(this);
        listView = (ListViewChild) findView(R.id.lvc_view);
        titleBar = (Title) findView(android.support.v4.R.id.title);
        roomTitle = (TextView) findView(R.id.cs_company_name);
        floorPicView.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.re_room_heigh).setOnClickListener(this);
        findViewById(R.id.tv_save_clear).setOnClickListener(this);

        actionButton = (TextView) findView(R.id.tv_0_problem);
        actionButton.setOnClickListener(this);
        // Leaving through the title-bar back icon needs no check when the list is empty. Otherwise
        // the screen closes only if validateAndSave succeeds, and it posts "update" so other
        // listeners refresh. On a validation failure the user stays on the page.
        titleBar.setIvBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (problemAdapter == null || problemAdapter.getCount() == 0) {
                    ProblemEntryTActivity.this.finish();
                } else if (problemAdapter.validateAndSave()) {
                    EventBusHelper.postMessage("update");
                    ProblemEntryTActivity.this.finish();
                }
            }
        });

        // Runs after the click listeners are set, so sign mode can remove the floor-plan listener
        // that was just attached.
        setupSignView();
    }


    private void initContent() {
        titleBar.setTitle(getString(R.string.ys_zxgzm_yj));
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.getmTvPending().setText(getString(R.string.ys_dtj_add));

        // Joins building, unit and trimmed room name with dashes, for example building "A", unit
        // "1" and room " 101 " give "A-1-101".
        roomTitle.setText(checkEntryInfo.getBanDesc() + "-" + checkEntryInfo.getUnitDesc() + "-" + room2.getZfjName().trim());
        // The adapter starts with a null item list, and new rows come from iv_add through
        // addNewDetail.
        problemAdapter = new ProblemPartTAdapter(null, this, room2, checkEntryInfo);
        listView.setAdapter(problemAdapter);
        problemAdapter.setListener(this);
        // formatDateTime yields a date and a time separated by a space, and index 0 of the split
        // keeps only the date part.
        String dateStr = DateUtils3.formatDateTime(new Date()).split(" ")[0];
        dateView.setText(String.format("检查日期：%s", dateStr));
        personView.setText(String.format("提报人: %s", UserSession.getUserName(this)));
        detailMgr = new QmCheckDetailMgr(this);
        roomTitle.setOnClickListener(this);
        onHide();
        onReset();
    }

    @Override
    public void onClick(View v) {
        // Drops taps that arrive too quickly after the previous one, so a double tap cannot start
        // two screens or two saves.
        if (ViewUtils2.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // Opening the checkpoint picker first saves any existing rows, and it is blocked if
            // validation fails. The picker answers request 10003 with result code 10004.
            case R.id.re_room_heigh:
                if (problemAdapter == null || problemAdapter.getCount() == 0) {
                    startActivityForResult(CheckItemActivity.createIntent(this, checkEntryInfo),
                            10003);
                } else {
                    if (problemAdapter.validateAndSave()) {
                        startActivityForResult(CheckItemActivity.createIntent(this, checkEntryInfo),
                                10003);
                    }
                }
                break;
            case R.id.cs_company_name:
                listDialog.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                break;
            // confirmNoProblem sets the adapter to null, so it is rebuilt and rebound here before
            // a row is added.
            case R.id.iv_add: {
                if (problemAdapter == null) {
                    problemAdapter = new ProblemPartTAdapter(null, this, room2, checkEntryInfo);
                    listView.setAdapter(problemAdapter);
                    problemAdapter.setListener(this);
                }
                problemAdapter.addNewDetail();
            }
            break;
            case R.id.tv_0_problem:
                confirmNoProblem();
                break;
            case R.id.tv_floor_pic: {
                Intent intent = FloorActivity.newIntent(ProblemEntryTActivity.this, checkEntryInfo, null);
                intent.putExtra("room", room2);
                startActivity(intent);
            }
            break;
            case R.id.tv_save: {
                // Submits with true, while the hardware back key calls the same method with false.
                handleSubmit(true);
            }
            break;
            case R.id.tv_save_clear: {//清除
                // Count zero or a null adapter only shows a toast, and the confirm dialog appears
                // only when there is something to delete.
                if (problemAdapter == null || problemAdapter.getCount() <= 0) {
                    ToastUtils.showShort(this, "没有需要删除的数据");
                } else {
                    final CustomDialogHelper dialogHelper = new CustomDialogHelper(this);
                    dialogHelper.showConfirmCancelDialog("确定要删除所有检查点问题吗?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHelper.dismiss();
                            List<QmCheckDetail> items = problemAdapter.getItems();

                            QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(ProblemEntryTActivity.this);
                            QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(ProblemEntryTActivity.this);
                            // Photos for each detail are removed by the detail's javaid before the
                            // detail itself, so no photo rows remain pointing at a deleted detail.
                            for (QmCheckDetail detail : items) {
                                photoMgr.removeByRelDetailId(detail.getJavaid());
                                detailMgr.deleteDetail(detail);
                            }

                            // Clears the in-memory list after the database rows are gone, then
                            // refreshes the list view so it shows no rows.
                            problemAdapter.getItems().clear();
                            uploadPendingPhotos();
                            problemAdapter.notifyDataSetChanged();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHelper.dismiss();
                        }
                    });
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * Builds a header and one detail linked by rel_zjavaid equal to the header's zjavaid. The
     * detail is marked with zsfhg "0" and ext1 "8". Nothing is written until the user picks yes,
     * and the no button has a null listener, so it only closes the dialog.
     */
    private void confirmNoProblem() {
        final QmCheckHeader header = new QmCheckHeader();
        Date currentDate = new Date();
        header.setZjavaid(StringUtils.generateId());
        header.setCreated_on(DateUtils3.formatDateTime(currentDate));
        // created and changed stamps share one Date, so the on and ts pairs describe the same
        // instant in two formats.
        header.setCreated_ts(DateUtils3.formatDefault(currentDate));
        header.setChanged_on(DateUtils3.formatDateTime(currentDate));
        header.setChanged_ts(DateUtils3.formatDefault(currentDate));
        header.setZjcrq(DateUtils3.formatDateTime(currentDate));
        header.setCreateUserName(UserSession.getUserName(this));
        header.setProjectCode(room2.getProjectCode());
        header.setZfj_no(room2.getZfjNo());
        header.setZlc_num(room2.getZlc());
        header.setZfj_num(room2.getZfjName());
        header.setZfl("07");
        header.setZmansion_no(room2.getBanCode());
        header.setZunit_no(room2.getZunitNo());
        header.setExt3("GZYJ");
        header.setCreated_by(UserSession.getUserId(this));
        header.setUserid(UserSession.getUserId(this));
        header.setCreateUserName(UserSession.getUserName(this));
        header.setUserDepartment("工程部");


        final QmCheckDetail detail = new QmCheckDetail();
        detail.setRel_zjavaid(header.getZjavaid());
        detail.setJavaid(StringUtils.generateId());
        detail.setZsfhg(String.valueOf(0));
        // The detail copies the header's check date, so both records carry an identical zjcrq
        // string.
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
        // Overwrites the literal "07" set above with zflCode, which onCreate sets to the same
        // value.
        detail.setZfl(zflCode);
        detail.setExt1("8");
        detail.setCreateUserName(header.getCreateUserName());
        detail.setUserDepartment(header.getUserDepartment());

        CustomDialogHelper.showRichMessageDialog(this, getString(R.string.tip),
                getString(R.string.zxgzm_is_no_problem), getString(R.string.yes), getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (problemAdapter != null) {
                            problemAdapter.getItems().clear();
                            problemAdapter.notifyDataSetChanged();
                        }
                        // Dropping the adapter means the next iv_add tap creates a fresh, empty
                        // one.
                        problemAdapter = null;
                        room2.getMsgArray()[7] = 1;
                        setButtonStyle(R.drawable.selector_bg_dark);
                        // 保存问题
                        new QmCheckDetailMgr(ProblemEntryTActivity.this).save(detail);
                        header.setExt1("8");
                        new QmCheckHeaderMgr(ProblemEntryTActivity.this).saveHeader(header);
                        EventBusHelper.postMessage("update");
                    }
                }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched by request code, and some branches also need a specific result code.
        // Request 10003 counts only with result 10004 and non-null data.
        if (requestCode == 10003 && 10004 == resultCode
                && null != data) { // 返回选中对象
            checkProjectInfo = (QmCheckProjectInfo) data.getSerializableExtra("qmcheck");
            classifyInfo = (QmProjectclassifyInfo) data.getSerializableExtra("qmproject");
            if (problemAdapter != null) {
                problemAdapter.applyProjectSelection(checkProjectInfo, classifyInfo);
            }
        } else if (requestCode == 10005 && RESULT_OK == resultCode && null != data) {// 选项
            if (problemAdapter != null)
                problemAdapter.setResultValue(data.getStringExtra("qmCommonOptionInfo"), data.getIntExtra("position", -1));
        } else if (10007 == requestCode && null != data) {
            ArrayList<String> photoArray = data.getStringArrayListExtra("return_files");
            if (photoArray == null) {
                return;
            }
            List<QmCheckPhoto> photos = new ArrayList<>();
            for (String path : photoArray) {
                QmCheckPhoto photo = new QmCheckPhoto();
                photo.setLocalPath(path);
                photo.setOperateType(1);
                photos.add(photo);
            }
            problemAdapter.attachCapturedPhotos(photos);
        } else if (resultCode == 10006 && 10008 == requestCode && null != data) {
            if (problemAdapter != null) {
                problemAdapter.onPhotoResult(data);
            }
        } else if (requestCode == 10010 && null != data) {
            if (problemAdapter != null) {
                problemAdapter.onPointResult(data);
            }
        } else if (requestCode == 10012) {
            Intent intent = new Intent(this, TuyaPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("photoPath", photoPath);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10013);
        } else if (requestCode == 10013) {
            QmCheckPhoto photo = new QmCheckPhoto();
            photo.setAlreadySyncFlag("8");
            if (checkProjectInfo != null)
                photo.setImgname(checkProjectInfo.getCheckProjectdesc() + "_" + System.currentTimeMillis() + "_" + StringUtils.randomString() + ".jpg");
            photo.setImgpath(photoPath);
            photo.setIsChecked("8");
            photo.setJavaid(StringUtils.generateId());
            photo.setPhotoDate(DateUtils2.formatDate(new Date(System.currentTimeMillis())));
            photo.setPhototype("0");
            photo.setProjectCode(checkEntryInfo.getProjectCode());
            // Links the photo to currentDetail when one is set.
            if (currentDetail != null)
                photo.setRel_detailid(currentDetail.getJavaid());
            photo.setZdisplay("0");
            if (photoList != null)
                photoList.add(photo);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when handleSubmit(false) returns true. Otherwise the default back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean ret = handleSubmit(false);
            if (ret) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the drawer locked closed while this screen is visible, so it cannot be opened by
        // swiping.
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Signature items parsed from the SELECT_ITEM_KEY JSON extra and forwarded unchanged to
     * SignListActivity.
     */
    ResponseVisaData.VisaData.ItemsBeanList signItems;
    private boolean showSign = false;

    /**
     * Any exception is swallowed. A missing or malformed JSON extra therefore leaves signItems
     * unset, while showSign keeps the value already read from the intent.
     */
    public void submitOrComplete() {
        try {
            String itemsString = getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY);
            showSign = getIntent().getBooleanExtra("SHOWSIGN", false);
            signItems = JsonUtil.fromJson(itemsString, ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {

        }
    }

    /**
     * In sign mode the sign view is shown, and the add button, bottom bar and floor-plan tap are
     * disabled, so the entries become read-only. The sign view always opens the signature list
     * with type index 10. Any exception here is swallowed, leaving the views as they were.
     */
    private void setupSignView() {
        try {
            boolean canSign = getIntent().getBooleanExtra("SHOWSIGN", false);
            findView(R.id.signView).setVisibility(canSign ? View.VISIBLE : View.GONE);
            if (canSign) {
                floorPicView.setOnClickListener(null);
                findViewById(R.id.iv_add).setVisibility(View.GONE);
                findViewById(R.id.linear_bottom).setVisibility(View.GONE);
            }
            findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignListActivity.startWithItems(ProblemEntryTActivity.this, AddSignActivity.SIGN_TYPE_CODES[10], signItems);
                }
            });
        } catch (Exception e) {
        }

    }
}
