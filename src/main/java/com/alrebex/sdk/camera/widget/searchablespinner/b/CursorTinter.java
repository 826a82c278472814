/*
 * Recolors an EditText's text cursor by reaching into private TextView fields through reflection.
 * It loads the drawable from the resource id the TextView stores and applies a SRC_IN color
 * filter. It then writes the tinted drawable into the cursor-drawable field, which is read from
 * the TextView itself before API 16 and from its editor object from API 16 on. Any exception, such
 * as a field that a platform build lacks, is swallowed and leaves the cursor unchanged.
 */
package com.alrebex.sdk.camera.widget.searchablespinner.b;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Simple class to tint the cursor of an edittext via reflection
 */
public class CursorTinter {

  /**
   * Private constructor, so the class is only used through its static method.
   */
  private CursorTinter() {

  }
  public static void setCursorTint(EditText editText, int color) {

    try {
      final Field drawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
      drawableResField.setAccessible(true);
      final Drawable drawable = getCursorDrawable(editText.getContext(), drawableResField.getInt(editText));
      if (drawable == null) {
        return;
      }
      drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
      final Object drawableFieldOwner;
      final Class<?> drawableFieldClass;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        drawableFieldOwner = editText;
        drawableFieldClass = TextView.class;
      } else {
        // From API 16 the cursor drawable lives in the TextView's editor
        final Field editorField = TextView.class.getDeclaredField("mEditor");
        editorField.setAccessible(true);
        drawableFieldOwner = editorField.get(editText);
        drawableFieldClass = drawableFieldOwner.getClass();
      }
      final Field drawableField = drawableFieldClass.getDeclaredField("mCursorDrawable");
      drawableField.setAccessible(true);
      // Both array slots receive the same tinted drawable instance.
      drawableField.set(drawableFieldOwner, new Drawable[] { drawable, drawable });
    } catch (Exception ignored) {
      // Nothing to do
    }
  }

  /**
   * Context.getDrawable exists from API 21; older releases go through Resources.getDrawable.
   */
  private static Drawable getCursorDrawable(Context context, int resId) {

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return context.getResources().getDrawable(resId);
    } else {
      return context.getDrawable(resId);
    }
  }

}
