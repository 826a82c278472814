/*
 * Checks the household-acceptance inventory screen in two cases. Logged in as admin, it lists the
 * server's records as groups, each with its units, and hides its empty view. With no session, it
 * shows the empty view and no groups. Each test reaches the screen the way a user does: the test
 * builds InventoryActivity, taps its household entry, and builds FhysInventoryActivity from the
 * intent that tap started, so the screen gets the extras InventoryActivity puts. Every test gets
 * its own stub server, started in setUp and stopped in tearDown.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.FhysInventoryGroup;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FhysInventoryActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.InventoryActivity;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Querying the household-acceptance inventory: the home screen's inventory entry opens
 * InventoryActivity (extra "data", the role type), whose household entry opens
 * FhysInventoryActivity; it lists the server's records with their units.
 */
@RunWith(RobolectricTestRunner.class)
public class FhysInventoryActivityTest {

    /**
     * Replaced for each test by setUp, and read by tearDown to stop it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The app's server setting is pointed at this instance, so each test's requests reach only
        // its own server.
        server = EngineeringTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // stopServer first settles outstanding requests, then clears the setting before stopping
        // the server.
        EngineeringTestSupport.stopServer(server);
    }

    /**
     * Returns the intent that the household entry started; the test builds FhysInventoryActivity
     * from it.
     */
    private static Intent openFromInventory() {
        Intent intent = new Intent();
        intent.putExtra("data", -1);
        InventoryActivity inventory = Robolectric.buildActivity(InventoryActivity.class, intent).setup().get();
        inventory.findViewById(R.id.rl_fhys_container).performClick();
        Intent next = Shadows.shadowOf(inventory).getNextStartedActivity();
        // Fails here if the entry starts any screen other than FhysInventoryActivity.
        assertEquals(FhysInventoryActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void listsHouseholdRecords() throws Exception {
        // The log-in comes before the screen is built, so the saved session is in place when the
        // screen asks for its records.
        EngineeringTestSupport.login("admin", "123456");
        final FhysInventoryActivity activity = Robolectric.buildActivity(FhysInventoryActivity.class, openFromInventory()).setup().get();
        final ExpandableListView list = activity.findViewById(R.id.elv_fhys_inventory);
        // waitFor returns quietly after about 250 rounds of 20 ms, so a missing answer shows up as
        // a failed assert below, not as a timeout.
        EngineeringTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);

        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        FhysInventoryGroup group = (FhysInventoryGroup) list.getExpandableListAdapter().getGroup(0);
        assertEquals("滨江花园一期", group.getHouseHoldAcceptance().getProjectName());
        assertEquals(1, group.getUnits().size());
        // When groups are present, the empty view must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
    }

    /**
     * No one logged in, as on a fresh start: Robolectric clears the preferences between tests, but
     * UserSession's static copies of them (null until loaded) keep an earlier test's log-in.
     */
    private static void noSession() throws Exception {
        // Nulls every static String field of UserSession, whatever its name; static fields of
        // other types keep their values.
        for (Field field : UserSession.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                // Needed because the fields may be private.
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    @Test
    public void withoutSessionShowsNothing() throws Exception {
        noSession();
        final FhysInventoryActivity activity = Robolectric.buildActivity(FhysInventoryActivity.class, openFromInventory()).setup().get();
        final View empty = activity.findViewById(R.id.tv_empty);
        // Here the empty view becoming visible is the screen's answer, since no groups are
        // expected to arrive.
        EngineeringTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
        ExpandableListView list = activity.findViewById(R.id.elv_fhys_inventory);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }
}
