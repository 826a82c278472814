/*
 * Shows a room's images with check-detail markers, sorts the details into status tabs, and turns
 * swipes and taps on the image into image changes or new screens. onCreate reads the intent
 * extras, binds the views, then calls submitOrComplete and then onReset. submitOrComplete loads
 * the images and picks the first tab from the "type" extra. It then loads the details, or uses the
 * single detail that was passed in. onReset installs the touch handling. checkDetails2 holds every
 * loaded detail, and shownDetails is the subset for the tab picked by tabIndex. When a check
 * header is passed in, the screen opens the problem-part editor at once and finishes with the
 * editor's result.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonOptionInfoMgr;
import com.alrebex.roomacceptance.mgr.QmMYImageMgr;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.model.QmCommonOptionInfo;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.HdYsClickView;
import com.alrebex.roomacceptance.wiget.RoomImageView;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for all six tab views. onClick works out which tab was pressed and
 * refilters the details.
 */
public class FloorActivity extends BaseDecorationActivity implements View.OnClickListener {
    private TextView detailView;
    private RoomImageView roomImageView;
    private HdYsClickView allTab;
    private HdYsClickView dfcTab;
    private HdYsClickView dzgTab;
    private HdYsClickView ytgTab;
    private HdYsClickView dtjTab;
    private HdYsClickView clickedTab;
    private List<QmMYImage> imageList;
    /**
     * Index into imageList of the image on screen. It becomes -1 when the list is empty, so every
     * read checks the range first.
     */
    private int imageIndex;
    /**
     * Set on ACTION_DOWN and read on ACTION_UP to measure a swipe and to find where a tap started.
     */
    private PointF touchDownPoint;
    private HdYsClickView dqdTab;

    /**
     * Builds an intent for a single known detail. It puts no "type" extra, so entryType falls back
     * to -1 and the "all" tab is selected.
     */
    public static Intent newIntentWithDetail(Context context, CheckEntryInfo checkEntryInfo, QmCheckDetail checkDetail, QmCheckProjectInfo projectInfo) {
        Intent intent = new Intent(context, FloorActivity.class);
        intent.putExtra("checkentryinfo", checkEntryInfo);
        intent.putExtra("QmCheckDetail", checkDetail);
        intent.putExtra("checkheader", projectInfo);
        return intent;
    }

    /**
     * Same as newIntent, plus a default value that openProblemEditor passes on in place of the
     * config's own default.
     */
    public static Intent newIntentWithDefault(Context context, CheckEntryInfo checkEntryInfo, QmCheckProjectInfo projectInfo, String defaultValue) {
        Intent intent = newIntentWithType(context, checkEntryInfo, projectInfo, -1);
        intent.putExtra("defaultValue", defaultValue);
        return intent;
    }

    public static Intent newIntent(Context context, CheckEntryInfo checkEntryInfo, QmCheckProjectInfo projectInfo) {
        return newIntentWithType(context, checkEntryInfo, projectInfo, -1);
    }

