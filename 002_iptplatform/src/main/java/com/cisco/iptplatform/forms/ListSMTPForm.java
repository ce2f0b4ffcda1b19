package com.cisco.iptplatform.forms;

/**
 *  SMTP Form. Maps values from a jsp to the
 *  'showNetworkSmtp' action class.
 */
public class ListSMTPForm extends GenericForm
{
    // Methods
    
    public String getSmtphost() 
    { 
        // Host and status both default to empty strings and are stored as given, without checks.
        return smtphost; 
    }
    
    public void setSmtphost(String input) 
    { 
        smtphost = input; 
    } 
    
    public String getSmtpstatus() 
    { 
        return smtpstatus; 
    }
    
    public void setSmtpstatus(String input) 
    { 
        smtpstatus = input; 
    }

    // Fields
    
    /** SMTP host. */
    private String smtphost = "";
    
    /** SMTP status. */
    private String smtpstatus = "";
}
