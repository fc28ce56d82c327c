/*
 * Describes one pack's Header with its Balance, Units and Validity, each kept as a String; it is
 * Serializable and does no conversion, so Balance and Units stay separate texts for the caller to
 * combine.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;

public class ViewPacks implements Serializable
{
    private String Balance;

    private String Header;

    private String Units;

    private String Validity;

    public String getBalance ()
    {
        return Balance;
    }

    public String getHeader ()
    {
        return Header;
    }

    public String getUnits ()
    {
        return Units;
    }

    public String getValidity ()
    {
        return Validity;
    }

    public void setBalance (String Balance)
    {
        this.Balance = Balance;
    }

    public void setHeader (String Header)
    {
        this.Header = Header;
    }

    public void setUnits (String Units)
    {
        this.Units = Units;
    }

    public void setValidity (String Validity)
    {
        this.Validity = Validity;
    }

}
