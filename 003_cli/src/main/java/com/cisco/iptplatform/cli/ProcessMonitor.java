package com.cisco.iptplatform.cli;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class wraps the shell script process_monitor.sh which can check
 * for running install processes.
 */
public class ProcessMonitor
{
  private static Log log = LogFactory.getLog(ProcessMonitor.class);

  /**
   * Checks to see if an upgrade is running via the process monitor script.
   *
   * @return true if upgrade is running, otherwise false
   */
  public static boolean isUpgradeRunning()
  {
    final String cmd = "/usr/local/bin/base_scripts/process_monitor.sh upgrade_install.sh";
    return executeCommand(cmd, 0);
  }

  /**
   * Checks to see if an option (locale) install is running via the process 
   * monitor script.
   *
   * @return true if option installation is running, otherwise false
   */
  public static boolean isOptionInstallRunning()
  {
    final String cmd = "/usr/local/bin/base_scripts/process_monitor.sh locale_install.sh";
    return executeCommand(cmd, 0);
  }
  
  public static boolean isAnInstallRunning() {
    // Short-circuits, so the locale check runs only when no upgrade is found.
    return isUpgradeRunning() || isOptionInstallRunning();
  }
  
  /**
   * True only when the exit code equals success. A failed launch or an interrupted wait is logged
   * and gives false. The script's output is read and discarded.
   */
  private static boolean executeCommand(String cmd, int success) {
    boolean result = false;
    try
    {
      Process p = new ProcessBuilder(cmd.split(" ")).redirectErrorStream(true).start();
      int rc;
      try
      {
        p.getOutputStream().close();
        byte[] buf = new byte[4096];
        while (p.getInputStream().read(buf) != -1)
        {
        }
        rc = p.waitFor();
      }
      finally
      {
        p.getOutputStream().close();
        p.getInputStream().close();
        p.getErrorStream().close();
      }
      log.info("cmd [" + cmd + "] returned [" + rc + "]");
      if (rc == success)
      {
        result = true;
      }
    }
    catch (Exception ex)
    {
      log.info("Exception running [" + cmd + "]", ex);
    }
    return result;
  }
}
