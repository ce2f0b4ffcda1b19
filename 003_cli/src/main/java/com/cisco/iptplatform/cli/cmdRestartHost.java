/*
 * Runs a restart, power-off or version switch of the appliance. executeCmd asks the user to
 * confirm; for a switch it first queries the inactive and active versions, and it stops if there
 * is no inactive side. doTheRestart2 then recreates the result XML file and runs a sudo script
 * through m_Exec, which writes its outcome to that file. For command-line requests, restart and
 * power-off start a ShutdownTimer thread that can kill a hung script and offer a forced shutdown,
 * and parseCliResult then polls CLI_RESULT_XML. GUI requests enter through doTheRestart, use
 * GUI_RESULT_XML, and get no timer and no polling.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class cmdRestartHost extends cmdBase
{
    /**
     * Timer values are in minutes; ShutdownTimer.run multiplies them by 60 * 1000, so 5 becomes
     * 300000 ms of sleep.
     */
    public static final int RESTART_TIMER = 5;
    public static final int POWEROFF_TIMER = 5;
    public static final int SWITCH_VERSION_TIMER = 20;

    /**
     * The script is told to write its outcome to this file, and parseCliResult polls it; GUI
     * requests write to GUI_RESULT_XML instead.
     */
    private static final String  CLI_RESULT_XML=new String("/var/log/active/platform/log/cli-restart-result.xml");
    private static final String  GUI_RESULT_XML=new String("/var/log/active/platform/log/gui-restart-result.xml");
    /**
     * The expected layout is a switch-version-result element with result and description children,
     * and a result text of exactly "ok" counts as success.
     */
    private static final String RESULT_TAG = new String("switch-version-result");
    private static final String RESULT =  new String("result");
    private static final String DESCRIPTION =  new String("description");
    private static final String SUCCESS_RESULT = new String("ok");

    /**
     * Starts at 1, is reset to 0 by executeCmd, and then holds doTheRestart2's return if the user
     * confirmed; getExitValue reports it.
     */
    int exitVal = 1;

/////////////////////////////////////////////////////////////////////////////////////////////

    public cmdRestartHost()
    {
        super("cmdRestartHost");
    }

/////////////////////////////////////////////////////////////////////////////////////////////
    /***
    * executeCmd from platform; type is ignored
    */
    public String executeCmd(String Rtype, String type)
    {
        // The second argument is dropped, so both overloads behave the same.
        return executeCmd(Rtype);
    }
