/*
 * Base screen that shows a list of items of type T one image at a time; subclasses load the items,
 * turn an item into an image path, draw on the image and react to taps. initListeners reads the
 * title, tip and start index from the Intent, lays out the screen for the subclass's BrowseMode
 * and calls loadData, which is expected to feed setItems, which reaches loadImage through
 * refreshPage. initData wires the arrow buttons and a touch listener that pages on quick
 * horizontal swipes and passes short taps to hitTest. Both use view fields, so initViews must run
 * first.
 */
package com.alrebex.roomacceptance.ui.common;

import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.common.base.VzBaseActivity;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.RoomImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看立柜或户型图界面
 */
public abstract class SeeLcOrHxImagePointActivity<T> extends VzBaseActivity implements View.OnClickListener {

    /**
     * Drawable shown when loadImage gets a path that FileUtil.isValidPath rejects; subclasses may
     * assign another one.
     */
    protected int errorImageRes = R.drawable.icon_error_logo;

    /**
     * Chosen by getBrowseMode; initListeners shows or hides the title bar, top and centre areas
     * and the close button per mode, and OTHER leaves the layout as inflated.
     */
    public enum BrowseMode implements Serializable {
        BROWSE_IMAGE,  //浏览 楼栋图，户型图
        BROWSE_LC_HX_IMAGE, //浏览立柜或户型示意图
        BROWSE_IMAGE_POINT,//浏览 户型的信息点
        BROWSE_IMAGE_POSITION_POINT, //浏览 立柜或户型图中问题标记
        OTHER, //其它
    }

    protected Button closeButton;
    protected RoomImageView imageView;
    protected TextView titleView, tisView, problemPositionView, problemNumView, bslcTisView;
    protected ImageView preView, nextView;
    protected QmUnitInfo unitInfo;
    protected QmRoom room;
    protected String title, tis;

    /**
     * Where the last ACTION_DOWN landed, in view coordinates; ACTION_UP measures both the swipe
     * and the tap distance from it.
     */
    protected PointF touchDownPoint;


    /**
     * Private copy of the items; setItems replaces its contents instead of keeping the caller's
     * list.
     */
    private List<T> items = new ArrayList<T>();

    /**
     * Time of the last ACTION_DOWN; an ACTION_UP less than 500 ms later may count as a swipe.
     */
    private long touchDownTime;
    /**
     * Index into items of the shown image; it starts from the imageIndex extra and is clamped by
     * every paging step.
     */
    private int currentIndex = 0;

