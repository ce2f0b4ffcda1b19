package com.cisco.iptplatform.forms;

/**
 * This class stores data as a user views software information.
 */
public class ShowSoftwareForm extends GenericForm {

  // fields to display on form
  private String active;
  private String inActive;
  private String installedOptionsActive;
  private String installedOptionsInactive;


  // constructor
  public ShowSoftwareForm() {
    // blank initially
    active = "";
    // All four start blank, so a page shows empty text until the setters run.
    inActive = "";
    installedOptionsActive = "";
    installedOptionsInactive = "";

  }


  // get methods for the fields
  public String getActive() {
    return active;
  }

  public String getInActive() {
    return inActive;
  }
  /**
   * A lowercase letter after get yields the bean property installedOptionsActive. Pages bind by
   * that name.
   */
  public String getinstalledOptionsActive() {
    return installedOptionsActive;
  }

  public String getinstalledOptionsInactive() {
    return installedOptionsInactive;
  }

  // set methods for the fields
  public void setActive(String input) {
    active = input;
  }

  public void setInActive(String input) {
    inActive = input;
  }

  public void setinstalledOptionsActive(String input) {
    installedOptionsActive = input;
  }




  public void setinstalledOptionsInactive(String input) {
    installedOptionsInactive = input;
  }


}
