package com.cisco.iptplatform.forms;

/**
 *  A Publisher form. Maps values from a jsp to the
 *  'showPublisher' action class.
 */
public class ListPublisherForm extends GenericForm
{
    // Methods
    
    public String getHost() 
    { 
        return host; 
    }
    
    public void setHost(String input) 
    { 
        host = input; 
    }
   
    /**
     * Because the getter is named getIsPublisher, the bean property is "isPublisher". It defaults
     * to false, and host defaults to empty.
     */
    public boolean getIsPublisher() 
    { 
        return isPublisher; 
    }
    
    public void setIsPublisher(boolean input) 
    { 
        isPublisher = input; 
    }

    // Fields
    
    /** Publisher host. */
    private String host = "";
    
    /** Publisher indicator */
    private boolean isPublisher = false;
}
