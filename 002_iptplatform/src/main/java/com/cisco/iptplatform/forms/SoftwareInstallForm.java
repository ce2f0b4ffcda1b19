package com.cisco.iptplatform.forms;

import com.cisco.iptplatform.util.ExecuteScript;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class stores data as a user performs an install operation.
 */
public class SoftwareInstallForm extends GenericForm {

  /**
   * Logger for this class.
   */
  private static Log log = LogFactory.getLog(SoftwareInstallForm.class);

  // CONSTANTS
  public final static String LOCAL_SOURCE  = "DVD/CD";
  public final static String REMOTE_SOURCE = "Remote";

  public final static String FTP_PROTOCOL  = "ftp";
  public final static String SFTP_PROTOCOL = "sftp";

  // FIELDS TO DISPLAY ON FORM
  private static String source = LOCAL_SOURCE;       // LOCAL_SOURCE or REMOTE_SOURCE
  /**
   * Most fields below are static and shared by every instance and session. initForm resets them
   * for all users at once.
   */
  private static String protocol = FTP_PROTOCOL;     // FTP_PROTOCOL or SFTP_PROTOCOL
  private static String installPackage = "";
  private static Collection installPackages = new ArrayList();
  private static String directory = "";
  private static String remoteServer = "";
  private static String remoteUser = "";
  /**
   * remotePassword, joinInProgressDisplayed and logReader are per instance, unlike the static
   * fields around them.
   */
  private String remotePassword = "";
  private static String checksum = "";
  private static boolean confirmedVersion = false;
  private static String upgradeVersion = "";
  private static String currentVersion = "";
  private static boolean transferred = false;
  private boolean joinInProgressDisplayed = false;
  private static boolean displayESSUWarning = false;
  private static String newESSUTimestamp = "";
  /**
   * initForm does not reset this flag, so it keeps its last value across installs.
   */
  private static boolean signedInstallFile = true;
  private static String installType = "";

  public final static String OPTIONS = "options";
  public final static String UPGRADE = "upgrade";

  public final static String REBOOT_REQUESTED  = "yes";
  public final static String REBOOT_NOT_REQUESTED  = "no";
  private static String rebootRequested = REBOOT_NOT_REQUESTED;

  // install workflow
  private  static boolean restartRequired = false;
  /**
   * Both times are set when the class loads and again on each initForm, never left null by this
   * class.
   */
  private static Date startTime = new Date();
  private static Date rebootTime = new Date();
  private static ExecuteScript runningCmd = null;  // current command
  /**
   * Null until set. While null, getNextLogLine and getLogFile fail their open, log it and return
   * "".
   */
  static String upgradeLogFile = null;      // upgrade log file

  // checksum file
  public final static String CHECKSUM_FILENAME = "/var/log/install/checksum.pid";

  /**
   * Both marker files live under the same work directory as upgradeWorkPath, "/var/log/install/".
   */
  public final static String FILE_AUTH_FILENAME = "/var/log/install/fileAuth.pid";

    //used to load files from disk
    private BufferedReader logReader = null;

  /**
   * This is the location of the scripts.
   */
  private String scriptBase = "/usr/local/bin/";

  /**
   * This is the subdirectory of the scripts.
   */
  private String scriptDir = "base_scripts/";

  /**
   * This is the name of the file listing the downloaded versions.
   */
  private String upgradeListFile = "downloaded_versions";

  /**
   * This is the location of the downloaded files.
   */
  private String downloadedFilePath = "/common/download/";

  /**
   * This is the location for the upgrade work files.
   */
  private String upgradeWorkPath = "/var/log/install/";

  /**
   * This is the name of the active software archive file prefix.
   */
  private String upgradeSWPrefix = "cisco-ipt-k9-patch";

  /**
   * This is the name of the active software archive file prefix for unrestricted released versions.
   */
  private String upgradeUNRSTPrefix = "cisco-ipt-k9-patch-UNRST-";

