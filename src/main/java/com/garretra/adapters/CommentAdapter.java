/*
 * Renders a comment thread. A top-level instance shows comments whose replies can be expanded into
 * a nested list, and each expansion builds a second instance, in reply mode, over that comment's
 * reply list. A row shows the author (highlighted when the author's account type is admin), the
 * body, a short like count, the time, the avatar and the like state. Likes go to the
 * OnCommentAction given to the constructor, reply taps go to the reply listener, and edit or
 * delete go through dialogs to the edit/delete listener. The viewer's id, token and admin flag are
 * read from SecureSettingsManager. Listeners should be set before replies are expanded, because
 * each reply adapter copies them when it is built.
 */
package com.garretra.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garretra.R;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.models.Comment;
import com.garretra.response.ToggleResponse;
import com.garretra.ui.details.comment.CommentViewModel;
import com.garretra.ui.tools.IOSDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

    private final Context context;
    private final List<Comment> comments;
    /**
     * In reply mode the reply row layout is used and the nested replies section is never touched.
     */
    private final boolean isReplyAdapter;

    private OnCommentAction likeListener;

    private OnReplyClickListener replyListener;

    /**
     * Kept so that expanded reply adapters can send reply likes through the same view model.
     */
    private CommentViewModel viewModel;


    /**
     * Read once, in the constructor; a change to the stored account type only takes effect for
     * adapters created afterwards.
     */
    private boolean isCurrentUserAdmin = false;

    public interface OnCommentEditDeleteListener {

        void onEdit(Comment comment, int position);

        void onDelete(Comment comment, int position);
    }

    private OnCommentEditDeleteListener editDeleteListener;

    // --- Interfaces ---
    public interface OnCommentAction {
        void onLike(Comment comment, int position);
    }

    public interface OnReplyClickListener {
        void onReplyClicked(Comment comment);
    }

    // --- Constructors ---
    public CommentAdapter(Context ctx,
                          List<Comment> comments,
                          CommentViewModel viewModel,
                          OnCommentAction likeListener) {
        this.context = ctx;
        this.viewModel = viewModel;
        this.comments = comments;
        this.likeListener = likeListener;
        this.isReplyAdapter = false;

        // تحقق من أن المستخدم الحالي أدمن
        String userType = SecureSettingsManager.getInstance(context)
                .getString("user_type_acc", "user");
        // Compared without regard to case; when the key is missing, the "user" default makes the
        // viewer a non-admin.
        isCurrentUserAdmin = "admin".equalsIgnoreCase(userType);
    }


    public void setOnEditDeleteListener(OnCommentEditDeleteListener listener) {
        this.editDeleteListener = listener;
    }


    public CommentAdapter(Context ctx,
                          List<Comment> comments,
                          CommentViewModel viewModel,
                          OnCommentAction likeListener,
                          boolean isReplyAdapter) {
        this.context = ctx;
        this.viewModel = viewModel;
        this.comments = comments;
        this.likeListener = likeListener;
        this.isReplyAdapter = isReplyAdapter;
        // Reply adapters read the admin flag too, so admins get the options on every reply.
        isCurrentUserAdmin = "admin".equalsIgnoreCase(SecureSettingsManager.getInstance(context)
                .getString("user_type_acc", "user"));
    }



    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.replyListener = listener;
    }

    // --- ViewHolder ---
    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int vt) {
        View v = LayoutInflater.from(context)
                .inflate(isReplyAdapter
                        ? R.layout.item_reply_tiktok
                        : R.layout.comment_item_tiktok, parent, false);
        return new CommentHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CommentHolder h, int pos) {
        // Reads the holder's current adapter position instead of the parameter; that value is
        // captured by the like and options lambdas below.
        int position = h.getAdapterPosition();
        Comment c = comments.get(position);

        // This checks the comment's author, which is separate from the viewer's own
        // isCurrentUserAdmin flag used for the options icon.
        boolean isAdmin = "admin".equalsIgnoreCase(c.getUser().getTypeAcc());
        String displayName = c.getUser().getName();

        // Both branches set the colour, so a recycled holder never keeps the red of a previous
        // admin row; only admin authors get the name suffix.
        if (isAdmin) {
            h.username.setTextColor(Color.parseColor("#FF3B30"));
            displayName += " (مسؤول) ";
        } else {
            h.username.setTextColor(Color.parseColor("#CCCCCC"));
        }

        h.username.setText(displayName);
        h.commentText.setText(c.getBody());
        // Large counts are shortened through formatNumber, for example 1500 becomes "1.5k".
        h.likeCount.setText(formatNumber(c.getLikes_count()));
        h.commentTime.setText(c.getCreated_at());

        Glide.with(context)
                .load(c.getUser().getAvatar())
                .placeholder(R.color.shimmer_background)
                .error(R.color.brand_red)
                .into(h.userImage);

        // The icon and its tint are set on both branches, so a reused row always matches this
        // comment's liked state.
        if (c.isIs_liked_by_auth()) {
            h.like.setImageResource(R.drawable.heart_filled);
            h.like.setColorFilter(Color.RED);
        } else {
            h.like.setImageResource(R.drawable.heart_outline);
            h.like.setColorFilter(Color.parseColor("#888888"));
        }

        // The adapter does not change the like state of top-level comments itself; the listener
        // receives the comment and its position to update and refresh.
        h.like.setOnClickListener(v -> likeListener.onLike(c, position));

        // لو ده الـ root comment (مش reply)
        if (!isReplyAdapter) {
            // The toggle only appears when the reply list is non-null and non-empty.
            if (c.getReplies() != null && !c.getReplies().isEmpty()) {
                h.toggleReplies.setVisibility(View.VISIBLE);

                // A bound row starts with its replies hidden, so a recycled holder never shows the
                // replies of the comment it showed before.
                h.repliesRecycler.setVisibility(View.GONE);
                // Because the line above has just hidden the recycler, shown is always false here,
                // so the label starts in its "show" form with the count, for example "(3)".
                boolean shown = h.repliesRecycler.getVisibility() == View.VISIBLE;
                View toggleContainer = h.toggleReplies;

                TextView toggleText = toggleContainer.findViewById(R.id.toggleRepliesText);
                if (toggleText != null) {
                    toggleText.setText(shown ? "إخفاء الردود" : "عرض الردود (" + c.getReplies().size() + ")");
                }

                // Each expansion builds a fresh adapter and layout manager over the same reply
                // list objects, so like changes made to replies persist in the models across
                // collapse and expand.
                toggleContainer.setOnClickListener(v -> {
                    if (h.repliesRecycler.getVisibility() == View.GONE) {
                        h.repliesRecycler.setVisibility(View.VISIBLE);
                        if (toggleText != null) toggleText.setText("إخفاء الردود");

                        // The reply adapter's like callback does the update itself: it calls the
                        // view model and, on a successful response, flips the reply's state
                        // locally.
                        CommentAdapter replyAdapter = new CommentAdapter(
                                context,
                                c.getReplies(),
                                viewModel,
                                (reply, replyPos) -> {
                                    // Like الرد داخل النسخة الـ reply
                                    String token = getUserToken();
                                    viewModel.toggleLikeComment(token, reply.getId(), new Callback<ToggleResponse>() {
                                        @Override
                                        public void onResponse(Call<ToggleResponse> call, Response<ToggleResponse> response) {
                                            if (response.isSuccessful()) {
                                                // The flag flips first and the count then follows
                                                // it: not liked with 5 likes becomes liked with 6,
                                                // and unliking at 0 stays at 0 because of Math.max.
                                                reply.setIs_liked_by_auth(!reply.isIs_liked_by_auth());
                                                reply.setLikes_count(reply.isIs_liked_by_auth() ?
                                                        reply.getLikes_count() + 1 : Math.max(0, reply.getLikes_count() - 1));

                                                // Takes whichever adapter is attached when the
                                                // response arrives and refreshes only the reply row
                                                // at replyPos.
                                                RecyclerView.Adapter<?> adapter = h.repliesRecycler.getAdapter();
                                                if (adapter != null) adapter.notifyItemChanged(replyPos);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ToggleResponse> call, Throwable t) {

                                        }
                                    });
                                },
                                true
                        );

                        // The listeners are copied at the moment of expansion; a listener set
                        // later on this adapter does not reach replies that are already expanded.
                        replyAdapter.setOnReplyClickListener(replyListener);
                        replyAdapter.setOnEditDeleteListener(editDeleteListener);


                        h.repliesRecycler.setLayoutManager(new LinearLayoutManager(context));
                        h.repliesRecycler.setAdapter(replyAdapter);

                    } else {
                        // Collapsing only hides the nested list; its adapter stays attached until
                        // the next expansion replaces it.
                        h.repliesRecycler.setVisibility(View.GONE);
                        if (toggleText != null) toggleText.setText("عرض الردود (" + c.getReplies().size() + ")");
                    }
                });
            } else {
                // With no replies, both the toggle and the nested list are hidden, which clears
                // any state left by a recycled row.
                h.toggleReplies.setVisibility(View.GONE);
                h.repliesRecycler.setVisibility(View.GONE);
            }
        }

        // Works in both modes; with no reply listener set, the tap does nothing.
        h.commentReply.setOnClickListener(v -> {
            if (replyListener != null) {
                replyListener.onReplyClicked(c);
            }
        });

        // ------------------ إظهار 3 نقاط معا لمن يمكنه التعديل/الحذف ------------------
        if (c.getUser().getId() == getUserID(context) || isCurrentUserAdmin) {
            h.commentOptions.setVisibility(View.VISIBLE);

            // The options icon offers edit and delete through showOptionsDialog.
            h.commentOptions.setOnClickListener(v -> showOptionsDialog(c, position));
        } else {
            h.commentOptions.setVisibility(View.GONE);
        }

    }

    /**
     * Offers edit or delete. Edit calls the listener at once; delete opens a second dialog, and
     * only its confirm button reaches onDelete. Both steps do nothing when no edit/delete listener
     * is set.
     */
    private void showOptionsDialog(Comment comment, int position) {
        new IOSDialog.Builder(context)
                .setTitle("خيارات التعليق")
                .setMessage("اختر ما تريد فعله")
                .setPositiveButton("تعديل", (dialog, which) -> {
                    if (editDeleteListener != null) {
                        editDeleteListener.onEdit(comment, position);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton("حذف", (dialog, which) -> {
                    // تأكيد الحذف
                    new IOSDialog.Builder(context)
                            .setTitle("حذف التعليق")
                            .setMessage("هل أنت متأكد أنك تريد حذف هذا التعليق؟")
                            .setPositiveButton("نعم", (d, w) -> {
                                if (editDeleteListener != null) {
                                    editDeleteListener.onDelete(comment, position);
                                }
                                d.dismiss();
                            })
                            .setNegativeButton("إلغاء", (d, w) -> d.dismiss())
                            .show();
                    // Closes the first dialog once the confirmation dialog has been shown, so only
                    // the confirmation stays on screen.
                    dialog.dismiss();
                })
                .show();
    }




    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Returns 0 when no user_id is stored. The lookup uses the adapter's own context field.
     */
    public int getUserID(Context context){
        SecureSettingsManager secureSettings  = SecureSettingsManager.getInstance(this.context);
        return secureSettings.getInt("user_id", 0);
    }

    public String getUserToken() {
        SecureSettingsManager secureSettings = SecureSettingsManager.getInstance(context);
        // Returns null when no token is stored, and that value is passed as-is to
        // toggleLikeComment.
        return secureSettings.getString("server_token", null);
    }




    //----------------------make number in k and M into formatted
    public static String formatNumber(int number) {
        if (number >= 1_000_000) {
            return String.format("%.1fM", number / 1_000_000f);
        } else if (number >= 1_000) {
            return String.format("%.1fk", number / 1_000f);
        } else {
            return String.valueOf(number);
        }
    }





    /**
     * The holder serves both layouts; toggleReplies and repliesRecycler are only used when the
     * adapter is not in reply mode.
     */
    public static class CommentHolder extends RecyclerView.ViewHolder {
        ImageView userImage, like, commentOptions;
        TextView username, commentText, likeCount, commentTime, commentReply;
        View toggleReplies;
        RecyclerView repliesRecycler; // for nested replies

        public CommentHolder(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.commentUserImage);
            like = itemView.findViewById(R.id.commentLike);
            commentOptions = itemView.findViewById(R.id.commentOptions);
            username = itemView.findViewById(R.id.commentUsername);
            commentText = itemView.findViewById(R.id.commentText);
            likeCount = itemView.findViewById(R.id.commentLikeCount);
            commentTime = itemView.findViewById(R.id.commentTime);
            commentReply = itemView.findViewById(R.id.commentReply);
            toggleReplies = itemView.findViewById(R.id.toggleReplies);
            repliesRecycler = itemView.findViewById(R.id.repliesRecycler);
        }
    }
}
