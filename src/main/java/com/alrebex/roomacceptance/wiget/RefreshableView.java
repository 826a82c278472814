/*
 * Implements pull-to-refresh for a ListView. The view is a vertical LinearLayout that inserts an
 * inflated header at index 0 and casts its next child to the ListView. The first layout that
 * changes its bounds hides the header with a negative top margin and starts listening to the
 * list's touches. While the list is at its top, downward drags push the header down and switch
 * between pull and release states. Lifting the finger starts a task that either shows the header
 * fully and calls the listener, or hides it again; finishRefresh saves the time and hides the
 * header.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.Logger;

/**
 * 自定义的下拉刷新View，继承自LinearLayout布局，在此布局当中包含了一个下拉头布局和ListView。
 *
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

    /**
     * 下拉状态
     */
    public static final int STATUS_PULL = 0;

    /**
     * 释放立即刷新状态
     */
    public static final int STATUS_RELEASE = 1;

    /**
     * 正在刷新状态
     */
    public static final int STATUS_REFRESHING = 2;

    /**
     * 隐藏状态，当下拉头完全隐藏的时候就会变为这个状态
     */
    public static final int STATUS_IDLE = 3;

    /**
     * 回滚速度
     */
    public static final int SCROLL_STEP = -20;

    /**
     * 一分钟的毫秒值，用于判断上次的更新时间。
     */
    public static final long ONE_MINUTE = 60 * 1000;

    /**
     * 一小时的毫秒值，用于判断上次的更新时间。
     */
    public static final long ONE_HOUR = 60 * ONE_MINUTE;

    /**
     * 一天的毫秒值，用于判断上次的更新时间。
     */
    public static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * 一月的毫秒值，用于判断上次的更新时间
     */
    public static final long ONE_MONTH = 30 * ONE_DAY;

    /**
     * 一年的毫秒值，用于判断上次的更新时间
     */
    public static final long ONE_YEAR = 12 * ONE_MONTH;

    /**
     * SharedPreferences文件中记录上次更新时间的key值。
     */
    private static final String KEY_UPDATED_AT = "updated_at";

    /**
     * Called from RefreshTask's background thread, not from the UI thread.
     */
    private RefreshableView.OnRefreshListener refreshListener;

    /**
     * 用于存储和读取上次刷新时间。
     */
    private SharedPreferences prefs;

    /**
     * 下拉头的View
     */
    private View headerView;

    /**
     * 需要去处理下拉刷新的ListView
     */
    private ListView listView;

    /**
     * 刷新时显示的进度条
     */
    private ProgressBar progressBar;

    /**
     * 指示下拉和释放的箭头
     */
    private ImageView arrowView;

    /**
     * 指示下拉和释放的文字描述
     */
    private TextView descriptionView;

    /**
     * 上次更新时间的文字描述
     */
    private TextView updatedAtView;

    /**
     * 下拉头部局的布局参数
     */
    private ViewGroup.MarginLayoutParams headerParams;

    /**
     * 上次更新的时间
     */
    private long lastUpdateTime;

    /**
     * 下拉头隐藏时的topMargin，即下拉头高度的负值。
     */
    private int headerHiddenMargin;

    /**
     * 为了防止不同界面的下拉刷新在上次更新时间上互相有冲突，使用id来做区分
     */
    private int updateKey = -1;

    /**
     * 当前处理什么状态，可选值有STATUS_PULL、STATUS_RELEASE、STATUS_REFRESHING、STATUS_IDLE
     */
    private int status = STATUS_IDLE;

    /**
     * 记录上一次的状态是什么，避免进行重复操作
     */
    private int lastStatus = status;

    /**
     * 当前是否可以下拉，只有ListView滚动到顶部的时候才可以下拉
     */
    private boolean isAbleToPull;

    /**
     * 用于记录触发滑动事件的手指按下去时的坐标。
     */
    private float downY;

    /**
     * 在被判定为滚动之前用户手指可以移动的最大值。
     */
    private int touchSlop;

    /**
     * 是否已加载过一次layout，这里onLayout中的初始化只需要加载一次
     */
    private boolean initialized;

    public RefreshableView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        //加载下拉头布局
        headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null, true);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
        arrowView = (ImageView) headerView.findViewById(R.id.arrow);
        descriptionView = (TextView) headerView.findViewById(R.id.description);
        updatedAtView = (TextView) headerView.findViewById(R.id.updated_at);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();//获取TouchSlop
        // Runs while updateKey is still -1, so it reads the key "updated_at-1"; a key set later
        // through setOnRefreshListener shows only after the header's next state change.
        updateTimeText();
        setOrientation(android.widget.LinearLayout.VERTICAL);

        // Index 0 puts the header above the XML children, which is why onLayout takes the ListView
        // from index 1.
        addView(headerView, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once, on the first layout that changes the bounds, when the header has already been
        // measured and its height is known.
        if (changed && !initialized) {
            // Example: a 150 px header gives -150, which places it fully above the top edge.
            headerHiddenMargin = -headerView.getHeight();
            headerParams = (MarginLayoutParams) headerView.getLayoutParams();
            headerParams.topMargin = headerHiddenMargin;
            listView = (ListView) getChildAt(1);
            // The touch listener sees events before the list handles them, so returning true below
            // stops a drag from also scrolling the list.
            listView.setOnTouchListener(this);
            initialized = true;
        }
    }

    @Override
    public boolean onTouch(View viewSource, MotionEvent event) {
        // Checked again on every event, since the list can reach or leave its top during one
        // gesture.
        setIsAbleToPull(event);
        if (isAbleToPull) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://捕获用户手指触碰屏幕动作
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE://捕获手指在屏幕上的滑动
                    int distance = (int) (event.getRawY() - downY);
                    // Upward drag with the header already hidden: returning false lets the list
                    // scroll as usual.
                    if (distance <= 0 && headerParams.topMargin <= headerHiddenMargin) {
                        return false;
                    }
                    // Every negative distance also ends here, so an upward drag never moves a
                    // partly shown header; only downward drags beyond the slop move it.
                    if (distance < touchSlop) {
                        return false;
                    }
                    if (status != STATUS_REFRESHING) {
                        // Decided from the margin set by the previous move, so the state lags one
                        // event; past fully visible the header counts as ready to release.
                        if (headerParams.topMargin > 0) {
                            status = STATUS_RELEASE;
                        } else {
                            status = STATUS_PULL;
                        }
                        // Half the finger distance: with a 150 px header a 300 px drag shows it
                        // fully (margin 0), and 400 px gives margin 50 and the release state on
                        // the next move.
                        headerParams.topMargin = (distance / 2) + headerHiddenMargin;
                        headerView.setLayoutParams(headerParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel and any other action also end the gesture here; during a refresh neither
                // task starts.
                default:
                    if (status == STATUS_RELEASE) {
                        new RefreshTask().execute();
                    } else if (status == STATUS_PULL) {
                        new HideHeaderTask().execute();
                    }
                    break;
            }
            // Still true on ACTION_UP, because the tasks change status later, so the last event is
            // consumed too; clearing the pressed state stops a row from looking touched.
            if (status == STATUS_PULL || status == STATUS_RELEASE) {
                updateHeader();
                listView.setPressed(false);//取消列表的按下状态
                listView.setFocusable(false);//列表不获取焦点
                listView.setFocusableInTouchMode(false);//列表在触摸模式下不获取焦点
                // Set after updateHeader, so the header's text and arrow change only when the
                // state really changes.
                lastStatus = status;
                return true;
            }
        }
        return false;
    }

    /**
     * 给下拉刷新控件注册一个监听器。
     *
     * @param listener 监听器的实现。
     * @param updateKey 为了防止不同界面的下拉刷新在上次更新时间上互相有冲突，使用id来做区分
     */
    public void setOnRefreshListener(OnRefreshListener listener, int updateKey) {
        this.refreshListener = listener;
        this.updateKey = updateKey;
    }

    /**
     * 当所有的刷新逻辑完成后，记录调用一下，否则你的ListView将一直处于正在刷新状态。
     */
    public void finishRefresh() {
        status = STATUS_IDLE;
        // commit writes synchronously, under the same key suffix that updateTimeText reads.
        prefs.edit().putLong(KEY_UPDATED_AT + updateKey, System.currentTimeMillis()).commit();
        new HideHeaderTask().execute();
    }

    /**
     * 判断当前ListView是否可以下拉，根据ListView下第一个子项的位置判断
     */
    private void setIsAbleToPull(MotionEvent event) {
        View firstChild = listView.getChildAt(0);
        if (firstChild != null) {
            int firstVisiblePos = listView.getFirstVisiblePosition();
            if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
                // On the first event that finds the list at its top, the drag origin moves to this
                // point, so the distance counts from where the list stopped, not from the first
                // touch.
                if (!isAbleToPull) {
                    downY = event.getRawY();
                }
                isAbleToPull = true;
            } else {
                // Leaving the top snaps a partly shown header back to hidden, without animation.
                if (headerParams.topMargin != headerHiddenMargin) {
                    headerParams.topMargin = headerHiddenMargin;
                    headerView.setLayoutParams(headerParams);
                }
                isAbleToPull = false;
            }
        } else {
            // 如果ListView中没有元素，也应该允许下拉刷新
            isAbleToPull = true;
        }
    }

    /**
     * 根据当前的状态，更新下拉刷新头部样式，最终将更新后的样式展示到界面上。
     */
    private void updateHeader() {
        Logger.errorLong("refresh : currentStatus ****** " + status);
        // lastStatus is set only by onTouch, so RefreshTask's progress updates reach the
        // REFRESHING branch while lastStatus still holds the release state.
        if (lastStatus != status) {
            if (status == STATUS_PULL) {
                descriptionView.setText(getResources().getString(R.string.pull_to_refresh));
                arrowView.setVisibility(android.view.View.VISIBLE);
                progressBar.setVisibility(android.view.View.GONE);
                rotateArrow();
            } else if (status == STATUS_RELEASE) {
                descriptionView.setText(getResources().getString(R.string.release_to_refresh));
                arrowView.setVisibility(android.view.View.VISIBLE);
                progressBar.setVisibility(android.view.View.GONE);
                rotateArrow();
            } else if (status == STATUS_REFRESHING) {
                descriptionView.setText(getResources().getString(R.string.refreshing));
                progressBar.setVisibility(android.view.View.VISIBLE);
                arrowView.clearAnimation();
                arrowView.setVisibility(android.view.View.GONE);
            }
            updateTimeText();
        }
    }

    /**
     * 使下拉刷新的箭头视图朝转动一定角度，如果当前为下拉状态，则箭头由向下转为向上，如果当前为释放状态，则箭头由向上转为向下。
     */
    private void rotateArrow() {
        float pivotX = arrowView.getWidth() / 2f;
        float pivotY = arrowView.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        // PULL turns the arrow from 180 to 360 degrees and RELEASE from 0 to 180, so alternating
        // states flip it back and forth; fillAfter keeps the final angle.
        if(status == STATUS_PULL) {
            fromDegrees = 180f;
            toDegrees = 360f;
        }else if(status == STATUS_RELEASE) {
            toDegrees = 180f;
        }

        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        arrowView.startAnimation(animation);
    }

    /**
     * 更新刷新文字，上次刷新时间，如果没有记录获取时间，设置文字为从未刷新过。
     */
    private void updateTimeText() {
        lastUpdateTime = prefs.getLong(KEY_UPDATED_AT + updateKey, -1);
        long duration = System.currentTimeMillis() - lastUpdateTime;
        String updatedAtValue;
        // -1 is the default returned when nothing was saved under this key.
        if (lastUpdateTime == -1) {
            updatedAtValue = getResources().getString(R.string.not_updated_yet);
        } else if (duration < 0) {
            updatedAtValue = getResources().getString(R.string.time_error);
        } else if (duration < ONE_MINUTE) {
            updatedAtValue = getResources().getString(R.string.updated_just_now);
        } else if (duration < ONE_HOUR) {
            int minutes = (int) (duration / ONE_MINUTE);
            String value = minutes + "分钟";
            updatedAtValue = String.format(getResources().getString(R.string.updated_at), value);
        } else if (duration < ONE_DAY) {
            int hours = (int) (duration / ONE_HOUR);
            String value = hours + "小时";
            updatedAtValue = String.format(getResources().getString(R.string.updated_at), value);
        } else if (duration < ONE_MONTH) {
            int days = (int) (duration / ONE_DAY);
            String value = days + "天";
            updatedAtValue = String.format(getResources().getString(R.string.updated_at), value);
        } else if (duration <  ONE_YEAR) {
            int months = (int) (duration / ONE_MONTH);
            String value = months + "个月";
            updatedAtValue = String.format(getResources().getString(R.string.updated_at), value);
        } else {
            int years = (int) (duration / ONE_YEAR);
            String value = years + "年";
            updatedAtValue = String.format(getResources().getString(R.string.updated_at), value);
        }
        updatedAtView.setText(updatedAtValue);
    }

    /**
     * 下拉刷新的监听器，使用下拉刷新的地方应该注册此监听器来获取刷新回调。
     */
    public interface OnRefreshListener {

        /**
         * 刷新时会去回调此方法，在方法内编写具体的刷新逻辑。注意此方法是在子线程中调用的， 你可以不必另开线程来进行耗时操作。
         */
        void onRefresh();

    }

    class RefreshTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Starts from the margin the drag left, which is above 0 in the release state, and
            // steps 20 px every 10 ms; from 70 it publishes 50, 30 and 10, then exits and
            // publishes 0.
            int topMargin = headerParams.topMargin;
            while (true) {
                topMargin += SCROLL_STEP;
                if (topMargin <= 0) {
                    break;
                }
                publishProgress(topMargin);
                pause(10);
            }
            // Set before the last update, so updateHeader in onProgressUpdate shows the refreshing
            // text and progress bar once the header is fully visible.
            status = STATUS_REFRESHING;
            publishProgress(0);
            if (refreshListener != null) {
                // The header stays visible at margin 0 until finishRefresh is called.
                refreshListener.onRefresh();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            updateHeader();
            headerParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerParams);
        }

    }

    class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... topMargin) {
            // The same 20 px steps run toward the hidden margin, and the last overshooting value
            // is clamped: from 0 with a hidden margin of -150 it publishes -20 to -140 and returns
            // -150.
            int topMarginValue = headerParams.topMargin;
            while (true) {
                topMarginValue += SCROLL_STEP;
                if (topMarginValue <= headerHiddenMargin) {
                    topMarginValue = headerHiddenMargin;
                    break;
                }
                publishProgress(topMarginValue);
                pause(10);
            }
            return topMarginValue;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            applyMargin(topMargin);
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            applyMargin(topMargin);
            // Idle is set only after the final margin has been applied.
            status = STATUS_IDLE;
        }

        protected void applyMargin(Integer... topMargin) {
            headerParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerParams);
        }

    }

    private void pause(int time) {
        try {
            // Runs on the tasks' background threads; an interruption only prints the trace and the
            // scrolling goes on.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