    /**
     * type picks the first tab in submitOrComplete: -1 all, 0 dtj, 1 dqd, 2 dzg, 3 dfc, 4 ytg.
     */
    public static Intent newIntentWithType(Context context, CheckEntryInfo checkEntryInfo, QmCheckProjectInfo projectInfo, int type) {
        Intent intent = new Intent(context, FloorActivity.class);
        intent.putExtra("checkentryinfo", checkEntryInfo);
        intent.putExtra("checkheader", projectInfo);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Subset of checkDetails2 that matches the current tab. It is rebuilt by onHide, or holds only
     * checkDetail in single-detail mode.
     */
    private List<QmCheckDetail> shownDetails = new ArrayList<>();
    private CheckEntryInfo checkEntryInfo2;
    private QmCheckDetail checkDetail;
    /**
     * When true, showUpdateDialogForIds draws only details whose zbslc matches the image on
     * screen.
     */
    private boolean filterByImage;
    /**
     * Status filter used by onHide. 0 means all, 2 to 6 each select one set of ext1 values, and
     * any other value shows nothing.
     */
    private int tabIndex = 0;
    /**
     * Counts per tab, indexed like tabViews. Slot 0 is the total, and slots 6 and 7 are never
     * filled.
     */
    private int[] typeCounts;
    /**
     * Order fixed in bindViews: all, dtj, dqd, dzg, dfc, ytg. uploadPendingPhotos uses the same
     * order to label each tab with its count.
     */
    private HdYsClickView[] tabViews = new HdYsClickView[6];
    private HdYsClickView selectedTab;
    private QmRoom room4;
    private int entryType;
    private String defaultValue;
    /**
     * Set when the editor was opened without a tap. onActivityResult then closes this screen even
     * if the editor was cancelled.
     */
    private boolean pointDialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zflCode = "07";
        checkDetail = (QmCheckDetail) getIntent().getSerializableExtra("QmCheckDetail");
        addContentLayout(R.layout.activity_floor);
        checkEntryInfo2 = (CheckEntryInfo) getIntent().getSerializableExtra("checkentryinfo");
        checkHeader = (QmCheckProjectInfo) getIntent().getSerializableExtra("checkheader");
        // None of the factory methods above add a "room" extra, so intents built by them always
        // reach the branch that makes a room holding only the entry's ZfjNo.
        room4 = (QmRoom) getIntent().getSerializableExtra("room");
        entryType = getIntent().getIntExtra("type", -1);
        defaultValue = getIntent().getStringExtra("defaultValue");
        if (room4 == null) {
            room4 = new QmRoom();
            room4.setZfjNo(checkEntryInfo2.getZfjNo());
        }
        // bindViews must run first, because submitOrComplete writes to detailView and the tabs,
        // and onReset attaches a listener to roomImageView.
        bindViews();
        submitOrComplete();
        onReset();
    }

    private void submitOrComplete() {
        // A present check header means this screen is only used to open the problem-part editor,
        // so the ll_layout block is hidden.
        if (checkHeader != null) {
            findViewById(R.id.ll_layout).setVisibility(View.GONE);
        }
        // These collections must exist before refreshFragments, because openProblemEditor calls
        // loadConfig, which fills commonList and configCache.
        commonList = new ArrayList<>();
        historyList = new ArrayList<>();
        configCache = new HashMap<>();
        titleBar.setTitle(getString(R.string.ys_zxgzm_yj));
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setTvPendingVisibility(View.GONE);
        titleBar.getmTvPending().setText(getString(R.string.ys_dtj_add));
        detailView.setText(checkEntryInfo2.getBanDesc() + "-" + checkEntryInfo2.getUnitDesc() + "-" + checkEntryInfo2.getZfjName());
        //刷新贴图

        imageList = new ArrayList<>();
        // Images are looked up by the entry's zhxNo, and the result replaces the empty list made
        // just above.
        imageList = new QmMYImageMgr(this).findByKeyValue("zhxNo", checkEntryInfo2.getZhxNo());
        if (imageList.size() < 1) {
            ToastUtils.showShort(this, getString(R.string.hximg_no_data));
            imageIndex = 0;
        }
        // In header mode this opens the editor straight away, before any image is shown.
        refreshFragments();
        // Clamps the index to the last image. For example, with 3 images index 0 stays 0, but with
        // an empty list it becomes -1 and the range check below skips showImage.
        if (imageIndex >= imageList.size() - 1) {
            imageIndex = imageList.size() - 1;
        }

        if (imageIndex >= 0 && imageIndex < imageList.size()) {
            showImage(imageList.get(imageIndex));
        }

        // Maps the intent type to the highlighted tab and to the tabIndex filter used by onHide. A
        // type outside -1 to 4 leaves no tab selected.
        switch (entryType) {
            case -1:
                selectedTab = allTab;
                tabIndex = 0;
                break;
            case 0:
                selectedTab = dtjTab;
                tabIndex = 2;
                break;
            case 2:
                selectedTab = dzgTab;
                tabIndex = 3;
                break;
            case 3:
                selectedTab = dfcTab;
                tabIndex = 4;
                break;
            case 4:
                selectedTab = ytgTab;
                tabIndex = 5;
                break;
            case 1:
                selectedTab = dqdTab;
                tabIndex = 6;
                break;

        }
        if (selectedTab != null) {
            selectedTab.setShow(true);
        }
        // Single-detail mode shows just the passed detail. It skips the database query, and the
        // tab counts are never set.
        if (checkDetail != null) {
            shownDetails.add(checkDetail);
            checkDetails2 = new ArrayList<>(shownDetails);
            showUpdateDialogForIds(shownDetails);
        } else {
            loadCheckDetails();
        }
    }

