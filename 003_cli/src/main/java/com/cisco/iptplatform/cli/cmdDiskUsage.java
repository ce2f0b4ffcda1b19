/*
 * Reports free space and usage for a path by running df and du through bash with sudo. The output
 * is shown one page at a time and can also be saved to a file in the CLI active-log directory.
 * executeCmd parses the optional file, dir and sort options, asks for confirmation because du can
 * be slow, then joins the df output from GetCurrentDiskFree with the du output from
 * GetCurrentDiskUsage. Both helpers wrap the path with shellQuote before building the command
 * line. getExitValue and getExitString always report 0 and "", so only the returned string and
 * printed text show a failure.
 */
package com.cisco.iptplatform.cli;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class cmdDiskUsage extends cmdBase {
    
  public cmdDiskUsage() {
    super("cmdDiskUsage");
  }

  private String outPutFileName = null;
  
  public String executeCmd(String sPath, String[] Options) {
    PrintWriter outToFile = null;
    String filename = null;
    boolean dirOption = false;
    boolean sortOption = false;
    String FILE_CMD = "fil";
    String DIR_CMD = "dir";
    String SORT_CMD = "sor";

    // Reset pagination engine
    cmdUtils.ResetPagination();
    
    // Check if any additional parameter is given to dump the command output
    // to a file, list directories only or sort the list.
    if (Options != null) {
      // Options match by three-letter prefix, so "file", "directory" and "sort" all work. Each
      // option is accepted once: a repeated option fails the guard and falls to "Invalid option".
      for (int i = 0; i < Options.length; i++) {
        if (filename == null && Options[i].startsWith(FILE_CMD)) {
          if (i+1 >= Options.length) {
            Print("filename required");
            return "Failure";
          } else {
            // increment to the filename parameter
            filename = Options[++i];
            
            // validate the filename
            if (filename == null) {
              Print("Invalid filename");
              return "Failure";
            } else if (filename.startsWith(DIR_CMD) || filename.startsWith(SORT_CMD)) {
              Print("Invalid filename '" + filename + "'");
              return "Failure";
            } else if(!filename.matches("\\w+[.]*\\w*")) {
              Print("Invalid filename: filename can only contain alphanumeric or underscore characters");
              return "Failure";
            } else {
              Debug("File name is " + filename);
              try {
                // Create directories if they don't exist
                File cliLogDir = new File("/var/log/active/platform/cli");
                cliLogDir.mkdirs();
                outPutFileName = new String("/var/log/active/platform/cli/" + filename);
                File diskUsageFile = new File(outPutFileName);
                // An existing file is deleted and recreated, so each run replaces the earlier
                // output.
                if (diskUsageFile.exists()) {
                  diskUsageFile.delete();
                }
                diskUsageFile.createNewFile();
                outToFile =  new PrintWriter(new BufferedWriter(new FileWriter(outPutFileName)));
              } catch (IOException ioe) {
                Error("Exception: " + ioe.getLocalizedMessage());
                Print("Could not create output file");
                return "Failure";
              }
            }
          }
        } else if (!dirOption && Options[i].startsWith(DIR_CMD)) {
          dirOption = true;
        } else if (!sortOption && Options[i].startsWith(SORT_CMD)) {
          sortOption = true;
        } else {
          // The output file may already exist by now; it is closed but left empty.
          Print("Invalid option");
          if (outToFile != null) {
            outToFile.close();
          }
          return "Failure";
        }
      }
    }
    
    // Ask the user if they are sure about running this command
    if (!cmdUtils.AskUser("\n\nThis command can take significantly long time,\n" +
            "and can also effect the system wide\u001b[1m IOWAIT on your system.\u001b[0m")) {
      // Cancelling still returns "Success", and any file created earlier is left empty.
      Print("Command canceled");
      if (outToFile != null) {
        outToFile.close();
      }
      return "Success";
    }
    
    
    // Human-readable sizes unless sorting is used, which needs plain counts.
    String sCurrentDiskUsage = GetCurrentDiskFree(sPath, !sortOption);
    
    // The df output comes first and the du output follows; either part is "" when its command
    // failed.
    sCurrentDiskUsage = sCurrentDiskUsage + GetCurrentDiskUsage(sPath, dirOption, sortOption);
        
    // When both commands failed, nothing is paginated, but an output file still receives an empty
    // line.
    if (sCurrentDiskUsage.length() > 0) {
      cmdUtils.PaginateBuffer(sCurrentDiskUsage);
    }
    
    // Print the result to the output file
    if (outToFile != null) {
      outToFile.println(sCurrentDiskUsage);
      Print("Output saved in activelog platform/cli/" + filename);
      
      // Close the file
      outToFile.close();
    }
    
    Debug("Completed cmdDiskUsage\n");
    return "Success";
  }

  /**
   * Returns "" on a non-zero exit; the error text goes only to the debug log.
   */
  private final String GetCurrentDiskFree(String sPath, boolean humanReadable) {
    String dfCommand = "/usr/bin/sudo /bin/df ";
    if (humanReadable) {
      dfCommand += "-h " + shellQuote(sPath);
    } else {
      dfCommand += shellQuote(sPath);
    }
    Debug("running " + dfCommand);
    m_Exec.execViaBash(dfCommand);
    if (m_Exec.getReturnValue() == 0) {
      return m_Exec.getOutput();
    } else {
      Debug("return from command is " + m_Exec.getReturnValue() + 
                        ":" + m_Exec.getError());
      return "";
    }
  }


  /**
   * -x keeps du on one filesystem, -a adds files unless dirOnly is set, and nice 19 gives it the
   * lowest CPU priority. Sort mode drops -h and pipes to a reverse numeric sort on the first
   * column, largest first, because human-readable sizes such as 4K and 1G would not sort
   * numerically.
   */
  private final String GetCurrentDiskUsage(String sPath, boolean dirOnly, boolean sort) {
    String duCommand = "/bin/nice -n 19 /usr/bin/sudo /usr/bin/du -x ";
    if (!dirOnly) {
      duCommand += "-a ";
    }
    if (!sort) {
      duCommand += "-h " + shellQuote(sPath);
    } else {
      duCommand += shellQuote(sPath) + " |/usr/bin/sudo /bin/sort -k1,1rn";
    }
    Debug("running " + duCommand);
    m_Exec.execViaBash(duCommand);
    if (m_Exec.getReturnValue() == 0) {
      return m_Exec.getOutput();
    } else {
      Debug("return from command is " + m_Exec.getReturnValue() + 
                        ":" + m_Exec.getError());
      return "";
    }
  }
    
  /**
   * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell reads it
   * literally, e.g. a'b becomes 'a'\''b'. A null or empty value is returned unchanged.
   */
  private static String shellQuote(String s) {
    if (s == null || s.length() == 0) {
      return s;
    }
    return "'" + s.replace("'", "'\\''") + "'";
  }

  /**
   * Kills the df or du command running through the inherited m_Exec.
   */
  public void destroyCmd() throws Throwable 
  {
    Debug("cmdDiskUsage: <ctrl-c> detected");

    m_Exec.Destroy();
  }
  
  public void setProcOutStream(StreamGobbler sg) {        
  }

  public void setProcInStream(StreamGobbler sg) {
  }

  public int getExitValue() { return 0;}

  public String getExitString() { return ""; }

}
