package com.alrebex.roomacceptance.ui.qualitymanage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QualityExploreTest {
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
        String[] user = AppRunner.standInUser();
        final String[] reply = new String[1];
        AcceptanceApi.login(user[0], user[1], new StringCallBack.ResponseListener() {
            public void onSuccess(String r, Object e) { reply[0] = "ok:" + r; }
            public void onError(String e, int c, String r) { reply[0] = "err:" + e; }
        });
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        UserSession.saveUserInfo(new JSONObject(reply[0].substring(3)));
    }

    @After
    public void tearDown() { runner.stop(); }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) { View v = withText(g.getChildAt(i), text); if (v != null) return v; }
        }
        return null;
    }

    @Test
    public void screens() throws Exception {
        Intent[] intents = new Intent[3];
        intents[0] = new Intent(AppRunner.app(), com.alrebex.roomacceptance.ui.qualityInspection.QIQualityInspectionActivity.class)
            .putExtra("company_code", "C01").putExtra("project_code", "P001").putExtra("project_name", "滨江花园一期");
        com.alrebex.roomacceptance.model.Project project = new com.alrebex.roomacceptance.model.Project();
        project.setProjectCode("P001");
        android.os.Bundle b = new android.os.Bundle(); b.putSerializable("project", project);
        intents[1] = new Intent(AppRunner.app(), com.alrebex.roomacceptance.ui.SupervisionQualityCheckActivity.class).putExtra("bundle", b);
        intents[2] = new Intent(AppRunner.app(), com.alrebex.roomacceptance.ui.asidesupervision.SideSupervisorListQueryActivity.class);
        for (Intent in : intents) {
            try {
                Activity a = runner.start(in);
                Thread.sleep(2000); AppRunner.idle();
                System.out.println("[s] " + AppRunner.describe(a) + " msg " + AppRunner.lastMessage());
                if (a instanceof com.alrebex.roomacceptance.ui.SupervisionQualityCheckActivity) {
                    Thread.sleep(900);
                    a.findViewById(com.alrebex.hdproject.r.R.id.item1).performClick();
                    Activity qc = runner.followNextStart(5000);
                    Thread.sleep(2000); AppRunner.idle();
                    System.out.println("[s] qc -> " + (qc == null ? null : AppRunner.describe(qc)) + " msg " + AppRunner.lastMessage());
                    Thread.sleep(900);
                    qc.findViewById(com.alrebex.hdproject.r.R.id.tvSubmit).performClick(); AppRunner.idle(); Thread.sleep(300); AppRunner.idle();
                    System.out.println("[s] qc submit msg " + AppRunner.lastMessage());
                }
            } catch (Throwable e) { System.out.println("[s] failed " + e); e.printStackTrace(System.out); }
        }
    }
}
