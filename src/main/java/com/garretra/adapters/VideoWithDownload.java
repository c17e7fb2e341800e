package com.garretra.adapters;

import com.garretra.db.Entity.DownloadEntity;
import com.garretra.db.Entity.VideoEntity;

import java.util.Objects;

// هذا الكلاس يربط بين سجل الفيديو وسجل التحميل الخاص به
public class VideoWithDownload {
    /**
     * video must not be null, because equals calls getVideoId on it.
     */
    public final VideoEntity video;      // سجل الحلقة
    public final DownloadEntity download; // سجل التحميل

    // لاحظ أن download يمكن أن يكون null
    public VideoWithDownload(VideoEntity video, DownloadEntity download) {
        this.video = video;
        this.download = download;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoWithDownload)) return false;
        VideoWithDownload that = (VideoWithDownload) o;
        // خاصية مهمة للـ DiffUtil تقارن بين نسختين من الكائن الواحد
        return java.util.Objects.equals(video.getVideoId(), that.video.getVideoId()) &&
               (download == null && that.download == null || (download != null && that.download != null && download.getProgress() == that.download.getProgress() && download.getStatus().equals(that.download.getStatus())));
    }
}
