package com.cisco.iptplatform.forms;

import org.apache.struts.validator.ValidatorForm;

/**
 *  Generic Form. Parent class for others forms. Primarily used to maps values from a jsp 
 *  to a struts action class. Additionally, this class is responsible for 'tracking' 
 *  where a form can return to after action has been taken on it.
 */
public class GenericForm extends ValidatorForm
{
    /** 
     *  Sets return String for form.
     *
     *  @param input a String detailing where control should
     *               be returned to after the form is posted
     */
    public void setForwardString (String input) 
    { 
        forwardString = input;
    }


    /**
     *  Gets the return String for the form.
     *
     *  @return a String used to forward processing to
     *          after request occurs.
     */
    public String getForwardString() 
    { 
        // Returns "success" until a setter changes it, so a form that was never set forwards to
        // the success destination.
        return forwardString; 
    } 


    // Fields

    /** String detailing where control should be returned to after posting form */
    private String forwardString = "success"; 
}
