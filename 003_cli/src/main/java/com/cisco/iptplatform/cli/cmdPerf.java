/*
 * Builds and runs a picli command line from three inputs: comma-separated fixed arguments, one
 * file-spec argument and free options, where a double-quoted run spread over several options is
 * rejoined into one argument. executeCmd parses everything into the cmds vector, rejects
 * unbalanced quotes with negative exit codes, then starts the process while a caller-supplied
 * StreamGobbler reads its stdout and the internal sgErr gathers stderr into errStr. Callers learn
 * the outcome from getExitValue and getExitString, since the string executeCmd returns after a
 * successful parse is a fixed message. setProcOutStream must be called before executeCmd, and
 * destroyCmd only after executeCmd has started the process.
 */
package com.cisco.iptplatform.cli;

import java.util.StringTokenizer;
import java.util.Vector;

public class cmdPerf
{
    /**
     * Static, so a -debug1 or -debug0 passed to any instance switches tracing for every cmdPerf in
     * the JVM.
     */
    static public boolean CMD_DEBUG = false;

    StreamGobbler sgOut = null;
    StreamGobbler sgIn = null;
    /**
     * Only the stderr gobbler is created here; stdout is read by the gobbler handed in through
     * setProcOutStream.
     */
    StreamGobbler sgErr = new StreamGobbler();

    /**
     * Neither buffer is ever cleared, so a second executeCmd on the same instance returns and
     * reports text from both calls.
     */
    StringBuffer outStr = new StringBuffer();
    StringBuffer errStr = new StringBuffer();
    Process proc = null;

    /**
     * Stays 1 if exec or waitFor throws; parse errors set -100 to -103 and a finished process sets
     * its own exit code.
     */
    int exitVal = 1;

    public void setProcOutStream(StreamGobbler sg)
    {
        sgOut = sg;
    }

    public void setProcInStream(StreamGobbler sg)
    {
        sgIn = sg;
    }

    public int getExitValue()
    {
        return exitVal;
    }

    public String getExitString()
    {
        return errStr.toString();
    }

    public String executeCmd(String fixed_p, String fspec_p, String[] fopts)
    {
        int i = 0;

        if (fopts != null && fopts.length > 0)
        {
            for (i = 0; i < fopts.length; i++)
            {
                String str = fopts[i].trim();

                if (str.equalsIgnoreCase("-debug1"))
                {
                    CMD_DEBUG = true;
                }
                else if (str.equalsIgnoreCase("-debug0"))
                {
                    CMD_DEBUG = false;
                }
            }
        }
        if (CMD_DEBUG)
        {
            System.out.println("step 0:Command Perf started from executeCmd(...)");
        }

        // This is the only text ever put in outStr, so it is the return value whenever parsing
        // succeeds, even if the process fails to start.
        outStr.append("cmdPerf is finished!!!\n");

        Vector tokens = new Vector();
        // Each comma-separated piece of fixed_p becomes its own trimmed argument after the picli
        // path; for example "a, b" gives picli a b.
        StringTokenizer tokenizer = new StringTokenizer(fixed_p.trim(), ",", false);

        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken().trim();
            tokens.addElement(token);
        }

        if (CMD_DEBUG)
        {
            System.out.println("step 1: after parsed the fixed parameters");
        }

        Vector cmds = new Vector();
        cmds.addElement("/usr/local/cm/bin/picli");
        for (i = 0; i < tokens.size(); i++)
        {
            cmds.addElement((String)tokens.elementAt(i));
        }

        String strCat = "";
        boolean bStarted = false;

        if (CMD_DEBUG)
        {
            System.out.println("step 2: ready to parse fspec_p +{" + fspec_p + "}");
        }

        // An fspec_p of exactly two quote characters is dropped as empty. A value quoted at both
        // ends has all quotes stripped and is added if anything remains; an opening quote with no
        // closing one starts a run that the options continue. fspec_p is never passed through
        // mapOptions.
        if (fspec_p.length() > 0 && !fspec_p.equalsIgnoreCase("\"\""))
        {
            if (fspec_p.startsWith("\""))
            {
                //delete the prefix and postfix  double quote and  ready to remove the double quote temp ""c""
                if (fspec_p.endsWith("\"") && fspec_p.length() > 1)
                {
                    String newStr = fspec_p.replaceAll("\"", "");
                    if (newStr.length() > 0)
                    {
                        cmds.addElement(newStr);
                    }
                }
                else
                {
                    bStarted = true;

                    if (fspec_p.length() > 1)
                    {
                        strCat = fspec_p.replaceAll("\"", "");
                    }
                    else
                    {
                        strCat = "";
                    }
                }
            }
            else
            {
                cmds.addElement(fspec_p);
            }
        }

