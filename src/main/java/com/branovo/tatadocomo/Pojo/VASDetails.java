/*
 * Describes one value-added service entry: its name, category, type, product type, service id,
 * description, price, validity, MDN and Vender, all as unparsed strings. It is Serializable and
 * every field is a String, so default serialization stores it whole; no field is checked, and each
 * stays null until set.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;

public class VASDetails implements Serializable
{
    private String Category;

    private String Desc;

    private String MDN;

    /**
     * Price and Validity are kept as text exactly as set, so any numeric comparison needs the
     * caller to parse them first.
     */
    private String Price;

    private String ProductType;

    private String ServiceID;

    private String Type;

    private String Validity;

    private String VasName;

    private String Vender;

    public String getCategory ()
    {
        return Category;
    }

    public String getDesc ()
    {
        return Desc;
    }

    public String getMDN ()
    {
        return MDN;
    }

    public String getPrice ()
    {
        return Price;
    }

    public String getProductType ()
    {
        return ProductType;
    }

    public String getServiceID ()
    {
        return ServiceID;
    }

    public String getType ()
    {
        return Type;
    }

    public String getValidity ()
    {
        return Validity;
    }

    public String getVasName ()
    {
        return VasName;
    }

    public String getVender ()
    {
        return Vender;
    }

    /**
     * Each setter parameter shadows the field of the same name, which is why the assignment goes
     * through this.
     */
    public void setCategory (String Category)
    {
        this.Category = Category;
    }

    public void setDesc (String Desc)
    {
        this.Desc = Desc;
    }

    public void setMDN (String MDN)
    {
        this.MDN = MDN;
    }

    public void setPrice (String Price)
    {
        this.Price = Price;
    }

    public void setProductType (String ProductType)
    {
        this.ProductType = ProductType;
    }

    public void setServiceID (String ServiceID)
    {
        this.ServiceID = ServiceID;
    }

    public void setType (String Type)
    {
        this.Type = Type;
    }

    public void setValidity (String Validity)
    {
        this.Validity = Validity;
    }

    public void setVasName (String VasName)
    {
        this.VasName = VasName;
    }

    public void setVender (String Vender)
    {
        this.Vender = Vender;
    }

}
