/*
 * Runs the side-supervision screen: two fragment tabs, supervision records and the problem list,
 * filled from local storage that can first be refreshed from the server. onCreate reads the
 * CheckEntryInfo from the intent, builds the tabs, and then either syncs or reloads the tabs at
 * once. A sync parses and stores the response inside an AsyncCallback and passes the photos that
 * are missing on the device to photoListCallback. That callback may download them one at a time
 * through downloadPhotos before refreshTabs reloads both fragments. Back, the header back button
 * and the home key all save both fragments through finishWithCallback first.
 */
package com.alrebex.roomacceptance.ui.asidesupervision;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.fragment.tab.FragmentTab;
import com.alrebex.roomacceptance.fragment.tab.TabManager;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CategroyInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckItemInfoMgr;
import com.alrebex.roomacceptance.mgr.InspectionDetailMgr;
import com.alrebex.roomacceptance.mgr.InspectionInfoMgr;
import com.alrebex.roomacceptance.mgr.QuestionRecordMgr;
import com.alrebex.roomacceptance.mgr.QuestionTypeMgr;
import com.alrebex.roomacceptance.mgr.SSAttachmentMgr;
import com.alrebex.roomacceptance.mgr.SSFloorMgr;
import com.alrebex.roomacceptance.mgr.SSPartMgr;
import com.alrebex.roomacceptance.mgr.SideSupervisionPhotoInfoMgr;
import com.alrebex.roomacceptance.mgr.SupervisionInfoMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.SSAttachmentInfo;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.asidesupervision.AttachmentInfo;
import com.alrebex.roomacceptance.model.asidesupervision.InspectionLot;
import com.alrebex.roomacceptance.model.asidesupervision.QuestionRecordParams;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CusProgressDialog;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 旁站监理模块
 */
