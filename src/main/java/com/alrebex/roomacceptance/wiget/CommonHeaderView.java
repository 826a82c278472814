/*
 * Builds a title bar by inflating a header layout at a fixed, scaled height and setting it up from
 * XML attributes. The attributes give the title and its colour, which of three icons show, their
 * images, and a mode that picks a centred title or a two-tab radio group. Clicks on the icons,
 * texts and tabs all arrive at one onClick, which routes them to HeaderListener or
 * TabCheckListener. Public setters and getters let the host change texts, icons and visibility
 * later.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;

/**
 * 头部公用
 */
public class CommonHeaderView extends FrameLayout implements View.OnClickListener {

  /**
   * Two alternative right-hand areas. The first is shown at start, and showSecondRightContainer
   * swaps to the second.
   */
  private View rightContainer;
  private View rightContainer2;

  private ImageView leftIcon;
  private ImageView rightIcon;
  private ImageView rightIcon2;
  private TextView rightText1;
  private TextView rightText2;

  private TextView leftText;
  private TextView centerText;
  private RadioGroup radioGroup;
  private RadioButton radio0;
  private RadioButton radio1;
  private int headerHeight;
  private View headerView;
  private HeaderListener headerListener;
  private TabCheckListener tabCheckListener;

  public void setHeaderListener(HeaderListener listener) {
    this.headerListener = listener;
  }

  public void setTabCheckListener(TabCheckListener listener) {
    this.tabCheckListener = listener;
  }

  public interface HeaderListener {
    void clickLeft();

    void clickRight();

    void clickRight2();
  }

  public interface TabCheckListener {
    void onTabChecked(int position);
  }

  public CommonHeaderView(Context context) {
    this(context, null);
  }

  public CommonHeaderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @SuppressLint("ResourceAsColor")
  public CommonHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Scales the standard title height resource with AutoUtils' percent-height helper. The result
    // fixes both the child's height and this view's measured height.
    headerHeight = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(getResources().getDimensionPixelSize(R.dimen.std_title_height));
    headerView = LayoutInflater.from(getContext()).inflate(R.layout.activity_header, null);
    // The layout is inflated without a parent, so its layout params are set here: full width and
    // the scaled height.
    headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
    addView(headerView);
    rightText1 = headerView.findViewById(R.id.tv_right);
    rightText2 = headerView.findViewById(R.id.tv_right2);
    rightContainer = headerView.findViewById(R.id.ll_right_container);
    rightContainer2 = headerView.findViewById(R.id.ll_right_container2);

    leftIcon = headerView.findViewById(R.id.iv_left);
    rightIcon = headerView.findViewById(R.id.iv_right);
    rightIcon2 = headerView.findViewById(R.id.iv_right2);

    leftText = headerView.findViewById(R.id.tv_left);
    centerText = headerView.findViewById(R.id.tv_center);

    radioGroup = headerView.findViewById(R.id.radioGroup);
    radio0 = headerView.findViewById(R.id.hrd0);
    radio1 = headerView.findViewById(R.id.hrd1);

    rightContainer.setVisibility(VISIBLE);
    rightContainer2.setVisibility(GONE);

    TypedArray typedArray = context.obtainStyledAttributes(attrs,
        R.styleable.HeaderStyle);
    String title = typedArray.getString(R.styleable.HeaderStyle_headerTitle);
    int titleColor = typedArray
        .getColor(R.styleable.HeaderStyle_headerTitleColor,
            getResources().getColor(R.color.white));

    boolean showLeft = typedArray.getBoolean(R.styleable.HeaderStyle_headerShowLeft, false);
    boolean showRight = typedArray.getBoolean(R.styleable.HeaderStyle_headerShowRight, false);
    boolean showRight2 = typedArray.getBoolean(R.styleable.HeaderStyle_headerShowRight2, false);
    // If an icon attribute is missing, the icon falls back to the ic_launcher drawable.
    int leftIconRes = typedArray.getResourceId(R.styleable.HeaderStyle_headerLeftSrc, R.drawable.ic_launcher);
    int rightIconRes = typedArray.getResourceId(R.styleable.HeaderStyle_headerRightSrc, R.drawable.ic_launcher);
    int rightIcon1Res = typedArray.getResourceId(R.styleable.HeaderStyle_headerRightSrc2, R.drawable.ic_launcher);
    int mode = typedArray.getInt(R.styleable.HeaderStyle_headerMode, 0);
    String hdText0 = typedArray.getString(R.styleable.HeaderStyle_headerTab0Text);
    String hdText1 = typedArray.getString(R.styleable.HeaderStyle_headerTab1Text);
    // Tab labels are set even in mode 0, where the radio group stays hidden. A missing attribute
    // gives null text.
    radio0.setText(hdText0);
    radio1.setText(hdText1);

