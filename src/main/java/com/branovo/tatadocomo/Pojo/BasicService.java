/*
 * Serializable bean describing one service on a line: the bu and mdn it belongs to, the service
 * name, its status and a short code. All five fields are plain strings with no checks.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;

public class BasicService implements Serializable
{
    private String bu;

    private String mdn;

    private String serviceName;

    /**
     * The status is free text and no set of values is enforced here, so any comparison against
     * expected values is left to the caller.
     */
    private String serviceStatus;

    private String shortCode;

    public String getBu ()
    {
        return bu;
    }

    public String getMdn ()
    {
        return mdn;
    }

    public String getServiceName ()
    {
        return serviceName;
    }

    public String getServiceStatus ()
    {
        return serviceStatus;
    }

    public String getShortCode ()
    {
        return shortCode;
    }

    public void setBu (String bu)
    {
        this.bu = bu;
    }

    public void setMdn (String mdn)
    {
        this.mdn = mdn;
    }

    public void setServiceName (String serviceName)
    {
        this.serviceName = serviceName;
    }

    public void setServiceStatus (String serviceStatus)
    {
        this.serviceStatus = serviceStatus;
    }

    public void setShortCode (String shortCode)
    {
        this.shortCode = shortCode;
    }
}