    private void refreshFragments() {
        // Only header mode without a passed detail opens the editor here. The editor gets point
        // (0,0) because no tap took place.
        if (checkDetail == null && checkHeader != null) {
            openProblemEditor(new PointF(0, 0), null);
            pointDialogShown = true;
            return;
        }
    }

    private QmCheckProjectInfo checkHeader;
    private QmCommonConfigInfo currentConfig;
    private String classifyCode;
    private String checkProjectCode;
    private HashMap<String, QmCommonConfigInfo> configCache;
    private ArrayList<BaseCommonInfo> commonList;
    private ArrayList<BaseCommonInfo> historyList;
    private List<QmCommonOptionInfo> optionInfos;
    private List<QmCheckDetail> checkDetails2;

    public void loadCheckDetails() {
        // The query result replaces the full detail list, and onHide then filters it for the
        // current tab.
        checkDetails2 = new QmCheckDetailMgr(this).findByRoomWithReview(room4, new int[]{0, 1, 2, 6}, userId, false, false, new int[]{1, 3, 4, 5, 6, 11});
        onHide();
    }


    public void onHide() {
        shownDetails.clear();
        // Tab filters by ext1 status: 2 gives 0, 3 gives 1, 4 gives 3 or 4, 5 gives 11, and 6
        // gives 10. Index 1 has no case, so nothing is shown.
        switch (tabIndex) {
            case 0:
                shownDetails.addAll(checkDetails2);
                break;
            case 2:
                addDetailsByType(new int[]{0});
                break;
            case 3:
                addDetailsByType(new int[]{1});
                break;
            case 4:
                addDetailsByType(new int[]{3, 4});
                break;
            case 5:
                addDetailsByType(new int[]{11});
                break;
            case 6:
                addDetailsByType(new int[]{10});
                break;
        }
        // Recounts every status over the full list, so the tab labels stay correct whichever tab
        // is active.
        uploadPendingPhotos();
        // Markers are drawn only outside header mode.
        if (checkHeader == null) {
            showUpdateDialogForIds(shownDetails);
        }
    }


