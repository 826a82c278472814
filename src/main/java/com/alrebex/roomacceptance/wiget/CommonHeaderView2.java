/*
 * Builds a header bar as a RelativeLayout with a back button on the left and a single-line title
 * in the centre, and on the right an optional text button or icon that is created on first use.
 * Every size is given in design pixels and scaled by the ratio of the real screen size to a design
 * size read from the app's manifest meta-data. For this reason the constructor fills designSize
 * and screenSize before init() creates any child. Taps on the back button, the right button and
 * the right icon all go through the static isFastClick debounce first. The back button falls back
 * to finishing the host Activity when no BackClickListener is set.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

/**
 * 顶部标题View
 */
public class CommonHeaderView2 extends RelativeLayout {
    /**
     * Meta-data keys read in getDesignSize; a missing key yields 0, which turns scaling off so
     * design values are used as raw pixels.
     */
    private static final String DESIGN_WIDTH_KEY = "design_width";
    private static final String DESIGN_HEIGHT_KEY = "design_height";

    /**
     * Static, so the 800 ms debounce window is shared by every header instance and by any other
     * caller of isFastClick.
     */
    private static long lastClickTime;
    /**
     * Index 0 holds the width and index 1 the height, as in screenSize; both are assigned in the
     * constructor before init() runs.
     */
    private int[] designSize = new int[2];
    private int[] screenSize = new int[2];
    private Context context;

    private Button backButton;
    private ImageView rightIcon;
    private Button rightButton;
    private TextView titleView;
    private BackClickListener backListener;
    /**
     * One listener serves both the right button and the right icon, so setting it through either
     * setter replaces it for both.
     */
    private RightClickListener rightClickListener;

    public CommonHeaderView2(Context context) {
        this(context, null);
    }

