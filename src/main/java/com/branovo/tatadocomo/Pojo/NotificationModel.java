/*
 * Notification entry built through one of five constructors that fill number, icon, name1 and
 * name2 in different combinations. The fields a constructor skips stay null, or 0 for icon.
 */
package com.branovo.tatadocomo.Pojo;

public class NotificationModel {
    /**
     * These fields are public, so callers may read or write them without the accessors.
     */
    public String number, name2, name1;
    public int icon;

    public NotificationModel(String number) {
        this.number = number;
    }

    public NotificationModel(int icon, String number) {
        this.icon = icon;
        this.number = number;
    }

    public NotificationModel(int icon, String number, String name1) {
        this.icon = icon;
        this.number = number;
        this.name1 = name1;
    }

    public NotificationModel(String number, String name1) {
        this.number = number;
        this.name1 = name1;
    }

    public NotificationModel(String number, String name1, String name2) {
        this.number = number;
        this.name1 = name1;
        this.name2 = name2;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Returns name1, which setName1 and every constructor taking two or more strings fill in.
     */
    public String getMdn_type() {
        return name1;
    }

    /**
     * Returns the number field, the same field that setName writes.
     */
    public String getName() {
        return number;
    }

    public String getName2() {
        return name2;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.number = name;
    }

    public void setName1(String name) {
        this.name1 = name;
    }

    public void setName2(String name) {
        this.name2 = name;
    }
}