    private void showImage(QmMYImage image) {
        // A downloaded image is decoded from local storage. Otherwise Glide shows it from the
        // remote address, and the same file is saved to the local path.
        if (image.isLoad()) {
            Bitmap m = BitmapFactory.decodeFile(image.getLocalPath());
            roomImageView.setImageBitmap(m);
        } else {
            Glide.with(mContext).load(image.getHxOv()).asBitmap().into(roomImageView);
            try {
                if (!TextUtils.isEmpty(image.getHxOv())) {
                    ImageLoader.downloadFile(image.getLocalPath(), image.getHxOv());
                } else {
                    // With no remote address there is nothing to show, and in header mode
                    // refreshFragments opens the editor again.
                    ToastUtils.showShort(this, getString(R.string.hximg_no_data));
                    refreshFragments();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void bindViews() {
        detailView = (TextView) findView(R.id.tv_detail);
        roomImageView = (RoomImageView) findView(R.id.iv_hx_pic);
        titleBar = (Title) findView(R.id.title);
        dqdTab = (HdYsClickView) findViewById(R.id.hycv_dqd);
        dzgTab = (HdYsClickView) findViewById(R.id.hycv_dzg);
        dfcTab = (HdYsClickView) findViewById(R.id.hycv_dfc);
        ytgTab = (HdYsClickView) findViewById(R.id.hycv_ytg);
        allTab = (HdYsClickView) findView(R.id.tv_ys_all);
        dtjTab = (HdYsClickView) findView(R.id.tv_ys_dtj);
        // This order must match the slots of typeCounts, because uploadPendingPhotos labels
        // tabViews[i] with typeCounts[i].
        tabViews[0] = allTab;
        tabViews[1] = dtjTab;
        tabViews[2] = dqdTab;
        tabViews[3] = dzgTab;
        tabViews[4] = dfcTab;
        tabViews[5] = ytgTab;
        dqdTab.setOnClickListener(this);
        dzgTab.setOnClickListener(this);
        dfcTab.setOnClickListener(this);
        ytgTab.setOnClickListener(this);
        allTab.setOnClickListener(this);
        dtjTab.setOnClickListener(this);
    }

    protected void onReset() {

        roomImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF touchPoint = new PointF(event.getX(), event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownPoint = touchPoint;
                        break;
                    case MotionEvent.ACTION_UP:
                        // 如果是滑动
                        int dx = (int) (touchPoint.x - touchDownPoint.x);
                        int dy = (int) (touchPoint.y - touchDownPoint.y);
                        // A mostly horizontal move of over 50 px swipes the image. For example, a
                        // down at (100,200) and up at (180,210) gives dx=80 and dy=10, so
                        // switchImage(true) shows the previous image.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            if (dx > 50) {
                                switchImage(true);//右
                                return true;
                            } else if (dx < -50) {
                                switchImage(false);//左
                                return true;
                            }

                        }
                        // Moves of over 20 px on either axis that are not a swipe are ignored. A
                        // move of (10,5) has distance 10, so it counts as a tap.
                        if (touchDistance(touchDownPoint, touchPoint) > 20) {
                            return true;
                        }
                        // Maps the tap's start point into image coordinates so it can be compared
                        // with the stored zxzb and zyzb of each detail.
                        PointF point = roomImageView.mapPoint(touchDownPoint.x, touchDownPoint.y, false);

                        // Hit-testing existing markers applies only outside header mode.
                        if (checkHeader == null) {
                            for (QmCheckDetail detail : checkDetails2) {

                                double zxzb = detail.getZxzb();
                                double pointX = point.x;
                                double zxzbS = zxzb - pointX;
                                double zyzb = detail.getZyzb();
                                double pointY = point.y;
                                double zyzbS = zyzb - pointY;

                                int[] types = null;

                                // ext1 must hold an integer string, or parseInt throws. Any status
                                // not listed leaves types null, and the detail is skipped.
                                int status = Integer.parseInt(detail.getExt1());
                                switch (status) {
                                    case 0:
                                        types = new int[]{14};
                                        break;
                                    case 1:
                                        types = new int[]{1, 5, 11};
                                        break;
                                    case 3:
                                        types = new int[]{3, 4};
                                        break;
                                    case 10:
                                        types = new int[]{10, 11, 12};
                                        break;
                                    case 11:
                                        types = new int[]{5, 6};
                                        break;
                                }

                                if (types != null) {
                                    // 点击位置靠近已有问题点时打开对应分类
                                    if (Math.abs(zxzbS) < 4 && Math.abs(zyzbS) < 4) {
                                        // Opens the item screen for a detail whose marker lies
                                        // within 4 units on both axes. For example, a marker at
                                        // (50,30) and a tap mapped to (52.5,28) give differences
                                        // of 2.5 and 2. The loop goes on, so several nearby
                                        // markers each start a screen.
                                        Intent intent2 = DecorationItemActivity.newIntent(FloorActivity.this, types, room4, checkEntryInfo2, null, -1);
                                        startActivity(intent2);
                                    }
                                } else {
                                    continue;
                                }

                            }
                        }
                        // Passes the zbslc of the image on screen, or an empty string when no
                        // image is shown.
                        QmMYImage image = imageIndex >= 0 && imageIndex < imageList.size() ? imageList.get(imageIndex) : null;
                        if (image != null) {
                            // openProblemEditor does nothing unless a check header is present and
                            // no detail was passed, so outside header mode this call has no
                            // effect.
                            openProblemEditor(roomImageView.mapPoint(touchPoint.x, touchPoint.y, true), image.getZbslc());
                        } else {
                            openProblemEditor(roomImageView.mapPoint(touchPoint.x, touchPoint.y, true), "");
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        PointF currentPoint = new PointF(event.getX(), event.getY());
                        break;
                }
                // A finished tap also returns false here, so only swipes and ignored moves are
                // marked as consumed.
                return false;
            }
        });
    }

    /**
     * true steps back and false steps forward, clamped to the first and last image. Nothing
     * happens with fewer than two images, and at either end the same image is shown again.
     */
    private synchronized void switchImage(boolean previous) {

        if (imageList.size() > 1) {
            if (imageIndex <= imageList.size() - 1) {
                if (previous) {
                    imageIndex--;
                    if (imageIndex < 0) {
                        imageIndex = 0;
                    }

                } else {
                    imageIndex++;
                    if (imageIndex >= imageList.size()) {
                        imageIndex = imageList.size() - 1;
                    }
                }
                showImage(imageList.get(imageIndex));

            }
        }
    }

