/*
 * Builds a reusable title bar: the constructor inflates a header layout into this frame, looks up
 * its icons, side texts, centre title and two-tab radio group, then applies the HeaderStyle XML
 * attributes to choose which icons show, their images, the title text and colour, and whether the
 * centre shows the title or the tabs. The icons, right text and tabs share this view as their
 * click listener, and onClick routes each tap by view id to whichever HeaderListener or
 * TabCheckListener the host has set. When no HeaderListener is set, the left button finishes the
 * host activity.
 */
package com.alrebex.roomacceptance.ui.workcheck.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.zhy.autolayout.AutoFrameLayout;

/**
 * 头部view的封装
 */
public class CommonHeadView extends AutoFrameLayout implements View.OnClickListener {

    /**
     * Root of the inflated header layout; every other view field is looked up inside it.
     */
    private View headView;
    // 图标
    private ImageView ivLeft;
    private ImageView ivRight;
    private ImageView ivRight2;
    // 文字
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvCenter;// 中间总title
    private RadioButton hrd0; // 第一个tab
    private RadioButton hrd1; // 第二个tab
    private RadioGroup radioGroup;// 2个tab

    /**
     * Both listeners start null, and onClick checks each one before calling it, so taps arrive
     * nowhere until a listener is set, except the left button, which has a fallback.
     */
    private HeaderListener headerListener;
    private TabCheckListener tabCheckListener;

    /**
     * Instances created in code end in the three-argument constructor with no attributes, so every
     * attribute read there falls back to its default.
     */
    public CommonHeadView(Context context) {
        this(context, null);
    }

