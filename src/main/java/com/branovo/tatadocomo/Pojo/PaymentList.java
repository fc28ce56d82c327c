/*
 * Payment record holding amounts, bill cycle, bill generation date, invoice number, transaction
 * mode, a date-time string and a bill mode, all as strings. Amounts and dates stay as text, so
 * sorting or summing them needs parsing by the caller.
 */
package com.branovo.tatadocomo.Pojo;

public class PaymentList {

    private String amountPaid;

    private String billedAmount;

    private String billCyle;

    private String billGenerationDate;

    private String invoiceNo;

    private String transactionMode;

    /**
     * date_Time_1 is kept exactly as the given text, and nothing here parses or formats it.
     */
    private String date_Time_1;

    private String billMode;


    public String getAmountPaid() {
        return amountPaid;
    }

    public String getBillCyle() {
        return billCyle;
    }

    public String getBillGenerationDate() {
        return billGenerationDate;
    }

    public String getBillMode() {
        return billMode;
    }

    public String getBilledAmount() {
        return billedAmount;
    }

    public String getDate_Time_1() {
        return date_Time_1;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getTransactionMode() {
        return transactionMode;
    }


    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setBillCyle(String billCyle) {
        this.billCyle = billCyle;
    }

    public void setBillGenerationDate(String billGenerationDate) {
        this.billGenerationDate = billGenerationDate;
    }

    public void setBillMode(String billMode) {
        this.billMode = billMode;
    }


    public void setBilledAmount(String billedAmount) {
        this.billedAmount = billedAmount;
    }

    public void setDate_Time_1(String date_Time_1) {
        this.date_Time_1 = date_Time_1;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setTransactionMode(String transactionMode) {
        this.transactionMode = transactionMode;
    }


    /**
     * Builds a one-line debug string labelled ClassPojo that lists amountPaid, billedAmount,
     * billCyle, billGenerationDate, invoiceNo, transactionMode and date_Time_1 in that order. A
     * null field prints as the word null, so an unset amountPaid shows as "amountPaid = null".
     */
    @Override
    public String toString() {
        return "ClassPojo [amountPaid = " + amountPaid + ", billedAmount = " + billedAmount + ", billCyle = " + billCyle
                + ", billGenerationDate = " + billGenerationDate + ", invoiceNo = " + invoiceNo + ", transactionMode = " + transactionMode + ", date_Time_1 = " + date_Time_1 + "]";
    }
}