    /**
     * The SW prefix "cisco-ipt-k9-patch" is also the start of the UNRST, ES and SU prefixes, so a
     * startsWith test on it matches all four.
     */
    private static final String upgradeESPrefix = "cisco-ipt-k9-patch-es";

    private static final String upgradeSUPrefix = "cisco-ipt-k9-patch-su";

  /**
   * This is the name of the upgrade results file.
   */
  private String upgradeReturnFile = "upgrade-results.xml";

  /**
   * Stores the active options archive file directory.
   */
  private static String installedOptionsDirectoryActive = "/var/log/active/installed_options/";

  /**
   * Stores the inactive options archive file directory.
   */
  private static String installedOptionsDirectoryInactive = "/var/log/inactive/installed_options/";

  // loads the the log for display on the web page
  public String getNextLogLine() {
    // Returns "" when the open or read fails and null at end of file. Callers must treat the two
    // differently.
    String nextLine = "";

    try {
      // the file is opened only once and then read line by line
      if (this.logReader == null) {
        // A failed open leaves logReader null, so the next call tries to open the file again.
        log.info("opening log file [" + getUpgradeLogFile() + "]");
        this.logReader = new BufferedReader(new FileReader(getUpgradeLogFile()));
        log.info("buffered reader = [" + this.logReader + "]");
      }
      // Each call continues from the previous line. Only closeLogReader or setUpgradeLogFile
      // rewinds to the start.
      nextLine = this.logReader.readLine();
    } catch (Exception ex) {
      log.info("could not get the next log line.", ex);
    }

   return nextLine;
  }

  // close the open reader on the log file.
  public void closeLogReader() {
    // Clears the reader even when close throws, so the next read reopens the file from line one.
    log.info("closing buffered reader [" + this.logReader + "]");

    try {
      if (this.logReader != null) {
        this.logReader.close();
      }
    } catch (Exception ex) {
      log.info("could not close the install/upgrade log file", ex);
    }
    this.logReader = null;
  }

  // loads the the log for display on the web page and closes the reader.
  public String getLogFile() {
    // Reads the whole file with its own reader and leaves logReader and its position untouched.
    BufferedReader logFile      = null;

    StringBuffer   logData      = new StringBuffer();
    String         nextLine     = null;

    try {
      log.info("opening entire log file [" + getUpgradeLogFile() + "]");
      logFile = new BufferedReader(new FileReader(getUpgradeLogFile()));
      log.info("buffered reader = [" + logFile + "]");
      nextLine = logFile.readLine();
      while (nextLine != null) {
        logData.append(nextLine);
        // Every line gets a trailing newline: a file holding "a" and "b" returns "a\nb\n".
        logData.append("\n");
        nextLine = logFile.readLine();
      }
    } catch (Exception ex) {
      // A failure mid-read keeps the lines already read. An open failure returns "".
      log.info("could not load the install/upgrade log file", ex);
    } finally {
      try {
        if (logFile != null) {
          log.info("closing buffered reader [" + logFile + "]");
          logFile.close();
        }
      } catch (Exception ex) {
        log.info("could not close the install/upgrade log file", ex);
      }
    }

    return logData.toString();
  }

  /**
   * Resets the shared static state, so it also clears any install another session has in progress.
   */
  public void initForm() {
      source          = LOCAL_SOURCE;
      protocol        = FTP_PROTOCOL;
      installPackage  = "";
      installPackages = new ArrayList();
      directory       = "";
      remoteServer    = "";
      remoteUser      = "";
      remotePassword  = "";
      checksum        = "";
      confirmedVersion = false;
      upgradeVersion  = "";
      currentVersion  = "";
      transferred     = false;
      joinInProgressDisplayed = false;
    displayESSUWarning = false;
    newESSUTimestamp = "";
    installType     = "";

    rebootRequested = REBOOT_NOT_REQUESTED;
    restartRequired = false;
    startTime       = new Date();
    rebootTime      = new Date();

    runningCmd      = null;

    // The file name is cleared before closeLogReader, so no later read can reopen the old log.
    upgradeLogFile   = null;
    closeLogReader();     // this resets the buffered reader
  }

  // get methods for the fields
  public String getSource() {
    return source;
  }

