package com.cisco.iptplatform.forms;

/**
 *  The form bean used by the array list containing Email IDs.
 *  in the Email Notification page.
 */
public class ENotificationArrayForm extends GenericElementForm
{
    /**
     *  Constructor.
     *
     */
    public ENotificationArrayForm()
    {
        // The id comes from the shared server-wide counter in GenericElementForm.
        super();
    }


     /**
     *  Constructor.
     */
   public ENotificationArrayForm(String emailidValue) 
   {
        // The implicit super() has already drawn an id, and this draws a second one. Each instance
        // built here advances the shared counter by two.
        emailid = emailidValue;
        id = getNextId();
   }

    // Methods   
    
    public String getEmailid() 
    { 
        return this.emailid; 
    }
    
    public void setEmailid(String input) 
    { 
        this.emailid = input; 
    }
    
  // Fields
  
  /** Email ID */
  private String emailid="";
  
  public void clear()
    {
        
    }
 
    public boolean equals(Object form)
    {
        return false;
    }
    public void duplicate(Object form)
    {
        
    }
}
