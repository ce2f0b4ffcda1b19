package com.cisco.iptplatform.cli;

/**
 * This class provides the functionality for 'set network failover' command
 */
public class CmdSetNetworkFailover extends Cmd implements NetworkFaultToleranceConstants
{

	// Class used for logging	
    //
    private static final Class   ThisClass      = CmdSetNetworkFailover.class;

	// setup logging
    //
	static
	{
		// Init logger
		//
		initLogger(ThisClass);
	}


	public String executeCmd(String mode, String type, String enableOrDisable, String[] options)
	{
		// Method name for tracing
		//
		final String ThisMethod = "executeCmd";

		logInfo(ThisMethod, mode + " " + type + " " + enableOrDisable);

		// && binds tighter than ||, so only the prompt for the given mode is shown. An unknown
		// mode or a declined prompt changes nothing and returns an empty status, the same as
		// success.
		String status = "";

		// Account for current options
		//
		parseOptions(options);

 		// Connect and start streams
		//
		connectAndStartStreams();


		// Set exit value to good
		//
		setExitValue(0);
		
		// Check if user wants to proceed
		//     
		if ((NetworkMode.equals(mode) && doNetworkRestart()) || 
			SystemMode.equals(mode) && doSystemReboot())
		{
			// Determine if enabling or disabling
            //
			if (Enable.startsWith(enableOrDisable))
			{
				// Reached for any prefix of "enable", e.g. "en". Checking the current state keeps
				// the setup from running twice.
				if (!isNFTenabled())
				{
					//Do Network FaultTolerance related setup.
					//
					int rc = do_networkFaultTolerance("-c", mode);
					setExitValue(rc);
				}
				else
				{
					setExitString("Network Fault Tolerance is already enabled");
					setExitValue(1);
				}
			}
			else if (Disable.startsWith(enableOrDisable))
			{
				if (isNFTenabled())
				{
					//Undo Network FaultTolerance related setup.
					//
					int rc = do_networkFaultTolerance("-u", mode);
					setExitValue(rc);
				}
				else
				{
					setExitString("Network Fault Tolerance is already disabled");
					setExitValue(1);
				}
			}
			else
			{
				// Bad response
				//
				setExitString("Invalid type");
				setExitValue(1);
			}
		}
		
		else
		{
		    // Not confirmed or unknown mode
			//
			setExitValue(0);
		}

		// Cleanup
		//
		destroyCmd();

		// Return completion status (empty if no error)
		//
		if (getExitValue() == 0) status = "";
		else                     status = getExitString();

		// destroyCmd above must run before returning, as the base class requires; the status is
		// empty on success.
		return status;
	}

	public boolean isNFTenabled()
	{
		return NetworkFaultTolerance.isNetworkFaultToleranceEnabled();
	}

    public int runCommand(String method, String cmd)
    {
        StringBuffer result = new StringBuffer();
        StringBuffer stderrResult = new StringBuffer();
        // Both streams are captured only for debug logging; the caller gets just the exit code.
        int rc = executeCmd(cmd, result, stderrResult);
        logDebug(method, cmd + "; rc=" + rc);
        logDebug(method, "result=" + result);
        logDebug(method, "stderrResult=" + stderrResult);
        return rc;
    }

	//Handles the network fault tolerance command.
	//arg - "-c" to set up, "-u" to undo.
	//mode - network or system; decides what is restarted afterwards.
	//
	private int do_networkFaultTolerance(String arg, String mode)
	{
        // Method name for tracing
        //
		final String ThisMethod = "do_networkFaultTolerance";

		logInfo(ThisMethod, "arg=" + arg);
		
		// Stop network services before changing the setup
		//
		if (NetworkMode.equals(mode))
		{
		    // Network mode stops the network before the script and starts it again afterwards.
		    // System mode leaves it running and reboots instead.
		    runCommand(ThisMethod, CommandNetwork + " " + OptionStop);
		}

        // The stop result is ignored. Reboot runs only when the script returns 0; network mode
        // starts the network either way. rc is the script's code on failure and the follow-up's otherwise.
        int rc = runCommand(ThisMethod, NetworkFaultToleranceConstants.BaseScriptsDir + "networkFaultTolerance.sh" + " " + arg);
        if (rc == 0) {
            if (NetworkMode.equals(mode)) {
                rc = runCommand(ThisMethod, CommandNetwork + " " + OptionStart);
            } else if (SystemMode.equals(mode)) {
                rc = runCommand(ThisMethod, Cmd.BaseScriptsDir + ScriptReboot + RebootOptions);
            }
        } else if (NetworkMode.equals(mode)) {
            runCommand(ThisMethod, CommandNetwork + " " + OptionStart);
        }
        return rc;
	}
}
