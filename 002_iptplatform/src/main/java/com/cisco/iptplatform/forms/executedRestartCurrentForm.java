package com.cisco.iptplatform.forms;

/**
 * Form shown after the restart of the current version was executed.
 */
public class executedRestartCurrentForm extends GenericForm {

  /**
   * Declared void, so this is an ordinary method, not a constructor, and runs only if called.
   */
  public void executedRestartCurrentForm() {
                // nothing needs to be done
  }
}
