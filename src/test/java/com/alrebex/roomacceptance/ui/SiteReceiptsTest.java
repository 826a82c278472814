/*
 * Logs in, starts the signed site receipt list with an intent from the main screen, and checks the
 * list's order and its receipt-number filter. setUp leaves a fresh list in receipts for each test.
 * waitForTexts waits until a given number appears among the screen's texts and returns them all.
 * filter fills the range fields of the right-hand filter fragment and confirms.
 */
package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.start.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The site receipts the user has signed, and their filter by receipt number. No screen of the
 * first commit starts this list (the home tab's site-receipt click listener is never put on a
 * module), so the test starts it after logging in, as the home tab's listener would.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteReceiptsTest {

    private final AppRunner runner = new AppRunner();
    /**
     * Set in setUp for each test and read by both helpers.
     */
    private SiteReceiptListActivity receipts;

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
        MainActivity main = MainTestSupport.logInToMain(runner, AppRunner.standInUser());
        receipts = (SiteReceiptListActivity) runner.start(new Intent(main, SiteReceiptListActivity.class));
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    private List<String> waitForTexts(String text) throws Exception {
        // Yields the texts only once the wanted one is among them, so the caller gets a snapshot
        // that already includes it.
        List<String> texts = AppRunner.waitFor(() -> {
            List<String> t = AppRunner.texts(receipts);
            return t.contains(text) ? t : null;
        }, AppRunner.WAIT_MS);
        // On timeout the failure message describes the whole screen.
        assertNotNull(AppRunner.describe(receipts), texts);
        return texts;
    }

    private void filter(String fromNo, String toNo) {
        // The filter lives in rightFragment, so its fields and confirm button are looked up in
        // that fragment's view.
        View filter = receipts.rightFragment.getView();
        ((EditText) filter.findViewById(R.id.site_right_input_start)).setText(fromNo);
        ((EditText) filter.findViewById(R.id.site_right_input_end)).setText(toNo);
        // The click applies whatever the two fields hold at that moment.
        filter.findViewById(R.id.fg_right_confrim_btn).performClick();
    }

    @Test
    public void theSignedReceiptsShowNewestFirst() throws Exception {
        List<String> texts = waitForTexts("SR26120001");
        // Newest first means SR26120003 must come before SR26120002, which must come before
        // SR26120001.
        assertTrue(texts.toString(), texts.indexOf("SR26120003") < texts.indexOf("SR26120002")
                && texts.indexOf("SR26120002") < texts.indexOf("SR26120001"));
        // SR26120004 belongs to another user and must not be listed.
        assertFalse("another user's receipt", texts.contains("SR26120004"));
    }

    @Test
    public void theNumberFilterNarrowsTheListAndAWrongNumberIsRefused() throws Exception {
        waitForTexts("SR26120003");
        // A partial start number is refused with a message, and the list keeps showing SR26120003.
        filter("SR261", "");
        assertNotNull(AppRunner.lastMessage(), MainTestSupport.waitForMessage("输入的起始单号不正确"));
        assertTrue(AppRunner.texts(receipts).contains("SR26120003"));

        // A range from SR26120001 to SR26120002 is valid, so SR26120003 must drop out while the
        // two inside it remain.
        filter("SR26120001", "SR26120002");
        // The lambda returns true only once SR26120003 is gone, so the test waits for the filtered
        // list instead of reading the old one.
        assertNotNull(AppRunner.waitFor(() -> AppRunner.texts(receipts).contains("SR26120003") ? null : true, AppRunner.WAIT_MS));
        List<String> texts = waitForTexts("SR26120002");
        assertTrue(texts.toString(), texts.contains("SR26120001"));
    }
}
