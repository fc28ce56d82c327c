/*
 * Response holder for call history: a list of DeductionDetail groups, each holding dated
 * DeductionList records, plus the bu, mdn, status and status message.
 */
package com.branovo.tatadocomo.Pojo;

import java.util.ArrayList;

public class CallHistoryPojo {
    /**
     * Starts empty rather than null, so reading it before the setter runs gives zero groups.
     * setAlDeductionDetail swaps in the caller's list as is.
     */
    private ArrayList<DeductionDetail> alDeductionDetail = new ArrayList<DeductionDetail>();

    private String bu;

    private String mdn;

    private String status;

    private String statusMessage;

    public ArrayList<DeductionDetail> getAlDeductionDetail() {
        return alDeductionDetail;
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

    public void setAlDeductionDetail(ArrayList<DeductionDetail> alDeductionDetail) {
        this.alDeductionDetail = alDeductionDetail;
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