/////////////////////////////////////////////////////////////////////////////////////////////
    /***
    * executeCmd Rtype (STRING) -> "RESTART | POWEROFF | SWITCH-VER"
    */
    public String executeCmd(String Rtype)
    {
        // An abort, or a switch with no inactive side, therefore leaves the exit value at 0.
        exitVal = 0;
        boolean inactiveAvailable = true;

        // Matching ignores case. Any other Rtype skips every prompt text but still asks yes/no;
        // doTheRestart2 then returns 1, and no failure message matches it.
        if(Rtype.equalsIgnoreCase("RESTART"))
        {
            Print("\nDo you really want to restart ?\n");
        }
        else if(Rtype.equalsIgnoreCase("POWEROFF"))
        {
            Print("\nDo you really want to shutdown ?\n");
        }
        else if(Rtype.equalsIgnoreCase("SWITCH-VER"))
        {
            // The inactive side is queried first because getInactiveAvailable decides whether the
            // switch can go ahead at all; each query gets its own pair of StreamGobblers.
            String[] opts = {""};

            // get the inactive Master version
            Info("Fetching the In-active Version");
            cmdPlatformVer ver = new cmdPlatformVer();
            StreamGobbler sglOut = new StreamGobbler();
            StreamGobbler sglIn = new StreamGobbler();
            ver.setProcOutStream(sglOut);
            ver.setProcInStream(sglIn);
            ver.executeCmd("inactive", "master", opts);
            inactiveAvailable = ver.getInactiveAvailable();

            if(!inactiveAvailable){
                Print("\n   ** There is no inactive side available **\n");
                // Returns before any confirmation prompt, so nothing is run.
                return "";
            }

            // get the Active Master version
            Info("Fetching the Active Version");
            cmdPlatformVer verActive = new cmdPlatformVer();
            StreamGobbler sglOutActive = new StreamGobbler();
            StreamGobbler sglInActive = new StreamGobbler();
            verActive.setProcOutStream(sglOutActive);
            verActive.setProcInStream(sglInActive);
            verActive.executeCmd("active", "master", opts);
            Print("\nActive Master Version: " +verActive.getRpmVersion());
            Print("Inactive Master Version: " +ver.getRpmVersion()+"\n");

            Print("\nIf you are switching to an earlier release, you must run:\n");

            Print("\nutils dbreplication reset all");
            Print("\nfrom the publisher after all the nodes are switched over.\n");

            Print("\nDo you really want to switch between versions ?\n");

        }

        String[] aResponse = {"yes", "no"};
        // Only an answer equal to "yes", ignoring case, proceeds; anything else takes the abort
        // branch.
        String sResponse = cmdUtils.GetResponse("Enter (yes/no)? ", aResponse );
        if(sResponse.equalsIgnoreCase("yes"))
        {
            if( Rtype.equalsIgnoreCase("RESTART") )
            {
                Print("\n Appliance is being Restarted ...");
            }
            else if( Rtype.equalsIgnoreCase("POWEROFF") )
            {
                Print("\n Appliance is being Powered - Off ...");
            }
            else if( Rtype.equalsIgnoreCase("SWITCH-VER") )
            {
                Print("\n Switching Version and Restarting the Appliance ...");
            }

            // false marks this as a command-line request, so a timer may start and the result file
            // is polled afterward.
            exitVal = doTheRestart2(Rtype, false);

            // Only the value 1 prints a failure message; other non-zero script return values are
            // stored in exitVal silently.
            if(exitVal == 1)
            {
                if( Rtype.equalsIgnoreCase("RESTART") )
                {
                    Print("Failed to Restart the Appliance");
                }
                else if( Rtype.equalsIgnoreCase("POWEROFF") )
                {
                    Print("Failed to Shutdown the Appliance");
                }
                else if( Rtype.equalsIgnoreCase("SWITCH-VER") )
                {
                    Print("Failed to Switch Version and Restart the Appliance");
                }
            }
        }
        else
        {
            if( Rtype.equalsIgnoreCase("RESTART") )
            {
                Print("\n Restart Aborted !\n");
            }
            else if( Rtype.equalsIgnoreCase("POWEROFF") )
            {
                Print("\n Shutdown Aborted !\n");
            }
            else if( Rtype.equalsIgnoreCase("SWITCH-VER") )
            {
                Print("\n Switch Version Aborted !\n");
            }
        }
        return "";
    }

