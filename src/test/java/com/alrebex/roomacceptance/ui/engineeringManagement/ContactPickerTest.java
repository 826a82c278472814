/*
 * Checks the role pickers of the pending completion's submit form against a StubServer, with admin
 * signed in before each test. pick is also used by ApprovalWritesTest. It taps a field, builds the
 * SelectContactActivity the tap started and reads every listed name. It then taps the wanted one
 * and hands the picker's result back to the form, which fills the field.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.SelectContactActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WgshActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WgshDetailActivity;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact picker (SelectContactActivity) as the pending completion's submit form
 * (WgshDetailActivity) opens it: each role field lists the people of that role on the
 * completion's project (roleUserList; the project manager's field first the project's managers,
 * selectPm), and the person tapped fills the field.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = EngineeringTestSupport.startServer();
        EngineeringTestSupport.login("admin", "123456");
    }

    @After
    public void tearDown() {
        EngineeringTestSupport.stopServer(server);
    }

    /** Taps the detail's role field, opens the picker it starts and picks the named person: the names listed. */
    static List<String> pick(android.app.Activity form, int field, String name) throws Exception {
        EngineeringTestSupport.tap(form.findViewById(field));
        Intent started = Shadows.shadowOf(form).getNextStartedActivity();
        // The tap must start SelectContactActivity; Robolectric only records that intent, so the
        // picker is built from it here.
        assertEquals(SelectContactActivity.class.getName(), started.getComponent().getClassName());
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, started).setup().get();
        final ListView list = picker.findViewById(R.id.listView);
        // Waits until the people list has loaded.
        EngineeringTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        int picked = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv)).getText().toString());
            // picked keeps the last index whose name matches exactly, so with duplicate names the
            // lower row wins; -1 stays when nothing matches.
            picked = name.equals(names.get(i)) ? i : picked;
        }
        assertTrue(names + " lacks " + name, picked >= 0);
        // Clicking a row must finish the picker with its result set.
        list.performItemClick(null, picked, picked);
        assertTrue(picker.isFinishing());
        // receiveResult delivers the picker's code and intent to the form's onActivityResult,
        // which is where the field gets its text.
        Shadows.shadowOf(form).receiveResult(started, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        return names;
    }

    @Test
    public void rolePickersListTheProjectsPeopleAndFillTheirFields() throws Exception {
        WgshDetailActivity completion = EngineeringTestSupport.openRow(Robolectric.buildActivity(WgshActivity.class,
                EngineeringTestSupport.openEntry(R.id.item0, WgshActivity.class)).setup().visible().get(), 0, 0, WgshDetailActivity.class);
        // The form is in its submit state, the button reading 提交.
        assertEquals("提交", ((TextView) completion.findViewById(R.id.tv_shen_he)).getText().toString());

        // the owner's engineers (500) of 滨江花园一期, then its project manager (400)
        assertEquals("[张工, 李检, 王工]", pick(completion, R.id.et_jfgcs1, "王工").toString());
        assertEquals("王工", ((TextView) completion.findViewById(R.id.et_jfgcs1)).getText().toString());
        // For the project manager's field only 张工 is listed, and picking him fills it.
        assertEquals("[张工]", pick(completion, R.id.et_jfxmjl, "张工").toString());
        assertEquals("张工", ((TextView) completion.findViewById(R.id.et_jfxmjl)).getText().toString());
    }
}
