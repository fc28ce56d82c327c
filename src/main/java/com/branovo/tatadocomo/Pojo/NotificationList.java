/*
 * Holds one alert as a plain bag of settable fields with no logic of its own, filled by whichever
 * code reads a push, banner, QR code or stored row. Every field has a setter and each String
 * starts as null until set. Because the class implements Serializable, an instance can be written
 * through Java serialization, for example as an Intent or Bundle extra.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;

/**
 * One in-app alert or action: from a push message, a banner, a QR code or the alerts table.
 */
public class NotificationList implements Serializable {

    /**
     * A primitive int, so an alert that was never given an id reads 0 rather than null.
     */
    private int alert_id;
    private String alert;
    private String alert_time;
    private String action;
    private String status;
    /**
     * Set separately from the alert text, so an instance can carry the number it is for alongside
     * the message.
     */
    private String mdn;
    private String image;
    private String button;
    private String header;
    private String type;
    private String url;
    /**
     * Kept as one String, so any structure inside it is left to whoever reads it.
     */
    private String params;

    public int getAlert_id() {
        return alert_id;
    }

    public void setAlert_id(int alert_id) {
        this.alert_id = alert_id;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getAlert_time() {
        return alert_time;
    }

    public void setAlert_time(String alert_time) {
        this.alert_time = alert_time;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMdn() {
        return mdn;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
