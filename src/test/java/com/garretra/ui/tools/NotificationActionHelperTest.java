package com.garretra.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garretra.MainActivity;
import com.garretra.testing.Backend;
import com.garretra.ui.details.HolderActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;

/**
 * Builds OneSignal "opened" results from raw payloads and checks which screen the helper routes
 * each one to.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionHelperTest {
    @Rule
    public Backend backend = new Backend();

    /** Taps a push whose payload carries this additional data; returns what the handler started. */
    private Intent open(String additionalData) throws Exception {
        // the payload as OneSignal receives it: the additional data under custom.a
        JSONObject payload = new JSONObject().put("alert", "Garretra")
                .put("custom", new JSONObject().put("i", "n-1").put("a", new JSONObject(additionalData)).toString());
        // This constructor is not reachable from this package, so it is called through reflection.
        Constructor<OSNotification> fromPayload = OSNotification.class.getDeclaredConstructor(JSONObject.class);
        fromPayload.setAccessible(true);
        OSNotificationOpenedResult result = new OSNotificationOpenedResult(fromPayload.newInstance(payload),
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null));
        Application app = (Application) backend.context;
        new NotificationActionHelper(app).notificationOpened(result);
        // Null when the helper started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private MainActivity launch(Intent intent) {
        // Every push opens MainActivity first, and MainActivity then routes to the target.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void videoNotificationOpensTheContentPageOfItsId() throws Exception {
        MainActivity main = launch(open("{\"action_type\":\"video\",\"video_id\":\"7\"}"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HolderActivity.class.getName(), started.getComponent().getClassName());
        // A video_id sent as the string "7" must arrive as the int extra content_id. The default
        // of 0 makes a missing extra fail.
        assertEquals(7, started.getIntExtra("content_id", 0));
    }

    @Test
    public void announcementShowsItsTitleAndMessage() throws Exception {
        launch(open("{\"action_type\":\"announcement\",\"title\":\"Maintenance\",\"message\":\"Back at six\"}"));
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()).toString();
        assertTrue(shown, shown.contains("Maintenance") && shown.contains("Back at six"));
    }

    @Test
    public void watchPartyWithoutRoomCodeStartsNothing() throws Exception {
        // Without a room code nothing is started at all, not even MainActivity.
        assertNull(open("{\"action_type\":\"watch_party\",\"video_id\":\"4\"}"));
    }

    /**
     * Collects every TextView's text depth-first. The '|' separator keeps neighbouring texts apart
     * in a failure message.
     */
    private static StringBuilder texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
