package com.branovo.tatadocomo.Pojo;

import java.util.ArrayList;

/**
 * One caller-tune category: its name and the songs in it.
 */
public class SongGroup {

    private String name;
    private ArrayList<Child> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Child> getItems() {
        return items;
    }

    public void setItems(ArrayList<Child> items) {
        this.items = items;
    }
}
