/*
 * Holds a text string with a warning flag, behind synchronized accessors so that threads sharing
 * one serializable instance see each other's updates.
 */
package com.cisco.iptplatform.cli;

import java.io.Serializable;

public class CliPreInputText implements Serializable{
    private static final long serialVersionUID = -2560149324399675784L;
    private boolean isWarning = false;
    private String text = "";

    public synchronized boolean isWarning(){
        return isWarning;
    }
    public synchronized String getText() {
        return text;
    }
    public synchronized void setWarning(boolean isWarning) {
        this.isWarning = isWarning;
    }
    public synchronized void setText(String text) {
        this.text = text;
    }
    /**
     * A new instance starts with the warning flag true and empty text; this assignment overrides
     * the field's initial false.
     */
    public CliPreInputText(){
        isWarning = true;
    }
}
