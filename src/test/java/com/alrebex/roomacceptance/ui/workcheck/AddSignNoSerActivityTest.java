package com.alrebex.roomacceptance.ui.workcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Adding a mark (a check without a receipt) from the site-supervision tab: its mark entry opens
 * the mark screen for a new mark of page pzjl, whose save refuses a mark without a company.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AddSignNoSerActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = WorkCheckTestSupport.startServer();
        WorkCheckTestSupport.login();
    }

    @After
    public void tearDown() {
        WorkCheckTestSupport.stopServer(server);
    }

    @Test
    public void theMarkEntryOpensANewMarkAndSaveWantsACompany() throws Exception {
        Fragment page = WorkCheckTestSupport.openTab(R.id.fl_pzjl);
        WorkCheckTestSupport.view(page, R.id.linear_zk_sq).performClick();
        Intent next = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddSignNoSerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AddSignActivity.SIGN_TYPE_CODES[5], next.getStringExtra(AddSignNoSerActivity.PAGE_CODE_KEY));

        AddSignNoSerActivity marks = Robolectric.buildActivity(AddSignNoSerActivity.class, next).setup().get();
        // The issue types of the page come from the server.
        WorkCheckTestSupport.waitFor(() -> !"-1".equals(marks.noReceiptIssueId));

        // No company chosen: the mark is not posted and the screen stays.
        marks.findViewById(R.id.bt_save).performClick();
        ShadowLooper.idleMainLooper();
        Fragment hint = marks.getSupportFragmentManager().findFragmentByTag("");
        assertNotNull(hint);
        TextView message = (TextView) hint.getView().findViewById(android.support.design.R.id.message);
        assertEquals("\u8bf7\u9009\u62e9\u516c\u53f8\uff01", message.getText().toString());
        assertFalse(marks.isFinishing());
    }
}
