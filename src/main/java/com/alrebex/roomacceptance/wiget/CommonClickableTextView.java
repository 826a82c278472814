/*
 * A selectable TextView that can be marked with a highlight background until text is filled in or
 * its clickable state changes. setClickable keeps the clickable and enabled flags in step and
 * picks which hint to show. setOnClickListener reapplies that state after registering a listener.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.StringUtils;

/**
 * 可选TextView
 */
public class CommonClickableTextView extends TextView {

  private boolean clickable = true;
  /**
   * True while the highlight background from setActiveBackground is showing.
   */
  private boolean clickPending = false;

  //可点击提示
  private String clickAbleString = "请点击选择";
  //不可点击提示
  private String clickEnabledString = "无需录入";

  public CommonClickableTextView(Context context) {
    super(context);
    initView();
  }

  public CommonClickableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public CommonClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    setHintTextColor(getResources().getColor(R.color.font_forbid));
    setHint(clickAbleString);
    setBackgroundResource(R.drawable.selector_textview_clickable_bg);
    addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Once non-empty text arrives while highlighted, the normal selector background is put
        // back.
        if (!StringUtils.isEmpty(s.toString()) && clickPending) {
          resetBackground();
        }
      }
    });
  }

  /**
   * Does nothing on a view that has been set non-clickable.
   */
  public void setActiveBackground() {
    if (clickable) {
      clickPending = true;
      setBackgroundResource(R.drawable.shape_white_f2473d_5dp);
    }
  }

  /**
   * Enabled is tied to clickable, so a non-clickable view is also disabled. When the view turns
   * clickable, the clickable hint comes back only if there is no text.
   */
  @Override public void setClickable(boolean clickable) {
    if (clickPending) {
      resetBackground();
    }
    this.clickable = clickable;
    super.setClickable(this.clickable);
    super.setEnabled(this.clickable);
    if(!clickable){
      setHint(clickEnabledString);
    }else{
      if(StringUtils.isEmpty(getText().toString())){
        setHint(clickAbleString);
      }
    }
  }

  /**
   * View.setOnClickListener marks the view clickable, so the stored flag is applied again to keep
   * an earlier setClickable(false) in force.
   */
  @Override public void setOnClickListener(View.OnClickListener l) {
    super.setOnClickListener(l);
    setClickable(clickable);
  }

  /**
   * Only read by later setClickable calls; the current hint does not change.
   */
  public void setmClickEnabledText(String clickEnabledText) {
    this.clickEnabledString = clickEnabledText;
  }

  public void setmClickAbledText(String clickAbledText){
    this.clickAbleString = clickAbledText;
  }

  private void resetBackground() {
    setBackgroundResource(R.drawable.selector_textview_clickable_bg);
    clickPending = false;
  }
}
