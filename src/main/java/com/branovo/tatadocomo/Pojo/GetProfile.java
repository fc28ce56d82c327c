/*
 * Serializable profile record holding account, address, contact-number, email and name strings,
 * plus a list of GetNumber entries. Every value is set and read through plain accessors with no
 * validation, and each field is null until its setter runs. GetNumber is also Serializable, so a
 * profile and its phone list can go through Java serialization together, provided the list holds
 * only such entries.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class GetProfile implements Serializable
{
    private static final long serialVersionUID = 1L;
  
    private String AccountNumber;

    private String Address;

    private String AlternateNumber;

    private String EmailID;

    private String Name;

    private String SecondaryNumber;

    /**
     * The setter stores the caller's list itself, and the getter returns that same list. A change
     * made through either reference therefore shows up in the profile.
     */
    private ArrayList<GetNumber> PhoneNumbers ;

    public String getAccountNumber ()
    {
        return AccountNumber;
    }

    public String getAddress ()
    {
        return Address;
    }

    public String getAlternateNumber ()
    {
        return AlternateNumber;
    }

    public String getEmailID ()
    {
        return EmailID;
    }

    public String getName ()
    {
        return Name;
    }

    public ArrayList<GetNumber> getPhoneNumbers ()
    {
        return PhoneNumbers;
    }

    public String getSecondaryNumber ()
    {
        return SecondaryNumber;
    }

    public void setAccountNumber (String AccountNumber)
    {
        this.AccountNumber = AccountNumber;
    }

    public void setAddress (String Address)
    {
        this.Address = Address;
    }

    public void setAlternateNumber (String AlternateNumber)
    {
        this.AlternateNumber = AlternateNumber;
    }

    public void setEmailID (String EmailID)
    {
        this.EmailID = EmailID;
    }

    public void setName (String Name)
    {
        this.Name = Name;
    }

    public void setPhoneNumbers (ArrayList<GetNumber> PhoneNumbers)
    {
        this.PhoneNumbers = PhoneNumbers;
    }

    public void setSecondaryNumber (String SecondaryNumber)
    {
        this.SecondaryNumber = SecondaryNumber;
    }

}
