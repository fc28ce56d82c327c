/*
 * Groups a list of RechargeDetailsValues with four string fields, bu, mdn, status and
 * statusMessage, as one recharge history result.
 */
package com.branovo.tatadocomo.Pojo;

import java.util.ArrayList;

public class RechargeHistoryPojo {
    /**
     * Starts as an empty list, so the getter returns a non-null list until a setter call stores
     * something else; the getter hands back this same list, so callers that add to it change this
     * object.
     */
    private ArrayList<RechargeDetailsValues> alRechargeDetailsValues = new ArrayList<>();
    private String bu,mdn,status,statusMessage;

    public ArrayList<RechargeDetailsValues> getAlRechargeDetailsValues() {
        return alRechargeDetailsValues;
    }

    public String getBu() {
        return bu;
    }

    public String getMdn() {
        return mdn;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setAlRechargeDetailsValues(ArrayList<RechargeDetailsValues> alRechargeDetailsValues) {
        this.alRechargeDetailsValues = alRechargeDetailsValues;
    }

    public void setBu(String bu) {
        this.bu = bu;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
