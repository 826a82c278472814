/*
 * Adds pull-to-refresh to an expandable list by placing a header above the rows that stays hidden
 * through negative top padding equal to its measured height. onTouchEvent turns a downward drag
 * from the top of the list into header padding and moves through the normal, ready and refreshing
 * states. Releasing in the ready state pins the header open, shows its progress bar and calls
 * OnRefreshListener.onRefresh. The caller then calls initListeners to hide the header again and
 * return to the normal state.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

import com.alrebex.hdproject.r.R;

/**
 * 文件名：MainExpandableListView<p>
 * 文件功能：添加header下拉刷新的listview<p>
 */

public class MainExpandableListView extends FixedExpandableListView {

    private View headerView2;
    private int headerHeight2;
    private int downY2;
    /**
     * Three states: NORMAL while the header is partly shown or hidden, READY once it is fully
     * pulled out, REFRESHING after release until initListeners resets it.
     */
    private final int STATE_NORMAL = 0;
    private final int STATE_READY = 1;
    private final int STATE_REFRESHING = 2;
    private int state = STATE_NORMAL;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    private ProgressBar progressBar;
    private OnRefreshListener refreshListener;
    /**
     * While true, the next initListeners call only clears the flag and leaves the header state
     * alone.
     */
    private boolean skipReset = false;

    public MainExpandableListView(Context context) {
        this(context, null);
    }

    public MainExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Registers this view as its own scroll listener.
        setOnScrollListener(this);

        initHeader();
        initAnimations();
    }

    /**
     * 1、填充头部titleBar,
     * 2、设置头部titleBar属性并添加到listview
     */
    private void initHeader() {
        headerView2 = View.inflate(getContext(), R.layout.head_custom_listview, null);
        progressBar = (ProgressBar) headerView2.findViewById(R.id.pb_rotate);
        // measure(0, 0) passes an unspecified spec for both axes, so the header reports its
        // natural height before it is ever laid out.
        headerView2.measure(0, 0); //父控件绘制子控件大小measure
        headerHeight2 = headerView2.getMeasuredHeight(); //测量后获取头部高度
        // A top padding of minus the header height pulls the header entirely out of view.
        headerView2.setPadding(0, -headerHeight2, 0, 0);
        addHeaderView(headerView2);
    }

    /**
     * 旋转动画
     */
    private void initAnimations() {
        // Both rotations pivot on the view's centre, last 300ms and keep their final angle because
        // fillAfter is set.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setDuration(300);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, -360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setDuration(300);
        flipDownAnimation.setFillAfter(true);
    }

    /**
     * onTouchEvent->dispatchTouchEvent->onTouchEvent
     *
     * @param ev
     * @return 返回true继续监听,
     * return 父亲view的onTouchEvent方法所返回的结果，事件传递
     * 如果父亲return true,dispatchTouchEvent方法返回true
     * 如果父亲return false,dispatchTouchEvent方法返回false
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY2 = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // During a refresh, moves go straight to the list, so it scrolls normally and the
                // header stays pinned.
                if (state == STATE_REFRESHING) {
                    break;
                }
                int moveY = (int) (ev.getY() - downY2); //手指移动距离
                // With a 120px header, a 150px drag gives padding 30 (fully shown, goes READY),
                // and an 80px drag gives -40 (partly shown, falls back to NORMAL if it was READY).
                int padding = -headerHeight2 + moveY;
                if (padding > -headerHeight2) { //头部显示出来
                    // The header is pulled only when the first row is visible, so a downward drag
                    // in the middle of the list scrolls instead.
                    if (getFirstVisiblePosition() == 0) {
                        headerView2.setPadding(0, padding, 0, 0);
                        if (padding >= 0 && state == STATE_NORMAL) { //完全显示头部- 松开就刷新
                            state = STATE_READY;
                            updateHeader();
                        } else if (padding < 0 && state == STATE_READY) {
                            state = STATE_NORMAL; //往上 恢复正常状态
                            updateHeader();
                        }
                        // Consumes the move so the list does not also scroll while the header is
                        // being pulled.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release before the header is fully shown hides it again; a release during
                // REFRESHING changes nothing.
                if (state == STATE_NORMAL) {
                    headerView2.setPadding(0, -headerHeight2, 0, 0);
                } else if (state == STATE_READY) {
                    headerView2.setPadding(0, 0, 0, 0);
                    state = STATE_REFRESHING;
                    updateHeader();
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                break;
        }
        // Reached for every action except a consumed header pull.
        return super.onTouchEvent(ev); //将触摸事件传入listview-dispatchTouchEvent->onTouchEvent
    }

    private void updateHeader() {
        switch (state) {
            // Only the refreshing state changes the header, by showing the progress bar.
            case STATE_REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Resets the header to hidden, the state to NORMAL and hides the progress bar; must be called
     * after a refresh ends, or the list stays in REFRESHING.
     */
    public void initListeners() {
        if (skipReset) {
            skipReset = false;
        } else {
            headerView2.setPadding(0, -headerHeight2, 0, 0);
            state = STATE_NORMAL;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新监听接口
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * The listener may stay null; a release in the ready state still pins the header and shows
     * progress.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
