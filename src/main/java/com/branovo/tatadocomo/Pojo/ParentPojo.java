/*
 * Named group holding a list of ChildPojo entries that starts empty. setChildPojos swaps in the
 * caller's list rather than a copy.
 */
package com.branovo.tatadocomo.Pojo;

import java.util.ArrayList;

public class ParentPojo {
    public String parent_name;
    public ArrayList<ChildPojo> childPojos = new ArrayList<>();

    public ArrayList<ChildPojo> getChildPojos() {
        return childPojos;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setChildPojos(ArrayList<ChildPojo> childPojos) {
        this.childPojos = childPojos;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }
}
