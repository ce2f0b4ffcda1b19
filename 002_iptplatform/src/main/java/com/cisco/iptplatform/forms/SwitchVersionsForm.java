package com.cisco.iptplatform.forms;

/**
 * This class stores data as a user switches version.
 */
public class SwitchVersionsForm extends GenericForm {

  // fields to display on form
  private String currentVersion;
  private String newVersion;

  // constructor
  public SwitchVersionsForm() {
    // initialize the fields
    currentVersion = "";
    // Both versions start as "" so the page gets no null before they are set.
    newVersion = "";
  }

  // get methods for the fields
  public String getNewVersion() {
    return newVersion;
  }

  // set methods for the fields
  public void setNewVersion(String input) {
    newVersion = input;
  }

  public String getCurrentVersion() {
      return currentVersion;
    }

  // set methods for the fields
  public void setCurrentVersion(String input) {
      currentVersion = input;
    }

}
