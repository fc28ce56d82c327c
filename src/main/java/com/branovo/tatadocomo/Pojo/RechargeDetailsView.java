/*
 * Holds one recharge entry as two plain strings, an amount and a dateTime_1 value, with getters,
 * setters and a toString that prints both; nothing is parsed or checked.
 */
package com.branovo.tatadocomo.Pojo;

public class RechargeDetailsView {
    private String amount;

    private String dateTime_1;

    public String getAmount ()
    {
        return amount;
    }

    public String getDateTime_1 ()
    {
        return dateTime_1;
    }

    public void setAmount (String amount)
    {
        this.amount = amount;
    }

    public void setDateTime_1 (String dateTime_1)
    {
        this.dateTime_1 = dateTime_1;
    }

    @Override
    public String toString ()
    {
        return "ClassPojo [amount = " + amount + ", dateTime_1 = " + dateTime_1 + "]";
    }

}
