/*
 * Drives the file selector under Robolectric in the order a picker dialog uses it. The selector
 * switches to its second top tab and taps phone storage. That starts SDCardActivity with the
 * storage root as "path". There a listed file is tapped with real touch events and sent. The
 * browse screen's result intent is then handed back to the selector, which must finish with
 * RESULT_OK and the chosen absolute path under "SELECT_FILES". Both screens read and write the
 * selection through FileRepository's static methods, so it is shared state that each test clears
 * afterwards.
 */
package com.alrebex.roomacceptance.ui.fileSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.activity.FileSelectorActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SDCardActivity;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Picking a file from the device as SelectFilesDialogActivity does: the file selector opened with
 * isOnlyPicture false, the all-files tab, phone storage, a tap on a file and send.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSelectorActivityTest {

    @After
    public void tearDown() {
        // The selection is static and outlives every activity. Without clearing it, a file picked
        // in one test would still be selected in the next.
        FileRepository.clearSelected();
    }

    /**
     * Returns the controller after create, start and resume; both tests only take the activity
     * from it.
     */
    private static ActivityController<FileSelectorActivity> openSelector() {
        Intent intent = new Intent();
        intent.putExtra("isOnlyPicture", false);
        return Robolectric.buildActivity(FileSelectorActivity.class, intent).setup();
    }

    @Test
    public void pickFileFromPhoneStorage() throws Exception {
        // Puts a 2048-byte report.pdf at the external storage root so the browse screen has a real
        // file to list; mkdirs covers a root that does not exist yet.
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        File report = new File(root, "report.pdf");
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write(new byte[2048]);
        }

        FileSelectorActivity selector = openSelector().get();
        selector.findViewById(R.id.top_rg_b).performClick();
        // The tab switch may be posted to the main looper; idling runs it before the phone-storage
        // entry is looked up.
        ShadowLooper.idleMainLooper();
        View storage = selector.findViewById(R.id.ll_phone_storage);
        assertNotNull(storage);
        storage.performClick();
        // The click only records the start request in the shadow, so the test builds
        // SDCardActivity itself from that intent after checking that it points at the same root.
        Intent browse = Shadows.shadowOf(selector).getNextStartedActivity();
        assertEquals(SDCardActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(root.getAbsolutePath(), browse.getStringExtra("path"));

        // visible() attaches the window. The measure and layout below force the RecyclerView to
        // bind rows; without them getChildCount() is 0 and no row is found.
        SDCardActivity sdCard = Robolectric.buildActivity(SDCardActivity.class, browse).setup().visible().get();
        RecyclerView list = sdCard.findViewById(R.id.rlv_sd_card);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = null;
        // Scans the bound rows for the one whose name view reads report.pdf; rows without that
        // view are skipped, and the last match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            android.widget.TextView name = child.findViewById(R.id.tv_file_name);
            if (name != null && "report.pdf".contentEquals(name.getText())) {
                row = child;
            }
        }
        assertNotNull("the file is not listed", row);
        // After the touch tap exactly one file must be held as selected.
        tap(list, row);
        assertEquals(1, FileRepository.getSelectedFiles().size());

        sdCard.findViewById(R.id.tv_send).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(sdCard).getResultCode());

        // Delivers the browse screen's result to the selector as the system would for its start
        // request; the selector reacts by finishing with the paths.
        Shadows.shadowOf(selector).receiveResult(browse, Activity.RESULT_OK, Shadows.shadowOf(sdCard).getResultIntent());
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(selector).getResultCode());
        ArrayList<CharSequence> paths = Shadows.shadowOf(selector).getResultIntent()
                .getCharSequenceArrayListExtra("SELECT_FILES");
        assertEquals(1, paths.size());
        assertEquals(report.getAbsolutePath(), paths.get(0).toString());
    }

    @Test
    public void sendWithNothingChosenCancels() {
        FileSelectorActivity selector = openSelector().get();
        selector.findViewById(R.id.top_rg_b).performClick();
        ShadowLooper.idleMainLooper();
        // With nothing selected, send must toast, finish and report RESULT_CANCELED instead of an
        // empty list.
        selector.findViewById(R.id.tv_send).performClick();
        assertEquals("没有选择文件", ShadowToast.getTextOfLatestToast());
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(selector).getResultCode());
    }

    /**
     * Sends a down and an up event 50 ms apart at the row's centre, in the list's coordinates,
     * then idles the looper to run whatever the tap posts. For example, a 480 by 100 row with top
     * 200 is tapped at (240, 250).
     */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        ShadowLooper.idleMainLooper();
    }
}