        if (CMD_DEBUG)
        {
            System.out.println("step 3: ready to parse fopts");
        }
        for (i = 0; (fopts != null && i < fopts.length); i++)
        {
            String option = fopts[i].trim();
            if (CMD_DEBUG)
            {
                System.out.println("fopt[" + i + "]is:{" + option + "}");
            }
            // An empty quoted word is skipped, but inside an open run it is error -103.
            if (option.equalsIgnoreCase("\"\""))
            { //empty quoted argument
                if (bStarted)
                {
                    exitVal = -103;
                    errStr.append("ERROR : double quote is closed and opened again, invalid arguments");
                    return "ERROR";
                }
                //otherwise, it's useless word,let skip it
            }
            else if (option.length() > 0)
            {
                if (!option.startsWith("\"") || bStarted)
                { //not start with double quote
                    // A new opening quote while a run is open is error -102; a lone quote
                    // character is let through and closes the run below.
                    if (option.startsWith("\"") && option.length() > 1 && bStarted)
                    {
                        exitVal = -102;
                        errStr.append("ERROR : double quote is not closed before new argument, invalid arguments");
                        return "ERROR";
                    }
                    // Closing a run joins its parts with single spaces and maps the whole, so
                    // {"\"detail", "x\""} gives the one argument "detail x", left unchanged
                    // because only an exact detail or cat is mapped. A closing quote with no open
                    // run is error -101.
                    if (option.endsWith("\""))
                    { //end of the double quote
                        if (bStarted)
                        {
                            bStarted = false;

                            strCat = strCat + " " + option.replaceAll("\"", "");
                            strCat = this.mapOptions(strCat);

                            cmds.addElement(strCat);
                        }
                        else
                        {
                            exitVal = -101;
                            errStr.append("ERROR : double quote is not opened, invalid arguments");
                            return "ERROR";
                        }
                    }
                    else if (bStarted)
                    { //continue to catch string
                        strCat = strCat + " " + option.replaceAll("\"", "");
                    }
                    else
                    { //simple word , no double quote
                        option = this.mapOptions(option);
                        cmds.addElement(option);
                    }
                }
                else
                { //start with double quote and not started yet, we begin to record string
                    //delete the prefix and postfix  double quote and  ready to remove the double quote temp ""c""
                    if (option.endsWith("\"") && option.length() > 1)
                    {
                        String newStr = option.replaceAll("\"", "");
                        if (newStr.length() > 0)
                        {
                            newStr = this.mapOptions(newStr);
                            cmds.addElement(newStr);
                        }
                    }
                    else if (!bStarted)
                    {
                        bStarted = true;

                        if (option.length() > 1)
                        {
                            strCat = option.replaceAll("\"", "");
                        }
                        else
                        {
                            strCat = "";
                        }
                    }
                }
            } //end of if option.length
        }

        if (CMD_DEBUG)
        {
            System.out.println("step 4: finished parsed fopts");
        }

        // A run still open after the last option is error -100 and nothing is executed.
        if (bStarted)
        {
            exitVal = -100;

            errStr.append("ERROR : double quote is not closed, invalid arguments");

            return "ERROR";
        }

        if (CMD_DEBUG)
        {
            System.out.println("step 5: ready to execute out side program");
        }
        String[] cmdLine = new String[cmds.size()];
        for (i = 0; i < cmds.size(); i++)
        {
            cmdLine[i] = (String)cmds.elementAt(i);
        }

        if (CMD_DEBUG)
        {
            System.out.print("command Line is:");
            for (i = 0; i < cmdLine.length; i++)
            {
                System.out.print(cmdLine[i] + "   ");
            }
            System.out.println("");
        }

        Runtime rt = Runtime.getRuntime();
        try
        {
            // The array form of exec passes each element as one argument, so rejoined quoted text
            // reaches picli with its spaces kept.
            proc = rt.exec(cmdLine);
            sgOut.setStream(proc.getInputStream());
            sgOut.start();
            sgErr.setStream(proc.getErrorStream());
            sgErr.start();
            exitVal = proc.waitFor();
        }
        catch (Throwable t)
        {
            System.out.println("IOException\n");

            t.printStackTrace();
        }

        // Waiting for the stderr thread to end, then draining what it still holds, gives errStr
        // the full error text before getExitString is read.
        while (sgErr.isAlive())
        {
            try
            {
                Thread.sleep(5);
            }

            catch (InterruptedException e)
            {
            }
        }

        while (sgErr.getLen() != 0)
        {
            errStr.append(sgErr.getStr());
            try
            {
                Thread.sleep(5);
            }
            catch(InterruptedException ie)
            {
            }
        }

        // make sure the error stream is really terminated
        sgErr.stopStream();
        try
        {
            Thread.sleep(1000);
        }
        catch(InterruptedException ie)
        {
        }

        if (CMD_DEBUG)
        {
            System.out.println("ExitValue :" + exitVal);
        }
        return outStr.toString();
    }

    /**
     * proc is only set once executeCmd has called exec, so this depends on that call having
     * happened.
     */
    public void destroyCmd()
    {
        proc.destroy();
    }

    /**
     * Matching ignores case and surrounding spaces, but an unmatched option is returned as given,
     * untrimmed.
     */
    private String mapOptions(String option)
    {
        if (option.trim().equalsIgnoreCase("detail"))
        {
            option = "-d";
        }
        else if (option.trim().equalsIgnoreCase("cat"))
        {
            option = "-t";
        }
        return option;
    }

}
