/*
 * Shows a fixed-size dialog with a title, a gallery spinner and a text input, and reports its
 * three clickable areas to an OnAddGalleryListener. The constructor inflates the layout, looks up
 * the views and wires the clicks, so the setters can be used right after construction. Cancel
 * notifies the listener, hides the keyboard and dismisses. Confirm only passes the typed text to
 * the listener and leaves the dialog open, so the listener decides when to close it. Callers
 * prefill or reset the fields through setValues, setGalleryName and clearInputs.
 */
package com.alrebex.sdk.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.utils.ScreenUtils;
import com.alrebex.sdk.camera.widget.searchablespinner.SearchableSpinner;
import com.alrebex.sdk.camera.widget.searchablespinner.a.ItemSelectListener;

public class AddGalleryDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private EditText inputView;
    private TextView leftButton;
    private TextView rightButton;
    private SearchableSpinner gallerySpinner;
    private OnAddGalleryListener callback;
    private LinearLayout nameLayout;
    private View projectContainer;

    /**
     * Uses the AlertDialogStyle theme. The adapter and item listener may be null, in which case
     * the spinner is left without either.
     */
    public AddGalleryDialog(@NonNull Context context, OnAddGalleryListener callback, ProjectListDialog.ProjectAdapter mAdapter, ItemSelectListener itemSelectListener) {
        this(context, R.style.AlertDialogStyle, callback, mAdapter, itemSelectListener);
    }

    public AddGalleryDialog(@NonNull Context context, int themeResId, OnAddGalleryListener callback, ProjectListDialog.ProjectAdapter mAdapter, ItemSelectListener itemSelectListener) {
        super(context, themeResId);
        this.callback = callback;
        setContentView(R.layout.hdcamera_dialog_add_gallery);
        titleView = (TextView) findViewById(R.id.hdcamera_tv_title);
        inputView = (EditText) findViewById(R.id.hdcamera_et_input_gallery);
        leftButton = (TextView) findViewById(R.id.tv_left);
        rightButton = (TextView) findViewById(R.id.tv_right);
        gallerySpinner = (SearchableSpinner) findViewById(R.id.hdcamera_tv_gallery_name);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        projectContainer = findViewById(R.id.ll_select_project_container);
        projectContainer.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Touches outside the window no longer cancel the dialog. The back key still follows the
        // dialog's cancelable flag, which is not changed here.
        setCanceledOnTouchOutside(false);

        applySize();
        // The item listener is attached only together with an adapter, so a listener passed
        // without an adapter has no effect.
        if (mAdapter != null) {
            gallerySpinner.setAdapter(mAdapter);
            gallerySpinner.setOnItemSelectedListener(itemSelectListener);
        }
    }

    /**
     * A disabled view does not perform clicks, so while the container is disabled onProjectClick
     * is not reported.
     */
    public void setProjectEnabled(boolean enabled) {
        if (projectContainer != null) {
            projectContainer.setEnabled(enabled);
        }
    }

    public void setNameVisibility(int visibility) {
        nameLayout.setVisibility(visibility);
    }

    /**
     * particular goes to setInputText, which reads its length, so it must not be null. gallery, by
     * contrast, is mapped to an empty string when null.
     */
    public void setValues(String gallery, String particular) {
        setGalleryName(gallery);
        setInputText(particular);
    }

    public void setTitleText(String title) {
        if (title == null) {
            title = "";
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * clear the input box and gallery name input box
     */
    public void clearInputs() {
        setGalleryName("");
        setInputText("");
        // hide keyboard
        hideKeyboard();
    }

    /**
     * set the text of the input box and move the cursor to its end
     */
    private void setInputText(String text) {
        if (inputView == null) {
            return;
        }
        inputView.setText(text);
        // Moves the cursor after the last character, e.g. to index 3 for "abc". This is skipped
        // for empty text, where the cursor already sits at 0.
        if (text.length() > 0) {
            inputView.setSelection(text.length());
        }
    }

    /**
     * set the gallery name shown in the spinner, null is treated as empty
     */
    public void setGalleryName(String gallery) {
        if (gallery == null) {
            gallery = "";
        }
        if (gallerySpinner != null) {
            gallerySpinner.setSelectedText(gallery);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Before the dialog has a window there is nothing to hide, so the method returns early.
        if (getWindow() == null) {
            return;
        }
        View view = getWindow().peekDecorView();// Retrieve the decor view of the window
        // peekDecorView does not create the decor view, so for a dialog that was never shown it
        // yields null and the hide request is skipped.
        if (view != null && imm != null) {
            // Get token from the window, in order to control the software keyboard
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two buttons are matched by the ids of the looked-up fields, while the project area
        // is matched by its resource id directly.
        if (id == leftButton.getId()) {
            if (callback != null) {
                callback.onCancel(this);
            }
            // hide the keyboard to make sure it is hidden in any case
            hideKeyboard();
            dismiss();
        } else if (id == rightButton.getId()) {
            String input = inputView.getText().toString();
            // Confirm neither dismisses nor validates. The raw text, possibly empty, goes to the
            // listener, which must close the dialog itself.
            if (callback != null) {
                callback.onConfirm(this, input);
            }
        } else if (id == R.id.ll_select_project_container) {
            if (callback != null) {
                callback.onProjectClick(this);
            }
        }
    }

    /**
     * set it as 7/8 width * 3/5 height
     */
    private void applySize() {
        Window window = getWindow();
        if (window == null) return;
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        // The integer math multiplies before it divides. For a reported 1080 x 1920 screen this
        // gives 1080*7/8 = 945 wide and 1920*3/5 = 1152 high.
        int dialogWidth = screenWidth * 7 / 8;
        int dialogHeight = screenHeight * 3 / 5;
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dialogWidth;
        params.height = dialogHeight;
        window.setAttributes(params);
    }

    /**
     * A listener to notify some action that happens in this dialog
     */
    public interface OnAddGalleryListener {

        /**
         * Sent when the left button is pressed, before the keyboard is hidden and the dialog is
         * dismissed.
         */
        void onCancel(AddGalleryDialog mDialog);

        /**
         * Receives the input text exactly as typed, while the dialog is still showing.
         */
        void onConfirm(AddGalleryDialog mDialog, String input);

        /**
         * When user clicks the project area
         */
        void onProjectClick(AddGalleryDialog mDialog);

    }

}
