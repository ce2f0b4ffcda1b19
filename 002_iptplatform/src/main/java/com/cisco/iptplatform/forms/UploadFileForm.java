package com.cisco.iptplatform.forms;

import org.apache.struts.upload.FormFile;

/**
 * This class stores data as a user uploads a file.
 */
public class UploadFileForm extends GenericForm {

  // Fields that are on the form
  private String currentFiles;      // files already present
  private FormFile newFile;         // file to upload
  private String subDirectory;

  public UploadFileForm() {
    currentFiles = "";
    // newFile and subDirectory start as null, unlike currentFiles, so readers must check for null
    // before use.
    newFile = null;
    subDirectory = null;
  }

  // get methods for the fields
  public String getCurrentFiles() {
    return currentFiles;
  }

  public void setCurrentFiles(String input) {
    currentFiles = input;
  }

  public FormFile getNewFile() {
    return newFile;
  }

  public void setNewFile(FormFile input) {
    newFile = input;
  }

    public String getSubDirectory() {
      return subDirectory;
    }

    public void setSubDirectory(String input) {
      subDirectory = input;
    }



}
