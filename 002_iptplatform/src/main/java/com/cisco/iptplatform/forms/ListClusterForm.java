package com.cisco.iptplatform.forms;

import java.util.Collection;

/**
 *  Extends a generic list form. Maps values from a jsp to the
 *  'showCluster' action class.
 */
public class ListClusterForm extends GenericListForm
{
    // Methods
    
    public Collection getHosts() 
    { 
        // Hosts are the inherited list, shared with getList() and setList().
        return this.list;
    }
    
    public void setHosts(Collection input) 
    { 
       this.list = input;
    }
}