public class SideSupervisorActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Intent extra key for the CheckEntryInfo; the same key is reused in the Bundle given to both
     * tab fragments.
     */
    public static final String EXTRA_CHECK_ENTRY_INFO = "checkEntryInfo";
    public static final String EXTRA_INSPECTION_LOT = "inspectionLot";
    /**
     * Request code that onActivityResult checks before it refreshes the supervision tab and
     * forwards a returned inspection lot.
     */
    public static final int REQUEST_CODE_INSPECTION_LOT = 100;
    /**
     * Tab tags are used both to register the tabs in initViews and to look up their fragments
     * through tabManager.getFragment, so the two uses must stay identical.
     */
    public static final String SIDE_SUPERVISOR_TAG = "sidesupervisor";
    public static final String PROBLEM_LIST_TAG = "problemlist";
    private CommonHeaderView2 headerView;
    private RadioGroup tabGroup;
    private TabManager tabManager = null;
    /**
     * Tag of the tab most recently chosen through switchTab.
     */
    private String currentTabTag = "";
    private CheckEntryInfo checkEntryInfo;
    private RadioButton sideSupervisorTab;
    private RadioButton problemListTab;
    /**
     * Created only on the two sync branches of onCreate, so it can still be null when
     * syncBasicInfo or photoListCallback runs; that is why every dismiss is null-checked.
     */
    private CusProgressDialog syncProgressDialog;
    /**
     * Created lazily the first time the user agrees to download photos, and reused by every step
     * of downloadPhotos.
     */
    private CusProgressDialog imageProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_supervisor);

        // 先把下载的数据解析并且入库，完成之后去刷新view的数据
        readIntentData();

        initViews();
        bindListeners();

        // A sync runs when EnvUtils asks for one, and also when it does not but no check items are
        // stored locally; cached data is shown without a network call only when no sync is
        // required and check items already exist.
        if (EnvUtils.needsSync(mContext)) {
            syncProgressDialog = new CusProgressDialog(mContext);
            syncProgressDialog.setMessage("同步数据...");
            syncBasicInfo();
        } else if (CheckItemInfoMgr.getInstance().hasItems()) {
            refreshTabs();
        } else {
            syncProgressDialog = new CusProgressDialog(mContext);
            syncProgressDialog.setMessage("同步数据...");
            syncBasicInfo();
        }
    }

    /**
     * The local path is ROOT_DIR plus the OSS object name; for example, an object name "q1/p.jpg"
     * maps to ROOT_DIR/q1/p.jpg. parseSyncData uses the same path to detect photos already on
     * disk, so the two uses must agree.
     */
    private String getPhotoLocalPath(SideSupervisionPhotoInfo info) {
        return C.StoragePaths.ROOT_DIR + File.separator + info.getZobject_name();
    }


    /**
     * Downloads photos one after another by recursion on index, from 0 up to photos.size(). A
     * failed download still advances to the next index, so one bad photo does not stop the rest;
     * only successful ones get their local path updated. With 3 photos it reports steps for index
     * 0, 1 and 2, then at index 3 it dismisses the dialog, stores all 3 records (failed ones
     * included), shows a toast and refreshes the tabs.
     */
    private void downloadPhotos(final List<SideSupervisionPhotoInfo> photos, final int index) {
        if (photos.size() == index) {
            imageProgressDialog.dismissDialog();
            Context context = getApplicationContext();
            SideSupervisionPhotoInfoMgr mgr = new SideSupervisionPhotoInfoMgr(context);
            // 将同步下来的图片入库
            mgr.saveAll(photos);
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, getString(R.string.image_syn_success));
            refreshTabs();
        } else {
            // The message is formatted with the zero-based index and the total count, for example
            // 0 and 3 for the first of three photos.
            final String info = String.format(getString(R.string.image_syn_tip), index, photos.size());
            // 设置正在下载第几张图
            imageProgressDialog.setMessage(info);
            // 写log保留痕迹
            Logger.infoLongWithTag("下载图片", "" + info);

            SideSupervisionPhotoInfo photo = photos.get(index);
            final String photoPath = getPhotoLocalPath(photo);

            OSSAppUtil.downloadObjectAsync(activity, photo.getBucketName(),
                    photo.getZobject_name(), photoPath, new OSSAppUtil.TransferCallback() {
                        @Override
                        public void onSuccess4(String bucketName) {
                            // The path is set on the shared list element, so the saveAll at the
                            // end of the recursion stores it.
                            photos.get(index).setLocalPath(photoPath);
                            // 在主线程运行下载下一张图片的逻辑
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadPhotos(photos, index + 1);
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            // 在主线程运行下载下一张图片的逻辑
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadPhotos(photos, index + 1);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * @Description: 有网络时请求同步基础数据，否则直接刷新界面
     */
    public void syncBasicInfo() {
        // When offline, the dialog is closed and the tabs are reloaded from whatever is already
        // stored locally. When online, begin records the start time so the request duration can be
        // logged once the response arrives.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            final long begin = System.currentTimeMillis();
            // Requires checkEntryInfo from the intent to be non-null, because its project code is
            // read here.
            AcceptanceApi.requestSyncData(
                    checkEntryInfo.getProjectCode(),
                    "",
                    new StringCallBack.ResponseListener() {
                        @Override
                        public void onSuccess(final String response, Object tag) {
                            // The response is parsed and stored in compute(), and the returned
                            // list of photos to download is delivered to
                            // photoListCallback.onComplete.
                            new AsyncCallback(photoListCallback) {
                                @Override
                                public Object compute() {
                                    return parseInBackground();
                                }

                                public List<SideSupervisionPhotoInfo> parseInBackground() {
                                    long begin2 = System.currentTimeMillis();
                                    Logger.infoLongWithTag(TAG, "旁站监理接口(s3/sync/syncBasicInfo.do)耗时" + (begin2 - begin) + "毫秒");
                                    return parseSyncData(response);
                                }
                            };
                        }

                        @Override
                        public void onError(String errorCode, int statusCode, String response) {
                            // On a request error the error code is shown as a toast, and the tabs
                            // are still reloaded from local data so the screen is not left empty.
                            if (syncProgressDialog != null) syncProgressDialog.dismissDialog();
                            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, errorCode);
                            refreshTabs();
                        }
                    });
        } else {
            if (syncProgressDialog != null) syncProgressDialog.dismissDialog();
            refreshTabs();
        }
    }

    /**
     * Receives the photos that parseSyncData found missing on the device. If the activity is still
     * alive and the list is not empty, it asks whether to download them: yes starts downloadPhotos
     * at index 0, while no or cancelling the dialog reloads the tabs at once. Each path ends in
     * exactly one refreshTabs call. If the activity is finishing, it only logs a warning.
     */
    private CompletionCallback<List<SideSupervisionPhotoInfo>> photoListCallback
            = new CompletionCallback<List<SideSupervisionPhotoInfo>>() {
        @Override
        public void onComplete(final List<SideSupervisionPhotoInfo> photos) {
            if (syncProgressDialog != null) {
                syncProgressDialog.dismissDialog();
            }
            if (activity != null && !activity.isFinishing()) {
                if (photos.size() > 0) {
                    String title = getString(R.string.asking_download_image_tip);
                    String content = getString(R.string.asking_download_image);
                    CustomDialogHelper.showRichMessageDialog((Context) activity, title, (Object) content
                            , getString(R.string.yes)
                            , getString(R.string.no)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (imageProgressDialog == null) {
                                        imageProgressDialog = new CusProgressDialog(mContext);
                                    }
                                    downloadPhotos(photos, 0);
                                }
                            }
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    refreshTabs();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            refreshTabs();
                        }
                    });
                } else {
                    // 刷新界面
                    refreshTabs();
                }
            } else {
                Logger.warn("---------------------------activity 已经回收");
            }
        }
    };

    /**
     * Saves both tabs in order before calling callback. The supervision fragment saves
     * asynchronously, and the problem-list records are saved only inside its completion callback,
     * after that save finishes. With a null callback, the activity finishes itself only when
     * neither fragment exists. Otherwise the data is saved and the activity stays open, which is
     * how the create button and the home key use it.
     */
    private void finishWithCallback(final Callback2 callback) {
        final SideSupervisorFragment sideSupervisorFragment = (SideSupervisorFragment) tabManager.getFragment(SIDE_SUPERVISOR_TAG);
        final ProblemListFragment problemListFragment = (ProblemListFragment) tabManager.getFragment(PROBLEM_LIST_TAG);
        if (sideSupervisorFragment != null) {
            sideSupervisorFragment.save(false, new Callback2() {
                @Override
                public void onUpdate() {
                    if (problemListFragment != null) {
                        problemListFragment.saveRecords(false);
                    }
                    if (callback != null) {
                        callback.onUpdate();
                    }
                }
            });
        } else if (problemListFragment != null) {
            problemListFragment.saveRecords(false);
            if (callback != null) {
                callback.onUpdate();
            }
        } else {
            if (callback != null) {
                callback.onUpdate();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing is deferred into the callback so the activity closes only after the fragment
        // saves report completion.
        finishWithCallback(new Callback2() {
            @Override
            public void onUpdate() {
                SideSupervisorActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the home-key receiver is active
        // only while the screen is in the foreground, and each register is matched by exactly one
        // unregister.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }

    @Override
    protected void onPause() {
        unregisterReceiver(homeKeyReceiver);
        super.onPause();
    }

    /**
     * @Description: 刷新面板
     * @Params:
     * @Return:
     */
    private void refreshTabs() {
        // Both fragments are null-checked, because TabManager may not have created a fragment yet
        // for a tab that was never selected.
        final SideSupervisorFragment sideSupervisorFragment = (SideSupervisorFragment) tabManager.getFragment(SIDE_SUPERVISOR_TAG);
        ProblemListFragment problemListFragment = (ProblemListFragment) tabManager.getFragment(PROBLEM_LIST_TAG);

        if (sideSupervisorFragment != null) {
            // 延迟50毫秒在主线程刷新
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The supervision fragment reloads 50 ms later on the main looper, while the problem
            // list below reloads right away.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sideSupervisorFragment.loadData();
                    sideSupervisorFragment.loadInspectionLots();
                }
            }, 50);
        }

        if (problemListFragment != null) {
            problemListFragment.loadLots();
            problemListFragment.loadQuestionTypes();
        }
    }

    /**
     * @Description: 解析基础数据  入库 以备备用，先同步到本地数据库
     * @Params:
     * @Return: 本地缺失、需要下载的图片
     */
    private List<SideSupervisionPhotoInfo> parseSyncData(String str) {
        long begin = System.currentTimeMillis();
        List<SideSupervisionPhotoInfo> photos = new ArrayList<>();
        if (TextUtils.isEmpty(str)) return photos;
        Context context = getApplicationContext();
        SupervisionInfoMgr supervisionManager = new SupervisionInfoMgr(context);
        CategroyInfoMgr categroyInfoManager = new CategroyInfoMgr(context);
        CheckItemInfoMgr checkItemManager = new CheckItemInfoMgr(context);
        QuestionTypeMgr questionTypeMgr = new QuestionTypeMgr(context);
        InspectionInfoMgr inspectionInfoMgr = new InspectionInfoMgr(context);
        InspectionDetailMgr inspectionDetailMgr = new InspectionDetailMgr(context);
        QuestionRecordMgr questionRecordMgr = new QuestionRecordMgr(context);
        SideSupervisionPhotoInfoMgr photoInfoMgr = new SideSupervisionPhotoInfoMgr(context);
        try {
            JSONObject jsonObject = new JSONObject(str);
            jsonObject = jsonObject.getJSONObject("data");
            // 1. 树状基础数据（分类表，工点表，部位表，楼栋表）
            categroyInfoManager.saveFromJson(jsonObject);
            checkItemManager.saveFromJson(jsonObject);
            supervisionManager.saveFromJson(jsonObject);
            questionTypeMgr.saveFromJson(jsonObject);
            SSPartMgr.getInstance().saveFromJson(jsonObject);
            // 清空旁站记录表-楼栋
            SSFloorMgr.getInstance().deleteAll();
            SSFloorMgr.getInstance().saveFromJson(jsonObject);
            // 2. 查询也基础数据（分类表，工点表，部位表，楼栋表）
            supervisionManager.loadAll();
            categroyInfoManager.loadAll();
            checkItemManager.loadAll();
            questionTypeMgr.loadAll();
            SSPartMgr.getInstance().loadAll();
            // 3. 解析检查记录详情
            List<InspectionDetailInfo> inspectionDetails = inspectionDetailMgr.parseFromJson(jsonObject);
            // 获取旁站检查记录详情对应的附件表集合
            List<SSAttachmentInfo> ssAttachmentInfos = new ArrayList<>();
            if (!inspectionDetails.isEmpty()) {
                for (InspectionDetailInfo inspectionDetail : inspectionDetails) {
                    ssAttachmentInfos.addAll(inspectionDetail.getAttachmentInfoList());
                }
            }
            // 4. 获取问题详情的附件信息
            String mediaListStr = jsonObject.getString("attachment");
            List<SideSupervisionPhotoInfo> tempPhotos = new ArrayList<>();
            if (!TextUtils.isEmpty(mediaListStr)) {
                List<AttachmentInfo> medias = JSON.parseArray(mediaListStr, AttachmentInfo.class);
                // The set removes duplicate question ids, so each question's old photo rows are
                // deleted once; for example, three attachments for two questions cause two
                // deletes. The deletes run before tempPhotos is saved at the end, so the new rows
                // replace the old ones.
                HashSet<String> questionIds = new HashSet<>(medias.size());
                for (int i = 0; i < medias.size(); i++) {
                    AttachmentInfo attachmentInfo = medias.get(i);
                    questionIds.add(attachmentInfo.getBussinessId());

                    SideSupervisionPhotoInfo photoInfo = new SideSupervisionPhotoInfo();
                    photoInfo.setPhotoId(attachmentInfo.getId());
                    photoInfo.setStatus("1");
                    photoInfo.setCreateDate(attachmentInfo.getCreateDate());
                    photoInfo.setCreateUser(attachmentInfo.getCreateUser());
                    photoInfo.setQuestionId(attachmentInfo.getBussinessId());

                    String typeStr = attachmentInfo.getBussiness();
                    int type;
                    // Maps the business string to a flag: "supervision0" gives 0, "supervision1"
                    // gives 1, a numeric string gives its value ("2" gives 2), and anything else
                    // gives 0, including null, because Integer.valueOf(null) throws
                    // NumberFormatException ("abc" gives 0).
                    if ("supervision0".equals(typeStr)) {
                        type = 0;
                    } else if ("supervision1".equals(typeStr)) {
                        type = 1;
                    } else {
                        try {
                            type = Integer.valueOf(typeStr);
                        } catch (NumberFormatException e) {
                            type = 0;
                        }
                    }

                    photoInfo.setFlag(type);
                    photoInfo.setFlag(photoInfo.getFlag());
                    photoInfo.setZbucket(attachmentInfo.getBucketName());
                    photoInfo.setPhotoName(attachmentInfo.getFileName());
                    // Starts from the server's save path. The check below keeps it only if that
                    // file exists on this device.
                    photoInfo.setLocalPath(attachmentInfo.getSavePath());
                    photoInfo.setZobject_name(attachmentInfo.getOssKey());
                    tempPhotos.add(photoInfo);
                    // Lookup order: the server path first, then the path derived from the object
                    // name. Only when neither file exists, and both object name and bucket are
                    // set, is the photo queued for download. Every photo goes into tempPhotos
                    // either way, and the queued objects are the same instances, so path changes
                    // made later in downloadPhotos apply to them.
                    File file = TextUtils.isEmpty(photoInfo.getLocalPath()) ? null : new File(photoInfo.getLocalPath());
                    if (file == null || !file.exists()) {
                        // 先查看原来的本地目录下是否有图片，有的话就直接取用
                        String tempPath = getPhotoLocalPath(photoInfo);
                        file = new File(tempPath);
                        if (file.exists()) {
                            photoInfo.setLocalPath(tempPath);
                        } else {
                            if ((!TextUtils.isEmpty(photoInfo.getZobject_name())) && !TextUtils.isEmpty(photoInfo.getZbucket())) {
                                photos.add(photoInfo);
                            }
                        }
                    }
                }
                for (String questionId : questionIds) {
                    photoInfoMgr.deleteByQuestionId(questionId);
                }
            }
            // 5. 解析问题记录
            String questionStr = jsonObject.getString("question");
            List<QuestionRecordParams> questionRecordParamses;
            List<QuestionRecord> questionRecords = new ArrayList<>();
            if (!TextUtils.isEmpty(questionStr)) {
                questionRecordParamses = JSON.parseArray(questionStr, QuestionRecordParams.class);
                for (int i = 0; i < questionRecordParamses.size(); i++) {
                    questionRecords.add(questionRecordParamses.get(i).toQuestionRecord());
                }
            }
            // 检查记录汇总信息也入库
            inspectionInfoMgr.deleteAll();
            inspectionInfoMgr.saveFromJson(jsonObject);
            // 检查记录汇总详情也入库
            inspectionDetailMgr.saveAll(inspectionDetails);
            // 检查记录详情的附件信息保存
            SSAttachmentMgr.getInstance().saveAll(ssAttachmentInfos);
            // 问题记录
            questionRecordMgr.saveAll(questionRecords);
            // 问题详情的图片信息
            photoInfoMgr.saveAll(tempPhotos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        Logger.infoLongWithTag(TAG, "旁站监理接口解析耗时" + (end - begin) + "毫秒");
        return photos;
    }

    /**************************************UI ****************************************************************/


    /**
     * @Description: 给view设置监听器
     * @Params: 
     * @Return:
     */
    private void bindListeners() {
        // The header create button acts on the current tab: on the problem list it toggles the
        // fragment's drawer, and on the supervision tab it calls checkInspectionExists. Either way
        // it then saves both tabs through finishWithCallback(null), which does not close the
        // screen while the fragments exist.
        tabGroup.setOnCheckedChangeListener(this);
        headerView.setOnBackListener(new CommonHeaderView2.BackClickListener() {
            @Override
            public void onBack() {
                SideSupervisorActivity.this.onBackPressed();
            }
        });
        headerView.setRightButton("创建", new CommonHeaderView2.RightClickListener() {
            @Override
            public void onClick2(View btn) {
                switch (tabGroup.getCheckedRadioButtonId()) {
                    case R.id.tab_problem_list:
                        // No null check here, so the problem-list fragment must already exist
                        // whenever its tab is checked.
                        final ProblemListFragment currentProblemListFragment = (ProblemListFragment) tabManager.getFragment(PROBLEM_LIST_TAG);
                        currentProblemListFragment.toggleDrawer();
                        finishWithCallback(null);
                        break;
                    case R.id.tab_side_supervisor:
                        SideSupervisorFragment currentSideSupervisorFragment
                                = (SideSupervisorFragment) tabManager.getFragment(SIDE_SUPERVISOR_TAG);
                        currentSideSupervisorFragment.checkInspectionExists();
                        finishWithCallback(null);
                        break;
                }
            }
        });
        // This runs after initViews, so it hides the button even when initViews had opened the
        // problem list and shown it. The button becomes visible again the next time switchTab
        // selects the problem list.
        headerView.setRightButtonVisible(false);
    }

    /**
     * @Description: 读取传递的参数
     * @Params:
     * @Return:
     */
    private void readIntentData() {
        Intent intent = getIntent();
        // The value is stored before initViews, which passes it to both fragments, and before
        // syncBasicInfo, which reads its project code.
        checkEntryInfo = (CheckEntryInfo) intent.getSerializableExtra(EXTRA_CHECK_ENTRY_INFO);
    }

    /**
     * @Description: 初始化views
     * @Params:
     * @Return:
     */
    private void initViews() {
        headerView = (CommonHeaderView2) findView(R.id.v_header_view);
        headerView.setTitle("");
        tabGroup = (RadioGroup) findViewById(R.id.radio_group);
        sideSupervisorTab = (RadioButton) findViewById(R.id.tab_side_supervisor);
        problemListTab = (RadioButton) findViewById(R.id.tab_problem_list);

        // Both tabs get the same Bundle holding checkEntryInfo.
        tabManager = new TabManager(getSupportFragmentManager(), true);

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CHECK_ENTRY_INFO, checkEntryInfo);
        tabManager.addTab(new FragmentTab(mContext, SIDE_SUPERVISOR_TAG, SideSupervisorFragment.class, bundle));
        tabManager.addTab(new FragmentTab(mContext, PROBLEM_LIST_TAG, ProblemListFragment.class, bundle));
        String jumpTab = getIntent().getStringExtra("tab");
        // Only a "tab" extra equal to "02" opens the problem list; a missing or any other value
        // opens the supervision tab.
        if (!TextUtils.isEmpty(jumpTab) && jumpTab.equals("02")) {
            switchTab(R.id.tab_problem_list);
        } else {
            // 默认选中旁站监理tab
            switchTab(R.id.tab_side_supervisor);
        }
    }

    /**
     * @Description: 切换tab
     * @Params: 
     * @Return:
     */
    private void switchTab(int checkId) {
        // setChecked does not re-enter through onCheckedChanged here: during initViews the
        // listener is not bound yet, and when this is called from the listener the button is
        // already checked.
        switch (checkId) {
            case R.id.tab_problem_list:
                problemListTab.setChecked(true);
                tabManager.selectTab(PROBLEM_LIST_TAG);
                headerView.setRightButtonText("筛选");
                headerView.setRightButtonVisible(true);
                currentTabTag = PROBLEM_LIST_TAG;
                setRightButtonVisible(true);
                break;
            case R.id.tab_side_supervisor:
                sideSupervisorTab.setChecked(true);
                tabManager.selectTab(SIDE_SUPERVISOR_TAG);
                // The supervision case changes only the button text and leaves its visibility as
                // the previous tab left it. Its fragment's submit state is refreshed only if that
                // fragment already exists.
                headerView.setRightButtonText("创建");
                currentTabTag = SIDE_SUPERVISOR_TAG;
                SideSupervisorFragment sideSupervisorFragment
                        = (SideSupervisorFragment) tabManager.getFragment(currentTabTag);
                if (sideSupervisorFragment != null) {
                    sideSupervisorFragment.refreshSubmitState();
                }
                break;
        }
    }

    /**
     * @Description: 设置标题栏右侧按钮是否可见
     * @Params: 
     * @Return:
     */
    public void setRightButtonVisible(boolean visible) {
        headerView.setRightButtonVisible(visible);
    }

    /**
     * @Description: 监听RadioButton的选中
     * @Params:
     * @Return:
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        switchTab(checkId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the inspection-lot request is handled. The supervision fragment is
        // refreshed without a null check, so it must exist by then; a returned lot, if present, is
        // then added to the problem list.
        if (requestCode == REQUEST_CODE_INSPECTION_LOT && resultCode == Activity.RESULT_OK) {
            SideSupervisorFragment fragment = (SideSupervisorFragment) tabManager.getFragment(SIDE_SUPERVISOR_TAG);
            fragment.refresh();

            if (data != null && data.hasExtra(EXTRA_INSPECTION_LOT)) {
                InspectionLot inspectionLot = (InspectionLot) data.getSerializableExtra(EXTRA_INSPECTION_LOT);
                pushInspectionLot(inspectionLot);
            }
        }
    }

    /**
     * @Description: 向问题列表添加旁站记录
     * @Params:
     * @Return:
     */
    public void pushInspectionLot(InspectionLot lot) {
        // If the problem-list fragment has not been created, the lot is dropped and not queued.
        ProblemListFragment fragment = (ProblemListFragment) tabManager.getFragment(PROBLEM_LIST_TAG);
        if (fragment != null) {
            fragment.addLot(lot);
        }
    }

    /**
     * @Description: 往问题列表添加多个旁站记录
     * @Params:
     * @Return:
     */
    public void pushInspectionLots(List<InspectionLot> lots) {
        // Same as pushInspectionLot, but for several lots, which mergeLots combines into the
        // fragment's list; the lots are dropped if the fragment does not exist.
        ProblemListFragment fragment = (ProblemListFragment) tabManager.getFragment(PROBLEM_LIST_TAG);
        if (fragment != null) {
            fragment.mergeLots(lots);
        }
    }

    /******************监听home键*****************/
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (SYSTEM_HOME_KEY.equals(reason)) {
                    //点击了home键，需要处理的事务
                    SideSupervisorActivity.this.finishWithCallback(null);
                }
            }
        }
    };

}
