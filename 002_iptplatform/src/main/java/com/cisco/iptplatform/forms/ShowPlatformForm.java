package com.cisco.iptplatform.forms;

/**
 * This class stores data as a user views platform information.
 */
public class ShowPlatformForm extends GenericForm {

  // field to display on form
  private String report;

  // constructor
  public ShowPlatformForm() {
    // Starts as "" so the page never sees null before a report is set.
    report = "";
  }

  // get methods for the fields
  public String getReport() {
    return report;
  }

  // set methods for the fields
  public void setReport(String input) {
    report = input;
  }
}
