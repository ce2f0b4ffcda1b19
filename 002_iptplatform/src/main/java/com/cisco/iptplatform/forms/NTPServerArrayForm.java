package com.cisco.iptplatform.forms;

/**
 *  The form bean used by the array list of servers in the NTPServers page.
 *  Note that having a GenericElementForm means that it has a 'delete' field
 *  used when a delete check box exists.
 */
public class NTPServerArrayForm extends GenericElementForm
{
    public NTPServerArrayForm(String addressValue, String statusValue)
    {
        // The id is assigned by the implicit superclass constructor.
        address = addressValue;
        serverStatus = statusValue;
    }


    /*
     *  Default constructor.
     */
    public NTPServerArrayForm()
    {
    }


    // Methods
    
    public String getAddress() 
    { 
        return this.address; 
    }
    
    public void setAddress(String input) 
    { 
        this.address = input; 
    }
    
    public String getServerStatus() 
    { 
        return this.serverStatus; 
    }
    
    public void setServerStatus(String input)
    {     
        this.serverStatus = input; 
    }
    
    // Fields
   
   /** Server address. */
   private String address = "";
   
   /** Peer status. */
   private String serverStatus = "";
  
    public void duplicate(Object elem)
    {
        NTPServerArrayForm ntpForm = (NTPServerArrayForm)elem;
        // Only the address is copied. The target keeps its own peer status, id and delete flag.
        ntpForm.setAddress(this.getAddress());
    }
    
    public void clear()
    {
        this.setAddress("");
        // Clearing sets the status to a message key rather than to an empty string.
        this.setServerStatus("saveNtpServerSetting.peerstatus.notready");
    }
    
    public boolean equals(Object form)
    {
        NTPServerArrayForm ntpForm = (NTPServerArrayForm)form;
        // Equality is by address alone. Status, id and delete are ignored. The container compares
        // a session attribute with the value it replaces, null the first time.
        if(ntpForm != null && ntpForm.getAddress().equals(this.getAddress()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
