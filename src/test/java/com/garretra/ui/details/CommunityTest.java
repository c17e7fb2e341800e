package com.garretra.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.adapters.ReviewAdapter;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.models.Review;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.request.CommentRequest;
import com.garretra.testing.Backend;
import com.garretra.ui.auth.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @Rule
    public Backend backend = new Backend();

    /** Signs the user in and posts a comment on title 4 through the app's API client. */
    private void postAs(String email, String password, String body) throws Exception {
        // A null parent posts a top-level comment.
        postAs(email, password, body, null);
    }

    /** The same for a reply to the comment of the given id (null: a comment). */
    private void postAs(String email, String password, String body, Integer parent) throws Exception {
        backend.signIn(email, password);
        // Reads back the token that signIn stored under server_token, as the app's own calls
        // would.
        String token = SecureSettingsManager.getInstance(backend.context).getString("server_token", null);
        // execute() is synchronous, so the comment exists on the server before any screen opens.
        ApiClient.getRetrofit(backend.context).create(ApiService.class)
                .addComment("Bearer " + token, new CommentRequest(4, body, parent)).execute();
    }

    private HolderActivity open() {
        Intent intent = new Intent(backend.context, HolderActivity.class).putExtra("content_id", 4);
        HolderActivity page = Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
        // The page counts as loaded once its content scroll is visible.
        Backend.waitUntil(() -> page.findViewById(R.id.content_scroll).getVisibility() == View.VISIBLE);
        return page;
    }

    /** Opens the comments sheet and returns its list. */
    private static RecyclerView openComments(HolderActivity page) {
        page.findViewById(R.id.button_com).performClick();
        // The sheet is whichever dialog opened last; its list belongs to that dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.comments_list);
    }

    private static View row(RecyclerView list, int position) {
        // Rows bind after the data arrives, so poll until the holder exists.
        Backend.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void send(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.comment_input)).setText(text);
        sheet.findViewById(R.id.comment_send).performClick();
    }

    @Test
    public void postedCommentComesFirstInListAndPreviewAndAReplyShowsUnderIt() throws Exception {
        // Another user's comment is posted first; then the page is opened as a different user.
        postAs("omar@example.com", "omar-pass-1", "First!");
        backend.signIn("sara@example.com", "sara-pass-1");
        HolderActivity page = open();
        RecyclerView list = openComments(page);
        send("A lovely film");
        // The new comment must come first even though it was posted last.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("A lovely film", text(row(list, 0), R.id.commentText));
        RecyclerView preview = page.findViewById(R.id.rv_comments_preview);
        // The page's preview list shows the new comment first too, not only the sheet.
        assertEquals("A lovely film", text(row(preview, 0), R.id.text_comment_body));

        // Reply marks row 0 as the parent, so the next send posts a reply instead of a comment.
        row(list, 0).findViewById(R.id.commentReply).performClick();
        send("Agreed");
        // The replies toggle appears only once the comment has a reply.
        Backend.waitUntil(() -> row(list, 0).findViewById(R.id.toggleReplies).getVisibility() == View.VISIBLE);
        row(list, 0).findViewById(R.id.toggleReplies).performClick();
        assertEquals("Agreed", text(row(row(list, 0).findViewById(R.id.repliesRecycler), 0), R.id.commentText));
    }

    @Test
    public void resortedCommentsDoNotShowAnotherCommentsReplies() throws Exception {
        // The server numbers posts in order: 1 is the first comment, 2 its reply, 3 the second
        // comment, 4 its reply. The parent ids 1 and 3 depend on this.
        postAs("omar@example.com", "omar-pass-1", "Omar's view");
        postAs("omar@example.com", "omar-pass-1", "Agreed", 1);
        postAs("sara@example.com", "sara-pass-1", "My view");
        postAs("sara@example.com", "sara-pass-1", "Thanks", 3);
        RecyclerView list = openComments(open());
        // Newest first, row 1 is the first comment. Liking it gives it the only like.
        row(list, 1).findViewById(R.id.commentLike).performClick();
        Backend.waitUntil(() -> text(row(list, 1), R.id.commentLikeCount).equals("1"));
        // Expands the replies of the comment at row 0 before the list is reordered.
        row(list, 0).findViewById(R.id.toggleReplies).performClick();
        // After the resort, the liked comment moves to row 0, into the holder whose replies were
        // expanded.
        ShadowDialog.getLatestDialog().findViewById(R.id.comments_sort).performClick();
        Backend.waitUntil(() -> text(row(list, 0), R.id.commentText).equals("Omar's view"));
        // That expanded state must not carry over to the comment now bound in that row.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.repliesRecycler).getVisibility());
    }

    @Test
    public void anAdminMayEditOrDeleteAnotherUsersReply() throws Exception {
        postAs("omar@example.com", "omar-pass-1", "Omar's view");
        postAs("omar@example.com", "omar-pass-1", "Agreed", 1);
        backend.signIn("sara@example.com", "sara-pass-1");
        // Marks the signed-in account as admin in the settings the screen reads.
        SecureSettingsManager.getInstance(backend.context).putString("user_type_acc", "admin");
        RecyclerView list = openComments(open());
        row(list, 0).findViewById(R.id.toggleReplies).performClick();
        View reply = row(row(list, 0).findViewById(R.id.repliesRecycler), 0);
        // The reply belongs to another user, so its options can show only because of the admin
        // role.
        assertEquals(View.VISIBLE, reply.findViewById(R.id.commentOptions).getVisibility());
    }

    @Test
    public void aReviewWithNoUserIsListed() {
        HolderActivity page = open();
        page.findViewById(R.id.card_community_rating).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Wait for the sheet's own load to end, so it cannot replace the list submitted next.
        Backend.waitUntil(() -> sheet.findViewById(R.id.reviews_empty).getVisibility() == View.VISIBLE);
        RecyclerView list = sheet.findViewById(R.id.reviews_list);
        // A review with no user set must still bind and show its body.
        Review review = new Review();
        review.body = "Worth a watch";
        ((ReviewAdapter) list.getAdapter()).submitList(List.of(review));
        assertEquals("Worth a watch", text(row(list, 0), R.id.text_body));
    }

    @Test
    public void likingTwiceReturnsToTheFirstCount() throws Exception {
        postAs("sara@example.com", "sara-pass-1", "Like me");
        RecyclerView list = openComments(open());
        row(list, 0).findViewById(R.id.commentLike).performClick();
        Backend.waitUntil(() -> text(row(list, 0), R.id.commentLikeCount).equals("1"));
        row(list, 0).findViewById(R.id.commentLike).performClick();
        // A second like removes the first; the count goes back to 0, not up to 2.
        Backend.waitUntil(() -> text(row(list, 0), R.id.commentLikeCount).equals("0"));
    }

    @Test
    public void ownCommentCanBeEditedAndDeletedAnotherUsersCommentOffersNeither() throws Exception {
        postAs("omar@example.com", "omar-pass-1", "Omar's view");
        postAs("sara@example.com", "sara-pass-1", "My view");
        RecyclerView list = openComments(open());
        // Newest first, the signed-in user's comment is row 0 and the other user's is row 1, which
        // offers no options.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.commentOptions).getVisibility());

        row(list, 0).findViewById(R.id.commentOptions).performClick();
        // In the options dialog, positive is edit.
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_positive).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(android.R.id.edit)).setText("My second view");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> text(row(list, 0), R.id.commentText).equals("My second view"));

        row(list, 0).findViewById(R.id.commentOptions).performClick();
        // Negative is delete, and the positive button of the next dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_negative).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_positive).performClick();
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Omar's view", text(row(list, 0), R.id.commentText));
    }

    @Test
    public void ratingTheTitleChangesTheAverageAndVoters() {
        backend.signIn("sara@example.com", "sara-pass-1");
        HolderActivity page = open();
        // The label is literal "N voters", so one voter reads "1 voters".
        Backend.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.text_total_voters).equals("0 voters"));
        page.findViewById(R.id.btn_rate_now).performClick();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) rate.findViewById(R.id.rate_story)).setProgress(7);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.text_total_voters).equals("1 voters"));
        assertEquals("9.5", text(page.getWindow().getDecorView(), R.id.text_final_avg));
    }

    @Test
    public void emptyCommentIsNotSentAndAGuestIsSentToLogin() {
        HolderActivity page = open();
        openComments(page);
        // Whitespace-only text is neither sent nor a reason to send a guest to login.
        send("   ");
        assertNull(shadowOf(page).getNextStartedActivity());
        send("Hello");
        // No one signed in, so real text sends the guest to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
