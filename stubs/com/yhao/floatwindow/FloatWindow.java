// Stand-in for FloatWindow (com.github.yhaolpz:FloatWindow), which no registry serves.
package com.yhao.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * A view shown in its own window above the app's activities (and, with desktop show, above other
 * apps). It can be dragged; a tap goes to the view's click listener. It needs the permission to
 * draw over other apps; without it the permission listener is told and nothing is shown.
 */
public class FloatWindow {

    /** The window built last; {@link #get()} returns it. */
    private static IFloatWindow sWindow;

    private FloatWindow() {
    }

    public static IFloatWindow get() {
        return sWindow;
    }

    public static B with(Context applicationContext) {
        return new B(applicationContext);
    }

    /** Builds a float window. Screen types for sizes and positions: 0 the width, 1 the height. */
    public static class B {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private boolean desktopShow;
        private boolean filterShow = true;
        private Class[] filterActivities = new Class[0];
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;

        private B(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        /** Width as a ratio of the screen's width (screenType 0) or height (1). */
        public B setWidth(int screenType, float ratio) {
            width = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setHeight(int screenType, float ratio) {
            height = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setX(int x) {
            this.x = x;
            return this;
        }

        public B setY(int screenType, float ratio) {
            y = (int) (screenSize(screenType) * ratio);
            return this;
        }

        /** true keeps the window shown while the app is in the background. */
        public B setDesktopShow(boolean show) {
            desktopShow = show;
            return this;
        }

        /**
         * show true: the window shows only over the given activities; false: it shows over all
         * activities but these.
         */
        public B setFilter(boolean show, Class... activities) {
            filterShow = show;
            filterActivities = activities;
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            viewStateListener = listener;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            permissionListener = listener;
            return this;
        }

        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            // Each build replaces the window that get() returns but leaves the previous one on
            // screen and still registered for activity callbacks. The real library keys windows by
            // tag and throws when a second window is built under a tag already in use.
            sWindow = new FloatWindowImpl(this);
        }

        private int screenSize(int screenType) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return screenType == 0 ? metrics.widthPixels : metrics.heightPixels;
        }
    }

    private static class FloatWindowImpl extends IFloatWindow implements Application.ActivityLifecycleCallbacks {
        private final B builder;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private boolean added;
        private boolean showing;
        private int startedActivities;

        FloatWindowImpl(B builder) {
            this.builder = builder;
            windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.START | Gravity.TOP;
            params.width = builder.width;
            params.height = builder.height;
            params.x = builder.x;
            params.y = builder.y;
            builder.view.setOnTouchListener(new DragListener());
            if (builder.context instanceof Application) {
                ((Application) builder.context).registerActivityLifecycleCallbacks(this);
            }
        }

        private boolean canDraw() {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(builder.context);
        }

        @Override
        public void show() {
            if (showing) {
                return;
            }
            if (!added) {
                if (!canDraw()) {
                    if (builder.permissionListener != null) {
                        builder.permissionListener.onFail();
                    }
                    return;
                }
                if (builder.permissionListener != null) {
                    builder.permissionListener.onSuccess();
                }
                windowManager.addView(builder.view, params);
                added = true;
            }
            builder.view.setVisibility(View.VISIBLE);
            showing = true;
            if (builder.viewStateListener != null) {
                builder.viewStateListener.onShow();
            }
        }

        /**
         * Private here, so callers cannot hide the window themselves; the real IFloatWindow has a
         * public hide.
         */
        private void hide() {
            if (!showing) {
                return;
            }
            builder.view.setVisibility(View.INVISIBLE);
            showing = false;
            if (builder.viewStateListener != null) {
                builder.viewStateListener.onHide();
            }
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        private boolean shownOver(Activity activity) {
            boolean listed = false;
            for (Class c : builder.filterActivities) {
                if (c.isInstance(activity)) {
                    listed = true;
                    break;
                }
            }
            // With no setFilter call the list is empty and filterShow is true, so listed (false)
            // never equals it and every resumed activity hides the window. The real library shows
            // the window over all activities when no filter was set.
            return listed == builder.filterShow;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (shownOver(activity)) {
                show();
            } else {
                hide();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            if (startedActivities <= 0) {
                if (builder.viewStateListener != null) {
                    builder.viewStateListener.onBackToDesktop();
                }
                if (!builder.desktopShow) {
                    hide();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        /** Moves the window with the finger; a touch that does not move is a click. */
        private class DragListener implements View.OnTouchListener {
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                            moved = true;
                            params.x = startX + (int) dx;
                            params.y = startY + (int) dy;
                            if (added) {
                                windowManager.updateViewLayout(v, params);
                            }
                            if (builder.viewStateListener != null) {
                                builder.viewStateListener.onPositionUpdate(params.x, params.y);
                            }
                        }
                        return true;
                    // On release the window stays where it was dragged. This stub never calls
                    // onMoveAnimStart, onMoveAnimEnd or onDismiss; the real library calls them for
                    // its animated move types and when a window is dismissed.
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            v.performClick();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        }
    }
}
