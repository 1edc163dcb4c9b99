/*
 * Holds one offer's six strings, which the constructor sets once and the getters then only read,
 * since the class has no setters.
 */
package com.zennebex.sendit.pojo;

/**
 * One offer from the offers server: the app's store id, its name, images, description and the
 * text of its button.
 */
public class PojoNativeApp {

    private String id;
    private String appname;
    private String iconurl;
    private String bannerURL;
    private String description;
    private String btndescription;

    /**
     * All arguments are strings matched by position, so swapping two still compiles. Values are
     * stored unchecked, so a null passed here comes back from its getter.
     */
    public PojoNativeApp(String id, String appname, String iconurl, String bannerURL, String description, String btndescription) {
        this.id = id;
        this.appname = appname;
        this.iconurl = iconurl;
        this.bannerURL = bannerURL;
        this.description = description;
        this.btndescription = btndescription;
    }

    public String getId() {
        return id;
    }

    public String getAppname() {
        return appname;
    }

    public String getIconurl() {
        return iconurl;
    }

    /**
     * Each getter's casing follows its field, so this one is getBannerURL while the icon's is
     * getIconurl.
     */
    public String getBannerURL() {
        return bannerURL;
    }

    public String getDescription() {
        return description;
    }

    public String getBtndescription() {
        return btndescription;
    }
}
