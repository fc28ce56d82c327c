/*
 * Groups RechargeDetailsView entries under one listDate string. The list starts empty, so the
 * getter returns null only if a caller sets null. setAlRechargeDetailsView stores the given list
 * itself, not a copy.
 */
package com.branovo.tatadocomo.Pojo;

import java.util.ArrayList;

public class RechargeDetailsValues {
    private String listDate;
    private ArrayList<RechargeDetailsView> alRechargeDetailsView = new ArrayList<>();

    public ArrayList<RechargeDetailsView> getAlRechargeDetailsView() {
        return alRechargeDetailsView;
    }

    public String getListDate() {
        return listDate;
    }

    public void setAlRechargeDetailsView(ArrayList<RechargeDetailsView> alRechargeDetailsView) {
        this.alRechargeDetailsView = alRechargeDetailsView;
    }

    public void setListDate(String listDate) {
        this.listDate = listDate;
    }
}
