/*
 * Carries one service request record as six strings (number, name, status, MDN, raisal date and
 * closed date), all kept verbatim with no parsing. It implements Serializable and holds only
 * String fields, so default Java serialization covers the whole object.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;

public class ServiceRequest implements Serializable
{
    private String CLOSED_DATE;

    private String MDN;

    private String RAISAL_DATE;

    private String SR_NAME;

    private String SR_NUMBER;

    private String STATUS;

    public String getCLOSED_DATE ()
    {
        return CLOSED_DATE;
    }

    public String getMDN ()
    {
        return MDN;
    }

    public String getRAISAL_DATE ()
    {
        return RAISAL_DATE;
    }

    public String getSR_NAME ()
    {
        return SR_NAME;
    }

    public String getSR_NUMBER ()
    {
        return SR_NUMBER;
    }

    public String getSTATUS ()
    {
        return STATUS;
    }

    /**
     * Parameters reuse the upper-case field names, so each setter must write through this. or the
     * assignment would only touch the parameter.
     */
    public void setCLOSED_DATE (String CLOSED_DATE)
    {
        this.CLOSED_DATE = CLOSED_DATE;
    }

    public void setMDN (String MDN)
    {
        this.MDN = MDN;
    }

    public void setRAISAL_DATE (String RAISAL_DATE)
    {
        this.RAISAL_DATE = RAISAL_DATE;
    }

    public void setSR_NAME (String SR_NAME)
    {
        this.SR_NAME = SR_NAME;
    }

    public void setSR_NUMBER (String SR_NUMBER)
    {
        this.SR_NUMBER = SR_NUMBER;
    }

    public void setSTATUS (String STATUS)
    {
        this.STATUS = STATUS;
    }

}
