/*
 * Pushes locally recorded watch progress to the server and pulls the user's cloud download list
 * into the local database. syncAllProgress reads rows from a player's content provider, keeps only
 * those changed since the last confirmed sync, and builds JSON that sendProgressToServer turns
 * into request objects and posts with Retrofit. syncCloudDownloads fetches a JSON list and, item
 * by item, creates any missing video, season, episode and download records through
 * MediaRepository, pointing each download at a file found by findPhysicalFile. Heavy work for both
 * runs on one single-thread executor, and the stored last-sync string is the only state carried
 * between runs.
 */
package com.garretra.ui.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.garretra.db.Entity.DownloadEntity;
import com.garretra.db.Entity.EpisodeEntity;
import com.garretra.db.Entity.SeasonEntity;
import com.garretra.db.Entity.VideoEntity;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.repository.MediaRepository;
import com.garretra.request.WatchProgressRequest;
import com.garretra.response.SyncResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgressSyncService {

    private static final String TAG = "ProgressSyncService";

    /**
     * Column names expected from the provider; if it lacks one, getColumnIndex returns -1 for that
     * column.
     */
    public static final String COLUMN_VIDEO_ID = "video_id";
    private static final String COLUMN_EPISODE_ID = "episode_id";
    private static final String COLUMN_POSITION = "position";

    private static final String COLUMN_TOTAL_DURATION = "total_duration";
    public static final String COLUMN_UPDATED_AT = "updated_at";

    /**
     * A separate preferences file holding only the last confirmed sync time, kept as a formatted
     * string so it can be bound straight into the provider's SQL selection.
     */
    private static final String PREF_SYNC = "sync_prefs";
    private static final String KEY_LAST_SYNC_TIMESTAMP = "last_sync_timestamp_string";

    private final Context context;
    private final ContentResolver contentResolver;
    private final Uri contentUri;
    private final SharedPreferences syncPrefs;
    private final ExecutorService executorService;

    public ProgressSyncService(Context context) {
        // Keeping the application context lets this object outlive the caller without holding on
        // to an activity.
        this.context = context.getApplicationContext();

        SharedPreferences appPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        String targetPlayer = appPrefs.getString("garretra_player_package", "com.wiplayer.plus");

        String authority = targetPlayer + ".progressprovider";

        this.contentUri = Uri.parse("content://" + authority + "/progress");

        this.contentResolver = context.getContentResolver();
        this.syncPrefs = context.getSharedPreferences(PREF_SYNC, Context.MODE_PRIVATE);
        // One worker thread, so progress queries and cloud-download database writes queued here
        // run one after another in submission order.
        this.executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns at once; a null token or server URL skips the sync, otherwise the query and upload
     * start on the executor.
     */
    public void syncAllProgress(String accessToken, String mainUrl, String apiKey) {

        if (accessToken == null || mainUrl == null) {
            Log.w(TAG, "User token or server URL is null. Skipping sync.");
            return;
        }

        executorService.execute(() -> {
            String lastSyncTimestamp = syncPrefs.getString(KEY_LAST_SYNC_TIMESTAMP, null);
            // The timestamp is taken before the query, so rows changed while the query runs are
            // picked up again next time rather than lost. It is only saved after the server
            // confirms. Its digits are ASCII whatever the device language, like updated_at's.
            String newSyncTimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

            String selection = null;
            String[] selectionArgs = null;

            if (!TextUtils.isEmpty(lastSyncTimestamp)) {
                // A string comparison is enough because the fixed-width yyyy-MM-dd HH:mm:ss format
                // sorts in the same order as time, e.g. "2024-01-09 23:00:00" < "2024-01-10
                // 08:00:00".
                selection = COLUMN_UPDATED_AT + " > ?";
                selectionArgs = new String[]{lastSyncTimestamp};
                Log.d(TAG, "Querying for progress updated after: " + lastSyncTimestamp);
            } else {
                Log.d(TAG, "First time sync. Querying for all progress.");
            }

            Cursor cursor = null;
            JSONArray progressArray = new JSONArray();

            try {
                // A null projection returns every column. A null or empty cursor leaves the array
                // empty, so nothing is sent and the stored timestamp stays unchanged.
                cursor = contentResolver.query(contentUri, null, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int episodeIdIndex = cursor.getColumnIndex(COLUMN_EPISODE_ID);
                    int positionIndex = cursor.getColumnIndex(COLUMN_POSITION);
                    int totalDurationIndex = cursor.getColumnIndex(COLUMN_TOTAL_DURATION);
                    int videoIdIndex = cursor.getColumnIndex(COLUMN_VIDEO_ID);

                    do {
                        String episodeIdStr = cursor.getString(episodeIdIndex);
                        String videoIdStr = cursor.getString(videoIdIndex);
                        long currentDuration = cursor.getLong(positionIndex);
                        long totalDuration = cursor.getLong(totalDurationIndex);

                        try {
                            // An empty or "0" episode id means none. An empty video id also means
                            // none, but "0" parses to video id 0.
                            Integer episodeId = (!TextUtils.isEmpty(episodeIdStr) && !episodeIdStr.equals("0"))
                                    ? Integer.parseInt(episodeIdStr) : null;

                            Integer videoId = (!TextUtils.isEmpty(videoIdStr))
                                    ? Integer.parseInt(videoIdStr) : null;

                            // Rows with neither id are skipped. A non-numeric id throws
                            // NumberFormatException, which skips only that row and lets the loop
                            // continue.
                            if (videoId != null || episodeId != null) {

                                // A row counts as finished at 95% of its total: with total 1000,
                                // position 950 is finished and 949 is not. A total of 0 never
                                // counts as finished.
                                boolean isFinished = (totalDuration > 0) && currentDuration >= (totalDuration * 0.95);

                                JSONObject jsonItem = new JSONObject();

                                // JSONObject.NULL keeps the key present with a null value, which
                                // sendProgressToServer detects with isNull and turns back into a
                                // null Integer.
                                jsonItem.put("video_id", videoId != null ? videoId : JSONObject.NULL);
                                jsonItem.put("episode_id", episodeId != null ? episodeId : JSONObject.NULL);
                                jsonItem.put("last_duration", currentDuration);
                                jsonItem.put("total_duration", totalDuration);
                                jsonItem.put("is_finished", isFinished);

                                progressArray.put(jsonItem);
                            }
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "Invalid ID format in DB record: " + e.getMessage());
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // Any failure while querying or reading drops the whole batch and keeps the old
                // timestamp. The finally block still closes the cursor on this early return.
                Log.e(TAG, "Failed to query or process local progress data.", e);
                return;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // The timestamp advances only in sendProgressToServer's success path, so an empty
            // result reuses the same lower bound next time.
            if (progressArray.length() > 0) {
                Log.d(TAG, "Found " + progressArray.length() + " new/updated progress entries to sync.");
                sendProgressToServer(progressArray, accessToken, newSyncTimestamp);
            } else {
                Log.i(TAG, "No new local progress to sync since last check.");
            }
        });
    }

    /**
     * Runs on the executor thread. It rebuilds the JSON items as WatchProgressRequest objects, and
     * a JSONException on any item abandons the whole batch. enqueue returns immediately, and the
     * server's answer arrives later in the callback.
     */
    private void sendProgressToServer(JSONArray progressData, String accessToken, final String newSyncTimestamp) {
        List<WatchProgressRequest> requestList = new ArrayList<>();
        try {
            for (int i = 0; i < progressData.length(); i++) {
                JSONObject item = progressData.getJSONObject(i);
                Integer videoId = item.has("video_id") && !item.isNull("video_id") ? item.getInt("video_id") : null;
                Integer episodeId = item.has("episode_id") && !item.isNull("episode_id") ? item.getInt("episode_id") : null;

                WatchProgressRequest singleRequest = new WatchProgressRequest(
                        videoId, episodeId, item.getLong("last_duration"),
                        item.getLong("total_duration"), item.getBoolean("is_finished"));
                requestList.add(singleRequest);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSON Parsing error", e);
            return;
        }

        ApiService apiService = ApiClient.getRetrofit(context).create(ApiService.class);
        // Here "Bearer " is always prepended, whereas syncCloudDownloads adds it only when the
        // token lacks it.
        Call<SyncResponse> call = apiService.syncWatchProgress("Bearer " + accessToken, requestList);

        call.enqueue(new Callback<SyncResponse>() {
            @Override
            public void onResponse(Call<SyncResponse> call, Response<SyncResponse> response) {
                // Success needs an HTTP 2xx status, a body, and the body's own success flag; a 2xx
                // reply whose flag is false goes to the error branch.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    if (response.body().getUserStats() != null) {
                        Log.d(TAG, "Sync successful. Coins: " + response.body().getUserStats().coins);
                    } else {
                        Log.d(TAG, "Sync successful: " + response.body().getMessage());
                    }
                    // apply() writes to disk in the background, but the in-memory value updates at
                    // once, so the next sync already sees the new lower bound.
                    syncPrefs.edit()
                            .putString(KEY_LAST_SYNC_TIMESTAMP, newSyncTimestamp)
                            .apply();
                } else {
                    // On a server error, and in onFailure below, the timestamp is left as it was,
                    // so the same rows are queried and sent again on the next run.
                    Log.e(TAG, "Server error: " + response.toString());
                }
            }

            @Override
            public void onFailure(Call<SyncResponse> call, Throwable t) {
                Log.e(TAG, "Network failed to sync progress", t);
            }
        });
    }

    /**
     * A null or empty token does nothing. Otherwise "abc" becomes "Bearer abc", while a token
     * already starting with "Bearer" is used unchanged.
     */
    public void syncCloudDownloads(String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) return;

        String formattedToken = accessToken.startsWith("Bearer") ? accessToken : "Bearer " + accessToken;

        ApiService apiService = ApiClient.getRetrofit(context).create(ApiService.class);

        apiService.getCloudDownloads(formattedToken).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {

                    // Retrofit on Android delivers callbacks on the main thread, so reading the
                    // body and writing to the database are moved onto the worker thread.
                    executorService.execute(() -> {
                        try {
                            String jsonString = response.body().string();
                            JSONObject respObj = new JSONObject(jsonString);
                            // A missing "data" array throws and is logged below. If a later item
                            // throws, records already written for earlier items stay in the
                            // database.
                            JSONArray dataArray = respObj.getJSONArray("data");

                            MediaRepository repo = new MediaRepository(context);

                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = dataArray.getJSONObject(i);
                                // video_id is required; if it is missing, getInt throws and the
                                // remaining items are abandoned.
                                int vId = item.getInt("video_id");

                                String vType = item.optString("video_type", "movie");

                                // Insert-if-absent: an existing video is never updated from the
                                // cloud values. A missing video_type defaults to "movie", and a
                                // missing name uses a fixed fallback text.
                                VideoEntity existingVideo = repo.getVideoById(vId);
                                if (existingVideo == null) {
                                    VideoEntity newVid = new VideoEntity();
                                    newVid.setVideoId(vId);
                                    newVid.setVideoName(item.optString("video_name", "غير معروف"));
                                    newVid.setVideoPoster(item.optString("video_poster", ""));
                                    newVid.setVideoType(vType);
                                    newVid.setDescription(item.optString("description", ""));
                                    repo.insertVideo(newVid);
                                }

                                // A non-null episode_id marks a series episode. Without one, the
                                // item is handled as a movie in the else branch.
                                if (item.has("episode_id") && !item.isNull("episode_id")) {
                                    int epId = item.getInt("episode_id");
                                    int sId = item.optInt("season_id", 0);

                                    // A season record is created only for a positive season_id,
                                    // with season_number defaulting to 1. The episode is still
                                    // saved when season_id is missing, with season id 0.
                                    if (sId > 0 && repo.getSeasonById(sId) == null) {
                                        SeasonEntity newSeason = new SeasonEntity();
                                        newSeason.setSeasonId(sId);
                                        newSeason.setSeriesId(vId);
                                        newSeason.setSeasonNumber(item.optInt("season_number", 1));
                                        repo.insertSeason(newSeason);
                                    }

                                    if (repo.getEpisodeById(epId) == null) {
                                        EpisodeEntity newEp = new EpisodeEntity();
                                        newEp.setEpisodeId(epId);
                                        newEp.setSeasonId(sId);
                                        newEp.setEpisodeNumber(item.optInt("episode_number", 0));
                                        newEp.setEpisodeName(item.optString("episode_name", ""));
                                        repo.insertEpisode(newEp);
                                    }

                                    // The lookup reports through a callback, and a download is
                                    // created only when none exists for this video and episode
                                    // pair, so repeated syncs add no duplicates.
                                    repo.getDownloadForVideo(vId, epId, existingDownload -> {
                                        if (existingDownload == null) {
                                            DownloadEntity newDown = new DownloadEntity();
                                            int generatedId = 0;
                                            try {
                                                // Download ids are derived from the item id times
                                                // 99, e.g. episode 12 gives 1188; movies take the
                                                // negative, so movie 12 gives -1188.
                                                generatedId = item.getInt("episode_id") * 99;
                                            } catch (org.json.JSONException e) {
                                                // This fallback id lies in the range 0 to 9999.
                                                generatedId = (int) (Math.random() * 10000);
                                            }

                                            newDown.setDownloadId(generatedId);

                                            newDown.setVideoId(vId);
                                            newDown.setEpisodeId(epId);
                                            // The download is marked completed even when
                                            // findPhysicalFile finds no file and returns an empty
                                            // path.
                                            newDown.setStatus("completed");

                                            newDown.setFile(findPhysicalFile(vId, epId));
                                            repo.saveDownload(newDown);
                                        }
                                    });

                                } else {
                                    // The movie lookup passes a null episode id, matching the null
                                    // episode stored on the new record.
                                    repo.getDownloadForVideo(vId, null, existingDownload -> {
                                        if (existingDownload == null) {
                                            DownloadEntity newDown = new DownloadEntity();
                                            newDown.setDownloadId(-vId * 99);

                                            newDown.setVideoId(vId);
                                            newDown.setEpisodeId(null);
                                            newDown.setStatus("completed");

                                            newDown.setFile(findPhysicalFile(vId, null));

                                            repo.saveDownload(newDown);
                                        }
                                    });
                                }
                            }
                            Log.d(TAG, "Cloud downloads synced successfully in background.");
                        } catch (Exception e) {
                            Log.e(TAG, "Failed to parse cloud downloads", e);
                        }
                    });
                }
            }

            // Network failures are ignored here without logging or retry.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {}
        });
    }

    /**
     * Looks for a downloaded file by naming convention, e.g. series_5_ep_12.mp4 or movie_5.mp4, in
     * public Downloads/garretra_Videos, or in the app's fallback folder when that folder does not
     * exist.
     */
    private String findPhysicalFile(int videoId, Integer episodeId) {
        String folderName = "garretra_Videos";
        File publicDownloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folderName);
        // The public Downloads folder is used only when its garretra_Videos subfolder already
        // exists; otherwise the app-specific external folder is searched.
        File targetFolder = publicDownloads.exists() ? publicDownloads : context.getExternalFilesDir(folderName + "_Fallback");

        String targetFileName = episodeId != null
                ? "series_" + videoId + "_ep_" + episodeId + ".mp4"
                : "movie_" + videoId + ".mp4";

        File targetFile = new File(targetFolder, targetFileName);

        // A zero-length file counts as missing, and an empty string means that no usable file was
        // found.
        if (targetFile.exists() && targetFile.length() > 0) {
            return targetFile.getAbsolutePath();
        }

        return "";
    }
}