    public CommonHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ResourceAsColor")
    public CommonHeadView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No parent is passed to inflate, so the header root's own layout attributes are not
        // applied and addView gives it this frame's default layout params.
        headView = LayoutInflater.from(getContext()).inflate(
                R.layout.activity_header2, null);
        addView(headView);
        // 总的title栏
        // 左右图标
        ivLeft = (ImageView) headView.findViewById(R.id.iv_left);
        ivRight = (ImageView) headView.findViewById(R.id.iv_right);
        ivRight2 = (ImageView) headView.findViewById(R.id.iv_right2);
        // 左右文字
        tvLeft = (TextView) headView.findViewById(R.id.tv_left);
        tvRight = (TextView) headView.findViewById(R.id.tv_right);
        // 中间文字
        tvCenter = (TextView) headView.findViewById(R.id.tv_center);
        // tab
        radioGroup = (RadioGroup) headView.findViewById(R.id.radioGroup);
        hrd0 = (RadioButton) headView.findViewById(R.id.hrd0);
        hrd1 = (RadioButton) headView.findViewById(R.id.hrd1);
        // 按HeaderStyle属性的下标读取
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HeaderStyle);

        // Every index below is a position in R.styleable.HeaderStyle.
        String strTitle = typedArray
                .getString(R.styleable.HeaderStyle_headerTitle);
        // The title colour falls back to the white colour resource when the attribute is absent.
        int titleColor = typedArray.getColor(
                R.styleable.HeaderStyle_headerTitleColor, getResources().getColor(R.color.white));

        // All three icon flags default to false, so an icon stays hidden unless the XML turns it
        // on.
        boolean containLeftImg = typedArray
                .getBoolean(R.styleable.HeaderStyle_headerShowLeft, false);
        boolean containRightImg = typedArray
                .getBoolean(R.styleable.HeaderStyle_headerShowRight, false);
        boolean containRightImg2 = typedArray
                .getBoolean(R.styleable.HeaderStyle_headerShowRight2, false);

        // A missing icon attribute falls back to the launcher drawable, and each image is set even
        // when its icon is hidden.
        int leftImgSrc = typedArray.getResourceId(
                R.styleable.HeaderStyle_headerLeftSrc, R.drawable.ic_launcher);
        int rightImgSrc = typedArray.getResourceId(
                R.styleable.HeaderStyle_headerRightSrc, R.drawable.ic_launcher);
        int rightImgSrc2 = typedArray.getResourceId(
                R.styleable.HeaderStyle_headerRightSrc2, R.drawable.ic_launcher);

        // 代表中间标题的显示状态，0表示字串  1表示radio，view之间切换
        int tabState = typedArray.getInt(R.styleable.HeaderStyle_headerMode, 0);

        // getString returns null when a tab text attribute is absent.
        String strTitle0 = typedArray
                .getString(R.styleable.HeaderStyle_headerTab0Text);
        String strTitle1 = typedArray
                .getString(R.styleable.HeaderStyle_headerTab1Text);
        hrd0.setText(strTitle0);
        hrd1.setText(strTitle1);

        if (containLeftImg) {
            ivLeft.setVisibility(View.VISIBLE);
        } else
            ivLeft.setVisibility(View.GONE);

        if (containRightImg) {
            ivRight.setVisibility(View.VISIBLE);
        } else
            ivRight.setVisibility(View.GONE);

        if (containRightImg2) {
            ivRight2.setVisibility(View.VISIBLE);
        } else
            ivRight2.setVisibility(View.GONE);

        // Mode 0 shows the plain title and hides the tabs, and 1 does the reverse; any other value
        // matches no case and leaves both as the layout inflated them.
        switch (tabState) {
            case 0:
                tvCenter.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.GONE);
                break;
            case 1:
                tvCenter.setVisibility(View.GONE);
                radioGroup.setVisibility(View.VISIBLE);
                break;
        }

        ivLeft.setImageResource(leftImgSrc);

        ivRight.setImageResource(rightImgSrc);

        ivRight2.setImageResource(rightImgSrc2);

        tvCenter.setText(strTitle);
        tvCenter.setTextColor(titleColor);

        // Listeners are attached only after every field has been looked up, because
        // setClickListeners dereferences them.
        setClickListeners();
        // Recycle comes last because the TypedArray must not be read once it is returned.
        typedArray.recycle();
    }

    /**
     * Replaces the image chosen from headerRightSrc without touching visibility, so a hidden right
     * icon stays hidden.
     */
    public void setRightIconResource(int resId) {
        ivRight.setImageResource(resId);
    }

    /**
     * Every registered view shares this instance's onClick, which tells them apart by id.
     */
    private void setClickListeners() {
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivRight2.setOnClickListener(this);
        hrd0.setOnClickListener(this);
        hrd1.setOnClickListener(this);
    }

    // 控制右图标状态
    public void setRightIconClickable(boolean isClickable) {
        // setOnClickListener in the constructor already made the icon clickable; passing false
        // here stops taps on it from reaching onClick.
        ivRight.setClickable(isClickable);
    }

    /**
     * A null title becomes an empty string before it reaches the centre text, so the title is
     * cleared rather than given null.
     */
    public void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        tvCenter.setText(title);
    }

    // 显示隐藏左文字的接口
    public void setLeftTextVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden text also gives up its space in the layout.
        tvLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        // The branch is chosen by id: hrd0 reports tab 0 and hrd1 tab 1 to the tab listener, and
        // the two right icons do something only when a HeaderListener is set.
        switch (v.getId()) {
            case R.id.hrd0:
                if (tabCheckListener != null) {
                    tabCheckListener.onTabChecked(0);
                }
                break;
            case R.id.hrd1:
                if (tabCheckListener != null) {
                    tabCheckListener.onTabChecked(1);
                }
                break;
            case R.id.iv_left:
            case R.id.tv_left:
                if (headerListener != null) {// 如果有接口回调，外面写点击操作
                    headerListener.onLeftClick();
                } else {// 如果外部没有设置回调，直接关闭页面
                    // The fallback needs the view's context to be an HDBaseActivity; with any
                    // other context this cast throws ClassCastException.
                    HDBaseActivity activity = (HDBaseActivity) getContext();
                    activity.finish();
                }
                break;
            case R.id.iv_right:
                if (headerListener != null) {
                    headerListener.onRightClick();
                }
                break;
            case R.id.iv_right2:
                if (headerListener != null) {
                    headerListener.onRightSecondClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 接口回调，给左右图片，添加点击事件
     */
    public interface HeaderListener {
        /**
         * Once set, the host's implementation handles the left tap in place of the default finish.
         */
        void onLeftClick();

        void onRightClick();

        void onRightSecondClick();
    }

    public interface TabCheckListener {
        /**
         * position is 0 for the first tab and 1 for the second, as onClick passes them.
         */
        void onTabChecked(int position);
    }

    /**
     * Passing null restores the defaults: a left tap finishes the activity and right taps are
     * ignored.
     */
    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setTabCheckListener(TabCheckListener tabCheckListener) {
        this.tabCheckListener = tabCheckListener;
    }

    /**
     * 设置三个ImageView的显示隐藏状态
     *
     * @param isLeftVisible   左边
     * @param isRightVisible  右边
     * @param isRight2Visible 第二个右边
     */
    public void setIconVisibity(boolean isLeftVisible, boolean isRightVisible, boolean isRight2Visible) {
        // Runtime counterpart to the headerShow flags read in the constructor; each icon is set to
        // VISIBLE or GONE on its own.
        if (isLeftVisible) {
            ivLeft.setVisibility(View.VISIBLE);
        } else {
            ivLeft.setVisibility(GONE);
        }
        if (isRightVisible) {
            ivRight.setVisibility(VISIBLE);
        } else {
            ivRight.setVisibility(GONE);
        }
        if (isRight2Visible) {
            ivRight2.setVisibility(VISIBLE);
        } else {
            ivRight2.setVisibility(GONE);
        }
    }

    /**
     * @return 左图标的view
     */
    public ImageView getIvLeft() {
        // The getters return the live child views, so changes a caller makes show in the header at
        // once.
        return ivLeft;
    }

    /**
     * @return 右图标的view
     */
    public ImageView getIvRight() {
        return ivRight;
    }

    /**
     * @return 右图标2的view
     */
    public ImageView getIvRight2() {
        return ivRight2;
    }


    /**
     * @return 标题中心的view
     */
    public TextView getTvCenter() {
        return tvCenter;
    }

    /**
     * @return 中间tab当中的radioButton0，第一个tab
     */
    public RadioButton gethRd0() {
        return hrd0;
    }

    /**
     * @return 中间tab当中的radioButton1，第二个tab
     */
    public RadioButton gethRd1() {
        return hrd1;
    }

    public TextView getTvRight() {
        return tvRight;
    }
}
