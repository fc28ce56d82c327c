/*
 * Selectable list entry with an Integer code, a name and a selected flag, all set by the
 * constructor and changeable through setters.
 */
package com.branovo.tatadocomo.Pojo;

public class OtherMDNS {

    /**
     * code is a boxed Integer and may be null, so unboxing it to int without a check throws
     * NullPointerException.
     */
    Integer code = null;
    String name = null;
    boolean selected = false;

    public OtherMDNS(Integer code, String name, boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
