/*
 * Holds a remote account entry: name, pass phrase, expiry, duration and decode version. The
 * constructor runs clear() to set the defaults, duplicate() copies the fields one by one into
 * another form, and equals() compares the same fields one by one.
 */
package com.cisco.iptplatform.forms;

public class RemoteAccountForm extends GenericElementForm {

  // constructor
  public RemoteAccountForm() {
    // initialize the variables
    clear();
  }

  private int    decodeVersion = 0;
  private int    duration = 30;
  /**
   * The constructor's clear() runs after these field initializers, so a new form holds expiry "0"
   * and never this empty string.
   */
  private String expiry   = "";
  private String name     = "";
  private String passPhrase = "";

  public int getDecodeVersion() {
    return decodeVersion;
  }
  public int getDuration() {
    return duration;
  }
  public String getExpiry() {
    return expiry;
  }
  public String getName() {
    return name;
  }
  public String getPassPhrase() {
    return passPhrase;
  }

  public void setDecodeVersion(int input) {
    this.decodeVersion = input;
  }
  public void setDuration(int input) {
    this.duration = input;
  }
  public void setExpiry(String input) {
    this.expiry = input;
  }
  public void setName(String input) {
    this.name = input;
  }
  public void setPassPhrase(String input) {
    this.passPhrase = input;
  }


  public void clear() {

    // initialize defaults
    setExpiry("0");
    setName("");
    setPassPhrase("");
    setDuration(30);
    setDecodeVersion(0);
  }

  /**
   * Copies from this form into the argument, overwriting all five of its fields. The argument must
   * be a RemoteAccountForm or the cast throws ClassCastException.
   */
  public void duplicate(Object form) {
    RemoteAccountForm newForm = (RemoteAccountForm)form;

    newForm.setDecodeVersion(decodeVersion);
    newForm.setDuration(duration);
    newForm.setExpiry(expiry);
    newForm.setName(name);
    newForm.setPassPhrase(passPhrase);
  }

  public boolean equals(Object form) {
    RemoteAccountForm newForm = (RemoteAccountForm)form;

    // True only when all five fields match. The strings compare by content, not by reference.
    if (decodeVersion == newForm.getDecodeVersion() &&
        duration == newForm.getDuration() &&
        expiry.equals(newForm.getExpiry()) &&
        name.equals(newForm.getName())&&
        passPhrase.equals(newForm.getPassPhrase())) {
      return true;
    }

    return false;
  }
}
