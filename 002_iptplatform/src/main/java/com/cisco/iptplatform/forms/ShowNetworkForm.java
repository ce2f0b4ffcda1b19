package com.cisco.iptplatform.forms;

import java.util.Collection;

/**
 * This class stores data as a user views network information.
 */
public class ShowNetworkForm extends GenericListForm {

  // report field displays info for each option on form
  private String report;

  // constructor
  public ShowNetworkForm() {
    // initialize variables
    report = "";
  }

  // nic info gets stored here
  public Collection getNics() {
    // Nics share the inherited list, so setNics replaces the list the parent class holds.
    return list;
  }

  public void setNics(Collection input) {
    list = input;
  }

  // report info gets stored here
  public void setReport(String value) {
    report = value;
  }

  public String getReport() {
    return report;
  }

}
