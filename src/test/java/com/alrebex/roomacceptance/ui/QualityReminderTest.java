/*
 * Saves one unsent check point and one unsent major-problem record for the logged-in user, then
 * runs each reminder service the main screen asked to start. It checks that both show the same
 * reminder toast from the main looper. Robolectric only records started services, so the test
 * drains that record, builds the two matching services by class name and gives each one start
 * command. Other started services are skipped.
 */
package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.service.CheckImportantQuestionService;
import com.alrebex.roomacceptance.service.CheckQuestionService;
import com.alrebex.roomacceptance.start.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen starts the reminders of quality data not yet uploaded: each finds the user's
 * saved and unsent check points or major problems and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityReminderTest {

    /**
     * Both reminder services must show exactly this text; it is compared with the latest toast.
     */
    private static final String REMINDER = "系统检测到您质量评分存在未上传数据，请及时上传！！";

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void theMainScreenRemindsOfQualityDataNotUploaded() throws Exception {
        MainTestSupport.logInToMain(runner, AppRunner.standInUser());
        // Built with the current user's id, so the point is the user's own.
        OneProjectUnitCheckPointsList point = new OneProjectUnitCheckPointsList(UserSession.getUserId(), "CP01", "UNIT01");
        point.setProblemcode("P-REMIND-1");
        // Status Y together with the user id is meant to make this a saved, unsent check point for
        // the first reminder to find.
        point.setStatus("Y");
        OneProjectUnitCheckPointsListMgr.getInstance().save(point);
        ProjectImportantRecheckInfo problem = new ProjectImportantRecheckInfo();
        problem.setProblemcode("P-REMIND-2");
        problem.setReinspectorCode(UserSession.getUserId());
        // Submit flag X, with the user as reinspector, is meant to make this the unsent major
        // problem for the second reminder.
        problem.setWhether_submit("X");
        ProjectImportantRecheckInfoMgr.getInstance().save(problem);

        // Counted before the services run, so the checks below look only at the toasts the two
        // reminders add.
        int toastsBefore = ShadowToast.shownToastCount();   // the main screen's own messages
        List<Class<?>> reminders = new ArrayList<>();
        Intent started;
        // getNextStartedService removes one recorded intent per call and returns null once none
        // are left, so the loop drains every service requested so far.
        while ((started = shadowOf(AppRunner.app()).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            if (name.equals(CheckQuestionService.class.getName()) || name.equals(CheckImportantQuestionService.class.getName())) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                // Each matching service is built with its own intent, created and given one start
                // command with flags 0 and startId 1.
                Robolectric.buildService(cls, started).create().startCommand(0, 1);
                reminders.add(cls);
            }
        }
        // Exactly one start of each reminder class is expected; a second start of either would
        // make the count three.
        assertEquals(2, reminders.size());
        // The lambda returns the latest text only once two new toasts exist, so the check waits
        // for both reminders, not just the first.
        assertEquals(REMINDER, AppRunner.waitFor(() -> ShadowToast.shownToastCount() == toastsBefore + 2 ? ShadowToast.getTextOfLatestToast() : null, AppRunner.WAIT_MS));
        // Each is shown from the main looper: a service's worker looper quits when the service stops.
        for (Toast shown : shadowOf(AppRunner.app()).getShownToasts().subList(toastsBefore, toastsBefore + 2)) {
            // Reads the Toast's private mHandler field by reflection and compares its looper with
            // the main looper.
            assertEquals(Looper.getMainLooper(), ((Handler) ReflectionHelpers.getField(shown, "mHandler")).getLooper());
        }
    }
}
