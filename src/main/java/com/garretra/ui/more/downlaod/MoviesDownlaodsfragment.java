/*
 * Lists downloaded movies, pairing each stored video with its download row, and keeps the rows
 * current by listening to the shared Fetch download instance. onViewCreated builds the adapter and
 * then calls observeDownloads. That method loads all movies, looks up each movie's download
 * asynchronously, and only after the last lookup submits the list and registers a Fetch listener.
 * The listener changes the status and progress of the matching row in place and redraws only that
 * row. A tap plays a completed, non-empty local file in an external player through a FileProvider
 * URI, or else opens the movie's page. A long press deletes the download locally, asks the server
 * to drop its record and reloads the list.
 */
package com.garretra.ui.more.downlaod;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.SplashScreen;
import com.garretra.adapters.DownloadedMoviesAdapter;
import com.garretra.adapters.VideoWithDownload;
import com.garretra.db.Entity.VideoEntity;
import com.garretra.managers.DownloadManage;
import com.garretra.managers.FirebaseAuthManager;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.repository.MediaRepository;
import com.garretra.ui.tools.CryptoManager;
import com.garretra.ui.tools.IOSDialog;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoviesDownlaodsfragment extends Fragment {

    private RecyclerView recyclerView;
    private View emptyStateLayout;
    private DownloadedMoviesAdapter adapter;
    private MediaRepository repository;
    /**
     * The Fetch listener this fragment registered. It is kept so it can be removed before a new
     * one is added and when the view is destroyed.
     */
    private FetchListener fetchListener;
    /**
     * Read in openVideo for server_url and api_key. It is only assigned in onViewCreated, so it
     * stays null until the view exists.
     */
    SharedPreferences prefs;

    public static MoviesDownlaodsfragment newInstance() {
        return new MoviesDownlaodsfragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view_downloads);
        emptyStateLayout = view.findViewById(R.id.layout_empty_state);

        // تهيئة SharedPreferences هنا
        prefs = requireContext()
                .getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

        repository = new MediaRepository(requireContext());

        // The adapter must exist before observeDownloads runs, because its callbacks submit lists
        // to it.
        setupRecyclerView();
        observeDownloads();
    }

    private void setupRecyclerView() {
        adapter = new DownloadedMoviesAdapter(requireContext(), new DownloadedMoviesAdapter.OnMovieClickListener() {

            @Override
            public void onMovieClick(VideoWithDownload movie) {
                openVideo(movie);
            }

            @Override
            public void onMovieLongClick(VideoWithDownload movie) {
                handleLongClick(movie);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);

        // --- إخفاء/إظهار الشريط السفلي حسب اتجاه التمرير ---
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // The bar handling is skipped when the host is any other activity or the fragment
                // is detached, since getActivity() is then not a MainActivity.
                if (getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getActivity();

                    // Only scroll steps larger than 15 pixels toggle the bar. For example, dy = 20
                    // hides it, while dy = -8 leaves it as it is.
                    if (dy > 15) {
                        mainActivity.hideBottomNav();
                    } else if (dy < -15) {
                        mainActivity.showBottomNav();
                    }
                }
            }
        });
    }

    /**
     * The dialog depends on whether the movie has a download row. With a row, it removes the Fetch
     * download, the stored data and the server record. Without one, it only clears the orphaned
     * video entry and the server record. An entry without a video does nothing.
     */
    private void handleLongClick(VideoWithDownload movie) {
        if (movie.video == null) return;

        if (movie.download != null) {
            // حالة الحذف الحقيقي
            new IOSDialog.Builder(requireContext())
                    .setTitle("حذف الفيديو")
                    .setMessage("هل أنت متأكد أنك تريد حذف '" + movie.video.getVideoName() + "'؟")
                    .setPositiveButton("حذف", (dialog, which) -> {
                        // The Fetch download is removed by its id first. The repository is then
                        // given the download id, the video id and the file path.
                        DownloadManage.getInstance(requireContext()).getFetch().remove(movie.download.getDownloadId());
                        repository.deleteMovieAndAssociatedData(
                                movie.download.getDownloadId(),
                                movie.video.getVideoId(),
                                movie.download.getFile()
                        );
                        deleteFromCloud(movie.video.getVideoId(), -1); // -1 لأنه فيلم مو حلقة
                        // Reloading runs the whole observeDownloads pass again, which also
                        // replaces the Fetch listener.
                        refreshDownloadsList();
                        dialog.dismiss();
                    })
                    .setNegativeButton("إلغاء", (dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            // حالة تنظيف سجل
            new IOSDialog.Builder(requireContext())
                    .setTitle("تنظيف السجل")
                    .setPositiveButton("إزالة", (dialog, which) -> {
                        repository.deleteOrphanedVideo(movie.video.getVideoId());
                        deleteFromCloud(movie.video.getVideoId(), -1); // -1 لأنه فيلم
                        refreshDownloadsList();
                        dialog.dismiss();
                    })
                    .setNegativeButton("إلغاء", (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    // حذف سجل التحميل من السيرفر عبر Retrofit
    private void deleteFromCloud(int videoId, int episodeId) {
        // The request is fire-and-forget: it is queued with Retrofit and both callbacks are empty,
        // so local state never waits on or reacts to the server.
        String token = FirebaseAuthManager.getUserToken(requireContext());

        // إذا مو مسجل دخول، لا نرسل الطلب
        if (token == null || token.isEmpty()) return;

        // The token goes in as a bearer Authorization value, alongside the video id and the
        // episode id, where -1 marks a movie.
        String auth = "Bearer " + token;

        ApiService apiService = ApiClient.getRetrofit(requireContext()).create(ApiService.class);

        apiService.deleteCloudDownload(auth, videoId, episodeId).enqueue(new retrofit2.Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {
            }
            @Override
            public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
                // يتم تجاهل الفشل، الحذف المحلي تم بالفعل
            }
        });
    }

    private void refreshDownloadsList() {
        // استدعاء repository.getAllMovies مرة أخرى لضمان التحديث الفوري
        observeDownloads();
    }

    private void openVideo(VideoWithDownload movie) {
        // The player package is read from secure settings under an encrypted key, with a fixed
        // package as the fallback. It also decides which component is launched below.
        String defaultPlayer = com.garretra.managers.SecureSettingsManager.getInstance(requireContext()).getString(CryptoManager.decrypt("Lg7cClvMwgA+FrgU3Yq3Hg=="), "com.wiplayer.plus");

        // فحص هل الملف موجود بالفعل على الهاتف؟
        boolean isFileMissing = false;
        // A null file path is checked as an empty path, which does not exist, so it counts as
        // missing; a zero-byte file also counts as missing. With no download row the flag stays
        // false, but the branch below still requires a download.
        if (movie.download != null) {
            String path = movie.download.getFile() != null ? movie.download.getFile() : "";
            File f = new File(path);
            if (!f.exists() || f.length() == 0) {
                isFileMissing = true;
            }
        }

        // إذا كان التحميل مكتمل والملف سليم، نشغله مباشرة
        if (movie.download != null &&
                "completed".equalsIgnoreCase(movie.download.getStatus()) &&
                !isFileMissing) {

            // This branch runs only when the status equals "completed" ignoring case and the file
            // is present and non-empty. For example, a COMPLETED row whose file was deleted by
            // hand goes to the else branch and opens the movie page.
            File file = new File(movie.download.getFile());
            try {
                // تحديد بيانات الفيلم
                String videoId = String.valueOf(movie.video.getVideoId());
                // A movie uses the same extras the player takes for episodes: a null episode id,
                // season -1, an empty JSON episodes array and position -1.
                String episodeIdParam = null;
                int seasonId = -1; // -1 يعني فيلم
                String episodesList = "[]"; // قائمة فارغة للأفلام
                int episodePosition = -1;

                // بناء الرابط المحلي
                Uri fileUri = FileProvider.getUriForFile(
                        requireContext(),
                        requireContext().getPackageName() + ".provider",
                        file
                );
                // تجهيز طلب فتح المشغل
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, "video/*");
                // FLAG_GRANT_READ_URI_PERMISSION grants the launched player read access to the
                // FileProvider content URI. Without it the player could not open the file.
                // FLAG_ACTIVITY_NEW_TASK starts the player in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // --- إعداد بيانات الفيديو الأساسية ---
                intent.putExtra("video_title", movie.video.getVideoName());
                intent.putExtra("video_type", "movie");
                intent.putExtra("video_id", videoId);
                intent.putExtra("episode_id", episodeIdParam);
                intent.putExtra("season_id", seasonId);

                // --- إعداد قائمة الحلقات (للمسلسلات فقط) ---
                intent.putExtra("episodes_list", episodesList);
                intent.putExtra("episode_position", episodePosition);

                // --- إعداد حالة المستخدم ---
                intent.putExtra("hasActiveSubscription", SplashScreen.isUserSubscribed(requireContext()));
                // The value from FirebaseAuthManager.getUserToken is sent under userid. It can be
                // null or empty when the user is signed out, as deleteFromCloud's check shows.
                intent.putExtra("userid", FirebaseAuthManager.getUserToken(requireContext()));

                // قراءة إعدادات السيرفر المحفوظة
                String logsUrl = prefs.getString("server_url", "");
                String logsApiKey = prefs.getString("api_key", "");

                // إرفاق البيانات مع الفيديو
                intent.putExtra("server_url", logsUrl);
                intent.putExtra("api_key", logsApiKey);

                // الملف محلي، لذلك نمرر رابطه كسيرفر وحيد في القائمة
                JSONArray serversArray = new JSONArray();
                JSONObject serverObj = new JSONObject();
                serverObj.put("name", "normal");
                serverObj.put("url", fileUri.toString()); // نمرر رابط الملف المحلي كسيرفر وحيد
                serversArray.put(serverObj);

                intent.putExtra("servers_list", serversArray.toString());
                intent.putExtra("server_position", 0); // دائما اختيار الأول
                // --- إطلاق المشغل ---
                String targetActivity = defaultPlayer + ".MainActivity";
                // The component is the player package plus ".MainActivity", so the player must
                // expose that exact class name inside its package.
                intent.setComponent(new ComponentName(defaultPlayer, targetActivity));

                // resolveActivity returns null when no installed app has that component. In that
                // case the user is offered a player download instead of a failed launch.
                if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    showDownloadPlayerDialog(defaultPlayer);
                }

            } catch (Exception e) {
                // Reached on any exception above. This includes getUriForFile throwing for a file
                // outside the provider's configured paths, and a JSONException from building the
                // servers list.
                Toast.makeText(requireContext(), "لا يمكن فتح الملف", Toast.LENGTH_SHORT).show();
            }
        } else {
            // إذا لم يكن مكتمل (أو تم حذف ملفه الفعلي يدوياً)، توجيهه لصفحة الفيلم
            Toast.makeText(requireContext(), "الملف غير متوفر حالياً، تم نقلك لصفحة الفيلم.", Toast.LENGTH_LONG).show();

            // نطلب من الأكتفيتي الرئيسي أن يفتح صفحة الفيلم
            com.garretra.MainActivity.openContentPage(movie.video.getVideoId(), requireActivity());
        }
    }


    /**
     * The download link is tried first. Only if starting that activity throws does the dialog fall
     * back to the store listing for the given package name; Cancel just closes the dialog.
     */
    private void showDownloadPlayerDialog(String packageName) {
        new android.app.AlertDialog.Builder(requireContext())
                .setTitle("المشغل غير موجود")
                .setMessage("يجب تنزيل مشغل الفيديو المخصص.")
                .setPositiveButton("تنزيل", (dialog, which) -> {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://player-download.example")));
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                })
                .setNegativeButton("إلغاء", null)
                .show();
    }

    /**
     * Builds the list in two asynchronous steps: all movies first, then one download lookup per
     * movie. The single-element counter array lets the lambdas count finished lookups. When the
     * count reaches movies.size(), the list is shown and the Fetch listener attached; with 4
     * movies this happens on the fourth callback.
     */
    private void observeDownloads() {
        // ربط كل فيلم بحالة تحميله
        repository.getAllMovies(movies -> {
            // The result is skipped if the fragment was detached before the movie query answered.
            if (getContext() == null) return;

            // With no movies, the empty state is shown and no Fetch listener is registered in this
            // pass.
            if (movies == null || movies.isEmpty()) {
                emptyStateLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                adapter.submitList(java.util.Collections.emptyList());
                return;
            }

            // Entries are appended in the order the download lookups answer.
            List<VideoWithDownload> resultList = new ArrayList<>();
            final int[] counter = {0};

            for (VideoEntity video : movies) {
                repository.getDownloadForVideo(video.getVideoId(), null, download -> {
                    // The view may be gone by now (detached, or destroyed in the back stack); the
                    // next onViewCreated loads the list and registers the listener again.
                    if (getView() == null) return;
                    // Pair the video with its download row (may be null).
                    // Even if orphaned (no download row), we want to show it so the user can clean up the entry.
                    resultList.add(new VideoWithDownload(video, download));

                    // A callback that returned early above is not counted, so that pass never
                    // reaches the total and never submits a list.
                    counter[0]++;
                    if (counter[0] == movies.size()) {
                        emptyStateLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        adapter.submitList(resultList);
                        // The listener is attached after the submit, so updateMovie searches a
                        // list that already holds these rows.
                        setupFetchListener();
                    }
                });
            }
        });
    }

    /**
     * Any listener left from an earlier load is removed first, so repeated refreshes never leave
     * two listeners updating the same rows.
     */
    private void setupFetchListener() {
        if (fetchListener != null) {
            DownloadManage.getInstance(requireContext()).getFetch().removeListener(fetchListener);
        }

        // Every event except added, started and block updates is routed to updateMovie; those
        // three callbacks do nothing.
        fetchListener = new FetchListener() {
            @Override
            public void onAdded(@NonNull Download download) {
            }

            @Override
            public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {
                updateMovie(download);
            }

            @Override
            public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int totalBlocks) {
            }

            @Override
            public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
            }

            @Override
            public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                updateMovie(download);
            }

            @Override
            public void onCompleted(@NonNull Download download) {
                updateMovie(download);
            }

            @Override
            public void onError(@NonNull Download download, @NonNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
                updateMovie(download);
            }

            @Override
            public void onPaused(@NonNull Download download) {
                updateMovie(download);
            }

            @Override
            public void onResumed(@NonNull Download download) {
                updateMovie(download);
            }

            @Override
            public void onCancelled(@NonNull Download download) {
                updateMovie(download);
            }

            @Override
            public void onRemoved(@NonNull Download download) {
                updateMovie(download);
            }

            @Override
            public void onDeleted(@NonNull Download download) {
                updateMovie(download);
            }

            @Override
            public void onWaitingNetwork(@NonNull Download download) {
                updateMovie(download);
            }

            // Finds the row whose download id equals the Fetch id and writes the status enum's
            // name and the progress into that object. It then redraws only that index; for
            // example, a progress event for id 42 at row 3 calls notifyItemChanged(3). Events for
            // downloads not in the list are ignored.
            private void updateMovie(@NonNull Download download) {
                // Fetch callbacks can arrive after the fragment is detached, and then there is
                // nothing to update.
                if (getActivity() == null || adapter == null) return;

                // البحث عن الفيلم الذي يطابق الـ ID القادم من Fetch
                List<VideoWithDownload> currentList = adapter.getCurrentList();
                for (int i = 0; i < currentList.size(); i++) {
                    VideoWithDownload movie = currentList.get(i);
                    if (movie.download != null && movie.download.getDownloadId() == download.getId()) {
                        // تحديث الكائن مباشرة
                        movie.download.setStatus(download.getStatus().name());
                        movie.download.setProgress(download.getProgress());

                        // إشعار الـ Adapter بالتحديث لهذا العنصر فقط
                        if (getActivity() != null) {
                            final int index = i;
                            // The notification is posted to the UI thread, where RecyclerView
                            // updates have to run.
                            getActivity().runOnUiThread(() -> adapter.notifyItemChanged(index));
                        }
                        break;
                    }
                }
            }
        };

        DownloadManage.getInstance(requireContext()).getFetch().addListener(fetchListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // إزالة مستمع التحميلات عند إغلاق الشاشة
        if (fetchListener != null) {
            // Without this removal, the shared Fetch instance would keep calling into this
            // fragment after its view is gone.
            DownloadManage.getInstance(requireContext()).getFetch().removeListener(fetchListener);
        }
    }

}
