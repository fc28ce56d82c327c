/*
 * Serializable bean for one recommended plan tied to an mdn. It carries the package identifier,
 * plan name and validity. Validity is held as a string and is not parsed into days or dates here.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;

public class BestFitPlan implements Serializable
{
    private String mdn;

    private String packageId;

    private String planName;

    private String validity;

    public String getMdn ()
    {
        return mdn;
    }

    public String getPackageId ()
    {
        return packageId;
    }

    public String getPlanName ()
    {
        return planName;
    }

    public String getValidity ()
    {
        return validity;
    }

    public void setMdn (String mdn)
    {
        this.mdn = mdn;
    }

    public void setPackageId (String packageId)
    {
        this.packageId = packageId;
    }

    public void setPlanName (String planName)
    {
        this.planName = planName;
    }

    public void setValidity (String validity)
    {
        this.validity = validity;
    }

}
