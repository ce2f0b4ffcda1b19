/*
 * Lists and analyzes core dump files in the core directory of the active or inactive partition.
 * Both entry points first call partition_prefix, which sets part_prefix. All paths, including the
 * analyze subdirectory, are then built from it. The one-argument form prints size, date and name
 * of each file containing "core.". The two-argument form validates the chosen file and asks the
 * user to confirm. It then asks a script for the program that produced the core, runs the script's
 * analysis with paged output, and saves the text as <core>.txt under analyze.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class cmdUtilsCore extends cmdBase 
{
	/**
	 * Path below the partition root; the inactive partition is reached through the "/partB"
	 * prefix.
	 */
	private static final String CORE_PATH = "/var/log/active/core";

	private String m_sCorePath;
	private String m_sCoreAnalyzePath;

	private static final String m_sTextDumpFileExt = ".txt";

	/**
	 * Stays empty for the active partition, so paths are used as written.
	 */
	private String part_prefix = "";

	// Indicates whether or not the command successfully executed
	int miExitResult = 0;
	// Captures error output if any when the command execution was unsuccessful
	String msErrorResult = "";

	public cmdUtilsCore() 
	{
		super("cmdUtilsCore");
	}

	public String executeCmd(String partition, String sCoreFileName)
	{
		if (!partition_prefix(partition))
		{
			// incorrect partition string
			Info("Incorrect partition " + partition);
			return "Failure: Incorrect partition value";
		}

		// For "inactive" this gives "/partB/var/log/active/core" and
		// "/partB/var/log/active/core/analyze".
		m_sCorePath = part_prefix + CORE_PATH;
		m_sCoreAnalyzePath = m_sCorePath+"/analyze";

		Trace("Core file passed: " + sCoreFileName, false);
		Info("Partition: " + partition);

		// The name is checked before it is joined into a path and a sudo command line.
		if (cmdUtils.ValidateFileName(sCoreFileName) == false)
		{
			Trace("Error, invalid character(s) detected in core file name", true);
			return "";
		}

		File FileTest = new File(m_sCorePath + "/" + sCoreFileName);
		// The name must denote an existing regular file in the core directory; directories and
		// missing files are rejected.
		if (FileTest.isFile() == false)
		{
			Trace("Error, invalid core file name", true);
			return "";
		}
		
		boolean bResult = cmdUtils.AskUser("\n" +
			"This command may use a considerable amount of I/O\n" +
			"and running it may impact system performance.\n" +
			"\n" +
			"It is highly recommended that this command be\n" +
			"run off-hours.\n");

		if (bResult == false)
		{
			System.out.println("\nCommand canceled\n");
			return "";
		}
		// The script reports the program path relative to the running system, so the partition
		// prefix is added afterwards.
		String sExecutablePath = retrieveCoreProgram(m_sCorePath, sCoreFileName);
		if (sExecutablePath == null)
		{
			Trace("The executable retrieved is null", true);
			Trace("Aborting command, unable to find executable", true);
			return "";
		}

		// Reconstruct the core program path, given the real path of the prefix.
		sExecutablePath = part_prefix + sExecutablePath;

		// On the inactive partition a reported "/usr/bin/prog" has become "/partB/usr/bin/prog"
		// here.
		Trace("Executable found: " + sExecutablePath, false);

		String sCmd = new String(
		cmdUtils.sScriptLauncher + " sudo " + "/usr/local/platform/cli_scripts/cmdUtilsCore.sh "
		+ "-analyze " + sExecutablePath + " " + m_sCorePath + "/" + sCoreFileName );
		
		Trace("cmdUtilsCore.executeCmd, exec: " + sCmd, false);

		// Output is captured into the returned file and paged to the user; capture is switched off
		// again before the copy command runs.
		File f = m_Exec.SetPaginationFile(true);
		m_Exec.exec(sCmd);
		cmdUtils.PaginateFile(f, false);
		m_Exec.SetPaginationFile(false);
		// The saved analysis ends in ".txt", which the listing form skips.
		m_Exec.exec("cp " + f.getPath() + " " + m_sCoreAnalyzePath + "/" + sCoreFileName + m_sTextDumpFileExt);
		// The temporary capture file is removed once copied.
		f.delete();
		return "";
	}

	public String executeCmd(String partition)
	{
		if (!partition_prefix(partition))
		{
			// incorrect partition string
			Info("Incorrect partition " + partition);
			return "Failure: Incorrect partition value";
		}

		m_sCorePath = part_prefix + CORE_PATH;
		m_sCoreAnalyzePath = m_sCorePath+"/analyze";
		
		Trace("searching for core file(s) in: " + m_sCorePath, false);
		Info("Partition: " + partition);
		
		// A null or empty result both mean no matching files.
		File[] FileList = cmdUtils.FindFilesThatContain(m_sCorePath, "core.");
		
		if (FileList == null || FileList.length == 0)
		{
			Trace("No core files found\n", true);
			return "";
		}

		SimpleDateFormat m_Formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		File f;
		Trace("", true);
		Trace(cmdUtils.AllignRight("Size", 10) + cmdUtils.AllignCenter("Date", 22) + "   " + "Core File Name", true);
		Trace("=================================================================", true);

		for(int i = 0; i < FileList.length; i++)
		{
			try{
			    // Files whose canonical path cannot be resolved are skipped without a message.
			    f = FileList[i].getCanonicalFile();
			} catch (IOException e) {
			    continue;
			}
			
			if (f.getName().endsWith(m_sTextDumpFileExt)) 
				continue;

			Date d = new Date(f.lastModified());

			// Size uses integer division, so 1536 bytes shows as "1 KB" and files under 1024 bytes
			// show "0 KB".
			Trace(cmdUtils.AllignRight((f.length()/1024) + " KB", 10) +
				cmdUtils.AllignRight(m_Formatter.format(d), 22) + "   " +
				f.getName(), true);		
		}
		return "";
	}

	/**
	 * Runs the script with -executable on the core file and returns its stdout unchanged. Any
	 * non-blank stderr counts as failure even if stdout has text, and failures and exceptions
	 * return null.
	 */
	public final String retrieveCoreProgram(String corePath, String CoreFileName)
	{
		try
		{
			String sCmd = new String(
			cmdUtils.sScriptLauncher + " sudo /usr/local/platform/cli_scripts/cmdUtilsCore.sh " 
                        + "-executable " + corePath + "/" + CoreFileName);
	
			m_Exec.SetPaginationFile(false);
			m_Exec.exec(sCmd);
			String error = m_Exec.getError();
			String output = m_Exec.getOutput();
			if (error.trim().equalsIgnoreCase(""))
			{ 
				return output;
			}
			else
			{ 
				Trace("Error executing gdb -core.", false) ;
				Trace("\nERROR: "+error,false);
				return null;
			}
		}catch(Exception e)
		{
			Trace("Aborting command, unable to find executable", false);
			Trace("Error: " + e, false);
			return null;
		}

	}

	/**
	 * Accepts "active" or "inactive" in any case, ignoring surrounding spaces; only "inactive"
	 * changes part_prefix, and any other value returns false.
	 */
	private final boolean partition_prefix(String p)
	{
		Info("Partion CLI is looking in, for the core files: " + p);
		if(!p.trim().
			equalsIgnoreCase("active") && !p.trim().equalsIgnoreCase("inactive"))
		return false;

		if(p.trim().equalsIgnoreCase("inactive"))
		part_prefix = "/partB";

		return true;
	}
	
}
