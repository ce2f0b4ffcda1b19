package com.cisco.iptplatform.cli;

/**
 * executes a traceroute from the machine to a destination
 */
public class cmdTraceRoute extends cmdBase {

	/**
	 * command to traceroute
	 */
	public static final String CMD = "sudo /bin/traceroute -z 50 ";
	
	/**
	 * default constructor
	 */
	public cmdTraceRoute() {
		super("cmdTraceRoute");
	}
	
	/**
	 * This traceroutes to the destination set and the prints it to the CLI
	 * @param dest the destination to traceroute
	 * @return a string indicating the result of the command
	 */
	public String executeCmd(String dest) {
		// dest must not be null; trim would throw.
		String destination = dest.trim();

		//make sure this is not an empty string or some invalid chars
		if(destination.length() == 0 || !destination.matches("[A-Za-z0-9][A-Za-z0-9._:-]*")) {
			Trace("Invalid destination parameter", true);			
			return "Invalid destination parameter\n";
		}

		String cmdLine = new String(CMD + destination);
		Info("Executing ..."+ CMD + destination);
		//display the stdout in real time
		m_Exec.SetStdOutRealTimeDisplay(true);
		m_Exec.exec(cmdLine);

		if(m_Exec.getReturnValue() != 0) {
			Info("Can not traceroute " + destination + " rc : " + m_Exec.getReturnValue() + " perhaps host could not be resolved.");
			Print("Cannot execute the command for "  + destination );
		}
		return "Passed";
	}
}
