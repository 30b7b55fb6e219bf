/*
 * Keeps a text-only snapshot of a track's title, artist and album. createFrom takes it from a
 * MediaMetaInfo, and getMusicMediaMetaData turns it back into a new one.
 */
package com.zensatia.widgetweather.widgets.media;

import android.content.Context;

import com.zensatia.lib.mediacontroller.MediaMetaInfo;

public class MusicInternalMetaData {

    private String title;
    private String artist;
    private String album;

    /**
     * Package-private, so code outside this package gets instances only through createFrom.
     */
    MusicInternalMetaData(String title, String artist, String album) {
        this.title = title;
        this.artist = artist;
        this.album = album;
    }

    public static MusicInternalMetaData createFrom(MediaMetaInfo mediaMetaData) {
        return new MusicInternalMetaData(mediaMetaData.getTitle(), mediaMetaData.getArtist(), mediaMetaData.getAlbum());
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * Builds a new MediaMetaInfo from the three texts only, so no thumbnail is carried over.
     */
    public MediaMetaInfo getMusicMediaMetaData(Context context) {
        return new MediaMetaInfo(context, title, artist, album);
    }

    public String getTitle() {
        return title;
    }
}
