/*
 * A mutable record with no logic: every field has a plain getter and setter and stays null, zero
 * or false until set. ReceivingInfoActivity writes filesent on each chunk. When a row is tapped,
 * it reads receiveComplete and path.
 */
package com.zennebex.sendit.pojo;

import java.io.Serializable;

/**
 * One file to send or being received. name is the path on the sending device, filename the name
 * the receiver sees; the rest is the progress of its transfer. Serializable, since the list travels
 * as an Intent extra.
 */
public class PojoFilename implements Serializable {

    private String name;
    private String filename;
    private String path;
    private int progressval;
    private long filesent;
    private long filelength;
    /**
     * While this is false, ReceivingInfoActivity.onItemClick ignores taps on the row.
     */
    private boolean receiveComplete;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getProgressval() {
        return progressval;
    }

    public void setProgressval(int progressval) {
        this.progressval = progressval;
    }

    public long getFilesent() {
        return filesent;
    }

    public void setFilesent(long filesent) {
        this.filesent = filesent;
    }

    public long getFilelength() {
        return filelength;
    }

    public void setFilelength(long filelength) {
        this.filelength = filelength;
    }

    public boolean isReceiveComplete() {
        return receiveComplete;
    }

    public void setReceiveComplete(boolean receiveComplete) {
        this.receiveComplete = receiveComplete;
    }
}
