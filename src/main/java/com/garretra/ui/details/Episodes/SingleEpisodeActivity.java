package com.garretra.ui.details.Episodes;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.garretra.MyApp;
import com.garretra.R;
import com.garretra.SplashScreen;
import com.garretra.adapters.ServersAdapter;
import com.garretra.extractor.LinkExtractor;
import com.garretra.extractor.callback.ExtractorCallback;
import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.util.ServerUtils;
import com.garretra.managers.AdsManager;
import com.garretra.managers.DownloadManage;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.managers.SubscriptionManager;
import com.garretra.managers.TraceManager;
import com.garretra.models.Episode;
import com.garretra.models.Server;
import com.garretra.repository.ProgressRepository;
import com.garretra.response.VideoDetailResponse;
import com.garretra.ui.BaseActivity;
import com.garretra.ui.auth.LoginActivity;
import com.garretra.ui.details.ContentViewModel;
import com.garretra.ui.details.ServersManager;
import com.garretra.ui.tools.CryptoManager;
import com.garretra.ui.tools.ErrorDialog;
import com.garretra.ui.tools.IOSDialog;
import com.garretra.ui.tools.ProgressSyncService;
import com.garretra.ui.watchparty.InviteUsersDialog;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SingleEpisodeActivity extends BaseActivity {
    private void loadEpisodeServers(int position) {
        if (allEpisodes == null
                || allEpisodes.isEmpty()) {
            showErrorLayout(MSG_NO_EPS);
            return;
        }
        if (position < 0 || position >= allEpisodes.size()) {
            position = Math.max(
                    0,
                    Math.min(
                            position,
                            allEpisodes.size()
                                    - 1
                    )
            );
        }

        currentPosition =
                position;
        Episode episode =
                allEpisodes.get(
                        position
                );
        epeid =
                episode.getId();
        TraceManager.getInstance()
                .trackPage(
                        getClass()
                                .getSimpleName(),
                        seriesId,
                        epeid
                );
        errorLayout.setVisibility(
                View.GONE
        );
        serversRecyclerView.setVisibility(
                View.GONE
        );
        serverLoadingProgress
                .setVisibility(
                        View.VISIBLE
                );
        serversAdapter.setData(
                new ArrayList<>()
        );
        backupServer = null;
        updateNavigationUI();
        checkEpisodeProgress(episode);
        if ("movie".equalsIgnoreCase(
                videoType
        )) {
            serverLoadingProgress
                    .setVisibility(
                            View.GONE
                    );
            if (episode.getServers() == null
                    || episode.getServers()
                    .isEmpty()) {
                showErrorLayout(
                        "لا توجد سيرفرات متاحة حالياً"
                );
                return;
            }
            Server bestServer =
                    getBestBackupServer(
                            episode.getServers()
                    );
            if (bestServer != null) {
                backupServer =
                        bestServer;
            }
            serversAdapter.setData(
                    episode.getServers()
            );
            serversRecyclerView
                    .setVisibility(
                            View.VISIBLE
                    );
            return;
        }

        serverLoadingProgress
                .setVisibility(
                        View.GONE
                );
        contentViewModel
                .fetchEpisodeServersVIP(
                        episode.getId(),
                        getUserToken() == null
                                ? null
                                : getUserToken()
                );
    }
    private void checkEpisodeProgress(
            Episode episode
    ) {
        mainProgressContainer
                .setVisibility(
                        View.GONE
                );
        tvWatchedStatus
                .setVisibility(
                        View.GONE
                );
        String uniqueId =
                "movie"
                        .equalsIgnoreCase(
                                videoType
                        )
                        ? String.valueOf(
                        seriesId
                )
                        : String.valueOf(
                        episode.getId()
                );
        progressRepository
                .getEpisodeProgress(
                        uniqueId,
                        (
                                position,
                                duration
                        ) -> {
                            if (duration <= 0
                                    || position <= 0) {
                                return;
                            }
                            mainProgressContainer
                                    .setVisibility(
                                            View.VISIBLE
                                    );
                            int percent =
                                    (int)
                                            (
                                                    (
                                                            position * 100
                                                    )
                                                            / duration
                                            );
                            episodeProgressBar
                                    .setProgress(
                                            percent
                                    );
                            tvCurrentTime
                                    .setText(
                                            formatTime(
                                                    position
                                            )
                                    );
                            tvTotalDuration
                                    .setText(
                                            formatTime(
                                                    duration
                                            )
                                    );
                            if (percent >= 90) {
                                tvWatchedStatus
                                        .setVisibility(
                                                View.VISIBLE
                                        );
                            }
                        }
                );
    }

    private String formatTime(long millis) {
        long totalSeconds = millis / 1000L;
        long totalMinutes = totalSeconds / 60L;
        long hours = totalMinutes / 60L;
        long seconds = totalSeconds % 60L;
        long minutes = totalMinutes % 60L;
        if (hours > 0L) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private void updateNavigationUI() {
        boolean isMovie =
                "movie"
                        .equalsIgnoreCase(
                                videoType
                        );

        if (isMovie
                || allEpisodes.size()
                <= 1) {
            backButton.setVisibility(
                    View.INVISIBLE
            );
            nextButton.setVisibility(
                    View.INVISIBLE
            );
        } else {
            backButton.setVisibility(
                    View.VISIBLE
            );
            nextButton.setVisibility(
                    View.VISIBLE
            );
            backButton.setEnabled(
                    currentPosition > 0
            );
            backButton.setAlpha(
                    currentPosition > 0
                            ? 1f
                            : 0.3f
            );
            nextButton.setEnabled(
                    currentPosition
                            < allEpisodes.size() - 1
            );
            nextButton.setAlpha(
                    currentPosition
                            >= allEpisodes.size() - 1
                            ? 0.3f
                            : 1f
            );
        }
        Episode episode =
                allEpisodes.get(
                        currentPosition
                );
        String epeTitle =
                isMovie
                        ? seriesTitle
                        : String.format(
                        "S%s : E%s",
                        episode.getSeason_number(),
                        episode.getEpisodeNumber()
                );
        series_title_header
                .setText(
                        seriesTitle
                );
        episodeTitleTextView
                .setText(
                        epeTitle
                );
    }
    private void setupClickListeners() {

        btnOpenRoom.setVisibility(View.VISIBLE);
        btnOpenRoom.setOnClickListener(
                v -> {

                    if (getUserToken() == null) {
                        startActivity(
                                new Intent(
                                        SingleEpisodeActivity.this,
                                        LoginActivity.class
                                )
                        );
                        return;
                    }

                    boolean isShow =
                            secureSettingsManager
                                    .getBoolean(
                                            "starplay_show",
                                            false
                                    );

                    String targetPackage = secureSettingsManager.getString("starplay_package",null);

                    if (isShow && targetPackage != null && !targetPackage.trim().isEmpty()) {
                        Intent play =
                                getPackageManager()
                                        .getLaunchIntentForPackage(
                                                targetPackage
                                        );

                        if (play != null) {
                            if(backupServer!=null){
                            int episodeId = allEpisodes.get(currentPosition).getId();
                            String serverurl = backupServer.getUrl();
                                    play.putExtra("title", seriesTitle);
                                    play.putExtra("url", serverurl);
                                    play.putExtra("video_id", seriesId);
                                    play.putExtra("episode_id", episodeId);
                                    play.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    SingleEpisodeActivity.this.startActivity(play);
                            }else {
                                MyApp.getInstance().showCustomToast( "يتم تجهيز السيرفر انتظر رجاء", R.drawable.ic_airplay_ios);
                            }
                        } else {
                            try {
                                Intent intent =
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(
                                                        "market://details?id="
                                                                + targetPackage
                                                )
                                        );

                                intent.addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                );
                                startActivity(
                                        intent
                                );
                            } catch (Exception ex) {
                                Intent webIntent =
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(
                                                        "https://play.google.com/store/apps/details?id="
                                                                + targetPackage
                                                )
                                        );

                                webIntent.addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                );
                                startActivity(
                                        webIntent
                                );
                            }
                        }
                        return;
                    }

                    if (SplashScreen.isUserSubscribed(this)) {
                        if (backupServer != null) {
                            openWatchPartyInvite(backupServer);
                        } else {

                            MyApp.getInstance().showCustomToast( "يتم تجهيز السيرفر انتظر رجاء", R.drawable.ic_airplay_ios);
                        }
                        return;
                    }

                    showNotSubscribedDialog(
                            "هذه الميزة حصرية للمشتركين. اشترك الآن للاستمتاع بالمشاهدة الجماعية مع أصدقائك!"
                    );
                }
        );
        exitButton.setOnClickListener(
                v -> finish()
        );
        backButton.setOnClickListener(
                v -> execAd(
                        KEY_AD_NAV,
                        () -> {
                            if (currentPosition > 0) {
                                loadEpisodeServers(--currentPosition);
                            }
                        }
                )
        );
        nextButton.setOnClickListener(
                v -> execAd(
                        KEY_AD_NAV,
                        () -> {
                            if (currentPosition < allEpisodes.size() - 1) {
                                loadEpisodeServers(++currentPosition);
                            }
                        }
                )
        );
        reloadButton.setOnClickListener(
                v -> {
                    errorLayout.setVisibility(
                            View.GONE
                    );
                    loadEpisodeServers(
                            currentPosition
                    );
                }
        );
        errorDialog
                .setOnReloadClickListener(
                        () -> loadEpisodeServers(
                                currentPosition
                        )
                );
        if ("movie".equalsIgnoreCase(
                videoType
        )) {
            btnDownloadSeason
                    .setVisibility(
                            View.GONE
                    );
            episode_control_card
                    .setVisibility(
                            View.GONE
                    );
            return;
        }

        btnDownloadSeason
                .setVisibility(
                        View.VISIBLE
                );
        btnDownloadSeason
                .setOnClickListener(
                        v -> {
                            if (getUserToken() == null) {
                                startActivity(
                                        new Intent(
                                                SingleEpisodeActivity.this,
                                                LoginActivity.class
                                        )
                                );
                                return;
                            }
                            if (SplashScreen.isUserSubscribed(this)) {
                                execAd(
                                        KEY_AD_DL,
                                        () -> checkAndRequestPermissions(
                                                this::startBatchLoadingProcess
                                        )
                                );
                            } else {
                                showNotSubscribedDialog(
                                        MSG_VIP_ONLY
                                );
                            }
                        }
                );
    }

    private void execAd(String key, Runnable action) {
        boolean isSubscribed = SplashScreen.isUserSubscribed(this);
        boolean isAdEnabled = secureSettingsManager.getBoolean(key,false);

        if (isSubscribed) {
            action.run();
        } else if (isAdEnabled) {
            AdsManager.getInstance().showInterstitial(this, action);
        } else {
            action.run();
        }
    }
    private void checkAndRequestPermissions(Runnable onSuccess) {
        List<String> permissionsNeeded = new ArrayList<>();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(android.Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (!permissionsNeeded.isEmpty()) {
            this.pendingPermissionAction = onSuccess;
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        } else {
            onSuccess.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // تحقق مما إذا تم منح كل الأذونات المطلوبة
            boolean allPermissionsGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            // إذا تم منحها وكان هناك إجراء معلق، قم بتشغيله
            if (allPermissionsGranted && pendingPermissionAction != null) {
                pendingPermissionAction.run();
            } else if (!allPermissionsGranted) {
                Toast.makeText(this, MSG_PERM, Toast.LENGTH_SHORT).show();
            }
            pendingPermissionAction = null; // مهم: امسح الإجراء بعد استخدامه
        }
    }

    private void startBatchLoadingProcess() {
        errorDialog.show(MSG_PREP, R.drawable.bakery);


        seasonBatchLoader.loadServersForEpisodes(
                allEpisodes,
                new SeasonBatchLoader.BatchLoadCallback() {
                    @Override
                    public void onProgress(
                            int loaded,
                            int total
                    ) {

                    }

                    @Override
                    public void onComplete(
                            List<Episode> updatedEpisodes
                    ) {
                        if (isDestroyedOrFinishing()) return;
                        errorDialog.hide();
                        List<Episode> finalEpisodes =
                                filterAndSortEpisodes(
                                        updatedEpisodes
                                );

                        if (finalEpisodes.isEmpty()) {
                            Toast.makeText(
                                    SingleEpisodeActivity.this,
                                    MSG_NO_EPS,
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        }

                        Intent intent =
                                new Intent(
                                        SingleEpisodeActivity.this,
                                        MultiEpisodesDownloaderActivity.class
                                );
                        intent.putExtra(
                                "episodes_list",
                                (
                                        ArrayList<Episode>
                                )
                                        finalEpisodes
                        );
                        intent.putExtra(
                                "series_name",
                                seriesTitle
                        );
                        intent.putExtra(
                                "video_id",
                                seriesId
                        );
                        intent.putExtra(
                                EXTRA_VIDEO_DETAIL_RESPOND,
                                contentResponse
                        );

                        startActivity(
                                intent
                        );
                    }

                    @Override
                    public void onError(
                            String message
                    ) {
                        if (isDestroyedOrFinishing()) return;
                        errorDialog.hide();
                        Toast.makeText(
                                SingleEpisodeActivity.this,
                                MSG_ERR_FETCH,
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
        );
    }
    private List<Episode> filterAndSortEpisodes(
            List<Episode> episodes
    ) {
        List<Episode> filtered =
                new ArrayList<>();

        for (Episode ep : episodes) {

            if (ep.getServers() != null
                    && !ep.getServers().isEmpty()) {

                Collections.sort(
                        ep.getServers(),
                        (
                                s1,
                                s2
                        ) -> {
                            String l1 = s1.getLabel() != null ? s1.getLabel().toLowerCase() : "";
                            String l2 = s2.getLabel() != null ? s2.getLabel().toLowerCase() : "";

                            boolean s1Back =
                                    l1.contains("uq")
                                            || l1.contains("backup");

                            boolean s2Back =
                                    l2.contains("uq")
                                            || l2.contains("backup");

                            if (s1Back
                                    && !s2Back) return -1;

                            if (!s1Back
                                    && s2Back) return 1;

                            return 0;
                        }
                );
                filtered.add(ep);
            }
        }

        return filtered;
    }
    private void setupRecyclerView() {
        boolean openDirect = SplashScreen.isOpenDirectWatch(this);
        boolean isSub = SplashScreen.isUserSubscribed(this);
        boolean isLogged = getUserToken() != null;

        serversAdapter =
                new ServersAdapter(
                        (
                                server,
                                actionType
                        ) -> {
                            String label =
                                    server.getLabel() != null ? server.getLabel().toLowerCase()
                                            : "";

                            boolean isBackup = ServerUtils.isBackupServer(server);
                            switch (actionType) {

                                case ServersAdapter.ACTION_WATCH:

                                    if (!isBackup) {

                                        execAd(
                                                KEY_AD_WATCH,
                                                () -> {

                                                    if (isPackageInstalled(
                                                            playerPackageName
                                                    )) {
                                                        openServerPlayer(
                                                                server
                                                        );

                                                    } else {

                                                        showPlayerMissingDialog();
                                                    }
                                                }
                                        );

                                        return;
                                    }
                                    if (getUserToken() == null) {
                                        showAuthDialog(
                                                MSG_LOGIN_REQUIRED,
                                                true
                                        );
                                        return;
                                    }
                                    if (SplashScreen.isUserSubscribed(this)
                                            || openDirect) {
                                        execAd(
                                                KEY_AD_WATCH,
                                                () -> {

                                                    if (isPackageInstalled(
                                                            playerPackageName
                                                    )) {
                                                        openServerPlayer(
                                                                server
                                                        );

                                                    } else {

                                                        showPlayerMissingDialog();
                                                    }
                                                }
                                        );
                                    }
                                    else {
                                        showAuthDialog(
                                                MSG_VIP_REQUIRED,
                                                false
                                        );
                                    }
                                    break;
                                case ServersAdapter.ACTION_WATCH_PARTY:
                                    if (getUserToken() == null) {
                                        showAuthDialog(
                                                MSG_LOGIN_REQUIRED,
                                                true
                                        );
                                        return;
                                    }
                                    if (SplashScreen.isUserSubscribed(this)) {
                                        openWatchPartyInvite(
                                                server
                                        );
                                    } else {
                                        showAuthDialog(
                                                MSG_VIP_REQUIRED,
                                                false
                                        );
                                    }
                                    break;
                                case ServersAdapter.ACTION_DOWNLOAD:
                                    if (getUserToken() == null) {
                                        showAuthDialog(
                                                MSG_DOWNLOAD_LOGIN,
                                                true
                                        );
                                        return;
                                    }

                                    if (isBackup && !SplashScreen.isUserSubscribed(this)) {
                                        showAuthDialog(
                                                MSG_DOWNLOAD_VIP_BACKUP,
                                                false
                                        );
                                        return;
                                    }
                                    checkDownloadQuota(
                                            server.getEpisodeId(),
                                            seriesId,
                                            () ->
                                                    checkAndRequestPermissions(
                                                            () -> execAd(
                                                                    KEY_AD_DL,
                                                                    () ->
                                                                            showSingleDownloadDialog(
                                                                                    allEpisodes.get(currentPosition),
                                                                                    contentResponse,
                                                                                    server
                                                                            )
                                                            )
                                                    )
                                    );
                                    break;
                            }
                        },
                        openDirect
                );

        serversAdapter.setAuthState(
                isLogged,
                isSub
        );
        serversRecyclerView.setLayoutManager(
                new LinearLayoutManager(
                        this
                )
        );
        serversRecyclerView.setItemViewCacheSize(10);
        serversRecyclerView.setAdapter(
                serversAdapter
        );
    }

    private void openWatchPartyInvite(Server server) {
        if (getUserToken() == null) {
            startActivity(
                    new Intent(
                            this,
                            LoginActivity.class
                    )
            );
            return;
        }
        int videoId = seriesId;
        int episodeId =
                allEpisodes.get(
                        currentPosition
                ).getId();
        String serverUrl =
                server.getUrl();
        String title =
                seriesTitle;
        new InviteUsersDialog(
                this,
                null,
                videoId,
                episodeId,
                serverUrl,
                title
        ).show();
    }

    private final String KEY_TOKEN_STR = CryptoManager.decrypt("");
    private final String KEY_AD_NAV = CryptoManager.decrypt("");
    private final String KEY_AD_DL = CryptoManager.decrypt("");
    private final String KEY_AD_WATCH = CryptoManager.decrypt("");
    private final String KEY_PLAYER_PKG = CryptoManager.decrypt("");
    private final String TARGET_SYSTEM = CryptoManager.decrypt("");
    private final String TARGET_ADM = CryptoManager.decrypt("");
    private final String TARGET_1DM = CryptoManager.decrypt("");
    private final String KEY_GUEST_COUNT = CryptoManager.decrypt("");
    private final String KEY_GUEST_DATE = CryptoManager.decrypt("");
    private final String KEY_VIP_TRIAL_DATE = CryptoManager.decrypt("");
    private final String KEY_VIP_TRIAL_USED = CryptoManager.decrypt("");

    private LinearLayout backButton,
            nextButton,
            exitButton;
    private TextView episodeTitleTextView,
            series_title_header;
    private RecyclerView serversRecyclerView;
    private ServersAdapter serversAdapter;
    private ProgressBar serverLoadingProgress;
    private ContentViewModel contentViewModel;
    private List<Episode> allEpisodes;
    private int currentPosition,
            seriesId,
            epeid;
    private String seriesTitle,
            videoType;
    private LinearLayout mainProgressContainer;
    private ProgressBar episodeProgressBar;
    private TextView tvCurrentTime,
            tvTotalDuration,
            tvWatchedStatus;
    private ProgressRepository progressRepository;
    private final String MSG_PREP = CryptoManager.decrypt("");
    private LinkExtractor linkExtractor;
    private VideoDetailResponse contentResponse,downloadContextContent;
    private SeasonBatchLoader seasonBatchLoader;
    private Episode downloadContextEpisode;
    private final String MSG_NO_EPS = CryptoManager.decrypt("");
    private final String MSG_ERR_FETCH = CryptoManager.decrypt("");
    public static final String EXTRA_SERIES_ID = "series_id";
    public static final String EXTRA_SERIES_TITLE = "series_title";
    public static final String EXTRA_EPISODES_LIST = "episodes_list";
    public static final String EXTRA_VIDEO_TYPE = "video_type";
    public static final String EXTRA_INITIAL_POSITION = "initial_position";

    public static final String EXTRA_VIDEO_DETAIL_RESPOND = "video_detail_response";
    private LinearLayout errorLayout;
    private TextView errorTextView;
    private LinearLayout reloadButton;
    private ErrorDialog errorDialog;
    private SecureSettingsManager secureSettingsManager;
    private String playerPackageName;
    private final String MSG_PERM = CryptoManager.decrypt("");
    private final String MSG_CHECK_SUB = CryptoManager.decrypt("");
    private final String MSG_VIP_ONLY = CryptoManager.decrypt("");
    private final String MSG_EXTRACT_FAIL = CryptoManager.decrypt("");
    private final String MSG_NO_LINKS = CryptoManager.decrypt("");
    private final String MSG_ADDED_LIST = CryptoManager.decrypt("");
    private final String MSG_MISSING_PLAYER = CryptoManager.decrypt("");
    private static final String MSG_LOGIN_REQUIRED = "🔐 سجّل دخولك أولاً\n\nالمشاهدة والتحميل متاحان للأعضاء المسجلين فقط. أنشئ حساباً الآن واستمتع!";
    private static final String MSG_DOWNLOAD_LOGIN = "⬇️ التحميل يتطلب تسجيل دخول\n\nسجّل دخولك مجاناً لتحميل من هذا السيرفر.";
    private final String MSG_LIMIT_REACHED = CryptoManager.decrypt("");
    private final String MSG_SERVER_VIP = CryptoManager.decrypt("");
    private static final String MSG_VIP_REQUIRED = "👑 اشتراك VIP مطلوب!\n\nهذا السيرفر حصري للمشتركين الذهبيين. قم بالترقية لفتح جميع المزايا.";
    private final String TITLE_VIP_TRIAL = CryptoManager.decrypt("");
    private final String MSG_VIP_TRIAL = CryptoManager.decrypt("");
    private static final String MSG_DOWNLOAD_VIP_BACKUP = "🔒 سيرفر VIP حصري\n\nتحميل السيرفر الاحتياطي متاح فقط للمشتركين. اشترك الآن!";
    private final String TITLE_DL_METHOD = CryptoManager.decrypt("");
    public static final int PERMISSION_REQUEST_CODE = 101;
    private Runnable pendingPermissionAction;
    private SubscriptionManager subManager;
    private MaterialCardView btnDownloadSeason;
    private MaterialCardView episode_control_card;
    private MaterialCardView btnOpenRoom;
    private Server backupServer;

    @Override
    protected void onDestroy() {

        if (seasonBatchLoader != null) {
            seasonBatchLoader.shutdown();
        }
        if (contentViewModel != null) {
            contentViewModel.cancelAllCalls();
        }
        if (progressRepository != null) {
            progressRepository.close();
        }
        if (errorDialog != null) {
            errorDialog.hide();
        }
        pendingPermissionAction = null;
        downloadContextContent = null;
        downloadContextEpisode = null;
        if (allEpisodes != null) {
            allEpisodes.clear();
            allEpisodes = null;
        }
        contentResponse = null;
        if (serversRecyclerView != null) {
            serversRecyclerView.setAdapter(null);
        }
        serversAdapter = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_episode);
        secureSettingsManager = SecureSettingsManager.getInstance(this);
        playerPackageName = secureSettingsManager.getString(KEY_PLAYER_PKG,"com.wiplayer.plus");
        contentViewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        progressRepository = new ProgressRepository(this);
        linkExtractor = LinkExtractor.getInstance(this);
        seasonBatchLoader = new SeasonBatchLoader(contentViewModel);
        subManager = new SubscriptionManager(this);
        new ServersManager(this);
        initViews();
        getIntentData();
        setupRecyclerView();
        setupClickListeners();
        observeViewModel();

        if (allEpisodes == null || allEpisodes.isEmpty()) {
            finish();
            return;
        }
        contentResponse = (VideoDetailResponse) getIntent().getSerializableExtra(EXTRA_VIDEO_DETAIL_RESPOND);
        loadEpisodeServers(currentPosition);
    }

    private void initViews() {
        series_title_header = findViewById(R.id.series_title_header);
        episodeTitleTextView = findViewById(R.id.epetitle);
        episode_control_card = findViewById(R.id.episode_control_card);
        backButton = findViewById(R.id.back_button);
        nextButton = findViewById(R.id.next_button);
        exitButton = findViewById(R.id.exitbtn);
        serversRecyclerView = findViewById(R.id.serversRecyclerView);
        serverLoadingProgress = findViewById(R.id.server_loading_progress);

        errorLayout = findViewById(R.id.error_layout);
        errorTextView = findViewById(R.id.error_message);
        reloadButton = findViewById(R.id.reload_button);
        btnDownloadSeason = findViewById(R.id.btn_download_season);
        btnOpenRoom = findViewById(R.id.btn_open_room);
        mainProgressContainer = findViewById(R.id.mainprorgress);
        episodeProgressBar = findViewById(R.id.episode_progress_bar);

        tvCurrentTime = findViewById(R.id.tv_current_time);
        tvTotalDuration = findViewById(R.id.tv_total_duration);
        tvWatchedStatus = findViewById(R.id.tv_watched_status);
        errorDialog = new ErrorDialog(this);
    }

    private void getIntentData() {
        if (getIntent().hasExtra(EXTRA_EPISODES_LIST)) {
            allEpisodes = (List<Episode>) getIntent().getSerializableExtra(EXTRA_EPISODES_LIST);
            currentPosition = getIntent().getIntExtra(EXTRA_INITIAL_POSITION, 0);
            seriesTitle = getIntent().getStringExtra(EXTRA_SERIES_TITLE);
            seriesId = getIntent().getIntExtra(EXTRA_SERIES_ID, 0);
            videoType = getIntent().getStringExtra(EXTRA_VIDEO_TYPE);
            if (allEpisodes==null){
                allEpisodes = new ArrayList<>();
                currentPosition = 0;
            }
        }
    }

    @Override
    protected int getVideoId() {
        return seriesId;
    }

    @Override
    protected int getEpisodeId() {
        if (allEpisodes != null && !allEpisodes.isEmpty() && currentPosition >= 0 && currentPosition < allEpisodes.size()) {
            return allEpisodes.get(currentPosition).getId();
        }
        return epeid;
    }

    private void openServerPlayer(Server server) {
        String label = server.getLabel() != null ? server.getLabel().toLowerCase().trim() : "";
        String url = server.getUrl();
        String type = server.getType();
        String embedUrlBase = SplashScreen.getEmbedBaseUrl(this);
        List<String> providers = SplashScreen.getProvidersList(this);
        if ("jcartoon".equals(type)) {
            openExternalPlayer(url);
            return;
        }

        if (providers.contains(label)) {
            openExternalPlayer(url);
            return;
        }
        String cleanedUrl = cleanUrl(server.getUrl());
        try {
            server.setUrl(cleanedUrl);
        }catch (Exception ignored){
            try {
                server.setUrl(cleanedUrl);
            }catch (Exception e){
            }
        }

        if (ServerUtils.isSupported(server)){
                linkExtractor.extractLinks(cleanedUrl, new ExtractorCallback() {
                    @Override
                    public void onLoading() {
                        runOnUiThread(() -> {
                            if (isDestroyedOrFinishing()) return;
                            showExtractionLoading(true);
                        });
                    }

                    @Override
                    public void onSuccess(List<ExtractorLink> links) {
                        runOnUiThread(() -> {
                            if (isDestroyedOrFinishing()) return;
                            showExtractionLoading(false);
                            if (links == null || links.isEmpty()) {
                                showExtractionError(MSG_NO_LINKS);
                                return;
                            }
                            if (links.size() > 1) {
                                showQualitySelectionDialog(links, false, null);
                            } else {
                                openInternalPlayer(links.get(0));
                            }
                        });
                    }

                    @Override
                    public void onError(String msg) {
                        runOnUiThread(() -> {
                            if (isDestroyedOrFinishing()) return;
                            showExtractionLoading(false);
                            showExtractionError(msg);
                        });
                    }
                });

        } else {
            if (label.contains("backup")) {
                openInternalPlayer(new ExtractorLink("backup", "backup", server.getUrl(), "normal", null));
            } else {
                openExternalPlayer(server.getUrl());
            }
        }
    }
    private String resolvePlayerPackage() {
        if (playerPackageName == null || playerPackageName.isEmpty())
            return "";
        try {
            String installedVersion =
                    getPackageManager()
                            .getPackageInfo(playerPackageName, 0)
                            .versionName;
            String requiredVersion =
                    SplashScreen.getPlayerCurrentVersion(this);
            Log.d("pp iv", String.valueOf(installedVersion));
            Log.d("pp", String.valueOf(requiredVersion));
            if (installedVersion != null
                    && requiredVersion != null
                    && !installedVersion.isEmpty()
                    && !requiredVersion.isEmpty()
                    && !installedVersion.equals(requiredVersion)) {

                showPlayerUpdateDialog(true);
                return null;
            }
            return playerPackageName;
        } catch (PackageManager.NameNotFoundException e) {
            showPlayerUpdateDialog(false);
            return null;
        }
    }
    private Server getBestBackupServer(
            List<Server> servers
    ) {
        if (servers == null
                || servers.isEmpty()) {
            return null;
        }
        for (Server s : servers) {
            String label = s.getLabel() != null ? s.getLabel().trim().toUpperCase() : "";
            if (label.contains("BACKUP")) {
                return s;
            }
        }
        return null;
    }
    private void showPlayerUpdateDialog(boolean isUpdateRequired) {

        String title =
                isUpdateRequired
                        ? "تحديث مشغل الفيديو"
                        : "مشغل الفيديو غير متوفر";

        String message =
                isUpdateRequired
                        ? "يوجد إصدار أحدث من مشغل الفيديو لتحسين الأداء والتوافق.\nيمكنك التحديث من الرابط المباشر."
                        : "لتشغيل المحتوى، يرجى تثبيت مشغل فيديو متوافق.\nيمكنك تحميله من الرابط المباشر.";

        String playerPackage = secureSettingsManager.getString(CryptoManager.decrypt(""),"com.wiplayer.plus");
        String storeUrl = "https://play.google.com/store/apps/details?id=" + playerPackage;
        String defaultWebsite = secureSettingsManager.getString(CryptoManager.decrypt(""),"https://player.example");
        boolean hideStoreBtn = SplashScreen.isPlayerStoreButtonHidden(this);
        runOnUiThread(() -> {
            if (isDestroyedOrFinishing()) return;
            IOSDialog.Builder builder = new IOSDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(
                            "تحميل من الموقع",
                            (dialog, id) -> {
                                Intent intent =
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(defaultWebsite)
                                        );
                                startActivity(intent);
                            }
                    );
            if (!hideStoreBtn) {
                builder.setNeutralButton(
                        isUpdateRequired ? "تحديث من المتجر" : "تحميل من المتجر",
                        (dialog, id) -> {
                            Intent intent =
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(storeUrl)
                                    );
                            startActivity(intent);
                        }
                );
            }
            builder.show();
        });
    }

    private String getUserToken() {
        return secureSettingsManager.getString(KEY_TOKEN_STR, null);
    }

    private void openInternalPlayer(ExtractorLink extractedLink) {
        String activePlayer =
                resolvePlayerPackage();
        if (activePlayer == null)
            return;
        try {
            Episode currentEpisode =
                    allEpisodes.get(
                            currentPosition
                    );
            String finalTitle;
            if ("movie".equalsIgnoreCase(
                    videoType
            )) {
                finalTitle =
                        seriesTitle;
            } else {
                finalTitle =
                        seriesTitle
                                + " S"
                                + currentEpisode.getSeason_number()
                                + " E"
                                + currentEpisode.getEpisodeNumber();
            }
            String streamUrl =
                    extractedLink.getUrl();
            if (streamUrl != null
                    && !streamUrl.startsWith(
                    "http"
            )) {
                streamUrl =
                        "https://media.example/"
                                + streamUrl;
            }
            Log.d(
                    "FixedURL",
                    streamUrl
            );

            Intent intent =
                    new Intent(
                            Intent.ACTION_VIEW
                    );
            intent.setData(
                    Uri.parse(
                            streamUrl
                    )
            );
            String targetActivity =
                    CryptoManager.decrypt("");
            intent.setComponent(
                    new ComponentName(
                            activePlayer,
                            activePlayer
                                    + ".MainActivity"

                    )
            );
            intent.putExtra(
                    CryptoManager.decrypt(""),
                    finalTitle
            );
            intent.putExtra(
                    "video_title",
                    finalTitle
            );
            intent.putExtra(
                    CryptoManager.decrypt(""),
                    streamUrl
            );
            intent.putExtra(
                    CryptoManager.decrypt(""),
                    getUserToken()
            );
            intent.putExtra(
                    CryptoManager.decrypt(""),
                    SplashScreen
                            .isUserSubscribed(
                                    this
                            )
            );

            intent.putExtra(
                    "video_type",
                    videoType
            );
            intent.putExtra(
                    "episode_id",
                    "movie".equalsIgnoreCase(
                            videoType
                    )
                            ? "0"
                            : String.valueOf(currentEpisode.getId())
            );
            intent.putExtra(
                    "video_id",
                    String.valueOf(seriesId)
            );
            intent.putExtra(
                    "userid",
                    getUserToken()
            );
            intent.putExtra(
                    "episodes_list",
                    getEpisodesListAsJson()
            );
            intent.putExtra(
                    "episode_position",
                    currentPosition
            );
            String serverUrl =
                    secureSettingsManager.getString(
                            CryptoManager.decrypt(""),
                            "https://api.example"
                    );
            String apiKey =
                    secureSettingsManager.getString(
                            CryptoManager.decrypt(""),
                            ""
                    );
            intent.putExtra(
                    "server_url",
                    serverUrl
            );
            intent.putExtra(
                    "api_key",
                    apiKey
            );

            if (extractedLink.getHeaders() != null && !extractedLink.getHeaders().isEmpty()) {

                Bundle headersBundle = new Bundle();
                for (Map.Entry<String, String> entry : extractedLink.getHeaders().entrySet()) {
                    headersBundle.putString(
                            entry.getKey(),
                            entry.getValue()
                    );
                }

                intent.putExtra(
                        "video_headers",
                        headersBundle
                );
                intent.putExtra(
                        "android.media.intent.extra.HTTP_HEADERS",
                        headersBundle
                );
            }

            startActivity(
                    intent
            );

        } catch (Exception e) {
            showPlayerUpdateDialog(
                    false
            );
        }
    }

    private void openExternalPlayer(String videoUrl) {
        String activePlayer =
                resolvePlayerPackage();

        if (activePlayer == null)
            return;
        try {
            Intent externalIntent =
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(videoUrl)
                    );
            String target = CryptoManager.decrypt("");

            externalIntent.setComponent(
                    new ComponentName(
                            activePlayer,
                            activePlayer
                                    + target
                    )
            );
            externalIntent.putExtra(
                    "video_url",
                    videoUrl
            );
            boolean isSub = SplashScreen.isUserSubscribed(this);
            externalIntent.putExtra(
                    "hasActiveSubscription",
                    isSub
            );
            externalIntent.putExtra(
                    "userid",
                    getUserToken()
            );
            startActivity(
                    externalIntent
            );

        } catch (Exception e) {
            showPlayerUpdateDialog(
                    false
            );
        }
    }

    private void observeViewModel() {
        contentViewModel
                .getVipServerData()
                .observe(
                        this,
                        servers -> {
                            if (servers != null && !servers.isEmpty()) {
                                List<Server> finalServers = new ArrayList<>(servers);
                                allEpisodes.get(currentPosition).setServers(finalServers);
                                boolean openDirect = SplashScreen.isOpenDirectWatch(this);
                                // Non-subscribers see a locked VIP entry when the list has none
                                if (!SplashScreen.isUserSubscribed(this) && !openDirect) {
                                    boolean hasBackup = false;
                                    for (Server s : finalServers) {
                                        String label = s.getLabel() != null ? s.getLabel().toLowerCase() : "";
                                        if (label.contains("vip") || label.contains("backup")) {
                                            hasBackup = true;
                                            break;
                                        }
                                    }
                                    if (!hasBackup) {
                                        Server dummy = new Server();
                                        dummy.setLabel("VIP Backup");
                                        dummy.setUrl("locked_url_subscribe_please");
                                        dummy.setType("mp4");
                                        dummy.setEpisodeId(allEpisodes.get(currentPosition).getId());
                                        finalServers.add(0, dummy);
                                    }
                                }
                                Server bestServer = getBestBackupServer(finalServers);
                                if (bestServer != null) {
                                    backupServer = bestServer;
                                }
                                serversAdapter.setData(finalServers);
                                serversRecyclerView.setVisibility(View.VISIBLE);

                            } else {
                                showErrorLayout("لا توجد سيرفرات متاحة حالياً");
                            }
                        }
                );

        contentViewModel
                .getError()
                .observe(this, error -> {
                });
    }

    private void showErrorLayout(
            String message
    ) {
        serversRecyclerView.setVisibility(
                View.GONE
        );
        errorTextView.setText(
                message
        );
        errorLayout.setVisibility(
                View.VISIBLE
        );
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (serversAdapter != null) {

            boolean isLogged =
                    getUserToken() != null;

            boolean isSub =
                    SplashScreen
                            .isUserSubscribed(
                                    this
                            );

            serversAdapter
                    .setAuthState(
                            isLogged,
                            isSub
                    );
        }
        if (getUserToken() != null) {
            new ProgressSyncService(this)
                    .syncAllProgress(
                            getUserToken(),
                            secureSettingsManager.getString(CryptoManager.decrypt(""), ""),
                            secureSettingsManager.getString(CryptoManager.decrypt(""), "")
                    );
        }
    }

    private String getEpisodesListAsJson() {
        if ("movie".equalsIgnoreCase(videoType) || allEpisodes == null || allEpisodes.isEmpty()) {
            return "[]";
        }
        org.json.JSONArray jsonArray = new org.json.JSONArray();
        for (Episode ep : allEpisodes) {
            jsonArray.put(String.valueOf(ep.getId()));
        }
        return jsonArray.toString();
    }

    private boolean isPackageInstalled(String pkg) {
        try {
            getPackageManager()
                    .getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void showAuthDialog(
            String msg,
            boolean isLogin
    ) {
        if (isDestroyedOrFinishing()) return;
        String title =
                isLogin
                        ? "تسجيل الدخول مطلوب 🔐"
                        : "اشتراك VIP مطلوب 👑";
        String actionText =
                isLogin
                        ? "تسجيل الدخول الآن"
                        : "اشترك الآن";

        android.app.Dialog dialog =
                new android.app.Dialog(
                        this,
                        android.R.style.Theme_Black_NoTitleBar_Fullscreen
                );
        dialog.setContentView(
                R.layout.dialog_vip_promo
        );
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                    new android.graphics.drawable.ColorDrawable(
                            android.graphics.Color.BLACK
                    )
            );
        }
        View btnClose =
                dialog.findViewById(
                        R.id.btn_close_promo
                );
        View btnSubscribe =
                dialog.findViewById(
                        R.id.btn_subscribe_promo
                );
        View btnPoints =
                dialog.findViewById(
                        R.id.btn_points_promo
                );
        TextView tvTitle =
                dialog.findViewById(
                        R.id.tv_promo_title
                );
        TextView tvSubtitle =
                dialog.findViewById(
                        R.id.tv_promo_subtitle
                );
        if (tvTitle != null) {
            tvTitle.setText(
                    title
            );
        }
        if (tvSubtitle != null) {
            tvSubtitle.setText(
                    msg
            );
        }
        try {
            if (btnSubscribe instanceof ViewGroup) {
                ViewGroup container =
                        (
                                ViewGroup
                        ) btnSubscribe;
                for (
                        int i = 0;
                        i < container.getChildCount();
                        i++
                ) {
                    View child =
                            container.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        ViewGroup inner =
                                (
                                        ViewGroup
                                ) child;
                        for (
                                int j = 0;
                                j < inner.getChildCount();
                                j++
                        ) {
                            View grandChild =
                                    inner.getChildAt(j);
                            if (grandChild instanceof TextView) {
                                ((TextView) grandChild).setText(
                                        actionText
                                );
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnClose.setOnClickListener(
                v -> dialog.dismiss()
        );
        btnSubscribe.setOnClickListener(
                v -> {
                    dialog.dismiss();
                    if (isLogin) {
                        startActivity(
                                new Intent(
                                        this,
                                        LoginActivity.class
                                )
                        );
                    } else {
                        startActivity(
                                new Intent(
                                        this,
                                        com.garretra.ui.subscription.SubscriptionActivity.class
                                )
                        );
                    }
                }
        );
        btnPoints.setOnClickListener(
                v -> {
                    dialog.dismiss();
                    if (isLogin) {
                        startActivity(
                                new Intent(
                                        this,
                                        LoginActivity.class
                                )
                        );
                    } else {
                        startActivity(
                                new Intent(
                                        this,
                                        com.garretra.ui.more.BuyCoinActivity.class
                                )
                        );
                    }
                }
        );
        dialog.show();
    }

    private void showNotSubscribedDialog(
            String msg
    ) {
        showAuthDialog(
                msg != null
                        ? msg
                        : MSG_VIP_REQUIRED,
                false
        );
    }

    private void showDailyLimitDialog() {
        String message =
                getUserToken() == null
                        ? MSG_LOGIN_REQUIRED
                        : "⚠️ تم تجاوز الحد اليومي!\n\nلقد استهلكت جميع محاولات التحميل المجانية. اشترك في VIP للتحميل غير المحدود.";
        showAuthDialog(
                message,
                getUserToken() == null
        );
    }

    private void showPlayerMissingDialog() {
        String fallbackWebsite = secureSettingsManager.getString(CryptoManager.decrypt(""), "");
        boolean hideStoreBtn = SplashScreen.isPlayerStoreButtonHidden(this);
        IOSDialog.Builder builder = new IOSDialog.Builder(this)
                .setTitle("مشغل الفيديو غير متوفر")
                .setMessage("لتشغيل المحتوى، يرجى تثبيت مشغل فيديو متوافق")
                .setPositiveButton(
                        "تحميل مباشر",
                        (dialog, id) -> {
                            if (fallbackWebsite != null && !fallbackWebsite.isEmpty()) {
                                Intent webIntent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(fallbackWebsite)
                                );
                                startActivity(
                                        Intent.createChooser(
                                                webIntent,
                                                "فتح بواسطة"
                                        )
                                );
                            }
                        }
                );
        if (!hideStoreBtn) {
            builder.setNegativeButton(
                    "تحميل من المتجر",
                    (dialog, id) -> {
                        if (playerPackageName == null || playerPackageName.isEmpty()) return;
                        String marketUrl = "market://details?id=" + playerPackageName;
                        String playUrl = "https://play.google.com/store/apps/details?id=" + playerPackageName;
                        try {
                            startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(marketUrl)
                                    )
                            );
                        } catch (android.content.ActivityNotFoundException e) {
                            startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(playUrl)
                                    )
                            );
                        }
                    }
            );
        }
        builder.show();
    }

    private void showVipPromoDialog(String title, String msg, String btnText, boolean isLogin) {
        if (isDestroyedOrFinishing()) return;

        android.app.Dialog dialog = new android.app.Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_vip_promo);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.BLACK));
        }

        View btnClose = dialog.findViewById(R.id.btn_close_promo);
        View btnSubscribe = dialog.findViewById(R.id.btn_subscribe_promo);
        View btnPoints = dialog.findViewById(R.id.btn_points_promo);
        TextView tvTitle = dialog.findViewById(R.id.tv_promo_title);
        TextView tvSubtitle = dialog.findViewById(R.id.tv_promo_subtitle);

        if (tvTitle != null && title != null) tvTitle.setText(title);
        if (tvSubtitle != null && msg != null) tvSubtitle.setText(msg);

        try {
            if (btnSubscribe instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) btnSubscribe;
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        ViewGroup inner = (ViewGroup) child;
                        for (int j = 0; j < inner.getChildCount(); j++) {
                            View grandChild = inner.getChildAt(j);
                            if (grandChild instanceof TextView) {
                                ((TextView) grandChild).setText(btnText != null ? btnText : "اشترك الآن");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnClose.setOnClickListener(v -> dialog.dismiss());

        btnSubscribe.setOnClickListener(v -> {
            dialog.dismiss();
            if (isLogin) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                startActivity(new Intent(this, com.garretra.ui.subscription.SubscriptionActivity.class));
            }
        });

        btnPoints.setOnClickListener(v -> {
            dialog.dismiss();
            if (isLogin) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                startActivity(new Intent(this, com.garretra.ui.more.BuyCoinActivity.class));
            }
        });

        dialog.show();
    }

    private boolean isVipTrialAvailable() {
        String today =
                new SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()
                ).format(
                        new Date()
                );
        String lastUseDate =
                secureSettingsManager.getString(
                        KEY_VIP_TRIAL_DATE,
                        ""
                );
        boolean isUsedToday =
                secureSettingsManager.getBoolean(KEY_VIP_TRIAL_USED, false);
        return !today.equals(lastUseDate)
                || !isUsedToday;
    }

    private void markVipTrialUsed() {
        String today =
                new SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()
                ).format(
                        new Date()
                );
        secureSettingsManager.putString(
                KEY_VIP_TRIAL_DATE,
                today
        );

        secureSettingsManager.putBoolean(KEY_VIP_TRIAL_USED, true);
    }

    private boolean hasGuestQuota() {
        String serverDate =
                new SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()
                ).format(
                        new Date()
                );
        String lastDate =
                secureSettingsManager.getString(
                        KEY_GUEST_DATE,
                        ""
                );
        int max =
                secureSettingsManager.getInt(
                        CryptoManager.decrypt(""),
                        40
                );
        if (!serverDate.equals(
                lastDate
        )) {
            secureSettingsManager.putString(
                    KEY_GUEST_DATE,
                    serverDate
            );
            secureSettingsManager.putInt(
                    KEY_GUEST_COUNT,
                    0
            );

            return true;
        }
        int currentCount =
                secureSettingsManager.getInt(
                        KEY_GUEST_COUNT,
                        0
                );

        return currentCount < max;
    }

    private void incrementGuestCount() {
        if (getUserToken() == null) {
            int currentCount =
                    secureSettingsManager.getInt(
                            KEY_GUEST_COUNT,
                            0
                    );
            secureSettingsManager.putInt(
                    KEY_GUEST_COUNT,
                    currentCount + 1
            );
        }
    }

    private void checkDownloadQuota(
            int episodeId,
            int videoId,
            Runnable onSuccess
    ) {
        if (SplashScreen.isUserSubscribed(this)) {
            onSuccess.run();
            return;
        }
        String token =
                getUserToken();
        if (token == null || token.isEmpty()) {
            if (hasGuestQuota()) {
                onSuccess.run();
            } else {
                showDailyLimitDialog();
            }
            return;
        }
        errorDialog.show(
                MSG_CHECK_SUB,
                R.drawable.bakery
        );

        subManager.checkAndLogDownload(
                episodeId,
                videoId,
                new SubscriptionManager.OnDownloadCheckListener() {
                    @Override
                    public void onAllowed(
                            int remaining
                    ) {
                        if (isDestroyedOrFinishing()) return;
                        errorDialog.hide();
                        onSuccess.run();
                    }

                    @Override
                    public void onDenied(
                            String message
                    ) {
                        if (isDestroyedOrFinishing()) return;
                        errorDialog.hide();
                        showDailyLimitDialog();
                    }

                    @Override
                    public void onTokenExpired() {
                        if (isDestroyedOrFinishing()) return;
                        errorDialog.hide();
                        if (hasGuestQuota()) {
                            onSuccess.run();
                        } else {
                            showDailyLimitDialog();
                        }
                    }

                    @Override
                    public void onError(
                            String error
                    ) {
                        if (isDestroyedOrFinishing()) return;
                        errorDialog.hide();
                        Toast.makeText(
                                SingleEpisodeActivity.this,
                                error,
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
        );
    }

    private boolean isDestroyedOrFinishing() {
        return isFinishing()
                || isDestroyed();
    }

    private void showSingleDownloadDialog(
            Episode ep,
            VideoDetailResponse content,
            Server server
    ) {
        IOSDialog.Builder builder =
                new IOSDialog.Builder(
                        this
                )
                        .setTitle(TITLE_DL_METHOD)
                        .setMessage("كيف تريد تحميل هذه الحلقة؟");
        if (server.getLabel() != null
                && server.getLabel()
                .toLowerCase()
                .contains("backup")) {
            builder.setPositiveButton(
                    "تحميل داخلي",
                    (d, w) -> handleDownloadChoice(TARGET_SYSTEM, ep, content, server)
            );
        } else {
            builder
                    .setNeutralButton(
                            "ADM",
                            (
                                    d,
                                    w
                            ) -> handleDownloadChoice(TARGET_ADM, ep, content, server)
                    )
                    .setNegativeButton(
                            "1DM",
                            (
                                    d,
                                    w
                            ) -> handleDownloadChoice(TARGET_1DM, ep, content, server)
                    )
                    .setPositiveButton(
                            "تحميل داخلي",
                            (
                                    d,
                                    w
                            ) -> handleDownloadChoice(TARGET_SYSTEM, ep, content, server)
                    );
        }

        builder.show();
    }

    private void handleDownloadChoice(String target, Episode ep, VideoDetailResponse content, Server server) {
        incrementGuestCount();
        startLinkExtraction(target, ep, content, server);
    }

    private void startLinkExtraction(
            String targetPackage,
            Episode ep,
            VideoDetailResponse content,
            Server server
    ) {
        String url = server.getUrl();
        this.downloadContextEpisode = ep;
        this.downloadContextContent = content;
        String cleanedUrl = cleanUrl(server.getUrl());
        try {
            server.setUrl(cleanedUrl);
        }catch (Exception ignored){
            try {
                server.setUrl(cleanedUrl);
            }catch (Exception e){
            }
        }

        if (ServerUtils.isSupported(server))
            linkExtractor.extractLinks(cleanedUrl, new ExtractorCallback() {
                @Override
                public void onLoading() {
                    runOnUiThread(() -> {
                        if (isDestroyedOrFinishing()) return;
                        showExtractionLoading(true);
                    });
                }

                @Override
                public void onSuccess(
                        List<ExtractorLink> links
                ) {
                    runOnUiThread(() -> {
                        if (isDestroyedOrFinishing()) return;
                        showExtractionLoading(false);
                        if (links == null || links.isEmpty()) {
                            showExtractionError(MSG_EXTRACT_FAIL);
                            return;
                        }
                        if (links.size() > 1) {
                            showQualitySelectionDialog(links, true, targetPackage);
                        } else {
                            startDownloadForLink(targetPackage, links.get(0));
                        }
                    });
                }

                @Override
                public void onError(
                        String msg
                ) {
                    runOnUiThread(() -> {
                        if (isDestroyedOrFinishing()) return;
                        showExtractionLoading(false);
                        showExtractionError(msg != null ? msg : MSG_EXTRACT_FAIL);
                    });
                }
            });
        else
            startDownloadForLink(targetPackage, new ExtractorLink("backup", "backup", url, "Direct", null));
    }

    private void startDownloadForLink(String targetPackage, ExtractorLink extractorLink) {
        if (errorDialog != null) errorDialog.hide();
        String fixedUrl = encodeUrlSpaces(extractorLink.getUrl());

        if (TARGET_SYSTEM.equals(targetPackage)) {
            boolean isMovie = "movie".equalsIgnoreCase(videoType);
            try {
                if (isMovie) {
                    DownloadManage.getInstance(this)
                            .startMovieDownload(fixedUrl, extractorLink.getHeaders(), downloadContextContent);
                } else {
                    DownloadManage.getInstance(this)
                            .startSeriesEpisodeDownload(fixedUrl, extractorLink.getHeaders(), downloadContextContent, downloadContextEpisode);
                }
                Toast.makeText(this, MSG_ADDED_LIST, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this, MSG_EXTRACT_FAIL, Toast.LENGTH_SHORT).show();
            }
        } else {
            ExtractorLink fixedLink = new ExtractorLink(extractorLink.getName(), extractorLink.getName(), fixedUrl, extractorLink.getQuality(), extractorLink.getHeaders());
            launchDownloaderApp(targetPackage, fixedLink);
        }
        downloadContextEpisode = null;
        downloadContextContent = null;
    }
    private String encodeUrlSpaces(String url) {
        if (url == null) return null;
        try {
            String encoded =
                    url.trim();
            encoded =
                    encoded.replace(
                            " ",
                            "%20"
                    );
            encoded =
                    encoded.replace(
                            "[",
                            "%5B"
                    );
            encoded =
                    encoded.replace(
                            "]",
                            "%5D"
                    );
            return encoded;
        } catch (Exception e) {
            return url;
        }
    }

    private void launchDownloaderApp(String packageName, ExtractorLink link) {
        try {
            String fileName;
            if ("movie".equalsIgnoreCase(videoType) && downloadContextContent != null) {
                fileName = downloadContextContent.getTitle() + ".mp4";
            } else if (downloadContextEpisode != null && downloadContextContent != null) {
                fileName = String.format("%s - S%sE%s (%s)%s",
                        downloadContextContent.getTitle(),
                        downloadContextEpisode.getSeason_number(),
                        downloadContextEpisode.getEpisodeNumber(),
                        link.getQuality(),
                        ".mp4");
            } else {
                fileName = "video.mp4";
            }
            Intent intent =
                    new Intent(
                            Intent.ACTION_VIEW
                    );
            intent.setData(
                    Uri.parse(
                            link.getUrl()
                    )
            );
            intent.setPackage(
                    packageName
            );
            intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            );
            if (TARGET_ADM.equals(
                    packageName
            )) {
                intent.setComponent(
                        new ComponentName(
                                packageName,
                                CryptoManager.decrypt("")
                        )
                );
                intent.putExtra(
                        CryptoManager.decrypt(""),
                        fileName
                );
            } else if (packageName.contains(
                    "idm"
            )) {
                intent.putExtra(
                        CryptoManager.decrypt(""),
                        fileName
                );
            }
            intent.putExtra(
                    "secure_uri",
                    true
            );
            if (link.getHeaders() != null) {
                Bundle headersBundle =
                        new Bundle();
                for (Map.Entry<String, String> entry : link.getHeaders().entrySet()) {
                    headersBundle.putString(
                            entry.getKey(),
                            entry.getValue()
                    );
                }
                intent.putExtra(
                        "android.media.intent.extra.HTTP_HEADERS",
                        headersBundle
                );
                intent.putExtra(
                        "headers",
                        headersBundle
                );
            }
            startActivity(
                    intent
            );

        } catch (Exception e) {
            Toast.makeText(this, MSG_MISSING_PLAYER, Toast.LENGTH_SHORT).show();
        }
    }

    private String cleanUrl(String url) {
        if (url == null) return null;
        String trimmed =
                url.trim();
        if (trimmed.contains("?id=")) {
            try {
                return URLDecoder.decode(
                        trimmed.substring(
                                trimmed.indexOf(
                                        "?id="
                                ) + 4
                        ),
                        "UTF-8"
                );
            } catch (Exception e) {
                Log.e("cleanUrl", "Failed to decode wrapped URL: " + e.getMessage());
                return trimmed;
            }
        }
        return trimmed;
    }

    private void showQualitySelectionDialog(
            List<ExtractorLink> links,
            boolean isDownload,
            String targetPackage
    ) {
        String[] qualities =
                new String[links.size()];
        for (
                int i = 0;
                i < links.size();
                i++
        ) {
            qualities[i] =
                    links.get(i).getQuality()
                            + (
                            links.get(i).getUrl().contains(".m3u8")
                                    ? " (HLS)"
                                    : " (MP4)"
                    );
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(
                        this
                );
        builder.setTitle(
                "اختر الجودة"
        );
        builder.setItems(
                qualities,
                (
                        dialog,
                        which
                ) -> {
                    ExtractorLink selectedLink =
                            links.get(which);
                    if (isDownload) {
                        startDownloadForLink(targetPackage, selectedLink);
                    } else {
                        openInternalPlayer(selectedLink);
                    }
                }
        );

        builder.show();
    }

    private void showExtractionLoading(boolean show) {
        if (isDestroyedOrFinishing()) return;
        if (show) {
            errorDialog.show("جاري تحضير الرابط...", R.drawable.bakery);
        } else {
            errorDialog.hide();
        }
    }

    private void showExtractionError(String msg) {
        if (isDestroyedOrFinishing()) return;
        errorDialog.show(
                msg,
                R.drawable.sad
        );
    }
}
