/*
 * Groups a list of AddOnPack_data_child entries under one segment name.
 */
package com.branovo.tatadocomo.Pojo;

import java.util.ArrayList;

public class AddOnPack_data_main {
    String segName;
    /**
     * Stays null until setPackDetails is called. The getter returns the same list object it was
     * given, so any change made through it is seen by every holder of this object.
     */
    ArrayList<AddOnPack_data_child> packDetails;

    public ArrayList<AddOnPack_data_child> getPackDetails() {
        return packDetails;
    }

    public String getSegName() {
        return segName;
    }

    public void setPackDetails(ArrayList<AddOnPack_data_child> packDetails) {
        this.packDetails = packDetails;
    }

    public void setSegName(String segName) {
        this.segName = segName;
    }
}
