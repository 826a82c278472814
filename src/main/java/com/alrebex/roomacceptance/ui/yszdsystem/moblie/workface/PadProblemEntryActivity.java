/*
 * Drives a tablet screen where an inspector records quality problems for one room under the "07"
 * classification. onCreate reads the room, check info and flags from the launching Intent. Only
 * after that does it bind views and build a ProblemPartTAdapter, because the title and adapter
 * both read room and checkEntryInfo. Click handlers, the back key and onActivityResult all act on
 * the shared problemAdapter: adding, saving, deleting or editing items. The "zero problem" path
 * skips the list and writes its own header and detail straight to the database.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProblemPartTAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.TuyaPhotoActivity;
import com.alrebex.roomacceptance.ui.base.BaseProblemEntryActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.PhotoNameUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.Title;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PadProblemEntryActivity extends BaseProblemEntryActivity implements View.OnClickListener {

    private QmCheckDetailMgr detailMgr;

    private boolean showDetail;
    private int entryFlag;
    private TextView floorPicText;
    private TextView problemDateText;
    private TextView reporterText;
    private TextView constructionText;
    private List<QmConstructionUnitInfo> constructionUnits;
    /**
     * Filled by openCamera just before the camera is launched with request 10012; onActivityResult
     * reads it back for that request to hand the same file to TuyaPhotoActivity.
     */
    private String photoPath;

    private TextView decorationTitle;

    /**
     * Keep the last project and category picked in the 10003/10004 result; the same values are
     * also passed to the adapter at that moment.
     */
    private QmProjectclassifyInfo projectClassifyInfo;
    private QmCheckProjectInfo checkProjectInfo;

    /**
     * Shorthand for the full overload with showDetail set to false.
     */
    public static Intent createIntent(Context context, int flag, QmRoom room, CheckEntryInfo info, QmUnitInfo qmUnitInfo) {
        return createIntent(context, flag, room, info, qmUnitInfo, false);
    }

    /**
     * @param flag        进入的类型
     */
    public static Intent createIntent(Context context, int flag, QmRoom room, CheckEntryInfo info, QmUnitInfo qmUnitInfo, boolean showDetail) {
        // The extra keys here must match the keys onCreate reads ("bean", "checkinfo", "flag",
        // "showDetail"); renaming one side silently yields null or the default value.
        Intent intent = new Intent(context, PadProblemEntryActivity.class);
        intent.putExtra("bean", room);
        intent.putExtra("checkinfo", info);
        intent.putExtra("flag", flag);
        intent.putExtra("qmUnitInfo", qmUnitInfo);
        intent.putExtra("showDetail", showDetail);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "flag" extra gives -1 and a missing "showDetail" gives false; room and
        // checkEntryInfo come back null if absent, and refreshFragments would then fail on them.
        entryFlag = getIntent().getIntExtra("flag", -1);
        room = (QmRoom) getIntent().getSerializableExtra("bean");
        checkEntryInfo = (CheckEntryInfo) getIntent().getSerializableExtra("checkinfo");
        showDetail = getIntent().getBooleanExtra("showDetail", false);
        // Also becomes the final zfl value of the detail built in saveNoProblem.
        zflCode = "07";

        // Must run before submitOrComplete, whose findView lookups need this layout inflated.
        addContentLayout(R.layout.activity_problementry);
        submitOrComplete();
        refreshFragments();
    }

    /**
     * Binds every view and click handler this screen uses and creates detailMgr; it must finish
     * before refreshFragments, which writes into titleBar, roomTitle and listView.
     */
    private void submitOrComplete() {
        floorPicText = (TextView) findView(R.id.tv_floor_pic);
        problemDateText = (TextView) findView(R.id.tv_proble_date);
        reporterText = (TextView) findView(R.id.tv_person);
        findViewById(R.id.iv_add).setOnClickListener(this);
        listView = (ListViewChild) findView(R.id.lvc_view);
        titleBar = (Title) findView(android.support.v4.R.id.title);
        titleBar.setmTvTopClearVisibility(View.VISIBLE);
        titleBar.setmTvReferVisibility(View.VISIBLE);
        roomTitle = (TextView) findView(R.id.cs_company_name);

        floorPicText.setOnClickListener(this);
        roomTitle.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_save_clear).setOnClickListener(this);
        actionButton = (TextView) findView(R.id.tv_0_problem);
        actionButton.setOnClickListener(this);
        constructionText = (TextView) findView(R.id.tv_construction);
        decorationTitle = (TextView) findView(R.id.decoration_title);
        decorationTitle.setVisibility(View.GONE);
        // With items in the list, the activity closes only if validateAndSave succeeds, and it
        // then posts "update" so listeners can refresh; with no adapter or an empty list it closes
        // without posting.
        titleBar.setIvBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (problemAdapter != null && problemAdapter.getCount() != 0) {
                    if (problemAdapter.validateAndSave()) {
                        EventBusHelper.postMessage("update");
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        // The title-bar submit and the tv_save button both call handleSubmit(true), while the
        // hardware back key calls it with false.
        titleBar.setmTvReferClickLisener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSubmit(true);
            }
        });
        titleBar.setmTvTopClearOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAllProblems();
            }
        });

        detailMgr = new QmCheckDetailMgr(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-locked on every resume so the side drawer cannot be swiped open on this screen; the
        // null check covers layouts without a drawer.
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Resets the title bar, builds a fresh adapter starting from a null list, fills the date and
     * reporter labels, then calls onHide and onReset.
     */
    private void refreshFragments() {
        titleBar.setTitle(getString(R.string.ys_zxgzm_yj));
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.getmTvPending().setText(getString(R.string.ys_dtj_add));
        // 标题 -- 房间名
        roomTitle.setText(checkEntryInfo.getBanDesc() + "-" + checkEntryInfo.getUnitDesc() + "-" + room.getZfjName().trim());
        problemAdapter = new ProblemPartTAdapter(null, this, room, checkEntryInfo);
        listView.setAdapter(problemAdapter);
        problemAdapter.setListener(this);
        // The whole label is formatted first and then cut at the first space, so the time part
        // after the date is dropped; this relies on the label having no space before the date,
        // which holds because its colon is full-width.
        problemDateText.setText(String.format("检查日期：%s", DateUtils3.formatDateTime(new Date())).split(" ")[0]);
        reporterText.setText(String.format("提报人: %s", UserSession.getUserName(this)));
        onHide();
        onReset();
    }

    @Override
    public void onClick(View v) {
        // A second tap that arrives too soon after the previous one is dropped, so one touch
        // cannot add two problems or open two screens.
        if (ViewUtils2.isFastClick()) // 防止重复点击
            return;
        switch (v.getId()) {
            case R.id.cs_company_name:
                // Opens the inherited listDialog centred over the content view.
                listDialog.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                break;
            case R.id.iv_add: // 新增一个问题

                // saveNoProblem sets problemAdapter to null, so the adapter is rebuilt here before
                // a new detail can be added.
                if (problemAdapter == null) {
                    problemAdapter = new ProblemPartTAdapter(null, this, room, checkEntryInfo);
                    listView.setAdapter(problemAdapter);
                    problemAdapter.setListener(this);
                }
                problemAdapter.addNewDetail();
                break;
            case R.id.tv_floor_pic: // 平面图查看
                // The room goes into the Intent as an extra named "room", on top of what
                // FloorActivity.newIntent already puts there.
                Intent floorIntent = FloorActivity.newIntent(this, checkEntryInfo, null);
                floorIntent.putExtra("room", room);
                startActivity(floorIntent);
                break;
            case R.id.tv_0_problem: // 0问题
                saveNoProblem();
                break;

            case R.id.tv_save: // 保存退出
                handleSubmit(true);
                break;
            case R.id.tv_save_clear: // 删除全部
                deleteAllProblems();
                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation first. On yes it deletes each detail's photos, matched by the detail's
     * javaid, and then the detail itself, then empties the list and calls uploadPendingPhotos.
     * With no adapter or an empty list, it only shows a toast.
     */
    private void deleteAllProblems() {
        if (problemAdapter != null && problemAdapter.getCount() > 0) {
            final CustomDialogHelper dialogHelper = new CustomDialogHelper(this);
            dialogHelper.showConfirmCancelDialog("确定要删除所有检查点问题吗?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHelper.dismiss();
                    List<QmCheckDetail> mList = problemAdapter.getItems();
                    QmCheckPhotoMgr mqQmCheckPhotoMgr = new QmCheckPhotoMgr(PadProblemEntryActivity.this);
                    QmCheckDetailMgr mqQmCheckDetailMgr = new QmCheckDetailMgr(PadProblemEntryActivity.this);
                    for (QmCheckDetail checkDetail : mList) {
                        mqQmCheckPhotoMgr.removeByRelDetailId(checkDetail.getJavaid());//删除检查点的照片
                        mqQmCheckDetailMgr.deleteDetail(checkDetail);//删除检查点
                    }

                    // The on-screen list is emptied only after every database delete has run, and
                    // notifyDataSetChanged then redraws it empty.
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

        } else {
            ToastUtils.showShort(PadProblemEntryActivity.this, "没有需要删除的数据");
        }
    }

    /**
     * Dispatches results by code. 10003 with result 10004 is a project pick; 10005 with RESULT_OK
     * is a common-option value; 10007 is photo add/delete lists; 10008 with result 10006 is a
     * photo; 10010 is a custom point. For 10012, the camera return, any result code forwards
     * photoPath to the drawing screen under 10013.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10003 && 10004 == resultCode) {
            // This local shadows the field of the same name; the next lines copy both values into
            // the fields.
            QmCheckProjectInfo checkProjectInfo = (QmCheckProjectInfo) data.getSerializableExtra("qmcheck");
            QmProjectclassifyInfo itemInfo = (QmProjectclassifyInfo) data.getSerializableExtra("qmproject");
            this.checkProjectInfo = checkProjectInfo;
            this.projectClassifyInfo = itemInfo;
            if (problemAdapter != null) {
                problemAdapter.applyProjectSelection(checkProjectInfo, itemInfo);
            }
        } else if (requestCode == 10005 && -1 == resultCode) {
            if (problemAdapter != null) {
                String json = data.getStringExtra("qmCommonOptionInfo");
                // If "position" is missing, -1 is passed to setResultValue.
                int position = data.getIntExtra("position", -1);
                problemAdapter.setResultValue(json, position);
            }
            // 图片录入
        } else if (10007 == requestCode && data != null && problemAdapter != null) {
            // Both lists are untyped; the adapter decides how their elements are read, and a
            // missing extra just skips that step.
            ArrayList photoArrayList = (ArrayList) data.getSerializableExtra
                    ("photos");
            if (photoArrayList != null) {
                problemAdapter.attachCapturedPhotos(photoArrayList);
            }

            ArrayList deleteList = (ArrayList) data.getSerializableExtra
                    ("deletePhotos");
            if (deleteList != null) {
                problemAdapter.deletePhotoRecords(deleteList);
            }
        } else if (resultCode == 10006 && 10008 == requestCode) { // 拍照
            if (problemAdapter != null) {
                problemAdapter.onPhotoResult(data);
            }
        } else if (requestCode == 10010 && data != null) { // 检查点自定义位置
            if (problemAdapter != null) {
                problemAdapter.onPointResult(data);
            }
        } else if (requestCode == 10012) {
            Intent intent = new Intent(this, TuyaPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("photoPath", photoPath);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10013);
        }
    }

    /**
     * Quits with a toast unless external storage is mounted. Otherwise it builds a path under
     * IMG_DIR with a "zxgzm" name prefix and creates the parent folder if needed. The file Uri
     * goes in EXTRA_OUTPUT, so the camera writes the full image to photoPath.
     */
    private void openCamera() {
        // 判断是否挂载了SD卡
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoPath = C.StoragePaths.IMG_DIR + PhotoNameUtil.buildPhotoName("zxgzm");
            File file = new File(photoPath);
            File destDir = file.getParentFile();
            if (!destDir.exists()) destDir.mkdirs();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 10012);
        } else {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
        }
    }

    /**
     * For the back key, a true result from handleSubmit(false) consumes the event, so the default
     * back action does not close the screen; any other key, or false, goes on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean pass = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pass = handleSubmit(false);
        }
        if (pass) return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a header and one linked detail marking the room as having no problems (zsfhg "0",
     * ext1 "8"). Nothing is saved unless the user confirms; the "no" button has a null listener
     * and only closes the dialog.
     */
    private void saveNoProblem() {
        final QmCheckHeader header = new QmCheckHeader();
        Date date = new Date();
        header.setZjavaid(StringUtils.createUuid());
        // The same Date object feeds both the _on and _ts formats, so the paired fields always
        // describe the same instant.
        header.setCreated_on(DateUtils3.formatDateTime(date));
        header.setCreated_ts(DateUtils3.formatDefault(date));
        header.setChanged_on(DateUtils3.formatDateTime(date));
        header.setChanged_ts(DateUtils3.formatDefault(date));
        header.setZjcrq(DateUtils3.formatDateTime(date));
        header.setCreateUserName(UserSession.getUserName(this)); // 创建人姓名
        header.setProjectCode(room.getProjectCode()); // 项目code
        header.setZfj_no(room.getZfjNo());
        header.setZlc_num(room.getZlc());
        header.setZfj_num(room.getZfjName());
        header.setZfl("07"); // 分类
        header.setZmansion_no(room.getBanCode()); // 楼栋
        header.setZunit_no(room.getZunitNo());
        header.setExt3("GZYJ");

        header.setCreated_by(UserSession.getUserId(this)); // 创建人ID
        header.setUserid(UserSession.getUserId(this)); // 用户ID
        header.setCreateUserName(UserSession.getUserName(this));
        header.setUserDepartment("工程部");

        final QmCheckDetail detail = new QmCheckDetail();
        // rel_zjavaid holds the header's new UUID, which ties this detail to the header saved
        // later in the confirm handler.
        detail.setRel_zjavaid(header.getZjavaid());
        detail.setJavaid(StringUtils.createUuid());
        detail.setZsfhg(String.valueOf(0));
        detail.setZjcrq(header.getZjcrq());
        detail.setQmCheckHeader(header);
        detail.setProjectCode(room.getProjectCode());
        detail.setZfj_no(room.getZfjNo()); // 房间ID
        detail.setZmansion_no(room.getBanCode());
        detail.setProjectCode(room.getProjectCode());
        detail.setZunit_no(room.getZunitNo()); // 单元ID
        detail.setUserid(UserSession.getUserId(this));
        detail.setZfh(room.getZfjNo());
        detail.setZfl("07"); // 质量问题分类
        detail.setCreateUserName(header.getCreateUserName());
        detail.setUserDepartment(header.getUserDepartment());
        // Overrides the "07" set a few lines up; the stored zfl is whatever zflCode holds, which
        // onCreate sets to "07".
        detail.setZfl(zflCode); // 类型
        detail.setExt1("8");
        detail.setCreateUserName(header.getCreateUserName());
        detail.setUserDepartment(header.getUserDepartment());

        CustomDialogHelper.showRichMessageDialog(this, getString(R.string.tip), (Object) getString(R
                .string.zxgzm_is_no_problem), getString(R.string.yes), getString(R.string.no), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Any problems still on screen are dropped from the list only; no database
                        // delete happens for them here.
                        dialogInterface.dismiss();
                        if (problemAdapter != null) {
                            problemAdapter.getItems().clear();
                            problemAdapter.notifyDataSetChanged();
                        }
                        // The null adapter makes the next add tap build a new one, and the back
                        // button then finishes without validating.
                        problemAdapter = null;
                        // Sets slot 7 of the room's in-memory message array to 1 and restyles the
                        // action button with the dark selector.
                        room.getMsgArray()[7] = 1;
                        setButtonStyle(R.drawable.selector_bg_dark);

                        // The detail is saved before the header, and the header gets ext1 "8" only
                        // now, after confirmation; "update" is posted once both writes are done.
                        new QmCheckDetailMgr(PadProblemEntryActivity.this).save(detail); // 保存数据
                        header.setExt1("8");
                        new QmCheckHeaderMgr(PadProblemEntryActivity.this).saveHeader(header); // 保存头部数据
                        EventBusHelper.postMessage("update");
                    }
                }, (DialogInterface.OnClickListener) null);
    }
}
