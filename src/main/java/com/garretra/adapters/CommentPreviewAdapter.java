/*
 * Shows a looping preview of comments. With two or more comments it reports Integer.MAX_VALUE rows
 * and maps each position back onto the list by remainder; with one comment it shows a single row,
 * and with none or a null list it shows nothing. Each row shows the author name, body, like count
 * and avatar, and any tap calls the single no-argument listener.
 */
package com.garretra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garretra.R;
import com.garretra.models.Comment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentPreviewAdapter extends RecyclerView.Adapter<CommentPreviewAdapter.ViewHolder> {

    private final Context context;
    private List<Comment> comments;
    private final OnCommentClickListener listener;

    public interface OnCommentClickListener {
        void onClick();
    }

    public CommentPreviewAdapter(Context context, List<Comment> comments, OnCommentClickListener listener) {
        this.context = context;
        this.comments = comments;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_preview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The remainder wraps positions onto the list; with 3 comments, position 7 shows index 7 %
        // 3 = 1. Binding never runs on an empty list, because the count is 0 then.
        int realPos = position % comments.size(); // loop infinite
        Comment comment = comments.get(realPos);
        holder.userName.setText(comment.getUser().getName());
        holder.body.setText(comment.getBody());
        holder.likes.setText(String.valueOf(comment.getLikes_count()));
        // Until the avatar loads, the profileimg placeholder is shown.
        Glide.with(context).load(comment.getUser().getAvatar()).placeholder(R.drawable.profileimg).into(holder.avatar);

        // The listener takes no arguments, so a tap does not say which comment was pressed.
        holder.itemView.setOnClickListener(v -> listener.onClick());
    }

    @Override
    public int getItemCount() {
        // لو فيه أكتر من كومنت، loop infinite
        return comments == null || comments.isEmpty() ? 0 : (comments.size() > 1 ? Integer.MAX_VALUE : 1);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView userName, body, likes;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_user_avatar);
            userName = itemView.findViewById(R.id.text_user_name);
            body = itemView.findViewById(R.id.text_comment_body);
            likes = itemView.findViewById(R.id.text_likes);
        }
    }
}
