/*
 * Holds the text shown after all parameters are answered and whether it is a warning. When the
 * flag is set, getUserInput asks for confirmation through AskUser and returns null if the user
 * declines. Only a null text skips this step; an empty text is still shown or confirmed.
 */
package com.cisco.iptplatform.cli;

import java.io.Serializable;

public class CliPostInputText implements Serializable {

  private static final long serialVersionUID = -2560149324399675784L;
  private boolean isWarning = false;
  private String text = "";
  
  public synchronized boolean isWarning() {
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
   * Default constructor; the text is treated as a warning unless set otherwise.
   */
  public CliPostInputText() {
    // An instance made through this constructor starts as a warning.
    this.isWarning = true;
    
  }
  

}
