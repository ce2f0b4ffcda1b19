package com.cisco.iptplatform.forms;

/**
 *  One option of a select box, such as a package of the software install
 *  wizard: the text shown and the value posted.
 */
public class MenuOptionForm
{
    public MenuOptionForm(String labelValue, String valueValue)
    {
        label = labelValue;
        value = valueValue;
    }

    // Methods
    public String getLabel() { return label; }
    public String getValue() { return value; }

    // Fields
    private String label;
    private String value;
}
