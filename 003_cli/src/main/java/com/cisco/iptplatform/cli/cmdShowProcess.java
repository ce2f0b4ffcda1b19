/*
 * Builds a command line for the listProcesses.sh script, run through sudo, from an operation flag
 * and user options, then runs it and hands its output to pagination. Both executeCmd overloads
 * share parseOptions, which adds extra flags and can change the process count used by -cpu and
 * -memory. If a "file" option is given, a hint telling the user how to view the saved output is
 * printed after the paginated text.
 */
package com.cisco.iptplatform.cli;

public class cmdShowProcess extends cmdBase {

	private static final String CMD_PROC_OPS = "sudo /usr/local/platform/cli_scripts/listProcesses.sh ";
	private static final String DIR_SYM = "/";
	/**
	 * Defaults to 5 and is overwritten by any numeric option; as an instance field, a value set in
	 * one call carries over to later calls on the same object.
	 */
	private int numberOfProcesses = 5;


	public cmdShowProcess() {
		super("cmdShowProcess");   
	}

	public String executeCmd(String operation, String arg, String[] opts) {

		StringBuffer command = new StringBuffer(CMD_PROC_OPS);
		StringBuffer outMessage = new StringBuffer();
		StringBuffer extraCmd = new StringBuffer();

		//Parse options
		if (!parseOptions(opts, extraCmd, outMessage))
			return "Failure";

		Info("operation: " + operation + " arg: " + arg);
		// Operation names are matched case-insensitively, and an unrecognised operation adds no
		// flag, so the script runs with only the extra options.
		if (operation.equalsIgnoreCase("-name")) {
			command.append(" -name " + arg);
		}else if(operation.equalsIgnoreCase("-search")){
			command.append(" -search " + arg);
		} else if(operation.equalsIgnoreCase("-fd")){
			command.append(" -fd " + arg);
		} else if(operation.equalsIgnoreCase("-user")){
			command.append(" -user " + arg);
		} else if(operation.equalsIgnoreCase("-pid")){
			command.append(" -pid " + arg);
		}
		command.append(extraCmd);
		Debug("Executing command : " + command.toString());
		m_Exec.exec(command.toString());
		// A non-zero return from the script prints its error output and returns "Failure"; the
		// file hint is not shown.
		if(m_Exec.getReturnValue() != 0) {
			Print("Command failed: ");
			Print(m_Exec.getError());
			return "Failure";
		}

		cmdUtils.ResetPagination();
		cmdUtils.PaginateBuffer(m_Exec.getOutput());
	
		Print(outMessage.toString());

		return "Success";
	}

	public String executeCmd(String operation, String[] opts) {

		StringBuffer command = new StringBuffer(CMD_PROC_OPS);
		StringBuffer outMessage = new StringBuffer();
		StringBuffer extraCmd = new StringBuffer();

		//Parse options
		if (!parseOptions(opts, extraCmd, outMessage))
			return "Failure";

		Info("operation: " + operation);
		if (operation.equalsIgnoreCase("-list")) {
			command.append(" -list ");
		}else if(operation.equalsIgnoreCase("-cpu")){
			// Example: opts {"10"} with "-cpu" produces "... -cpu 10"; with no numeric option, it
			// produces "-cpu 5".
			command.append(" -cpu " + numberOfProcesses);
		} else if(operation.equalsIgnoreCase("-memory")){
			command.append(" -memory " + numberOfProcesses);
		} 
		command.append(extraCmd);
		Debug("Executing command : " + command.toString());
		m_Exec.exec(command.toString());
		if(m_Exec.getReturnValue() != 0) {
			Print("Command failed: ");
			Print(m_Exec.getError());
			return "Failure";
		}

		cmdUtils.ResetPagination();
		cmdUtils.PaginateBuffer(m_Exec.getOutput());
	
		Print(outMessage.toString());

		return "Success";
	}

	private boolean parseOptions(String[] popts, StringBuffer cmd, StringBuffer outMessage) {

		if ((popts == null) || (popts.length == 0))
			return true;

		for (int idx = 0; idx < popts.length; idx++) {
			// Option keywords are lower-cased and matched by prefix, so "FILE" and "detail" both
			// match, but the file name taken next keeps its original case.
			String option = popts[idx].toLowerCase();
			if (option.startsWith("file")) {
				if(idx+1 == popts.length){
					Trace("No file name is provided.", true);
					return false;
				}
				// Consumes the following token as the file name, which is why the index advances
				// past it.
				String redirectFileName = popts[++idx];
				//file name can not have / in it
				if (redirectFileName.indexOf(DIR_SYM) >= 0) {
					Trace("File name can not have " + DIR_SYM + " in it", true);
					return false;
				}
				cmd.append(" -file " + redirectFileName);
				outMessage.append("Please use following command to view the output.");
				outMessage.append("\nfile view activelog platform/log/"+redirectFileName);
			} else if (option.startsWith("det")) {
				cmd.append(" -detail");
			} else if (option.startsWith("con")) {
				cmd.append(" -cont");
				m_Exec.SetStdOutRealTimeDisplay(true);
			} else if (option.startsWith("vm")) {
				cmd.append(" -vm");
			} else { 
				try{
					numberOfProcesses = Integer.parseInt(option);
				} catch (Exception x) {
					Info(x.getMessage());
				}
			}
		}
		return true;
	}
}
