/*
 * Runs the same start-up check as CheckImportantQuestionService, widened to unit check point
 * lists. The intent is marked with "tip" when the current user has unsubmitted recheck records or
 * check point rows with status "Y", and onHandleIntent then shows the reminder toast on the main
 * thread. The foreground notification, the marking and the super call run in that order on the
 * main thread, and the service stops after each handled intent.
 */
package com.alrebex.roomacceptance.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.Toast;

import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.shockwave.pdfium.R;

/**
 * <pre>
 *     desc   : 质量计分提醒
 * </pre>
 */

public class CheckQuestionService extends IntentService {


    public CheckQuestionService() {
        super("CheckService");
    }

    private ProjectImportantRecheckInfoMgr recheckInfoMgr;
    
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        showForegroundNotification();

        markTipIfNeeded(intent);

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Four queries run in order, and each returns at the first match: rechecks by editor, rechecks
     * by reinspector, check points by editor, then check points by reinspector. For a user whose
     * only match is an edited "Y" check point, three queries run before the flag is set.
     */
    private void markTipIfNeeded(Intent intent) {
        if (recheckInfoMgr == null) {
            recheckInfoMgr = new ProjectImportantRecheckInfoMgr(this);
        }
        // 重点关注项目是不是有未上传的
        if (recheckInfoMgr.findListByKeys("edituser", UserSession.getUserId(), "whether_submit", "X").size() > 0) {
            intent.putExtra("tip", true);
            return;
        }

        if (recheckInfoMgr.findListByKeys("reinspectorCode", UserSession.getUserId(), "whether_submit", "X").size() > 0) {
            intent.putExtra("tip", true);
            return;
        }

        // 表格是不是有未上传的
        if (OneProjectUnitCheckPointsListMgr.getInstance().findByKeys(
                "edituser", UserSession.getUserId(), "status", "Y").size() > 0) {
            intent.putExtra("tip", true);
            return;
        }

        if (OneProjectUnitCheckPointsListMgr.getInstance().findByKeys(
                "reinspectorCode", UserSession.getUserId(), "status", "Y").size() > 0) {
            intent.putExtra("tip", true);
        }
    }

    private void showForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            NotificationChannel mChannel = null;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel id and notification id 1 match CheckImportantQuestionService, but this
            // channel sets no lights or vibration.
            mChannel = new NotificationChannel("my_channel_01", name, importance);
            mChannel.setDescription(description);
            mManager.createNotificationChannel(mChannel);

            Notification notification = new Notification.Builder(this)
                    .setContentTitle("New Message")
                    .setContentText("You've received new messages.")
                    .setSmallIcon(com.alrebex.hdproject.r.R.drawable.app_logo)
                    .setChannelId("my_channel_01").build();

            startForeground(1, notification);

        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        if (intent.hasExtra("tip") && intent.getBooleanExtra("tip", false)) {
            // Posted to the main looper because onHandleIntent runs on the IntentService worker
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast to = Toast.makeText(getApplicationContext(), "系统检测到您质量评分存在未上传数据，请及时上传！！", Toast.LENGTH_LONG);//提示
                    to.setGravity(Gravity.CENTER, 0, 0);
                    to.show();
                }
            });
        }

        // Unlike CheckImportantQuestionService, this service calls stopSelf whether or not the tip
        // was shown.
        stopSelf();
    }
}
