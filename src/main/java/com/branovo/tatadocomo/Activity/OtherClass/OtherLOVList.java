/*
 * A plain holder for two strings, lovname and lovcaller. Each has a getter and setter with no
 * checks, and both start as null.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

public class OtherLOVList {
    private String lovname;
    private String lovcaller;

    public String getLovcaller() {
        return lovcaller;
    }

    public String getLovname() {
        return lovname;
    }

    public void setLovcaller(String lovcaller) {
        this.lovcaller = lovcaller;
    }

    public void setLovname(String lovname) {
        this.lovname = lovname;
    }
}
