/*
 * Holds a bill summary (cycle, generation date, due date, mode, status, last bill amount and
 * outstanding amount) as Serializable strings with plain getters and setters.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;

public class ViewBill implements Serializable
{
    private String billCycle;

    private String billGenerationDate;

    private String billMode;

    private String billStatus;

    /**
     * Dates are stored as the text given, so no format is enforced, and comparing two due dates
     * means parsing them first.
     */
    private String dueDate;

    /**
     * The two amounts are text too; sums or checks such as outstanding above zero require
     * converting them, and an empty or null value is accepted here unchanged.
     */
    private String lastBillAmount;

    private String outStanding;

    public String getBillCycle ()
    {
        return billCycle;
    }

    public String getBillGenerationDate ()
    {
        return billGenerationDate;
    }

    public String getBillMode ()
    {
        return billMode;
    }

    public String getBillStatus ()
    {
        return billStatus;
    }

    public String getDueDate ()
    {
        return dueDate;
    }

    public String getLastBillAmount ()
    {
        return lastBillAmount;
    }

    public String getOutStanding ()
    {
        return outStanding;
    }

    public void setBillCycle (String billCycle)
    {
        this.billCycle = billCycle;
    }

    public void setBillGenerationDate (String billGenerationDate)
    {
        this.billGenerationDate = billGenerationDate;
    }

    public void setBillMode (String billMode)
    {
        this.billMode = billMode;
    }

    public void setBillStatus (String billStatus)
    {
        this.billStatus = billStatus;
    }

    public void setDueDate (String dueDate)
    {
        this.dueDate = dueDate;
    }

    public void setLastBillAmount (String lastBillAmount)
    {
        this.lastBillAmount = lastBillAmount;
    }

    public void setOutStanding (String outStanding)
    {
        this.outStanding = outStanding;
    }

}
