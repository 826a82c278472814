/*
 * Shows a floor plan or unit layout image and, when asked, draws the room's inspection problems on
 * it as colored markers, filtered by status tabs. loadData reads the intent flags, picks the image
 * key, and starts a background load of problems that later calls refreshProblemTabs on the UI
 * thread. refreshProblemTabs clears the markers, recounts problems per tab and redraws them
 * through markProblem, using getProblemColorIndex to choose colors. When needReturnPoint is set, a
 * tap or hit test ends the activity and returns the tapped x, y and villa floor code to the
 * caller.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.Intent;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmBslcValueMgr;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.QmMYImageMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.common.SeeLcOrHxImagePointActivity;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.HdYsClickView;
import com.alrebex.roomacceptance.wiget.RoomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分户：查看楼层图和户型图
 * Activity.
 */

public class HouseHoldLcHxImageActivity extends SeeLcOrHxImagePointActivity<QmMYImage> {

    private QmUnitInfo houseUnitInfo;
    private QmBslcValueMgr bslcValueMgr;
    private QmRoom roomInfo;
    private QmFloor floorInfo;
    private boolean needLoadProblem, needReturnPoint;
    private boolean isLcUnit;
    private boolean showLcImage;

    private String zfl;
    private int selectedTab;
    private QmHouseCheckProblemMgr problemMgr;
    private List<HdYsClickView> tabViews = new ArrayList<>();
    private List<QmHouseCheckProblem> problems = new ArrayList<>();
    private List<QmHouseCheckProblem> classifiedProblems = new ArrayList<>();
    private HdYsClickView allView, waitCommitView, waitComfireView, waitFixView, waitReviewView, passView;

