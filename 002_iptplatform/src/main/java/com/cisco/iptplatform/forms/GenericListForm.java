package com.cisco.iptplatform.forms;

import java.util.ArrayList;
import java.util.Collection;

/**
 *  Adapter for generic list forms. These forms are elements of a collection, for storage.
 *  This allows for elements in the list isDeleted as well as added.
 */
public class GenericListForm extends GenericForm
{
    /** 
     *  Get the list.
     *  @return the list
     */
    public Collection getList()
    {
        return this.list;
    }


    /**
     *  Sets list.
     *
     *  @param input the list to set
     */
    public void setList(Collection input)
    {
        // Replaces the collection rather than copying into it. Renamed accessors in subclasses,
        // such as getHosts(), share this same field.
        this.list = input;
    }


    /** The form's list */
    Collection list = new ArrayList();
}
