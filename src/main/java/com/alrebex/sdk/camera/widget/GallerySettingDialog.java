/*
 * Builds a popup in code with a title and three radio buttons, and checks the button for the
 * stored upload type. Any new choice is written to SharedPrefsHelper and the popup closes. Each
 * button's view id is its upload type, so the checked id that comes back is the value to store,
 * and the stored value is the id to check.
 */
package com.alrebex.sdk.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.sdk.camera.utils.SharedPrefsHelper;

/**
 * Drop-down of the album settings: when photos are uploaded (never, on any network, on Wi-Fi
 * only), kept as "gallery_setting_upload_type" 1, 2 or 3 (see GalleryHelper.isUploadAllowed).
 */
public class GallerySettingDialog extends PopupWindow {

    public static final String KEY_UPLOAD_TYPE = "gallery_setting_upload_type";
    /**
     * These values also serve as RadioButton ids, so they must stay distinct and must not be -1,
     * which RadioGroup takes as no selection.
     */
    public static final int UPLOAD_NEVER = 1;
    public static final int UPLOAD_ANY_NETWORK = 2;
    public static final int UPLOAD_WIFI_ONLY = 3;

    public GallerySettingDialog(final Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("图片自动上传");
        title.setTextColor(Color.DKGRAY);
        root.addView(title);

        RadioGroup group = new RadioGroup(context);
        group.setOrientation(RadioGroup.VERTICAL);
        addOption(context, group, UPLOAD_NEVER, "不自动上传");
        addOption(context, group, UPLOAD_ANY_NETWORK, "任何网络下自动上传");
        addOption(context, group, UPLOAD_WIFI_ONLY, "仅在Wi-Fi下自动上传");
        // Wi-Fi only is used when nothing has been stored yet.
        int current = (int) SharedPrefsHelper.getValue(context, KEY_UPLOAD_TYPE, Integer.valueOf(UPLOAD_WIFI_ONLY));
        group.check(current);
        // The listener is set after check, so showing the stored choice neither saves nor
        // dismisses.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPrefsHelper.putValue(context, KEY_UPLOAD_TYPE, checkedId);
                dismiss();
            }
        });
        root.addView(group);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable, with a background set, let a touch outside the popup or
        // the back key close it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private static void addOption(Context context, RadioGroup group, int type, String text) {
        RadioButton button = new RadioButton(context);
        button.setId(type);
        button.setText(text);
        button.setTextColor(Color.DKGRAY);
        group.addView(button);
    }
}
