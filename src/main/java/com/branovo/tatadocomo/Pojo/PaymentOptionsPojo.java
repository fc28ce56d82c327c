/*
 * Payment option record with display order, bank API, button name, button value and bank flag
 * strings. A shared comparator orders options by their display order.
 */
package com.branovo.tatadocomo.Pojo;

import java.util.Comparator;

public class PaymentOptionsPojo {

    private String displayOrder;
    private String bankAPI;
    private String buttonName;
    private String buttonValue;
    private String bankFlag;

    /**
     * Sorts ascending by displayOrder parsed as an int. For "3" against "1" it returns 3 - 1 = 2,
     * so the first option is placed after the second. A null or non-numeric displayOrder makes
     * Integer.parseInt throw NumberFormatException, which aborts the sort.
     */
    public static Comparator<PaymentOptionsPojo> paymentOptionsPojoComparator = new Comparator<PaymentOptionsPojo>() {
        @Override
        public int compare(PaymentOptionsPojo o1, PaymentOptionsPojo o2) {
            Integer paymentoption1 = Integer.parseInt(o1.getDisplayOrder());
            Integer paymentoption2 = Integer.parseInt(o2.getDisplayOrder());
            return paymentoption1 - paymentoption2;
        }


    };

    public String getBankAPI() {
        return bankAPI;
    }

    public String getBankFlag() {
        return bankFlag;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getButtonValue() {
        return buttonValue;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setBankAPI(String bankAPI) {
        this.bankAPI = bankAPI;
    }

    public void setBankFlag(String bankFlag) {
        this.bankFlag = bankFlag;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public void setButtonValue(String buttonValue) {
        this.buttonValue = buttonValue;
    }


    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

}
