/*
 * Response holder for a payment history: a list of PaymentListFinal entries plus the bu, mdn,
 * status and status message that come with it.
 */
package com.branovo.tatadocomo.Pojo;

import java.util.ArrayList;

public class BillingHistoryPojo {
    /**
     * Starts as an empty list rather than null, so iterating it before setAlPaymentListFinal
     * yields no entries. The setter replaces the list outright, and passing null to it removes
     * that guarantee.
     */
    private ArrayList<PaymentListFinal> alPaymentListFinal=new ArrayList<>();

    private String bu;

    private String mdn;

    private String status;

    private String statusMessage;

    public ArrayList<PaymentListFinal> getAlPaymentListFinal() {
        return alPaymentListFinal;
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

    public void setAlPaymentListFinal(ArrayList<PaymentListFinal> alPaymentListFinal) {
        this.alPaymentListFinal = alPaymentListFinal;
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
