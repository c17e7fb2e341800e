package com.garretra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.garretra.managers.GamificationManager;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.ui.BaseActivity;
import com.garretra.ui.auth.LoginActivity;
import com.garretra.ui.details.HolderActivity;
import com.garretra.ui.more.AuthViewModel;
import com.garretra.ui.more.BuyCoinActivity;
import com.garretra.ui.subscription.SubscriptionActivity;
import com.garretra.ui.tools.CryptoManager;
import com.garretra.ui.tools.IOSDialog;
import com.garretra.ui.tools.PrettyDialog;
import com.garretra.ui.tools.ProfileBottomNavigation;
import com.garretra.ui.watchparty.WatchPartyActivity;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.EnqueueAction;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private NavController navController;
    private BottomNavigationView navView;

    private ImageView navigationBarView;


    private AuthViewModel authViewModel;
    private ImageView statusBar;

    private boolean isNavVisible = true;

    // OTA Update Views & Components
    private CardView updateBanner;
    private TextView tvUpdateTitle, tvUpdateText, tvPercentage, btnDownload;
    private LinearLayout layoutProgress;
    private ProgressBar pbProgress;
    private CardView hadithBanner;
    private TextView tvHadithText;
    private TextView btnReadMore;
    private ImageView btnCloseHadith;
    private ImageView btnCloseUpdate;
    private Fetch fetch;
    private GamificationManager gamificationManager;
    private String updateUrl = "";
    private boolean isUpdateRequired = false;
    private static final int UNKNOWN_SOURCES_REQUEST_CODE = 2002;
    private static final String TAG = "MainAC";

    public void hideBottomNav() {
        if (isNavVisible && navView != null) {
            navView.animate()
                    // Moves the view down by its own height plus a 100px buffer
                    .translationY(navView.getHeight() + 100)
                    .setDuration(250)
                    .start();
            isNavVisible = false;
        }
    }
    public void showBottomNav() {
        if (!isNavVisible && navView != null && !isUpdateRequired) {
            navView.animate()
                    .translationY(0)
                    .setDuration(250)
                    .start();
            isNavVisible = true;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enable Edge-to-Edge (Handles status/navigation bars transparency)
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.bg_dark));
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_main);

        // A recreated activity (e.g. after rotation) has handled its intent already
        if (savedInstanceState == null) checkNotificationIntent(getIntent());

        // Initialize Navigation
        navView = findViewById(R.id.navi);

        // Safe Area Setup
        statusBar = findViewById(R.id.status_bar);
        navigationBarView = findViewById(R.id.navigation_bar);
        handleSafeAreas();

        NavHostFragment navHostFragment =
                (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);

        if (navHostFragment != null) {
            navController = navHostFragment.getNavController();
            NavigationUI.setupWithNavController(navView, navController);
            setupBottomNavClicks();
        }

        // Initialize ViewModel & Managers
        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        gamificationManager = GamificationManager.getInstance(this);

        observeAuthState();

        // Handle Intents & Deep Links
        if (savedInstanceState == null) {
            handleDeepLink(getIntent());
            openFragmentFromIntent(getIntent());
        }
        setupOnBackPressed();


        // Show the ad dialog if enabled
        showAds();

        // Setup OTA Update UI & Fetch Downloader
        initOtaViews();
        initFetchDownloader();
        checkInAppUpdate();

        showVipPromoIfNeeded();
    }

    // ── VIP Promo Dialog — appears every third launch for non-subscribers ──
    private void showVipPromoIfNeeded() {
        if (SplashScreen.isUserSubscribed(this)) return;
        SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        int openCount = prefs.getInt("vip_promo_open_count", 0) + 1;
        prefs.edit().putInt("vip_promo_open_count", openCount).apply();
        if (openCount % 3 != 0) return;
        showVipPromoDialog();
    }

    private String getUserToken() {
        SecureSettingsManager sm = new SecureSettingsManager(this);
        String key = CryptoManager.decrypt("");
        return sm.getString(key, null);
    }

    private void showVipPromoDialog() {
        if (isFinishing() || isDestroyed()) return;
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_vip_promo);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        View btnClose     = dialog.findViewById(R.id.btn_close_promo);
        View btnSubscribe = dialog.findViewById(R.id.btn_subscribe_promo);
        View btnPoints    = dialog.findViewById(R.id.btn_points_promo);

        // حفظ حالة الزائر
        boolean isGuest = getUserToken() == null;

        btnClose.setOnClickListener(v -> dialog.dismiss());

        btnSubscribe.setOnClickListener(v -> {
            dialog.dismiss();
            if (isGuest) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                startActivity(new Intent(this, SubscriptionActivity.class));
            }
        });

        // زر نقاط التميز يفتح شاشة شراء النقاط
        btnPoints.setOnClickListener(v -> {
            dialog.dismiss();
            if (isGuest) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                startActivity(new Intent(this, BuyCoinActivity.class));
            }
        });

        dialog.show();
    }

    // ═══════════════════════════════════════════════════════════════
    // OTA UPDATE SYSTEM IMPLEMENTATION
    // ═══════════════════════════════════════════════════════════════

    private void initOtaViews() {
        updateBanner = findViewById(R.id.update_banner_container);
        tvUpdateTitle = findViewById(R.id.tv_update_title);
        tvUpdateText = findViewById(R.id.tv_update_text);
        layoutProgress = findViewById(R.id.layout_update_progress);
        pbProgress = findViewById(R.id.pb_update_progress);
        tvPercentage = findViewById(R.id.tv_update_percentage);
        btnDownload = findViewById(R.id.btn_download_update);
        btnCloseUpdate = findViewById(R.id.btn_close_update);
    }



    private void initFetchDownloader() {
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(1)
                .build();
        fetch = Fetch.Impl.getInstance(fetchConfiguration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fetch != null) fetch.close();
    }

    private void checkInAppUpdate() {
        SecureSettingsManager secure = SecureSettingsManager.getInstance(this);

        String updateJsonString = secure.getString(
                CryptoManager.decrypt(""), null);

        if (updateJsonString == null) return;

        try {
            JSONObject data = new JSONObject(updateJsonString);

            String latestVersion = data.optString("latest_version", "0.0.0");
            String minVersion    = data.optString("minimum_version", "0.0.0");
            updateUrl            = data.optString("update_url", "");
            String message       = data.optString("message", "تحديث جديد متوفر!");

            // الحصول على إصدار التطبيق الحالي
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String currentVersionName = pi.versionName;

            // التحقق الدقيق: هل الإصدار الحالي أقل من الأخير؟
            if (isVersionLower(currentVersionName, latestVersion)) {

                boolean isRequired = data.optBoolean("is_required", false);
                boolean canSkip    = data.optBoolean("can_skip", false);
                boolean isForced   = isVersionLower(currentVersionName, minVersion)
                        || (isRequired && !canSkip);

                isUpdateRequired = isForced;
                setupUpdateBanner(message, latestVersion, isForced);

            } else {
                Log.d(TAG, "App is already up-to-date: " + currentVersionName);
                updateBanner.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupUpdateBanner(String message, String latest, boolean force) {
        runOnUiThread(() -> {
            updateBanner.setVisibility(View.VISIBLE);
            tvUpdateText.setText(message);
            tvUpdateTitle.setText(String.format("تحديث جديد متوفر v%s", latest));

            View navHostFrag = findViewById(R.id.nav_host_fragment_activity_main);

            if (force) {
                btnCloseUpdate.setVisibility(View.GONE);
                // Move the bottom nav away so the update popup is the only thing visible
                hideBottomNav();
                // Hide the main content completely
                navView.setVisibility(View.GONE);
                if (navHostFrag != null) navHostFrag.setVisibility(View.GONE);
            } else {
                btnCloseUpdate.setVisibility(View.VISIBLE);
                btnCloseUpdate.setOnClickListener(v -> updateBanner.setVisibility(View.GONE));
                // Ensure nav is restored
                showBottomNav();
                navView.setVisibility(View.VISIBLE);
                if (navHostFrag != null) navHostFrag.setVisibility(View.VISIBLE);
            }

            btnDownload.setOnClickListener(v -> handleDownloadClick());
        });
    }

    private void handleDownloadClick() {
        // Check if Android allows installing unknown apps
        PackageManager pm = getPackageManager();
        if (!pm.canRequestPackageInstalls()) {
            new IOSDialog.Builder(this)
                    .setTitle("إذن تثبيت التطبيقات")
                    .setMessage("لتثبيت هذا التحديث، يرجى تفعيل إذن تثبيت التطبيقات غير المعروفة للتطبيق.")
                    .setCancelable(false)
                    .setPositiveButton("تعديل الإعدادات", (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, UNKNOWN_SOURCES_REQUEST_CODE);
                    })
                    .setNegativeButton("إلغاء", (dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            startOtaDownload();
        }
    }

    private void startOtaDownload() {
        if (updateUrl == null || updateUrl.isEmpty()) {
            Toast.makeText(this, "رابط التحديث غير صالح", Toast.LENGTH_SHORT).show();
            return;
        }

        btnDownload.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.VISIBLE);

        // Target location: app-specific external downloads directory, or internal files as fallback
        File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir == null) {
            downloadDir = getFilesDir();
        }
        File destFile = new File(downloadDir, "Garretra_Update.apk");
        
        // Delete any old file before downloading again
        if (destFile.exists()) destFile.delete();

        Request request = new Request(updateUrl, destFile.getAbsolutePath());
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        request.setEnqueueAction(EnqueueAction.REPLACE_EXISTING);

        // Remove any existing download for the same URL or file so the new one starts fresh
        fetch.getDownloads(list -> {
            for (Download download : list) {
                if (download.getUrl().equals(updateUrl) || download.getFile().equals(destFile.getAbsolutePath())) {
                    fetch.delete(download.getId());
                }
            }
            
            // Enqueue the fresh download
            enqueueFreshDownload(request, destFile);
        });
    }

    private void enqueueFreshDownload(Request request, File destFile) {
        fetch.addListener(new AbstractFetchListener() {
            @Override
            public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                if (request.getId() == download.getRequest().getId()) {
                    runOnUiThread(() -> {
                        int progress = download.getProgress();
                        pbProgress.setProgress(progress);

                        String etaText = "جاري التحميل...";
                        if (etaInMilliSeconds > 0) {
                            long eta = etaInMilliSeconds / 1000;
                            etaText = String.format(Locale.getDefault(), "باقي %02d:%02d", eta / 60, eta % 60);
                        }

                        tvPercentage.setText(String.format(Locale.getDefault(), "%d%%", progress));
                        tvUpdateText.setText(String.format("%s (%s)", etaText, getDownloadSpeedString(downloadedBytesPerSecond)));
                    });
                }
            }

            @Override
            public void onCompleted(@NonNull Download download) {
                if (request.getId() == download.getRequest().getId()) {
                    runOnUiThread(() -> {
                        layoutProgress.setVisibility(View.GONE);
                        tvUpdateText.setText("اكتمل التحميل، جاري التثبيت...");

                        // Install APK
                        btnDownload.setVisibility(View.VISIBLE);
                        btnDownload.setText("تثبيت الآن");
                        btnDownload.setOnClickListener(v -> installApk(destFile));

                        // Auto install
                        installApk(destFile);
                    });
                    fetch.removeListener(this);
                }
            }

            @Override
            public void onError(@NonNull Download download, @NonNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
                if (request.getId() == download.getRequest().getId()) {
                    runOnUiThread(() -> {
                        layoutProgress.setVisibility(View.GONE);
                        btnDownload.setVisibility(View.VISIBLE);
                        btnDownload.setText("إعادة المحاولة");
                        tvUpdateText.setText("فشل التحميل: " + error.toString());
                    });
                    fetch.removeListener(this);
                }
            }
        });

        fetch.enqueue(request, updatedRequest -> {
            Log.d(TAG, "OTA Download Request Enqueued Successfully");
        }, error -> {
            Log.e(TAG, "Failed to enqueue download: " + error.toString());
        });
    }

    private void installApk(File file) {
        if (file == null || !file.exists()) return;

        if (!hasMatchingSignature(file)) {
            Log.e(TAG, "Downloaded APK is not signed with this app's certificate");
            file.delete();
            Toast.makeText(this, "فشل تثبيت ملف APK تلقائياً", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // FileProvider authority is "<package name>.provider"
        Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "APK Installation failed", e);
            Toast.makeText(this, "فشل تثبيت ملف APK تلقائياً", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasMatchingSignature(File file) {
        PackageManager pm = getPackageManager();
        String path = file.getAbsolutePath();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNING_CERTIFICATES);
                if (archive == null || !getPackageName().equals(archive.packageName)) return false;
                SigningInfo signingInfo = archive.signingInfo;
                if (signingInfo == null) return false;
                if (signingInfo.hasMultipleSigners()) {
                    Signature[] signers = signingInfo.getApkContentsSigners();
                    if (signers == null || signers.length == 0) return false;
                    for (Signature s : signers) {
                        if (!pm.hasSigningCertificate(getPackageName(), s.toByteArray(), PackageManager.CERT_INPUT_RAW_X509)) {
                            return false;
                        }
                    }
                    return true;
                }
                Signature[] history = signingInfo.getSigningCertificateHistory();
                if (history == null) return false;
                for (Signature s : history) {
                    if (pm.hasSigningCertificate(getPackageName(), s.toByteArray(), PackageManager.CERT_INPUT_RAW_X509)) {
                        return true;
                    }
                }
                return false;
            } else {
                PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
                if (archive == null || !getPackageName().equals(archive.packageName)
                        || archive.signatures == null || archive.signatures.length == 0) return false;
                PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                if (installed.signatures == null) return false;
                return new HashSet<>(Arrays.asList(archive.signatures))
                        .equals(new HashSet<>(Arrays.asList(installed.signatures)));
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to read APK signature", e);
            return false;
        }
    }

    private String getDownloadSpeedString(long speedInBytes) {
        if (speedInBytes < 1024) return speedInBytes + " B/s";
        int exponent = (int) (Math.log(speedInBytes) / Math.log(1024));
        String prefix = "KMGTPE".charAt(exponent - 1) + "";
        return String.format(Locale.getDefault(), "%.1f %cB/s", speedInBytes / Math.pow(1024, exponent), prefix.charAt(0));
    }

    private boolean isVersionLower(String current, String latest) {
        if (current == null || latest == null) return false;
        
        String cleanCurrent = current.replaceAll("[^0-9.]", "");
        String cleanLatest  = latest.replaceAll("[^0-9.]", "");

        String[] curParts = cleanCurrent.split("\\.");
        String[] latParts = cleanLatest.split("\\.");

        int maxLen = Math.max(curParts.length, latParts.length);

        for (int i = 0; i < maxLen; i++) {
            int curNum = (i < curParts.length) ? Integer.parseInt(curParts[i]) : 0;
            int latNum = (i < latParts.length) ? Integer.parseInt(latParts[i]) : 0;

            if (curNum < latNum) return true;
            if (curNum > latNum) return false;
        }
        return false;
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 202) {
            if (resultCode == RESULT_OK) {
                // Refresh user data after returning from login/signup
                authViewModel.refreshUserData();

            } else finish();
        } else if (requestCode == UNKNOWN_SOURCES_REQUEST_CODE) {
            // After returning from Unknown Sources settings page, verify access
            if (getPackageManager().canRequestPackageInstalls()) {
                startOtaDownload();
            } else {
                Toast.makeText(this, "يجب إعطاء الإذن لتحديث التطبيق", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void handleSafeAreas() {
        View rootLayout = findViewById(R.id.container);
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Apply dynamic height to status bar placeholder view
            if (statusBar != null) {
                ViewGroup.LayoutParams params = statusBar.getLayoutParams();
                params.height = insets.top;
                statusBar.setLayoutParams(params);
            }

            // Apply dynamic height to navigation bar placeholder view
            if (navigationBarView != null) {
                ViewGroup.LayoutParams params = navigationBarView.getLayoutParams();
                params.height = insets.bottom;
                navigationBarView.setLayoutParams(params);
            }

            // Adjust TopAppBar top offset
            View topAppBar = findViewById(R.id.topAppBar);
            if (topAppBar != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topAppBar.getLayoutParams();
                params.topMargin = insets.top;
                topAppBar.setLayoutParams(params);
            }

            return WindowInsetsCompat.CONSUMED;
        });
    }


    private void observeAuthState() {
        authViewModel.getAuthState().observe(this, authState -> {
            MenuItem librayItem = navView.getMenu().findItem(R.id.reviews);
            String defaultUrl = "https://cdn.app.example/storage/branding/default_avatar.png";

            if (authState.isAuthenticated) {
                librayItem.setVisible(true);
                String imageUrl = (authState.avatar != null && !authState.avatar.isEmpty()) ? authState.avatar : defaultUrl;

                ProfileBottomNavigation.setupProfileMenuItem(this,navView, imageUrl ,R.id.profi);

            } else {
                librayItem.setVisible(false);
                // Check if user is currently on reviews tab
                if (navController.getCurrentDestination() != null &&
                        navController.getCurrentDestination().getId() == R.id.reviews) {

                    // Navigate to Home
                    navController.navigate(R.id.foru);


                }
                ProfileBottomNavigation.setupProfileMenuItem(this,navView, defaultUrl,R.id.profi);
            }
        });
    }


    private void setupBottomNavClicks() {
        navView.setOnItemSelectedListener(item -> {
            int id = item.getItemId();

            // Home
            if (id == R.id.foru) {
                navController.navigate(R.id.foru);
                return true;
            }
            // Reviews
            else if (id == R.id.reviews) {
                navController.navigate(R.id.reviews);


                return true;
            }
            // Explore
            else if (id == R.id.discover) {
                navController.navigate(R.id.discover);
                return true;
            }

            // Downloads
            else if (id == R.id.downlaods) {
                navController.navigate(R.id.downlaods);

                return true;
            }
            // Profile / More
            else if (id == R.id.profi) {
                navController.navigate( R.id.profi);

                return true;
            }

            // Fallback for any other menu item
            return NavigationUI.onNavDestinationSelected(item, navController);
        });
    }

    private void setupOnBackPressed() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            private long lastBackPressTime = 0;

            @Override
            public void handleOnBackPressed() {
                if (isUpdateRequired) {
                    Toast.makeText(MainActivity.this, "يرجى تثبيت التحديث للمتابعة", Toast.LENGTH_SHORT).show();
                    return;
                }

                // إذا كان هناك Fragment في الـ backstack (مثلاً أثناء البحث)، نعود له أولاً.
                if (navController != null && navController.getPreviousBackStackEntry() != null) {
                    navController.popBackStack();
                    return;
                }

                // إذا كنا في الصفحة الرئيسية والـ backstack فارغ، نطبق منطق الضغطتين.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastBackPressTime < 2000) {
                    // إذا ضغط مرتين خلال ثانيتين، نغلق النشاط
                    finish();
                } else {
                    // إظهار رسالة تأكيد الخروج
                    Toast.makeText(MainActivity.this, "اضغط مرة أخرى للخروج", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currentTime;
                }
            }
        });
    }

    /**
     * يفتح شاشة البحث في الـ MainActivity.
     */
    public static void openSearchFragment(Context context) {
        Intent intent = new Intent(context, MainActivity.class);


        // إرفاق رسالة لفتح الشاشة المطلوبة داخل الـ MainActivity
        intent.putExtra("open_fragment", "search");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    public static void openMoreFragment(Context context) {
        Intent intent = new Intent(context, MainActivity.class);


        intent.putExtra("open_fragment", "more");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    private void checkNotificationIntent(Intent intent) {
        if (intent == null) return;

        // Watch Party invite
        if (intent.getBooleanExtra("OPEN_WATCH_PARTY", false)) {
            String roomCode = intent.getStringExtra("ROOM_CODE");
            String videoId = intent.getStringExtra("VIDEO_ID");
            String hostName = intent.getStringExtra("HOST_NAME");
            String videoTitle = intent.getStringExtra("VIDEO_TITLE");
            
            String notificationMessage = "يدعوك صديق للمشاهدة جماعية";
            if (hostName != null && !hostName.isEmpty() && videoTitle != null && !videoTitle.isEmpty()) {
                notificationMessage = hostName + " يدعوك لمشاهدة " + videoTitle + " معه الآن!";
            }
            
            // Show the invite dialog instead of joining directly
            showWatchPartyInviteDialog(roomCode, videoId, notificationMessage);
            
            // Remove the flag so the invite is not shown again for this intent
            intent.removeExtra("OPEN_WATCH_PARTY");
            return;
        }

        // Open video
        if (intent.getBooleanExtra("OPEN_VIDEO", false)) {
            String videoId = intent.getStringExtra("VIDEO_ID");
            if (videoId != null && !videoId.isEmpty()) {
                try {
                    int id = Integer.parseInt(videoId);
                    openContentPage(id, this);
                } catch (NumberFormatException e) {
                    Log.e("MainActivity", "Invalid Video ID");
                }
            }
        }

        // Live Announcement
        if (intent.getBooleanExtra("SHOW_ANNOUNCEMENT", false)) {
            String title = intent.getStringExtra("ANNOUNCEMENT_TITLE");
            String message = intent.getStringExtra("ANNOUNCEMENT_MESSAGE");
            showAnnouncementDialog(title, message);
        }
    }

    private void showWatchPartyInviteDialog(String roomCode, String videoId, String messageText) {
        if (isFinishing()) return; // تجنب فتح الديالوج إذا كان التطبيق مغلقاً
        
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_watch_party_invite);
        
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView tvMessage = dialog.findViewById(R.id.dialog_message);
        View btnJoin = dialog.findViewById(R.id.btn_join_party);
        View btnCancel = dialog.findViewById(R.id.btn_dismiss);

        tvMessage.setText(messageText);

        btnJoin.setOnClickListener(v -> {
            dialog.dismiss();
            Intent joinIntent = new Intent(this, WatchPartyActivity.class);
            joinIntent.putExtra("ROOM_CODE", roomCode);
            joinIntent.putExtra("VIDEO_ID", videoId);
            startActivity(joinIntent);
            Toast.makeText(this, "Joining Room: " + roomCode, Toast.LENGTH_SHORT).show();
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    // Helper Method: Native Dialog for Announcements
    private void showAnnouncementDialog(String title, String message) {
        new IOSDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("حسنا", (dialog, which) -> dialog.dismiss())
                .setCancelable(true)
                .show();
    }
    /**
     * Method to handle navigation based on extras in Intent.
     */
    public void openFragmentFromIntent(Intent intent) {
        // Safety Checks
        if (intent == null || navHostFragmentNull()) {
            return;
        }

        String openFragment = intent.getStringExtra("open_fragment");
        if (openFragment == null) return;

        // Navigate to the matching destination

        switch (openFragment) {
            case "search":
                navController.navigate(R.id.discover);
                break;

            case "more":
                navController.navigate(R.id.profi);
                break;

            case "library":
                navController.navigate(R.id.reviews);
                break;

            case "downloads":
                navController.navigate(R.id.downlaods);
                break;
        }
    }
    private boolean navHostFragmentNull() {
        return getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main) == null;
    }

    // هذه الدالة ضرورية لكي لا يفقد الروابط إذا كان التطبيق مفتوحاً
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent); // تحديث الـ Intent الحالي

        // التعامل مع الروابط العميقة (Deep Links)
        handleDeepLink(intent);

        // التعامل مع الإشعارات
        checkNotificationIntent(intent);
    }

    private void handleDeepLink(Intent intent) {
        Uri data = intent.getData();
        if (data != null && data.getPath() != null) {
            String path = data.getPath();
            String[] segments = path.split("/");
            if (segments.length >= 3) {
                try {
                    int id = Integer.parseInt(segments[2]);
                    openContentPage(id, this);
                } catch (Exception ignored) {}
            }
        }
    }




    public static void openContentPage(int id, Context context) {
        Intent intent = new Intent(context, HolderActivity.class);
        intent.putExtra("content_id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public void hideStatusBar() {
        if (statusBar != null) {
            statusBar.setVisibility(View.GONE);

        }
    }

    public void showStatusBar() {
        if (statusBar != null) {
            statusBar.setVisibility(View.VISIBLE);

        }
    }


    /**
     * يفتح شاشة البحث ويمرر لها نص البحث المختار.
     * هذه الدالة يجب أن تكون عامة (public) لكي يتم استدعاؤها من الـ Fragment.
     */
    public void openSearchFragmentWithQuery(String query) {
        if (navController != null) {
            Bundle args = new Bundle();
            args.putString("search_query", query);
            navController.navigate(R.id.discover, args);
        }
    }



    /**
     * Shows the full-screen ad dialog only if ads are enabled and an ad image exists.
     */
    public void showAds() {
        if (isFinishing() || isDestroyed()) return;

        SecureSettingsManager sManager = SecureSettingsManager.getInstance(this);

        // Check if Ads are enabled
        String adsKey = CryptoManager.decrypt("");
        boolean ads = sManager.getBoolean(adsKey, false);

        // Get the Ad Image URL
        String imgKey = CryptoManager.decrypt("");
        String adImage = sManager.getString(imgKey, null);

        String subKey = CryptoManager.decrypt("");
        String subtitle = sManager.getString(subKey, null);

        // Show only when ads are enabled and an image is set
        if (ads && adImage != null && !adImage.isEmpty()) {

            PrettyDialog dialog = PrettyDialog.newInstance(adImage,subtitle);

            // Prevent closing by tapping outside
            dialog.setCancelable(false);

            dialog.show(getSupportFragmentManager(), "ad_dialog");
        }
    }
}
