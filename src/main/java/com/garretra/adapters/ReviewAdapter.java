/*
 * Renders user reviews with a spoiler gate on the body, a like button, and delete actions shown
 * only to users allowed to manage the review. submitList replaces the list. onBindViewHolder
 * resets every view and listener on each bind, because holders are recycled. Every action goes
 * back through the listener with the review and the position it was bound at.
 */
package com.garretra.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garretra.R;
import com.garretra.models.Review;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {

    public interface OnReviewActionListener {
        void onDeleteClick(Review review, int position);
        void onLikeClick(Review review, int position);
    }

    private List<Review> items = new ArrayList<>();
    private final OnReviewActionListener listener;
    /**
     * A value of -1 means no signed-in user is known, which turns off the owner check by id.
     */
    private int currentUserId = -1;
    private boolean isAdmin = false;

    /**
     * With this constructor only the API's canDelete flag can grant delete rights, since
     * currentUserId stays -1 and isAdmin stays false.
     */
    public ReviewAdapter(OnReviewActionListener listener) {
        this.listener = listener;
    }

    public ReviewAdapter(OnReviewActionListener listener, int currentUserId, boolean isAdmin) {
        this.listener = listener;
        this.currentUserId = currentUserId;
        this.isAdmin = isAdmin;
    }

    /**
     * Stores the caller's list without copying; a null list shows as empty.
     */
    public void submitList(List<Review> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_review, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Review review = items.get(position);

        // ربط البيانات الأساسية
        // A review may come with no user: its name stays empty and its avatar the placeholder.
        holder.userName.setText(review.user != null ? review.user.name : "");
        holder.date.setText(review.date);
        holder.title.setText(review.title);
        holder.rating.setText(String.valueOf(review.rating));
        holder.likesCount.setText(String.valueOf(review.likesCount));

        // إعداد ميزة الـ Spoiler
        if (review.isSpoiler) {
            // A spoiler shows a warning in the brand color until tapped, and the tap swaps in the
            // real body and its normal color.
            holder.body.setText("⚠️ يحتوي هذا التعليق على حرق للأحداث. اضغط للإظهار.");
            holder.body.setTextColor(holder.itemView.getContext().getColor(R.color.brand_red));
            holder.body.setOnClickListener(v -> {
                holder.body.setText(review.body);
                holder.body.setTextColor(holder.itemView.getContext().getColor(R.color.white));
            });
        } else {
            holder.body.setText(review.body);
            holder.body.setTextColor(holder.itemView.getContext().getColor(R.color.white));
            // Clearing the listener stops a recycled holder from keeping a previous spoiler's
            // reveal tap.
            holder.body.setOnClickListener(null);
        }

        // تحميل الصورة الشخصية
        Glide.with(holder.itemView)
                .load(review.user != null ? review.user.avatar : null)
                .placeholder(R.drawable.profileimg)
                .into(holder.avatar);

        // تحديث حالة زر الإعجاب
        holder.likeBtn.setColorFilter(review.isLikedByAuth
                ? holder.itemView.getContext().getColor(R.color.brand_red)
                : holder.itemView.getContext().getColor(R.color.netflix_light_gray_text));

        // منطق إظهار/إخفاء زر الحذف (إدارة)
        boolean ownerFromApi = review.canDelete;
        boolean ownerByComparing = (currentUserId != -1) && (review.user != null) && (review.user.id == currentUserId);
        // Any one of three conditions grants management: the API flag, admin rights, or a matching
        // id. For example, currentUserId 5 and review.user.id 5 give true even when canDelete is
        // false.
        boolean canManage = ownerFromApi || isAdmin || ownerByComparing;

        // The button is looked up on every bind and checked for null, so the item layout may leave
        // it out.
        View menuBtn = holder.itemView.findViewById(R.id.btn_options);
        if (menuBtn != null) {
            if (canManage) {
                menuBtn.setVisibility(View.VISIBLE);
                menuBtn.setOnClickListener(v -> listener.onDeleteClick(review, position));
            } else {
                menuBtn.setVisibility(View.GONE);
            }
        }

        // A long press gives the same delete action as the menu button, and it is cleared when the
        // user may not manage the review, so recycled rows do not keep it.
        if (canManage) {
            holder.itemView.setOnLongClickListener(v -> {
                listener.onDeleteClick(review, position);
                return true;
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
        }

        // معالجة حدث الإعجاب
        holder.likeBtn.setOnClickListener(v -> listener.onLikeClick(review, position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView userName, date, title, body, rating, likesCount;
        ImageView avatar, likeBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.text_user_name);
            date = itemView.findViewById(R.id.text_date);
            title = itemView.findViewById(R.id.text_review_title);
            body = itemView.findViewById(R.id.text_body);
            rating = itemView.findViewById(R.id.text_rating);
            likesCount = itemView.findViewById(R.id.text_likes_count);
            avatar = itemView.findViewById(R.id.img_avatar);
            likeBtn = itemView.findViewById(R.id.btn_like);
        }
    }
}
