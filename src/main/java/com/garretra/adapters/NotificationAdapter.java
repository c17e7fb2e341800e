/*
 * Turns a flat list of notifications into one list that mixes section header strings with
 * notification items, then draws each entry as one of two row types. setData does the grouping and
 * replaces the whole list. getItemViewType, onCreateViewHolder and onBindViewHolder then read that
 * same groupedList, and they tell headers from items only by whether the entry is a String. Each
 * bound item row gets a click that passes its NotificationItem to the listener given at
 * construction.
 */
package com.garretra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garretra.R;
import com.garretra.models.NotificationItem;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Header Strings and NotificationItem objects sit side by side here, and their indices are the
     * adapter positions.
     */
    private List<Object> groupedList;
    private Context context;
    private OnNotificationClickListener listener;

    public interface OnNotificationClickListener { void onClick(NotificationItem item); }

    public NotificationAdapter(Context context, OnNotificationClickListener listener) {
        this.context = context;
        this.groupedList = new ArrayList<>();
        this.listener = listener;
    }

    public void setData(List<NotificationItem> rawList) {
        this.groupedList = groupNotifications(rawList);
        notifyDataSetChanged();
    }

    /**
     * Walks the input once and emits each header at most once, just before the first item of its
     * group, so groups stay together only when the input is ordered newest first.
     */
    private List<Object> groupNotifications(List<NotificationItem> list) {
        List<Object> result = new ArrayList<>();
        boolean today = false, thisWeek = false, older = false;

        for (NotificationItem item : list) {
            // Buckets by the wording of the relative time: "5 minutes ago" goes to the first
            // group, "3 days ago" to the second, and "9 days ago" or "2 weeks ago" to the third.
            String t = item.getTimeAgo().toLowerCase();
            if (t.contains("second") || t.contains("minute") || t.contains("hour") || t.contains("now")) {
                if (!today) { result.add("اليوم"); today = true; }
            } else if (t.contains("day") && getDays(t) < 7) {
                if (!thisWeek) { result.add("هذا الأسبوع"); thisWeek = true; }
            } else {
                if (!older) { result.add("سابقاً"); older = true; }
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Strips every non-digit and reads what is left as one number, so "3 days ago" gives 3. Text
     * with no digits, or too many, makes parseInt throw, and the result is 10, which sends the
     * item to the oldest group.
     */
    private int getDays(String time) {
        try { return Integer.parseInt(time.replaceAll("\\D+", "")); } catch (Exception e) { return 10; }
    }

    @Override
    public int getItemViewType(int position) {
        return groupedList.get(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_notification_header, parent, false);
            return new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_notification_row, parent, false);
            return new ItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            ((HeaderViewHolder) holder).title.setText((String) groupedList.get(position));
        } else {
            ItemViewHolder vh = (ItemViewHolder) holder;
            NotificationItem item = (NotificationItem) groupedList.get(position);

            if (item.getActor() != null && item.getActor().avatar != null) {
                Glide.with(context).load(item.getActor().avatar).placeholder(R.drawable.logo).into(vh.avatar);
            } else {
                vh.avatar.setImageResource(R.drawable.logo);
            }

            // Falls back to a generic label when there is no actor, so the name prefix and the
            // bold span below still have text.
            String actorName = (item.getActor() != null) ? item.getActor().name : "مستخدم";
            String fullMsg = item.getMessage();

            // لو الرسالة مش بتبدأ بالاسم نضيفه في أولها
            if(!fullMsg.startsWith(actorName)) {
                // For actor "Ana" and message "liked your video", the text becomes "Ana liked your
                // video", and the bold span then covers characters 0 to 3.
                fullMsg = actorName + " " + fullMsg;
            }

            SpannableString span = new SpannableString(fullMsg);
            // نجعل الاسم (الديناميكي) غامق
            if (fullMsg.contains(actorName)) {
                // Bolding from index 0 works because, after the prefix step, the text starts with
                // actorName.
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, actorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            vh.message.setText(span);
            vh.time.setText(item.getTimeAgo());

            // --- Type icon ---
            String type = item.getType() != null ? item.getType() : "";
            int iconRes = R.drawable.ic_notifications_black_24dp; // Default

            // Substring tests run in order, so a type that contains both "like" and "comment" gets
            // the like icon, and a type that matches nothing keeps the default set above.
            if (type.contains("like")) {
                iconRes = R.drawable.heart_outline;
            } else if (type.contains("comment")) {
                iconRes = R.drawable.comment;
            } else if (type.contains("watch_party_invite")) {
                iconRes = R.drawable.ic_airplay_ios;
            }

            vh.typeIcon.setImageResource(iconRes);

            // Video Cover Logic
            if (item.getVideo() != null && item.getVideo().cover != null) {
                vh.videoCover.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getVideo().cover).into(vh.videoCover);
            } else {
                // The cover is hidden explicitly because holders are recycled and could still show
                // the previous item's image.
                vh.videoCover.setVisibility(View.GONE);
            }

            // Invitation Highlight
            if (type.equals("watch_party_invite")) {
                // Uses an exact match, unlike the icon choice, so only the plain invite type is
                // tinted, and every other row is reset for recycled holders.
                vh.itemView.setBackgroundColor(Color.parseColor("#1AEE1C24")); // خلفية حمراء شفافة جداً
            } else {
                vh.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            // Read Status
            vh.unreadDot.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);

            // The lambda captures this row's item, so the listener receives the notification that
            // was bound here.
            vh.itemView.setOnClickListener(v -> listener.onClick(item));
        }
    }

    @Override
    public int getItemCount() { return groupedList.size(); }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        HeaderViewHolder(View v) { super(v); title = v.findViewById(R.id.header_title); }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar, videoCover, typeIcon;
        TextView message, time;
        View unreadDot;

        ItemViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.img_actor_avatar);
            videoCover = v.findViewById(R.id.img_video_cover);
            typeIcon = v.findViewById(R.id.img_type_icon);
            message = v.findViewById(R.id.txt_message);
            time = v.findViewById(R.id.txt_time);
            unreadDot = v.findViewById(R.id.view_unread_dot);
        }
    }
}
