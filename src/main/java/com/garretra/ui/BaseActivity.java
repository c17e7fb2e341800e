package com.garretra.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's content and account screens. A screen that shows a video or an episode
 * overrides getVideoId()/getEpisodeId() to tell which one it shows; others keep 0 (none).
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Subclasses must not use 0 as a real id, since 0 reads as none.
     */
    protected int getVideoId() {
        return 0;
    }

    protected int getEpisodeId() {
        return 0;
    }
}
