/*
 * Validates a ping destination and its count and size options, builds a /bin/ping command line
 * from them and runs it through the inherited m_Exec with real-time stdout display. executeCmd
 * returns an empty string on success and otherwise a message, setting exitVal to 1 on every
 * failure so getExitValue reports it; destroyCmd stops a running ping through m_Exec.
 */
package com.cisco.iptplatform.cli;

public class cmdPing extends cmdBase
{
    int exitVal = 0;

    public cmdPing()
    {
        super("cmdPing");
    }

    @Override
    public int getExitValue()
    {
        return exitVal;
    }
    @Override
    public String getExitString()
    {
        return m_sErrorResult;
    }

    public String executeCmd(String dest, String[] options)
    {
        Info("cmdPing: dest = " + dest);

        // Initialize base defaults
        int count = 4;
        boolean sizeOpt = false;
        int size = 56;


        // The first character must be a letter or digit, so a destination cannot start with '-'
        // and be read by ping as an option; the rest must pass isValidDestination.
        if (Character.isLetterOrDigit(dest.charAt(0)) && isValidDestination(dest))
        {
            // Process the optional parms
            if (options != null)
            {
                for (int idx = 0; idx < options.length; idx++) {
                    String thisoption = options[idx].toLowerCase();
                    // Options match by prefix, so "count" or "co" both select the count, and each
                    // takes its value from the next element; for example
                    // {"count","10","size","100"} yields "/bin/ping  -c 10 -s 100" followed by the
                    // destination.
                    if (thisoption.startsWith("co")) {
                        idx++;
                        if (idx >= options.length) {
                            Print("Invalid count value");
                            exitVal = 1;
                            return "Invalid count value\n";
                        }
                        try {
                            count = Integer.parseInt(options[idx]);
                        } catch (NumberFormatException n) {
                            Print("Invalid count value");
                            exitVal = 1;
                            return "Invalid count value\n";
                        }
                    } else if (thisoption.startsWith("si")) {
                        sizeOpt = true;
                        idx++;
                        if (idx >= options.length) {
                            Print("Invalid size value");
                            exitVal = 1;
                            return "Invalid size value\n";
                        }
                        try {
                            size = Integer.parseInt(options[idx]);
                            // Sizes above 65000 are rejected.
                            if (size > 65000) {
                                Print("Invalid size value");
                                exitVal = 1;
                                return "Invalid size value\n";

                            }
                        } catch (NumberFormatException n) {
                            Print("Invalid size value");
                            exitVal = 1;
                            return "Invalid size value\n";
                        }
                    } else {
                        Print("Invalid option: " + thisoption);
                        exitVal = 1;
                        return "Invalid option\n";
                    }
                }
            }
        }
        else
        {
            Print("Invalid destination parameter");
            exitVal = 1;
            return "Invalid destination parameter\n";
        }

        String cmdLine = new String("/bin/ping  -c " + count);
        // -s is added only when a size was given, so the 56 set above never reaches the command
        // line on its own.
        if (sizeOpt) {
            cmdLine = cmdLine + " -s " + size;
        }
        cmdLine = cmdLine + " " + dest;
        Info("cmdPing:cmd " + cmdLine);

        // Set the display flag
        m_Exec.SetStdOutRealTimeDisplay(true);

        // execute the command
        m_Exec.exec(cmdLine);

        Debug("return from command is " + m_Exec.getReturnValue() + ":" + m_Exec.getError());
        // A zero return value from m_Exec counts as success; any other value makes the error text
        // from m_Exec the return value.
        if (m_Exec.getReturnValue() == 0) {
            return "";
        }
        else
        {
            // There was a failure.
            Print("Error running command: " + m_Exec.getError());
            exitVal = 1;
            return m_Exec.getError();
        }
    }

    /**
     * Allows only ASCII letters, digits and . - : _, which covers host names and IPv4 and IPv6
     * literals and keeps the destination one space-free token in the joined command line.
     */
    private static boolean isValidDestination(String dest)
    {
        for (int i = 0; i < dest.length(); i++)
        {
            char c = dest.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                  || c == '.' || c == '-' || c == ':' || c == '_'))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void destroyCmd()
    {
        Debug("cmdDiskUsage: <ctrl-c> detected");
        m_Exec.Destroy();
    }

}
