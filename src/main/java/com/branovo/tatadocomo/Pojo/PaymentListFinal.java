/*
 * Groups PaymentList entries under one listDate string. The list starts empty, and
 * setAlPaymentList stores the caller's own list rather than a copy.
 */
package com.branovo.tatadocomo.Pojo;

import java.util.ArrayList;

public class PaymentListFinal {

    private String listDate;
    private ArrayList<PaymentList> alPaymentList = new ArrayList<>();

    public ArrayList<PaymentList> getAlPaymentList() {
        return alPaymentList;
    }

    public String getListDate() {
        return listDate;
    }

    public void setAlPaymentList(ArrayList<PaymentList> alPaymentList) {
        this.alPaymentList = alPaymentList;
    }

    public void setListDate(String listDate) {
        this.listDate = listDate;
    }
}