    if (showLeft) {
      leftIcon.setVisibility(VISIBLE);
    } else {
      leftIcon.setVisibility(GONE);
    }

    if (showRight) {
      rightIcon.setVisibility(VISIBLE);
    } else {
      rightIcon.setVisibility(GONE);
    }
    if (showRight2) {
      rightIcon2.setVisibility(VISIBLE);
    } else {
      rightIcon2.setVisibility(GONE);
    }

    // Mode 0 shows the title text and hides the tabs, and mode 1 does the reverse. Any other value
    // leaves both as the layout declares them.
    switch (mode) {
      case 0:
        centerText.setVisibility(VISIBLE);
        radioGroup.setVisibility(GONE);
        break;
      case 1:
        centerText.setVisibility(GONE);
        radioGroup.setVisibility(VISIBLE);
        break;
    }

    leftIcon.setImageResource(leftIconRes);
    rightIcon.setImageResource(rightIconRes);
    rightIcon2.setImageResource(rightIcon1Res);
    centerText.setText(title);
    centerText.setTextColor(titleColor);

    setClickListeners();
    typedArray.recycle();
  }

  public void setTvRight1Text(String text) {
    rightText1.setText(text);
  }

  public void setTvRight2Text(String text) {
    rightText2.setText(text);
  }

  public void showSecondRightContainer() {
    rightContainer.setVisibility(GONE);
    rightContainer2.setVisibility(VISIBLE);
  }

  public void setRightIconResource(int resId) {
    rightIcon.setImageResource(resId);
  }

  /**
   * super measures the children first, and then the size is overridden. Width is the spec size and
   * height is headerHeight, whatever the parent asked; for example, a 1080-wide spec with
   * headerHeight 120 gives 1080×120.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
        headerHeight);
  }

  private void setClickListeners() {
    leftIcon.setOnClickListener(this);
    leftText.setOnClickListener(this);
    rightIcon.setOnClickListener(this);
    rightIcon2.setOnClickListener(this);
    radio0.setOnClickListener(this);
    radio1.setOnClickListener(this);
    rightText1.setOnClickListener(this);
    rightText2.setOnClickListener(this);
  }

  /**
   * Setting false stops rightIcon from taking clicks, so clickRight can then only be reached
   * through tv_right.
   */
  public void setRightIconClickable(boolean clickable) {
    this.rightIcon.setClickable(clickable);
  }

  public void setTitle(String title) {
    centerText.setText(title == null ? "" : title);
  }

  public void setLeftTextVisibility(boolean v) {
    leftText.setVisibility(v ? VISIBLE : GONE);
  }

  /**
   * An icon and a text with the same role share a case, so either one fires the same callback. The
   * tab buttons report fixed positions 0 and 1.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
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
      // With no HeaderListener set, the left button closes the screen. This needs the view's
      // context to be an HDBaseActivity; any other context makes the cast fail.
      case R.id.iv_left:
      case R.id.tv_left:
        if (headerListener != null) {
          headerListener.clickLeft();
        } else {
          ((HDBaseActivity) getContext()).finish();
        }
        break;
      case R.id.iv_right:
      case R.id.tv_right:
        if (headerListener != null) {
          headerListener.clickRight();
        }
        break;
      case R.id.iv_right2:
      case R.id.tv_right2:
        if (headerListener != null) {
          headerListener.clickRight2();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Uses the same show/hide rule as the headerShow attributes, for changing icon visibility after
   * inflation.
   */
  public void setIconVisibity(boolean left, boolean right, boolean right2) {
    if (left) {
      leftIcon.setVisibility(VISIBLE);
    } else {
      leftIcon.setVisibility(GONE);
    }

    if (right) {
      rightIcon.setVisibility(VISIBLE);
    } else {
      rightIcon.setVisibility(GONE);
    }
    if (right2) {
      rightIcon2.setVisibility(VISIBLE);
    } else {
      rightIcon2.setVisibility(GONE);
    }
  }

  /**
   * These getters hand out the child views, so callers can change them directly without going
   * through this class's setters.
   */
  public ImageView getIvLeft() {
    return leftIcon;
  }

  public ImageView getIvRight() {
    return rightIcon;
  }

  public ImageView getIvRight2() {
    return rightIcon2;
  }

  public TextView getTvCenter() {
    return centerText;
  }

  public RadioButton gethRd0() {
    return radio0;
  }

  public RadioButton gethRd1() {
    return radio1;
  }
}
