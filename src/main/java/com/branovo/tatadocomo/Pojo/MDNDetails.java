/*
 * Serializable record of a number with its bu, product type and service type strings and an int
 * icon value.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;

public class MDNDetails implements Serializable
{
    private String mdn;

    private String bu;
    private String productType;
    private String serviceType;
    /**
     * mdnIcon is a primitive int, so it reads 0 when never set, while the String fields read null.
     */
    private int mdnIcon;

    public String getBu() {
        return bu;
    }

    public String getProductType() {
        return productType;
    }

    public String getMdn ()
    {
        return mdn;
    }

    public void setMdnIcon(int mdnIcon) {
        this.mdnIcon = mdnIcon;
    }

    public int getMdnIcon() {
        return mdnIcon;
    }

    public void setBu(String bu) {
        this.bu = bu;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceType() {
        return serviceType;
    }
}
