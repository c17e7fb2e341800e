package com.garretra.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.garretra.db.AppDatabase;
import com.garretra.db.Entity.DownloadEntity;
import com.garretra.db.Entity.EpisodeEntity;
import com.garretra.db.Entity.SeasonEntity;
import com.garretra.db.Entity.VideoEntity;
import com.garretra.managers.DownloadManage;
import com.garretra.models.EpisodeWithDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloaded videos, seasons, episodes and downloads rows of AppDatabase. Plain methods run on
 * the calling thread; the ones taking a Callback run on one shared background thread, in the order
 * they were called, and answer on the main thread.
 */
public class MediaRepository {

    public interface Callback<T> { void onResult(T result); }

    /**
     * Static, so all instances share one background thread, and writes and deletes queued from
     * anywhere run in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final AppDatabase database;
    private final Handler main = new Handler(Looper.getMainLooper());

    public MediaRepository(Context context) {
        this.database = AppDatabase.getInstance(context);
    }

    /**
     * Every read and write, including the query helpers, goes through the writable database.
     */
    private SQLiteDatabase db() { return database.getWritableDatabase(); }

    /**
     * The result, which may be null, is posted to the main looper. The callback never runs on the
     * background thread.
     */
    private <T> void async(java.util.function.Supplier<T> query, Callback<T> callback) {
        EXECUTOR.execute(() -> {
            T result = query.get();
            main.post(() -> callback.onResult(result));
        });
    }

    // ─── Writes ──────────────────────────────────────────────────────────────