/////////////////////////////////////////////////////////////////////////////////////////////
///  Unified function: do a restart, poweroff or version switch
/////////////////////////////////////////////////////////////////////////////////////////////
    public int doTheRestart2(String Rtype, boolean bPlatformGUIRequest)
    {
        return doTheRestart2(Rtype, bPlatformGUIRequest, CLI_RESULT_XML);
    }

    /**
     * Returns 1 if the result file cannot be reset or Rtype is unknown; otherwise it returns the
     * script's return value from m_Exec.
     */
    public int doTheRestart2(String Rtype, boolean bPlatformGUIRequest, String resultXml)
    {
        int exitLocal = 0;

        int timerValue = RESTART_TIMER;
        String cmdLine = "";
        ShutdownTimer timer = null;
        // start each time by deleting the result xml file and create the empty one

        File f= new File(resultXml);
        // A leftover file from an earlier run is removed so the polling cannot read a stale
        // result; if deletion fails, nothing is run.
        if(f.exists())
        {
            if(!f.delete())
            {
                Error( "failed to delete " + resultXml );
                return 1;
            }
            else
            {
                Info("remove " + resultXml);
            }
        }
        try
        {
            // Leaves an empty file, so a length of 0 later means the script wrote nothing.
            f.createNewFile();
        }
        catch(Exception e)
        {
            Error("Can not create " + resultXml + " error:" + e.getMessage());
            return 1;
        }

        if(Rtype.equalsIgnoreCase("RESTART"))
        {
            // Restart and power-off both call reboot.sh with a 5 delay, and power-off adds
            // --taos-shutdown true. The switch calls grub_swap.sh with no delay. Each passes
            // resultXml as the result file.
            cmdLine=new String("sudo /usr/local/bin/base_scripts/reboot.sh --taos-basepath /usr/local/bin --taos-logfile /var/log/active/platform/log/cli.log --taos-delay 5 --taos-resultfile "+resultXml);
            timerValue = RESTART_TIMER;

        }
        else if(Rtype.equalsIgnoreCase("POWEROFF"))
        {
            cmdLine=new String("sudo /usr/local/bin/base_scripts/reboot.sh --taos-basepath /usr/local/bin --taos-logfile /var/log/active/platform/log/cli.log --taos-shutdown true --taos-delay 5 --taos-resultfile "+resultXml);
            timerValue = POWEROFF_TIMER;
        }
        else if(Rtype.equalsIgnoreCase("SWITCH-VER"))
        {
            cmdLine=new String("sudo /usr/local/bin/base_scripts/grub_swap.sh --taos-basepath /usr/local/bin --taos-logfile /var/log/active/platform/log/cli.log"+" --taos-resultfile "+resultXml);
            timerValue = SWITCH_VERSION_TIMER;
        }
        else
        {
            // An unknown type returns here, after the result file has already been recreated
            // empty.
            return 1;
        }

        Debug("cmdRestartHost cmdLine="+cmdLine);
        m_Exec.SetStdOutRealTimeDisplay(true);

        String sOperation = "Operation"; // display string during operation
        //Start the timer thread.
        //for gui request, no timer is started here.
        if( Rtype.equalsIgnoreCase("RESTART") || Rtype.equalsIgnoreCase("POWEROFF") || Rtype.equalsIgnoreCase("SWITCH-VER") )
        {
            if(!bPlatformGUIRequest)
            {
                if( Rtype.equalsIgnoreCase("RESTART") )
                {
                    sOperation = "Restart";
                }
                else if( Rtype.equalsIgnoreCase("POWEROFF") )
                {
                    sOperation = "Shutdown";
                }
                else if( Rtype.equalsIgnoreCase("SWITCH-VER") )
                {
                    sOperation = "Version switch";
                }

                // A version switch gets no warning and no timer, so only Restart and Shutdown
                // operations ever reach ShutdownTimer.
                if(!Rtype.equalsIgnoreCase("SWITCH-VER"))
                {
                    Print("Warning: "+sOperation+" could take up to " + timerValue + " minutes.");
                    Debug("The Shutdown timer value is: " + timerValue + " minutes.");
                    timer = new ShutdownTimer(sOperation, timerValue);
                    timer.start();
                }
            }
        }


        // The timer, if any, runs while this call is in progress and is stopped once it returns.
        m_Exec.exec(cmdUtils.sScriptLauncher + " " + cmdLine);

        //Stop the timer thread if neccessary.
        if(timer != null)
            timer.Stop();

        exitLocal = m_Exec.getReturnValue();
        // GUI requests skip both the switch notice and the polling of the result file.
        if(!bPlatformGUIRequest)
        {
            if(Rtype.equalsIgnoreCase("SWITCH-VER"))
            {
                Print("\nSwitch version duration can vary depending on the database size");
                Print("and platform configuration.  " +
                        "Please continue to monitor the");
                Print("switchover process from here.\n\n");
            }

            // This loops until a description element is read from CLI_RESULT_XML, so it waits
            // only when the script succeeded or wrote a result; a script that failed or was
            // destroyed before writing anything returns its failure at once.
            if (exitLocal == 0 || f.length() != 0)
                parseCliResult(); // display the user information
        }
        return exitLocal;
    }

    /**
     * Entry point for GUI requests: results go to GUI_RESULT_XML, and no timer or polling happens.
     */
    public int doTheRestart(String Rtype)
    {
        return doTheRestart2(Rtype, true, GUI_RESULT_XML);
    }

    /**
     * Deliberately empty; this command ignores any stream handed to it.
     */
    public void setProcOutStream(StreamGobbler sg)
    {
    }

    public void setProcInStream(StreamGobbler sg)
    {
    }

    public int getExitValue()
    {
        return exitVal;
    }

    public String getExitString()
    {
        return "";
    }

