/*
 * Holder for one mdn, with an optional mdn_type label and an int icon. It has public fields and
 * one constructor for each combination of them.
 */
package com.branovo.tatadocomo.Pojo;

public class DataModel {

    public String mdn_type,mdn;
    /**
     * Stays 0 when the object is built by a constructor that takes no icon.
     */
    public int icon;


    public DataModel(int icon, String mdn) {
        this.icon = icon;
        this.mdn = mdn;
    }

    public DataModel(String mdn) {
        this.mdn = mdn;
    }

    public DataModel(String mdn, String mdn_type) {
        this.mdn = mdn;
        this.mdn_type = mdn_type;
    }

    public DataModel(int icon, String mdn, String mdn_type) {
        this.icon = icon;
        this.mdn = mdn;
        this.mdn_type = mdn_type;
    }

    /**
     * Leaves both strings null and icon at 0, so the values are filled in later through the
     * setters.
     */
    public DataModel() {

    }

    public String getMdn() {
        return mdn;
    }

    public String getMdn_type() {
        return mdn_type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public void setMdn_type(String mdn_type) {
        this.mdn_type = mdn_type;
    }
}
