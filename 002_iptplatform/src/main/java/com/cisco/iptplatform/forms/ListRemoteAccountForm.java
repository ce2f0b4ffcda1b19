package com.cisco.iptplatform.forms;

import java.util.Collection;

/**
 *  Extends a generic list form. Maps values from a jsp to the
 *  'showRemoteAccountEnable' action class.
 */
public class ListRemoteAccountForm extends GenericListForm
{
    // Methods
    
    public Collection getRemoteAccount() 
    { 
        // Remote accounts are held in the inherited list, the same collection getList() returns.
        return this.list;
    }
    
    public void setRemoteAccount(Collection input) 
    { 
        this.list = input;
    }
}
