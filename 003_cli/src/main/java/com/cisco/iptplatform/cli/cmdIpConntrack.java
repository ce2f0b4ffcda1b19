package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Does not extend cmdBase but offers the same command methods itself; the stream setters do
 * nothing.
 */
public class cmdIpConntrack
{
  private static Log log = LogFactory.getLog(cmdIpConntrack.class);
  cmExecCommand m_Exec = new cmExecCommand();
  int m_iExitResult = 0;
  String m_sErrorResult = "";

  public void setProcOutStream(StreamGobbler sg)
  {
  }

  public void setProcInStream(StreamGobbler sg)
  {
  }

  public int getExitValue()
  {
    return m_iExitResult;
  }

  public String getExitString()
  {
    return m_sErrorResult;
  }

  // Call the overloaded function
  public String executeCmd(String OP)
  {
   // The result is ignored; all output goes to stdout, and this overload always returns "".
   executeCmd(OP, null);
   return "";
  }

  // This function executes the command
  public String executeCmd(String OP, String IP_CONNTRACK_MAX)
  {

    // display the command output as it is produced
    m_Exec.SetStdOutRealTimeDisplay(true);

    // default command
    String sExecSH = "sudo -u root /usr/local/bin/base_scripts/kernel_tunables.sh ";

    // OP is matched ignoring case. Any other OP runs the script with no arguments.
    if (OP.equalsIgnoreCase("GET")) {
      // append ip_conntrack_max command
      sExecSH += "ipconntrack get ipconntrack_max";
    }
    else if (OP.equalsIgnoreCase("UTILIZATION")) {
      sExecSH += "ipconntrack get utilization";
    }
    else if (OP.equalsIgnoreCase("SET")) {

      try {
        // Parsing only validates the value; the string is appended as typed, so "+5" or "007" pass
        // unchanged. A null value also fails here.
        Integer.parseInt(IP_CONNTRACK_MAX);
      }
      catch(NumberFormatException e) {
        System.out.println("\nPlease provide an integer value\n");
        return "";
      }

      sExecSH += "ipconntrack set ipconntrack_max=";
      sExecSH += IP_CONNTRACK_MAX;
    }

    // execute
    m_Exec.exec(sExecSH);

    // store results
    if ((m_iExitResult = m_Exec.getReturnValue()) != 0)
    {
      System.out.println("Unable to execute the command, error: " + m_Exec.getOutput() + m_Exec.getError());
      m_sErrorResult = m_Exec.getError();
      return "";
    }

    if (OP.equalsIgnoreCase("SET")) {
      System.out.println("Successfully changed ip_conntrack_max value");
    }
    // Reached only when the exit value is 0; the error text is stored here and on the failure path.
    m_iExitResult = m_Exec.getReturnValue();
    m_sErrorResult = m_Exec.getError();
    return "";
  }

  public void destroyCmd()
      throws Throwable
  {
      log.debug("ip_conntrack detected <ctrl-c>");
      m_Exec.Destroy();
  }

}
