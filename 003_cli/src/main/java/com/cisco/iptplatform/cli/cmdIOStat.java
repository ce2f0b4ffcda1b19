/*
 * Runs the platform I/O statistics script, either streaming its output to the screen with
 * pagination or writing it to a named log file. parseArgs fills the interval, iteration, filename
 * and output-mode fields from the options, and executeCmd must call it first because it builds the
 * script command line from those fields. In file mode a pagination file is opened before the run
 * and closed afterward. destroyCmd, called on ctrl-c, uses the exeCmd flag to close that file and
 * tell the user how to view the partial output.
 */
package com.cisco.iptplatform.cli;

import java.io.File;

public class cmdIOStat
    extends cmdBase
{
    private String Dest_Dir = "";
    private int Exec_Iteration = 1;
    private int Exec_Interval = 1;
    /**
     * Upper bound for both the interval and the iteration count; parseArgs accepts only values
     * from 1 through this number.
     */
    private int MAX_INT_VALUE = 1000000;
    private String Dest_Filename = "";
    /**
     * Cleared by parseArgs when a filename option is given, which happens with one or three
     * options; true keeps output on the screen.
     */
    private boolean Out_on_screen = true;
    private String CMD_IOSTAT = Const.CLI_PLATFORM_CLI_SCRIPTS + "/cmdIOStat.sh";
    private File m_fOutput = null;
    /**
     * Set only once file mode is confirmed and the command line is built, so destroyCmd announces
     * the output file only when a run actually started.
     */
    boolean exeCmd = false;

    cmdIOStat()
    {
        super("cmdIOStat");
    }

    public String executeCmd(String Dir, String[] opts)
    {
        Trace("executeCmd()\n", false);

        if (!parseArgs(Dir, opts)) {
            Trace("Invalid parameters entered.", true);
            return ("Failure");
        }

        Dest_Dir = Dir;

        if (!Out_on_screen) {
          // SetPaginationFile(true) returns the file that captures output; null means it could not
          // be created, so the command stops before prompting.
          if ((m_fOutput = m_Exec.SetPaginationFile(true)) == null) {
            Trace("Internal CLI failure", true);
            Trace("\nError, unable to create pagination file", false);
            return ("Failure");
          }

          if (!promptUserYesNo("\nThe command would take significantly long time, " +
                               "do you want to continue [Y/N]: ", false)) {
              // Declining closes the pagination file again and still reports Success, because the
              // user chose not to run.
              m_Exec.SetPaginationFile(false);
              System.out.println("\n");
              return("Success");
          }

          // The script gets the interval, the iteration count, then the directory directly
          // followed by the filename; e.g. interval 5, iteration 10, Dir "out/" and name "io" give
          // "... 5 10 out/io".
          CMD_IOSTAT += " " + Exec_Interval + " " + Exec_Iteration + " " + Dest_Dir +
                        Dest_Filename;
          exeCmd = true;
          Trace("\n\nPress <ctrl-c> to stop the command\n", true);
        } else {
          m_Exec.SetStdOutRealTimeDisplay(true);
          CMD_IOSTAT += " " + Exec_Interval + " " + Exec_Iteration;
        }

        Trace("\nExecuting command... Please be patient\n", true);
        Trace("Executing the command: " + CMD_IOSTAT, false);

        // store the command output, for pagination decision
        m_Exec.SetUseOutputBuffer(true);
        m_Exec.exec(CMD_IOSTAT);

        if (m_Exec.getReturnValue() != 0) {
            Trace("The command: " + CMD_IOSTAT + " failed: \n" + m_Exec.getError(), false);
            Trace("\nUnsuccessful command execution", true );
            // Only file mode sets m_fOutput, so only then is there a partial file to close and
            // delete.
            if (m_fOutput != null) {
              m_Exec.SetPaginationFile(false);
              m_fOutput.delete();
            }
            return ("Failure");
        }

        if (!Out_on_screen) {
          // This closes the pagination file opened before the run, and the view hint names only
          // the filename.
          m_Exec.SetPaginationFile(false);
          Print("\nTo view the output file use the CLI command: ");
          Print("file view activelog platform/log/" + Dest_Filename);
        } else {
            // use standard pagination
            cmdUtils.PaginateBuffer(m_Exec.getOutput());
        }

        return ("Success");
    }

    @Override
    public void destroyCmd()
    {
        if (!Out_on_screen) {
          if (exeCmd) {
            m_Exec.SetPaginationFile(false);
            Print("\nTo view the output file use the CLI command: ");
            Print("file view activelog platform/log/" + Dest_Filename);
          }
        }

        m_Exec.Destroy();
    }

    public boolean parseArgs(String Dir, String[] opts)
    {
      // The directory is required: null or whitespace-only input fails before any option is read.
      if ((Dir == null) || (Dir.trim().equalsIgnoreCase(""))) {
        Trace("Invalid parameter values. Null/Blank values entered\n", true);
        return false;
      }

      // With no options the defaults stay in place: screen output, interval 1, iteration 1.
      if (opts == null || opts.length == 0) {
        return true;
      }

      if (opts.length > 3) {
        return false;
      }

      // One option is the filename alone, and three are interval, iteration and filename; two
      // options set no filename.
      if (opts.length == 1) {
        Dest_Filename = opts[0];
        Out_on_screen = false;
      }

      if (opts.length == 3) {
        Dest_Filename = opts[2];
        Out_on_screen = false;
      }

      // The whole name must be one or more word characters, then optional dots, then optional word
      // characters: "io_stats.txt" passes, "a/b" fails.
      if(!Dest_Filename.matches("\\w+[.]*\\w*")){
          Print("Invalid filename: filename can only contain alphanumeric or underscore characters.");
          return false;
      }


      // only one param passed, so nothing to check for interval and iterations.
      if (opts.length == 1) {
        return true;
      }

      // A non-numeric value fails to parse and lands in the catch below; values such as 0 or
      // 1000001 fail the range checks.
      try {
        Exec_Interval = Integer.parseInt(opts[0]);
        Exec_Iteration = Integer.parseInt(opts[1]);

        if ((Exec_Interval > MAX_INT_VALUE) || (Exec_Interval <= 0)) {
          Trace("The interval must be between 1 and " + MAX_INT_VALUE +
                ". Please enter a valid number\n", true);
          return false;
        }

        if ((Exec_Iteration > MAX_INT_VALUE) || (Exec_Iteration <= 0)) {
          Trace("The iteration must be between 1 and " + MAX_INT_VALUE +
                ". Please enter a valid number\n", true);
          return false;
        }

      } catch (Exception exp) {
        Trace("Invalid values for iteration/interval entered. Please enter " +
              "numeric values only that are between 1 and 1000000\n", true);
        return false;
      }

      return true;
    }

}