    @Override
    protected BrowseMode getBrowseMode() {
        // The base class default is BROWSE_LC_HX_IMAGE when the caller passes no mode.
        BrowseMode browseMode = (BrowseMode) getIntent().getSerializableExtra("browseMode");
        return browseMode == null ? BrowseMode.BROWSE_LC_HX_IMAGE : browseMode;
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        String key = "";
        showLcImage = intent.getBooleanExtra("showLcImage", false);
        needReturnPoint = intent.getBooleanExtra("needReturnPoint", false);
        needLoadProblem = intent.getBooleanExtra("needLoadProblem", false);
        selectedTab = intent.getIntExtra("currentIndex", 0);
        zfl = intent.getStringExtra("zfl");
        QmHouseCheckProblem temp = (QmHouseCheckProblem) intent.getSerializableExtra(QmHouseCheckProblem.class.getName());
        if (temp != null) {
            problems.add(temp);
        }
        if (showLcImage) {
            floorInfo = (QmFloor) intent.getSerializableExtra(QmFloor.class.getName());
            roomInfo = (QmRoom) intent.getSerializableExtra(QmRoom.class.getName());
            // floorInfo wins when both are present; roomInfo must then be non-null or getZlcNo
            // throws.
            key = floorInfo != null ? floorInfo.getZlcNo() : roomInfo.getZlcNo();
            problemNumView.setText("");
        } else {
            bslcValueMgr = new QmBslcValueMgr(mContext);
            houseUnitInfo = (QmUnitInfo) intent.getSerializableExtra(QmUnitInfo.class.getName());
            roomInfo = (QmRoom) intent.getSerializableExtra(QmRoom.class.getName());
            // A room passed with only a room number, as openProblemImage in the see-problem screen
            // builds it, has no floor number, so the full room is reloaded by zfjNo before the key
            // is read.
            if (getBrowseMode() == BrowseMode.BROWSE_IMAGE_POSITION_POINT && roomInfo != null && TextUtils.isEmpty(roomInfo.getZlcNo())) {
                roomInfo = new QmRoomMgr(mContext).getRoomByZfjNo(roomInfo.getZfjNo());
            }
            if (houseUnitInfo != null && roomInfo != null) {
                //为01时取楼层图，否则取户型图
                isLcUnit = houseUnitInfo.getUnitinfo1().equals("01");
                key = isLcUnit ? roomInfo.getZlcNo() : roomInfo.getZhxNo();
            } else {
                // Only the BROWSE_LC_HX_IMAGE mode posts an empty result before closing; every
                // other mode just finishes.
                if (getBrowseMode() == BrowseMode.BROWSE_LC_HX_IMAGE) {
                    finishWithResult(0, 0, "");
                }
                finish();
                return;
            }
        }

        if (needLoadProblem) {
            // The tab views are only looked up and filled when zfl is given; otherwise tabViews
            // stays empty and the count loop in refreshProblemTabs does nothing.
            if (!TextUtils.isEmpty(zfl)) {
                allView = (HdYsClickView) findViewById(R.id.tv_all);
                waitCommitView = (HdYsClickView) findViewById(R.id.tv_wait_commit);
                waitComfireView = (HdYsClickView) findViewById(R.id.tv_wait_comfire);
                waitFixView = (HdYsClickView) findViewById(R.id.tv_wait_fix);
                waitReviewView = (HdYsClickView) findViewById(R.id.tv_wait_review);
                passView = (HdYsClickView) findViewById(R.id.tv_pass);
                tabViews.add(allView);
                tabViews.add(waitCommitView);
                tabViews.add(waitComfireView);
                tabViews.add(waitFixView);
                tabViews.add(waitReviewView);
                tabViews.add(passView);
                int i = 0;
                for (HdYsClickView tv : tabViews) {
                    // Highlights only the tab whose position equals the currentIndex extra; all
                    // counts start at zero until the problems load.
                    tv.setShow(i++ == selectedTab);
                    tv.setNumber(0);
                    tv.setTvTipMsgCount(0);
                    tv.setOnClickListener(new StatusClickListener());
                }
                problemMgr = new QmHouseCheckProblemMgr(mContext);
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the list, so any single problem passed in the intent is
                        // discarded in this mode; the half-second delay runs the redraw on the UI
                        // thread after the image has had time to show.
                        problems = problemMgr.findWithPhotos(roomInfo.getZfjNo(), zfl, new int[]{-2, 0, 1, 2, 3, 4, 5, 7});
                        UiUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                refreshProblemTabs();
                            }
                        }, 500);
                    }
                });
            } else {
                Toast.makeText(mContext, "参数为空", Toast.LENGTH_SHORT).show();
                problems = new ArrayList<>();
            }
        } else {
            // Without problem loading, problems holds at most the one problem passed in the
            // intent, so only that marker is drawn.
            refreshProblemTabs();
        }
        List<QmMYImage> allItems = new ArrayList<>();
        if (showLcImage) {
            // Floor images are matched on zlcNo; the other branch matches on zhxNo with the key
            // chosen above.
            allItems.addAll(new QmMYImageMgr(mContext).findListByKey("zlcNo", key));
        } else {
            allItems.addAll(new QmMYImageMgr(mContext).findListByKey("zhxNo", key));
        }
        // No matching image ends the screen with an empty result, which only reaches the caller
        // when needReturnPoint is set.
        if (allItems.size() == 0) {
            Toast.makeText(mContext, getString(showLcImage ? R.string.lcimg_no_data : R.string.hximg_no_data), Toast.LENGTH_SHORT).show();
            finishWithResult(0, 0, "");
            finish();
        } else {
            setItems(allItems);
        }
    }

    /**
     * Each tab view's tag must hold its tab index as a String; any other tag makes parseInt or the
     * cast throw.
     */
    class StatusClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            selectedTab = Integer.parseInt((String) v.getTag());
            refreshProblemTabs();
        }
    }

    /**
     * Rebuilds the markers and tab counts for the current selectedTab; clearing comes first so
     * switching tabs never leaves markers from the previous filter.
     */
    private void refreshProblemTabs() {
        classifiedProblems.clear();
        imageView.clearMarkers();
        if (problems == null) {
            return;
        }
        // Slot 0 holds the total and slots 1 to 5 the per-color counts from getProblemColorIndex;
        // only the first six are shown.
        int[] count = new int[10];
        count[0] = problems.size();
        if (selectedTab == 0) { //全部
            // The All tab marks every problem, e.g. edit status "2" with isUpdate true gives index
            // 3, draws in tabColors[3] and adds one to count[3].
            for (QmHouseCheckProblem problem : problems) {
                int idx = getProblemColorIndex(problem);
                count[idx]++;
                markProblem(problem, tabColors[idx]);
            }
        } else {
            int[] filter;
            boolean isUpdate;
            switch (selectedTab) {
                case 1:
                    filter = new int[]{-2, 1, 2, 3, 4, 5, 6, 7, 8};
                    isUpdate = false;
                    break;
                case 2:
                    filter = new int[]{0, 1};
                    isUpdate = true;
                    break;
                case 3:
                    filter = new int[]{2, 7};
                    isUpdate = true;
                    break;
                case 4:
                    filter = new int[]{3};
                    isUpdate = true;
                    break;
                case 5:
                    filter = new int[]{4, 6};
                    isUpdate = true;
                    break;
                default:
                    filter = new int[0];
                    isUpdate = true;
                    break;
            }
            // Counts still cover every problem whatever the filter, so tab numbers do not change
            // when the selected tab changes.
            for (QmHouseCheckProblem problem : problems) {
                int idx = getProblemColorIndex(problem);
                for (int status : filter) {
                    // Filtering checks getStatus while the color comes from getEditStatus; e.g.
                    // tab 3 marks a problem with status "7" and isUpdate true, and any updated
                    // problem with status "8" is marked on every filtered tab.
                    if (problem.getStatus().equals(String.valueOf(status)) && problem.isUpdate() == isUpdate
                            || "8".equals(problem.getStatus()) && problem.isUpdate()) {
                        markProblem(problem, tabColors[idx]);
                    }
                }
                count[idx]++;
            }
        }

        // tabViews are in tab order, so position n shows count[n].
        if (needLoadProblem) {
            int n = 0;
            for (HdYsClickView tv : tabViews) {
                tv.setShow(selectedTab == n);
                tv.setNumber(count[n]);
                tv.setTvTipMsgCount(count[n]);
                n++;
            }
        }
    }

    /**
     * Maps a problem's edit status and update flag to a color slot from 1 to 5; any status not
     * listed gives 0, the white slot, and a null status makes the string switch throw
     * NullPointerException.
     */
    public int getProblemColorIndex(QmHouseCheckProblem problem) {
        //分户
        switch (problem.getEditStatus()) {
            case "8":
                return 1;
            case "0":
                return 2;
            case "1":
                return 2;
            case "2":
                return problem.isUpdate() ? 3 : 1;
            case "3":
                return 4;
            case "-2":
                return 1;
            case "4":
                return problem.isUpdate() ? 5 : 1;
            case "6":
                return problem.isUpdate() ? 5 : 1;
            case "7":
                return problem.isUpdate() ? 3 : 1;
        }
        return 0;
    }

    public int resolveColor(int id) {
        return UiUtils.getColor2(id);
    }

    /**
     * Slot order matches getProblemColorIndex: 0 white for unknown, 1 blue, then 2 to 5 the ys
     * colors.
     */
    int[] tabColors = {resolveColor(R.color.white), resolveColor(R.color.blue_1), resolveColor(R.color.ys_2), resolveColor(R.color.ys_3), resolveColor(R.color.ys_4), resolveColor(R.color.ys_5)};

    /**
     * For floor-image units a problem is drawn only when its villa floor code equals the shown
     * image's code; TextUtils.equals also counts two nulls as equal. Problem coordinates are used
     * as stored, without scaling.
     */
    public void markProblem(QmHouseCheckProblem problem, int color) {
        if (isLcUnit) {
            if (TextUtils.equals(getCurrentItem().getZbslc(), problem.getZbslc())) {
                imageView.addMarker(new PointF((float) problem.getX(), (float) problem.getY()), color);
            }
        } else {
            imageView.addMarker(new PointF((float) problem.getX(), (float) problem.getY()), color);
        }
    }

    @Override
    protected void showImage(RoomImageView imageView, final String localPath, QmMYImage imageItem) {
        // An image path shorter than seven characters counts as missing; the screen closes,
        // posting an empty point with the image's villa floor code when a point was requested.
        if ((showLcImage && imageItem.getLcOv().length() < 7) || ((!showLcImage) && imageItem.getHxOv().length() < 7)) {
            Toast.makeText(mContext, getString(showLcImage ? R.string.lcimg_no_data : R.string.hximg_no_data), Toast.LENGTH_SHORT).show();
            if (needReturnPoint) {
                finishWithResult(0, 0, imageItem.getZbslc());
            }
            finish();
            return;
        }
        Glide.with(mContext)
                .load(showLcImage ? imageItem.getLcOv() : imageItem.getHxOv())
                .asBitmap()
                .into(imageView);
        // Redraws the problem markers once the image load has been started.
        onImageMissing();
        try {
            // Saves the same image to the item's local path; a failed download is only logged and
            // the shown image stays.
            ImageLoader.downloadFile(imageItem.getLocalPath(), showLcImage ? imageItem.getLcOv() : imageItem.getHxOv());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onImageMissing() {
        if (problems != null) {
            refreshProblemTabs();
        }
    }

    @Override
    protected String describeItem(List<QmMYImage> items, int position) {
        // bslcValueMgr exists only when the layout image branch of loadData ran, which is also the
        // only place isLcUnit can become true.
        if (isLcUnit) {
            bslcTisView.setVisibility(View.VISIBLE);
            bslcTisView.setText(String.format("别墅楼层:%s", bslcValueMgr.getDescriptionByCode(items.get(position).getZbslc() == null ? "" : items.get(position).getZbslc())));
        } else {
            bslcTisView.setText("");
            bslcTisView.setVisibility(View.GONE);
        }
        return items.get(position).getLocalPath();
    }

    @Override
    protected boolean hitTest(PointF point, QmMYImage item) {
        // Posts the point only when needReturnPoint is set; the returned flag tells the base class
        // whether the hit was handled.
        finishWithResult(point.x, point.y, item.getZbslc());
        return needReturnPoint;
    }

    @Override
    protected void onImageClicked(View view) {
        if (needReturnPoint) {
            // touchDownPoint is the last touch position recorded by the base class.
            finishWithResult(touchDownPoint.x, touchDownPoint.y, getCurrentItem().getZbslc());
        }
    }

    /**
     * Does nothing unless the caller asked for a point; otherwise returns x, y and bslc with
     * result code 0 and closes.
     */
    public void finishWithResult(double x, double y, String zbslc) {
        if (needReturnPoint) {
            Intent data = new Intent();
            data.putExtra("x", x);
            data.putExtra("y", y);
            data.putExtra("bslc", zbslc);
            setResult(0, data);
            finish();
        }
    }
}
