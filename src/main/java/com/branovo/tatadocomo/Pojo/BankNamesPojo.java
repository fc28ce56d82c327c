package com.branovo.tatadocomo.Pojo;

/**
 * One bank of the net-banking list: its name as shown, and the bank id and item code sent to the
 * payment call.
 */
public class BankNamesPojo {

    private String bankName;
    private String bankId;
    private String itemCode;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
}
