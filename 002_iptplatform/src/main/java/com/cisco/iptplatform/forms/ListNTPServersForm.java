package com.cisco.iptplatform.forms;

import java.util.Collection;

/**
 *  Extends a generic list form. Maps values from a jsp to the
 *  'showNetworkNtpSettings' action class.
 */
public class ListNTPServersForm extends GenericListForm
{
    // Methods

    public Collection getServers() 
    { 
        // Servers are the inherited list, shared with getList() and setList().
        return this.list; 
    }
    
    public void setServers(Collection input) 
    { 
        this.list = input; 
    }
    
    /**
     * Defaults to false until it is set.
     */
    public boolean getPublisher() 
    { 
        return publisher;
    }
    
    public void setPublisher(boolean input) 
    { 
        publisher = input;
    }
    
    // Fields
    
    /** Publisher indicator */
    private boolean publisher = false;
}
