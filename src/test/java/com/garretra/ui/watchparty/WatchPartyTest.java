package com.garretra.ui.watchparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the invite dialog, the room list and the room screen as different signed-in users sharing
 * one server.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchPartyTest {
    @Rule
    public Backend backend = new Backend();
    /**
     * Kept so that a test can invite more users into the room this dialog created.
     */
    private InviteUsersDialog dialog;

    /**
     * Only shown TextViews count, so hidden labels and buttons stay out of the list.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Searches the dialog for a name, picks the first user found and presses the invite button. */
    private static void pickAndInvite(Dialog dialog, String name) {
        LinearLayout users = dialog.findViewById(R.id.users_list);
        ((EditText) dialog.findViewById(R.id.et_search_users)).setText(name);
        dialog.findViewById(R.id.btn_search_users).performClick();
        // The wait is for the first row to match the name, so a result from an earlier search is
        // never the one checked.
        Backend.waitUntil(() -> users.getChildCount() > 0
                && ((TextView) users.getChildAt(0)).getText().toString().toLowerCase().contains(name));
        ((CheckBox) users.getChildAt(0)).setChecked(true);
        dialog.findViewById(R.id.btn_invite).performClick();
    }

    /** Sara creates a room for Winter Falcon inviting Omar; returns the room's code. */
    private String saraCreatesRoomWithOmar() {
        backend.signIn("sara@example.com", "sara-pass-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new InviteUsersDialog(host, null, 4, 7, "http://video", "Winter Falcon");
        dialog.show();
        pickAndInvite(dialog, "omar");
        TextView status = dialog.findViewById(R.id.invite_status);
        // The status changes to contain "created" once the room exists.
        Backend.waitUntil(() -> status.getText().toString().contains("created"));
        // The room code is the second space-separated word of that status.
        return status.getText().toString().split(" ")[1];
    }

    private MyRoomsActivity myRooms(String email, String password) {
        backend.signIn(email, password);
        MyRoomsActivity rooms = Robolectric.buildActivity(MyRoomsActivity.class).setup().get();
        // The rooms are loaded once the loading view is gone.
        Backend.waitUntil(() -> rooms.findViewById(R.id.loading_rooms).getVisibility() == View.GONE);
        return rooms;
    }

    private WatchPartyActivity openRoom(String code) {
        Intent intent = new Intent(backend.context, WatchPartyActivity.class).putExtra("ROOM_CODE", code);
        WatchPartyActivity room = Robolectric.buildActivity(WatchPartyActivity.class, intent).setup().get();
        TextView status = room.findViewById(R.id.room_status);
        // The status leaves "Joining" whether the join succeeded or failed.
        Backend.waitUntil(() -> !status.getText().toString().startsWith("Joining"));
        return room;
    }

    @Test
    public void searchListsOnlyTheMatchingUsers() {
        backend.signIn("sara@example.com", "sara-pass-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InviteUsersDialog dialog = new InviteUsersDialog(host, null, 4, 7, "http://video", "Winter Falcon");
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_search_users)).setText("lin");
        dialog.findViewById(R.id.btn_search_users).performClick();
        LinearLayout users = dialog.findViewById(R.id.users_list);
        Backend.waitUntil(() -> users.getChildCount() > 0);
        // Only Lina matches "lin". Her row is the name, two spaces, then the @handle.
        assertEquals(List.of("Lina Haddad  @lina"), texts(users, new ArrayList<>()));
    }

    @Test
    public void invitedUserListsTheRoomJoinsItFromTheInviteAndTheHostDestroysIt() {
        String code = saraCreatesRoomWithOmar();
        // Inviting into the existing room reports "Invitations sent." rather than creating a new
        // room.
        pickAndInvite(dialog, "lina");
        TextView status = dialog.findViewById(R.id.invite_status);
        Backend.waitUntil(() -> status.getText().toString().equals("Invitations sent."));
        // An invited user sees the room in their list before joining it.
        assertTrue(texts(myRooms("lina@example.com", "lina-pass-1").findViewById(R.id.rv_rooms), new ArrayList<>()).contains(code));

        MyRoomsActivity omarsRooms = myRooms("omar@example.com", "omar-pass-1");
        List<String> shown = texts(omarsRooms.findViewById(R.id.rv_rooms), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains(code) && shown.contains("Winter Falcon") && shown.contains("Leave"));
        assertEquals("1 active room", ((TextView) omarsRooms.findViewById(R.id.tv_active_count)).getText().toString());

        // These extras make MainActivity show the join dialog for this room.
        Intent invite = new Intent(backend.context, MainActivity.class)
                .putExtra("OPEN_WATCH_PARTY", true).putExtra("ROOM_CODE", code).putExtra("VIDEO_ID", "4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, invite).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_join_party).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchPartyActivity.class.getName(), started.getComponent().getClassName());
        // The code is taken from the started intent, which proves the invite's code was passed
        // through.
        WatchPartyActivity room = openRoom(started.getStringExtra("ROOM_CODE"));
        List<String> roomTexts = texts(room.findViewById(android.R.id.content), new ArrayList<>());
        assertTrue(roomTexts.toString(), roomTexts.containsAll(List.of("Room " + code, "Winter Falcon",
                "Hosted by Sara Ali", "Sara Ali", "Omar Khaled")));

        MyRoomsActivity sarasRooms = myRooms("sara@example.com", "sara-pass-1");
        // Sara has only this room, so it is row 0. The host's button reads "Destroy", not "Leave".
        View row = ((ViewGroup) sarasRooms.findViewById(R.id.rv_rooms)).getChildAt(0);
        TextView destroy = row.findViewById(R.id.btn_remove_room);
        assertEquals("Destroy", destroy.getText().toString());
        destroy.performClick();
        Backend.waitUntil(() -> sarasRooms.findViewById(R.id.empty_state).isShown());
        // Destroying the room removes it from members' lists too, not only the host's.
        assertTrue(myRooms("omar@example.com", "omar-pass-1").findViewById(R.id.empty_state).isShown());
    }

    @Test
    public void memberLeavesTheRoomAndItLeavesTheirList() {
        String code = saraCreatesRoomWithOmar();
        backend.signIn("omar@example.com", "omar-pass-1");
        WatchPartyActivity room = openRoom(code);
        room.findViewById(R.id.btn_leave_room).performClick();
        Backend.waitUntil(room::isFinishing);
        // After leaving, the room is gone from Omar's list while the host still owns it.
        assertTrue(myRooms("omar@example.com", "omar-pass-1").findViewById(R.id.empty_state).isShown());
    }

    @Test
    public void wrongCodeShowsTheError() {
        backend.signIn("omar@example.com", "omar-pass-1");
        WatchPartyActivity room = openRoom("NOPE99");
        assertEquals("No room has this code.", ((TextView) room.findViewById(R.id.room_status)).getText().toString());
        // For an unknown code only the error is shown. The room details stay hidden.
        assertFalse(room.findViewById(R.id.room_details).isShown());
    }
}