/**
 * get the result node value <result>value</result>
 */
    private String getResultNodeValue(Node classN)
    {
        // Joins only the direct text children, each followed by a newline, and trims the result;
        // for example <result>ok</result> gives "ok\n", then "ok". Nested elements are ignored.
        NodeList hNL = classN.getChildNodes();
        StringBuffer value= new StringBuffer();
        if(hNL != null)
        {
            for (int j=0; j<hNL.getLength(); j++)
            {
                if(hNL.item(j).getNodeType() == Node.TEXT_NODE)
                {
                    value.append(hNL.item(j).getNodeValue() + "\n");
                }
            }
        }
        return(value.toString().trim());
    }
/**
 * Parse the cli result xml file, and display user information.
 */
    public void parseCliResult()
    {
        boolean parseFileSuccess = false;
        // Each pass sleeps two seconds and prints a dot. An empty or missing file, a parse
        // exception, or missing elements all lead to another pass. The loop ends only once a
        // description element has been read.
        System.out.print("Waiting ");
        while(!parseFileSuccess)
        {
			try{Thread.sleep(2000);}catch (InterruptedException e){Error("Sleep interrupted in waiting for file: " +CLI_RESULT_XML + " error:" + e.getMessage());}
            System.out.print(".");
            // poll until the result file exists and has content
            File resultFile= new File(CLI_RESULT_XML);

            // After the file first has content, the second two-second sleep gives the script time
            // to finish writing before the file is parsed.
            if(resultFile.exists() && resultFile.length() != 0)
            {
                // need to wait after the file length is non-0
				try{Thread.sleep(2000);}catch (InterruptedException e){Error("Sleep interrupted in waiting for file: " +CLI_RESULT_XML); }

                DOMBean appdom= null;
                Element cmdElem= null;

                // open CLI_RESULT_XML
                try
                {
                    appdom= new DOMBean(CLI_RESULT_XML);
                    if(appdom.getFileReader() == true)
                    {
                        Info("\nfile name " + appdom.getFileName()
                                +" opened OK");
                        // find the result element
                        cmdElem= appdom.getFirstElem(RESULT_TAG);
                        NodeList classNL= null;

                        // we should find the switch-version-result
                        if(cmdElem != null)
                        {
                            classNL= cmdElem.getChildNodes();

                            if(classNL  != null && classNL.getLength() > 0)
                            {
                                // Children are visited in document order. A result element prints
                                // success or failure, and a description element prints its text
                                // and stops the scan. A result placed after the description is
                                // therefore never reported.
                                for (int i=0; i<classNL.getLength(); i++)
                                {
                                    Node classN= classNL.item(i);

                                    if(classN != null &&
                                            classN.getNodeType() == classN.ELEMENT_NODE)
                                    {
                                        if(classN.getNodeName().compareTo(RESULT) == 0 )
                                        {
                                            String value= getResultNodeValue(classN);

                                            // The comparison is exact and case-sensitive after
                                            // trimming, so "OK" is reported as a failure.
                                            if(value.compareTo(SUCCESS_RESULT) == 0)
                                            {
                                                Print("\n\nOperation succeeded");
                                            }
                                            else
                                            {
                                                Print("\n\nOperation failed");
                                            }
                                        }
                                        else if(classN.getNodeName().compareTo(DESCRIPTION) == 0)
                                        {
                                            String value= getResultNodeValue(classN);

                                            Trace("\n" + value, true);
                                            parseFileSuccess = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                Info("Found the " + RESULT_TAG + ", but no child node.");
                            }
                        }
                        else
                        {
                            Info("No " + RESULT_TAG + " found in the " +
                                    CLI_RESULT_XML+".");
                        }
                    }
                    else
                    {
                        Info("\nfile name: " + appdom.getFileName()
                                +" failed to open\n");
                    }
                }
                catch(Exception e)
                {
                    Error("Exception: " + e.getMessage());
                }
                // This is logged after every parse attempt, including the one that found the
                // description.
                Info("Keep Waiting for parsing " + CLI_RESULT_XML);
            }
        }
    }
    /**
    * Method destroyCmd
    *
    *
    * @exception Throwable
    *
    */
    public void destroyCmd() throws Throwable
    {
        m_log.debug(m_sClassName + ": caught <ctrl><c>");

        // Kills the running script first, then ends the JVM with status 1, so no result polling
        // happens after Ctrl-C.
        m_Exec.Destroy();
        System.exit(1);
    }

////////////////////////////////////////////////////////////////////////
// thread class allows us to abort launched script in case script
// is hung.  Thread runs as background thread waiting for
// termination or until timer expires.  If timer expires, the user
// is asked whether to force the operation.
////////////////////////////////////////////////////////////////////////
    class ShutdownTimer extends Thread {
        /**
         * Lock shared by run and Stop. Whichever enters first wins: if Stop sets the flag first,
         * run returns without acting; if run enters first, it destroys the script and prompts
         * while Stop waits.
         */
        private Object m_CS = new Object();
        /**
         * Minutes to wait before treating the operation as stuck.
         */
        private int timer;
        private boolean m_bCancelTimer = false;
        String m_sOperation = null;

        //Constructor with time parameter.
        ShutdownTimer(String sOperation, int timer) {
            m_sOperation = sOperation;
            this.timer = timer;
        }

        //Thread for timer.
        public void run() {
            try {
                //Wait for timer minutes.
                sleep(timer * 60 * 1000);

                synchronized(m_CS) {
                    if(m_bCancelTimer) return;

                    // The hung script is destroyed before the user is asked whether to force the
                    // operation.
                    m_Exec.Destroy();
                    ForceShutdown();
                }
            }
            catch (InterruptedException e) {
            }
        }

        /**
         * A yes answer runs shutdown -r for "Restart" and shutdown -h for any other operation
         * name, which in practice means "Shutdown". A no answer only reports that the forced
         * operation was aborted.
         */
        private final void ForceShutdown() {
            String sMessage =
                    "\n" + m_sOperation + " operation appears to be stuck\n";

            sMessage += "\nWould you like to force the "+ m_sOperation + "?\n";

            sMessage += "\ncontinue " + m_sOperation + " (yes/no)? ";

            String[] aResponse = { "yes", "no" };
            String sResponse =
                    cmdUtils.GetResponse(sMessage, aResponse );

            // Only an answer of "yes", ignoring case, forces the operation.
            if (sResponse.compareToIgnoreCase("yes") == 0) {
                sMessage = "\nForcing " + m_sOperation + "...";

                Trace(sMessage, true);

                cmExecCommand Exec1 = new cmExecCommand();

                if (m_sOperation.equalsIgnoreCase("Restart")) {
                    Exec1.exec("sudo -u root /sbin/shutdown -r now");
                }
                else {
                    Exec1.exec("sudo -u root /sbin/shutdown -h now");
                }
            }
            else {
                sMessage =
                        "\nForced " + m_sOperation + " has been aborted";

                Error(sMessage);
                Print(sMessage);
            }
        }

        //Stop the timer and exiting the thread
        public void Stop() {
            synchronized(m_CS) {
                m_bCancelTimer = true;
                // The interrupt wakes the sleep in run; the InterruptedException is swallowed
                // there and the thread ends without acting.
                interrupt();
            }
        }
    }
}
