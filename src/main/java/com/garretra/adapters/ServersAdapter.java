/*
 * Shows a sorted list of playback servers, each row offering watch, download and watch-party
 * actions that are reported to one OnServerClickListener together with an ACTION_* code. setData
 * replaces the list and addServers appends to it, and both re-sort it so backup servers come first
 * and labels starting with VI or GO come next. The holder's bind picks the row's name and quality
 * text using the same label tests, while the badge and download button follow ServerUtils checks.
 * The direct-watch mode and auth flags are stored on the adapter and handed to every bind call.
 */
package com.garretra.adapters;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.extractor.util.ServerUtils;
import com.garretra.models.Server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServersAdapter extends RecyclerView.Adapter<ServersAdapter.ServerViewHolder> {

    // ثابت لتحديد نوع العملية التي قام بها المستخدم
    public static final int ACTION_WATCH = 0;
    public static final int ACTION_DOWNLOAD = 1;

    private final List<Server> servers = new ArrayList<>();
    private final OnServerClickListener listener;
    /**
     * When true, a backup server's row takes the free-server name instead of the VIP name; only
     * the two-argument constructor can set it.
     */
    private boolean openDirectWatch = false;
    /**
     * Both flags start true with the one-argument constructor and false with the two-argument one;
     * setAuthState overwrites them afterwards.
     */
    private boolean isUserLoggedIn = true;
    private boolean isUserSubscribed = true;

    // ثابت لمشاهدة الحفلة
    public static final int ACTION_WATCH_PARTY = 2;

    public void setAuthState(boolean isLoggedIn, boolean isSubscribed) {
        this.isUserLoggedIn = isLoggedIn;
        this.isUserSubscribed = isSubscribed;
        // Every row is rebound so the new flags reach bind.
        notifyDataSetChanged();
    }

    // الـ Interface ترسل نوع العملية
    public interface OnServerClickListener {
        void onServerClick(Server server, int actionType);
    }

    public ServersAdapter(OnServerClickListener listener) {
        this.listener = listener;
    }

    // Constructor لاستقبال "الهوية"
    public ServersAdapter(OnServerClickListener listener, boolean isDirectWatchMode) {
        // Unlike the one-argument constructor, this one starts the user as neither logged in nor
        // subscribed until setAuthState is called.
        this.isUserLoggedIn = false;
        this.isUserSubscribed = false;
        this.listener = listener;
        this.openDirectWatch = isDirectWatchMode;
    }

    public void setData(List<Server> newServers) {
        // Old rows are dropped first, so a null list leaves the adapter empty rather than keeping
        // the previous servers.
        servers.clear();
        if (newServers != null) {
            servers.addAll(newServers);
            sortServers();
        }
        notifyDataSetChanged();
    }

    private void sortServers() {
        // Labels are trimmed and upper-cased first, so "  vip" counts as VIP, and a null label is
        // treated as empty and falls in the last group. Ties return 0 and Collections.sort is
        // stable, so servers in the same group keep their arrival order. Example: labels "gold",
        // "Backup 1", "abc" sort to "Backup 1", "gold", "abc".
        Collections.sort(servers, (s1, s2) -> {
            String label1 = s1.getLabel() != null ? s1.getLabel().trim().toUpperCase() : "";
            String label2 = s2.getLabel() != null ? s2.getLabel().trim().toUpperCase() : "";

            // The backup test is checked first, so a label such as "GO BACKUP" is placed in the
            // backup group, not the VI/GO group.
            boolean s1IsBackup = label1.contains("BACKUP");
            boolean s2IsBackup = label2.contains("BACKUP");
            if (s1IsBackup && !s2IsBackup) return -1;
            if (!s1IsBackup && s2IsBackup) return 1;

            boolean s1IsVip = label1.startsWith("VI") || label1.startsWith("GO");
            boolean s2IsVip = label2.startsWith("VI") || label2.startsWith("GO");
            if (s1IsVip && !s2IsVip) return -1;
            if (!s1IsVip && s2IsVip) return 1;

            return 0;
        });
    }

    @NonNull
    @Override
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false);
        return new ServerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ServerViewHolder holder, int position) {
        Server server = servers.get(position);
        // The holder gets the adapter-wide mode and flags as arguments instead of reading them
        // itself, so a notifyDataSetChanged is what pushes new values to rows already on screen.
        holder.bind(server, listener, openDirectWatch, isUserLoggedIn, isUserSubscribed);
    }

    public void addServers(List<Server> newServers) {
        // Null or empty input returns without notifying; otherwise the whole list is re-sorted, so
        // the new servers can land ahead of existing rows.
        if (newServers != null && !newServers.isEmpty()) {
            servers.addAll(newServers);
            sortServers();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    static class ServerViewHolder extends RecyclerView.ViewHolder {
        private final TextView name, desc, tvVipBadge;
        private final LinearLayout btnWatch, btnDownload;
        private final android.widget.ImageView ivDownloadLock;
        private final FrameLayout icon_container;

        ServerViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.server_name);
            desc = itemView.findViewById(R.id.server_quality);
            tvVipBadge = itemView.findViewById(R.id.tv_vip_badge);
            btnWatch = itemView.findViewById(R.id.btn_watch);
            btnDownload = itemView.findViewById(R.id.btn_download);
            ivDownloadLock = itemView.findViewById(R.id.iv_download_lock);
            icon_container = itemView.findViewById(R.id.icon_container);
        }

        void bind(Server server, OnServerClickListener listener, boolean isDirectWatchMode, boolean isLoggedIn, boolean isSubscribed) {

            // The name comes from the same three label tests the sort uses, in the same order, so
            // a row's title matches the group it was sorted into. The badge instead follows
            // ServerUtils.isBackupServer, a separate check from this label text.
            String label = server.getLabel() != null ? server.getLabel().trim().toUpperCase() : "";
            boolean isBackup = ServerUtils.isBackupServer(server);

            // ====================== منطق تحديد اسم السيرفر الأساسي هنا ======================
            // نفحص "الهوية" هنا وليس داخل الـ Utility
            if (label.contains("BACKUP")) {
                name.setText(isDirectWatchMode ? "سيرفر مجاني" : "VIP سيرفر");
                desc.setText("جودة عالية • سريع جداً");
            } else if (label.startsWith("VI") || label.startsWith("GO")) {
                name.setText("سيرفر متعدد");
                desc.setText("1080p • 720p • 480p");
            } else {
                // A server with no label still gets a generic watch name rather than an empty
                // title.
                name.setText(label.isEmpty() ? "سيرفر مشاهدة" : label);
                desc.setText("جودة قياسية");
            }
            // =============================================================================

            if (isBackup) {
                tvVipBadge.setVisibility(View.VISIBLE);
            } else {
                tvVipBadge.setVisibility(View.GONE);
            }

            // Each branch sets visibility explicitly because holders are recycled and would
            // otherwise keep the previous server's download state.
            if (ServerUtils.isSupportedForDownload(server)) {
                btnDownload.setVisibility(View.VISIBLE);
                setBounceAnimation(btnDownload);

                // زر التحميل ظاهر بالكامل (1.0f) ودون قفل لكل المستخدمين
                ivDownloadLock.setVisibility(View.GONE);
                btnDownload.setAlpha(1.0f);

                btnDownload.setOnClickListener(v -> listener.onServerClick(server, ACTION_DOWNLOAD));

            } else {
                btnDownload.setVisibility(View.GONE);
            }

            // Watch and the icon container are shown for every server; their listeners are
            // reattached on each bind so a recycled holder reports the server it now shows.
            setBounceAnimation(btnWatch);
            btnWatch.setOnClickListener(v -> listener.onServerClick(server, ACTION_WATCH));

            setBounceAnimation(icon_container);
            icon_container.setOnClickListener(v -> listener.onServerClick(server, ACTION_WATCH_PARTY));
        }

        /**
         * Shrinks the view to 92% on press and restores it on release or cancel, each over 100 ms.
         * Returning false leaves the event unconsumed, so the view's own click handling still runs
         * and the click listeners set in bind still fire.
         */
        private void setBounceAnimation(View view) {
            view.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case android.view.MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100)
                                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        break;
                    case android.view.MotionEvent.ACTION_UP:
                    case android.view.MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(100)
                                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        break;
                }
                return false;
            });
        }
    }
}
