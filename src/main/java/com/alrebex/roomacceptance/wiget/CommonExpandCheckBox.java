/*
 * Wraps two check boxes from an inflated layout. The text box is the one the user toggles, and
 * each change is copied to the flag box and then passed on to the listener set through
 * setOnCheckedChangeListener. The label can come from the expandCheckText XML attribute or from
 * setText.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.alrebex.hdproject.r.R;

public class CommonExpandCheckBox extends FrameLayout {

  private CheckBox textCheckBox;
  private CheckBox flagCheckBox;

  private CompoundButton.OnCheckedChangeListener checkedListener;

  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    this.checkedListener = listener;
  }

  public CommonExpandCheckBox(@NonNull Context context) {
    this(context, null);
  }

  public CommonExpandCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
    // Must run after initView, because it writes into textCheckBox.
    applyAttributes(attrs);
  }

  private void applyAttributes(AttributeSet attrs) {
    Resources.Theme theme = getContext().getTheme();
    TypedArray typedArray = theme
        .obtainStyledAttributes(attrs, R.styleable.CommonExpandCheckBox, 0, 0);
    try {
      String text = typedArray.getString(R.styleable.CommonExpandCheckBox_expandCheckText);
      // With no attribute set, including the null attrs from the one-argument constructor, the
      // layout's own text stays.
      if (!TextUtils.isEmpty(text)) {
        textCheckBox.setText(text);
      }
    } finally {
      typedArray.recycle();
    }
  }

  private void initView() {
    inflate(getContext(), R.layout.widget_common_expandcheckbox_layout, this);
    textCheckBox = findViewById(R.id.widget_expand_layout_checkbox_text);
    flagCheckBox = findViewById(R.id.widget_expand_layout_checkbox_flag);
    textCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Updates the flag box first, so it already matches when the outside listener runs.
        flagCheckBox.setChecked(isChecked);
        if (checkedListener != null) {
          checkedListener.onCheckedChanged(buttonView, isChecked);
        }
      }
    });
  }

  public void setText(String text) {
    textCheckBox.setText(text);
  }

  /**
   * Sets only the flag box and leaves the text box as it is, so neither the text box's change
   * listener nor the outside listener is called.
   */
  public void setCheck(boolean checked) {
    if (flagCheckBox != null) {
      flagCheckBox.setChecked(checked);
    }
  }

}
