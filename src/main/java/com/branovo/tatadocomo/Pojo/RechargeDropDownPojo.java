/*
 * Describes one drop-down entry with a display name, a mapping name, an optional image id and a
 * display order kept as text, and supplies a comparator that sorts entries by that order read as a
 * number.
 */
package com.branovo.tatadocomo.Pojo;

import java.util.Comparator;

public class RechargeDropDownPojo {
    private String displayName,displayOrder,mappingName;
    private Integer image;

    /**
     * Parses both displayOrder strings as ints, so "3" sorts before "10" (3 - 10 = -7) although it
     * would come after as text; a null or non-numeric order throws NumberFormatException during
     * the sort.
     */
    public static Comparator<RechargeDropDownPojo> rechargeDropDownPojoComparator = new Comparator<RechargeDropDownPojo>() {
        @Override
        public int compare(RechargeDropDownPojo s1, RechargeDropDownPojo s2) {

            int mid_1 = Integer.parseInt(s1.getDisplayOrder());
            int mid_2 = Integer.parseInt(s2.getDisplayOrder());

            return mid_1 - mid_2;
        }

    };


    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public Integer getImage() {
        return image;
    }

    public String getMappingName() {
        return mappingName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setImage(Integer image) {
        this.image = image;
    }

    public void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }

}
