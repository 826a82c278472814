/*
 * An abstract activity base hosts a left drawer of inspection headers and submits the chosen
 * headers to the server, along with their details, photos and linked records. The drawer's item
 * checker calls prepareUpload, which gathers data from the local managers and asks for
 * confirmation. startPhotoUpload then keys each photo by its OSS object name, and uploadPhotos
 * sends the unsynced ones through OSSUploadAsyncTask in up to two rounds. Each outcome is posted
 * as a Message to a main-looper Handler, which either calls submit or shows an error dialog.
 * submit posts the batch through AcceptanceApi and, on the success code, marks the records
 * uploaded and notifies uploadCallback and finishListener. Run state (uploadParam, pendingPhotos,
 * the photo lists and flags) is shared between these steps, and startPhotoUpload resets it at the
 * start of each run.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.callback.OnHeadersLoadedListener;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.QmCheckDataMgr;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckGlldMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmFloorMgr;
import com.alrebex.roomacceptance.mgr.QmImageMgr;
import com.alrebex.roomacceptance.mgr.QmReViewDetailMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.mgr.QmRoomTypeMgr;
import com.alrebex.roomacceptance.mgr.QmUnitFloorMgr;
import com.alrebex.roomacceptance.mgr.QualityManageDataVersionMgr;
import com.alrebex.roomacceptance.mgr.UserOperationMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckGlld;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmSubjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.UserOperation;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.result.WeekUploadParam;
import com.alrebex.roomacceptance.tasks.OSSUploadAsyncTask;
import com.alrebex.roomacceptance.tasks.OssActionAsyncTask;
import com.alrebex.roomacceptance.tasks.OssUploadCallback;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseLeftFragment;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.LeftDrawerController;
import com.alrebex.roomacceptance.util.MobileConfig;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.ScreenUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.Title;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * qmZfl selects the inspection category and is read in onCreate and in prepareUpload's switch. A
 * switch on a null String throws NullPointerException, so it must hold a value before
 * prepareUpload runs.
 */
public abstract class BaseDecorationActivity2 extends BaseActivity {
    /**
     * Message codes for the Handler built in initHandler. The two public ones let other code post
     * a dialog text or a toast; the private ones carry upload results, whose obj is the
     * WeekUploadParam.
     */
    public static final int MSG_SHOW_DIALOG = 1;
    public static final int MSG_TOAST = 4;
    private static final int MSG_SUBMIT = 3;
    private static final int MSG_PHOTO_UPLOADED = 5;
    private static final int MSG_PHOTO_FAILED = 2;
    private static final int MSG_TIMEOUT = 6;

    private LinearLayout contentLayout;//内容
    public List<String> zfjNoList;
    public boolean autoRetry;
    /**
     * Latest zjcrq among the headers handed to prepareUpload; it is reset to empty at the start of
     * each batch.
     */
    private String lastCheckDate = "";

    protected DrawerLayout drawerLayout;
    protected LeftDrawerController drawerHelper;


    protected Dialog progressDialog;
    protected Title titleBar;
    protected MobileConfig mobileConfig;
    protected UserOperationMgr userOperationMgr;
    protected UserOperation userOperation;
    protected CheckEntryInfo checkEntryInfo;
    public QmFloorMgr qmFloorMgr;
    public QmRoomTypeMgr roomTypeMgr;
    protected QmUnitInfo qmUnitInfo;
    public QmUnitFloorMgr unitFloorMgr;
    protected QmBanInfo qmBanInfo;
    public QmImageMgr imageMgr;
    public QmRoomMgr roomMgr;

