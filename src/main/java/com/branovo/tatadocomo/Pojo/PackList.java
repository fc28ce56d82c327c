package com.branovo.tatadocomo.Pojo;

/**
 * One active add-on pack of a number, as listed under packList.
 */
public class PackList {

    private String packName;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }
}