    /**
     * Returns the larger of the two axis differences rather than the straight-line distance. For
     * example, (0,0) and (3,7) give 7.
     */
    public double touchDistance(PointF point1, PointF point2) {
        double x = Math.abs(point1.x - point2.x);
        double y = Math.abs(point1.y - point2.y);
        return Math.max(x, y);
    }

    /**
     * Works only in header mode when no detail was passed. It opens the problem-part picker for
     * the ZJCDBW config with the point's coordinates, and the answer comes back in
     * onActivityResult under request code 10011.
     */
    public void openProblemEditor(PointF pointF, String zbs) {

        if (checkHeader != null && checkDetail == null) {

            currentConfig = loadConfig("ZJCDBW", true);
            Intent it;
            it = new Intent(this, ProblemPartActivity.class);
            it.putExtra("title", getResources().getString(R.string.ys_zxgzm));
            // A non-empty multi key makes the picker allow several choices.
            if (!TextUtils.isEmpty(currentConfig.getMultiKey())) {
                it.putExtra("type", 2);//多选
            } else {
                it.putExtra("type", 1);//单选
            }
            // History is cached per project code, with "commontent" used when no project code is
            // set.
            historyList = HistoryCacheUtil.getHistoryList(this, HistoryCacheUtil.buildCacheKey(TextUtils.isEmpty(checkProjectCode) ? "commontent" : checkProjectCode, "ZJCDBW"));
            it.putParcelableArrayListExtra("basecommon", commonList);
            it.putParcelableArrayListExtra("basehistory", historyList);
            // A defaultValue passed in the intent takes priority over the config's default.
            if (!TextUtils.isEmpty(defaultValue)) {
                it.putExtra("defaultvalue", defaultValue);
            } else {
                it.putExtra("defaultvalue", currentConfig.getDefaultValue());
            }
            it.putExtra("inputprompt", currentConfig.getInputprompt());
            it.putExtra("zxlid", checkProjectCode);
            it.putExtra("isresult", 1);
            it.putExtra("zzlid", classifyCode);
            it.putExtra("zjcjg", "ZJCDBW");
            it.putExtra("position", -1);
            it.putExtra("PointFX", pointF.x);
            it.putExtra("isEdit", 1);
            it.putExtra("PointFY", pointF.y);
            startActivityForResult(it, 10011);
        }
    }

    /**
     * In header mode this takes the classify and project codes from the header and returns the
     * config for configKey. It caches results under key, classify code and project code, and
     * rebuilds commonList. Without a header it returns whatever currentConfig already holds.
     */
    public QmCommonConfigInfo loadConfig(String configKey, boolean isPartitioning) {
        if (checkHeader != null) {//问题编辑
            classifyCode = checkHeader.getProjectclassifycode();//获取分类code用以缓存本地（区分不同分类）
            checkProjectCode = checkHeader.getCheckProjectcode();
            String sign = configKey + classifyCode + checkProjectCode;
            // A miss, or a key cached with a null value, queries the database again and stores the
            // result.
            if (!configCache.containsKey(sign)) {
                currentConfig = new QmCommonConfigInfoMgr(this).findFirstConfigInfo("07", checkProjectCode, classifyCode, null, configKey, isPartitioning);
                configCache.put(sign, currentConfig);
            } else {
                currentConfig = configCache.get(sign);
                if (currentConfig == null) {
                    currentConfig = new QmCommonConfigInfoMgr(this).findFirstConfigInfo("07", checkProjectCode, classifyCode, null, configKey, isPartitioning);
                    configCache.put(sign, currentConfig);
                }
            }

            // Options always come from the ZJCDBW entry, whatever configKey was asked for. That
            // entry is only in the cache once ZJCDBW itself has been loaded.
            optionInfos = (new QmCommonOptionInfoMgr(this)).listOptionsForConfig(configCache.get("ZJCDBW" + classifyCode + checkProjectCode), false);
            commonList.clear();

            // commonList is cleared and refilled on each call, marking selected options "1" and
            // others "0".
            for (QmCommonOptionInfo optionInfo : optionInfos) {
                BaseCommonInfo commonInfo = new BaseCommonInfo();
                commonInfo.setSelect(optionInfo.isSelect() ? "1" : "0");
                commonInfo.setCommontent(optionInfo.getOptionValue());
                commonList.add(commonInfo);
            }
        }
        return currentConfig;
    }

