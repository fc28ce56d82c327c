/*
 * Serializable pair of a phone number string and a type string. Both start null and change only
 * through their setters.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;

public class GetNumber implements Serializable
{
    /**
     * A fixed version id lets serialized copies stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String PhoneNumber;

    private String Type;

    public String getPhoneNumber ()
    {
        return PhoneNumber;
    }

    public String getType ()
    {
        return Type;
    }

    public void setPhoneNumber (String PhoneNumber)
    {
        this.PhoneNumber = PhoneNumber;
    }

    public void setType (String Type)
    {
        this.Type = Type;
    }

    
}
