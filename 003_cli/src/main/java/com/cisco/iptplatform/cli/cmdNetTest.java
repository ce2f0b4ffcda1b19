package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.manager.ClusterManager;

import java.util.HashMap;

/**
 * Tests the network connection between an external ip address 
 * or hostname and the current host.
 */
public class cmdNetTest extends cmdBase
{
    /**
     * The cluster manager options this command drives through CMD_CLMCTL: node to test, run
     * switch, result, error code and test timer.
     */
    private static final String OPT_TEST_NODE = "clm_connectivity_test_node";
    private static final String OPT_RUN_TEST  = "clm_connectivity_test";
    private static final String OPT_TEST_RES  = "clm_connectivity_test_results";
    private static final String OPT_TEST_ERR  = "clm_error_code";
    private static final String OPT_TIMEOUT   = "clm_network_test_timer";

    /**
     * Matches TEST_TIMEOUT: 180 seconds is 3 minutes.
     */
    private static final String WARNING_TIME = "\n\nThis command can take up to 3 minutes to complete."; 
    
    private static final int SLEEP_TIME = 3000;        // 3 seconds
    /**
     * One budget in seconds for both polling loops together. Each poll costs SLEEP_TIME/1000 = 3
     * seconds, so there are at most 60 polls in all.
     */
    private static final int TEST_TIMEOUT = (60*3);    // 3 minutes (in sec)

    /**
     * Static but replaced by every constructor call, so all instances share the most recently
     * created networkUtils.
     */
    private static  networkUtils nwutils = null;
    
    /**
     * HashMap of error codes.
     */
    private static HashMap clmErrorMap = new HashMap();
    /**
     * Error codes 1 to 10 read from the error code option. Any other code is reported as an
     * unknown error.
     */
    static
    {
        clmErrorMap.put(new Integer(1), "Could not send UDP message on port 8500.");
        clmErrorMap.put(new Integer(2), "Could not send/receive large UDP packets.");
        clmErrorMap.put(new Integer(3), "internal error.");
        clmErrorMap.put(new Integer(4), "Could not send/receive UDP packets.");
        clmErrorMap.put(new Integer(5), "Could not create outgoing TCP connection.");
        clmErrorMap.put(new Integer(6), "Could not connect via a TCP port.");
        clmErrorMap.put(new Integer(7), "Could not send TCP packets.");
        clmErrorMap.put(new Integer(8), "Could not receive TCP packets.");
        clmErrorMap.put(new Integer(9), "Timed out waiting for TCP packet.");
        clmErrorMap.put(new Integer(10), "Unknown hostname");
    }
    /**
     * Constructor.
     */
    public cmdNetTest()
    {
        super("cmdNetTest");
        nwutils = new networkUtils();
    }
    
