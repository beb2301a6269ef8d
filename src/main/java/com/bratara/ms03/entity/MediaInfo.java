/*
 * Read-only record of one stored picture: its id plus the sid and name that together give its
 * path, exposed through getters alone.
 */
package com.bratara.ms03.entity;

/**
 * A picture taken by a tracker, served from media/picture/{sid}/{name}.
 */
public class MediaInfo {

    private int mediaId;
    private String sid;
    private String name;

    public int getMediaId() {
        return mediaId;
    }

    public String getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }
}
