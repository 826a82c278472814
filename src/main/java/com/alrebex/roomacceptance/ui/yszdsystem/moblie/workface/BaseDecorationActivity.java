/*
 * Hosts the shared logic of the decoration work-face screens: layout and drawer setup, loading
 * unit data, pulling problem and recheck records from the server, and submitting check data with
 * photos. Network callbacks and background threads report through messageHandler, whose
 * handleMessage runs on the thread that built it in onCreate and touches the UI and the fragments.
 * A check upload runs startUpload, then uploadPendingPhotos, then MSG_SUBMIT and submit, then
 * saveUploadResult and MSG_UPLOAD_ONE, and it reports through submitCallback. The upload fields
 * (uploadParam, pendingPhotoMap, uploadAborted and the photo lists) are reset by startUpload and
 * shared by every run, so a second run is started only from the callback of the first. Subclasses
 * plug in through addContentLayout and the onUploadComplete, onTransferConfirmed and onDataLoaded
 * hooks.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.fragment.DecoProblemFragment;
import com.alrebex.roomacceptance.fragment.DecoZxgzFragment;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckDataMgr;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionPersonInfoMgr;
import com.alrebex.roomacceptance.mgr.QmFloorMgr;
import com.alrebex.roomacceptance.mgr.QmFlrNrMgr;
import com.alrebex.roomacceptance.mgr.QmMYImageMgr;
import com.alrebex.roomacceptance.mgr.QmReViewDetailMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.mgr.QmRoomTypeMgr;
import com.alrebex.roomacceptance.mgr.QmUnitFloorMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserOperationMgr;
import com.alrebex.roomacceptance.mgr.WeeklyReturn;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmConstructionPersonInfo;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmFlrNr;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmQMUploadVersion;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmReViewReturn;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmSgptProblemUploadData;
import com.alrebex.roomacceptance.model.QmSgptProblemUploadReturn;
import com.alrebex.roomacceptance.model.QmSgptProblemVersionData;
import com.alrebex.roomacceptance.model.QmSubjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SgptProblemVersionData;
import com.alrebex.roomacceptance.model.UpLoadFloor;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.result.WeekUploadParam;
import com.alrebex.roomacceptance.tasks.OSSDownloadAsyncTask;
import com.alrebex.roomacceptance.tasks.OSSUploadAsyncTask;
import com.alrebex.roomacceptance.tasks.OssActionAsyncTask;
import com.alrebex.roomacceptance.tasks.OssTaskListener;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.LeftDrawerManager;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.MobileConfig;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the work-face screens. onCreate must run before anything else, because it
 * creates messageHandler, the database managers and the drawer helper that every other method
 * uses. Subclasses add their own content with addContentLayout and override the empty hooks near
 * the end of the class to refresh after uploads, syncs and transfers.
 */
public abstract class BaseDecorationActivity extends BaseActivity {
    /**
     * Category code sent with the server requests and written onto synced records (setZfl).
     * onCreate sets it to "01"; addContentLayout reads it and locks the drawer when it equals
     * "07", so a subclass that changes it must do so before calling addContentLayout.
     */
    public   String zflCode;
    /**
     * Selected unit. syncProblemsFromServer and syncZxgzmData show a toast and stop when it is
     * null; submitProblems, prepareSubmit and transferFloors read its unit code or pass it to the
     * managers without checking.
     */
    public   QmUnitInfo              unitInfo;
    /**
     * Selected building. Read only by setCurrentRoom, which copies its phase and project codes
     * onto the chosen room when both this and unitInfo are set.
     */
    public   QmBanInfo               banInfo;
    public   PhasesInfo              phasesInfo;
    protected   QmRoom                  room;
    /**
     * Unit codes sent by loadUnitData. It is created empty in onCreate, and loadUnitData only
     * shows a toast until a subclass adds at least one code.
     */
    public   List<String>            selectedUnitCodes;
    private  LinearLayout            contentLayout;
    /**
     * Helper for the upload failure dialog. MSG_UPLOAD_FAILED replaces it and MSG_TIMEOUT
     * dismisses it; startUpload sets it to null so a timeout in a new run does not dismiss a
     * dialog left over from an earlier run.
     */
    protected  CustomDialogHelper dialogHelper;

    protected UserOperationMgr userOperationMgr;
    protected LeftDrawerManager drawerHelper;
    protected Title       titleBar;
    protected DrawerLayout drawerLayout;
    protected MobileConfig   mobileConfig;
    /**
     * Results of the two server checks started by prepareSubmit, filled by MSG_SYNC_DQR and
     * MSG_SYNC_DFC. Each holds the raw string sent by its check, for example "dqr" when the sgpt
     * versions match. prepareSubmit resets both to null.
     */
    private String dqrStatus;
    private String dfcStatus;
    /**
     * Set once submitOrComplete has been started for the current prepareSubmit call, so a second
     * status message cannot start the date prompt a second time.
     */
    private boolean statusSubmitted;
    /**
     * The headers, details and photos of the combined submit. prepareSubmit stores them here
     * because submitOrComplete and confirmSubmit read them later from message and dialog
     * callbacks, after prepareSubmit has returned.
     */
    private List<QmCheckHeader>      checkHeaders;
    private List<QmCheckDetail>      checkDetails;
    private List<QmCheckPhoto>       checkPhotos;
    private QmCheckPhotoMgr          checkPhotoMgr;
    private QmCheckHeaderMgr         checkHeaderMgr;
    private QmCheckDetailMgr         checkDetailMgr;
    private QmReViewDetailMgr        reviewDetailMgr;
    /**
     * Upload parameter of the combined submit. prepareSubmit creates it with user, category "07"
     * and project code; the header, detail and photo lists are attached just before the upload in
     * prepareSubmit or submitOrComplete.
     */
    private WeekUploadParam          checkUploadParam;
    /**
     * Number of sgpt problems with status "2", counted when the server versions match.
     * submitOrComplete compares it with the list size: if every problem has status "2" and there
     * are no headers, the upload uses lastIssueDateText and skips the date prompt.
     */
    private int                      finishedIssueCount;
    /**
     * Latest check time found by confirmRectifyDate. It is a field and not a local because the
     * date dialog listener reads it after the method has returned.
     */
    private String                   lastCheckDate = "";
    private List<QmReViewDetail>     sgptDetails;
    private List<QmReViewDetail>     problemDetails;
    private boolean handlingMessage;
    /**
     * Parameter of the running photo upload, set by startUpload. The OSS task listeners write the
     * error text and exception into it and send it as msg.obj of MSG_SUBMIT, MSG_UPLOAD_FAILED and
     * MSG_TIMEOUT, so it must be set before uploadPendingPhotos runs.
     */
    private WeekUploadParam uploadParam;
    private String        uploadTag;
    private int           photoRetryCount;
    private boolean       uploadStarted;
    /**
     * Marks a run that has stopped: set when the device is offline or when MSG_UPLOAD_FAILED is
     * first handled. Later failure messages of the same run return at once, so only the first one
     * persists photos, calls the callback and shows a dialog. startUpload clears it.
     */
    private boolean       uploadAborted;
    private boolean       allPhotosUploaded;
    /**
     * Photos found already synced while scanning pendingPhotoMap; uploadPendingPhotos adds them to
     * both lists. photosToSync is written to the database and cleared when a failure is handled;
     * startUpload clears both at the start of a run.
     */
    private List<QmCheckPhoto>                uploadedPhotos = new ArrayList<>();
    private List<QmCheckPhoto>                photosToSync  = new ArrayList<>();
    /**
     * Photos still to be uploaded, keyed by the part of the image path from the package name on
     * (see startUpload). A ConcurrentHashMap is used because uploadPendingPhotos removes entries
     * while it iterates the entry set; a HashMap iterator would throw
     * ConcurrentModificationException there.
     */
    private ConcurrentHashMap<String, QmCheckPhoto> pendingPhotoMap;
    /**
     * Project entry whose project code is sent by uploadProblemsWithDate and uploadSgptProblems.
     * Nothing in this class assigns it, so a subclass must set it before those uploads run.
     */
    public   CheckEntryInfo          checkEntryInfo;
    private   boolean isSubmitting;
    /**
     * Loading dialog shared by several requests. Each request that shows one stores it here, and
     * callbacks dismiss whatever dialog is stored here when they finish.
     */
    private MyDialog loadingDialog = null;
    /**
     * Latest header check date (zjcrq) and latest sgpt check time, tracked by prepareSubmit.
     * submitOrComplete rejects a chosen date earlier than these. They are not reset between calls,
     * so a later value from an earlier prepareSubmit can remain.
     */
    private String lastHeaderDateText = "";
    private String lastIssueDateText = "";
    /**
     * Set by any failed check in prepareSubmit. When set, prepareSubmit stops before the direct
     * upload at its end; the server checks it has already started still run.
     */
    boolean hasValidationError = false;
    /**
     * Fragments passed in by the last sync calls. refreshFragments stops their refresh indicators,
     * and MSG_SHOW_ZXGZM_FRAGMENT passes zxgzFragment to syncZxgzmData.
     */
    private DecoProblemFragment problemFragment = null;
    private DecoZxgzFragment zxgzFragment = null;
    /**
     * successCount is raised by MSG_UPLOAD_ONE and expectedCount by each photo upload run that
     * starts online. The final toast needs the two to match.
     */
    public int successCount;
    public int expectedCount;

    /**
     * Builds the shell layout and the shared helpers in the order the rest of the class needs:
     * views first, then the drawer helper (which needs zflCode), then messageHandler, then the
     * managers, and last the left panel width.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_decoration);
        contentLayout = (LinearLayout) findView(R.id.ll_content_view);
        drawerLayout = (DrawerLayout) findView(R.id.drawer_layout);
        titleBar = (Title) findView(android.support.v4.R.id.title);
        // Default category for this screen. Subclasses read and may overwrite it after
        // super.onCreate returns.
        zflCode = "01";
        drawerHelper = new LeftDrawerManager(this, drawerLayout, zflCode);
        mobileConfig = new MobileConfig(this);
        userOperationMgr = new UserOperationMgr(this);
        // The handler is created here, on the main thread, before any request can post to it.
        initHandler();
        selectedUnitCodes = new ArrayList<>();
        initManagers();
        View mainView = findViewById(R.id.main_left_fragment);
        // Screen width in pixels. On a device UiUtils counts as a pad, the left panel takes 60% of
        // it, elsewhere 80%; for example a 1200 px screen gives 720 px or 960 px.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        if (UiUtils.isBetaOrFinalPad(this))
            mainView.getLayoutParams().width = (int) (width * 0.6);
        else mainView.getLayoutParams().width = (int) (width * 0.8);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates one manager per local table, used by the sync and load methods. pendingRoomNos and
     * pendingDetails are created here because collectZxgzDetails clears them without a null check.
     */
    private void initManagers() {
        roomMgr = new QmRoomMgr(this);
        imageMgr = new QmMYImageMgr(this);
        roomTypeMgr = new QmRoomTypeMgr(this);
        unitFloorMgr = new QmUnitFloorMgr(this);
        floorMgr = new QmFloorMgr(this);
        floorNrMgr = new QmFlrNrMgr(this);
        checkPhotoMgr = new QmCheckPhotoMgr(this);
        checkHeaderMgr = new QmCheckHeaderMgr(this);
        checkDetailMgr = new QmCheckDetailMgr(this);
        reviewDetailMgr = new QmReViewDetailMgr(this);
        pendingRoomNos = new ArrayList<>();
        pendingDetails = new ArrayList<>();
    }