    /**
     * 问题编辑页面回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result from the editor is passed back to this screen's caller unchanged, and the
        // screen closes.
        if (resultCode == RESULT_OK && 10011 == requestCode) {
            setResult(RESULT_OK, data);
            finish();
        } else if (pointDialogShown) {
            finish();
        }
    }

    /**
     * Adds each detail whose ext1 text equals one of the type numbers. A type listed twice would
     * add the same detail twice.
     */
    private void addDetailsByType(int[] types) {
        for (QmCheckDetail detail : checkDetails2) {

            for (int s : types) {
                if (detail.getExt1().equals(s + "")) {
                    shownDetails.add(detail);
                }
            }

        }
    }

    /**
     * Counts details by ext1 into tab slots and writes each count onto its tab. For example,
     * statuses 0, 1, 5 and 10 give total 4, dtj 1, dqd 1 and dzg 2. A non-numeric ext1 makes
     * parseInt throw.
     */
    public void uploadPendingPhotos() {

        typeCounts = new int[8];
        if (checkDetails2.size() > 0) {
            for (QmCheckDetail detail : checkDetails2) {

                int status = Integer.parseInt(detail.getExt1());
                switch (status) {
                    case 0:
                        typeCounts[1]++;
                        break;
                    case 1:
                    case 5:
                        typeCounts[3]++;
                        break;
                    case 3:
                    case 4:
                        typeCounts[4]++;
                        break;
                    case 10:
                        typeCounts[2]++;
                        break;
                    case 11:
                        typeCounts[5]++;
                        break;
                }

            }
        }
        // The total counts every detail, including statuses that match no tab.
        typeCounts[0] = checkDetails2.size();

        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setText(i, typeCounts[i]);
        }
    }


    /**
     * Redraws every marker in entries, coloured by ext1 status. A status with no case reuses the
     * previous detail's colour, or 0 when it comes first.
     */
    public void showUpdateDialogForIds(List<QmCheckDetail> entries) {
        roomImageView.clearMarkers();

        int colorType = 0;
        for (QmCheckDetail detail : entries) {
            int status = Integer.parseInt(detail.getExt1());
            switch (status) {
                case 0:
                    colorType = UiUtils.getColor2(R.color.blue_1);
                    break;
                case 1:
                    colorType = UiUtils.getColor2(R.color.ys_3);
                    break;
                case 3:
                    colorType = UiUtils.getColor2(R.color.ys_4);
                    break;
                case 10:
                    colorType = UiUtils.getColor2(R.color.ys_2);
                    break;
                case 11:
                    colorType = UiUtils.getColor2(R.color.ys_5);
                    break;
            }
            QmMYImage image = imageIndex >= 0 && imageIndex < imageList.size() ? imageList.get(imageIndex) : null;
            // With filterByImage set, markers are drawn only for details on the image on screen,
            // and nothing is drawn when no image is shown.
            if (filterByImage) {
                if (image != null && image.getZbslc().equals(detail.getZbslc())) {
                    roomImageView.addMarker(new PointF((float) detail.getZxzb(), (float) detail.getZyzb()), colorType);
                }
            } else {
                roomImageView.addMarker(new PointF((float) detail.getZxzb(), (float) detail.getZyzb()), colorType);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hycv_dfc:
                clickedTab = dfcTab;
                break;
            case R.id.hycv_dqd:
                clickedTab = dqdTab;
                break;
            case R.id.hycv_dzg:
                clickedTab = dzgTab;
                break;
            case R.id.hycv_ytg:
                clickedTab = ytgTab;
                break;
            case R.id.tv_ys_all:
                clickedTab = allTab;
                break;
            case R.id.tv_ys_dtj:
                clickedTab = dtjTab;
                break;
        }
        // The tab's numeric tag, set outside this class, becomes the filter index. A missing or
        // non-numeric tag throws.
        tabIndex = Integer.parseInt((String) v.getTag());
        onHide();
        // Moves the highlight from the old tab to the new one. selectedTab must already be set by
        // submitOrComplete.
        selectedTab.setShow(false);
        clickedTab.setShow(true);
        selectedTab = clickedTab;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the inherited drawer shut and stops it being opened on this screen.
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }
}
