package com.cisco.iptplatform.forms;

/**
 * This class stores data as a user views hardware information.
 */
public class ShowHardwareForm extends GenericForm {

  // fields to display on form
  private String hwPlatform;
  /**
   * Processor count and memory are kept as display strings, not numbers.
   */
  private String numberOfProcessors;
  private String cpuType;
  private String memory;
  private String detailedReport;

  // constructor
  public ShowHardwareForm() {
    // initialize the fields
    hwPlatform = "";
    // All fields start as "" so the page gets no null until a setter passes one.
    numberOfProcessors = "";
    cpuType = "";
    memory = "";
    detailedReport = "";
  }

  // get methods for the fields
  public String gethwPlatform() {
    // The lowercase letter after get or set makes the bean property hwPlatform. Pages bind by that
    // name, so renaming breaks them.
    return hwPlatform;
  }

  public String getnumberOfProcessors() {
    return numberOfProcessors;
  }

  public String getcpuType() {
    return cpuType;
  }

  public String getmemory() {
    return memory;
  }

  public String getDetailedReport() {
    return detailedReport;
  }

  // set methods for the fields
  public void sethwPlatform(String value) {
    hwPlatform = value;
  }

  public void setnumberOfProcessors(String value) {
    numberOfProcessors = value;
  }

  public void setcpuType(String value) {
    cpuType = value;
  }

  public void setmemory(String value) {
    memory = value;
  }

  public void setDetailedReport(String value) {
    detailedReport = value;
  }
}