    protected BrowseMode browseMode = BrowseMode.BROWSE_IMAGE;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_see_lcorhx_image_point);
        titleView = (TextView) findViewById(R.id.tv_title);
        tisView = (TextView) findViewById(R.id.tv_tis);
        problemPositionView = (TextView) findViewById(R.id.tv_problem_position);
        problemNumView = (TextView) findViewById(R.id.tv_problem_num);
        bslcTisView = (TextView) findViewById(R.id.tv_bslc_tis);
        closeButton = (Button) findViewById(R.id.bt_close);
        preView = (ImageView) findViewById(R.id.iv_pre);
        nextView = (ImageView) findViewById(R.id.iv_next);
        imageView = (RoomImageView) findViewById(R.id.riv_image);
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();

        title = intent.getStringExtra("title");
        tis = intent.getStringExtra("tis");
        currentIndex = intent.getIntExtra("imageIndex", 0);

        browseMode = getBrowseMode();
        switch (browseMode) {
            case BROWSE_IMAGE:
                findViewById(R.id.titleBar).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_center).setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);

                // Height 0 with weight 0 gives ll_top no space, although it stays VISIBLE.
                LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                topParams.weight = 0;
                findViewById(R.id.ll_top).setLayoutParams(topParams);
                break;
            case BROWSE_LC_HX_IMAGE:
                // INVISIBLE hides the title bar but keeps its space in the layout, unlike GONE.
                findViewById(R.id.titleBar).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_top).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_center).setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                setStatusBarViewColor(R.color.transparent);
                break;
            case BROWSE_IMAGE_POINT:
                closeButton.setVisibility(View.VISIBLE);
                findViewById(R.id.titleBar).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_center).setVisibility(View.GONE);
                break;
            case BROWSE_IMAGE_POSITION_POINT:
                closeButton.setVisibility(View.VISIBLE);
                findViewById(R.id.titleBar).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_top).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_center).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_problem_num).setVisibility(View.GONE);
                break;
        }

        // Null extras keep whatever text the layout defines.
        if (null != title) {
            titleView.setText(title);
        }
        if (null != tis) {
            tisView.setText(tis);
            // The same tip text fills both the tip view and the problem-position view.
            problemPositionView.setText(tis);
        }

        // Runs last so the layout and texts are set before the subclass supplies items.
        loadData();
    }

    protected abstract BrowseMode getBrowseMode();

    public abstract void loadData();

    /**
     * A null list is treated as empty. In either case the page is redrawn at the current index,
     * which setItems does not reset.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        refreshPage();
    }

    public void refreshPage() {
        UiUtils.postDelayed2(new Runnable() {
            @Override
            public void run() {
                int count = items.size();
                // With fewer than 2 items neither arrow shows. Otherwise next shows unless on the
                // last item and previous shows unless on the first: with 5 items, index 0 shows
                // only next, index 2 shows both and index 4 shows only previous.
                switch (count) {
                    case 0:
                    case 1:
                        preView.setVisibility(View.GONE);
                        nextView.setVisibility(View.GONE);
                        break;
                    case 2:
                        nextView.setVisibility(currentIndex == 0 ? View.VISIBLE : View.GONE);
                        preView.setVisibility(currentIndex == count - 1 ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        nextView.setVisibility(currentIndex > 0 && currentIndex < count - 1 || currentIndex == 0 ? View.VISIBLE : View.GONE);
                        preView.setVisibility(currentIndex > 0 && currentIndex < count - 1 || currentIndex == count - 1 ? View.VISIBLE : View.GONE);
                        break;
                }
                // describeItem is also called when items is empty, with currentIndex possibly past
                // the end, so implementations must cope with that.
                loadImage(describeItem(items, currentIndex));
            }
        }, 0);
    }

    protected abstract String describeItem(List<T> items, int index);

    /**
     * A path accepted by FileUtil.isValidPath is loaded by Glide, cropped to fill the view and
     * backed by a placeholder while loading and on error, and then onImageMissing is called. Any
     * other path goes to showImage with the current item, and the view is then set to
     * errorImageRes.
     */
    protected void loadImage(String path) {
        if (FileUtil.isValidPath(path)) {
            Glide.with(mContext.getApplicationContext())
                    .load(path)
                    .centerCrop()
                    .error(R.drawable.placeholderfigure_small)
                    .placeholder(R.drawable.placeholderfigure_small)
                    .into(imageView);
            onImageMissing();
        } else {
            // items.get throws on an empty list, so showImage is skipped when there are no items.
            if (!items.isEmpty()) {
                showImage(imageView, path, items.get(currentIndex));
            }
            imageView.setImageResource(errorImageRes);
        }
    }

    protected abstract void showImage(RoomImageView imageView, String path, T item);

    /**
     * Throws IndexOutOfBoundsException while items is empty, so call it only after setItems has
     * given a non-empty list.
     */
    protected T getCurrentItem() {
        return items.get(currentIndex);
    }

    @Override
    protected void initData() {
        preView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        imageView.setOnClickListener(this);
        // Returning true consumes the gesture, so the view's click listener and therefore
        // onImageClicked do not fire; returning false lets the click go through.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final PointF touchPoint = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownPoint = touchPoint;
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a release within 500 ms of the press can be a swipe; slower
                        // releases go straight to the tap test below.
                        if (System.currentTimeMillis() - touchDownTime < 500) {
                            //click 事件分发，先判断是否是手势
                            int dx = (int) (touchPoint.x - touchDownPoint.x);
                            int dy = (int) (touchPoint.y - touchDownPoint.y);

                            if (items != null && items.size() > 0) {
                                // Horizontal movement must dominate and exceed 200 px. Pressing at
                                // x=500 and releasing at x=250 with dy=40 gives dx=-250, which
                                // moves to the next item, while dx above 200 moves back; both
                                // steps are clamped to the list ends.
                                if (Math.abs(dx) > Math.abs(dy)) {
                                    if (dx > 200) {
                                        currentIndex--;
                                        currentIndex = currentIndex < 0 ? 0 : currentIndex;
                                        refreshPage();
                                        return true;
                                    } else if (dx < -200) {
                                        currentIndex++;
                                        currentIndex = currentIndex >= items.size() ? items.size() - 1 : currentIndex;
                                        refreshPage();
                                        return true;
                                    }
                                }
                            }
                        }

                        // A release within 20 px of the press on both axes counts as a tap on the
                        // image.
                        double distance = distance(touchDownPoint, touchPoint);
                        if (distance < 20 && !items.isEmpty()) {
                            // RoomImageView.mapToImage converts the touch point to image
                            // coordinates before the subclass tests it against the current item.
                            return hitTest(imageView.mapToImage(touchPoint), items.get(currentIndex));
                        }
                        break;
                }
                return false;
            }
        });
    }

    protected abstract boolean hitTest(PointF imagePoint, T item);

    /**
     * Returns the larger of the x and y differences rather than the straight-line distance:
     * (10,10) to (25,14) gives 15.
     */
    public double distance(PointF p1, PointF p2) {
        return Math.max(Math.abs(p1.x - p2.x), Math.abs(p1.y - p2.y));
    }

    @Override
    public void onClick(View v) {
        // The back icon and the close button both end the screen. The arrows move one step and
        // clamp, so next on index 2 of 3 items stays at 2.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.bt_close:
                finish();
                break;
            case R.id.iv_next:
                currentIndex++;
                currentIndex = currentIndex >= items.size() ? items.size() - 1 : currentIndex;
                refreshPage();
                break;
            case R.id.iv_pre:
                currentIndex--;
                currentIndex = currentIndex < 0 ? 0 : currentIndex;
                refreshPage();
                break;
            // Reached only when the touch listener returned false for the gesture.
            case R.id.riv_image:
                onImageClicked(v);
                break;
        }
    }

    protected abstract void onImageClicked(View v);

    protected abstract void onImageMissing();

    /**
     * GONE removes the title bar's space, unlike the INVISIBLE used by some browse modes.
     */
    public void setTitleBarHidden(boolean hidden) {
        findViewById(R.id.titleBar).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    /**
     * Fades v between the two alpha values over 1500 ms, reversing without end; clearAnimation
     * first stops any animation already running on v.
     */
    protected void blinkView(View v, float from, float to) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        v.clearAnimation();
        v.startAnimation(alphaAnimation);
    }

}
