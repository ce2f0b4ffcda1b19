/*
 * Holds the active, inactive and platform-admin version strings for the splash screen. Each starts
 * as " - " and clear() puts it back to that; duplicate() copies them into another form and
 * equals() compares all three by content.
 */
package com.cisco.iptplatform.forms;

/**
 * This class stores data to display the splash screen.
 */
public class SplashForm extends GenericForm {

  // FIELDS TO DISPLAY ON FORM
  private String activeVersion = " - ";
  private String inactiveVersion = " - ";
  private String platformAdminVersion = " - ";

  // get methods for the fields
  public String getActiveVersion() {
    return activeVersion;
  }
  public void setActiveVersion(String input) {
    this.activeVersion = input;
  }

  public String getInactiveVersion() {
    return inactiveVersion;
  }
  public void setInactiveVersion(String input) {
    this.inactiveVersion = input;
  }

  public String getPlatformAdminVersion() {
    return platformAdminVersion;
  }
  public void setPlatformAdminVersion(String input) {
    this.platformAdminVersion = input;
  }

  /**
   * Restores the same placeholder the field initializers use, so a cleared form equals a freshly
   * built one.
   */
  public void clear() {
    setActiveVersion(" - ");
    setInactiveVersion(" - ");
    setPlatformAdminVersion(" - ");
  }

  public boolean equals(Object form) {
    // A null argument yields false. A non-null argument that is not a SplashForm makes the cast
    // throw ClassCastException.
    if (form != null) {
      SplashForm otherForm = (SplashForm)form;

      if (activeVersion.equals(otherForm.getActiveVersion())&&
          inactiveVersion.equals(otherForm.getInactiveVersion())&&
          platformAdminVersion.equals(otherForm.getPlatformAdminVersion())){
        return true;
      }
      else {
        return false;
      }
    }

    return false;
  }

  /**
   * The copy runs from this form into the argument, overwriting all three of its version strings.
   */
  public void duplicate(Object form) {
    SplashForm otherForm = (SplashForm)form;

    otherForm.setActiveVersion(activeVersion);
    otherForm.setInactiveVersion(inactiveVersion);
    otherForm.setPlatformAdminVersion(platformAdminVersion);
  }
}
