/*
 * LinearLayout that inflates the keyboard container layout as its only child and hands out the
 * KeyboardView and the done-button FrameLayout found in it. Every constructor runs the same setup,
 * and both lookups need those ids, with those view types, in the inflated layout.
 */
package com.alrebex.sdk.hdkeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrebex.hdproject.r.R;

public class SafeKeyBoardView extends LinearLayout {

  /**
   * 键盘
   */
  private KeyboardView keyboardView;
  /**
   * 隐藏键盘
   */
  private FrameLayout keyboardDoneContainer;

  public SafeKeyBoardView(Context context) {
    super(context);
    initView(context);
  }

  public SafeKeyBoardView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public SafeKeyBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // Inflating with a null parent drops the inflated root's layout_ attributes; addView then
    // gives it this LinearLayout's default layout parameters.
    View layout = LayoutInflater.from(context)
            .inflate(R.layout.layout_keyboard_containor, null);
    keyboardView = (KeyboardView) layout.findViewById(R.id.keyboard_view);
    keyboardDoneContainer = (FrameLayout) layout.findViewById(R.id.keyboardDone);
    addView(layout);
  }

  public KeyboardView getKeyboardView() {
    return keyboardView;
  }

  public FrameLayout getKeyboardDone() {
    return keyboardDoneContainer;
  }
}
