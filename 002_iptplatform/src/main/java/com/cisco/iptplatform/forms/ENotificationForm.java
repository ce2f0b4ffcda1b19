/*
 * Holds the values of the email notification page for the 'listENotification' action. These are a
 * collection of email address elements, transfer settings (server, user id, password, directory,
 * protocol) and a schedule made of interval, year, month, day, hour and minute Strings. The
 * constructor fills the inherited list with four address elements. Struts then reads and writes
 * each value through the bean getters and setters, which store and return Strings as given with no
 * parsing or checks.
 */
package com.cisco.iptplatform.forms;

import java.util.ArrayList;
import java.util.Collection;

/**
 *  Extends a generic list form. Maps values from a jsp to the
 *  'listENotification' action class.
 */
public class ENotificationForm extends GenericListForm
{
    /** 
     *  Constructor for form.
     */
    public ENotificationForm() 
    {
        // Fill in some default values
        list.add(new ENotificationArrayForm("alerts@mail.example"));
        // Each element's constructor takes a new id from the counter shared by every
        // GenericElementForm, so these ids are higher than those of any elements built before this
        // form.
        list.add(new ENotificationArrayForm("alerts1@mail.example"));
        list.add(new ENotificationArrayForm("alerts2@mail.example"));
        list.add(new ENotificationArrayForm("alerts3@mail.example"));
     }

    // Methods

   public Collection getEmailIDs() 
   { 
        // Returns the inherited list object itself, the same one getList returns, so a change made
        // through either property shows up in both.
        return this.list; 
    }
    
   public String getServer()
   { 
        return this.server; 
   }
   
   public String getUserid()
   { 
        return this.userid; 
   }
   
   public String getPassword()
   { 
        return this.password; 
   }
   
   public String getDirectory()
   { 
        return this.directory; 
   }
   
   public String getProtocol()
   { 
        return this.protocol; 
   }
   
   public String getInterval()
   { 
        return this.interval; 
   }
   
   public String getYear()
   { 
        return this.year; 
   }   
   
   public String getMonth()
   { 
        return this.month; 
   }   
   
   public String getDay()
   { 
        return this.day; 
   }
   
    public String getHour()
   { 
        return this.hour; 
   }   
   public String getMinute()
   { 
        return this.minute; 
   }     
   
  public void setEmailIDs(Collection input) 
  { 
        // Replaces the list reference with the caller's collection instead of copying into it. The
        // four default elements are dropped, and later changes to the passed collection are seen
        // by the form.
        this.list = input; 
  }
  
   public void setServer(String input) 
   { 
        this.server = input; 
   }
   
   public void setUserid(String input) 
   { 
        this.userid = input; 
   }
   
   public void setPassword(String input) 
   { 
        this.password = input; 
   }
   
   public void setDirectory(String input) 
   { 
        this.directory = input; 
   }
   
    public void setProtocol(String input) 
    { 
        this.protocol = input; 
    }
    
    public void setInterval(String input) 
    { 
        this.interval = input; 
    }   
    
    public void setYear(String input) 
    { 
        // The schedule parts are kept as text, so a month of "13" is stored just as given; nothing
        // here checks ranges.
        this.year = input; 
    }
    
    public void setMonth(String input) 
    { 
        this.month = input; 
    }
    
    public void setDay(String input) 
    { 
        this.day = input; 
    }  
    
    public void setHour(String input) 
    { 
        this.hour = input; 
    }   
    
    public void setMinute(String input) 
    { 
        this.minute = input; 
    }    

    // Fields
    
    /** Collection of EmailIDs */
    private Collection emailIDs = new ArrayList();
    
    /** Server */
    private String server = "";
    
    /** UserID */
    private String userid = "";
    
    /** Password */
    private String password = "";

    /** Directory */
    private String directory = "";
    
    /** Protocol */
    private String protocol = "sftp";
    
    /** Interval */
    private String interval = "Daily";
    
   /** Year */
    private String year = "2005";
    
   /** Month */
    private String month = "1";
    
   /** Day */
    private String day = "1";
    
   /** Hour */
    private String hour = "0";
    
   /** Minute */
    private String minute = "0";
}
