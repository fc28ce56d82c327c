/*
 * Mutable holder that pairs one pack identifier with its display name. AddOnPack_data_main groups
 * a list of these under a segment name.
 */
package com.branovo.tatadocomo.Pojo;

public class AddOnPack_data_child {
    String packId,packName;

    public String getPackId() {
        return packId;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }
}
