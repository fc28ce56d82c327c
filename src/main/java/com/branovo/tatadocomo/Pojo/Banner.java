/*
 * Serializable bean holding the strings that describe one banner: its name, image URL, HTML body,
 * an action, and the URL for that action. Being Serializable lets the whole object go into an
 * Intent extra or a Bundle.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;

public class Banner implements Serializable {

    /**
     * Every field starts as null, and no setter checks its argument, so readers must handle
     * missing values.
     */
    private String bannerAction;
    private String bannerActionURL;
    private String bannerHtml;
    private String bannerImageURL;
    private String bannerName;

    public String getBannerAction() {
        return bannerAction;
    }

    public String getBannerActionURL() {
        return bannerActionURL;
    }

    public String getBannerHtml() {
        return bannerHtml;
    }

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerAction(String bannerAction) {
        this.bannerAction = bannerAction;
    }

    public void setBannerActionURL(String bannerActionURL) {
        this.bannerActionURL = bannerActionURL;
    }

    public void setBannerHtml(String bannerHtml) {
        this.bannerHtml = bannerHtml;
    }

    public void setBannerImageURL(String bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }
}
