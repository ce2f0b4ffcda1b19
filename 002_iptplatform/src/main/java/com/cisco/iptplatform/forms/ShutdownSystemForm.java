package com.cisco.iptplatform.forms;

/**
 * Form used when shutting down the system.
 */
public class ShutdownSystemForm extends GenericForm {

  /**
   * Declared void, so this is an ordinary method, not a constructor, and runs only if called.
   */
  public void ShutdownSystemForm() {
                // nothing needs to be done
  }
}
