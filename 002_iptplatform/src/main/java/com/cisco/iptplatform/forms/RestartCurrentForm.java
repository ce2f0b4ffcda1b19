package com.cisco.iptplatform.forms;

/**
 * Form used when restarting the current version.
 */
public class RestartCurrentForm extends GenericForm {

  /**
   * Declared void, so this is an ordinary method, not a constructor, and runs only if called.
   */
  public void RestartCurrentForm() {
                // nothing needs to be done
  }
}
