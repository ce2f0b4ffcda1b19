/*
 * Holds one host row of the cluster list: hostname, address, alias and a pubsub value, all
 * Strings. Besides the bean accessors, it gives the element operations that GenericElementForm
 * requires: clear blanks the four values, duplicate copies them into another element, and equals
 * compares them.
 */
package com.cisco.iptplatform.forms;

/**
 *  The form bean used by the array list in the ClusterForm.
 */
public class HostArrayForm extends GenericElementForm
{

    public HostArrayForm(String hostnameValue, 
                                            String addressValue,
                                            String aliasValue,
                                            String pubsubValue)
    {
        hostname = hostnameValue;
        address = addressValue;
        alias = aliasValue;
        pubsub = pubsubValue;
        // The superclass constructor has already taken an id. This call takes another from the
        // shared counter, and that later one is kept.
        id = getNextId();
    }

    // Methods
    public String getHostname() { return this.hostname; }
    public void setHostname(String input) { this.hostname = input; }
    public String getAddress() { return this.address; }
    public void setAddress(String input) { this.address = input; }
    public String getAlias() { return this.alias; }
    public void setAlias(String input) { this.alias = input; }
    public String getPubsub() { return this.pubsub; }
    public void setPubsub(String input) { this.pubsub = input; }
    
    // Fields
    private String hostname = "";
    private String address = "";
    private String pubsub = "";
    private String alias = "";
    
    public void clear()
    {
        
        pubsub = "";
        address = "";
        alias = "";
        hostname = "";
    }
    
    public void duplicate(Object form)
    {
    	// Copies into the argument rather than from it, and leaves the target's id and delete flag
    	// unchanged. An argument that is not a HostArrayForm throws ClassCastException.
    	HostArrayForm newForm = (HostArrayForm)form;
        
        newForm.pubsub = this.pubsub;
        newForm.address = this.address;
        newForm.alias = this.alias;
        newForm.hostname = this.hostname;
    }

    public boolean equals(Object form)
    {
        // Only the four values count; id and delete are ignored. A null argument or a null field
        // throws NullPointerException instead of returning false.
        HostArrayForm newForm = (HostArrayForm)form;
        
        if(this.pubsub.equals(newForm.pubsub) &&
           this.address.equals(newForm.address) && 
           this.alias.equals(newForm.alias) && 
           this.hostname.equals(newForm.hostname) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
}
