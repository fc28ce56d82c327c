/*
 * Top-level container for a list of ParentPojo entries. The list starts empty, and the setter
 * replaces it with the caller's own list.
 */
package com.branovo.tatadocomo.Pojo;

import java.util.ArrayList;

public class MainPojo {

    public ArrayList<ParentPojo> parentPojos = new ArrayList<>();

    public ArrayList<ParentPojo> getParentPojos() {
        return parentPojos;
    }

    public void setParentPojos(ArrayList<ParentPojo> parentPojos) {
        this.parentPojos = parentPojos;
    }
}
