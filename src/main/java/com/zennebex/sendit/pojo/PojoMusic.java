/*
 * One media-store song: the title, artist and path are set once, filepath coming from the media
 * store's DATA column. A public isSeleted flag starts false and is changed by direct assignment.
 */
package com.zennebex.sendit.pojo;

/**
 * A song from the media store in the Music tab.
 */
public class PojoMusic {

    private String title;
    private String artist;
    private String filepath;
    public boolean isSeleted;

    public PojoMusic(String title, String artist, String filepath) {
        this.title = title;
        this.artist = artist;
        this.filepath = filepath;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getFilepath() {
        return filepath;
    }

    public boolean isSeleted() {
        return isSeleted;
    }
}