    /**
     * Executes the test against the given hostname (the primary node if empty),
     * or resets the test settings when the option is "reset".
     * @param option Hostname to be tested, "reset", or an empty string.
     */
    public String executeCmd(String option)
    {
        String clmCommand;
        String hostname;
        String outResult;

        int myTimeout = TEST_TIMEOUT;
        int testStatus = 0;

        // User can 'reset' the network test option here.
        if (option.equals("reset"))
        {
            // first, set the option to disable 
            clmCommand = Const.CMD_CLMCTL + " set " + OPT_RUN_TEST + " disable";
            Info("Running: " + clmCommand);
            m_Exec.exec(clmCommand);
            if (m_Exec.getReturnValue() != 0)
            {
                Trace("Unable to reset network connectivity test", true);
                Error(clmCommand + " returned error " + m_Exec.getReturnValue());
                return "Fail";
            }
            // second, set the expected result to 1
            clmCommand = Const.CMD_CLMCTL + " set " + OPT_TEST_RES + " 1";
            Info("Running: " + clmCommand);
            m_Exec.exec(clmCommand);
            if (m_Exec.getReturnValue() != 0)
            {
                Trace("Unable to reset network connectivity test", true);
                Error(clmCommand + " returned error " + m_Exec.getReturnValue());
                return "Fail";
            }
            
            // third, set the hostname to "this" hostname
            nwutils.do_hostname();
            hostname = nwutils.getHostName();
            clmCommand = Const.CMD_CLMCTL + " set " + OPT_TEST_NODE + " " + hostname ;
            Info("Running: " + clmCommand);
            m_Exec.exec(clmCommand);
            if (m_Exec.getReturnValue() != 0)
            {
                Trace("Unable to reset network connectivity test", true);
                Error(clmCommand + " returned error " + m_Exec.getReturnValue());
                return "Fail";
            }
            
            Trace("Network connectivity test reset completed successfully.", true);
            return "Success";
        }
        
        if (!option.equals(""))
        {
            // User-provided hostname
            hostname = new String(option);
            // Rejects names starting with '-' and empty names before they are put into the clmctl
            // command line.
            if (!isHostNameWellFormed(hostname))
            {
                Trace("Invalid hostname: " + hostname, true);
                return "Fail";
            }
            clmCommand = Const.CMD_CLMCTL + " set " + OPT_TEST_NODE + " " + hostname;
            Debug("running " + clmCommand);
            m_Exec.exec(clmCommand);
        }
        else 
        {
            // Default hostname (primary)
            ClusterManager mgr = ClusterManager.getInstance();
            hostname = mgr.getPrimaryHostname();
            mgr.releaseInstance();
            clmCommand = Const.CMD_CLMCTL + " set " + OPT_TEST_NODE + " " + hostname;
            Debug("running " + clmCommand);
            m_Exec.exec(clmCommand);
        }
        
        // The test node option is already set at this point, so cancelling leaves the new node in
        // place.
        if (cmdUtils.AskUser(WARNING_TIME) == false)
        {
            Print("Command canceled");
            return "Failure";
        }
        
        // first, set the option to disable 
        clmCommand = Const.CMD_CLMCTL + " set " + OPT_RUN_TEST + " disable";
        Debug("running " + clmCommand);
        m_Exec.exec(clmCommand);

        // second, wait briefly before enabling again
        try { Thread.sleep(1000); } catch (InterruptedException ie) { Debug("Exception: " + ie.getMessage()); }
        
        // third, set the option to enable (runs the test)
        clmCommand = Const.CMD_CLMCTL + " set " + OPT_RUN_TEST + " enable";
        Debug("running " + clmCommand);
        m_Exec.exec(clmCommand);
        if (m_Exec.getReturnValue() != 0)
        {
            Trace("Unable to start network connectivity test", true);
            Error(clmCommand + " returned error " + m_Exec.getReturnValue());
            return "Failure";
        }
        
        // fourth, while the test option still reads "enable" continue to poll.
        // when the option has changed, fall through to next 
        // portion of test
        myTimeout = TEST_TIMEOUT;
        Print("Running test, please wait ...");
        
        clmCommand = Const.CMD_CLMCTL + " get " + OPT_RUN_TEST;
        Debug("running " + clmCommand);
        
        testStatus = 0;
        // testStatus here only means the run option stopped reading "enable". Any other output,
        // including empty output, ends the loop. It says nothing about the test result.
        while ((testStatus == 0) && (myTimeout > 0))
        {
            Info("Running: " + clmCommand);
            m_Exec.exec(clmCommand);
            outResult = m_Exec.getOutput().trim();

            if (outResult.equals("enable")) 
            {
                // no status yet
                myTimeout = myTimeout - (SLEEP_TIME/1000);
                try { Thread.sleep(SLEEP_TIME); } catch (InterruptedException ie) { Debug("Exception: " + ie.getMessage()); }
                // Progress dots go straight to stdout on one line. Print("") below ends that line.
                System.out.print(".");
            }
            else 
            {
                testStatus = 1;
            }
        }

        // fourth, if we timed out, error, else continue
        if (testStatus == 0)
        {
            Trace("Network connectivity test timed out.", true);
            Print("Cluster Manager may be in a bad state.");
            Print("Use the command 'utils service restart' to restart Cluster Manager");
            return "Fail";
        }
        
        // fifth, get the test result
        clmCommand = Const.CMD_CLMCTL + " get " + OPT_TEST_RES;
        Debug("running " + clmCommand);
        
        testStatus = 0;
        // Shares the remaining budget. If the status loop used 150 of 180 seconds, this loop gets
        // 30 seconds, which is 10 polls.
        while ((testStatus == 0) && (myTimeout > 0))
        {
            m_Exec.exec(clmCommand);
            // A result of 0 means not finished, positive means success and negative means failure.
            // Output that is not an integer makes parseInt throw NumberFormatException.
            try
            {
                testStatus = Integer.parseInt(m_Exec.getOutput().trim());
            }
            catch (NumberFormatException nfe)
            {
                Print("");
                Trace("Unable to retrieve network connectivity test result", true);
                Print("Cluster Manager may be in a bad state.");
                Print("Use the command 'utils service restart' to restart Cluster Manager");
                Error(clmCommand + " returned unexpected output: " + nfe.getMessage());
                return "Failure";
            }
            
            if (testStatus == 0) 
            {
                myTimeout = myTimeout - (SLEEP_TIME/1000);
                try { Thread.sleep(SLEEP_TIME); } catch (InterruptedException ie) { Debug("Exception: " + ie.getMessage()); }
                System.out.print(".");
            }
        }
        Print("");
        
        // sixth, if we timed out, error, else continue
        if (testStatus == 0)
        {
            Trace("Network connectivity test timed out.", true);
            Print("Cluster Manager may be in a bad state.");
            Print("Use the command 'utils service restart' to restart Cluster Manager");
            return "Failure";
        }
        // Only reached with a non-zero result, so the else branch handles negative results.
        if (testStatus > 0)
        {
            Trace("Network connectivity test with " + hostname + " completed successfully.", true);
        }
        else 
        {
            // status <= 0 ... test result will be <= 0 in case of error
            clmCommand = Const.CMD_CLMCTL + " get " + OPT_TEST_ERR;
            Debug("running " + clmCommand);
            m_Exec.exec(clmCommand);
            if (m_Exec.getReturnValue() != 0)
            {
                Trace("Unable to retrieve test errors", true);
                Print("Cluster Manager may be in a bad state.");
                Print("Use the command 'utils service restart' to restart Cluster Manager");
                Error(clmCommand + " returned error " + m_Exec.getReturnValue());
                return "Failure";
            }
            // Error code output that is not an integer is reported as an unknown error.
            int errorCode = 0;
            try { errorCode = Integer.parseInt(m_Exec.getOutput().trim()); } catch (NumberFormatException nfe) { Debug("Exception: " + nfe.getMessage()); }
            Debug("error code is " + errorCode);
            if ((clmErrorMap.containsKey(new Integer(errorCode))))
            {
                Trace("Test failed with " + hostname + ": " + 
                        (String) clmErrorMap.get(new Integer(errorCode)), true);
            }
            else
            {
                Trace("Test failed with unknown error.", true);
            }
        }

        Debug("Completed cmdNetTest\n");
        return "Success";
    }
    
    /**
     * A hostname or an IPv4/IPv6 address, not starting with '-'.
     */
    private static boolean isHostNameWellFormed(String name)
    {
        return name != null && name.matches("[A-Za-z0-9:][A-Za-z0-9._:-]*");
    }

    /**
     * Implements the destroyCmd() method of cmdBase.
     */
    public void destroyCmd() throws Throwable
    {
        // Called on ctrl-c. Destroying m_Exec ends the clmctl process or poll that is running.
        Debug("cmdNetTest: <ctrl-c> detected");
        m_Exec.Destroy();
    }
    
    /**
     * Provided to satisfy abstract class (unused)
     * {@inheritDoc}
     */
    public void setProcOutStream(StreamGobbler sg)
    {
        return;
    }

    /**
     * Provided to satisfy abstract class (unused)
     * {@inheritDoc}
     */
    public void setProcInStream(StreamGobbler sg)
    {
        return;
    }
 
    /**
     * Provided to satisfy abstract class (unused)
     * {@inheritDoc}
     */
    public int getExitValue()
    {
        return 0;
    }
    
    /**
     * Provided to satisfy abstract class (unused)
     * {@inheritDoc}
     */
    public String getExitString()
    {
        return "";
    }
    
}
