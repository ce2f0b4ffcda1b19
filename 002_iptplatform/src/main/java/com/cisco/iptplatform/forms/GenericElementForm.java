package com.cisco.iptplatform.forms;

/** 
 *  An element of a generic list form.
 *  
 */
public abstract class GenericElementForm extends GenericForm
{
    /**
     *  Constuctor.
     */
    public GenericElementForm()
    {
        // Every element gets an id when it is built. A subclass that calls getNextId() again
        // replaces this id with a later one.
        id = getNextId();
    }


    /**
     *  Get the next id. Static as it is global for the server.
     *
     *  @return a nuemric value as string
     */
    synchronized public static String getNextId()
    {   
        // Synchronized on the class, so concurrent callers never get the same value. The counter
        // starts at 0, so the first id is "1".
        return String.valueOf( ++GenericElementForm.objectIndex );
    }


    // Property methods
   
    public boolean getDelete() 
    { 
        return delete; 
    }
    
    public void setDelete(boolean input) 
    { 
        delete = input; 
    }

    public String getId() 
    {
        return id; 
    }

    /**
     * The input is ignored, so the id stays as it was assigned in the constructor.
     */
    public void setId(String input) 
    {
    }


    // Abstract methods
    
    public abstract void duplicate(Object o);
    public abstract void clear();
    public abstract boolean equals(Object o);
    
    // Fields
   
    /** Deletion status indicator */
    boolean delete = false;

    /** Unique ID */
    String id = "0";
    
    /** Counter used for list IDs */
    static int objectIndex = 0;
}