    public void insertVideo(VideoEntity v) {
        ContentValues cv = new ContentValues();
        cv.put("videoId", v.getVideoId());
        // Name and type never go in as null. A missing type becomes "movie", so getAllMovies still
        // finds the row.
        cv.put("videoName", v.getVideoName() != null ? v.getVideoName() : "");
        cv.put("videoType", v.getVideoType() != null ? v.getVideoType() : "movie");
        cv.put("videoPoster", v.getVideoPoster());
        cv.put("description", v.getDescription());
        // On a unique-key clash the existing row is replaced instead of the insert aborting.
        db().insertWithOnConflict("videos", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertSeason(SeasonEntity s) {
        ContentValues cv = new ContentValues();
        cv.put("seasonId", s.getSeasonId());
        cv.put("seriesId", s.getSeriesId());
        cv.put("seasonNumber", s.getSeasonNumber());
        db().insertWithOnConflict("seasons", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertEpisode(EpisodeEntity e) {
        ContentValues cv = new ContentValues();
        cv.put("episodeId", e.getEpisodeId());
        cv.put("seasonId", e.getSeasonId());
        cv.put("episodeNumber", e.getEpisodeNumber());
        cv.put("episodeName", e.getEpisodeName());
        db().insertWithOnConflict("episodes", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Inserts the row or replaces the row with the same download id. */
    public void saveDownload(DownloadEntity d) {
        ContentValues cv = new ContentValues();
        cv.put("downloadId", d.getDownloadId());
        cv.put("videoId", d.getVideoId());
        // Null for a movie download. getDownloadForVideoSync depends on this null through IS NULL.
        cv.put("episodeId", d.getEpisodeId());
        cv.put("file", d.getFile());
        cv.put("url", d.getUrl());
        cv.put("progress", d.getProgress());
        cv.put("status", d.getStatus());
        cv.put("downloadedBytes", d.getDownloadedBytes());
        cv.put("totalBytes", d.getTotalBytes());
        db().insertWithOnConflict("downloads", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteDownload(DownloadEntity d) {
        db().delete("downloads", "downloadId = ?", args(d.getDownloadId()));
    }

    // ─── Reads on the calling thread ─────────────────────────────────────────

    public DownloadEntity getDownloadById(int downloadId) {
        // Null when no row has this id.
        return first(downloads("downloadId = ?", args(downloadId)));
    }

    public DownloadEntity getDownloadForVideoSync(int videoId, Integer episodeId) {
        // SQL "= NULL" never matches, so a null episodeId needs its own IS NULL branch to find the
        // movie's download.
        return episodeId == null
                ? first(downloads("videoId = ? AND episodeId IS NULL", args(videoId)))
                : first(downloads("videoId = ? AND episodeId = ?", args(videoId, episodeId)));
    }

    public VideoEntity getVideoById(int videoId) {
        return first(videos("videoId = ?", args(videoId)));
    }

    public SeasonEntity getSeasonById(int seasonId) {
        return first(seasons("seasonId = ?", args(seasonId)));
    }

    public EpisodeEntity getEpisodeById(int episodeId) {
        return first(episodes("episodeId = ?", args(episodeId)));
    }

    // ─── Reads answered on the main thread ───────────────────────────────────

    public void getAllMovies(Callback<List<VideoEntity>> callback) {
        async(() -> videos("videoType = ?", new String[]{"movie"}), callback);
    }

    public void getAllSeries(Callback<List<VideoEntity>> callback) {
        async(() -> videos("videoType = ?", new String[]{"series"}), callback);
    }

    public void getDownloadForVideo(int videoId, Integer episodeId, Callback<DownloadEntity> callback) {
        async(() -> getDownloadForVideoSync(videoId, episodeId), callback);
    }

    /** The number of download rows of the series' episodes. */
    public void getEpisodeCountForSeries(int seriesId, Callback<Integer> callback) {
        // Episode downloads are stored with the series' id as videoId. The non-null episodeId
        // separates them from a movie row.
        async(() -> downloads("videoId = ? AND episodeId IS NOT NULL", args(seriesId)).size(), callback);
    }

    public void getSeasonsBySeries(int seriesId, Callback<List<SeasonEntity>> callback) {
        async(() -> seasons("seriesId = ?", args(seriesId)), callback);
    }

    /** The season's episodes by number, each with its download row (null when it has none). */
    public void getEpisodesWithDownloadsForSeason(int seasonId, Callback<List<EpisodeWithDownload>> callback) {
        async(() -> {
            List<EpisodeWithDownload> list = new ArrayList<>();
            // One downloads query per episode. Episodes come in episodeNumber order, and first()
            // keeps the lowest downloadId when an episode has several rows.
            for (EpisodeEntity e : episodes("seasonId = ?", args(seasonId))) {
                EpisodeWithDownload item = new EpisodeWithDownload();
                item.episode = e;
                item.download = first(downloads("episodeId = ?", args(e.getEpisodeId())));
                list.add(item);
            }
            return list;
        }, callback);
    }

    // ─── Deletes (background, in call order) ─────────────────────────────────

    public void deleteMovieAndAssociatedData(int downloadId, int videoId, String filePath) {
        EXECUTOR.execute(() -> {
            // A file that fails to delete is ignored, and both rows are deleted regardless.
            deleteFile(filePath);
            db().delete("downloads", "downloadId = ?", args(downloadId));
            db().delete("videos", "videoId = ?", args(videoId));
        });
    }

    /** Removes a video row with no download, with the seasons and episodes recorded under it. */
    public void deleteOrphanedVideo(int videoId) {
        // Queued on the same thread as the other deletes, so it runs after any earlier queued
        // write.
        EXECUTOR.execute(() -> deleteVideoTree(videoId));
    }

    /** Removes every download of the series from Fetch, its files and all its rows. */
    public void deleteSeriesAndAllData(int seriesId, Context context) {
        EXECUTOR.execute(() -> {
            // The download manager is told to remove each entry by its downloadId, so these ids
            // must be the ones it issued.
            for (DownloadEntity d : downloads("videoId = ?", args(seriesId))) {
                DownloadManage.getInstance(context).getFetch().remove(d.getDownloadId());
                deleteFile(d.getFile());
            }
            // Rows are removed only after every file is handled. deleteVideoTree then clears
            // episodes, seasons and the video row.
            db().delete("downloads", "videoId = ?", args(seriesId));
            deleteVideoTree(seriesId);
        });
    }

    public void deleteOrphanedEpisode(int episodeId) {
        EXECUTOR.execute(() -> db().delete("episodes", "episodeId = ?", args(episodeId)));
    }

    /**
     * Deletes the episode's file, download row and episode row, then the season once it has no
     * episode left and the series once it has no season left.
     */
    public void deleteEpisodeAndCascade(int episodeId, int seasonId, int seriesId) {
        EXECUTOR.execute(() -> {
            // File paths are read from the rows before those rows are deleted, since the path is
            // stored only there.
            for (DownloadEntity d : downloads("episodeId = ?", args(episodeId))) deleteFile(d.getFile());
            db().delete("downloads", "episodeId = ?", args(episodeId));
            db().delete("episodes", "episodeId = ?", args(episodeId));
            // Checked after the episode delete, so the episode just removed does not keep its
            // season alive.
            if (episodes("seasonId = ?", args(seasonId)).isEmpty()) {
                db().delete("seasons", "seasonId = ?", args(seasonId));
            }
            // Checked after the season delete. A series whose remaining season still has episodes
            // is kept.
            if (seasons("seriesId = ?", args(seriesId)).isEmpty()) {
                db().delete("videos", "videoId = ?", args(seriesId));
            }
        });
    }

    private void deleteVideoTree(int videoId) {
        // Episodes go first because they are found through their seasons. Deleting the seasons
        // first would leave this subquery matching nothing.
        db().delete("episodes", "seasonId IN (SELECT seasonId FROM seasons WHERE seriesId = ?)", args(videoId));
        db().delete("seasons", "seriesId = ?", args(videoId));
        db().delete("videos", "videoId = ?", args(videoId));
    }

    private static void deleteFile(String path) {
        // Null and empty paths are skipped. The result of File.delete is ignored, so a missing
        // file is not an error.
        if (path != null && !path.isEmpty()) new File(path).delete();
    }

    // ─── Row mapping ─────────────────────────────────────────────────────────

    private static String[] args(Object... values) {
        String[] out = new String[values.length];
        // A null value becomes the text "null", not SQL NULL. Use IS NULL in the where clause
        // instead. Int ids become decimal text.
        for (int i = 0; i < values.length; i++) out[i] = String.valueOf(values[i]);
        return out;
    }

    private static <T> T first(List<T> list) {
        // Null for an empty list; otherwise the first row in the query's sort order.
        return list.isEmpty() ? null : list.get(0);
    }

    private List<VideoEntity> videos(String where, String[] args) {
        List<VideoEntity> out = new ArrayList<>();
        // Ordered by videoName, so callers and first() see name order.
        try (Cursor c = db().query("videos", null, where, args, null, null, "videoName")) {
            while (c.moveToNext()) {
                VideoEntity v = new VideoEntity();
                v.setVideoId(c.getInt(c.getColumnIndexOrThrow("videoId")));
                v.setVideoName(c.getString(c.getColumnIndexOrThrow("videoName")));
                v.setVideoType(c.getString(c.getColumnIndexOrThrow("videoType")));
                v.setVideoPoster(c.getString(c.getColumnIndexOrThrow("videoPoster")));
                v.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
                out.add(v);
            }
        }
        return out;
    }

    private List<SeasonEntity> seasons(String where, String[] args) {
        List<SeasonEntity> out = new ArrayList<>();
        // Ordered by seasonNumber.
        try (Cursor c = db().query("seasons", null, where, args, null, null, "seasonNumber")) {
            while (c.moveToNext()) {
                SeasonEntity s = new SeasonEntity();
                s.setSeasonId(c.getInt(c.getColumnIndexOrThrow("seasonId")));
                s.setSeriesId(c.getInt(c.getColumnIndexOrThrow("seriesId")));
                s.setSeasonNumber(c.getInt(c.getColumnIndexOrThrow("seasonNumber")));
                out.add(s);
            }
        }
        return out;
    }

    private List<EpisodeEntity> episodes(String where, String[] args) {
        List<EpisodeEntity> out = new ArrayList<>();
        // Ordered by episodeNumber.
        try (Cursor c = db().query("episodes", null, where, args, null, null, "episodeNumber")) {
            while (c.moveToNext()) {
                EpisodeEntity e = new EpisodeEntity();
                e.setEpisodeId(c.getInt(c.getColumnIndexOrThrow("episodeId")));
                e.setSeasonId(c.getInt(c.getColumnIndexOrThrow("seasonId")));
                e.setEpisodeNumber(c.getInt(c.getColumnIndexOrThrow("episodeNumber")));
                e.setEpisodeName(c.getString(c.getColumnIndexOrThrow("episodeName")));
                out.add(e);
            }
        }
        return out;
    }

    private List<DownloadEntity> downloads(String where, String[] args) {
        List<DownloadEntity> out = new ArrayList<>();
        // Ordered by downloadId, so first() returns the lowest id.
        try (Cursor c = db().query("downloads", null, where, args, null, null, "downloadId")) {
            while (c.moveToNext()) {
                DownloadEntity d = new DownloadEntity();
                d.setDownloadId(c.getInt(c.getColumnIndexOrThrow("downloadId")));
                d.setVideoId(c.getInt(c.getColumnIndexOrThrow("videoId")));
                int ep = c.getColumnIndexOrThrow("episodeId");
                // getInt would read NULL as 0. isNull keeps a movie's missing episodeId as null.
                d.setEpisodeId(c.isNull(ep) ? null : c.getInt(ep));
                d.setFile(c.getString(c.getColumnIndexOrThrow("file")));
                d.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                d.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
                d.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
                // Read as long because byte counts can pass the int limit of 2,147,483,647 (about
                // 2 GB).
                d.setDownloadedBytes(c.getLong(c.getColumnIndexOrThrow("downloadedBytes")));
                d.setTotalBytes(c.getLong(c.getColumnIndexOrThrow("totalBytes")));
                out.add(d);
            }
        }
        return out;
    }
}
