/*
 * One row of the App tab: the label, icon and APK path are fixed at construction. A public
 * isSeleted flag starts false and is read through isSeleted().
 */
package com.zennebex.sendit.pojo;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the App tab. publicSourceDir is the path of its APK, which is what is sent.
 */
public class App_Pojo {

    private String appName;
    private Drawable icon;
    private String publicSourceDir;
    /**
     * Public and non-final, so it is changed by direct assignment; there is no setter.
     */
    public boolean isSeleted;

    public App_Pojo(String appName, Drawable icon, String publicSourceDir) {
        this.appName = appName;
        this.icon = icon;
        this.publicSourceDir = publicSourceDir;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPublicSourceDir() {
        return publicSourceDir;
    }

    public boolean isSeleted() {
        return isSeleted;
    }
}
