package com.cisco.iptplatform.forms;

/**
 *  A Certificate Expiry Form. Maps values from a jsp to the
 *  'showCertificateExpiry' action class.
 */
public class CertificateExpiryForm extends GenericForm
{
    /** Start of alert in days before expiry of certificate */
    private int alertStart = 30;
    
    /** Value for how often alert occurs (as a number) */
    private int value = 30;
    
    /** Units alert, such as minutes, days, etc. */
    private String units = "Days";
   
   /** Refers to a radio button. Indicates user is entering a value */
    private String radioOption = "1";
 
   /** String containing the list of email IDs, comma seperated */
   private String emailIDs = "";
   
    /**
     * Defaults: alert 30 days before expiry, repeating every 30 "Days", radio option "1" and no
     * email IDs. Setters store values without checks. emailIDs is one comma-separated string, not
     * a list.
     */
    public int getAlertStart() 
    {
        return alertStart;
    }
    
    public String getUnits() 
    {
        return units;
    }
    
    public int getValue() 
    {
        return value;
    }
    
    public String getRadioOption() 
    {
        return radioOption;
    }
    
    public String getEmailIDs() 
    {
        return emailIDs;
    }

    public void setAlertStart (int input) 
    {
        alertStart = input;
    }
    
    public void setUnits (String input) 
    {
        units = input;
    }
    
    public void setValue (int input) 
    {
        value = input;
    }
      
    public void setRadioOption (String input) 
    {
        radioOption = input;
    }
    
    public void setEmailIDs  (String input) 
    {
        emailIDs = input;
    }   
}
