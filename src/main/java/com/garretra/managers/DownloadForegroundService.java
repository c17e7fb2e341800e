/*
 * Keeps the process in the foreground with a silent, ongoing notification while downloads run.
 * Tapping the notification opens MainActivity with an extra asking for the downloads screen.
 * onCreate creates the low-importance channel first and then calls startForeground. Each
 * onStartCommand posts again under the same id, replacing the text. onBind returns null, so the
 * service is meant to be started rather than bound.
 */
package com.garretra.managers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.garretra.MainActivity;
import com.tonyodev.fetch2.Fetch;

public class DownloadForegroundService extends Service {

    private static final String CHANNEL_ID = "download_channel";
    /**
     * The same id is used in onCreate and onStartCommand, so the second call updates the existing
     * notification in place instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private Fetch fetch;

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before startForeground posts on CHANNEL_ID, or the notification
        // has no channel to go to.
        createNotificationChannel();
        Notification notification = buildPersistentNotification("جاري التحضير...");
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildPersistentNotification("جاري التحميل..."));
        // If the system kills the service, it restarts it and delivers the last intent again.
        return START_REDELIVER_INTENT;
    }

    private Notification buildPersistentNotification(String title) {
        Intent downloadsIntent = new Intent(this, MainActivity.class);
        downloadsIntent.putExtra("open_fragment", "downloads");
        // CLEAR_TOP brings an already running MainActivity forward and closes anything above it,
        // instead of stacking a new copy.
        downloadsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // Request code 0 with FLAG_UPDATE_CURRENT makes every rebuild reuse one PendingIntent and
        // refresh its extras. FLAG_IMMUTABLE stops the intent from being altered by whoever fires
        // it.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, downloadsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Garretra Downloader")
                .setContentText(title)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setSilent(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID, "Download Service", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("Keeps batch downloads alive in background");
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) manager.createNotificationChannel(channel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
