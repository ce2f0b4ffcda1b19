package com.cisco.iptplatform.forms;

/**
 * This class stores data as a user views log information.
 */
public class ShowLogsForm extends GenericListForm {

  // fields to display on form
  private String radioOption;
  private String filename;
  private String numLines;

  // constructor
  public ShowLogsForm() {
    // initialize the fields
    radioOption = "1";
    // Defaults are strings. numLines starts as "20" and is not parsed or range-checked here.
    filename = "";
    numLines = "20";
  }

  // get methods for the fields
  public String getRadioOption() {
    return radioOption;
  }

  public String getFilename() {
    return filename;
  }

  public String getNumLines() {
    return numLines;
  }

  // set methods for the fields
  public void setRadioOption(String input) {
    radioOption = input;
  }
  public void setFilename(String input) {
    filename = input;
  }

  public void setNumLines(String input) {
    numLines = input;
  }
}