    /**
     * The no-argument Handler constructor binds to the current thread's Looper. Because this runs
     * in onCreate, every handleMessage below runs on the main thread, and network callbacks and
     * the background thread of syncProblemsFromServer can post here to show toasts and dialogs.
     * Each message type is one step of a flow started elsewhere in this class.
     */
    private void initHandler() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handlingMessage = true;
                switch (msg.what) {
                    case MSG_UPLOAD_ONE:
                        successCount++;
                        Log.e("info",successCount + " : " + expectedCount);
                        // The toast appears only when successCount reaches expectedCount.
                        // expectedCount goes up each time an online photo upload run starts, and neither
                        // counter is reset in this class, so the toast only shows on the reply
                        // that brings the two totals level.
                        if (successCount == expectedCount) {
                            // The server text may carry a backslash followed by n instead of a
                            // line break; replacing it turns that into a real newline in the
                            // toast.
                            ToastUtils.showShort(mContext,msg.obj.toString().replace("\\n", "\n"));
                        }
                        break;
                    // Expects msg.obj to be a WeekUploadParam whose exception, if any, is an
                    // OSSAppUtil.AppOSSException, because both are cast without a check below.
                    case MSG_UPLOAD_FAILED:
                        // 上传失败的处理
                        if (uploadAborted)
                            return;
                        uploadAborted = true;
                        // Photos the upload scan already found synced are written back first, so
                        // their sync state is kept even though the run failed.
                        if (ListUtil.size(photosToSync) > 0) {
                            QmCheckDataMgr mgr = QmCheckDataMgr.getInstance(mContext);
                            mgr.batchUpdate(mgr.photoDao, photosToSync);
                            Log.e("info","------->photosSuccess--->" + photosToSync.size());
                            photosToSync.clear();
                            Log.e("info","------->photosSuccess---clear>" + photosToSync.size());
                        }
                        // The caller learns of the failure before the dialog text is built.
                        if (submitCallback != null) {
                            submitCallback.onResult(false);
                        }
                        String fileName = null;
                        String errorMsg;
                        WeekUploadParam _paramFail = (WeekUploadParam) msg.obj;
                        OSSAppUtil.AppOSSException ex = (OSSAppUtil.AppOSSException) _paramFail.getException();
                        if (ex != null) {
                            // A client exception with an object key means one local photo could
                            // not be sent. The photo is looked up by that key and followed up to
                            // its detail and header so the dialog can say which project, phase,
                            // building, unit and photo failed. Missing parts are replaced by empty
                            // objects so their getters give nothing instead of failing.
                            if (ex.getException() instanceof ClientException) {
                                Log.w(TAG, ex.getException().getMessage());
                                fileName = ex.getObjectKey();
                                if (!TextUtils.isEmpty(fileName)) {
                                    QmCheckDataMgr dataMgr = QmCheckDataMgr.getInstance(mContext);
                                    QmCheckPhoto checkPhoto = dataMgr.findPhotoWithRelations(fileName);
                                    QmCheckDetail checkDetail = checkPhoto.getQmCheckDetail();
                                    QmCheckHeader checkHeader = checkDetail.getQmCheckHeader();
                                    CheckEntryInfo checkEntry = checkHeader.getQmProjectInfo();
                                    QmUnitInfo unit = checkHeader.getQmUnitInfo();
                                    QmBanInfo ban = checkHeader.getQmBanInfo();
                                    PhasesInfo phase = checkHeader.getQmPhasesInfo();
                                    QmCheckProjectInfo project = checkHeader.getQmCheckProjectInfo();
                                    if (unit==null) unit = new QmUnitInfo();
                                    if (ban==null) ban = new QmBanInfo();
                                    if (phase==null) phase = new PhasesInfo();
                                    if (project==null) project= new QmCheckProjectInfo();
                                    QmProjectclassifyInfo classify = project.getQmProjectclassifyInfo();
                                    if (classify==null) classify= new QmProjectclassifyInfo();
                                    QmSubjectclassifyInfo subclass = classify.getSubInfo();
                                    if (subclass ==null)subclass = new QmSubjectclassifyInfo();
                                    // The location text is the subject class, then the project
                                    // class and the check project, each passed to prependPrefix
                                    // with "-". The second line starts with the project
                                    // description (empty prefix), then phase, building, unit and
                                    // photo description, each with "-".
                                    String msgProject = ViewUtils2.nullToEmpty(subclass.getSubjectclassifydesc())+
                                            ViewUtils2.prependPrefix(classify.getProjectclassifydesc(),"-") +
                                            ViewUtils2.prependPrefix(project.getCheckProjectdesc(),"-");
                                    errorMsg = ViewUtils2.prependPrefix(checkEntry.getProjectDesc(),"")+
                                            ViewUtils2.prependPrefix(phase.getPhasesDesc(),"-") +
                                            ViewUtils2.prependPrefix(ban.getBanDesc(),"-") +
                                            ViewUtils2.prependPrefix(unit.getUnitDesc(),"-") +
                                            ViewUtils2.prependPrefix(checkPhoto.getZimgdesc(),"-");
                                    String pointMessage = "图片上传阿里云失败(照片不存在)：\n" + msgProject+"\n" +errorMsg;
                                    errorMsg = pointMessage+"\n(请检查并删除该图片)";
                                } else {
                                    errorMsg = "图片上传阿里云失败（照片不存在）";
                                }
                            } else if (ex.getException() instanceof ServiceException) {
                                ServiceException serviceException = (ServiceException) ex.getException();
                                // RequestTimeTooSkewed is the OSS error code returned when the
                                // device clock is too far from the server clock, so the message
                                // asks the user to turn on automatic date and time.
                                if (serviceException.getErrorCode().equalsIgnoreCase("RequestTimeTooSkewed")) {
                                    errorMsg = "设备当前的时间与实际时间不符，请在“设置-日期和时间”中，设置“自动确定日期和时间”";
                                } else {
                                    errorMsg = "图片上传阿里云失败\n数据提交支持续点上传，请检查网络后再次提交。\n若多次提交失败，请断开网络后重连网络";
                                }
                            } else {
                                // Any other exception uses the text the upload listener put on the
                                // parameter, falling back to a generic resumable-upload message
                                // when that text is null or blank.
                                errorMsg = _paramFail.getErrorMsg();
                                if (errorMsg == null || errorMsg.trim().equals("")) {
                                    errorMsg = "图片上传阿里云失败\n数据提交支持续点上传，请检查网络后再次提交。\n若多次提交失败，请断开网络后重连网络";
                                }
                            }
                        } else {
                            // Without an exception the text is the one formatted by the listener
                            // after the second failed round, carrying the success and failure
                            // counts.
                            errorMsg = _paramFail.getErrorMsg();
                        }
                        // The helper is kept in the field so a later MSG_TIMEOUT can dismiss this
                        // dialog.
                        dialogHelper = new CustomDialogHelper(mContext);
                        dialogHelper.showMessageDialog(BaseDecorationActivity.this, getString(R.string.title), errorMsg);
                        break;

                    case MSG_SUBMIT:
                        // 上传成功的处理
                        WeekUploadParam _param = (WeekUploadParam) msg.obj;
                       // All photos of the run are uploaded or already synced, so the data itself
                       // can be posted.
                       submit(_param);
                        break;
                    case MSG_TOAST:
                        if (msg.obj != null) {
                            ToastUtils.showShort(BaseDecorationActivity.this,msg.obj.toString());
                        }
                        break;
                    case MSG_UPDATE_PROGRESS:
                        Log.d("submitHeaderList","--UPDATEIMAGEPROGRESS---");
                        handlingMessage = false;
                        WeekUploadParam _params = (WeekUploadParam) msg.obj;
                        if (allPhotosUploaded || pendingPhotoMap.size() != 0) {
                            int processMax = _params.getQmCheckPhotoList().size();
                            double processTemp = uploadedPhotos.size() / (double) processMax;
                            double process = Double.valueOf(String.format("%.2f",processTemp));
                        } else {
                            if (ListUtil.size(photosToSync) > 0) {
                                QmCheckDataMgr mgr = QmCheckDataMgr.getInstance(mContext);
                                mgr.batchUpdate(mgr.photoDao, photosToSync);
                            }
                            allPhotosUploaded = true;
                            ToastUtils.showShort(BaseDecorationActivity.this,"图片上传阿里云成功...");
                            submit(_params);
                        }
                        break;
                    // Sent by onFinishedWithErrors when the first exception is a TimeoutException.
                    // It only informs the user and closes an open failure dialog; submitCallback
                    // is not called on this path.
                    case MSG_TIMEOUT:
                        Log.d("submitHeaderList","--TIMEOUT---");
                        ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "超时，请重新上传");
                        if (dialogHelper != null) {
                            dialogHelper.dismissDialog();
                        }
                        break;
                    // Stores the sgpt check result. Submission starts when this result is "dqr"
                    // and the recheck result is still empty or is "dfc". For example, "dqr"
                    // arriving while dfcStatus is null starts submitOrComplete at once, and a
                    // later "dfc" finds statusSubmitted set and does nothing.
                    case MSG_SYNC_DQR:
                        dqrStatus =  (String)msg.obj;
                        if (!statusSubmitted && !TextUtils.isEmpty(dqrStatus) && dqrStatus.equals("dqr")){
                            if (TextUtils.isEmpty(dfcStatus) || !TextUtils.isEmpty(dfcStatus) && dfcStatus.equals("dfc")){
                                submitOrComplete();
                                statusSubmitted = true;
                            }
                        }
                        break;
                    // Mirror of MSG_SYNC_DQR for the recheck result: "dfc" starts submitOrComplete
                    // when dqrStatus is empty or "dqr" and nothing has been submitted yet.
                    case MSG_SYNC_DFC:
                        dfcStatus = (String)msg.obj;
                        Log.e("info","dfcStr: "+dfcStatus);
                        if (!statusSubmitted && !TextUtils.isEmpty(dfcStatus) && dfcStatus.equals("dfc")){
                            if (TextUtils.isEmpty(dqrStatus) || !TextUtils.isEmpty(dqrStatus) && dqrStatus.equals("dqr")){
                                submitOrComplete();
                                statusSubmitted = true;
                            }
                        }
                        break;
                    case MSG_REFRESH_UI:
                        onDataLoaded();
                        break;
                    // Sent when syncProblemsFromServer has stored its records (and tried its
                    // downloads), so a problem sync always goes on to a unit info sync for the
                    // fragment stored by the last syncZxgzmData call.
                    case MSG_SHOW_ZXGZM_FRAGMENT:
                        syncZxgzmData(zxgzFragment);
                        break;
                    // Sent when the unit or problem request fails or its JSON cannot be read. It
                    // closes the loading dialog if it is showing, stops the fragments' refresh
                    // indicators and reports that the unit has no data.
                    case MSG_LOAD_FAILED:
                        if (loadingDialog!=null && loadingDialog.dialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        refreshFragments();
                        ToastUtils.showShort(BaseDecorationActivity.this,getString(R.string.unit_no_data));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Inflates the subclass layout into the shell's content area at full width and height, hides
     * the pending label, locks the drawer closed for category "07", and registers the drawer
     * callback that picks the current room.
     */
    public void addContentLayout(int layoutId) {
        LayoutInflater inflater
                = (LayoutInflater) BaseDecorationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Removes the background of the inflated layout.
        view.setBackgroundDrawable(null);

        if (contentLayout != null)
            contentLayout.addView(view);
        findViewById(R.id.tv_pending).setVisibility(View.GONE);
        if (zflCode.equals("07")) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // When the drawer calls matches for a header, the room with that header's zfj_no becomes
        // the current room; if none is stored locally the user is asked to sync. Every callback
        // returns false.
        drawerHelper.checkItems(new LeftDrawerManager.ItemChecker<QmCheckHeader>() {
            @Override
            public boolean matches(QmCheckHeader item) {
                QmRoom room = new QmRoomMgr(BaseDecorationActivity.this).dao.findByKeyValues("zfjNo", item.getZfj_no());
                if (room != null) {
                    setCurrentRoom(room);
                } else {
                    ToastUtils.showShort(BaseDecorationActivity.this,"没有房间数据,请同步数据!");
                }
                return false;
            }

            @Override
            public boolean matchesAll(List<QmCheckHeader> items) {
                return false;
            }

            @Override
            public boolean isComplete() {
                return false;
            }
        });
    }

    /**
     * Stores the chosen room. When both unitInfo and banInfo are set, it first writes the unit's
     * building code and the building's phase and project codes onto the room object itself;
     * otherwise the room keeps the codes it had.
     */
    public void setCurrentRoom(QmRoom item) {
        if (unitInfo != null && banInfo != null) {
            item.setBanCode(unitInfo.getBanCode());
            item.setPhasesCode(banInfo.getPhasesCode());
            item.setProjectCode(banInfo.getProjectCode());
        }
        this.room = item;
    }

    /**
     * 上传多张图片到阿里云
     */
    private void uploadPendingPhotos() {
        // expectedCount goes up after the network check, so a run that stops offline does not
        // count.
        if (!NetworkUtils.isNetworkAvailable(this)){
            // An offline run marks itself aborted and returns without calling submitCallback, so
            // the caller gets no result for it.
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请检查网络...");
            uploadAborted = true;
            return;
        }
        expectedCount ++ ;
        Log.d("submitHeaderList","-----888888-----888888-" + pendingPhotoMap.size());
        if (uploadAborted)
            return;
        // With photos pending, each is either queued for upload or counted as already done; the
        // upload then runs in at most two rounds.
        if (pendingPhotoMap.size() > 0) {
            Log.d("submitHeaderList","-----11111-----888888");
            // Total before filtering, so the progress counts given to the task include photos that
            // are already synced.
            final int photoSize = pendingPhotoMap.size();
            Set<Map.Entry<String, QmCheckPhoto>> set = pendingPhotoMap.entrySet();
            final Map<String, QmCheckPhoto> standbyUploadPhotoMap = new HashMap<>();
            for (Map.Entry<String, QmCheckPhoto> entry : set) {
                QmCheckPhoto toUpload = entry.getValue();
                String key = entry.getKey();
                handlingMessage = false;
                // Only photos whose sync flag is "0" are uploaded. Any other non-empty flag, such
                // as "1" set after a past upload or "8" set in prepareSubmit, or an empty flag,
                // counts as done: the photo moves to the done lists and leaves the map. For
                // example, 5 photos with 2 flagged "1" give 3 to upload and a done count of 2.
                if (toUpload!=null&& !TextUtils.isEmpty(toUpload.getAlreadySyncFlag()) && toUpload.getAlreadySyncFlag().equals("0")){
                    standbyUploadPhotoMap.put(key, toUpload);
                }  else {
                    handlingMessage = true;
                    uploadedPhotos.add(toUpload);
                    photosToSync.add(toUpload);
                    pendingPhotoMap.remove(key);
                }
            }
            Log.d("submitHeaderList","-->" + standbyUploadPhotoMap.size());
            // Starts round 1 with the photos to upload, the total and the number already done
            // (photoSize minus the queued photos), and the listener below that handles both
            // rounds.
            new OSSUploadAsyncTask<>(this).execute(standbyUploadPhotoMap,1,photoSize,photoSize-standbyUploadPhotoMap.size(),
                    new OssTaskListener<QmCheckPhoto>() {

                        // Reference to this listener, handed to the retry round so both rounds
                        // report to the same code.
                        private OssTaskListener<QmCheckPhoto> self = this;

                        @Override
                        public void onFinished(OssActionAsyncTask task, Map<String, QmCheckPhoto> succeeds, Map<String, QmCheckPhoto> errorObjects) {
                            // Successes are stored first so they are kept even when this round has
                            // failures.
                            persistSyncedPhotos(succeeds);
                            if (errorObjects.size() > 0) {
                                Log.d("submitHeaderList","---else--errorPhotos-----888888" + errorObjects.size());
                                // Failed photos get one more round with the same listener, so each
                                // photo has at most two attempts per run. After the second round
                                // any remaining failure is reported through MSG_UPLOAD_FAILED
                                // instead of being retried again.
                                if (task.getRoundIndex() <= 1){
                                    new OSSUploadAsyncTask<>(BaseDecorationActivity.this).
                                            execute(errorObjects,task.getRoundIndex()+1,photoSize,succeeds.size()+task.getDoneCount(),self);
                                } else {
                                    Message msg = new Message();
                                    String strFormat = "网络异常，图片上传失败："
                                            + "已成功上传%1$d张，失败%2$d张。\n"
                                            + "数据支持续点上传，请检查网络后再次提交。若多次提交失败，请断开网络后重连网络。";
                                    uploadParam.setException(null);
                                    // The exception is cleared so MSG_UPLOAD_FAILED takes the
                                    // no-exception branch and shows this text. For example, with 8
                                    // done and 2 failed it reads "已成功上传8张，失败2张".
                                    uploadParam.setErrorMsg(String.format(strFormat,succeeds.size()+task.getDoneCount(),errorObjects.size()));
                                    msg.obj = uploadParam;
                                    msg.what = MSG_UPLOAD_FAILED;
                                    messageHandler.sendMessage(msg);
                                }
                            }
                            else {
                                Log.d("submitHeaderList","---else--onSuccess-----888888");
                                Message msg = new Message();
                                new QmReViewDetailMgr(BaseDecorationActivity.this);
                                // Runs on the current run's recheck list before MSG_SUBMIT is
                                // posted to submit.
                                QmReViewDetailMgr.loadImageFc(BaseDecorationActivity.this,uploadParam.getQmFcDetailList());
                                msg.obj = uploadParam;
                                msg.what = MSG_SUBMIT;
                                messageHandler.sendMessage(msg);
                            }
                        }
                        @Override
                        public void onFinishedWithErrors(OssActionAsyncTask task, Map<String, QmCheckPhoto> succeeds, Map<String, QmCheckPhoto> errorObjects, Map<String, Exception> exceptions) {
                            persistSyncedPhotos(succeeds);
                            Log.d("submitHeaderList","---else--onFailed-----888888" + errorObjects.size());
                            // Only the first exception is reported, because the loop returns after
                            // sending one message. A TimeoutException goes to MSG_TIMEOUT, anything
                            // else to MSG_UPLOAD_FAILED with the success and failure counts.
                            for (String key : exceptions.keySet()) {
                                OSSAppUtil.AppOSSException appEx =
                                        OSSAppUtil.createOSSException(AppConstants.OssConfig.OSS_TEST_BUCKET,
                                                key, exceptions.get(key));

                                if (exceptions.get(key) instanceof TimeoutException) {
                                    Message msgTOUT = new Message();
                                    uploadParam.setException(appEx);
                                    msgTOUT.obj = uploadParam;
                                    msgTOUT.what = MSG_TIMEOUT;
                                    messageHandler.sendMessage(msgTOUT);
                                } else {
                                    Message msgFail = new Message();
                                    String strFormat = "网络异常，图片上传失败："
                                            + "已成功上传%1$d张，失败%2$d张。\n"
                                            + "数据支持续点上传，请检查网络后再次提交。\n"
                                            + "若多次提交失败，请断开网络，并重新连接质量较好的网络。";
                                    uploadParam.setException(appEx);
                                    uploadParam.setErrorMsg(String.format(strFormat, succeeds.size()+task.getDoneCount(),errorObjects.size()));
                                    msgFail.obj = uploadParam;
                                    msgFail.what = MSG_UPLOAD_FAILED;
                                    messageHandler.sendMessage(msgFail);
                                }
                                return;
                            }
                        }

                        // Marks each uploaded photo as stored: bucket from the "bunket" preference
                        // (empty when unset), object name from the map key, uploaded true and sync
                        // flag "1". The flag makes the next scan in uploadPendingPhotos treat
                        // these photos as done, so a resubmit after a partial failure sends only
                        // the rest.
                        private void persistSyncedPhotos(Map<String, QmCheckPhoto> success) {
                            Log.d("submitHeaderList","---else--onSuccess--Photo---888888");
                            List<QmCheckPhoto> photoList = new ArrayList<>();
                            Set keys = success.keySet();
                            for (Object key : keys) {
                                QmCheckPhoto photo = success.get(key);
                                photo.setZbucket(SharedPrefsUtils.getValue(mContext, "bunket", ""));
                                photo.setZobject_name((String) key);
                                photo.setUpload(true);
                                photo.setAlreadySyncFlag("1");
                                photoList.add(photo);
                            }
                            QmCheckDataMgr dataMgr = QmCheckDataMgr.getInstance(mContext);
                            dataMgr.batchUpdate(dataMgr.photoDao, photoList);
                        }
                    });

        }
        else {
            // With no photos pending, the upload goes straight to submit through MSG_SUBMIT.
            handlingMessage = true;
            Message msg = new Message();
            msg.obj = uploadParam;
            msg.what = MSG_SUBMIT;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Posts the upload parameter once its photos are on OSS. Offline it returns at once without
     * calling submitCallback. The result of the post is reported through submitCallback,
     * MSG_UPLOAD_ONE and MSG_TOAST.
     */
    protected void submit(WeekUploadParam weekUploadParams) {
        if (!NetworkUtils.isNetworkAvailable(this))
            return;
        // Network type, app version and SIM number are attached to every upload.
        weekUploadParams.setNetworkType(NetworkUtils.getNetType(this));
        weekUploadParams.setAppVersionNo(mobileConfig.getAppVersionName());
        weekUploadParams.setSimNo(getSimNo());
        // For photo flag "4" each recheck detail gets an imagefc string listing the photos whose
        // rel_detailid equals its sourceId, as "bucket,object" pairs joined by ";" with the last
        // ";" removed. For example, two photos give "b,x/1.jpg;b,x/2.jpg", the format
        // buildPhotoMap splits when records come back from the server.
        if (weekUploadParams != null && !TextUtils.isEmpty(weekUploadParams.getPhotoFlag()) && weekUploadParams.getPhotoFlag().equals("4")){
            List<QmReViewDetail> qmFcList = weekUploadParams.getQmFcDetailList();
            List<QmCheckPhoto> qmPhotoList = weekUploadParams.getQmCheckPhotoList();
            if (qmFcList != null && !qmFcList.isEmpty() && qmPhotoList != null && !qmPhotoList.isEmpty()){
                for (QmReViewDetail qmFc : qmFcList){
                    String imageFc = "";
                    for (QmCheckPhoto qmPhoto : qmPhotoList){
                        if (qmFc.getSourceId().equals(qmPhoto.getRel_detailid())){
                            imageFc = imageFc + qmPhoto.getZbucket() + "," + qmPhoto.getZobject_name() + ";";
                        }
                    }
                    if (!TextUtils.isEmpty(imageFc)){
                        qmFc.setImagefc(imageFc.substring(0, imageFc.length() - 1));
                    }
                }
            }
        }
        // A non-cancelable progress dialog blocks the screen until either callback dismisses it.
        final Dialog progressBar = new Dialog(mContext, R.style.dialog_default);
        View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        progressBar.setContentView(view);

        TextView progressMsg = (TextView)view.findViewById(R.id.progressMsg);
        progressMsg.setText("检查数据上传中...");

        progressBar.setCancelable(false);
        progressBar.show();
        QmCheckDataMgr dataMgr = QmCheckDataMgr.getInstance(mContext);
        // The upload version for this category and photo flag is fetched or created here and
        // removed by saveUploadResult after a successful post, so every attempt before that
        // success sends the same uploadVerId.
        QmQMUploadVersion uploadVersion = dataMgr.getOrCreateUploadVersion(weekUploadParams.getQmZfl(), weekUploadParams.getPhotoFlag());
        weekUploadParams.setUploadVerId(uploadVersion == null ? "" : uploadVersion.getUploadVerId());
        AcceptanceApi.postWeekUpload(UserSession.getUserId(this), weekUploadParams, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object param) {

                String msgFailure = "";
                try {
                    JSONObject resData = new JSONObject(response);
                    // The upload counts as accepted only when success is true and data.retVal
                    // equals SWITCH_INDEX. Any resultList entry is matched to a sent header by
                    // JavaId to zjavaid, and its networkId and taskId are stored on that header
                    // before all sent headers are saved.
                    boolean isSuccessful = resData.getBoolean("success");
                    if (isSuccessful) {
                        JSONObject data = resData.getJSONObject("data");
                        int retVal = data.getInt("retVal");
                        if (retVal == AppConstants.SwitchMode.SWITCH_INDEX) {
                            if (data.has("resultList")&&!data.isNull("resultList")) {
                                JSONArray resultList = data.getJSONArray("resultList");
                                JSONObject tmpItem;
                                List<QmCheckHeader> checkHeaders = weekUploadParams.getQmCheckHeaderList();
                                for (int i = 0; i < resultList.length(); i++) {
                                    tmpItem = resultList.getJSONObject(i);
                                    String javaId = tmpItem.getString("JavaId");
                                    for (QmCheckHeader header : checkHeaders) {
                                        if (javaId.equals(header.getZjavaid())) {
                                            header.setNetwork_id(tmpItem.getString("networkId"));
                                            header.setTask_id(tmpItem.getString("taskId"));
                                            break;
                                        }
                                    }
                                }
                                QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(null);
                                headerMgr.saveAll(checkHeaders);
                            }
                            // SWITCH_START is used as the success marker; after the try block it
                            // is turned into the success text and the callback gets true. Any
                            // other text, meaning a server failMessage, the failure string or a
                            // JSON error, gives false.
                            msgFailure = AppConstants.SwitchMode.SWITCH_START;
                            // Local records are marked as uploaded before the subclass refresh
                            // hook runs.
                            saveUploadResult(weekUploadParams);
                            onUploadComplete();
                        } else {
                            msgFailure = resData.getString("failMessage");
                        }
                    } else {
                        msgFailure = getString(R.string.upload_failure);
                    }
                } catch (JSONException e) {
                    msgFailure = getString(R.string.upload_failure);
                    msgFailure += " " + e.getMessage();
                }
                if (msgFailure.equals(AppConstants.SwitchMode.SWITCH_START)) {
                    msgFailure = getString(R.string.upload_success);
                    if (submitCallback != null) {
                        submitCallback.onResult(true);
                    }
                } else if (msgFailure.equals(AppConstants.SwitchMode.SWITCH_START) || msgFailure.equals((AppConstants.SwitchMode.SWITCH_END))) {
                    msgFailure = getString(R.string.upload_failure);
                    if (submitCallback != null) {
                        submitCallback.onResult(false);
                    }
                } else {
                    if (submitCallback != null) {
                        submitCallback.onResult(false);
                    }
                }

                progressBar.dismiss();

                // The result text is sent for both success and failure; MSG_UPLOAD_ONE shows it
                // only when the counters match.
                Message msg = new Message();
                msg.what = MSG_UPLOAD_ONE;
                msg.obj = msgFailure;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onError(String errorMsg, int code, String jsonResult) {
                progressBar.dismiss();
                Message msg = new Message();
                msg.what = MSG_TOAST;
                msg.obj = errorMsg;
                messageHandler.sendMessage(msg);
                if (submitCallback != null) {
                    submitCallback.onResult(false);
                }
            }
        });
    }

    /**
     * Writes the upload result back to the local tables according to the photo flag, which must be
     * non-null because equals is called on it. Flag "3" marks details and headers through the data
     * manager, flag "4" stores the recheck photos, and any other flag marks details and headers
     * with ext1 "1". Each branch ends by deleting the upload version.
     */
    protected void saveUploadResult(WeekUploadParam gparam) {
        QmCheckDataMgr dataMgr = QmCheckDataMgr.getInstance(mContext);
        if (gparam != null) {
            if (gparam.getPhotoFlag().equals("3")) {
                dataMgr.markDetailsExt1(gparam.getQmCheckDetailList());
                dataMgr.updateHeaderExt1(gparam.getQmCheckHeaderList());
            } else if (gparam.getPhotoFlag().equals("4")) {
                List<QmReViewDetail> fcDetailList = gparam.getQmFcDetailList();
                List<QmCheckPhoto> photoList = gparam.getQmCheckPhotoList();
                QmCheckPhotoMgr qmCheckPhotoMgr = new QmCheckPhotoMgr(this);

                // For flag "4" every photo linked to a recheck detail gets phototype "1". When the
                // detail has dtype "5" and status "0", its stored type "1" and "3" photos are
                // deleted and replaced by these.
                for (QmReViewDetail qmFcDetail : fcDetailList) {
                    List<QmCheckPhoto> fcPhotoList = new ArrayList<>();
                    for (QmCheckPhoto photo : photoList) {
                        if (qmFcDetail.getSourceId().equals(photo.getRel_detailid())) {
                            photo.setPhototype("1");
                            fcPhotoList.add(photo);
                        }
                    }
                    if (!TextUtils.isEmpty(qmFcDetail.getDtype()) && !TextUtils.isEmpty(qmFcDetail.getStatus())) {
                        if (qmFcDetail.getDtype().equals("5") && qmFcDetail.getStatus().equals("0")) {
                            qmCheckPhotoMgr.deleteByRelDetailAndType(qmFcDetail.getSourceId(), "1");
                            qmCheckPhotoMgr.deleteByRelDetailAndType(qmFcDetail.getSourceId(), "3");
                            if (!fcPhotoList.isEmpty()) {
                                qmCheckPhotoMgr.insertBatch(fcPhotoList);
                            }
                        }
                    }
                }
            } else {
                QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(this);
                if (ListUtil.size(gparam.getQmCheckDetailList()) > 0) {
                    QmCheckDetail detail;
                    for (int i = 0; i < gparam.getQmCheckDetailList().size(); i++) {
                        detail = gparam.getQmCheckDetailList().get(i);
                        // Details already at ext1 "9" keep that value and skip the deletion; all
                        // others become "1", and deleteByUnitAndRoom is called with the selected
                        // unit, the detail's room and the values 8 and 9. getExt1 must be non-null
                        // here.
                        if (!detail.getExt1().equals("9")) {
                            detail.setExt1("1");
                            detailMgr.deleteByUnitAndRoom(unitInfo, detail.getZfj_no(), new int[]{8, 9});
                        }
                        gparam.getQmCheckDetailList().set(i, detail);
                    }
                    dataMgr.batchUpdate(dataMgr.detailDao, gparam.getQmCheckDetailList());
                }
                // 更新头表状态
                if (ListUtil.size(gparam.getQmCheckHeaderList()) > 0) {
                    QmCheckHeader header;
                    for (int i = 0; i < gparam.getQmCheckHeaderList().size(); i++) {
                        header = gparam.getQmCheckHeaderList().get(i);
                        header.setExt1("1");
                        gparam.getQmCheckHeaderList().set(i, header);
                    }
                    dataMgr.batchUpdate(dataMgr.headerDao, gparam.getQmCheckHeaderList());
                }
            }
            // Removing the version after success means the next upload for this category and flag
            // gets a new uploadVerId.
            dataMgr.deleteUploadVersion(gparam.getQmZfl(), gparam.getPhotoFlag());
        }
    }

    /**
     * Falls back to the alternate SIM number when the primary one is empty.
     */
    public String getSimNo() {
        if (TextUtils.isEmpty(mobileConfig.getSimNumber())) {
            return mobileConfig.getAlternateSimNumber();
        }
        return mobileConfig.getSimNumber();
    }

    /**
     * Pulls headers, details, photos, sgpt problems and rectify records for the selected unit and
     * stores them locally. The JSON is handled on a new thread because it performs many database
     * writes; the UI is touched only through messageHandler, which receives
     * MSG_SHOW_ZXGZM_FRAGMENT at the end or MSG_LOAD_FAILED on a bad response. isSync decides
     * whether missing photos are downloaded.
     */
    public void syncProblemsFromServer(List<QmFloor> qmFloorsItem, DecoProblemFragment problemFragment, boolean isSync) {
        this.problemFragment = problemFragment;
        if (unitInfo == null) {
            ToastUtils.showShort(this,getString(R.string.not_choose_ban));
            return;
        }

        if (NetworkUtils.isNetworkAvailable(this)) {
            AcceptanceApi.postSourceStatus(null, null, userId, unitInfo.getUnitCode(), zflCode, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(final String response, Object param) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject resData = new JSONObject(response);
                                resData = resData.getJSONObject("data");
                                WeeklyReturn wr = JsonUtil.fromJson(resData.toString(), WeeklyReturn.class);

                                int retuenVal = resData.getInt("retVal");

                                if (retuenVal == AppConstants.SwitchMode.SWITCH_INDEX) {

                                    checkHeaderMgr.saveAll(checkHeaderMgr.sortHeaders(wr.getQmCheckHeaderList()));

                                    List<QmCheckDetail> checkDetailList = wr.getQmCheckDetailList();
                                    if (checkDetailList != null && !checkDetailList.isEmpty()) {
                                        // Before each detail is merged, review records keyed by
                                        // its javaid, zflCode and "11" are removed together with
                                        // the photos of the first one's sourceId, so the merged
                                        // detail replaces the older copy.
                                        for (QmCheckDetail detail : checkDetailList) {
                                            List<QmReViewDetail> reViewDetailList = reviewDetailMgr.queryByKeys(detail.getJavaid(), zflCode, "11");
                                            if (reViewDetailList != null && !reViewDetailList.isEmpty()) {
                                                reviewDetailMgr.deleteAll(reViewDetailList);
                                                checkPhotoMgr.deleteByRelDetailIdRaw(reViewDetailList.get(0).getSourceId());
                                            }
                                            checkDetailMgr.mergeHeaderAndSave(detail);
                                        }
                                    }

                                    // Collects, keyed by object key or object name, every photo
                                    // that still has to be downloaded from OSS; the entries from
                                    // all steps below are added here.
                                    Map<String, QmCheckPhoto> photoMap = new HashMap<>();
                                    List<QmCheckPhoto> checkPhotoList = wr.getQmCheckPhotoList();
                                    if (checkPhotoList != null && !checkPhotoList.isEmpty()) {
                                        List<QmCheckPhoto> checkPhotos = new ArrayList<>();
                                        for (QmCheckPhoto checkPhoto : checkPhotoList) {
                                            // The local path is the storage root plus the object
                                            // name, or empty when the photo has no object name.
                                            if (!TextUtils.isEmpty(checkPhoto.getZobject_name())) {
                                                checkPhoto.setImgpath(AppConstants.StoragePaths.ROOT_DIR + File.separator + checkPhoto.getZobject_name());
                                            } else {
                                                checkPhoto.setImgpath("");
                                            }
                                            // A photo already stored for the same detail, object
                                            // name and type "1" is skipped; only new ones are
                                            // inserted and queued for download.
                                            QmCheckPhoto qmCheckPhoto = checkPhotoMgr.findByDetailObjectType(checkPhoto.getRel_detailid(), checkPhoto.getZobject_name(), "1");
                                            if (qmCheckPhoto == null) {
                                                photoMap.put(checkPhoto.getObjectKey(), checkPhoto);
                                                checkPhotos.add(checkPhoto);
                                            }
                                        }
                                        checkPhotoMgr.insertBatch(checkPhotos);
                                    }
                                    //保存重检数据
                                    QmReViewDetailMgr qmReViewDetailMgr = new QmReViewDetailMgr(BaseDecorationActivity.this);
                                    List<QmReViewDetail> sgptList = null;
                                    try {
                                        // Each sgpt record replaces any stored record with the
                                        // same sourceId and zfjNo. Failures inside this block are
                                        // caught so the rectify records below are still processed.
                                        sgptList = qmReViewDetailMgr.parseDetailArray(resData, "sgptList");
                                        for (QmReViewDetail detail : sgptList) {
                                            List<QmReViewDetail> reviewDetlist = qmReViewDetailMgr.dao.findListByKeyValues(
                                                    new String[]{
                                                            "sourceId", detail.getSourceId(),
                                                            "zfjNo", detail.getZfjNo()
                                                    });
                                            QmRoom qmRoom = new QmRoomMgr(BaseDecorationActivity.this).getRoomByZfjNo(detail.getZfjNo());
                                            if (reviewDetlist.size() > 0) {
                                                qmReViewDetailMgr.deleteAll(reviewDetlist);
                                            }
                                            // dtype becomes 10 plus the numeric status, converted
                                            // to text after the addition: status "2" gives "12".
                                            // The status must parse as an int, otherwise the
                                            // exception is caught by the block and the remaining
                                            // sgpt records are skipped.
                                            detail.setDtype(10 + Integer.parseInt(detail.getStatus()) + "");
                                            detail.setZfl(zflCode);
                                            detail.setUpdate(false);
                                            detail.setDetailFrom("01");
                                            if (qmRoom != null) {
                                                detail.setZlc(qmRoom.getZlc());
                                            }
                                            // Records without a check time get the current time
                                            // and the current user as checker.
                                            if (TextUtils.isEmpty(detail.getCheckTime())) {
                                                detail.setCheckTime(DateUtils3.formatDateTime(new Date()));
                                                detail.setCheckUserid(userId);
                                                detail.setCheckUsername(UserSession.getUserName(BaseDecorationActivity.this));
                                            }
                                            qmReViewDetailMgr.fillSgdwid(detail);
                                            qmReViewDetailMgr.save(detail);
                                            // The imagebefor photos of the record are queued for
                                            // download as type 1.
                                            photoMap.putAll(buildPhotoMap(new QmCheckPhotoMgr(BaseDecorationActivity.this), detail, detail.getImagebefor(), 1));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    List<QmReViewDetail> detailList = qmReViewDetailMgr.parseList(resData);
                                    if (detailList != null && detailList.size() > 0) { //保存整改数据
                                        QmReViewDetail qmDetail;
                                        String statusData= "";
                                        for (int i = 0; i < detailList.size(); i++) {
                                            qmDetail = detailList.get(i);
                                            String fromDetailDtype = qmDetail.getDtype();
                                            // Rectify records with dtype 3, 4, 11 or 12 and a
                                            // status that is empty, "0", "1" or "2" are stored
                                            // with status "-1"; for example dtype "4" with status
                                            // "1" is saved as "-1". Other statuses are kept.
                                            if ("3".equals(fromDetailDtype) || "4".equals(fromDetailDtype) || "11".equals(fromDetailDtype)|| "12".equals(fromDetailDtype)){
                                                statusData = qmDetail.getStatus();
                                                if (TextUtils.isEmpty(statusData) || "0".equals(statusData) || "1".equals(statusData) || "2".equals(statusData)){
                                                    qmDetail.setStatus("-1");
                                                }
                                            }
                                            qmDetail.setCheckUsername(UserSession.getUserName(BaseDecorationActivity.this));
                                            List<QmReViewDetail> reviewDetlist = qmReViewDetailMgr.dao.findListByKeyValues(
                                                    new String[]{
                                                            "sourceId", qmDetail.getSourceId(),
                                                            "zfjNo", qmDetail.getZfjNo()
                                                    });
                                            QmRoom qmRoom = new QmRoomMgr(BaseDecorationActivity.this).getRoomByZfjNo(qmDetail.getZfjNo());
                                            // A stored record with the same sourceId and zfjNo is
                                            // updated in place; its type 1 and 2 photos are
                                            // deleted first and rebuilt from the server image
                                            // strings.
                                            if (reviewDetlist.size() > 0) { //存在重检的数据
                                                QmReViewDetail reviewDetail = reviewDetlist.get(0);
                                                checkPhotoMgr.deleteByRelDetailAndType(qmDetail.getSourceId(),"1");
                                                checkPhotoMgr.deleteByRelDetailAndType(qmDetail.getSourceId(),"2");
                                                if (!TextUtils.isEmpty(qmDetail.getDtype()) && qmDetail.getDtype().equals("3") && !TextUtils.isEmpty(qmDetail.getStatus()) && qmDetail.getStatus().equals("0")) {
                                                    if (!TextUtils.isEmpty(reviewDetail.getDtype()) && reviewDetail.getDtype().equals("5") && !TextUtils.isEmpty(reviewDetail.getStatus()) && reviewDetail.getStatus().equals("0")) {
                                                        checkPhotoMgr.deleteByRelDetailAndType(qmDetail.getSourceId(), "3");
                                                        reviewDetail.setStatus("-1");
                                                    } else if (!TextUtils.isEmpty(reviewDetail.getDtype()) && reviewDetail.getDtype().equals("3")) {
                                                        checkPhotoMgr.deleteByRelDetailTypeExt(qmDetail.getSourceId(), "3","1");
                                                        reviewDetail.setStatus(qmDetail.getStatus());
                                                    } else {
                                                        checkPhotoMgr.deleteByRelDetailAndType(qmDetail.getSourceId(), "3");
                                                        reviewDetail.setStatus(qmDetail.getStatus());
                                                    }
                                                    photoMap.putAll(buildPhotoMap(checkPhotoMgr, qmDetail, qmDetail.getImagebefor(), 1));
                                                    photoMap.putAll(buildPhotoMap(checkPhotoMgr, qmDetail, qmDetail.getImageafter(), 2));
                                                }
                                                else if(!TextUtils.isEmpty(qmDetail.getDtype()) && qmDetail.getDtype().equals("5") && !TextUtils.isEmpty(qmDetail.getStatus()) && qmDetail.getStatus().equals("1")){
                                                    reviewDetail.setStatus(qmDetail.getStatus());
                                                    checkPhotoMgr.deleteByRelDetailAndType(qmDetail.getSourceId(), "1");
                                                    checkPhotoMgr.deleteByRelDetailAndType(qmDetail.getSourceId(), "2");
                                                    photoMap.putAll(buildPhotoMap(checkPhotoMgr, qmDetail, qmDetail.getImagebefor(), 1));
                                                    photoMap.putAll(buildPhotoMap(checkPhotoMgr, qmDetail, qmDetail.getImageafter(), 2));
                                                }
                                                else {
                                                    reviewDetail.setStatus(qmDetail.getStatus());
                                                    checkPhotoMgr.deleteByRelDetailAndType(qmDetail.getSourceId(), "3");
                                                    collectDetailPhotos(checkPhotoMgr, photoMap, qmDetail);
                                                }
                                                if (qmRoom != null) {
                                                    reviewDetail.setZlc(qmRoom.getZlc());
                                                }
                                                // saveRegisteredDetail runs only when the record has
                                                // no register unit id. It runs before the server
                                                // fields below are copied in; the record is saved
                                                // after fillSgdwid.
                                                saveRegisteredDetail(reviewDetail, qmReViewDetailMgr);
                                                // The server values overwrite the local ones,
                                                // including the id, while fields not listed here
                                                // keep their local values.
                                                reviewDetail.setZsgdwid(qmDetail.getZsgdwid());
                                                reviewDetail.setDtype(qmDetail.getDtype());
                                                reviewDetail.setImagebefor(qmDetail.getImagebefor());
                                                reviewDetail.setImageafter(qmDetail.getImageafter());
                                                reviewDetail.setImagefc(qmDetail.getImagefc());
                                                reviewDetail.setRectifyUsername(qmDetail.getRectifyUsername());
                                                reviewDetail.setRectifyTime(qmDetail.getRectifyTime());
                                                reviewDetail.setId(qmDetail.getId());
                                                qmReViewDetailMgr.fillSgdwid(reviewDetail);
                                                qmReViewDetailMgr.save(reviewDetail);
                                            } else {   //保存新增的信息
                                                if (!TextUtils.isEmpty(qmDetail.getDtype()) && (qmDetail.getDtype().equals("3") || qmDetail.getDtype().equals("4"))) {
                                                    qmDetail.setCheckTime(DateUtils3.toDateString(new Date()));
                                                }
                                                if (qmRoom != null)
                                                    qmDetail.setZlc(qmRoom.getZlc());
                                                qmReViewDetailMgr.fillSgdwid(qmDetail);
                                                qmReViewDetailMgr.save(qmDetail);
                                                collectDetailPhotos(checkPhotoMgr, photoMap, qmDetail);
                                            }
                                            // The check detail whose javaid equals the record's
                                            // sourceId takes the record's dtype as ext1 and its
                                            // status as zsfhg, so the check list shows the same
                                            // state.
                                            QmCheckDetailMgr queryHeader = new QmCheckDetailMgr(BaseDecorationActivity.this);
                                            QmCheckDetail checkDetail = queryHeader.dao.findByKeyValues("javaid", qmDetail.getSourceId());
                                            if (checkDetail != null) {
                                                if (qmRoom != null) {
                                                    checkDetail.setZlc(qmRoom.getZlc());
                                                }
                                                checkDetail.setExt1(qmDetail.getDtype());
                                                checkDetail.setZsfhg(qmDetail.getStatus());
                                                new QmCheckDetailMgr(BaseDecorationActivity.this).save(checkDetail);
                                            }
                                        }
                                    }

                                    // Downloads run only when the caller asked for a sync and
                                    // something is missing. Both task outcomes post
                                    // MSG_SHOW_ZXGZM_FRAGMENT, so a failed download does not stop
                                    // the chain to the unit info sync.
                                    if (isSync && photoMap.size() > 0) {
                                        final OSSDownloadAsyncTask<QmCheckPhoto> synTask = new OSSDownloadAsyncTask(mContext, loadingDialog);
                                        synTask.execute(photoMap, 1, photoMap.size(), photoMap.size() - photoMap.size(), new OssTaskListener<QmCheckPhoto>() {
                                            @Override
                                            public void onFinished(OssActionAsyncTask task, Map<String, QmCheckPhoto> succeeds, Map<String, QmCheckPhoto> errorObjects) {
                                                messageHandler.sendEmptyMessage(MSG_SHOW_ZXGZM_FRAGMENT);
                                            }

                                            @Override
                                            public void onFinishedWithErrors(OssActionAsyncTask task, Map<String, QmCheckPhoto> succeeds, Map<String, QmCheckPhoto> errorObjects, Map<String, Exception> exceptions) {
                                                messageHandler.sendEmptyMessage(MSG_SHOW_ZXGZM_FRAGMENT);
                                            }
                                        });
                                    } else {
                                            messageHandler.sendEmptyMessage(MSG_SHOW_ZXGZM_FRAGMENT);
                                    }
                                } else {
                                    // A retVal other than SWITCH_INDEX is handled like a failed
                                    // request.
                                    messageHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                messageHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                            }
                        }
                    }).start();
                }

                @Override
                public void onError(String errorMsg, int code, String jsonResult) {
                    messageHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            });
        } else {
            ToastUtils.showShort(BaseDecorationActivity.this,getString(R.string.no_network));
        }
    }

