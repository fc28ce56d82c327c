/*
 * Pairs a request type's display text with its value and an attached list of DefaultLOVList items;
 * every field stays null until its setter runs.
 */
package com.branovo.tatadocomo.Pojo;

import com.branovo.tatadocomo.Activity.OtherClass.DefaultLOVList;

import java.util.List;

public class RequestTypePojo {

    private String requestTypeDisplay;
    private String requestTypeValue;
    /**
     * The setter stores the list reference as given, making no copy, so later changes to the
     * caller's list show through the getter.
     */
    private List<DefaultLOVList> defaultLOVLists;

    public List<DefaultLOVList> getDefaultLOVLists() {
        return defaultLOVLists;
    }

    public String getRequestTypeDisplay() {
        return requestTypeDisplay;
    }

    public String getRequestTypeValue() {
        return requestTypeValue;
    }

    public void setDefaultLOVLists(List<DefaultLOVList> defaultLOVLists) {
        this.defaultLOVLists = defaultLOVLists;
    }

    public void setRequestTypeDisplay(String requestTypeDisplay) {
        this.requestTypeDisplay = requestTypeDisplay;
    }

    public void setRequestTypeValue(String requestTypeValue) {
        this.requestTypeValue = requestTypeValue;
    }
}