    public String qmZfl, subjectCode;
    protected QmRoom qmRoom;
    private WeekUploadParam uploadParam;
    private View progressView;
    private String uploadTitle;
    private boolean uploading;
    /**
     * When set, uploadPhotos does nothing and further MSG_PHOTO_FAILED messages return early;
     * startPhotoUpload clears it at the start of a run.
     */
    private boolean uploadFailed;
    private boolean submitted;
    /**
     * Guards the MSG_PHOTO_UPLOADED branch so that submit runs from there at most once per run.
     */
    private boolean photosUploaded;
    private int uploadIndex;
    /**
     * Photos of the current run keyed by OSS object name. uploadPhotos removes the already synced
     * entries, leaving only those that still need sending.
     */
    private ConcurrentHashMap<String, QmCheckPhoto> pendingPhotos;//要上传阿里云的图片


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_decoration);
        contentLayout = (LinearLayout) findView(R.id.ll_content_view);
        drawerLayout = (DrawerLayout) findView(R.id.drawer_layout);
        titleBar = (Title) findView(R.id.title);
        View leftFragment = findViewById(R.id.main_left_fragment);
        //左侧菜单宽度按屏幕宽度比例设置
        int phoneWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The drawer is 60% of the screen width on tablets and 80% otherwise; for example, a
        // 1080-pixel-wide phone gets an 864-pixel drawer.
        leftFragment.getLayoutParams().width = ScreenUtils.isTablet(this) ? (int) (phoneWidth * 0.6) : (int) (phoneWidth * 0.8);
        // qmZfl is passed as it stands at this moment, so a value assigned later does not reach
        // the drawer controller or the operation lookup below.
        drawerHelper = new LeftDrawerController(this, drawerLayout, qmZfl);//抽屉控制类
        mobileConfig = new MobileConfig(this);
        userOperationMgr = new UserOperationMgr(this);
        UserOperation newOperation = new UserOperation(qmZfl, UserSession.getUserId(this));
        userOperation = userOperationMgr.findLatestOperation(newOperation);//查询用户之前最新的一条操作历史
        // The handler has to exist before any upload starts, because every upload and submit
        // callback posts its result to it.
        initHandler();
        // Default result listener: on success it reloads the drawer list so that it shows the data
        // written by saveUploadedData. The field is public, so other code may replace it.
        uploadCallback = new UploadResultListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    drawerHelper.refreshFragment();//刷新listview数据
                }
            }
        };
    }


    /**
     * 设置Content布局
     *
     * @param layoutResID
     */
    public void inflateContentLayout(int layoutResID) {
        // The view is inflated without a parent, which drops the root element's layout attributes,
        // so full-size LinearLayout params are set explicitly.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResID, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundDrawable(null);

        // If the content frame was not found, the view is inflated but never shown, yet the
        // listeners below are still attached.
        if (contentLayout != null) {
            contentLayout.addView(view);
        }
        //点击待检查
        findViewById(R.id.tv_pending).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerHelper.toggleLeftDrawer();//关掉侧拉
                drawerHelper.refreshFragment();//刷新eventList数据
                drawerHelper.toggleStartDrawer();//开启左侧
            }
        });
        // Each loaded page of headers toggles the drawer and is then forwarded to headerListener,
        // which stays null until setHeaderListener is called.
        drawerHelper.setFilter(new OnHeadersLoadedListener() {
            @Override
            public void onHeadersLoaded(int page, int pageCount, List<QmCheckHeader> qmCheckHeaders) {
                drawerHelper.toggleLeftDrawer();
                if (headerListener != null)
                    headerListener.onHeadersLoaded(page, pageCount, qmCheckHeaders);
            }
        });
        // The checker ties drawer actions to this activity: a chosen list is submitted through
        // prepareUpload, a tapped header opens its room, and isComplete always answers false.
        drawerHelper.checkItems(new LeftDrawerController.TagItemChecker<QmCheckHeader>() {
            @Override
            public boolean matchesWithTag(List<QmCheckHeader> list, String ext) {
                // Returns the submitted flag that prepareUpload resets at its start; the actual
                // upload continues later, after the user confirms the dialog.
                return prepareUpload(list, UserSession.getUserId(BaseDecorationActivity2.this), ext);
            }

            @Override
            public boolean matches(QmCheckHeader qmCheckHeader) {
                // The room is found by the header's zfj_no through a fresh manager. Both branches
                // return false, so the visible effect is either selectRoom or the toast asking the
                // user to sync data.
                QmRoomMgr qmRoomMgr = new QmRoomMgr(BaseDecorationActivity2.this);
                QmRoom qmRoom = qmRoomMgr.dao.findByKeyValues("zfjNo", qmCheckHeader.getZfj_no());
                if (qmRoom != null) {
                    selectRoom(qmRoom);
                    return false;
                }
                ToastUtils.showShort(BaseDecorationActivity2.this, "没有房间数据,请同步数据!");
                return false;
            }

            @Override
            public boolean isComplete() {
                return false;
            }
        });

    }

    /**
     * Copies the ban, phases and project codes from the current unit and ban into the room, but
     * only when both of those are set. It then stores the room as qmRoom and passes it to the
     * subclass hook.
     */
    public void selectRoom(QmRoom room) {
        if (qmUnitInfo != null && qmBanInfo != null) {
            room.setBanCode(qmUnitInfo.getBanCode());
            room.setPhasesCode(qmBanInfo.getPhasesCode());
            room.setProjectCode(qmBanInfo.getProjectCode());
        }
        this.qmRoom = room;
        onRoomSelected(room);
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void onRoomSelected(QmRoom room) {

    }

    /**
     * Builds one WeekUploadParam from the headers, the headers' details and the details' photos,
     * and for categories 02 to 06 also the linked glld records. A null or empty list does nothing.
     * Sending starts only after a network check and the user's confirmation, and the return value
     * is the submitted flag as reset here.
     */
    protected boolean prepareUpload(List<QmCheckHeader> list, String userCode, String ext) {
        submitted = false;
        if (list != null && list.size() > 0) {
            final WeekUploadParam param = new WeekUploadParam();
            param.setUserCode(userCode);
            param.setQmZfl(qmZfl);
            param.setExt1(ext);
            // The project code of the first header stands for the whole batch.
            param.setProjectCode(list.get(0).getProjectCode());
            List<QmCheckDetail> details = new ArrayList<>();
            // Keeps the latest check date: the first header seeds it, and a later header replaces
            // it when compareDateStrings returns 1. For headers dated A, then a later B, then an
            // earlier C, it ends as B.
            lastCheckDate = "";
            for (QmCheckHeader header : list) {
                QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(this);
                // Details are loaded per header by its zjavaid; the false argument is passed
                // through to findByParentId as given.
                details.addAll(detailMgr.findByParentId(header.getZjavaid(), false));
                if (!StringUtils.isBlank(lastCheckDate)) {
                    if (header.getZjcrq() != null && DateUtils3.compareDateStrings(header.getZjcrq(), lastCheckDate) == 1) {
                        lastCheckDate = header.getZjcrq();
                    }
                } else {
                    lastCheckDate = header.getZjcrq();
                }
            }

            List<QmCheckPhoto> photos = new ArrayList<>();
            for (QmCheckDetail detail : details) {
                QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(this);
                List<QmCheckPhoto> photoList = photoMgr.listByRelDetailId(detail.getJavaid());
                for (QmCheckPhoto photo : photoList) {
                    // A photo without a bucket gets flag 0 (still to upload) and one with a bucket
                    // gets 1 (already on OSS). uploadPhotos compares this flag, so it must be set
                    // on every photo collected here.
                    if (TextUtils.isEmpty(photo.getZbucket())) {
                        photo.setAlreadySyncFlag("0");
                    } else {
                        photo.setAlreadySyncFlag("1");
                    }
                    photos.add(photo);
                }
                // Each detail is marked with ext1 = "1" in memory before it is sent.
                detail.setExt1("1");
            }
            param.setQmCheckHeaderList(list);
            param.setQmCheckDetailList(details);
            param.setQmCheckPhotoList(photos);
            // Codes 01 to 06 map to types 0 to 5, and each type picks a title. Any other code
            // leaves type at -1 and the title empty. Only types 1 to 5 attach glld records, and
            // only when there are details.
            int type = -1;
            String title = "";
            switch (qmZfl) {
                case "01":
                    type = 0;
                    break;
                case "02":
                    type = 1;
                    break;
                case "03":
                    type = 2;
                    break;
                case "04":
                    type = 3;
                    break;
                case "05":
                    type = 4;
                    break;
                case "06":
                    type = 5;
                    break;
            }
            switch (type) {
                case 0:
                    title = "分部分项";
                    break;
                case 1:
                    title = "材料验收";
                    if (details.size() > 0)
                        attachGlldList(param, details);
                    break;
                case 2:
                    title = "重大制度机制";
                    if (details.size() > 0)
                        attachGlldList(param, details);
                    break;
                case 3:
                    title = "安全文明管理";
                    if (details.size() > 0)
                        attachGlldList(param, details);
                    break;
                case 4:
                    title = "竣工验收";
                    if (details.size() > 0)
                        attachGlldList(param, details);
                    break;
                case 5:
                    title = "签证委托";
                    if (details.size() > 0)
                        attachGlldList(param, details);
                    break;
            }
            // Without a network only a toast appears and nothing is sent. With one, the upload
            // starts from the dialog's confirm button, which fires after this method has already
            // returned.
            if (NetworkUtils.isNetworkAvailable(this.mContext)) {
                final String finalTitle = title;
                CustomDialogHelper.showRichMessageDialog(
                        this.mContext,
                        "温馨提示",
                        "请确认是否提交。",
                        "确认",
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // No progress view is passed for this run.
                                startPhotoUpload(param, finalTitle, null);
                            }
                        }, null);
            } else {
                ToastUtils.showShortResource(this, R.string.no_network);
            }

        }
        return submitted;
    }

    /**
     * Collects each detail's glld records, in the order findSortedByRelJavaid returns them, into
     * one list, replacing any list already set on the param.
     */
    private void attachGlldList(WeekUploadParam param, List<QmCheckDetail> details) {
        List<QmCheckGlld> glldList = new ArrayList<>();
        for (QmCheckDetail detail : details) {
            QmCheckGlldMgr glldMgr = new QmCheckGlldMgr(this);
            List<QmCheckGlld> results = glldMgr.findSortedByRelJavaid(detail.getJavaid());
            glldList.addAll(results);
        }
        param.setQmCheckGlldList(glldList);
    }

    /**
     * Receives the overall outcome of a submission: false on a photo failure, a server rejection
     * or a transport error, and true only when the server returns the success code.
     */
    public UploadResultListener uploadCallback;

    public interface UploadResultListener {
        void onResult(boolean result);
    }

    /**
     * Resets the per-run flags and the shared photo lists, builds pendingPhotos from the param's
     * photos, and starts uploadPhotos. Each call discards the previous run's map and lists, so a
     * retry decides what to send from the photos' sync flags alone.
     */
    private void startPhotoUpload(final WeekUploadParam param, final String title, View progressView) {
        photosUploaded = false;
        uploadParam = param;
        uploadTitle = title;
        this.progressView = progressView;
        uploading = true;
        uploadFailed = false;
        uploadIndex = 0;
        uploadedPhotos.clear();
        syncedPhotos.clear();
        failedPhotos.clear();
        exceptions.clear();
        pendingPhotos = new ConcurrentHashMap<>();
        if (pendingPhotos.size() == 0) {
            for (int i = 0; i < param.getQmCheckPhotoList().size(); i++) {
                QmCheckPhoto photo = param.getQmCheckPhotoList().get(i);
                try {
                    // Each photo's OSS object name comes from the ".param" file stored next to its
                    // ".jpg". If that file reads as null or cannot be read, the stored image name
                    // is used instead. Two photos that map to the same name keep only the later
                    // one.
                    ImageNamedUtil.PhotoParams photoParams = (ImageNamedUtil.PhotoParams) FileUtils.readObject(photo.getImgpath().replace(".jpg", ".param"));
                    String imgName = photoParams != null ? photoParams.generateImagePathForOSS() : photo.getImgname();
                    pendingPhotos.put(imgName, photo);

                } catch (Exception e) {
                    e.printStackTrace();
                    pendingPhotos.put(photo.getImgname(), photo);
                }
            }

        }
        uploadPhotos();
    }

    /**
     * Splits pendingPhotos into photos flagged 0, which go to OSSUploadAsyncTask, and already
     * synced ones, which count as done and leave the map. When the map is empty, MSG_SUBMIT is
     * posted straight away.
     */
    private void uploadPhotos() {
        // Without a network the run is marked failed and ends here, so nothing reaches the
        // handler.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请检查网络...");
            uploadFailed = true;
            return;
        }
        if (uploadFailed) {
            return;
        }
        if (pendingPhotos.size() > 0) {
            // total is taken before the synced entries are removed, so it covers the whole run.
            // For example, 10 photos with 4 already synced give total 10, 6 to upload and a
            // starting done count of 4.
            final int total = pendingPhotos.size();
            Set<Map.Entry<String, QmCheckPhoto>> entries = pendingPhotos.entrySet();
            Map<String, QmCheckPhoto> toUpload = new HashMap<>();
            for (Map.Entry<String, QmCheckPhoto> entry : entries) {
                QmCheckPhoto photo = entry.getValue();
                String key = entry.getKey();
                photoFlowDone = false;
                // The flag is dereferenced directly, which relies on prepareUpload having set it
                // on every photo.
                if (photo.getAlreadySyncFlag().equals("0")) {
                    toUpload.put(key, photo);
                    continue;
                }
                //已同步过的图片不再上传
                photoFlowDone = true;
                uploadedPhotos.add(photo);
                syncedPhotos.add(photo);
                // Removing entries while iterating is allowed here, because ConcurrentHashMap
                // iterators are weakly consistent and never throw ConcurrentModificationException.
                pendingPhotos.remove(key);
            }
            Log.i(TAG, "需要上次的图片数量：" + toUpload.size());
            // The second argument is the round number, which the callback reads back through
            // getRoundIndex, and the fourth is the count of photos already done.
            new OSSUploadAsyncTask<>(this).execute(toUpload, 1, total, total - toUpload.size(),
                    new OssUploadCallback<QmCheckPhoto>() {
                        private OssUploadCallback<QmCheckPhoto> self = this;

                        @Override
                        public void onComplete(OssActionAsyncTask task, Map<String, QmCheckPhoto> succeeded, Map<String, QmCheckPhoto> failed) {
                            // Succeeded photos are persisted with bucket and object name before
                            // anything else is decided, so a later retry treats them as synced and
                            // skips them.
                            savePhotos(succeeded);
                            if (failed.size() > 0) {
                                // Failures from round 1 get one more round; failures in any later
                                // round end the run. The retry's done count adds this round's
                                // successes, so 4 synced plus 5 sent now gives 9 done out of 10.
                                if (task.getRoundIndex() <= 1) {
                                    //失败的图片再上传一次
                                    new OSSUploadAsyncTask<>(BaseDecorationActivity2.this).execute(failed, task.getRoundIndex() + 1, total,
                                            succeeded.size() + task.getDoneCount(), self);
                                } else {
                                    Message message = new Message();
                                    String error = String.format("网络异常，图片上传失败：已成功上传%1$d张，失败%2$d张。\n数据支持续点上传，请检查网络后再次提交。若多次提交失败，请断开网络后重连网络。",
                                            task.getDoneCount() + succeeded.size(), failed.size());
                                    uploadParam.setException(new RuntimeException(error));
                                    uploadParam.setErrorMsg(error);
                                    message.obj = uploadParam;
                                    message.what = MSG_PHOTO_FAILED;
                                    handler.sendMessage(message);
                                }
                            } else {
                                Message message = new Message();
                                new QmReViewDetailMgr(BaseDecorationActivity2.this);
                                // The param's review details are saved before the submit message
                                // is posted.
                                QmReViewDetailMgr.saveReviewDetails(BaseDecorationActivity2.this, uploadParam.getQmFcDetailList());
                                message.obj = uploadParam;
                                message.what = MSG_SUBMIT;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(OssActionAsyncTask task, Map<String, QmCheckPhoto> succeeded, Map<String, QmCheckPhoto> failed,
                                              Map<String, Exception> errors) {
                            // Only the first entry of errors is examined: a TimeoutException posts
                            // MSG_TIMEOUT, and anything else posts MSG_PHOTO_FAILED with the done
                            // and failed counts. An empty errors map posts nothing.
                            savePhotos(succeeded);
                            Iterator<String> iterator = errors.keySet().iterator();
                            if (iterator.hasNext()) {
                                String key = iterator.next();
                                OSSAppUtil.AppOSSException exception = OSSAppUtil.buildException(AppConstants.OssConfig.BUCKET, key, errors.get(key));
                                if (errors.get(key) instanceof TimeoutException) {
                                    Message message = new Message();
                                    uploadParam.setException(exception);
                                    message.obj = uploadParam;
                                    message.what = MSG_TIMEOUT;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    String error = String.format("网络异常，图片上传失败：已成功上传%1$d张，失败%2$d张。\n数据支持续点上传，请检查网络后再次提交。\n若多次提交失败，请断开网络，并重新连接质量较好的网络。",
                                            task.getDoneCount() + succeeded.size(), failed.size());
                                    uploadParam.setException(exception);
                                    uploadParam.setErrorMsg(error);
                                    message.obj = uploadParam;
                                    message.what = MSG_PHOTO_FAILED;
                                    handler.sendMessage(message);
                                }
                            }
                        }

                        //记录上传成功的图片
                        private void savePhotos(Map<String, QmCheckPhoto> photoMap) {
                            List<QmCheckPhoto> list = new ArrayList<>();
                            for (String key : photoMap.keySet()) {
                                QmCheckPhoto photo = photoMap.get(key);
                                photo.setZbucket(SharedPrefsUtils.get(mContext, "bunket", ""));
                                photo.setZobject_name(key);
                                photo.setUpload(true);
                                photo.setAlreadySyncFlag("1");
                                list.add(photo);
                            }
                            QmCheckDataMgr qmCheckDataMgr = QmCheckDataMgr.getInstance(mContext);
                            QmCheckDataMgr.batchUpdate(qmCheckDataMgr.photoDao, list);
                        }
                    });
        } else {
            // Nothing is left to upload, so the data goes straight to submit.
            photoFlowDone = true;
            Message message = new Message();
            message.obj = uploadParam;
            message.what = MSG_SUBMIT;
            handler.sendMessage(message);
        }
    }

    /**
     * These lists collect the photos found already synced during uploadPhotos; startPhotoUpload
     * clears all four at the start of each run.
     */
    private List<QmCheckPhoto> uploadedPhotos = new ArrayList<>();
    private List<QmCheckPhoto> syncedPhotos = new ArrayList<>();
    private List<QmCheckPhoto> failedPhotos = new ArrayList<>();
    private List<Exception> exceptions = new ArrayList<>();
    private boolean photoFlowDone;

    /**
     * Null until onCreate calls initHandler.
     */
    public Handler handler;

    /**
     * Results are handled on the main looper, so dialogs, toasts and submit run on the UI thread
     * whatever thread posted the message. msg.what selects the branch.
     */
    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                photoFlowDone = true;
                switch (msg.what) {
                    case MSG_SHOW_DIALOG://显示消息
                        String s = msg.obj.toString();
                        // Turns each two-character backslash-n sequence in the text into a real
                        // line break before the dialog shows it.
                        s = s.replace("\\n", "\n");
                        CustomDialogHelper.showMessageDialog(mContext, "温馨提示", s);
                        break;
                    case MSG_TOAST:
                        if (msg.obj != null) {
                            ToastUtils.showShort(BaseDecorationActivity2.this, msg.obj.toString());
                        }
                        break;
                    case MSG_PHOTO_FAILED:
                        // Only the first failure of a run is handled; later failure messages
                        // return here until startPhotoUpload clears the flag.
                        if (uploadFailed) {
                            return;
                        }
                        uploadFailed = true;
                        // Photos found already synced are written back with flag 1 before the
                        // error is reported, and then the list is emptied.
                        if (ListUtil.size(syncedPhotos) > 0) {
                            QmCheckDataMgr qmCheckDataMgr = QmCheckDataMgr.getInstance(mContext);
                            for (QmCheckPhoto photo : syncedPhotos) {
                                photo.setAlreadySyncFlag("1");

                            }
                            QmCheckDataMgr.batchUpdate(qmCheckDataMgr.photoDao, syncedPhotos);
                            Log.e("info", "------->photosSuccess--->" + syncedPhotos.size());
                            syncedPhotos.clear();
                            Log.e("info", "------->photosSuccess---clear>" + syncedPhotos.size());
                        }
                        if (uploadCallback != null)
                            uploadCallback.onResult(false);

                        WeekUploadParam uploadParam = (WeekUploadParam) msg.obj;
                        String errorMsg;
                        Object rawException = uploadParam.getException();
                        // Only an AppOSSException gets the detailed handling below; any other
                        // exception, or none, shows the message stored on the param.
                        OSSAppUtil.AppOSSException exception = rawException instanceof OSSAppUtil.AppOSSException
                                ? (OSSAppUtil.AppOSSException) rawException : null;
                        if (exception != null) {
                            errorMsg = uploadParam.getErrorMsg();
                            // For a ClientException, the failed photo is looked up by object key
                            // together with its detail and header. Missing unit, ban, phases,
                            // check project, classify or subject records are replaced by empty
                            // objects so the location text can still be built.
                            if (exception.getException() instanceof ClientException) {
                                Log.w(TAG, exception.getException().getMessage());
                                String objectKey = exception.getObjectKey();
                                if (!TextUtils.isEmpty(objectKey)) {
                                    QmCheckPhoto photo = QmCheckDataMgr.getInstance(mContext).findPhotoWithRelations(objectKey);

                                    QmCheckHeader header = photo.getQmCheckDetail().getQmCheckHeader();
                                    CheckEntryInfo proInfo = header.getQmProjectInfo();
                                    QmUnitInfo unitInfo = header.getQmUnitInfo();
                                    QmBanInfo banInfo = header.getQmBanInfo();
                                    PhasesInfo phasesInfo = header.getQmPhasesInfo();
                                    //项目
                                    String projectdesc = "";
                                    QmCheckProjectInfo checkProjectInfo = header.getQmCheckProjectInfo();
                                    //当明细存在，项目不存在的时候防止崩溃
                                    if (unitInfo == null)
                                        unitInfo = new QmUnitInfo();
                                    if (banInfo == null)
                                        banInfo = new QmBanInfo();
                                    if (phasesInfo == null)
                                        phasesInfo = new PhasesInfo();

                                    if (checkProjectInfo == null)
                                        checkProjectInfo = new QmCheckProjectInfo();
                                    QmProjectclassifyInfo projectclassifyInfo = checkProjectInfo.getQmProjectclassifyInfo();
                                    if (projectclassifyInfo == null)
                                        projectclassifyInfo = new QmProjectclassifyInfo();
                                    //分部
                                    QmSubjectclassifyInfo subInfo = projectclassifyInfo.getSubInfo();
                                    if (subInfo == null)
                                        subInfo = new QmSubjectclassifyInfo();
                                    // The first text line names the subject, project class and
                                    // check project; the second names the project, phases, ban,
                                    // unit and the image description.
                                    projectdesc += ViewUtils2.nullToEmpty(subInfo.getSubjectclassifydesc()) + ViewUtils2.prependPrefix(projectclassifyInfo.getProjectclassifydesc(), "-") + ViewUtils2.prependPrefix(checkProjectInfo.getCheckProjectdesc(), "-");

                                    String pathDesc = ViewUtils2.prependPrefix(proInfo != null ? proInfo.getProjectDesc() : null, "")
                                            + ViewUtils2.prependPrefix(phasesInfo.getPhasesDesc(), "-")
                                            + ViewUtils2.prependPrefix(banInfo.getBanDesc(), "-")
                                            + ViewUtils2.prependPrefix(unitInfo.getUnitDesc(), "-");
                                    pathDesc += ViewUtils2.prependPrefix(photo.getZimgdesc(), "-");
                                    errorMsg = "图片上传阿里云失败(照片不存在)：\n" + projectdesc + "\n" + pathDesc + "\n(请检查并删除该图片)";
                                } else {
                                    errorMsg = "图片上传阿里云失败（照片不存在）";
                                }

                            } else if (exception.getException() instanceof ServiceException) {
                                String errorCode = ((ServiceException) exception.getException()).getErrorCode();
                                // RequestTimeTooSkewed is the OSS error for a device clock too far
                                // from server time, which is why the message points the user to
                                // automatic date and time.
                                if (errorCode.equalsIgnoreCase("RequestTimeTooSkewed")) {
                                    errorMsg = "设备当前的时间与实际时间不符，请在“设置-日期和时间”中，设置“自动确定日期和时间”";
                                } else {
                                    errorMsg = "图片上传阿里云失败\n数据提交支持续点上传，请检查网络后再次提交。\n" +
                                            "若多次提交失败，请断开网络后重连网络";
                                }
                            } else {
                                // Falls back to the generic text when the param carries no
                                // message, or one made only of spaces.
                                errorMsg = uploadParam.getErrorMsg();
                                if (errorMsg == null || errorMsg.trim().equals(""))
                                    errorMsg = "图片上传阿里云失败\n数据提交支持续点上传，请检查网络后再次提交。\n" +
                                            "若多次提交失败，请断开网络后重连网络";
                            }
                        } else {
                            errorMsg = uploadParam.getErrorMsg();
                        }
                        CustomDialogHelper.showMessageDialog(mContext, "温馨提示", errorMsg);
                        break;

                    case MSG_SUBMIT:
                        submit((WeekUploadParam) msg.obj);
                        break;
                    case MSG_TIMEOUT:
                        ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "超时，请重新上传");
                        break;

                    // Once the pending map is empty and submit has not yet run, synced photos are
                    // saved and submit is called once. Otherwise a progress fraction of uploaded
                    // over total photos is formatted to two decimals; for example, 3 of 8 gives
                    // 0.38.
                    case MSG_PHOTO_UPLOADED:
                        photoFlowDone = false;
                        WeekUploadParam param = (WeekUploadParam) msg.obj;
                        if (!photosUploaded && pendingPhotos.size() == 0) {
                            if (ListUtil.size(syncedPhotos) > 0) {
                                QmCheckDataMgr qmCheckDataMgr = QmCheckDataMgr.getInstance(mContext);
                                QmCheckDataMgr.batchUpdate(qmCheckDataMgr.photoDao, syncedPhotos);
                            }
                            photosUploaded = true;
                            ToastUtils.showShort(BaseDecorationActivity2.this, "图片上传阿里云成功...");
                            submit(param);
                        } else {
                            double count = uploadedPhotos.size();
                            double total = param.getQmCheckPhotoList().size();
                            double progressMp = count / total;
                            String progressStr = String.format("%.2f", progressMp);
                            double progress = Double.valueOf(progressStr);
                        }

                        break;
                }
            }
        };

    }

    /**
     * Adds the network type, app version and SIM number to the param, shows a progress dialog,
     * marks every photo synced in memory, attaches the upload version id, and posts the batch. The
     * response becomes a MSG_SHOW_DIALOG or MSG_TOAST message, and uploadCallback receives the
     * outcome.
     */
    protected void submit(WeekUploadParam uploadParam) {
        uploadParam.setNetworkType(NetworkUtils.getNetType(this));
        uploadParam.setAppVersionNo(mobileConfig.getAppVersionName());
        uploadParam.setSimNo(getSimNo());
        final Dialog dialog = new Dialog(mContext, R.style.dialog_default);
        View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        dialog.setContentView(view);
        TextView msgTextView = (TextView) view.findViewById(R.id.progressMsg);
        msgTextView.setText("检查数据上传中...");
        // The dialog cannot be cancelled while the request runs; both response paths dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        if (uploadParam.getQmCheckPhotoList() != null) {
            for (QmCheckPhoto photo : uploadParam.getQmCheckPhotoList()) {
                photo.setAlreadySyncFlag("1");
            }
        }
        QualityManageDataVersionMgr qualityManageDataVersionMgr = new QualityManageDataVersionMgr(mContext);
        // These are the same project code, "3", qmZfl and ext1 that saveUploadedData later passes
        // to refreshByProjectTypeZfl, so both calls address the same version entry.
        String verId = qualityManageDataVersionMgr.queryUploadVersionDetail(uploadParam.getProjectCode(),
                "3", uploadParam.getQmZfl(), uploadParam.getExt1());
        uploadParam.setUploadVerId(verId);
        final WeekUploadParam param = uploadParam;
        AcceptanceApi.postWeekUpload(UserSession.getUserId(this), uploadParam, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                String message = "";
                try {
                    JSONObject resultObj = new JSONObject(response);
                    String errorMsg = "";
                    // Success needs success true and data.retVal equal to SWITCH_INDEX; local
                    // records are then marked uploaded and finishListener runs before the result
                    // text is built. Any other retVal shows failMessage, and success false leaves
                    // the message empty.
                    if (resultObj.getBoolean("success")) {
                        JSONObject dataObj = resultObj.getJSONObject("data");
                        int retVal = dataObj.getInt("retVal");
                        if (AppConstants.SwitchMode.SWITCH_INDEX == retVal) {
                            message = AppConstants.SwitchMode.SWITCH_START;
                            saveUploadedData(param);
                            if (finishListener != null) {
                                finishListener.onFinish();
                            }
                        } else {
                            errorMsg = resultObj.getString("failMessage");
                            message = errorMsg;
                        }
                    } else {
                        if (uploadCallback != null)
                            uploadCallback.onResult(false);
                    }
                } catch (JSONException e) {
                    // A malformed response or a missing key lands here and shows the
                    // upload-failure text followed by the parser's message.
                    message = getString(R.string.upload_failure) + " " + e.getMessage();
                }
                // SWITCH_START marks success, and its text is rewritten to the number of submitted
                // details, so 12 details show [12]. SWITCH_END becomes the generic failure text,
                // and any other message, such as a server failMessage, is shown as it is.
                if (message.equals(AppConstants.SwitchMode.SWITCH_START)) {
                    message = getString(R.string.upload_success) + "\n已成功提交[" + param.getQmCheckDetailList().size() + "]条记录";
                    if (uploadCallback != null)
                        uploadCallback.onResult(true);
                } else if (message.equals(AppConstants.SwitchMode.SWITCH_START) || message.equals(AppConstants.SwitchMode.SWITCH_END)) {
                    message = getString(R.string.upload_failure);
                    if (uploadCallback != null)
                        uploadCallback.onResult(false);
                } else {
                    if (uploadCallback != null)
                        uploadCallback.onResult(false);
                }
                dialog.dismiss();
                // The result text goes through the handler rather than straight to a dialog.
                Message msg = new Message();
                msg.what = BaseDecorationActivity2.this.MSG_SHOW_DIALOG;
                msg.obj = message;
                BaseDecorationActivity2.this.handler.sendMessage(msg);

            }

            @Override
            public void onError(String code, int flag, String errorMsg) {
                Log.e("info", "上传失败" + code);
                dialog.dismiss();
                Message msg = new Message();
                msg.what = BaseDecorationActivity2.this.MSG_TOAST;
                msg.obj = code;
                BaseDecorationActivity2.this.handler.sendMessage(msg);
                if (uploadCallback != null)
                    uploadCallback.onResult(false);

            }
        });
    }

    /**
     * Marks submitted records as uploaded. With photoFlag "3" the manager's mark and update calls
     * do it; otherwise every detail and header gets ext1 = "1" and is batch-written. The stored
     * version entry is then refreshed. A null param does nothing, and photoFlag is dereferenced,
     * so it must be set.
     */
    protected void saveUploadedData(WeekUploadParam responseParam) {
        QmCheckDataMgr mgr = QmCheckDataMgr.getInstance(this.mContext);
        if (responseParam != null) {
            if (responseParam.getPhotoFlag().equals("3")) {
                mgr.markDetailsExt1(responseParam.getQmCheckDetailList());
                mgr.updateHeaderExt1(responseParam.getQmCheckHeaderList());
            } else {
                int detailSize = ListUtil.size(responseParam.getQmCheckDetailList());
                if (detailSize > 0) {
                    for (int i = 0; i < responseParam.getQmCheckDetailList().size(); i++) {

                        QmCheckDetail detail = responseParam.getQmCheckDetailList().get(i);
                        detail.setExt1("1");
                        responseParam.getQmCheckDetailList().set(i, detail);
                    }
                    QmCheckDataMgr.batchUpdate(mgr.detailDao, responseParam.getQmCheckDetailList());
                }
                if (ListUtil.size(responseParam.getQmCheckHeaderList()) > 0) {
                    for (int i = 0; i < responseParam.getQmCheckHeaderList().size(); i++) {
                        QmCheckHeader header = responseParam.getQmCheckHeaderList().get(i);
                        header.setExt1("1");
                        responseParam.getQmCheckHeaderList().set(i, header);
                    }
                    QmCheckDataMgr.batchUpdate(mgr.headerDao, responseParam.getQmCheckHeaderList());
                }
            }
            QualityManageDataVersionMgr qualityManageDataVersionMgr = new QualityManageDataVersionMgr(getApplicationContext());
            qualityManageDataVersionMgr.refreshByProjectTypeZfl(responseParam.getProjectCode(), "3",
                    responseParam.getQmZfl(), responseParam.getExt1());
        }
    }


    /**
     * Hook for subclasses; it is empty here.
     */
    public void refresh() {

    }

    /**
     * Prefers the phone number and falls back to the SIM serial number when the number is empty.
     */
    public String getSimNo() {
        if (TextUtils.isEmpty(mobileConfig.getPhoneNumber()))
            return mobileConfig.getSimSerialNumber();
        return mobileConfig.getPhoneNumber();
    }

    /**
     * 从“bucket,objectName;...”格式的字符串解析图片，返回尚未加载的图片
     */
    private Map<String, QmCheckPhoto> parsePhotos(QmCheckPhotoMgr photoMgr, QmReViewDetail detail, String photoDesc, int photoType) {
        Map<String, QmCheckPhoto> map = new HashMap<>();
        if (StringUtils.isBlank(photoDesc)) return map;
        String[] photoArray = photoDesc.split(";");
        // descIndex counts every segment, including blank or skipped ones, so it always equals the
        // segment's position in the string.
        int descIndex = 0;
        for (String desc : photoArray) {
            descIndex++;
            try {
                if (StringUtils.isBlank(desc)) {
                    continue;
                }
                String[] items = desc.split(",");
                // Only a segment with exactly a bucket and an object name is used. For example,
                // "b,dir/a.jpg" yields bucket b and object dir/a.jpg, while "b,c,d" is skipped.
                if (items.length != 2) continue;
                if (StringUtils.isBlank(items[0]) && StringUtils.isBlank(items[1])) {
                    continue;
                }
                // An existing record with the same object name is reused, with only its type and
                // checked flag updated. Otherwise a new record is built for the review detail,
                // with a local path under ROOT_DIR and the key's file name as its image name.
                QmCheckPhoto photo = photoMgr.dao.findByKeyValues("zobject_name", items[1].trim());
                if (photo == null) {
                    photo = new QmCheckPhoto();
                    photo.setRel_detailid(detail.getSourceId());
                    photo.setProjectCode(detail.getZprojNo());
                    photo.setZdisplay("0");

                    photo.setZbucket(items[0]);
                    photo.setZobject_name(items[1]);

                    photo.setPhototype(photoType + "");
                    photo.setIsChecked("1");
                    photo.setImgname(detail.getCheckitem() + descIndex);
                    photo.setJavaid(StringUtils.generateId());
                    // Double slashes are collapsed, for example when the object key itself starts
                    // with a slash.
                    String temp = (AppConstants.StoragePaths.ROOT_DIR + File.separator + items[1]).replace("//", "/");
                    photo.setImgpath(temp);
                    int start = items[1].lastIndexOf("/");
                    photo.setImgname(items[1].substring(start + 1, items[1].length()));
                } else {
                    photo.setPhototype(photoType + "");
                    photo.setIsChecked("1");
                }

                // Only photos whose isLoad is false are returned, keyed by object name.
                if (!photo.isLoad()) {
                    map.put(items[1], photo);
                }

                // The record is then removed through the manager, whether or not it was returned.
                photoMgr.deletePhoto(photo);
            } catch (Exception e) {
                // A failing segment is logged, and the remaining segments are still parsed.
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Called after the server accepts a submission and the local records have been marked.
     */
    FinishListener finishListener;

    interface FinishListener {
        void onFinish();
    }

    public void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    public void setHeaderListener(OnHeadersLoadedListener listener) {
        this.headerListener = listener;
    }

    protected OnHeadersLoadedListener headerListener;


    /**
     * Passes the fragment to the drawer controller, which shows it in the left drawer.
     */
    public void showLeftFragment(BaseLeftFragment fragment) {
        drawerHelper.setFragment(fragment);
    }

}