    /**
     * Fills the construction unit from the header only when the record has no register unit id
     * yet.
     */
    private void saveRegisteredDetail(QmReViewDetail reviewDetail, QmReViewDetailMgr qmReViewDetailMgr) {
        if (reviewDetail != null && TextUtils.isEmpty(reviewDetail.getRegisterSgdwid())) {
            qmReViewDetailMgr.fillSgdwidFromHeader(reviewDetail);
        }
    }

    /**
     * Queues the before, after and fc image strings as photo types 1, 2 and 3. A later putAll with
     * the same object name replaces the earlier entry, so the last type wins for a shared photo.
     */
    private void collectDetailPhotos(QmCheckPhotoMgr checkPhotoMgr, Map<String, QmCheckPhoto> photoMap, QmReViewDetail qmDetail) {
        photoMap.putAll(buildPhotoMap(checkPhotoMgr, qmDetail, qmDetail.getImagebefor(), 1));
        photoMap.putAll(buildPhotoMap(checkPhotoMgr, qmDetail, qmDetail.getImageafter(), 2));
        photoMap.putAll(buildPhotoMap(checkPhotoMgr, qmDetail, qmDetail.getImagefc(), 3));
    }

    /**
     * Splits an image string of "bucket,object" pairs joined by ";" into photo records keyed by
     * object name. Entries without exactly two comma parts, or with both parts empty, are skipped,
     * and an exception in one entry is caught so the rest are still read. Only photos whose isLoad
     * is false are put in the returned map.
     */
    private Map<String,QmCheckPhoto> buildPhotoMap(QmCheckPhotoMgr checkPhotoMgr, QmReViewDetail qmDetail, String imageStr, int phototype) {
        Map<String, QmCheckPhoto> photoMap = new HashMap<>();
        if (StringUtils.isEmpty(imageStr))
            return photoMap;
        String[] imageArray = imageStr.split(";");
        String[] imageDetail;
        String imagePath;
        // Counts every entry, empty ones included, and is used only in the first image name given
        // to a new photo.
        int i = 0;
        for (String aImageArray : imageArray) {
            i++;
            try {
                if (!StringUtils.isEmpty(aImageArray)) {
                    imageDetail = aImageArray.split(",");
                    if (imageDetail.length == 2 && (!StringUtils.isEmpty(imageDetail[0]) || !StringUtils.isEmpty(imageDetail[1]))) {
                        // An existing photo with the same trimmed object name is reused; only its
                        // path, type and checked flag are refreshed.
                        QmCheckPhoto checkPhoto = checkPhotoMgr.dao.findByKeyValues("zobject_name", imageDetail[1].trim());
                        if (checkPhoto == null) {
                            checkPhoto = new QmCheckPhoto();
                            checkPhoto.setRel_detailid(qmDetail.getSourceId());
                            checkPhoto.setProjectCode(qmDetail.getZprojNo());
                            checkPhoto.setZdisplay("0");
                            checkPhoto.setZbucket(imageDetail[0]);
                            checkPhoto.setZobject_name(imageDetail[1]);
                            checkPhoto.setPhototype(phototype + "");
                            checkPhoto.setIsChecked("1");
                            // This first name is replaced a few lines below by the part of the
                            // object name after the last "/": for "x/y/a.jpg" the name becomes
                            // "a.jpg".
                            checkPhoto.setImgname(qmDetail.getCheckitem() + i);
                            checkPhoto.setJavaid(StringUtils.generateId());
                            imagePath = AppConstants.StoragePaths.ROOT_DIR + File.separator + imageDetail[1];
                            // The root and the object name are joined with the file separator and
                            // any "//" is collapsed, so an object name starting with "/" does not
                            // produce a double slash.
                            checkPhoto.setImgpath(imagePath.replace("//", "/"));
                            int location = imageDetail[1].lastIndexOf("/");
                            checkPhoto.setImgname(imageDetail[1].substring(location + 1));
                        } else {
                            imagePath = AppConstants.StoragePaths.ROOT_DIR + File.separator + imageDetail[1];
                            checkPhoto.setImgpath(imagePath.replace("//", "/"));
                            checkPhoto.setPhototype(phototype + "");
                            checkPhoto.setIsChecked("1");
                        }
                        if (!checkPhoto.isLoad())
                            photoMap.put(imageDetail[1], checkPhoto);
                        checkPhotoMgr.deletePhoto(checkPhoto);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return photoMap;
    }

    /**
     * 选择整改完成日期后提交问题
     */
    public void confirmRectifyDate(final List<QmReViewDetail> reviewDetailList) {
        if (reviewDetailList==null || reviewDetailList.size() == 0)
            return;
        lastCheckDate = "";
        int size = 0;
        for (QmReViewDetail detail : reviewDetailList) {
            if (detail.getStatus().equals("2")) {
                size++;
            }
        }
        // compareDateStrings returning 1 means the first time is later, so after the loop
        // lastCheckDate holds the latest check time of the list.
        for (QmReViewDetail reViewDetail : reviewDetailList) {
            if (StringUtils.isEmpty(lastCheckDate)) {
                lastCheckDate = reViewDetail.getCheckTime();
            } else {
                if (DateUtils3.compareDateStrings(reViewDetail.getCheckTime(), lastCheckDate) == 1) {
                    lastCheckDate = reViewDetail.getCheckTime();
                }
            }
        }
        if (size == reviewDetailList.size()) {
            uploadProblemsWithDate(lastCheckDate, reviewDetailList);
        } else {
            CustomDialogHelper helper = new CustomDialogHelper(mContext);
            helper.showDateDialog(null, "请选择问题的要求整改完成日期!", null, null, new CustomDialogHelper.OnTextSelectedListener() {
                @Override
                public void onTextSelected(String resultText) {
                    // Only the date part before the first space of the latest check time is
                    // compared; a negative day count means the chosen date is earlier, and the
                    // upload does not start.
                    if (DateUtils3.daysBetween(lastCheckDate.split(" ")[0], resultText) < 0) {
                        Toast.makeText(mContext, "设置整改日期超低于0天", Toast.LENGTH_SHORT).show();
                    } else {
                        uploadProblemsWithDate(resultText, reviewDetailList);
                    }
                }
            }, true);
        }
    }

    /**
     * Asks for confirmation, stamps each problem with the chosen date and posts them as sgpt
     * problem data under the project code and "07". Nothing happens offline. On success the
     * returned headers and details are inserted, local versions are updated, failed items are
     * saved as not updated, and onUploadComplete runs.
     */
    private void uploadProblemsWithDate(final String resultText, final List<QmReViewDetail> reviewDetailList) {
        // expectedCount is not raised here, because this path does not send MSG_UPLOAD_ONE.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            CustomDialogHelper.showRichMessageDialog(mContext, getString(R.string.title), (Object) "确定提交数据？", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    QmReViewDetail item;
                    List<QmSgptProblemUploadData> uploadList = new ArrayList<>();
                    for (int i = 0; i < reviewDetailList.size(); i++) {
                        item = reviewDetailList.get(i);
                        item.setCheckDate(resultText);
                        QmSgptProblemUploadData data = new QmSgptProblemUploadData(item);
                        uploadList.add(data);
                    }
                    loadingDialog = MyDialog.showLoading(BaseDecorationActivity.this, "加载中...", true, null);
                    if (!uploadList.isEmpty()) {
                        AcceptanceApi.postProblemData(userId, checkEntryInfo.getProjectCode(), "07",
                                uploadList, new StringCallBack.ResponseListener() {
                                    @Override
                                    public void onSuccess(String response, Object param) {
                                        loadingDialog.dismiss();
                                        try {
                                            JSONObject jsonObj = new JSONObject(response);
                                            QmSgptProblemUploadReturn data = null;
                                            // data is read before the success flag; a response
                                            // without a data object throws JSONException and shows
                                            // the failure toast instead.
                                            data = JsonUtil.fromJson(new JSONObject(response).getJSONObject("data").toString(), QmSgptProblemUploadReturn.class);
                                            boolean isSuccess = jsonObj.getBoolean("success");
                                            if (isSuccess) {
                                                QmReViewDetailMgr detailMgr = new QmReViewDetailMgr(BaseDecorationActivity.this);
                                                try {
                                                    List<QmCheckHeader> headerList = data.getHeaderList();
                                                    if (headerList != null && headerList.size() > 0) {
                                                        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(null);
                                                        headerMgr.insertBatch(headerList);
                                                    }
                                                    List<QmCheckDetail> detailList = data.getDetailList();
                                                    if (detailList != null && detailList.size() > 0) {
                                                        QmCheckDetailMgr detailMgr2 = new QmCheckDetailMgr(null);
                                                        detailMgr2.insertBatch(detailList);
                                                    }

                                                    // Each returned version is written to the stored
                                                    // record with the same sourceId and marked updated;
                                                    // the check date comes from the first item, since
                                                    // all items got the same date above.
                                                    if (data.getAfterVersion() != null) {
                                                        for (QmSgptProblemVersionData item : data.getAfterVersion()) {
                                                            List<QmReViewDetail> detailMap = detailMgr.dao.findListByKeyValues("sourceId", item.getSourceId());
                                                            if (detailMap.size() > 0) {
                                                                QmReViewDetail detail = detailMap.get(0);
                                                                detail.setVersion(item.getVersion());
                                                                detail.setUpdate(true);
                                                                detail.setCheckDate(reviewDetailList.get(0).getCheckDate());
                                                                detailMgr.fillSgdwid(detail);
                                                                detailMgr.save(detail);
                                                            }
                                                        }
                                                    }
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }


                                                try {
                                                    // Items the server could not update are saved with
                                                    // update false, and a failure toast is shown for
                                                    // each.
                                                    if (data.isHasUpdateFail()) {
                                                        for (QmReViewDetail updateFail : data.getUpdateFailData()) {
                                                            updateFail.setUpdate(false);
                                                            detailMgr.fillSgdwid(updateFail);
                                                            detailMgr.save(updateFail);
                                                            Toast.makeText(mContext, "提交数据失败!", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                ToastUtils.showShort(mContext, mContext.getString(R.string.upload_success));
                                                onUploadComplete();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(mContext, "提交数据失败!", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMsg, int code, String jsonResult) {
                                        loadingDialog.dismiss();
                                        Toast.makeText(mContext, "提交数据失败!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }, null);
        }
    }

    /**
     * Starts one photo upload and submit run. It resets the per-run state, stores the parameter
     * and callback, and builds pendingPhotoMap from the parameter's photo list before handing over
     * to uploadPendingPhotos. Only one run can be active, because a second call resets the fields
     * the first run is still using.
     */
    public void startUpload(final WeekUploadParam weekUploadParam, String taskTag, View button, UploadResultCallback callback) {
        allPhotosUploaded = false;
        this.uploadParam = weekUploadParam;
        this.uploadTag = taskTag;
        uploadStarted = true;
        uploadAborted = false;
        photoRetryCount = 0;
        dialogHelper = null;
        this.submitCallback = callback;
        uploadedPhotos.clear();
        photosToSync.clear();
        // 上传所有拍照的照片
        pendingPhotoMap = new ConcurrentHashMap<>();
        if (pendingPhotoMap.size() == 0) {
            for (int i = 0; i < weekUploadParam.getQmCheckPhotoList().size(); i++) {
                QmCheckPhoto photoInfo = weekUploadParam.getQmCheckPhotoList().get(i);
                try {
                    // The key is the image path from the first occurrence of the package name on;
                    // for example ".../<package>/img/a.jpg" gives "<package>/img/a.jpg". A path
                    // without the package name makes indexOf return -1 and substring throw, and a
                    // null path throws too; both are caught, so that photo is left out of the
                    // upload.
                    String photoName = photoInfo.getImgpath().substring(photoInfo.getImgpath().indexOf(AppConstants.ServerConfig.PACKAGE_NAME));
                    pendingPhotoMap.put(photoName, photoInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        uploadPendingPhotos();
    }

    /**
     * Receives the result of the current run: false from MSG_UPLOAD_FAILED or an error reply, true
     * or false from the server reply in submit.
     */
    public UploadResultCallback submitCallback;

    //房间提交
    public void submitRooms(List<QmRoom> currentRooms) {
        if (currentRooms!=null && !currentRooms.isEmpty()){
            if (NetworkUtils.isNetworkAvailable(this)){
                ArrayList<QmReViewDetail> reviewItems = new ArrayList<>();
                for (int i = 0; i<currentRooms.size(); i++) {
                    reviewItems.addAll(new QmReViewDetailMgr(this).queryDetails(currentRooms.get(i), zflCode, new int[]{10, 11, 12},userId));
                }
                submitProblems(reviewItems);
            }else {
                ToastUtils.showShort(this,getString(R.string.no_network));
            }
        }else {
            ToastUtils.showShort(this,"请选择需要提交的房间!");
        }
    }
    /**
     * 提交单条或多条数据进行校验是否可提交
     *
     * @param qmReViewDetailList 需要校验的问题集合
     */
    public void submitProblems(final List<QmReViewDetail> qmReViewDetailList) {
        if (qmReViewDetailList!=null && !qmReViewDetailList.isEmpty()){
            if (NetworkUtils.isNetworkAvailable(this)){
                for (int i = 0; i < qmReViewDetailList.size(); i++) {
                    if (qmReViewDetailList.get(i).getStatus().equals("0")) {
                        ToastUtils.showShort(this,String.format("第%d条待确定问题需要选择问题是否通过",i + 1));
                        return;
                    }
                    if (!TextUtils.isEmpty(qmReViewDetailList.get(i).getDtype()) && qmReViewDetailList.get(i).getDtype().equals("11") && TextUtils.isEmpty(qmReViewDetailList.get(i).getZsgdwid())) {
                        ToastUtils.showShort(this,String.format("第%s行的施工单位为空", i + 1));
                        return;
                    }
                }
                loadingDialog = MyDialog.showLoading(this, "加载中...", true, null);
                List<String> sendList = extractSourceIds(qmReViewDetailList);
                AcceptanceApi.postSourceUnit(userId, unitInfo.getUnitCode(), sendList, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object param) {
                        loadingDialog.dismiss();
                        try {
                            SgptProblemVersionData version = JsonUtil.fromJson(response, SgptProblemVersionData.class);
                            if (version.isSuccess()) {
                                if (version.getData().getAfterVersion() != null && !version.getData().getAfterVersion().isEmpty()) {
                                    List<SgptProblemVersionData.DataBean.AfterVersionBean> afterVersion = version.getData().getAfterVersion();
                                    List<String> updateIds = new ArrayList<>();
                                    boolean isUpdate = false;
                                    int count = 0;
                                    for (SgptProblemVersionData.DataBean.AfterVersionBean bean : afterVersion) {
                                        for (QmReViewDetail detail : qmReViewDetailList) {
                                            // Every pair of server entry and local problem with
                                            // the same sourceId and a different version adds one
                                            // to the count; for example 3 problems with 1 changed
                                            // give count 1.
                                            if (bean.getSourceId().equals(detail.getSourceId()) && !bean.getVersion().equals(detail.getVersion())) {
                                                isUpdate = true;
                                                updateIds.add(bean.getSourceId());
                                                count++;
                                            }
                                        }
                                    }
                                    if (isUpdate) {
                                        showUpdateDialogWithCount(count, updateIds);
                                    } else {
                                        confirmRectifyDate(qmReViewDetailList);
                                    }
                                } else
                                    confirmRectifyDate(qmReViewDetailList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(String errorMsg, int code, String jsonResult) {
                        loadingDialog.dismiss();
                    }
                });
            }else {
                ToastUtils.showShort(this,getString(R.string.no_network));
            }
        }else {
            ToastUtils.showShort(this,"请选择需要提交的问题");
        }
    }

    /**
     * Shows the count of outdated problems; confirming pulls their latest status with status "0".
     */
    private void showUpdateDialogWithCount(int count, final List<String> ids) {
        CustomDialogHelper helper = new CustomDialogHelper(this);
        CustomDialogHelper.showCustomDialog(this, getString(R.string.tip), String.format(getString(R.string.need_updata), count), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                syncProblemStatus(ids, "0");
            }
        });
    }

    //重新同步重检验收记录
    private void syncProblemStatus(final List<String> sendList, final String status) {
        // expectedCount is not raised here, because this path does not send MSG_UPLOAD_ONE.
        if (sendList != null && !sendList.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                AcceptanceApi.postSourceStatus(sendList, status, userId, unitInfo.getUnitCode(), zflCode, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object param) {
                        try {
                            JSONObject resData = new JSONObject(response);
                            JSONObject data = resData.getJSONObject("data");
                            QmReViewDetailMgr detailMgr = new QmReViewDetailMgr(BaseDecorationActivity.this);
                            boolean isSuccess = resData.getBoolean("success");
                            if (isSuccess) {
                                try {
                                if ("0".equals(status)){
                                        List<QmReViewDetail> detailList = new QmReViewDetailMgr(BaseDecorationActivity.this).parseDetailArray(data, "sgptList");
                                        for (QmReViewDetail info : detailList) {
                                            List<QmReViewDetail> detailMap = detailMgr.dao.findListByKeyValues(new String[]{
                                                    "sourceId", info.getSourceId(),
                                                    "zfjNo", info.getZfjNo(),
                                            });
                                            if (detailMap.size() > 0) {
                                                QmReViewDetail qmReViewDetail = detailMap.get(0);
                                                // The stored version must be non-null here, since
                                                // equals is called on it.
                                                if (!qmReViewDetail.getVersion().equals(info.getVersion())) {
                                                    qmReViewDetail.setDtype(10 + Integer.parseInt(info.getStatus()) + "");
                                                    qmReViewDetail.setVersion(info.getVersion());
                                                    qmReViewDetail.setUpdate(true);
                                                    if (TextUtils.isEmpty(qmReViewDetail.getCheckTime())) {
                                                        qmReViewDetail.setCheckTime(DateUtils3.formatDateTime(new Date()));
                                                        qmReViewDetail.setCheckUserid(userId);
                                                        qmReViewDetail.setCheckUsername(UserSession.getUserName(BaseDecorationActivity.this));
                                                    }
                                                    detailMgr.fillSgdwid(qmReViewDetail);
                                                    detailMgr.save(qmReViewDetail);
                                                }
                                            } else {
                                                info.setDtype(10 + Integer.parseInt(info.getStatus()) + "");
                                                info.setZfl(zflCode);
                                                info.setUpdate(false);
                                                info.setDetailFrom("01");
                                                if (TextUtils.isEmpty(info.getCheckTime())) {
                                                    info.setCheckTime(DateUtils3.formatDateTime(new Date()));
                                                    info.setCheckUserid(userId);
                                                    info.setCheckUsername(UserSession.getUserName(BaseDecorationActivity.this));
                                                }
                                                detailMgr.fillSgdwid(info);
                                                detailMgr.save(info);
                                            }
                                        }
                                    }else if ("3".equals(status)){
                                        List<QmReViewDetail> detailList2 = new QmReViewDetailMgr(BaseDecorationActivity.this).parseDetailArray(data, "zxgzmList");
                                        if (detailList2!=null && !detailList2.isEmpty()){
                                            QmReViewDetail reviewDetail2 = detailList2.get(0);
                                            List<QmReViewDetail> detailMap2 = detailMgr.dao.findListByKeyValues(new String[]{
                                                    "sourceId", reviewDetail2.getSourceId(),
                                                    "zfjNo", reviewDetail2.getZfjNo(),
                                            });
                                            if (detailMap2!=null && !detailMap2.isEmpty()){
                                                QmReViewDetail qmReViewDetail = detailMap2.get(0);
                                                    // Null-safe version comparison: a null local version
                                                    // against a non-null server version counts as
                                                    // changed, and two nulls count as equal.
                                                    if (qmReViewDetail.getVersion() == null ? reviewDetail2.getVersion() != null : !qmReViewDetail.getVersion().equals(reviewDetail2.getVersion())){
                                                        qmReViewDetail.setVersion(reviewDetail2.getVersion());
                                                        qmReViewDetail.setDtype(reviewDetail2.getDtype());
                                                        qmReViewDetail.setStatus(reviewDetail2.getStatus());
                                                        qmReViewDetail.setImagebefor(reviewDetail2.getImagebefor());
                                                        qmReViewDetail.setImageafter(reviewDetail2.getImageafter());
                                                        qmReViewDetail.setImagefc(reviewDetail2.getImagefc());
                                                        detailMgr.fillSgdwid(qmReViewDetail);
                                                        detailMgr.save(qmReViewDetail);
                                                    } else {
                                                        if (!TextUtils.isEmpty(reviewDetail2.getDtype()) && reviewDetail2.getDtype().equals("3") || reviewDetail2.getDtype().equals("4")) {
                                                            reviewDetail2.setStatus("1");
                                                            reviewDetail2.setCheckTime(DateUtils3.toDateString(new Date()));
                                                        }
                                                        detailMgr.fillSgdwid(reviewDetail2);
                                                        detailMgr.save(reviewDetail2);
                                                    }
                                            }
                                        }
                                        new QmCheckPhotoMgr(BaseDecorationActivity.this).updateFromJson(data);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                onUploadComplete();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, int code, String jsonResult) {

                    }
                });
            }else {
                ToastUtils.showShort(this,getString(R.string.no_network));
            }
        }
    }

    /**
     * Returns the sourceIds in list order, keeping duplicates and nulls; the list must be
     * non-null.
     */
    public List<String> extractSourceIds(List<QmReViewDetail> detailList) {
        List<String> sendList = new ArrayList<>();
        for (int i = 0; i < detailList.size(); i++) {
            String updateId = detailList.get(i).getSourceId();
            sendList.add(updateId);
        }
        return sendList;
    }

    /**
     * Asks the server which of the given recheck problems changed. If it returns any ids, the user
     * is asked to resync them with status "3"; if it returns none, the problems are submitted with
     * fcType 0 and photo flag "4". The list must be non-null; an empty one only shows a toast.
     */
    public void verifyProblemSubmit(final List<QmReViewDetail> fcList) {
        if (fcList.size()<= 0){
            ToastUtils.showShort(this,"请选择需要提交的问题!");
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)){
            final List<String> sendList = collectSourceIds(fcList);
            AcceptanceApi.postSourceIds(userId, sendList, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String response, Object param) {
                    try {
                    QmReViewReturn version  = JsonUtil.fromJson(response, QmReViewReturn.class);
                    QmReViewReturn.DataBeanX dataBeanX = version.getData();
                    List<QmReViewReturn.DataBeanX.DataBean> dataList = dataBeanX.getData();
                    final List<String> idList = new ArrayList<>();
                    if (version.isSuccess()){
                        if (dataList!=null && !dataList.isEmpty()){
                            for (int i = 0; i < dataList.size(); i++) {
                                idList.add(dataList.get(i).getSourceId());
                            }
                            if (!idList.isEmpty()) {
                                showUpdateDialogForIds(idList);
                            }
                        }else {
                            submitFcDetails(fcList,0, "4");
                        }
                    }
                    }catch (Exception e){
                        e.printStackTrace();
                        }
                }
                @Override
                public void onError(String errorMsg, int code, String jsonResult) {

                }
            });
        }else {
            ToastUtils.showShort(this,getString(R.string.no_network));
        }

    }
    private void showUpdateDialogForIds(final List<String> idList) {
        CustomDialogHelper helper = new CustomDialogHelper(this);
        CustomDialogHelper.showCustomDialog(this, getString(R.string.tip), String.format(getString(R.string.need_updata), idList.size()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                syncProblemStatus(idList, "3");
            }
        });
    }
    /**
     * Same result as extractSourceIds: the sourceIds in list order.
     */
    public List<String> collectSourceIds(List<QmReViewDetail> detailList) {
        List<String> sendList = new ArrayList<>();
        for (int i = 0; i < detailList.size(); i++) {
            String updateId = detailList.get(i).getSourceId();
            sendList.add(updateId);
        }
        return sendList;
    }

    /**
     * Builds an upload of recheck records with their type 3 photos and, after confirmation, runs
     * it through startUpload. fcType 1 gives dtype "6", any other value "5". On success the
     * records are inserted locally and the check details are synced from them. The records are
     * stamped and their dtype is set before the dialog, so they keep those values in memory even
     * if the user cancels.
     */
    private void submitFcDetails(final List<QmReViewDetail> fcList,int fcType,String photoFlag) {
        if (fcList.size() <= 0){
            ToastUtils.showShort(this,"请选择需要提交的问题!");
            return;
        }
        final WeekUploadParam uploadParam = new WeekUploadParam();
        uploadParam.setPdaNumber(mobileConfig.getDeviceId2());
        uploadParam.setUserCode(userId);
        uploadParam.setQmZfl(zflCode);
        uploadParam.setPhotoFlag(photoFlag);
        List<QmCheckPhoto> qmCheckPhotoList = new ArrayList<>();
        for (QmReViewDetail qmReViewDetail : fcList) {
            qmReViewDetail.setFcDate(DateUtils3.formatDateTime(new Date()));
            qmReViewDetail.setCheckUsername(UserSession.getUserName(this));
            qmReViewDetail.setUserid(userId);
            QmCheckPhotoMgr checkPhotoMgr = new QmCheckPhotoMgr(this);
            List<QmCheckPhoto> alreadyPhotoList = checkPhotoMgr.listByDetailAndType(qmReViewDetail.getSourceId(), 3);
            for (QmCheckPhoto qmCheckPhoto : alreadyPhotoList) {
                qmCheckPhotoList.add(qmCheckPhoto);
            }
            if (fcType==1){
                qmReViewDetail.setDtype("6");
            }else {
                qmReViewDetail.setDtype("5");
            }
        }
        uploadParam.setQmFcDetailList(fcList);
        uploadParam.setQmCheckPhotoList(qmCheckPhotoList);
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            CustomDialogHelper.showRichMessageDialog(mContext, getString(R.string.title), (Object) "确定提交数据？", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startUpload(uploadParam, "装修工作面移交", null, new UploadResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                QmReViewDetailMgr mgr = new QmReViewDetailMgr(BaseDecorationActivity.this);
                                mgr.insertBatch(fcList);
                                QmCheckDetailMgr dataMgr = new QmCheckDetailMgr(BaseDecorationActivity.this);
                                dataMgr.syncFromReview(fcList);
                                onUploadComplete();
                                ToastUtils.showShort(BaseDecorationActivity.this, mContext.getString(R.string.upload_success));
                            }else {
                                ToastUtils.showLong(BaseDecorationActivity.this,"提交数据失败,请确认!");
                            }
                        }
                    });
                }
            }, null);
        }else {
            ToastUtils.showShort(this ,R.string.no_network);
        }
    }

    /**
     * Same upload as submitFcDetails with photo flag "4" and dtype "5", but without its own
     * confirmation, because it runs from confirmSubmit, which has already asked.
     */
    private void submitRectifyDetails(final List<QmReViewDetail> problemDetails) {
        if (problemDetails==null || problemDetails.isEmpty())
            return;
        final WeekUploadParam uploadParam2 = new WeekUploadParam();
        uploadParam2.setPdaNumber(mobileConfig.getDeviceId2());
        uploadParam2.setUserCode(userId);
        uploadParam2.setQmZfl(zflCode);
        uploadParam2.setPhotoFlag("4");
        List<QmCheckPhoto> qmCheckPhotoList2 = new ArrayList<>();
        for (QmReViewDetail qmReViewDetail : problemDetails) {
            qmReViewDetail.setFcDate(DateUtils3.formatDateTime(new Date()));
            qmReViewDetail.setCheckUsername(UserSession.getUserName(this));
            qmReViewDetail.setUserid(userId);
            QmCheckPhotoMgr checkPhotoMgr = new QmCheckPhotoMgr(this);
            List<QmCheckPhoto> alreadyPhotoList = checkPhotoMgr.listByDetailAndType(qmReViewDetail.getSourceId(), 3);
            for (QmCheckPhoto qmCheckPhoto : alreadyPhotoList) {
                qmCheckPhotoList2.add(qmCheckPhoto);
            }
            qmReViewDetail.setDtype("5");
        }
        uploadParam2.setQmFcDetailList(problemDetails);
        uploadParam2.setQmCheckPhotoList(qmCheckPhotoList2);
        // This starts a new run through startUpload, which resets the shared upload fields, so it
        // is called only from the callback of the check upload, after that run has reported.
        startUpload(uploadParam2, "装修工作面移交", null, new UploadResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    QmReViewDetailMgr mgr = new QmReViewDetailMgr(BaseDecorationActivity.this);
                    mgr.insertBatch(problemDetails);
                    QmCheckDetailMgr dataMgr = new QmCheckDetailMgr(BaseDecorationActivity.this);
                    dataMgr.syncFromReview(problemDetails);
                    onUploadComplete();
                    ToastUtils.showShort(BaseDecorationActivity.this, mContext.getString(R.string.upload_success));
                }else {
                    ToastUtils.showShort(BaseDecorationActivity.this,"提交数据失败,请确认!");
                }
            }
        });
    }

    /**
     * Posts sgpt problems that already carry their check date, then updates local versions and
     * saves failed items as not updated, like uploadProblemsWithDate but without inserting headers
     * or details. It dismisses whatever dialog loadingDialog holds when the reply arrives.
     */
    private void uploadSgptProblems(List<QmSgptProblemUploadData> uploadList) {
        AcceptanceApi.postProblemData(userId, checkEntryInfo.getProjectCode(), "07", uploadList, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object param) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    QmSgptProblemUploadReturn data = JsonUtil.fromJson(new JSONObject(response).getJSONObject("data").toString(), QmSgptProblemUploadReturn.class);
                    boolean isSuccess = jsonObj.getBoolean("success");
                    if (isSuccess) {
                        QmReViewDetailMgr detailMgr = new QmReViewDetailMgr(BaseDecorationActivity.this);
                        try {
                            if (data.getAfterVersion() != null) {
                                for (QmSgptProblemVersionData item : data.getAfterVersion()) {
                                    List<QmReViewDetail> detailList = detailMgr.dao.findListByKeyValues("sourceId", item.getSourceId());
                                    if (detailList.size() > 0) {
                                        QmReViewDetail detail = detailList.get(0);
                                        detail.setVersion(item.getVersion());
                                        detail.setUpdate(true);
                                        // All items carry the same date, so the first item's date
                                        // is written to every updated record.
                                        detail.setCheckDate(uploadList.get(0).getCheckDate());
                                        detailMgr.fillSgdwid(detail);
                                        detailMgr.save(detail);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (data.isHasUpdateFail()) {
                                for (QmReViewDetail updateFail : data.getUpdateFailData()) {
                                    updateFail.setUpdate(false);
                                    detailMgr.fillSgdwid(updateFail);
                                    detailMgr.save(updateFail);
                                    Toast.makeText(mContext, "提交数据失败!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtils.showShort(mContext, mContext.getString(R.string.upload_success));
                        onUploadComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"提交数据失败!",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(String errorMsg, int code, String jsonResult) {
              loadingDialog.dismiss();
              Toast.makeText(mContext,"提交数据失败!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true when a room blocks the submit: a dtype 3 or 4 problem with status "-1", or one
     * with status "0" and no type 3 photo. Each such case shows a toast. When nothing blocks, the
     * collected problems go to verifyProblemSubmit. It returns false when offline; an empty
     * selection only shows a toast and also returns false.
     */
    public boolean checkRoomsReady(List<QmRoom> selectedItems) {
        boolean isSubmit = false;
        int size  = selectedItems.size();
        if (size>0) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                final List<QmReViewDetail> reverifyItems = new ArrayList<>();
                for (QmRoom room : selectedItems) {
                    int[] flags = new int[]{3, 4};
                    List<QmReViewDetail> problemsInRoom = new QmReViewDetailMgr(this).queryByZfjNoAndTypes(room.getZfjNo(), flags, UserSession.getUserId(this), false);
                    for (QmReViewDetail detail : problemsInRoom) {
                        //未确认
                        if (!TextUtils.isEmpty(detail.getStatus()) && detail.getStatus().equals("-1")) {
                            ToastUtils.showShort(this,"请完善" + room.getZfjName() + "房间复查是否通过");
                            isSubmit = true;
                            // The break leaves only this room's loop; later rooms are still
                            // checked and can show their own toasts.
                            break;
                        }
                        //不通过，必须拍照
                        if (detail.getStatus().equals("0")) {
                            List<QmCheckPhoto> photoList = (new QmCheckPhotoMgr(this)).listByDetailAndType(detail.getSourceId(), 3);
                            if (photoList.size() == 0) {
                                ToastUtils.showShort(this,room.getZfjName() + "房间复查不通过必须拍照!");
                                isSubmit = true;
                                break;
                            }
                        } else if (!reverifyItems.contains(detail)) {
                            reverifyItems.addAll(problemsInRoom);
                        }
                    }
                }
                if (!isSubmit) {
                    verifyProblemSubmit(reverifyItems);
                }
            } else {
                ToastUtils.showShort(this,getString(R.string.no_network));
            }
        }else {
            ToastUtils.showShort(this,"请选择需要提交的房间!");
        }
        return isSubmit;
    }
    /**
     * Filled by collectZxgzDetails: the selected details with ext1 "8", and the room numbers that
     * also have a selected detail with ext1 "0".
     */
    public List<QmCheckDetail> pendingDetails;
    public List<String> pendingRoomNos;

    /**
     * Checks and prepares one combined submit of check headers, sgpt problems and recheck
     * problems. The sgpt and recheck checks run on the server and report back through MSG_SYNC_DQR
     * and MSG_SYNC_DFC.
     */
    public void prepareSubmit(List<QmReViewDetail> numProblems, List<QmReViewDetail> sgptProblems, List<QmCheckHeader> headers, List<QmCheckDetail> checkDetails) {
        // statusSubmitted, finishedIssueCount, hasValidationError, dqrStatus and dfcStatus are
        // reset for this submit.
        statusSubmitted = false;
        hasValidationError = false;
        dqrStatus = null;
        dfcStatus = null;
        this.problemDetails = numProblems;
        this.sgptDetails = sgptProblems;
        this.checkHeaders = headers;
        finishedIssueCount = 0;
        checkUploadParam = new WeekUploadParam();
        checkPhotos = new ArrayList<>();
        this.checkDetails = new ArrayList<>();
        // The caller's details are copied into a new list, so the details queried below are added
        // without changing the caller's list.
        if (checkDetails != null) {
            this.checkDetails.clear();
            this.checkDetails.addAll(checkDetails);
        }
        //------------------CheckHeader--
        if (this.checkHeaders != null && this.checkHeaders.size() > 0) {
            checkUploadParam.setUserCode(userId);
            checkUploadParam.setQmZfl("07");
            checkUploadParam.setProjectCode(this.checkHeaders.get(0).getProjectCode());
            for (QmCheckHeader header : this.checkHeaders) {
                if (!header.getExt1().equals("8") && StringUtils.isEmpty(header.getZsgdwid())) {
                    hasValidationError = true;
                    QmBanInfoMgr banMgr = new QmBanInfoMgr(this);
                    QmBanInfo ban = banMgr.findFirstByBanCodeMap(header.getZmansion_no());
                    QmUnitInfoMgr unitMgr = new QmUnitInfoMgr(this);
                    QmUnitInfo unit = unitMgr.findFirstByUnitCode(header.getZunit_no());
                    if (ban!=null && unit!=null) {
                        ViewUtils2.showToastMessage(mContext, Gravity.CENTER, ban.getBanDesc() + " 楼栋" + unit.getUnitDesc() + " 未维护施工单位，请确认!");
                    }
                    else ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "提交失败，提交数据有异常!");

                }
            }
            for (QmCheckHeader item : this.checkHeaders) {
                // When the caller gave no details, each header's details with ext1 0 or 8 for the
                // current user are loaded from the database.
                if (checkDetails == null) {
                    List<QmCheckDetail> details = new QmCheckDetailMgr(this).findByParentUserAndExt1(item.getZjavaid(), item.getZfl(), new int[]{0, 8}, checkUploadParam.getUserCode(), false);
                    this.checkDetails.addAll(details);
                }
                if (!StringUtils.isEmpty(lastHeaderDateText)) {
                    if (DateUtils3.compareDateStrings(item.getZjcrq(), lastHeaderDateText) == 1)
                        lastHeaderDateText = item.getZjcrq();
                } else
                    lastHeaderDateText = item.getZjcrq();
            }
            int preSize = 0;
            List<QmCheckPhoto> photoList;
            // Details with an empty ext1 or ext1 "8" are skipped. Every other detail must bring at
            // least one photo; preSize is the photo count before the detail, so a detail that adds
            // none is an error. For example, with 3 photos collected, a detail without photos
            // leaves the count at 3 and is reported.
            for (QmCheckDetail detail : this.checkDetails) {
                if(TextUtils.isEmpty(detail.getExt1())||"8".equals(detail.getExt1())) {
                    continue;
                }
                photoList = new QmCheckPhotoMgr(this).listByRelDetailId(detail.getJavaid());
                if (photoList.size()==0) {
                    QmBanInfoMgr banMgr = new QmBanInfoMgr(this);
                    QmBanInfo ban = banMgr.findFirstByBanCodeMap(detail.getZmansion_no());
                    QmUnitInfoMgr unitMgr = new QmUnitInfoMgr(this);
                    QmUnitInfo unit = unitMgr.findFirstByUnitCode(detail.getZunit_no());
                    hasValidationError = true;
                    QmRoom missingRoom = new QmRoomMgr(this).getRoomByZfjNo(detail.getZfj_no());
                    if (ban != null && unit != null && missingRoom != null) {
                        ViewUtils2.showToastMessage(mContext, Gravity.CENTER, ban.getBanDesc() + " 楼栋" + unit.getUnitDesc() + missingRoom.getZfjName() + "房间未拍摄照片，请确认!");
                    }
                    else ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "提交失败，提交数据有异常!");
                }
                for (QmCheckPhoto photo : photoList) {
                    if (photo.getIsChecked().equals("1")) {
                    } else if (photo.getIsChecked().equals("8")) {
                        photo.setAlreadySyncFlag("8");
                    }
                    checkPhotos.add(photo);
                }
                if (checkPhotos.size()<=preSize){
                    hasValidationError = true;
                    QmBanInfoMgr banMgr = new QmBanInfoMgr(this);
                    QmBanInfo ban = banMgr.findFirstByBanCodeMap(detail.getZmansion_no());
                    QmUnitInfoMgr unitMgr = new QmUnitInfoMgr(this);
                    QmUnitInfo unit = unitMgr.findFirstByUnitCode(detail.getZunit_no());
                    if (ban != null && unit != null) {
                        ViewUtils2.showToastMessage(mContext, Gravity.CENTER, ban.getBanDesc() + " 楼栋" + unit.getUnitDesc() + new QmRoomMgr(this).getRoomByZfjNo(detail.getZfj_no()) + " " + "未勾选提交照片，请确认!");
                    }
                    else ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "提交失败，提交数据有异常!");
                }
                preSize = checkPhotos.size();
            }
        }
        //-----------------------SgptProblems-----------------------------------------

        if (sgptDetails != null && !sgptDetails.isEmpty()) {
            QmReViewDetail checkItem;
            for (int i = 0; i < sgptDetails.size(); i++) {
                checkItem = sgptDetails.get(i);
                // A pending sgpt problem with status "0" returns from the whole method, so neither
                // the recheck check nor the direct upload below runs.
                if (checkItem.getStatus().equals("0")) {
                    hasValidationError = true;
                    ToastUtils.showShort(this,String.format("第%d条待确定问题需要选择问题是否通过", i + 1));
                    return;
                }
            }
            for (QmReViewDetail detail : sgptDetails) {
                if (!StringUtils.isEmpty(lastIssueDateText)) {
                    if (DateUtils3.compareDateStrings(detail.getCheckTime(), lastIssueDateText) == 1) {
                        lastIssueDateText = detail.getCheckTime();
                    }
                } else {
                    lastIssueDateText = detail.getCheckTime();
                }
            }
            // The sgpt check compares server versions and reports through MSG_SYNC_DQR.
            loadingDialog = MyDialog.showLoading(this, "加载中...", true, null);
            List<String> sendList = extractSourceIds(sgptProblems);

            AcceptanceApi.postSourceUnit(userId, unitInfo.getUnitCode(), sendList, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String response, Object param) {
                    loadingDialog.dismiss();
                    try {
                        SgptProblemVersionData version = JsonUtil.fromJson(response, SgptProblemVersionData.class);
                        if (version.isSuccess()) {
                            if (version.getData().getAfterVersion() != null && !version.getData().getAfterVersion().isEmpty()) {
                                List<SgptProblemVersionData.DataBean.AfterVersionBean> afterVersion = version.getData().getAfterVersion();
                                List<String> updateIds = new ArrayList<>();
                                boolean isUpdate = false;
                                int count = 0;
                                for (SgptProblemVersionData.DataBean.AfterVersionBean bean : afterVersion) {
                                    for (QmReViewDetail detail : sgptProblems) {
                                        if (bean.getSourceId().equals(detail.getSourceId()) && !bean.getVersion().equals(detail.getVersion())) {
                                            count++;
                                            updateIds.add(bean.getSourceId());
                                            isUpdate = true;
                                        }
                                    }
                                }
                                Message msg = new Message();
                                msg.what = MSG_SYNC_DQR;
                                if (isUpdate) {
                                    showUpdateDialogWithCount(count, updateIds);
                                    // "dqrnonull" is not empty and is not "dqr". So MSG_SYNC_DQR
                                    // does not go on to submit, and a later "dfc" is also held
                                    // back, because that branch needs dqrStatus to be empty or
                                    // "dqr".
                                    msg.obj = "dqrnonull";
                                }else {
                                    // With no version change, the problems with status "2" are
                                    // counted for submitOrComplete before "dqr" is sent.
                                    for (QmReViewDetail detail : sgptProblems) {
                                        if (detail.getStatus().equals("2")) {
                                            finishedIssueCount++;
                                        }
                                    }
                                    msg.obj = "dqr";
                                }
                                messageHandler.sendMessage(msg);
                            } else {
                                // When the server returns no version list, the problems go
                                // straight to the date step and MSG_SYNC_DQR is not sent.
                                confirmRectifyDate(sgptProblems);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMsg, int code, String jsonResult) {
                    loadingDialog.dismiss();
                }
            });
        }

        //-------------------FcDetail------------------------------
        if (problemDetails != null && !problemDetails.isEmpty()) {
            // The first recheck problem with status "-1", or with status "0" and no type 3 photo,
            // is reported, and the loop stops.
            for (QmReViewDetail detail : problemDetails) {
                if (!TextUtils.isEmpty(detail.getStatus()) && detail.getStatus().equals("-1")) {
                    hasValidationError = true;
                    ToastUtils.showShort(this,detail.getZfjNo() + "房间复查是否通过");
                    break;
                }
                if (!TextUtils.isEmpty(detail.getStatus()) && detail.getStatus().equals("0") && new QmCheckPhotoMgr(this).listByDetailAndType(detail.getSourceId(), 3).size() == 0) {
                    hasValidationError = true;
                    ToastUtils.showShort(this,detail.getZfjNo() + "房间复查不通过必须拍照!");
                    break;
                }
            }
            final List<String> sourceIds = collectSourceIds(problemDetails);
            AcceptanceApi.postSourceIds(userId, sourceIds, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String response, Object param) {
                    try {
                        QmReViewReturn version  = JsonUtil.fromJson(response, QmReViewReturn.class);
                        QmReViewReturn.DataBeanX dataBeanX = version.getData();
                        List<QmReViewReturn.DataBeanX.DataBean> dataList = dataBeanX.getData();
                        List<String> idList = new ArrayList<>();
                        if (version.isSuccess()){
                            Message msg = new Message();
                            msg.what = MSG_SYNC_DFC;
                            if (dataList!=null && !dataList.isEmpty()){
                                for (int i = 0; i < dataList.size(); i++) {
                                    idList.add(dataList.get(i).getSourceId());
                                }
                                if (!idList.isEmpty()) {
                                    showUpdateDialogForIds(idList);
                                    msg.obj = "dfcnotnull";
                                }
                            }else {
                                // A successful reply with no changed ids sends "dfc", which can
                                // start submitOrComplete.
                                msg.obj = "dfc";
                                messageHandler.sendMessage(msg);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMsg, int code, String jsonResult) {

                }
            });
        }

            // Errors found above stop only the direct upload below. The server checks already
            // started above still run and report back through MSG_SYNC_DQR and MSG_SYNC_DFC.
            if (hasValidationError)
                return;



        // The direct upload is used only when there are no sgpt and no recheck problems. If any
        // detail still has ext1 "0", submitOrComplete is called instead so a due date can be
        // picked. Otherwise details at ext1 "8" become "9" and the upload starts; its callback
        // does nothing.
        if (((sgptDetails == null || sgptDetails.isEmpty()) && (problemDetails == null || problemDetails.isEmpty()))) {
            // 没有待提交的明细(ext1为0)时直接上传
            boolean isSelect = true;
            if (this.checkDetails != null && !this.checkDetails.isEmpty()) {
                QmCheckDetail qmDetail;
                for (int i = 0; i < this.checkDetails.size(); i++) {
                    qmDetail = this.checkDetails.get(i);
                    if (qmDetail.getExt1().equals("0")) {
                        isSelect = false;
                        break;
                    }
                }
            }
            if (isSelect) {
                checkUploadParam.setQmCheckHeaderList(this.checkHeaders);
                checkUploadParam.setQmCheckDetailList(this.checkDetails);
                checkUploadParam.setQmCheckPhotoList(checkPhotos);
                if (this.checkDetails != null) {
                    QmCheckDetail ique;
                    for (int i = 0; i < this.checkDetails.size(); i++) {
                        ique = this.checkDetails.get(i);
                        if (ique.getExt1().equals("8")) {
                            ique.setExt1("9");
                        }
                    }
                }
                startUpload(checkUploadParam, "装修工作面移交", null, new UploadResultCallback() {
                    @Override
                    public void onResult(boolean success) {

                    }
                });
            } else {
                submitOrComplete();
            }
        }
    }

    /**
     * Chooses how the combined submit goes on. If every sgpt problem has status "2" and there are
     * no headers, the sgpt problems go straight to upload. If sgpt problems or headers are present
     * in any other way, the user picks a due date. With only recheck problems, those are submitted
     * with flag "4".
     */
    private void submitOrComplete() {
        if ((sgptDetails != null && !sgptDetails.isEmpty()) || (checkHeaders != null && !checkHeaders.isEmpty())) {
            if (sgptDetails != null && !sgptDetails.isEmpty() && sgptDetails.size() == finishedIssueCount && (checkHeaders == null || checkHeaders.isEmpty())) {
                uploadProblemsWithDate(lastIssueDateText, sgptDetails);
            } else {
                CustomDialogHelper helper = new CustomDialogHelper(this);
                helper.showDateDialog(null, "请选择问题的要求整改完成日期!", null, null, new CustomDialogHelper.OnTextSelectedListener() {
                    @Override
                    public void onTextSelected(String resultText) {
                        // The chosen date must not be earlier than the date part of the latest
                        // header date or of the latest sgpt check time; either check shows a toast
                        // and leaves the prompt without uploading.
                        if (checkHeaders != null && !checkHeaders.isEmpty() && DateUtils3.daysBetween(lastHeaderDateText.split(" ")[0], resultText) < 0) {
                            Toast.makeText(mContext, "设置整改日期超低于0天", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (sgptDetails != null && !sgptDetails.isEmpty() && DateUtils3.daysBetween(lastIssueDateText.split(" ")[0], resultText) < 0) {
                            Toast.makeText(mContext, "设置整改日期超低于0天", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The chosen date is stamped on every header (zwgrq) and detail
                        // (checkDate) before the lists are attached to the upload parameter.
                        if (checkHeaders != null && !checkHeaders.isEmpty()) {
                            for (QmCheckHeader header : checkHeaders) {
                                header.setZwgrq(resultText);
                            }
                        }
                        if (checkDetails!=null && !checkDetails.isEmpty()){
                            for (int i = 0; i < checkDetails.size(); i++) {
                                checkDetails.get(i).setCheckDate(resultText);
                            }
                        }
                        checkUploadParam.setQmCheckHeaderList(checkHeaders);
                        checkUploadParam.setQmCheckDetailList(checkDetails);
                        checkUploadParam.setQmCheckPhotoList(checkPhotos);
                        confirmSubmit(resultText);
                    }
                }, true);
            }
        } else {
            if (problemDetails != null && !problemDetails.isEmpty()) {
                submitFcDetails(problemDetails, 0,"4");
            }
        }
    }

    /**
     * After confirmation, details at ext1 "8" become "9" and all others "1". The check upload then
     * starts, and the recheck upload follows from its callback whether it succeeded or not;
     * without headers, the recheck upload starts at once. The sgpt upload is posted at the same
     * time, independently of both.
     */
    private void confirmSubmit(final String resultText) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            CustomDialogHelper.showRichMessageDialog(mContext, getString(R.string.title),(Object)"确定提交数据？", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (checkDetails != null && !checkDetails.isEmpty()) {
                        QmCheckDetail ique;
                        for (int i = 0; i < checkDetails.size(); i++) {
                            ique = checkDetails.get(i);
                            if (ique.getExt1().equals("8")) {
                                ique.setExt1("9");
                            } else {
                                ique.setExt1("1");
                            }
                        }
                    }
                    if (checkUploadParam != null && checkUploadParam.getQmCheckHeaderList()!=null && checkUploadParam.getQmCheckHeaderList().size() > 0) {
                        startUpload(checkUploadParam, "装修工作面移交", null, new UploadResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (problemDetails != null && !problemDetails.isEmpty()) {
                                    submitRectifyDetails(problemDetails);
                                }
                            }
                        });
                    } else {
                        if (problemDetails != null && !problemDetails.isEmpty()) {
                            submitRectifyDetails(problemDetails);
                        }
                    }
                    if (sgptDetails != null && !sgptDetails.isEmpty()) {
                        List<QmSgptProblemUploadData> uploadList = new ArrayList<>();
                        QmReViewDetail item;
                        for (int i = 0; i < sgptDetails.size(); i++) {
                            item = sgptDetails.get(i);
                            item.setCheckDate(resultText);
                            QmSgptProblemUploadData data = new QmSgptProblemUploadData(item);
                            uploadList.add(data);
                        }
                        uploadSgptProblems(uploadList);
                    }
                }
            }, null);
        }else {
            ToastUtils.showShort(this,R.string.no_network);
        }
    }

    /**
     * Receives the result of one startUpload run.
     */
    public interface UploadResultCallback {
        void onResult(boolean success);
    }

    /**
     * Pulls the unit's construction contacts and floor records for the selected unit. On success
     * it records the sync time under "yijiaosystime", which checkFloorsBeforeTransfer requires to
     * be recent. On error it deletes the unit's floor records. onUploadComplete runs in both
     * cases.
     */
    public void syncZxgzmData(final DecoZxgzFragment fragment) {
        this.zxgzFragment = fragment;
        if (unitInfo == null) {
            ToastUtils.showShort(this,getString(R.string.not_choose_ban));
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            AcceptanceApi.queryUnitInfo(unitInfo.getUnitCode(), new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String response, Object param) {
                    if (loadingDialog!=null && loadingDialog.dialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    refreshFragments();
                    // The sync time is stored and the success toast is shown before the reply is
                    // parsed, so a parse failure below still counts as a sync.
                    SharedPrefsUtils.putValue(BaseDecorationActivity.this,"yijiaosystime",System.currentTimeMillis());
                    ViewUtils2.showToastMessage(BaseDecorationActivity.this,Gravity.CENTER,"同步成功！");
                    QmFlrNrMgr floorNrMgr = new QmFlrNrMgr(BaseDecorationActivity.this);
                    QmConstructionPersonInfoMgr constructionPersonInfoMgr = new QmConstructionPersonInfoMgr(BaseDecorationActivity.this);
                    // Tells parseList which array of the reply to read.
                    constructionPersonInfoMgr.jsonKey = "tjrInfo";
                    try {
                        JSONObject resultDataObj = new JSONObject(response);
                        resultDataObj = resultDataObj.getJSONObject("data");
                        List<QmConstructionPersonInfo> personInfoInfoList = constructionPersonInfoMgr.parseList(resultDataObj);
                        // Each returned contact updates the latest stored contact of the unit, or
                        // is saved as new when none exists.
                        for (QmConstructionPersonInfo item : personInfoInfoList) {
                            QmConstructionPersonInfo tmpItem = constructionPersonInfoMgr.findLatestByUnitNo(unitInfo.getUnitCode());
                            if (tmpItem == null) {
                                item.setZunitNo(unitInfo.getUnitCode());
                                constructionPersonInfoMgr.save(item);
                            } else {
                                tmpItem.setZname(item.getZname());
                                tmpItem.setZmobileno(item.getZmobileno());
                                constructionPersonInfoMgr.save(tmpItem);
                            }
                        }
                        List<QmFlrNr> list = floorNrMgr.parseList(resultDataObj);
                        // The unit's floor records are deleted before the returned floors are
                        // saved.
                        floorNrMgr.deleteByUnitCode(unitInfo);
                        for (QmFlrNr floorNr : list) {
                            QmFlrNr oldFloorNr = floorNrMgr.findFlrNr(unitInfo, floorNr.getFlrNr());
                            if (oldFloorNr != null) {
                                oldFloorNr.setChangedBy(floorNr.getChangedBy());
                                oldFloorNr.setZstatus(floorNr.getZstatus());
                                oldFloorNr.setChangedTs(floorNr.getChangedTs());
                                oldFloorNr.setZsgdwid(floorNr.getZsgdwid());
                                oldFloorNr.setZzdwtzgl(floorNr.getZzdwtzgl());
                                oldFloorNr.setZybwtzgl(floorNr.getZybwtzgl());
                                floorNrMgr.save(oldFloorNr);
                            } else {
                                floorNrMgr.save(floorNr);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onUploadComplete();
                }

                @Override
                public void onError(String errorMsg, int code, String jsonResult) {
                    if (loadingDialog!=null && loadingDialog.dialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    refreshFragments();
                    ViewUtils2.showToastMessage(BaseDecorationActivity.this,Gravity.CENTER,errorMsg);
                    QmFlrNrMgr floorNrMgr = new QmFlrNrMgr(BaseDecorationActivity.this);
                    floorNrMgr.deleteByUnitCode(unitInfo);
                    onUploadComplete();
                }
            });
        } else {
            ToastUtils.showShort(this,R.string.no_network);
        }
    }

    /**
     * Sends the chosen floors with a new status after confirmation. Status "200" asks to return
     * them; any other status asks to hand them over, with an extra note when fewer than 10 floors
     * are sent (for example 4 floors show "已选择4层，本次移交量少于10层"). On success each floor's local
     * status becomes "200" for status "200" and "300" otherwise.
     */
    public void transferFloors(List<QmFloor> qmFloors, String status) {
        List<UpLoadFloor> floorList = new ArrayList<>();
        if (qmFloors!=null && !qmFloors.isEmpty()){
            UpLoadFloor upLoadFloor;
            for (QmFloor floor : qmFloors) {
                // Floors for which no upload record can be built are left out, so the count in the
                // message can be lower than the number of selected floors.
                upLoadFloor = new QmFlrNrMgr(this).buildUpLoadFloor(unitInfo, floor.getFloor());
                if (upLoadFloor != null) {
                    upLoadFloor.setLcstatus(status);
                    upLoadFloor.setChangeby(UserSession.getUserId(this));
                    upLoadFloor.setChangets(DateUtils3.formatDateTime(new Date()));
                    floorList.add(upLoadFloor);
                }
            }
            if (NetworkUtils.isNetworkAvailable(this)) {
                String msgJY = String.format("已选择%d层，是否确认提交装修单位接收?", floorList.size());
                String msgJY2 = "";
                if (!floorList.isEmpty() && floorList.size() < 10) {
                    msgJY2 = String.format("已选择%d层，本次移交量少于10层，是否确认提交装修单位接收?", floorList.size());
                } else {
                    msgJY2 = msgJY;
                }
                String msgTH = String.format("已选择%d层，是否确认退回主体单位?", floorList.size());
                String upDateMessage = status.equals("200") ? msgTH : msgJY2;
                CustomDialogHelper.showRichMessageDialog(
                        this,
                        getString(R.string.message_dialog_title),
                        upDateMessage,
                        getString(R.string.yes),
                        getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AcceptanceApi.uploadFloors(floorList, new StringCallBack.ResponseListener() {
                                    @Override
                                    public void onSuccess(String response, Object param) {
                                        for (QmFloor floor : qmFloors) {
                                            new QmFlrNrMgr(BaseDecorationActivity.this).updateFlrNrStatus(unitInfo, floor.getFloor(), status.equals("200") ? "200" : "300");
                                        }
                                        onUploadComplete();
                                        ToastUtils.showShort(BaseDecorationActivity.this, "操作成功");
                                    }
                                    @Override
                                    public void onError(String errorMsg, int code, String jsonResult) {
                                        ToastUtils.showShort(BaseDecorationActivity.this, "操作失败");
                                    }
                                });
                            }
                        },
                        null
                );
            } else {
                ToastUtils.showShort(this,R.string.no_network);
            }
        }else {
            ToastUtils.showShort(this,"无数据提交");
        }
    }
    /**
     * Checks the chosen floors before a transfer. The last unit sync must be at most 10 minutes
     * old (600000 ms); for example a sync 11 minutes ago gives 660000 ms and only shows the sync
     * reminder. Each floor is then classed as a zero floor, uploadable, or not uploadable, and the
     * mix of classes with the status picks a toast, a confirmation that calls onTransferConfirmed,
     * or transferFloors directly.
     */
    public void checkFloorsBeforeTransfer(final List<QmFloor> floors, final String status) {
        if (floors!=null && !floors.isEmpty()){
            // The preference is read with 0 as default, so a unit never synced always falls
            // outside the 10-minute window.
            long sysTime = (long)SharedPrefsUtils.getValue(this, "yijiaosystime",0L);
            if (System.currentTimeMillis() - sysTime> 10 * 60 * 1000){
                ToastUtils.showShort(this,getString(R.string.zxgzm_syn_data));
            }else {
                boolean hasZeroFloor = false;
                boolean showFloorWrong = false;
                boolean showFloorWrongN = false;
                boolean showFloorWrongY = false;
                for (QmFloor qmFloor : floors) {
                    if (qmFloor.isZeroLc()) {
                        hasZeroFloor = true;
                    } else if (qmFloor.isCanUpload()) {
                        showFloorWrong = true;
                        showFloorWrongY = true;
                    } else {
                        showFloorWrong = true;
                        showFloorWrongN = true;
                    }
                }
                if (hasZeroFloor && !showFloorWrong) {
                    if (status == "200") {
                        showTransferConfirm(getString(R.string.zxgzm_project_upload_zero));
                    } else {
                        transferFloors(floors, status);
                    }
                } else if (hasZeroFloor && showFloorWrong && showFloorWrongN && !showFloorWrongY) {
                    if (status != "200") {
                        ToastUtils.showShort(this, getString(R.string.zxgzm_project_upload_zero_n));
                    } else {
                        showTransferConfirm(getString(R.string.zxgzm_project_back_zero_n));
                    }
                } else if (hasZeroFloor && showFloorWrong && showFloorWrongY && !showFloorWrongN) {
                    if (status == "200") {
                        showTransferConfirm(getString(R.string.zxgzm_project_back_y));
                    } else {
                        transferFloors(floors, status);
                    }
                } else if (hasZeroFloor && showFloorWrong && showFloorWrongY && showFloorWrongN) {
                    if (status != "200") {
                        ToastUtils.showShort(this, getString(R.string.zxgzm_project_upload_zero_y_n));
                    } else {
                        showTransferConfirm(getString(R.string.zxgzm_project_back_zero_y_n));
                    }
                } else if (!hasZeroFloor && showFloorWrong && showFloorWrongN && !showFloorWrongY) {
                    if (status != "200") {
                        ToastUtils.showShort(this, getString(R.string.zxgzm_project_upload_n));
                    } else {
                        transferFloors(floors, status);
                    }
                } else if (!hasZeroFloor && showFloorWrong && !showFloorWrongN && showFloorWrongY) {
                    if (status == "200") {
                        showTransferConfirm(getString(R.string.zxgzm_project_back_y));
                    } else {
                        transferFloors(floors, status);
                    }
                } else if (!hasZeroFloor && showFloorWrong && showFloorWrongN && showFloorWrongY) {
                    if (status != "200") {
                        ToastUtils.showShort(this, getString(R.string.zxgzm_project_upload_y_n));
                    } else {
                        showTransferConfirm(getString(R.string.zxgzm_project_back_y_n));
                    }
                }
            }
        }else {
            ToastUtils.showShort(this,"无数据提交");
        }
    }
    /**
     * Shows a yes/no dialog; yes calls onTransferConfirmed, which does nothing unless a subclass
     * overrides it.
     */
    private void showTransferConfirm(String message) {
        CustomDialogHelper.showRichMessageDialog(this, getString(R.string.message_dialog_title), message, getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onTransferConfirmed();
            }
        }, null);
    }
    // 前台界面重写
    public void onUploadComplete() {

    }
    /**
     * 移交确认回调函数 前台界面重写
     */
    public void onTransferConfirmed() {

    }
    private void deleteCheckDetails(String ext1) {
        if (!TextUtils.isEmpty(ext1)) {
            QmCheckDetailMgr checkDetailMgr = new QmCheckDetailMgr(this);
            checkDetailMgr.deleteByUnitAndRoom(unitInfo, ext1, new int[]{8, 9});
        }
    }
    /**
     * Returns true and shows a toast when a selected room has both an ext1 "8" detail and an ext1
     * "0" detail. The toast depends on the size of pendingRoomNos, which gets one entry per
     * matching pair: a room with one "8" detail and two "0" details is added twice, so the
     * multi-room message is shown.
     */
    public boolean checkMultiRoomZxgz(List<QmCheckDetail> selectedItems) {
        if (collectZxgzDetails(selectedItems)) {
            if (pendingRoomNos != null && !pendingRoomNos.isEmpty()) {
                if (pendingRoomNos.size() > 1) {
                    ToastUtils.showShort(this,getString(R.string.zxgzm_project_muti));
                } else {
                    ToastUtils.showShort(this,getString(R.string.zxgzm_project_single));
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Collects the ext1 "8" details, then adds the room number once for every pair of an ext1 "0"
     * detail and an "8" detail in the same room. Returns true when at least one room was added.
     * ext1 must be non-null on every detail.
     */
    public boolean collectZxgzDetails(List<QmCheckDetail> selectedCheckDetailItems) {
        pendingDetails.clear();
        pendingRoomNos.clear();
        for (QmCheckDetail detail : selectedCheckDetailItems) {
            if (detail!=null && detail.getExt1().equals("8"))
                pendingDetails.add(detail);
        }
        if (pendingDetails != null && !pendingDetails.isEmpty()) {
            for (QmCheckDetail detail : selectedCheckDetailItems) {
                for (QmCheckDetail pendingDetail : pendingDetails) {
                    if (detail.getExt1().equals("0") && detail.getZfj_no().equals(pendingDetail.getZfj_no())) {
                        pendingRoomNos.add(pendingDetail.getZfj_no());
                    }
                }
            }
            if (pendingRoomNos != null && !pendingRoomNos.isEmpty())
                return true;
        }
        return false;
    }
    /**
     * Created in initHandler; subclasses can post the public MSG_UPLOAD_ONE and MSG_TOAST codes to
     * it.
     */
    public Handler messageHandler;


    public void reloadData() {
        loadUnitData();
    }

    /**
     * Informational dialog with no click action.
     */
    public void showReadyTransferTip() {
        CustomDialogHelper.showCustomDialog(this, getString(R.string.tips), getString(R.string.zxgzm_ready_yj), null);
    }

    /**
     * 加载数据
     */
    public void loadUnitData() {
        // Needs at least one unit code and a network connection. The loading dialog shown here is
        // dismissed by the download task or by MSG_LOAD_FAILED.
        if (selectedUnitCodes != null && !selectedUnitCodes.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadingDialog = MyDialog.showLoading(this, "加载中...", true, null);
                AcceptanceApi.postMansionList(UserSession.getUserId(this), selectedUnitCodes, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object param) {
                        try {
                            JSONObject resultDataObj = new JSONObject(response);
                            resultDataObj = resultDataObj.getJSONObject("data");
                            // The reply updates floors, room types and unit floors, then gathers
                            // images from "lcimgList" and "hximgList" and rooms from "fjList". All
                            // of this runs before the room check below.
                            floorMgr.updateFromJson(resultDataObj);
                            roomTypeMgr.updateFromJson(resultDataObj);
                            unitFloorMgr.updateFromJson(resultDataObj);
                            List<QmMYImage> imageList = new ArrayList();
                            imageList.addAll(imageMgr.loadImages(resultDataObj,"lcimgList"));
                            imageList.addAll(imageMgr.loadImages(resultDataObj, "hximgList"));
                            roomMgr.jsonKey = "fjList";
                            roomMgr.updateFromJson(resultDataObj);
                            List<QmRoom> items = roomMgr.findAll();
                            // An empty room list shows the no-data toast, but MSG_REFRESH_UI is
                            // still sent. A null list goes to the download branch.
                            if (items!=null && items.size()<1){
                                ViewUtils2.showToastMessage(BaseDecorationActivity.this,Gravity.CENTER,getString(R.string.unit_no_data));
                            }else {
                                // Images not loaded yet are downloaded, keyed by local path; the
                                // loading dialog is handed to the download task.
                                Map<String, QmMYImage> imagePhotoMap = new HashMap<>();
                                for (QmMYImage photoInfo : imageList) {
                                    if (!photoInfo.isLoad()) {
                                        imagePhotoMap.put(photoInfo.getLocalPath(), photoInfo);
                                    }
                                }
                                if (imagePhotoMap.size() > 0) {
                                    final OSSDownloadAsyncTask<QmMYImage> task = new OSSDownloadAsyncTask(BaseDecorationActivity.this, loadingDialog);
                                    task.execute(imagePhotoMap, 1, imagePhotoMap.size(), imagePhotoMap.size() - imagePhotoMap.size(), new OssTaskListener<QmMYImage>() {
                                        @Override
                                        public void onFinished(OssActionAsyncTask task, Map<String, QmMYImage> succeeds, Map<String, QmMYImage> errorObjects) {
                                        }
                                        @Override
                                        public void onFinishedWithErrors(OssActionAsyncTask task, Map<String, QmMYImage> succeeds, Map<String, QmMYImage> errorObjects, Map<String, Exception> exceptions) {
                                        }
                                    });
                                }
                            }
                            // MSG_REFRESH_UI is sent right after the download task is handed its
                            // work, so onDataLoaded runs whether or not images were queued.
                            messageHandler.sendEmptyMessage(MSG_REFRESH_UI);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            messageHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                        }
                    }
                    @Override
                    public void onError(String errorMsg, int code, String jsonResult) {
                        messageHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                });
            } else {
                ToastUtils.showShort(this,getString(R.string.no_network));
            }
        } else {
            ToastUtils.showShort(this,getString(R.string.not_choose_ban));
        }
    }

    /**
     * Hook called from MSG_REFRESH_UI on the main thread after unit data is stored.
     */
    public void onDataLoaded() {
    }

    public QmMYImageMgr imageMgr;
    public QmRoomMgr     roomMgr;
    public QmRoomTypeMgr roomTypeMgr;
    public QmUnitFloorMgr unitFloorMgr;
    public QmFloorMgr floorMgr;
    public QmFlrNrMgr floorNrMgr;
    /**
     * The what values of the messages that initHandler handles.
     */
    public static final int MSG_UPLOAD_ONE = 1;
    private static final int MSG_UPLOAD_FAILED = 2;
    private static final int MSG_SUBMIT = 3;
    public static final int MSG_TOAST = 4;
    private static final int MSG_UPDATE_PROGRESS = 5;
    private static final int MSG_TIMEOUT = 6;
    private static final int MSG_SYNC_DQR = 7;
    private static final int MSG_SYNC_DFC = 8;
    private static final int MSG_REFRESH_UI = 10;
    private static final int MSG_SHOW_ZXGZM_FRAGMENT = 11;
    private static final int MSG_LOAD_FAILED = 13;

    /**
     * Stops the refresh indicators of the fragments passed to the last sync calls; fragments not
     * set yet are skipped.
     */
    private void refreshFragments() {
        if (problemFragment!= null) problemFragment.hideRefreshing();
        if (zxgzFragment!= null) zxgzFragment.stopRefresh();
    }
}
