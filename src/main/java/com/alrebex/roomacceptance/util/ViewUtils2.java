/*
 * Static helpers for views, text input and the file selector. Input filters shape what an EditText
 * accepts, and the keyboard helpers show or hide the soft input through InputMethodManager.
 * isFastClick keeps one click timestamp shared by every caller. The file selector methods set up
 * the camera SDK config on first use and split a path key into root, sub path and name prefix
 * extras. They then start SelectFilesDialogActivity with request code 3, so the result returns to
 * the calling activity or fragment.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.session.CameraConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils2 {

    /**
     * 描述:两位小数
     */
    public static InputFilter decimalInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            // A dot typed into an empty field becomes "0.". Once the text holds a dot followed by
            // exactly two characters, such as "3.25", every further insertion is rejected by
            // returning empty; null keeps the input as typed.
            if (charSequence.equals(".") && spanned.toString().length() == 0) {
                return "0.";
            }
            if (spanned.toString().contains(".")) {
                int index = spanned.toString().indexOf(".");
                if (spanned.toString().substring(index).length() == 3) {
                    return "";
                }
            }
            return null;
        }
    };

    public static TextView strikeThroughText(TextView tv) {
        // setFlags replaces every existing paint flag with just anti-alias and strike-through.
        tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        return tv;
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates without rounding, so 1 dp at density 2.75 gives 2 px, unlike spToPx
        // below, which adds 0.5 first.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (float) dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * density + 0.5f);
    }

    public static View setViewSize(View v, float w, float h) {
        // Both sizes must be positive or the view is returned untouched; the view must already
        // have layout params.
        if (w > 0 && h > 0) {
            ViewGroup.LayoutParams p = v.getLayoutParams();
            p.width = (int) w;
            p.height = (int) h;
            v.setLayoutParams(p);
        }
        return v;
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {

        InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the window's soft input mode is not exactly
        // SOFT_INPUT_STATE_HIDDEN and some view holds focus, since the focused view supplies the
        // window token.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null) {
                systemService.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }

    //弹出键盘
    public static void showSoftInput2(Activity activity, final View editText) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(editText, 0);
    }

    public static TextView underlineText(TextView tv) {
        // setFlags clears other paint flags, so anti-alias is set again right after.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true); // 抗锯齿
        return tv;
    }

    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /**
     * Returns true when less than 800 ms have passed since the last accepted click; rejected
     * clicks do not move the timestamp. Clicks at t, t+500 and t+900 give false, true, false,
     * because t+900 is measured from t.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 判断edittext是否为空
     *
     * @param editText
     * @param errorTip
     * @return false 代表edittext text值为空不合法
     */
    public static boolean checkEditTextNotEmpty(EditText editText, String errorTip) {
        // Whitespace-only text counts as empty; the error is shown on the field and focus moves
        // there.
        if (StringUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError(errorTip);
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * 判断textview 是否为空
     *
     * @param textView
     * @param context
     * @param errorTip
     * @return false 代表textview text值为空不合法
     */
    public static boolean checkTextNotEmpty(TextView textView, Context context, String errorTip) {
        if (StringUtils.isEmpty(textView.getText().toString().trim())) {
            ToastUtils.showShort(context, errorTip);
            return false;
        }
        return true;
    }

    public static void showToastMessage(Context context, int msg, String tag) {
        ToastUtils.showLong(context, tag);
    }

    /**
     * 递归取符合条件的所有控件【子view中的子view】
     *
     * @param vg
     * @return
     */
    public static List<EditText> findEditTexts(ViewGroup vg) {
        // Walks all nested groups depth-first; a null group gives an empty list.
        List<EditText> list = new ArrayList<>();
        list = getAllChildViewEditText(vg, list);
        return list;
    }

    private static List<EditText> getAllChildViewEditText(ViewGroup vg, List<EditText> list) {
        if (vg == null || list == null) return list;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            // ViewGroups are only descended into, never added, so the list holds EditText leaves
            // in layout order.
            if (child instanceof ViewGroup) {
                getAllChildViewEditText((ViewGroup) child, list);
            } else if (child instanceof EditText) {
                list.add((EditText) child);
            }
        }
        return list;
    }

    public static String nullToEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            return str;
        }
    }

    public static String prependPrefix(String str, String prefix) {
        // Empty or null input gives "" without the prefix: ("5", "No.") gives "No.5" but ("",
        // "No.") gives "".
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            return prefix + str;
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param view 软键盘关联到的视图
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window works, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * @param focusView 想要获取焦点的view
     * @param view      软键盘关联到的视图
     */
    public static void focusAndHideKeyboard(View focusView, View view) {
        // Making focusView focusable in touch mode lets requestFocus succeed on views that are not
        // normally focusable, such as layouts; then the keyboard for view's window is hidden.
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        focusView.requestFocus();
        hideKeyboard(view);
    }

    /** Same as focusAndHideKeyboard. */
    public static void hideSoftInput(View focusView, View view) {
        focusAndHideKeyboard(focusView, view);
    }

    /**
     * @param editText 想要获取焦点的edittext
     */
    public static void focusAndShowKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 输入框限制输入
     *
     * @param editText
     * @param maxLength
     */
    public static void limitInput(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Filters run in array order. This one rejects any insertion at position 0 that
                // starts with a space or newline, so whitespace cannot be typed or pasted at the
                // start; the LengthFilter then caps the total at maxLength characters.
                if ((source.toString().startsWith(" ") || source.toString().startsWith("\n")) && dstart == 0) {
                    return "";
                }
                return null;
            }
        }, new InputFilter.LengthFilter(maxLength)});
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }


    public static void setTextSafe(TextView textView, String text) {
        if ( textView != null ) {
            textView.setText(text);
        }
    }


    public static void openFileSelector(Activity activity, String pathKey, ArrayList<String> existsFileNames, int maxCount) {
        if ( activity != null && !TextUtils.isEmpty(pathKey) ) {
            initCameraSdk(activity);

            Intent intent = buildFileSelectorIntent(activity, pathKey, existsFileNames, maxCount, pathKey.lastIndexOf(File.separator));

            activity.startActivityForResult(intent, 3);
        }
    }

    /**
     * idx is the last separator in pathKey. ROOTPATH is the part before it, SUBPATH the whole key
     * and PHOTONAMEPREFIX the part after it. For "a/b/c", idx is 3, giving "a/b" and "c". With no
     * separator idx is -1, so ROOTPATH is empty through Math.max and the prefix is the whole key.
     */
    private static Intent buildFileSelectorIntent(Activity activity, String pathKey, ArrayList<String> existsFileNames, int maxCount, int idx) {
        Intent intent = new Intent(activity, SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", pathKey.substring(0, Math.max(idx, 0)));
        intent.putExtra("SUBPATH", pathKey);
        intent.putExtra("PHOTONAMEPREFIX", pathKey.substring(idx + 1));
        intent.putExtra("PASSEXISTPHOTOS", existsFileNames);
        intent.putExtra("isSelectFile", false);
        intent.putExtra("maxTakePhotoCount", maxCount);

        return intent;
    }

    private static void initCameraSdk(Activity activity) {

        // Builds the config only when none is set, from the current session's user id, name and
        // token with API version 2 and the configured S3 base, then initializes the SDK with the
        // application context.
        if (CameraSettings.config == null) {
            String S3_api_base = C.ServerConfig.S3_API_BASE;
            String S3_api_version = "2";
            CameraConfig config = new CameraConfig(UserSession.getUserId(), UserSession.getUserName(), UserSession.getToken(), S3_api_version, S3_api_base);

            CameraSettings.setConfig(config);
            CameraSettings.init(activity.getApplicationContext());
        }
    }


    public static void openFileSelectorFromFragment(Fragment fragment, String pathKey, ArrayList<String> existsFileNames, int maxCount) {
        if ( fragment != null && !TextUtils.isEmpty(pathKey) ) {
            initCameraSdk(fragment.getActivity());

            int idx = pathKey.lastIndexOf(File.separator);
            Intent intent = buildFileSelectorIntent(fragment.getActivity(), pathKey, existsFileNames, maxCount, idx);

            // Starting from the fragment sends the result to the fragment's onActivityResult under
            // request code 3.
            fragment.startActivityForResult(intent, 3);
        }
    }


    /**
     * Rejects any edit whose resulting text, parsed as a number, falls outside the bounds, which
     * are inclusive at both ends.
     */
    public static class RangeInputFilter implements InputFilter {
        private double min;
        private double max;
        private boolean isInt = false;

        public RangeInputFilter(double min, double max) {
            this.min = min;
            this.max = max;
            isInt = false;
        }

        /**
         * Marks the filter to reject a lone typed dot.
         */
        public RangeInputFilter(int min, int max) {
            this.min = min;
            this.max = max;
            isInt = true;
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {

                if ( isInt && ".".equals(source.toString()) ) {
                    return "";
                }

                // An empty source is a deletion; it is accepted as before, so the field can be cleared.
                if ( start == end ) {
                    return null;
                }

                // The candidate is the existing text with the replaced range swapped for source.
                // For example, dest "12" with "3" typed at the end is checked as 123.
                // Text that does not parse, such as a lone "-", is rejected.
                double input = Double.parseDouble(dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length()).toString());
                if ( inRange(min, max, input) ) {
                    return null;
                }
            } catch ( NumberFormatException nfe ) {
            }
            // Reached for out-of-range or unparsable text; returning empty drops the inserted
            // characters.
            return "";
        }

        /**
         * Bounds may be given in either order: (10, 1) accepts 5 just as (1, 10) does, and equal
         * bounds accept only that value.
         */
        private boolean inRange(double min, double max, double input) {
            if ( max > min ) {
                return input >= min && input <= max;
            } else {
                return input >= max && input <= min;
            }
        }
    }
}