  public void setSource(String input) {
    source = input;
  }

  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String input) {
    protocol = input;
  }

  public String getInstallPackage() {
    return installPackage;
  }

  public void setInstallPackage(String input) {
    installPackage = input;
  }

  public Collection getInstallPackages() {
    return installPackages;
  }

  public void setInstallPackages(Collection input) {
    // Stores the caller's collection itself, so later changes to it show here.
    installPackages =  input;
  }


  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String input) {
    directory = input;
  }

  public String getRemoteServer() {
    return remoteServer;
  }

  public void setRemoteServer(String input) {
    remoteServer = input;
  }

  public String getRemoteUser() {
    return remoteUser;
  }

  public void setRemoteUser(String input) {
    remoteUser = input;
  }

  public String getRemotePassword() {
    return remotePassword;
  }

  public void setRemotePassword(String input) {
    remotePassword = input;
  }

  public String getChecksum() {
    return checksum;
  }

  public void setChecksum(String input) {
    checksum = input;
  }

  public boolean getConfirmedVersion() {
    return confirmedVersion;
  }

  public void setConfirmedVersion(boolean input) {
    confirmedVersion = input;
  }

  public String getUpgradeVersion() {
    return upgradeVersion;
  }

  public void setUpgradeVersion(String input) {
      upgradeVersion = input;
  }

  public String getCurrentVersion() {
    return currentVersion;
  }

  public void setCurrentVersion(String input) {
    currentVersion = input;
  }

  public boolean getTransferred() {
    return transferred;
  }

  public void setTransferred(boolean input) {
    transferred = input;
  }

  public boolean getJoinInProgressDisplayed() {
    return joinInProgressDisplayed;
  }

  public void setJoinInProgressDisplayed(boolean input) {
    joinInProgressDisplayed = input;
  }

    public boolean getDisplayESSUWarning() {
    return displayESSUWarning;
  }

  public void setDisplayESSUWarning(boolean input) {
      displayESSUWarning = input;
  }

    public String getNewESSUTimestamp() {
    return newESSUTimestamp;
  }

  public void setNewESSUTimestamp(String input) {
    newESSUTimestamp = input;
  }

    public boolean getSignedInstallFile() {
    return signedInstallFile;
  }

  public void setSignedInstallFile(boolean input) {
    signedInstallFile = input;
  }

  public String getInstallType() {
    return installType;
  }

  public void setInstallType(String input) {
    installType = input;
  }


  public String getRebootRequested() {
    return rebootRequested;
  }

  public void setRebootRequested(String input) {
    rebootRequested = input;
  }

  public boolean getRestartRequired() {
    return restartRequired;
  }

  public void setRestartRequired(boolean input) {
    restartRequired = input;
  }

  public  ExecuteScript getRunningCmd() {
    return runningCmd;
  }

  public  void setRunningCmd(ExecuteScript cmd) {
    runningCmd = cmd;
  }

  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date input) {
    startTime = input;
  }

  public Date getRebootTime() {
    return rebootTime;
  }

  public void setRebootTime(Date input) {
    rebootTime = input;
  }

  // direct hooks to file requiring open fileReader
    public String getUpgradeLogFile() {
    return upgradeLogFile;
  }

  public void setUpgradeLogFile(String fileName) {
    upgradeLogFile = fileName;
    // Switching files drops the open reader, so the next getNextLogLine starts the new file at its
    // first line.
    closeLogReader();     // this resets the buffered reader
  }

  public static boolean isOptionInstall() {
    // A null installType set through setInstallType makes this throw.
    return (installType.equals(SoftwareInstallForm.OPTIONS));
  }

  // determine if the 'reboot after install/upgrade'  was requested (or not)
  public boolean rebootAfter() {
    // The constant comes first, so a null rebootRequested gives false.
    return (REBOOT_REQUESTED.equals(getRebootRequested()));
  }


  // is the local drive the source?
  public static boolean localSource() {
    // Any value other than LOCAL_SOURCE, null included, counts as remote.
    if (LOCAL_SOURCE.equals(source)) {
      return true;
    }

    return false;
  }

  // determine the directory name to return
  public String getModifiedDirectory() {
      // Local "pkgs" gives "/mnt/cdrom/pkgs", local "" gives "/mnt/cdrom/", remote "" gives "/",
      // remote "pkgs" stays "pkgs".
      String modified_pathname = "";
      String defaultLocalDirStr = "/mnt/cdrom/";
      String defaultRemoteDirStr = "/";

      // A null directory throws here. The prefix test keeps an already absolute CD path from being
      // doubled.
      if ( (localSource())  && (!getDirectory().startsWith(defaultLocalDirStr)) ) {
          modified_pathname = defaultLocalDirStr + getDirectory();
      } else if ( (!localSource())  && (getDirectory().length()==0 ) ) {
          modified_pathname =  defaultRemoteDirStr;
      } else {
          modified_pathname = getDirectory();
      }

      return modified_pathname;
  }


  public String getScriptBase() {
    return this.scriptBase;
  }

  public String getScriptPath() {
    // Gives "/usr/local/bin/base_scripts/". Both parts end in "/" so no separator is added.
    return this.scriptBase + this.scriptDir;
  }

  /**
   * This method returns the full path to the file that holds the list of downloaded versions.
   *
   * @return Returns the upgradeListFile.
   */
  public String getUpgradeListFile() {
    // Gives "/var/log/install/downloaded_versions".
    return getUpgradeWorkPath() + this.upgradeListFile;
  }

  /**
   * This method returns the path to the downloaded upgrade file(s).
   *
   * @return Returns the downloadedFilePath.
   */
  public String getDownloadedFilePath() {
    return downloadedFilePath;
  }

  /**
   * This method returns the full path to the downloaded upgrade file.
   *
   * @return Returns the downloaded file name.
   */
  public String getDownloadedFilename() {
    // Package "a.iso" gives "/common/download/a.iso". An empty package gives just the directory.
    return getDownloadedFilePath() + getInstallPackage();
  }

  /**
   * This method returns the directory for the upgrade work files.
   *
   * @return Returns the upgrade work path.
   */
  public String getUpgradeWorkPath() {
    return this.upgradeWorkPath;
  }

  /**
   * This method returns the full path to the temporary upgrade log file.
   *
   * @return Returns the UpgradeLogTempFile.
   */
  public String getUpgradeLogTempFile() {
      // Gives "/var/log/install/logfile_temp.log".
      return getUpgradeWorkPath() + "logfile_temp.log";
  }

    /**
   * This method returns the prefix used for the name of the active software package.
   *
   * @return Returns the upgradeSWPrefix.
   */
  public String getUpgradeSWPrefix() {
    return this.upgradeSWPrefix;
  }


  /**
   * This method returns the prefix used for unrestricted active software packages.
   *
   * @return Returns the upgradeUNRSTPrefix.
   */
  public String getUpgradeUNRSTPrefix() {
    return this.upgradeUNRSTPrefix;
  }

    public static String getUpgradeESPrefix() {
      return SoftwareInstallForm.upgradeESPrefix;
    }

 /**
   * This method returns the prefix used for SU software packages.
   *
   * @return Returns the upgradeSUPrefix.
   */
    public static String getUpgradeSUPrefix() {
      return SoftwareInstallForm.upgradeSUPrefix;
    }

  /**
   * This method returns the name of the upgrade results file.
   *
   * @return Returns the upgradeReturnFile.
   */
  public String getUpgradeReturnFile() {
    return upgradeReturnFile;
  }

  /**
   * This method returns the path for the active installed option files.
   *
   * @return Returns the installedOptionsDirectoryActive.
   */
  public static String getInstalledOptionsDirectoryActive() {
    return installedOptionsDirectoryActive;
  }

/**
 * This method returns the full path for the inactive installed option files.
 *
 * @return Returns the installedOptionsDirectoryInactive.
 */
  public static String getInstalledOptionsDirectoryInactive() {
    return installedOptionsDirectoryInactive;
  }

}
