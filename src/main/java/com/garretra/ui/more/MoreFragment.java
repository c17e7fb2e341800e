/*
 * Builds the profile and settings screen. It shows the signed-in user's profile, coins, XP level,
 * streak, badges, subscription status, app update state and outbound links, and switches between a
 * guest layout and a signed-in layout. onViewCreated wires everything in a fixed order, and
 * LiveData observers on a view model shared with the host activity then drive most of the UI once
 * the view lifecycle starts. Cached coins, XP and streak are drawn first from the settings vault;
 * a server stats refresh, started for each signed-in auth state, writes fresh values back to that
 * vault and redraws them. The binding is the state all these paths share: it is non-null only
 * between onCreateView and onDestroyView, so asynchronous callbacks check it before touching
 * views.
 */
package com.garretra.ui.more;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garretra.MainActivity;
import com.garretra.MyApp;
import com.garretra.R;
import com.garretra.SplashScreen;
import com.garretra.adapters.BadgeAdapter;
import com.garretra.adapters.QuestAdapter;
import com.garretra.databinding.FragmentNotificationsBinding;
import com.garretra.managers.GamificationManager;
import com.garretra.managers.QuestManager;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.managers.WatchPartyManager;
import com.garretra.response.UserStatsResponse;
import com.garretra.response.WatchPartyResponses;
import com.garretra.ui.auth.EditProfileActivity;
import com.garretra.ui.auth.LoginActivity;
import com.garretra.ui.dashboard.UpdateActivity;
import com.garretra.ui.subscription.ManageSubscriptionActivity;
import com.garretra.ui.subscription.SubscriptionActivity;
import com.garretra.ui.tools.CryptoManager;
import com.garretra.ui.tools.IOSDialog;
import com.garretra.ui.tools.StreakDialog;
import com.garretra.ui.tools.UiDialogs;
import com.garretra.ui.watchparty.MyRoomsActivity;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so any callback that arrives after the
     * view is gone must check it for null.
     */
    private FragmentNotificationsBinding binding;
    /**
     * Singletons fetched in onViewCreated; they must be assigned before the gamification listener
     * and the stats refresh use them.
     */
    private GamificationManager gamificationManager;
    /**
     * Created in setupBadgeRecycler; the stats callback pushes the server's badge list into it.
     */
    private BadgeAdapter badgeAdapter;
    private QuestAdapter questAdapter;
    private QuestManager questManager;
    /**
     * Obtained from the activity's scope rather than the fragment's, so it is shared with the host
     * activity and with any other fragment that asks for it there.
     */
    private AuthViewModel authViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentNotificationsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        authViewModel = new ViewModelProvider(requireActivity())
                .get(AuthViewModel.class);
        // The status bar is hidden only when the host is MainActivity; any other host leaves it as
        // it is.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) requireActivity()).hideStatusBar();
        }
        gamificationManager = GamificationManager.getInstance(requireContext());
        questManager = QuestManager.getInstance(requireContext());
        // The order below matters. Click listeners are set before loadUpdateInfo, so when update
        // data exists showUpdateInUI replaces the app-info click handler. The badge adapter also
        // exists before any stats arrive, because LiveData observers only receive values once the
        // view lifecycle is started, after this method returns.
        handleSafeAreas();
        initScrollBehavior();
        setupClickListeners();
        observeAuthState();
        loadUpdateInfo();
        setupShop();
        setupQuestList();
        setupBadgeRecycler();
        setupGamificationListener();
        observeSubscriptionState();
        renderLocalGamificationStats();
        animateEnterViews();
    }

    private void animateEnterViews() {
        // List of the specific containers from your layout
        animateSingleView(binding.statsContainer,100);
        animateSingleView(binding.gamistat,200);
    }

    /**
     * Fades the view in while sliding it up to its laid-out position over 500 ms. The start delay
     * staggers sibling views: the stats container starts at 100 ms and the gamification block at
     * 200 ms.
     */
    private void animateSingleView(View view, int startDelay) {
        if (view == null) return;

        // Set initial state: Invisible and 60px lower
        view.setAlpha(0f);
        // Translation is measured in pixels, not dp, so the physical slide distance depends on
        // screen density.
        view.setTranslationY(60f);

        // iOS-style Physics: DecelerateInterpolator feels like reaching for an arm rest
        view.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(startDelay)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator(1.5f))
                .start();
    }
    /**
     * Draws coins, streak and XP level from the values last cached in the settings vault, using 0
     * for any key never written, so the card shows something before the server answers. Runs from
     * onViewCreated and from each onResume.
     */
    private void renderLocalGamificationStats() {
        if (binding == null) return;
        SecureSettingsManager vault = SecureSettingsManager.getInstance(requireContext());

        long coins = vault.getLong("coins", 0);
        long xp = vault.getLong("xp", 0);
        int streakCount = vault.getInt("streak_count", 0);

        // The "%, d" pattern groups thousands with the locale's separator and puts a leading space
        // before non-negative values, e.g. 12345 shows as " 12,345" in an English locale.
        binding.tvCoinsVal.setText(String.format(Locale.getDefault(), "%, d", coins));
        binding.tvStreakVal.setText(String.valueOf(streakCount));

        // Each level spans 1000 XP. For example, xp 2350 gives level 3, 350 XP into that level and
        // a progress value of 35; xp 0 gives level 1 with no progress.
        int currentLevel = (int) (xp / 1000) + 1;
        int xpInCurrentLevel = (int) (xp % 1000);

        binding.tvUserLevel.setText("LVL " + currentLevel);
        binding.tvXpVal.setText(xpInCurrentLevel + " / 1000 XP");

        // Progress is the in-level XP divided by 10, so 0 to 999 XP maps to 0 to 99; animation is
        // off because these are cached values being redrawn.
        binding.xpProgressBar.setProgress(xpInCurrentLevel / 10, false);
        binding.profileLevelProgress.setProgress(xpInCurrentLevel / 10, false);
    }

    /**
     * Badges scroll horizontally, and the list stays empty until a stats response supplies badges.
     */
    private void setupBadgeRecycler() {
        badgeAdapter = new BadgeAdapter();
        binding.rvBadges.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        binding.rvBadges.setAdapter(badgeAdapter);
    }

    private void setupGamificationListener() {
        // Registering replaces the manager's listener with one tied to this fragment. Reward
        // dialogs use requireContext, so they need the fragment to be attached when an event
        // fires; onDestroyView clears the listener again.
        gamificationManager.setEventListener(new GamificationManager.GamificationEventListener() {
            @Override
            public void onStreakIncreased(int newCount) { StreakDialog.show(requireContext(), newCount); }
            @Override
            public void onCoinsEarned(int amount) { UiDialogs.showCoinsReward(requireContext(), amount); }
            @Override
            public void onBadgeUnlocked(UserStatsResponse.BadgeItem badge) {
                UiDialogs.showBadgeUnlocked(requireContext(), badge);
            }
        });
    }

    /**
     * Reads update metadata stored as a JSON string in the vault, under a key obtained by
     * decrypting a constant; nothing happens when no entry is stored. Missing fields fall back to
     * defaults: version "1.0.0", not required, and skippable. Any decrypt or parse failure is
     * printed, and the screen keeps its layout text.
     */
    private void loadUpdateInfo() {
        try {
            String updateKey = CryptoManager.decrypt("sZmDG0bwb8UprowJ/6DATQ==");
            SecureSettingsManager vault = SecureSettingsManager.getInstance(requireContext());
            String updateJson = vault.getString(updateKey,null);
            // Returning here leaves the app-info row opening the browser link set in
            // setupClickListeners.
            if (updateJson == null) return;
            JSONObject updateData = new JSONObject(updateJson);
            String latestVersion     = updateData.optString("latest_version", "1.0.0");
            String minimumVersion    = updateData.optString("minimum_version", "1.0.0");
            String message           = updateData.optString("message", "تحديث جديد متوفر");
            String updateUrl         = updateData.optString("update_url", "");
            boolean isRequired       = updateData.optBoolean("is_required", false);
            boolean canSkip          = updateData.optBoolean("can_skip", true);
            showUpdateInUI(latestVersion, minimumVersion, message, updateUrl, isRequired, canSkip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the installed version name and compares it with the latest and minimum versions from
     * the update data, choosing one of three states: behind the latest, ahead of it, or equal to
     * it.
     */
    private void showUpdateInUI(String cloudLastest, String cloudMinimum, String message, String updateUrl, boolean isRequired, boolean canSkip) {
        try {
            String currentVersion = requireActivity().getPackageManager()
                    .getPackageInfo(requireActivity().getPackageName(), 0).versionName;
            binding.tvAppVersion.setText("الإصدار الحالي: " + currentVersion);
            // Check if current version is older than the cloud's "Latest" claim
            if (compareVersions(currentVersion, cloudLastest) < 0) {
                binding.tvAppLastVersion.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.holo_red_light));
                // Decide what to SHOW based on Minimum Version
                int coreCheck = compareVersions(currentVersion, cloudMinimum);

                if (coreCheck < 0) {
                    // Current version is below the minimum supported version
                    binding.tvAppLastVersion.setText("تحديث إجباري متوفر: " + cloudLastest);
                } else {
                    binding.tvAppLastVersion.setText("يوجد تحديث جديد: " + cloudLastest);
                }
                // The lambda captures coreCheck and the strings, so a click uses the values from
                // this call.
                binding.serviceAppInfo.setOnClickListener(v -> {
                    Intent intent = new Intent(requireContext(), UpdateActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("update_url", updateUrl);
                    intent.putExtra("latest_version", cloudLastest);
                    // Forced if below the minimum version, or if required and not skippable
                    intent.putExtra("is_forced", coreCheck < 0 || (isRequired && !canSkip));
                    startActivity(intent);
                });
            }
            // SPECIAL CASE: You have a version HIGHER than the cloud says presently
            else if (compareVersions(currentVersion, cloudLastest) > 0) {
                binding.tvAppLastVersion.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.holo_blue_light));
                binding.tvAppLastVersion.setText("إصدار تجريبي (أحدث من المتوفر): " + currentVersion);
                binding.serviceAppInfo.setOnClickListener(null);
            }
            // User is perfectly up to date
            else {
                binding.tvAppLastVersion.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.holo_green_light));
                binding.tvAppLastVersion.setText("أنت تستخدم أحدث إصدار ✔️");
                binding.serviceAppInfo.setOnClickListener(null);
            }

        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Simple utility to compare "1.2.0" vs "1.3.0"
     * Returns 1 if v1 > v2, -1 if v1 < v2, 0 if equal.
     */
    private int compareVersions(String version1, String version2) {
        // Compares part by part as integers after stripping non-digit characters, so "1.10.0"
        // beats "1.9.0" and "2-beta" reads as 2. A part with no digits at all becomes an empty
        // string, and Integer.parseInt then throws NumberFormatException to the caller.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");

        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            // The shorter version is padded with zeros, e.g. "2.1" against "2.1.3" compares 0 with
            // 3 at the third position and returns -1.
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i].replaceAll("\\D", "")) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i].replaceAll("\\D", "")) : 0;
            if (part1 < part2) return -1;
            if (part1 > part2) return 1;
        }
        return 0;
    }

    /**
     * Pads the top header by the system bars' top inset and sets its height to that inset plus 60
     * dp. For example, a 72 px inset at 3x density gives 72 + 180 = 252 px. The insets are
     * returned as received rather than consumed.
     */
    private void handleSafeAreas() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.topheader, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(), v.getPaddingBottom());
            int toolbarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            v.getLayoutParams().height = insets.top + toolbarHeight;
            return windowInsets;
        });
    }

    /**
     * Links scroll position to the header. Over the first 120 dp of scroll, the header fades in
     * and the large profile image fades to 20% opacity; halfway (60 dp) gives header alpha 0.5 and
     * image alpha 0.6. Past 120 dp the ratio stays at 1.
     */
    private void initScrollBehavior() {
        int scrollThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        binding.mainScrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            float ratio = Math.min(1.0f, (float) scrollY / scrollThreshold);
            // dy is the pixel change since the last callback. Moves within 15 px either way leave
            // the bottom navigation as it is, so small jitters do not toggle it; only a
            // MainActivity host has the navigation to hide.
            int dy = scrollY - oldScrollY;
            if (getActivity() instanceof MainActivity) {
                MainActivity main = (MainActivity) getActivity();
                if (dy > 15) main.hideBottomNav();
                else if (dy < -15) main.showBottomNav();
            }
            binding.topheader.setAlpha(ratio);
            binding.profileImageContainer.setAlpha(1.0f - (ratio * 0.8f));
        });
    }

    /**
     * Asks the gamification manager for fresh stats using the stored server token; with no token,
     * nothing is requested. The auth observer calls this each time it reports a signed-in user.
     */
    private void observeUserStats() {
        String token = SecureSettingsManager.getInstance(requireContext()).getString("server_token", null);
        if (token == null) return;

        gamificationManager.refreshStats(token, new GamificationManager.StatsCallback() {
            @Override
            public void onStatsUpdated(UserStatsResponse stats) {
                // The response can arrive after onDestroyView. A null binding means there are no
                // views to update, and returning here also avoids calling requireContext on a
                // detached fragment.
                if (binding == null) return;

                // Caching coins, XP and streak lets renderLocalGamificationStats show them on the
                // next view creation or resume, before the network answers.
                SecureSettingsManager vault = SecureSettingsManager.getInstance(requireContext());
                vault.putLong("coins", stats.coins);
                vault.putLong("xp", stats.xp);
                vault.putInt("streak_count", stats.streak.count);

                binding.countComments.setText(String.valueOf(stats.commentsCount));
                binding.countLibrary.setText(String.valueOf(stats.libraryCount));
                binding.countWatching.setText(String.valueOf(stats.watchingCount));

                // Only a null bio hides the line; an empty string still leaves it visible.
                if (stats.bio != null) {
                    binding.tvBio.setText(stats.bio);
                    binding.tvBio.setVisibility(View.VISIBLE);
                } else {
                    binding.tvBio.setVisibility(View.GONE);
                }
                binding.jointxt.setText("انضم في " + stats.joinedYear);
                if (stats.coverPhoto != null) {
                    Glide.with(requireActivity())
                            .load(stats.coverPhoto)
                            .placeholder(R.color.shimmer_background)
                            .into(binding.ivCoverPhoto);
                }
                // The verified and premium icons are only switched on here. The subscription
                // observer hides the premium icon again for a non-subscriber.
                if(stats.isVerified){
                    binding.icVerified.setVisibility(View.VISIBLE);
                }
                if(stats.isPremium){
                    binding.icPremiumBadge.setVisibility(View.VISIBLE);

                }
                // The listener is replaced on every stats response. It copies the handle as shown,
                // adding a leading '@' if absent, although the auth observer already writes it as
                // '@' plus the username, or "@user".
                binding.usernameHandleText.setOnClickListener(v -> {
                    // Get the text from the TextView
                    String textToCopy = binding.usernameHandleText.getText().toString();

                    // Ensure it has the @ symbol if it's a handle/username
                    if (!textToCopy.startsWith("@")) {
                        textToCopy = "@" + textToCopy;
                    }

                    // Access the System Clipboard
                    ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);

                    // Create a new ClipData object
                    ClipData clip = ClipData.newPlainText("username", textToCopy);

                    // Set the clipboard contents
                    clipboard.setPrimaryClip(clip);

                    // Show copy confirmation
                    MyApp.getInstance().showCustomToast("تم نسخ " + textToCopy, R.drawable.check);
                });

                binding.tvCoinsVal.setText(String.format(Locale.getDefault(), "%, d", stats.coins));
                binding.tvStreakVal.setText(String.valueOf(stats.streak.count));

                // Uses the same level math as the cached path, e.g. 1999 XP gives level 2 with 999
                // XP and progress 99; here the bars animate to the new value.
                int currentLevel = (stats.xp / 1000) + 1;
                int xpInCurrentLevel = stats.xp % 1000;

                binding.tvUserLevel.setText("LVL " + String.valueOf(currentLevel));
                binding.tvXpVal.setText(xpInCurrentLevel + " / 1000 XP");

                // A null badge list leaves whatever the adapter already shows.
                if (stats.badges != null) {
                    badgeAdapter.submitList(stats.badges);
                }

                binding.xpProgressBar.setProgress(xpInCurrentLevel / 10, true);
                binding.profileLevelProgress.setProgress(xpInCurrentLevel / 10, true);
            }
            @Override public void onError(String message) {}
        });
    }
    private void setupShop() {
        // The touch listener returns false, so it does not consume events and the click listener
        // below still receives taps.
        binding.btnOpenShop.setOnTouchListener((v, event) -> false);
        // Open shop directly if logged in, otherwise prompt login
        binding.btnOpenShop.setOnClickListener(v -> {
            // A stored server token is the only sign-in check; without one, the login screen opens
            // instead of the shop.
            String token = getUserToken();
            if (token == null) {
                startActivity(new Intent(requireContext(), LoginActivity.class));
            } else {
                Intent intent = new Intent(requireContext(), ShopActivity.class);
                startActivity(intent);
            }
        });
    }

    // Helper to fetch token safely from vault
    private String getUserToken() {
        // Returns null when no token has been stored, which every gated button treats as signed
        // out.
        return SecureSettingsManager.getInstance(requireContext()).getString("server_token", null);
    }

    private void setupQuestList() {
        // Open quests if logged in, otherwise prompt login
        binding.btnOpenQuests.setOnClickListener(v -> {
            String token = getUserToken();
            if (token == null) {
                startActivity(new Intent(requireContext(), LoginActivity.class));
            } else {
                Intent intent = new Intent(requireContext(), QuestsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Wires the fixed buttons and links. Because onViewCreated calls this before loadUpdateInfo,
     * the app-info handler set here survives only when no update data is stored.
     */
    private void setupClickListeners() {
        binding.loginshow.setOnClickListener(v ->
                startActivity(new Intent(requireActivity(), LoginActivity.class)));

        binding.logoutButton.setOnClickListener(v -> showLogoutConfirmationDialog());

        binding.btnEditProfile.setOnClickListener(v ->
                startActivity(new Intent(requireActivity(), EditProfileActivity.class)));

        binding.btnMyRooms.setOnClickListener(v ->
                startActivity(new Intent(requireActivity(), MyRoomsActivity.class)));

        // Coin purchase uses the same token gate as the shop and quests.
        binding.btnOpenBuycoin.setOnClickListener(v -> {
            String token = getUserToken();
            if (token == null) {
                startActivity(new Intent(requireContext(), LoginActivity.class));
            } else {
                startActivity(new Intent(requireActivity(), BuyCoinActivity.class));
            }
        });
       binding.serviceInstagram.setVisibility(View.GONE);

        // The app-info address is read once from the vault, under a decrypted key, with a built-in
        // fallback when nothing is stored; a later change in the vault only takes effect when the
        // view is recreated.
        String updateKey = "h1KA0az1PBvldUhTbAtL6Q==";
        String appInfoUrl = getPref(  CryptoManager.decrypt(updateKey),"https://app-home.example");

        // Each link opens through openUrlInBrowser, which tries a Custom Tab first.
        binding.serviceTelegram.setOnClickListener(v -> openUrlInBrowser("https://app-social.example/social/telegram.php"));
        binding.serviceInstagram.setOnClickListener(v -> openUrlInBrowser("https://www.instagram.com/example_channel"));
        binding.serviceTiktok.setOnClickListener(v -> openUrlInBrowser("https://app-social.example/social/tiktok.php"));
        binding.serviceFacebook.setOnClickListener(v -> openUrlInBrowser("https://app-social.example/social/facebook.php"));
        binding.serviceAppInfo.setOnClickListener(v -> openUrlInBrowser(appInfoUrl));
        binding.contactustelegram.setOnClickListener(v -> openUrlInBrowser("https://t.me/+exampleInvite"));
    }

    /**
     * Registers two observers on the shared view model. The first restyles the level ring, level
     * badge, premium icon and name for subscribers or non-subscribers; the second turns the raw
     * subscription status into a label.
     */
    private void observeSubscriptionState() {
        authViewModel.getIsSubscribed().observe(getViewLifecycleOwner(), isSubscribed -> {
            if (binding == null) return;

            // Gold marks subscribers, and blue with white is the standard look. Both branches set
            // every property, so a change in either direction fully restyles the views.
            if (isSubscribed) {
                // PREMIUM AESTHETIC
                binding.profileLevelProgress.setIndicatorColor(Color.parseColor("#FFD700"));
                binding.profileLevelProgress.setTrackColor(Color.parseColor("#33FFD700"));

                // LEVEL BADGE (VIP STYLE)
                binding.tvUserLevel.setBackgroundTintList(
                        ColorStateList.valueOf(Color.parseColor("#FFD700"))
                );
                binding.tvUserLevel.setTextColor(Color.BLACK);

                // show VIP badge
                binding.icPremiumBadge.setVisibility(View.VISIBLE);
                binding.nameTextView.setTextColor(Color.parseColor("#FFD700"));

            } else {
                // STANDARD AESTHETIC
                binding.profileLevelProgress.setIndicatorColor(Color.parseColor("#3B82F6"));
                binding.profileLevelProgress.setTrackColor(Color.parseColor("#22FFFFFF"));

                binding.tvUserLevel.setBackgroundTintList(
                        ColorStateList.valueOf(Color.parseColor("#3B82F6"))
                );
                binding.tvUserLevel.setTextColor(Color.WHITE);

                binding.icPremiumBadge.setVisibility(View.GONE);
                binding.nameTextView.setTextColor(Color.WHITE);
            }
            // The click handler is replaced on each emission and captures that emission's value.
            // It opens subscription management for subscribers and the purchase screen otherwise,
            // and a failed launch is logged instead of crashing.
            binding.accountsub.setOnClickListener(v -> {
                Log.d("AccountClick", "Account clicked. isSubscribed = " + isSubscribed);

                try {
                    if (isSubscribed) {
                        Log.d("AccountClick", "Starting ManageSubscriptionActivity");
                        startActivity(new Intent(requireActivity(), ManageSubscriptionActivity.class));
                    } else {
                        Log.d("AccountClick", "Starting SubscriptionActivity");
                        startActivity(new Intent(requireActivity(), SubscriptionActivity.class));
                    }
                } catch (Exception e) {
                    Log.e("AccountClick", "Failed to start activity", e);
                }
            });
        });

        // A null status is ignored. toLowerCase uses the default locale, so "Active" becomes
        // "active" and shows the subscribed label; an unknown value such as "expired" is shown as
        // received.
        authViewModel.getStatusSubscribed().observe(getViewLifecycleOwner(), status -> {
            if (binding == null || status == null) return;
            String translationKey = status.toLowerCase();
            String displayString;
            // LOCALIZATION (Using standardized English keys)
            switch (translationKey) {
                case "active": displayString = "مشترك"; break;
                case "free": displayString = "مجاني"; break;
                case "waiting": displayString = "في الانتظار"; break;
                default: displayString = status; break;
            }
            binding.subscripstatutte.setText(displayString);
            // The colour is chosen separately from the switch: gold only for a case-insensitive
            // "active", grey for everything else.
            if (status.equalsIgnoreCase("active")) {
                binding.subscripstatutte.setTextColor(Color.parseColor("#FFD700"));
            } else {
                binding.subscripstatutte.setTextColor(Color.parseColor("#A0A0A0"));
            }
        });
    }

    /**
     * Switches the whole screen between guest and signed-in layouts from the auth state; a null
     * state counts as signed out. For a signed-in user it fills in the name, handle and avatars
     * and starts a stats refresh, so each authenticated emission issues one stats request.
     */
    private void observeAuthState() {
        authViewModel.getAuthState().observe(getViewLifecycleOwner(), state -> {
            if (binding == null) return;
            boolean isAuth = state != null && state.isAuthenticated;

            binding.loginshow.setVisibility(isAuth ? View.GONE : View.VISIBLE);
            binding.logoutButton.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.accountsub.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.btnEditProfile.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.usernameHandleText.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.gamistat.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.profileLevelProgress.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.nameTextView.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.tvUserLevel.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.statsContainer.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.rvBadges.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.userInfoLayout.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.roomsDivider.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.btnOpenBuycoin.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.btnOpenShop.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            binding.btnOpenQuests.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            // The rooms button is shown and its count loaded only for a subscribed, logged-in
            // user, and hidden for anyone else.
            if (isAuth && SplashScreen.isUserSubscribed(requireContext())) {
                binding.btnMyRooms.setVisibility(View.VISIBLE);
                loadUserRoomsCount();
            } else {
                binding.btnMyRooms.setVisibility(View.GONE);
            }
            binding.nameTextView.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            if (isAuth) {
                // A missing display name falls back to a generic user label, and a missing
                // username falls back to "@user", so the handle always starts with '@'.
                binding.nameTextView.setText(state.displayName != null ? state.displayName : "مستخدم");
                binding.nameTextSmall.setText(state.displayName != null ? state.displayName : "مستخدم");

                binding.usernameHandleText.setText(state.username != null ? "@" + state.username : "@user");
                // Glide.with(this) ties both loads to the fragment's lifecycle; the large and
                // small avatars load the same image.
                Glide.with(this).load(state.avatar).placeholder(R.color.shimmer_background).into(binding.profimg);
                Glide.with(this).load(state.avatar).placeholder(R.color.shimmer_background).into(binding.profimgSmall);

                observeUserStats();
            } else {
                // When signed out, both avatars reset to the default drawable, while the name,
                // stats and counts keep their last text but are hidden.
                binding.profimg.setImageResource(R.drawable.profile);
                binding.profimgSmall.setImageResource(R.drawable.profile);
            }
        });
    }

    private void loadUserRoomsCount() {
        // Fetches the user's rooms and shows how many there are. A successful response with a null
        // list shows 0 and a failure shows 0, while an unsuccessful HTTP response leaves the
        // previous count.
        WatchPartyManager.getInstance(requireContext()).getMyRooms(new Callback<WatchPartyResponses.RoomsListResponse>() {
            @Override
            public void onResponse(Call<WatchPartyResponses.RoomsListResponse> call, Response<WatchPartyResponses.RoomsListResponse> response) {
                if (binding != null && response.isSuccessful() && response.body() != null) {
                    List<WatchPartyResponses.CreateResponse.RoomData> rooms = response.body().data;
                    int count = rooms != null ? rooms.size() : 0;
                    binding.tvRoomsCount.setText(String.valueOf(count));
                }
            }
            @Override
            public void onFailure(Call<WatchPartyResponses.RoomsListResponse> call, Throwable t) {
                Log.e("derrr", t.toString());
                if (binding != null) binding.tvRoomsCount.setText("0");
            }
        });
    }

    private void showLogoutConfirmationDialog() {
        // Logout happens only on the positive button. Any resulting auth state change reaches this
        // screen through observeAuthState.
        new IOSDialog.Builder(requireContext())
                .setTitle("تسجيل الخروج")
                .setMessage("هل أنت متأكد أنك تريد تسجيل الخروج؟")
                .setPositiveButton("نعم", (dialog, which) -> {
                    authViewModel.logout();
                    dialog.dismiss();
                })
                .setNegativeButton("إلغاء", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen: cached stats are redrawn at once, and the view model
        // is asked to refresh so the observers can update the views.
        super.onResume();
        // Refresh both local UI and cloud data
        renderLocalGamificationStats();
        if (authViewModel != null) {
            authViewModel.forceRefreshAll();
        }
    }

    private String getPref(String key, String defaultValue) {
        // Falls back to the default when the fragment is not attached, where requireContext would
        // throw.
        if (getContext() == null) return defaultValue;
        SecureSettingsManager vault = SecureSettingsManager.getInstance(requireContext());
        return vault.getString(key, defaultValue);
    }

    private void openUrlInBrowser(String url) {
        // Tries a Custom Tab with a title and a URL bar that hides on scroll. If no app can handle
        // it, it falls back to a plain VIEW intent, and if that also fails it shows a toast; only
        // ActivityNotFoundException is caught.
        try {
            androidx.browser.customtabs.CustomTabsIntent customTabsIntent = new androidx.browser.customtabs.CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .setUrlBarHidingEnabled(true)
                    .build();
            customTabsIntent.launchUrl(requireContext(), Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getContext(), "لا يوجد متصفح مثبت.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the binding makes late callbacks from stats, rooms and observers return early
        // instead of touching destroyed views.
        super.onDestroyView();
        binding = null;
        // The reward listener goes with the view, so the manager no longer holds this fragment.
        if (gamificationManager != null) gamificationManager.setEventListener(null);
    }
}
