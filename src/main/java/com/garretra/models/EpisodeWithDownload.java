package com.garretra.models;

import com.garretra.db.Entity.DownloadEntity;
import com.garretra.db.Entity.EpisodeEntity;

/** An episode row of the local database with its download row (null when it has none). */
public class EpisodeWithDownload {
    public EpisodeEntity episode;
    public DownloadEntity download;
}
