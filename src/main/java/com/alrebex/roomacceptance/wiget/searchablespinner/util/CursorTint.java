/*
 * Recolors an EditText's text cursor by reading the cursor drawable's resource id through
 * reflection, tinting that drawable, and writing it into the private cursor-drawable field of
 * either the TextView or its editor object. Any exception is swallowed, so when a field cannot be
 * found or accessed the cursor is left as it was.
 */
package com.alrebex.roomacceptance.wiget.searchablespinner.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class CursorTint {
    /**
     * Private constructor: the class is used only through its static method.
     */
    private CursorTint() {
    }

    public static void setCursorColor(EditText editText, int cursorColor) {
        try {
            Field cursorDrawableResField;
            cursorDrawableResField = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            cursorDrawableResField.setAccessible(true);
            // getInt(editText) reads the resource id stored on this particular view, so the tint
            // starts from the drawable this view already uses.
            Drawable drawable = getDrawable2(editText.getContext(), cursorDrawableResField.getInt(editText));
            if (drawable == null) {
                return;
            }
            // SRC_IN keeps the drawable's shape (its alpha) and paints it entirely in cursorColor.
            drawable.setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);

            Object obj = editText;
            Class<?> editorClass;
            // Below Jelly Bean the cursor field is declared on TextView itself; otherwise it is on
            // the object held in mEditor, so obj is switched to that object for the set() call
            // below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                editorClass = TextView.class;
            } else {
                Field editorField = TextView.class.getDeclaredField("mEditor");
                editorField.setAccessible(true);
                obj = editorField.get(editText);
                editorClass = obj.getClass();
            }
            Field cursorDrawableField = editorClass.getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            // The same tinted drawable fills both slots of the two-element array.
            cursorDrawableField.set(obj, new Drawable[]{drawable, drawable});
        } catch (Exception ignored) {
        }
    }

    /**
     * Context.getDrawable(int) exists only from Lollipop (API 21), so older versions go through
     * Resources.getDrawable(int).
     */
    private static Drawable getDrawable2(Context context, int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(resId);
        }
        return context.getDrawable(resId);
    }
}
