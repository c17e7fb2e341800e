/*
 * Shows chat messages in a list, with each message appended through addMessage and drawn with one
 * of two row layouts, depending on whether its sender id equals the user id given to the
 * constructor. getItemViewType picks the layout and onCreateViewHolder inflates it.
 * onBindViewHolder fills the text, and also the time, avatar and sender name when the layout has
 * those views. It then makes a long press copy the text and fades the row in.
 */
package com.garretra.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garretra.R;
import com.garretra.models.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatVH>{

    /**
     * Created empty and grown only by addMessage, so positions match the order of arrival.
     */
    private final List<ChatMessage> messages;
    private final String currentUserId;
    /**
     * Uses a 12-hour clock with an AM/PM marker in the device locale; for example, a message sent
     * at 14:05 local time shows as "02:05 PM" in an English locale.
     */
    private final SimpleDateFormat timeFormat =
            new SimpleDateFormat("hh:mm a", Locale.getDefault());

    public ChatAdapter(String currentUserId) {
        this.currentUserId = currentUserId;
        this.messages = new ArrayList<>();
    }

    public void addMessage(ChatMessage msg) {
        messages.add(msg);
        // The new message is always the last element, so only that row is announced; the third
        // message added is inserted at index 2.
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage msg = messages.get(position);
        // Returns 1 for the current user's own messages and 0 for all others; equals is called on
        // the sender id, so a message with a null sender id throws here.
        return msg.getSenderId().equals(currentUserId) ? 1 : 0;
    }


    @NonNull
    @Override
    public ChatVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // View type 1 gets the "me" layout; every other value falls back to the general message
        // layout.
        int layout = (viewType == 1) ? R.layout.item_chat_me : R.layout.item_chat_msg;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new ChatVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatVH holder, int position) {
        ChatMessage msg = messages.get(position);

        // الرسالة
        holder.text.setText(msg.getMessage());

        // الوقت
        if (holder.time != null) {
            // Date(long) reads the timestamp as milliseconds since the epoch.
            holder.time.setText(timeFormat.format(new Date(msg.getTimestamp())));
        }

        // الصورة الرمزية
        if (holder.avatar != null) {
            Glide.with(holder.itemView)
                    .load(msg.getAvatar())
                    .placeholder(R.drawable.profile)
                    .into(holder.avatar);
        }

        // اسم المستخدم
        if (holder.senderName != null) {
            holder.senderName.setText(msg.getSenderName());
        }

        // Long press copy
        holder.itemView.setOnLongClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) v.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("chat_msg", msg.getMessage()));
            Toast.makeText(v.getContext(), "تم نسخ النص", Toast.LENGTH_SHORT).show();
            return true;
        });

        // Animation
        setAnimation(holder.itemView);
    }

    private void setAnimation(View viewToAnimate) {
        Animation animation =
                AnimationUtils.loadAnimation(viewToAnimate.getContext(),
                        android.R.anim.fade_in);
        // Overrides the platform fade's own duration with 400 ms.
        animation.setDuration(400);
        viewToAnimate.startAnimation(animation);
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Views are looked up once per holder; text is used without a null check, so both layouts need
     * chat_text.
     */
    static class ChatVH extends RecyclerView.ViewHolder {

        TextView text;
        TextView time;
        ImageView avatar;
        TextView senderName;

        ChatVH(View v) {
            super(v);
            text = v.findViewById(R.id.chat_text);
            time = v.findViewById(R.id.chat_time);
            avatar = v.findViewById(R.id.chat_avatar);
            senderName = v.findViewById(R.id.chat_user_name);
        }
    }
}
