/*
 * Turns a tapped OneSignal push into an app action. notificationOpened reads optional string
 * fields from the notification's additional data, each defaulting to empty and action_type to
 * "default". It then routes on action_type: open MainActivity with watch-party, video or
 * announcement extras, open the URL in an external viewer, or just bring MainActivity forward.
 * Only a watch_party without a room code, or a url action without a URL, starts nothing.
 */
package com.garretra.ui.tools;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;
import com.garretra.MainActivity;

import org.json.JSONObject;

public class NotificationActionHelper implements OneSignal.OSNotificationOpenedHandler {

    private static final String TAG = "NotificationHelper";
    /**
     * Activities are started from this application context rather than an activity, which is why
     * each intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    private final Application application;

    public NotificationActionHelper(Application application) {
        this.application = application;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        OSNotification notification = result.getNotification();
        JSONObject data = notification.getAdditionalData();

        String actionType = "default";
        String videoId = "";
        String url = "";
        String title = "";
        String message = "";
        String roomCode = "";
        String hostName = "";
        String videoTitle = "";

        // With no additional data every field keeps its default, so the switch takes the default
        // branch and only opens MainActivity.
        if (data != null) {
            actionType = data.optString("action_type", "default");
            videoId = data.optString("video_id", "");
            url = data.optString("url", "");
            title = data.optString("title", "");
            message = data.optString("message", "");
            roomCode = data.optString("room_code", "");
            hostName = data.optString("host_name", "");
            videoTitle = data.optString("video_title", "");

            Log.d(TAG, "Notif Data: Type=" + actionType + " Room=" + roomCode);
        }

        Intent intent = new Intent(application, MainActivity.class);
        // REORDER_TO_FRONT brings an already running MainActivity to the top of its task instead
        // of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        switch (actionType) {
            case "watch_party":
                // A watch_party with an empty room_code is dropped entirely, while video_id,
                // host_name and video_title may still be empty strings.
                if (!roomCode.isEmpty()) {
                    intent.putExtra("OPEN_WATCH_PARTY", true);
                    intent.putExtra("ROOM_CODE", roomCode);
                    intent.putExtra("VIDEO_ID", videoId);
                    intent.putExtra("HOST_NAME", hostName);
                    intent.putExtra("VIDEO_TITLE", videoTitle);
                    application.startActivity(intent);
                }
                break;

            case "video":
                intent.putExtra("OPEN_VIDEO", true);
                intent.putExtra("VIDEO_ID", videoId);
                application.startActivity(intent);
                break;

            case "url":
                if (!url.isEmpty()) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(urlIntent);
                }
                break;

            case "announcement":
                intent.putExtra("SHOW_ANNOUNCEMENT", true);
                intent.putExtra("ANNOUNCEMENT_TITLE", title);
                intent.putExtra("ANNOUNCEMENT_MESSAGE", message);
                application.startActivity(intent);
                break;

            // Unknown action types land here too, opening MainActivity with no extras.
            default:
                application.startActivity(intent);
                break;
        }
    }
}
