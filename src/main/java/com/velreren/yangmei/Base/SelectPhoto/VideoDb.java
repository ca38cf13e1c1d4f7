package com.velreren.yangmei.Base.SelectPhoto;

import java.io.Serializable;
import java.util.Locale;

/**
 * One local video: its file, a thumbnail image file and its size. Goes through Intent extras and
 * the VideoSelect event.
 */
public class VideoDb implements Serializable {
    /**
     * The video file, or "record" for VideosActivity's record cell.
     */
    public String videoPath;
    /**
     * An image file showing the video (uploaded as its cover).
     */
    public String thumbnail;
    /**
     * In bytes.
     */
    public long size;

    public long getSize() {
        return size;
    }

    /**
     * Label for the grid cell, e.g. "12.3MB" (or "850.0KB" under 1 MB).
     */
    public String formatSize() {
        if (size >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1fKB", size / 1024f);
    }
}
