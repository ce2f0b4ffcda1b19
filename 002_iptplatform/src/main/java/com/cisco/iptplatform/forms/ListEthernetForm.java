/*
 * Holds one Ethernet interface's settings for a page: address, mask and gateway as Strings, plus
 * DHCP and fault-tolerance flags. Each getter and setter stores or returns its value unchanged.
 * The flags start false and the Strings start empty.
 */
package com.cisco.iptplatform.forms;

/** 
 *  Ethernet Form. 
 */
public class ListEthernetForm extends GenericForm
{
    // Methods

    public String getAddress() 
    { 
        return address;
    }
    
    public void setAddress(String input) 
    { 
        address = input;
    }
    
    public String getMask() 
    { 
        return mask;
    }
    
    public void setMask(String input) 
    { 
        mask = input;
    }

    /**
     * Because the getter is named getIsFaultTolerant, the bean property is called isFaultTolerant,
     * and pages must use that full name.
     */
    public boolean getIsFaultTolerant() 
    { 
        return isFaultTolerant;
    }
    
    public void setIsFaultTolerant(boolean input) 
    { 
        isFaultTolerant = input;
    }
    
    public String getGwAddress() 
    { 
        return gwAddress;
    }
    
    public void setGwAddress(String input) 
    { 
        gwAddress = input;
    }   

    public boolean getDhcp() 
    { 
        return dhcp;
    }
    
    public void setDhcp(boolean input) 
    { 
        dhcp = input;
    }   
    
    // Fields
    
    /** Ethernet address */
    private String address = "";
    
    /** Ethernet mask */
    private String mask = "";

    /** Gateway address */
    private String gwAddress = "";
    
    /** DHCP indicator */
    private boolean dhcp = false;
   
    /** Is cluster fault tolerant indicator */
    private boolean isFaultTolerant = false;
}
