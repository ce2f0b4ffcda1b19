package com.cisco.iptplatform.cli;

/**
 * Runs the platform firewall script through sudo in one of five modes: enable, disable, status,
 * debug or list. Every path returns "". Results and errors reach the user only through Print,
 * Trace and pagination.
 */
public class cmdFirewallOp extends cmdBase
{

    String Command = "";
    String mode = "";
    String value = "";
    String ShellCommand = "/usr/local/bin/base_scripts/firewall.sh";
    final int maxMin = 1440;
    final int maxHours = 24;

    cmdFirewallOp()
    {
        super("cmdFirewallOp");
    }

    public String executeCmd(String modeInput, String ip_vers)
    {
        return executeCmd(modeInput, ip_vers, "");
    }

    public String executeCmd(String modeInput, String ip_vers, String[] userInput)
    {		

	// A null array is treated as no time given, so disable or debug falls back to the 5 minute
	// default.
	if (userInput==null) {
		return executeCmd(modeInput, ip_vers, "");
	}


	// Only one time token is accepted. Two or more are rejected and nothing is run.
	if (userInput.length >1) {
		Trace("Invalid number of options entered",true);
		return "";
	}
        return executeCmd(modeInput, ip_vers, userInput[0]);

    }

    public String executeCmd(String modeInput, String ip_vers, String userInput)
    {
        Trace("Entered executeCmd - modeInput: "+modeInput+" IP version: "+ip_vers+ " userInput: "+ userInput,false);

	// This must run before validateMode, because that method builds Command from ShellCommand.
	// Appending later would leave ipv6 off the executed command.
	ShellCommand = ShellCommand.replace(" ipv6", "");
	if (ip_vers.equalsIgnoreCase("ipv6")) {
         ShellCommand += " ipv6";
	}


        //Check the validity of the modeInput variable
        if(!validateMode(modeInput))
            return "";

        // mode is only meaningful here because validateMode has just set it.
        if(mode.trim().equalsIgnoreCase("disable")){
            //validate the user inputted time field
             if(!validateUserInput(userInput))
                 return "";

            Print("\nWarning: Disabling the internal firewall can cause disruption in network");
            Print("services. In particular redirected traffic such as HTTP and TFTP will be");
            Print("disrupted which can affect phone registrations.\n");

            Print("Do you want to continue?\n");
            String [] aResponse = { "yes", "no" };
            String sResponse = cmdUtils.GetResponse("Enter (yes/no)? ", aResponse);

            if(!sResponse.equalsIgnoreCase("yes")){
                Print("\n Firewall Disable Aborted !\n");
                return "";
            }
        }
        //else check to see if we're debugging the firewall
        else if (mode.trim().equalsIgnoreCase("debug")){
	     //if the user is attempting to turn off debugging, then no need to validate
	     //userInput and no need for them to re-enter input to turn off debugging
	     if(userInput.trim().equalsIgnoreCase("off"))
	       value = "off";
	     //otherwise they are probably trying to start the debugging, therefore we must
	     //run the same filters as if we were disabling the firewall for a set amount of time
             else if(!validateUserInput(userInput))
                 return "";
        }
        //otherwise this is an enable, status or list command which needs no userInput
        else{
            // Clears any value left on this object by an earlier disable or debug call.
            value = "";
            }

        Trace("Executing: "+Command,false);

        //Execute the Shell Command
        m_Exec.exec("sudo " + Command + " " + value);
        cmdUtils.ResetPagination();

        int exitValue = m_Exec.getReturnValue();
        //If something went wrong, output the error code
        if (exitValue != 0) {
            Trace("Unable to execute "+Command,true);
            Trace("Error: " + m_Exec.getOutput() + "" + m_Exec.getError(),true);
            return "";
        }

        //The command was executed successfully, output the results
        cmdUtils.Paginate(m_Exec.getOutput());
        return "";
    }

    /**
     * Checks to see if the user provided a valid mode
     * Sets the value of Command based off the provided mode, otherwise returns false
     *
     *
     */
    public boolean validateMode(String modeInput){

         if(!modeInput.trim().equalsIgnoreCase("enable") &&
                 !modeInput.trim().equalsIgnoreCase("disable") &&
                 !modeInput.trim().equalsIgnoreCase("status") &&
                 !modeInput.trim().equalsIgnoreCase("debug") &&
                 !modeInput.trim().equalsIgnoreCase("list")){

                Trace("Internal CLI error",true);
                Trace("Internal CLI error: invalid mode input:"+modeInput,false);
                return false;
         }
         else{
            mode=modeInput.toLowerCase();
            Command = ShellCommand + " "+modeInput.toLowerCase();
         }
        return true;
    }

    /**
     * Checks to see if the user provided a valid userInput (time)
     * Sets value only if user input is valid, otherwise returns false
     *
     */
    public boolean validateUserInput(String userInput){

	// Worked values: "" gives 5, "2h" gives 120, "90m" gives 90, "1h30m" gives 90 and "24h" gives
	// 1440. Units are case-insensitive, and the script always receives minutes.
	if(userInput.trim().equals("")){
	    value="5";
	    return true;
	}

	// A bare number such as "5" is rejected, because a unit letter is always required.
	if(userInput.length() < 2){
	    Trace("Invalid time format entered.",true);
	    return false;
	}


        //check if h and m are in the string, if they are not in the time string, or not in the correct order
	//then return false
	int timeHUnitPos = userInput.toLowerCase().indexOf("h");
	int timeMUnitPos = userInput.toLowerCase().indexOf("m");

	String temp = "0";
        String timeValueH = temp;
	String timeValueM = temp;
	int timeValueInt = 0;

	// When both units are present, hours must come first, so "30m1h" is refused.
	if(timeHUnitPos != -1 && timeMUnitPos != -1){
	    if((timeHUnitPos < timeMUnitPos)){
        	timeValueH = userInput.substring(0,timeHUnitPos);
        	timeValueM = userInput.substring(timeHUnitPos+1,timeMUnitPos);
	    }
	    else{
	       Trace("Please enter the time in the following format: xxHyyM",true);
	       return false;
	    }
	}
	//if h is in the last position, then this is an hour value
        else if(timeHUnitPos == userInput.length()-1){
	     timeValueH = userInput.substring(0,timeHUnitPos);
        }
	else if(timeMUnitPos == userInput.length()-1){
	             timeValueM = userInput.substring(0,timeMUnitPos);
        }
        //else, no m or h in input, or they entered a minute value in the hours spot, or vise versa
        else{
            Trace("Invalid time unit. Please enter either 'm', minutes, or 'h',hours", true);
            return false;
		}

        //Make sure the provided H/M contains only integers
        try{
            // An empty number part, as in "h5m", fails to parse and is reported as non-numeric.
            timeValueInt = (Integer.parseInt(timeValueH) * 60)+Integer.parseInt(timeValueM);
        }
        catch(Exception exp){
            Trace("Please enter a numeric value for time.", true);
            return false;
        }

	// 1440 minutes is 24 hours, so "24h" passes and "24h1m" fails.
	if(timeValueInt > maxMin || timeValueInt <= 0){
            Trace("The time provided should be between 1 minute and 24 hours", true);
            return false;
	}

	value = Integer.toString(timeValueInt);

    return true;
    }
}