    public CommonHeaderView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeaderView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Both sizes must be known before init(), because createBackButton and createTitle call
        // scaleWidth/scaleHeight straight away.
        designSize = getDesignSize(context);
        screenSize = getScreenSize(context);
        init();
    }

    private void init() {
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.main));
        createBackButton();
        createTitle();
    }

    /**
     * 是否显示
     */
    public void setRightButtonVisible(boolean visible) {
        if (rightButton != null) {
            rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置右边按钮的属性
     */
    public void setRightButton(String text, RightClickListener listener) {
        // The button is built lazily on the first call; later calls show it again and replace its
        // text instead of adding a second view.
        if (rightButton == null) {
            createRightButton(text);
        } else {
            if (rightButton.getVisibility() != View.VISIBLE) {
                rightButton.setVisibility(View.VISIBLE);
            }
            rightButton.setText(text);
        }
        setOnRightClickListener(listener);
    }

    /**
     * 设置右边按钮的文本属性
     */
    public void setRightButtonText(String text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
    }

    /**
     * 创建右边按钮
     */
    private void createRightButton(String text) {
        rightButton = new Button(context);
        // Text size scales with height. For example, with a design height of 1920 and a screen
        // height of 2340, 43 * 2340 / 1920 gives 52 px after integer division.
        int textSize = scaleHeight(43);

        // Both the TextView minimums and the View minimums are cleared, so the button wraps its
        // text without the default minimum size of the button style.
        rightButton.setMinWidth(0);
        rightButton.setMinHeight(0);
        rightButton.setMinimumWidth(0);
        rightButton.setMinimumHeight(0);


        rightButton.setBackgroundResource(R.drawable.shape_transparent);
        int padding = scaleWidth(20);
        rightButton.setPadding(padding, 0, padding, 0);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setText(text);
        rightButton.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_white));
        // The scaled value is already in pixels, so the PX unit stops a second density conversion.
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debounce runs before the listener check, so an accepted tap still updates
                // lastClickTime even when no listener is set.
                if (isFastClick()) return;
                if (rightClickListener != null) {
                    rightClickListener.onClick2(rightButton);
                }
            }
        });
        // MATCH_PARENT height stretches the touch area over the full header height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(rightButton, params);
    }


    /**
     * 设置默认的右边的icon
     */
    public void setDefaultRightIcon(RightClickListener listener) {
        setRightIcon(R.drawable.common_add, listener);
    }

    /**
     * 右边的icon是否显示
     */
    public void setRightIconVisible(boolean visible) {
        if (visible) {
            if (rightIcon == null) {
                // When no icon exists yet, the default icon is created and the current right
                // listener is passed back in unchanged.
                setDefaultRightIcon(rightClickListener);
            } else {
                if (rightIcon.getVisibility() != View.VISIBLE) {
                    rightIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (rightIcon != null && rightIcon.getVisibility() == View.VISIBLE) {
                rightIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置右边icon相关属性
     */
    public void setRightIcon(@DrawableRes int id, RightClickListener listener) {
        if (rightIcon == null) {
            // The icon is created once; later calls only swap the image and make it visible again.
            createRightIcon(id);
        } else {
            if (rightIcon.getVisibility() != View.VISIBLE) {
                rightIcon.setVisibility(View.VISIBLE);
            }
            rightIcon.setImageResource(id);
        }
        setOnRightClickListener(listener);
    }

    /**
     * 创建右边icon
     */
    private void createRightIcon(@DrawableRes int id) {
        rightIcon = new ImageView(context);
        // The icon is a square scaled by width. For example, with a design width of 1080 on a 720
        // px wide screen, 72 becomes 48 px.
        int size = scaleWidth(72);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        addView(rightIcon, params);
        int padding = scaleWidth(20);
        rightIcon.setPadding(padding, padding, padding, padding);

        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        // When no drawable comes back, the default add icon is shown instead.
        if (drawable != null) {
            drawable.setBounds(0, 0, scaleWidth(32), scaleWidth(32));
            rightIcon.setImageDrawable(drawable);
        } else {
            rightIcon.setImageResource(R.drawable.common_add);
        }

        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                if (rightClickListener != null) {
                    rightClickListener.onClick2(rightIcon);
                }
            }
        });
    }

    /**
     * 设置标题
     */
    public void setTitle(@StringRes int id) {
        // Resolves the string resource and delegates, so both overloads share the lazy creation
        // path.
        setTitle(getResources().getString(id));
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        if (titleView == null) {
            // The title normally exists already from init(); this guard only matters if it were
            // ever missing.
            createTitle();
        }
        titleView.setText(title);
    }

    /**
     * 创建标题
     */
    private void createTitle() {
        int textSize = scaleHeight(55);

        titleView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleView, params);


        titleView.setText("标题");
        titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the title at three fifths of the screen width so it stays clear of the side
        // buttons, for example 648 px on a 1080 px screen. It uses 300 px when the screen width
        // could not be read and is 0.
        int maxWidth = 3 * screenSize[0] / 5;
        if (maxWidth == 0) {
            maxWidth = 300;
        }
        titleView.setMaxWidth(maxWidth);
    }

    /**
     * 设置返回按钮
     */
    public void setBackButtonText(String text) {
        if (backButton == null) {
            createBackButton();
        }
        backButton.setText(text);
    }

    /**
     * 创建返回按钮
     */
    private void createBackButton() {
        // Padding and text size scale by the height ratio, while the icon dimensions set in
        // setBackIcon scale by the width ratio.
        int padding = scaleHeight(60);
        int textSize = scaleHeight(70);

        backButton = new Button(context);
        backButton.setBackgroundResource(R.drawable.shape_transparent);
        backButton.setPadding(padding, 0, padding, 0);

        backButton.setGravity(Gravity.CENTER_VERTICAL);
        // Starts with empty text so that, by default, only the arrow icon is shown.
        backButton.setText("");
        backButton.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_white));
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                if (backListener != null) {
                    // A listener fully replaces the default behaviour; the Activity is then not
                    // finished.
                    backListener.onBack();
                } else {
                    // 默认的行为
                    Context context = getContext();
                    // Without a listener, the Activity is finished only when the view's context is
                    // itself an Activity; for any other context the tap does nothing.
                    if (context != null && (context instanceof Activity)) {
                        ((Activity) context).finish();
                    }
                }
            }
        });

        // Must run after backButton is assigned, because applyBackIconDrawable writes straight to
        // it.
        setBackIcon(R.drawable.nav_back, 33, 54);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(backButton, params);
    }

    /**
     * 设置左边返回按钮icon
     */
    private void setBackIcon(@DrawableRes int id, int width, int height) {
        applyBackIconDrawable(id, 15, width, height);
    }

    /**
     * A negative dWidth or dHeight means half the drawable's intrinsic size, falling back to the
     * px18/px31 dimensions when that half is 0. Non-negative values are scaled by the width ratio
     * for both axes, which keeps the design aspect ratio.
     */
    private void applyBackIconDrawable(@DrawableRes int id, int padding, int dWidth, int dHeight) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        if (drawable != null) {
            int width;
            int height;
            if (dWidth < 0) {
                width = drawable.getIntrinsicWidth() / 2;
                if (width == 0) {
                    width = getResources().getDimensionPixelSize(R.dimen.px18);
                }
            } else {
                width = scaleWidth(dWidth);
            }
            if (dHeight < 0) {
                height = drawable.getIntrinsicHeight() / 2;
                if (height == 0) {
                    height = getResources().getDimensionPixelSize(R.dimen.px31);
                }
            } else {
                height = scaleWidth(dHeight);
            }
            drawable.setBounds(0, 0, width, height);
            int paddingPx = scaleWidth(padding);
            backButton.setCompoundDrawablePadding(paddingPx);
        }
        // Outside the null check, so a drawable that failed to load clears the left compound
        // drawable.
        backButton.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * @return 转换后的高度值
     */
    private int scaleHeight(int virtualHeight) {
        // Computes virtualHeight * realHeight / designHeight, multiplying first so integer
        // division loses less. For example, 60 with a design height of 1920 on a 1280 px screen
        // gives 40. The input comes back unchanged when either size is 0.
        int designHeight = designSize[1];
        int realHeight = screenSize[1];
        if (designHeight > 0 && realHeight > 0) {
            int curWidth = virtualHeight * realHeight / designHeight;
            return curWidth;
        }
        return virtualHeight;
    }

    /**
     * @return 转换后的宽度值
     */
    private int scaleWidth(int virtualWidth) {
        // Same rule as scaleHeight on the width axis. For example, 20 with a design width of 1080
        // on a 1440 px screen gives 26.
        int designWidth = designSize[0];
        int realWidth = screenSize[0];
        if (designWidth > 0 && realWidth > 0) {
            int curWidth = virtualWidth * realWidth / designWidth;
            return curWidth;
        }
        return virtualWidth;
    }

    /**
     * 获取屏幕Size 0-宽度 1-高度
     */
    private int[] getScreenSize(Context context) {
        int[] size = new int[2];
        // Uses the application context's WindowManager; if it is null, both entries stay 0 and
        // scaling is disabled.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            size[0] = outMetrics.widthPixels;
            size[1] = outMetrics.heightPixels;
        }
        return size;
    }

    /**
     * 获取设置设计稿尺寸 0-宽度 1-高度
     */
    private int[] getDesignSize(Context context) {
        int[] size = new int[2];
        PackageManager pm = context.getPackageManager();
        try {
            // Only a failed package lookup falls back to a 1080x1920 design. Meta-data that is
            // absent, or a key that is missing, leaves 0.
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle bundle = ai.metaData;
                if (ai != null && ai.metaData != null) {
                    size[0] = bundle.getInt(DESIGN_WIDTH_KEY, 0);
                    size[1] = bundle.getInt(DESIGN_HEIGHT_KEY, 0);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            size[0] = 1080;
            size[1] = 1920;
        }
        return size;
    }


    /**
     * Accepts a tap only if at least 800 ms have passed since the last accepted tap; rejected taps
     * do not move the reference time. For example, taps at 0, 500 and 1000 ms are accepted,
     * rejected and accepted, because 1000 - 0 ≥ 800.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 点击事件
     */
    public void setOnBackListener(BackClickListener backListener) {
        this.backListener = backListener;
    }

    public void setOnRightClickListener(RightClickListener l) {
        rightClickListener = l;
    }

    public interface BackClickListener {
        void onBack();
    }

    public interface RightClickListener {
        /**
         * Receives whichever view was tapped, the right button or the right icon, so one listener
         * can tell them apart.
         */
        void onClick2(View view);
    }
}
