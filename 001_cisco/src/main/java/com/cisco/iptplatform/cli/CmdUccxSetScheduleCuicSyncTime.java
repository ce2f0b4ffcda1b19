/*
 * Asks the user to confirm, validates a two-token 12-hour time such as "02:30" "PM", and passes it
 * to a cron scheduling script run through sudo. The script's exit code decides the outcome, which
 * is stored in the retValue field and returned by executeCmd. Bad input, an exception or a failed
 * run prints an error line and " Command failed.".
 */
package com.cisco.iptplatform.cli;

public class CmdUccxSetScheduleCuicSyncTime extends AbstractUccxCliCmd {

	private static final String CLASS_NAME = "CmdUccxSetScheduleCuicSyncTime";

	/**
	 * runScheduleCUICSyncTimeScript appends " -p " and the time, e.g. "...
	 * scheduleCronJobForCuicSync.sh -p 02:30 PM".
	 */
	private static final String SCHEDULE_CUIC_SYNC_TIME_SCRIPT = "/usr/bin/sudo -u ccxcluster /opt/cisco/uccx/bin/scheduleCronJobForCuicSync.sh";
	
	private static final String logClassAndMethod = "CmdUccxSetScheduleCuicSyncTime::executeCmd - ";
	/**
	 * executeCmd returns this field, which runScheduleCUICSyncTimeScript sets after a script run. Rejected
	 * input or an exception sets it to failure. A declined prompt returns whatever the last script run set,
	 * initially success.
	 */
	private String retValue = " Command successful.";
	private static final String ERROR_SCHEDULE_CUIC_SYNC_TIME = "Error while modifing the scheduled cron job time for cuic sync.Please check the logs for further information. ";
	
	
	/**
	 * Needed for passing command name to base class
	 */
	public CmdUccxSetScheduleCuicSyncTime() {
		super(CLASS_NAME);
	}

	public String executeCmd(String[] scheduleTime) {
		
		printOnConsole("Warning:");
		// A declined prompt skips both validation and the script.
		boolean checkWithUser = cmdUtils.AskUser("Are you sure you want to run this command?");

		if (checkWithUser) {
			try {
				// Exactly two tokens are required, the time and the AM/PM marker; a null or
				// differently sized array is rejected before indexing.
				if (null != scheduleTime && scheduleTime.length == 2) {
					if (validateScheduleTime(scheduleTime)) {
						// The tokens are rejoined with one space and passed as typed, so "2:05 pm"
						// reaches the script unchanged.
						runScheduleCUICSyncTimeScript(scheduleTime[0] + " " + scheduleTime[1]);
					}
					else {
						printOnConsole("Time format is incorrect.Please provide the input in this format HH:MM AM\\/PM");
						printOnConsole(" Command failed.");
						retValue = " Command failed.";
					}
				} else {
					printOnConsole("Time format is incorrect.Please provide the input in this format HH:MM AM\\/PM");
					printOnConsole(" Command failed.");
					retValue = " Command failed.";
				}
			} catch (Exception e) {
				if (m_log != null) {
					m_log.error(logClassAndMethod + "Exception while scheduling cuic sync time", e);
				}
				printOnConsole(ERROR_SCHEDULE_CUIC_SYNC_TIME);
				printOnConsole(" Command failed.");
				retValue = " Command failed.";
			}
		} else {
			printOnConsole("Exiting the command.");
		}

		return retValue;
	}

	/**
	 * Checks whether schedule time is valid.
	 * @return boolean
	 */
	private boolean validateScheduleTime(String[] scheduleTime) {

		String timeInHHMM = null;
		String ampmString = null;
		int hour = -1;
		int min = -1;
		boolean retValue = false;

		timeInHHMM = scheduleTime[0];
		ampmString = scheduleTime[1];

		if (null != timeInHHMM && null != ampmString && timeInHHMM.contains(":")) {
			
			String[] hourMinString = timeInHHMM.split(":");
			
			// The split must give exactly two parts. "12:30:00" gives three, and "12:" gives one
			// because split drops trailing empty strings. ":30" gives two, but its empty hour then
			// makes parseInt throw.
			if(hourMinString.length < 2 || hourMinString.length > 2){
				return false;
			}
			hour = Integer.parseInt(hourMinString[0]);
			min = Integer.parseInt(hourMinString[1]);
			
			if (validateTime(hour, min, ampmString)) {
				retValue = true;
			}			
		}
		return retValue;
	}

	/**
	 * Checks whether schedule time is valid.
	 * @return boolean
	 */
	private boolean validateTime(int hour, int minute, String ampmString) {
		
		boolean isValidTime = false;
		// Uses a 12-hour clock: hour 1 to 12, minute 0 to 59, and a marker of AM or PM in any
		// case. "0:30 AM" fails and "12:59 pm" passes.
		if (hour > 0 && hour <= 12 && minute >= 0 && minute <= 59 && (ampmString.equalsIgnoreCase("AM") || ampmString.equalsIgnoreCase("PM"))) {
			isValidTime = true;
		}
		return isValidTime;
	}

	
	/**
	 * Sets schedule time for cuic sync.
	 */
	
	private void runScheduleCUICSyncTimeScript(String scheduleTime) throws Exception {

		String cmd = String.format(SCHEDULE_CUIC_SYNC_TIME_SCRIPT + " -p " + scheduleTime);
		if (m_log != null && m_log.isDebugEnabled()) {
			m_log.debug(logClassAndMethod + "Running command = \"" + cmd + '"');
		}

		m_Exec.exec(cmd);
		int retVal = m_Exec.getReturnValue();
		// Only exit code 0 counts as success; output and error text are logged at info level in
		// both branches.
		boolean result = (retVal == 0);
		String output = m_Exec.getOutput();
		String error = m_Exec.getError();
		
		if (result) {
			if (m_log != null && m_log.isInfoEnabled()) {
				m_log.info(logClassAndMethod + SCHEDULE_CUIC_SYNC_TIME_SCRIPT + " Script execution successful, outputStr=" + output + "errorStr=" + error);
			}
			printOnConsole(" Command successful.");
			retValue = " Command successful.";
		} else {
			if (m_log != null && m_log.isInfoEnabled()) {
				m_log.info(logClassAndMethod + SCHEDULE_CUIC_SYNC_TIME_SCRIPT + " Script execution unsuccessful, outputStr=" + output + "errorStr=" + error);
			}
			printOnConsole(ERROR_SCHEDULE_CUIC_SYNC_TIME);
			printOnConsole(" Command failed.");
			retValue = " Command failed.";
		}
	}
}
