/*
 * Builds a small HeaderActivity subclass with Robolectric and checks what the base classes give
 * it. The header shows the title, the screen's layout goes under the header, mResumed follows the
 * lifecycle, and the load dialog can be shown, given new text and closed.
 */
package com.alrebex.roomacceptance.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A screen built on BaseActivity (through HeaderActivity) starts, shows its title in the header,
 * puts its own layout into the content frame, and shows and closes the load dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Public and static so Robolectric can build it by class. The title is set after
     * super.onCreate and setContentView have run.
     */
    public static class TitledActivity extends HeaderActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_common_input);
            headerView.setTitle("问题列表");
        }
    }

    @Test
    public void screenStartsWithTitleAndContent() {
        ActivityController<TitledActivity> controller = Robolectric.buildActivity(TitledActivity.class).setup();
        TitledActivity activity = controller.get();

        TextView title = (TextView) activity.findViewById(R.id.tv_center);
        assertNotNull(title);
        assertEquals("问题列表", title.getText().toString());
        // The screen's own layout sits in the header wrapper's content frame.
        EditText input = activity.findView(R.id.et_common_input);
        assertNotNull(input);
        // setup runs create, start and resume, so mResumed is true here; after pause it is false.
        assertTrue(activity.mResumed);
        controller.pause();
        assertFalse(activity.mResumed);
    }

    @Test
    public void loadDialogShowsAndCloses() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        assertFalse(activity.isLoadingDialogShow());

        activity.showLoadDialog();
        // getLatestDialog returns the dialog shown last, so showLoadDialog must have shown the
        // LoadDialog before returning.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadDialog);
        assertTrue(activity.isLoadingDialogShow());
        activity.setLoadingContent("正在提交");
        // setLoadingContent changes the text of the dialog that is already showing.
        assertEquals("正在提交", ((TextView) dialog.findViewById(R.id.tvLoad)).getText().toString());

        activity.closeLoadDialog();
        assertFalse(activity.isLoadingDialogShow());
    }
}
