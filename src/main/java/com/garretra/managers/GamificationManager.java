/*
 * Fetches the user's gamification stats from the server and compares them with the last values
 * saved through SecureSettingsManager. Any rise in coins, badge count or streak becomes a listener
 * event posted to the main thread, and a coin rise also plays a sound. refreshStats is the entry
 * point: on a successful response its callback runs handleNewStats before notifying the caller, so
 * each comparison uses the previous successful refresh's values and then overwrites them. The
 * saved snapshot backs getLocalCoins and getLocalStreak, and the first refresh compares against
 * defaults of zero.
 */
package com.garretra.managers;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.garretra.R;
import com.garretra.repository.GamificationRepository;
import com.garretra.response.UserStatsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide singleton that holds the application context, so keeping it in the static field
 * does not pin an Activity.
 */
public class GamificationManager {
    private static GamificationManager instance;
    private final GamificationRepository repository;
    private final SecureSettingsManager secureSettings;
    private final Context context;

    /**
     * Keys for the previous snapshot; their saved values are the baseline for the next comparison
     * in handleNewStats.
     */
    private static final String PREF_COINS = "user_coins";
    private static final String PREF_STREAK = "user_streak";
    private static final String PREF_BADGE_COUNT = "user_badge_count";
    /**
     * Not volatile and never cleared here; at most one listener is held, and a later
     * setEventListener replaces the earlier one (null clears it, as MoreFragment does when its
     * view goes).
     */
    private GamificationEventListener eventListener;

    /**
     * These counts are saved but never compared, so changes to them raise no event.
     */
    private static final String PREF_LIBRARY = "library_count";
    private static final String PREF_WATCHING = "watching_count";
    private static final String PREF_COMMENTS = "comments_count";

    public void setEventListener(GamificationEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface GamificationEventListener {
        void onCoinsEarned(int amount);
        void onBadgeUnlocked(UserStatsResponse.BadgeItem badge);
        void onStreakIncreased(int days);
    }

    private GamificationManager(Context context) {
        this.context = context.getApplicationContext();
        // The repository receives the context as the caller passed it, while the field above holds
        // the application context.
        this.repository = new GamificationRepository(context);
        this.secureSettings = SecureSettingsManager.getInstance(context);
    }

    public static synchronized GamificationManager getInstance(Context context) {
        if (instance == null) instance = new GamificationManager(context);
        return instance;
    }

    public interface StatsCallback {
        void onStatsUpdated(UserStatsResponse stats);
        void onError(String msg);
    }

    /**
     * Runs asynchronously. The callback may be null, as QuestManager passes it, and then only the
     * local snapshot and the listener events are updated.
     */
    public void refreshStats(String token, StatsCallback callback) {
        repository.getUserStats(token).enqueue(new Callback<UserStatsResponse>() {
            @Override
            public void onResponse(Call<UserStatsResponse> call, Response<UserStatsResponse> response) {
                // An unsuccessful response or empty body saves nothing and is reported as an error.
                if (response.isSuccessful() && response.body() != null) {
                    // استدعاء الدالة المنطقية قبل التحديث
                    handleNewStats(response.body());

                    // إشعار الكلاس الذي طلب التحديث
                    if (callback != null) callback.onStatsUpdated(response.body());
                } else if (callback != null) {
                    callback.onError("Failed to load stats");
                }
            }
            @Override
            public void onFailure(Call<UserStatsResponse> call, Throwable t) {
                // Throwable.getMessage() can return null, so callers may receive a null message
                // here.
                if (callback != null) callback.onError(t.getMessage());
            }
        });
    }

    /**
     * Raises an event only when a value increases; decreases are saved without any event. Example:
     * stored coins 120 and new coins 150 give onCoinsEarned(30) and the sound, while new coins 100
     * give nothing but store 100 as the next baseline.
     */
    private void handleNewStats(UserStatsResponse newData) {
        int oldCoins = secureSettings.getInt(PREF_COINS, 0);
        int oldStreak = secureSettings.getInt(PREF_STREAK, 0);
        int oldBadgeCount = secureSettings.getInt(PREF_BADGE_COUNT, 0);

        // تنبيه كسب النقاط
        if (newData.coins > oldCoins) {
            int diff = newData.coins - oldCoins;
            // The listener is checked here and again inside the posted task because it can be
            // replaced or cleared before the task runs on the main looper.
            if (eventListener != null) {
                // لضمان التنفيذ على الخيط الرئيسي للواجهة
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    if (eventListener != null) eventListener.onCoinsEarned(diff);
                });
            }
            playRewardSound();
        }

        // تنبيه فتح وسام جديد
        if (newData.badges != null && newData.badges.size() > oldBadgeCount) {
            // The last list element is treated as the new badge. With 3 badges stored and 5
            // received, only the fifth is reported through onBadgeUnlocked.
            UserStatsResponse.BadgeItem latestBadge = newData.badges.get(newData.badges.size() - 1);
            if (eventListener != null) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    if (eventListener != null) eventListener.onBadgeUnlocked(latestBadge);
                });
            }
        }

        // تنبيه زيادة الـ Streak
        if (newData.streak.count > oldStreak && eventListener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                if (eventListener != null) eventListener.onStreakIncreased(newData.streak.count);
            });
        }

        // حفظ البيانات الجديدة في الذاكرة المحلية بعد المقارنة
        secureSettings.putInt(PREF_COINS, newData.coins);
        secureSettings.putInt(PREF_STREAK, newData.streak.count);
        secureSettings.putInt(PREF_BADGE_COUNT, newData.badges != null ? newData.badges.size() : 0);
        secureSettings.putInt(PREF_COMMENTS,newData.commentsCount);
        secureSettings.putInt(PREF_LIBRARY,newData.libraryCount);
        secureSettings.putInt(PREF_WATCHING,newData.watchingCount);
    }

    /**
     * Each call creates its own MediaPlayer, which releases itself when playback completes. A null
     * from create skips the sound. Other exceptions are printed and swallowed, so the saves in
     * handleNewStats that follow the call still run.
     */
    private void playRewardSound() {
        try {
            MediaPlayer mp = MediaPlayer.create(context, R.raw.coin_sound);
            if (mp != null) {
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Reads the saved snapshot without a network call. Returns 0 before any successful refresh or
     * when the stored text does not parse.
     */
    public int getLocalCoins() { return secureSettings.getInt(PREF_COINS, 0); }
    public int getLocalStreak() { return secureSettings.getInt(PREF_STREAK, 0); }
}
