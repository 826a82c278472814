/*
 * On start, checks whether the current user has quality rechecks not yet submitted and, if so,
 * shows a centred long toast asking for an upload. onStartCommand runs on the main thread. On
 * Android O and later it puts the service in the foreground, then marks the intent with a "tip"
 * extra before handing it to IntentService, which later delivers that same intent to
 * onHandleIntent on its worker thread.
 */
package com.alrebex.roomacceptance.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.Toast;

import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.shockwave.pdfium.R;

/**
 * <pre>
 *     desc   : 重点关注项检测
 * </pre>
 */

public class CheckImportantQuestionService extends IntentService {

    public CheckImportantQuestionService() {
        super("CheckService");
    }

    private ProjectImportantRecheckInfoMgr recheckInfoMgr;
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Runs before the super call, so the foreground notification is up before the intent is
        // queued. It uses channel "my_channel_01" and notification id 1, the same as
        // CheckQuestionService.
        showForegroundNotification();

        // The extra must be set here, before the super call queues the intent, for onHandleIntent
        // to see it.
        markTipIfNeeded(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    private void markTipIfNeeded(Intent intent) {
        if (recheckInfoMgr == null) {
            recheckInfoMgr = new ProjectImportantRecheckInfoMgr(this);
        }
        // First looks for records the user edited with whether_submit "X" and, only if there are
        // none, for records where the user is the reinspector; either match sets the same flag.
        if (recheckInfoMgr.findListByKeys("edituser", UserSession.getUserId(), "whether_submit", "X").size() > 0) {
            intent.putExtra("tip", true);
        } else {
            if (recheckInfoMgr.findListByKeys("reinspectorCode", UserSession.getUserId(), "whether_submit", "X").size() > 0) {
                intent.putExtra("tip", true);
            }
        }
    }

    private void showForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            NotificationChannel mChannel = null;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            mChannel = new NotificationChannel("my_channel_01", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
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
            // The toast is posted to the main looper rather than shown from the worker thread that
            // runs onHandleIntent.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast to = Toast.makeText(getApplicationContext(), "系统检测到您质量评分存在未上传数据，请及时上传！！", Toast.LENGTH_LONG);//提示
                    to.setGravity(Gravity.CENTER, 0, 0);
                    to.show();
                }
            });
            // Here the service stops itself only when the tip was shown.
            stopSelf();
        }
    }
}
