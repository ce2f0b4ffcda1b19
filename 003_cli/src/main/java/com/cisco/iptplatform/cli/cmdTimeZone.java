/*
 * Lets the CLI list, show and change the system time zone. executeCmd first loads the zone list
 * file into two parallel lists (display text and zone name), generating the file through a script
 * when it is empty. It then dispatches on the mode. "list" pages numbered entries. "config" prints
 * the JVM default zone and the version reported by a script. "set" and "setNOREBOOT" resolve the
 * user's input to a zone, apply it through a sudo script, write it into the platform config XML,
 * and for "set" restart the host. Every branch records its outcome in m_iExitResult, which
 * getExitValue returns to the caller.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class cmdTimeZone extends cmdBase
{
	/**
	 * Run under sudo with the zone name as its only argument; its exit code becomes the command's
	 * exit code.
	 */
	private final String CMD_ZONEINFO = "/usr/local/bin/base_scripts/sd_zoneinfo";
	
	private final String CMD_TZVERSION = "/usr/local/platform/bin/getTzDataVersion.sh -Olson -version";

	private final String GENERATE_TZLIST = "/usr/local/bin/base_scripts/get_timezone_list.sh";


	/**
	 * Each line has the form "display text|zone name"; the file is regenerated by GENERATE_TZLIST
	 * only when reading it yields no text.
	 */
	private final String TZLIST = "/tmp/tzlist";

	private String m_sTimeZone;

	/**
	 * When true, SetTimeZone asks for a yes/no confirmation before changing anything and restarts
	 * the host afterwards; setNOREBOOT clears it so both steps are skipped.
	 */
	private boolean reboot = true;

	/**
	 * Kept in step with tzNameList: entry i of each comes from the same file line, and i is the
	 * index that "list" prints and that "set" accepts.
	 */
	private ArrayList tzDisplayList = new ArrayList();
	private ArrayList tzNameList = new ArrayList();

	cmdTimeZone()
	{
		super("cmdTimeZone");
		// Failure is the default until a mode completes successfully.
		m_iExitResult = 1;
	}
    
	public String executeCmd(String mode, String value1, String[] options)
	{
		if (mode == null)
		{
			// set command returns 1, 'list' returns 0
			m_iExitResult = 1;
			Print("\nInvalid command");
			return "";
		}

		// The list is loaded before every mode, so even "config" fails when the file cannot be
		// produced or parsed.
		if (ReadTimeZoneFile() == false)
		{
			m_iExitResult = 1;
			return "";
		}

		m_sTimeZone = GetTimeZone();

		if (mode.equalsIgnoreCase("set"))
		{
			// Extra words are rejoined so an unquoted name split by the parser still matches as
			// one string.
			return SetTimeZone(FixTimeZoneParam(value1, options));
		}
		else if (mode.equalsIgnoreCase("setNOREBOOT"))
		{
			reboot = false;
			return SetTimeZone(FixTimeZoneParam(value1, options));
		}

		if (mode.equalsIgnoreCase("list"))
		{
			Print("");
			cmdUtils.ResetPagination();

			for (int idx=0; idx < tzDisplayList.size(); idx++)
			{
				// Paginate returns false when the user stops paging; the index is right-aligned to
				// four characters, e.g. "  12 - <display text>".
				if (cmdUtils.Paginate(cmdUtils.AllignRight(Integer.toString(idx), 4) + 
							 " - " + tzDisplayList.get(idx) + "\n") == false)
				{
					break;
				}
			}

			m_iExitResult = 0;
			return "";
		}

		if (mode.equalsIgnoreCase("config"))
		{
			// prints the timezone
			Print("Current timezone: " + m_sTimeZone);
			Print("Timezone version: " + getTimezoneVersion());
			m_iExitResult = 0;
			return "";
		}

		m_iExitResult = 1;
		Print("\nInvalid command");
		return "";
	}

	/**
	 * Returns the script's output text unchanged on success, or "Unknown" when the script exits
	 * nonzero.
	 */
	private String getTimezoneVersion()
	{
		m_Exec.exec(CMD_TZVERSION);
		if (m_Exec.getReturnValue() != 0)
		{
			Info("Failure to get timezone version: " + m_Exec.getOutput());
			return "Unknown";
		}
		
		return (m_Exec.getOutput());
	}

	// checks to see if need to concatenate parameters, handles case where timezone has spaces and wasn't in quotes
	private final String FixTimeZoneParam(String value1, String[] options)
	{
		if (options == null || options.length <= 0)
		{
			return value1;
		}

		// Example: value1 "Eastern" with options ["Time", "(US)"] becomes "Eastern Time (US)".
		StringBuffer sb = new StringBuffer(value1);	

		for (int i=0; i < options.length; i++)
		{
			sb.append(' ');
			sb.append(options[i]);
		}
		return sb.toString();
	}

	/**
	 * Resolves the input by index first, then by a case-sensitive substring of the display text
	 * that must match exactly one entry. Only after that does it confirm, apply, persist and
	 * optionally restart, stopping at the first failure.
	 */
	private final String SetTimeZone(String sTimeZone)
	{
		// Determine timezone from given input
		String timezone = null;
		boolean bFound = false;
		int iUserIndexVal;

		try 
		{
			iUserIndexVal = Integer.parseInt(sTimeZone);
		}
		catch (NumberFormatException e) 
		{
			iUserIndexVal = -1;
		}

		// check index values first
		if (iUserIndexVal >= 0 && iUserIndexVal < tzDisplayList.size())
		{
			// For example "5" selects tzNameList entry 5; an out-of-range number such as "9999"
			// falls through to the substring search and matches only if those digits appear in a
			// display name.
			timezone = ((String)tzNameList.get(iUserIndexVal)).trim();
			bFound = true;
		}
		else
		{
			for (int idx=0; idx < tzDisplayList.size(); idx++)
			{
				String sZone = (String) tzDisplayList.get(idx);
				// Any second match aborts, so an empty input matches every entry and is rejected
				// unless the list holds a single line.
				if (sZone.indexOf(sTimeZone) >= 0)
				{
					if (bFound == true)
					{
						Print("Timezone name is not unique - Enter enough letters to uniquely\nidentify the timezone (case sensitive)\n");
						m_iExitResult = 1;
						return "";
					}
					timezone = ((String)tzNameList.get(idx)).trim();
					// The index is kept so that later messages show the display text rather than
					// the raw zone name.
					iUserIndexVal = idx;
					bFound = true;
				}
			}
		}

		if (bFound == false)
		{
			Print("Timezone name not found - Enter enough letters to uniquely\nidentify the timezone (case sensitive)\nor use a numeric timezone index value.\n\nTry the (show timezone list) command.\n");
			m_iExitResult = 1;
			return "";
		}

		Print("\nUsing timezone: " + tzDisplayList.get(iUserIndexVal) + "\n");	

		if (reboot)
		{		
			Print("A system restart is required\n");

			String [] sValidResponse = {"yes", "no"};
			
			Debug("SetTimeZone: Setting timezone to: " + timezone);
			String sResponse = cmdUtils.GetResponse("Change timezone and reboot (yes|no)? ", sValidResponse);
			
			// GetResponse only accepts the listed answers, and anything other than "yes" cancels
			// with exit code 1.
			if (sResponse.equalsIgnoreCase("yes") == false)
			{
				Print("\nCommand canceled\n");
				m_iExitResult = 1;
				return "";
			} // end if
		}

		// update the file
		if (timezone == null || !timezone.matches("[A-Za-z0-9_+./-]+"))
		{
			Print("Unable to set timezone: invalid timezone name");
			m_iExitResult = 1;
			return "";
		}
		// The name reaching this point contains only letters, digits and _+./-, so it forms a
		// single argument on the sudo command line.
		m_Exec.exec("sudo " + CMD_ZONEINFO + " " + timezone);
		m_iExitResult = m_Exec.getReturnValue();

		if (m_iExitResult != 0)
		{
			Print("Unable to set timezone: " + tzDisplayList.get(iUserIndexVal));
			Print("Error: " + m_Exec.getOutput() + "" + m_Exec.getError());
			return "";
		} // end if

		Print("\nSet timezone to: " + tzDisplayList.get(iUserIndexVal));

		// update the platformConfig.xml file
		String ret = updatePlatformConfig(timezone);
		if (!ret.equals("")) {
			return ret;
		}

		if (reboot)
		{
			Print("\nRestarting system...\n");

			cmdRestartHost CRH = new cmdRestartHost();
			// A return value of 0 from doTheRestart2 means the restart was started.
			if (CRH.doTheRestart2("RESTART", false) == 0) 
				Print("\nSystem will restart momentarily");
			else 
				Print("\nError restarting the system\n");
		} // end if

		return "";
	}

	/**
	 * Reads the list file, generates it with sudo only if the first read is empty, then rereads
	 * it. Each line with at least one '|' goes into both lists and other lines are skipped.
	 * Returns false if either read is empty or no line parsed.
	 */
	private final boolean ReadTimeZoneFile()
	{
		String sTimeZoneInfo = cmdUtils.ReadFile(TZLIST);
		
		if (sTimeZoneInfo.length() == 0)
		{
			// timezone list is missing, generate it
			m_Exec.exec("sudo " + GENERATE_TZLIST);
			// The script's exit code is also left in m_iExitResult, which executeCmd overwrites
			// with 1 on failure.
			m_iExitResult = m_Exec.getReturnValue();

			if (m_iExitResult != 0)
			{
				Print("Unable to get timezone list");
				return false;
			}
		}

		sTimeZoneInfo = cmdUtils.ReadFile(TZLIST);

		if (sTimeZoneInfo.length() == 0)
		{
			Print("\nCritical error, unable to read timezone file: " + TZLIST);
			return false;
		}

		String[] sLines = sTimeZoneInfo.split("\n");

		for (int i=0; i < sLines.length; i++)
		{
			// The pipe is escaped because split takes a regex; fields after the second are
			// ignored.
			String[] sData = sLines[i].split("\\|");
			// skip lines without both a display name and a zone name
			if (sData.length > 1)
			{
				tzDisplayList.add(sData[0]);
				tzNameList.add(sData[1]);
			}
		}		

		// A file that has text but no line containing '|' is treated as unusable.
		if (tzDisplayList.size() == 0)
		{
			Print("\nCritical error, unable to process timezone file: " + TZLIST);
			return false;
		}
		
		return true;
	}
	
	/**
	 * update the platformConfig.xml file
	 * @param tz the tz to set into the file
	 */
	private final String updatePlatformConfig(String tz) {
		try
		{
			SetTag set_tag = new SetTag();

			//check to see if the PlatfromConfig.xml file exists 
			File f =  new File(Const.PLAT_CONF_XML);
			// The file must already exist and be writable; SetTag is not called otherwise.
			if (!f.exists() || !f.canWrite()) 
			{
				Print("The file " + Const.PLAT_CONF_XML + " is Not write-able.");
				return "Problem in writing a file";
			} 
			
			// Nested element path whose value is replaced with the new zone name.
			String[] xmlTagStr = {"PlatformData", "LocalHostTimezone", "ParamValue"};
			
			// An empty return tells SetTimeZone that the update succeeded; every failure,
			// including any exception, returns a nonempty text.
			if (set_tag.set(Const.PLAT_CONF_XML, tz, xmlTagStr) == 0) 
			{
				return "";
			}
			else 
			{
				Info ("failure to set the timezone tag in " + Const.PLAT_CONF_XML);
				return "Internal CLI failure";
			}
		} catch (Exception e) {
			Error("Exception: " + e.getMessage());
			return "Internal CLI failure";
		}
	}

	/**
	 * Reports the JVM default zone rather than the list file. It uses the long name for daylight
	 * or standard time as of now, then the ID, e.g. "Eastern Standard Time (America/New_York)".
	 */
	private final String GetTimeZone()
	{
		String sCurrentZone = "<invalid zone>";
		String sZoneName = "";

		java.util.TimeZone tz = java.util.TimeZone.getDefault();

		sCurrentZone = tz.getDisplayName(tz.inDaylightTime(new Date()), java.util.TimeZone.LONG);
		sZoneName = tz.getID();

		m_log.debug("GetTimeZone: The current TimeZone is:"+sCurrentZone+" (" + sZoneName + ")");
		return sCurrentZone+" (" + sZoneName + ")";
	}

	// The following methods are required to be overridden although not actually used
	@Override
	public void setProcOutStream(StreamGobbler sg) { }
	@Override
	public void setProcInStream(StreamGobbler sg) { }

	@Override
	public int getExitValue()
	{
		// Holds whatever the last executeCmd branch stored.
		return m_iExitResult;
	}

	@Override
	public String getExitString()
	{
		return m_sErrorResult;
	}

    @Override
    public void destroyCmd() throws Throwable {
        // Ctrl-C stops the external process currently run by m_Exec.
        m_log.debug("cmdDumpFile: caught <ctrl><c>");
        m_Exec.Destroy();
    }

}
