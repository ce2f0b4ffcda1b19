package com.cisco.iptplatform.forms;

/**
 * This class stores data as a user switches version.
 */
public class executedSwitchVersionsForm extends GenericForm {

  // constructor
  public executedSwitchVersionsForm() {
    // init
  }
}
