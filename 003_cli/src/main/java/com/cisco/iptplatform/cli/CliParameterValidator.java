/*
 * Pairs a validation type name with a list of strings whose meaning depends on that type: RANGE
 * and LENGTH read the first two entries as lower and upper bounds, and SET treats the whole list
 * as the allowed values. Both start empty rather than null.
 */
package com.cisco.iptplatform.cli;

import java.io.Serializable;
import java.util.Vector;

public class CliParameterValidator implements Serializable {
    private static final long serialVersionUID = -482282601164345753L;

    private String validationType = "";
    
    public synchronized String getValidationType() {
        return validationType;
    }
    
    public synchronized void setValidationType(String validationType) {
        this.validationType = validationType;
    }
    
    public synchronized Vector<String> getvalidValues() {
        return validValues;
    }
    
    public synchronized void setvalidValues(Vector<String> values) {
        this.validValues = values;
    }
    
    private Vector<String> validValues = new Vector<String>();

}
