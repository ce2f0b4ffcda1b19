/*
 * Collects the prefs.xml files found on the system into one report file for the CLI.
 * executecommand writes the paths found by an OS-specific search into a temporary list file, then
 * walks that list and appends a banner and the raw bytes of each prefs file to a second temporary
 * file. It then copies that file into the customer-facing output file, deletes both temporaries
 * and shows the file name. It returns 0 on success and 1 when a file cannot be created or copied,
 * and parsingForWindows supplies the Windows search.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdDumpPrefs  
{
	private final Log m_log = LogFactory.getLog(cmdDumpPrefs.class);
	cmExecCommand m_Exec = new cmExecCommand();
	int m_iExitResult = 1;
	String SQL = null; 
	

	public cmdDumpPrefs()
	{	
	}
	public int executecommand()
	{	
		// All three names share one timestamp; for example, 12345 gives prefs12345 for the list,
		// prefs12345.csv for the collected contents and prefs12345.out for the result.
		long timestamp = ccmConstants.timeStampValue();
		String fileNameStr = new String("prefs"+timestamp+".out");
		String fullFileName = null;
		
		// Temp files
		String tempFileNameStrPrefs = new String("prefs"+timestamp);
		String tempFullFileNamePrefs = null;
		String tempFileNameStrPrefsValues = new String("prefs"+timestamp+".csv");
		String tempFullFileNamePrefsValues = null;
		
	    String osValue = ccmConstants.getOSName();
	    
		try
		{
	        // Create a temp file for the list of prefs files
			tempFullFileNamePrefs = ccmConstants.createFile(tempFileNameStrPrefs,true);        
	    }
	    catch(IOException ie)
	    {
	        m_log.error("cmdDumpPrefs :: IOException :: Exception occured while Creating the Temp File");
	        m_log.error(ie.getStackTrace());
	        return 1;
	    }
	    
	    // If the OS name matches neither branch, no command writes to the list file.
	    if (osValue.equals("Linux"))
	    {
		    // find writes one path per line into the list file and searches all of /usr/local; a
		    // nonzero exit is only logged, and processing continues with whatever the list holds.
		    m_Exec.execViaBash("find /usr/local -name \"prefs.xml\" -fprint " + tempFullFileNamePrefs);
		    m_iExitResult = m_Exec.getReturnValue();
			if (m_iExitResult != 0)
			{
				m_log.error("cmdDumpPrefs :: Dump Prefs:: Exit Value " + m_iExitResult);
				m_log.error("cmdDumpPrefs :: Unable to Execute the Prefs Command");
				m_log.error("cmdDumpPrefs" + m_Exec.getOutput() + m_Exec.getError());
			}	    	
	    }
	    else if (osValue.equals("Windows 2000") || osValue.equals("Windows 2003"))
	    {
	    	// On Windows a failed search aborts the whole command, unlike on Linux.
	    	int chkStatus = parsingForWindows(tempFullFileNamePrefs);
		    if (chkStatus != 0)
			{
		    	return 1;
			}	    	
	    }

	    try
		{
	        // Create a temp file for the collected prefs contents
	        tempFullFileNamePrefsValues = ccmConstants.createFile(tempFileNameStrPrefsValues,true);        
	    }
	    catch(IOException ie)
	    {
	        m_log.error("cmdDumpPrefs :: IOException :: Exception occured while Creating the Temp File");
	        m_log.error(ie.getStackTrace());
	        return 1;
	    }
	    
		try
		{
			DataInputStream in = null;
		    BufferedWriter out = null;
		    FileInputStream fstream = null;
		    BufferedReader br = null;
		    
		    try
		    {
			    // Open the file listing the prefs files
			    fstream = new FileInputStream(tempFullFileNamePrefs);
			    // Convert our input stream to a DataInputStream
			    in = new DataInputStream(fstream);
			    // Read the list of prefs files line by line
			    br = new BufferedReader(new InputStreamReader(in));
			    // Open a BufferedWriter to write into the file.
			    out = new BufferedWriter(new FileWriter(tempFullFileNamePrefsValues,true));
			    String strLine;
			    try
			    {
				    out.write("\n");
				    out.write("=========================================================\n");
				    out.write("                        CM Prefs                         \n");
				    out.write("=========================================================\n");
				    out.write("\n");
				    out.write("\n");
				    // The buffered header must be flushed before any prefs bytes are appended,
				    // because the contents go through a separate stream opened on the same file;
				    // without the flush the header text would land after them.
				    out.flush();
			        while ((strLine = br.readLine()) != null) 
			        {
					    out.write("\n");
					    out.write("\n");
					    out.write("\n");
					    out.write("-----------------------------------------------------------\n");
					    out.write("                  Prefs " + strLine + "\n");
					    out.write("-----------------------------------------------------------\n");
					    // Flushed for the same reason, so each banner comes before the bytes of
					    // its file.
					    out.flush();
					    
					    File src = new File(strLine);
					    InputStream in1 = null;
					    OutputStream out1 = null;
					    try
					    {
					    in1 = new FileInputStream(src);
					    // Opened in append mode for each file, so the copied bytes follow the
					    // banner instead of overwriting the report.
					    out1 = new FileOutputStream(tempFullFileNamePrefsValues,true);
					    byte[] buf = new byte[1024];
					    int len;
					    // read returns -1 at end of file, and copying in 1024-byte chunks keeps
					    // memory fixed whatever the prefs file size.
					    while ((len = in1.read(buf)) > 0){
					      out1.write(buf, 0, len);
					    }
					    }
					    catch(IOException ie1)
					    {
					    	// A file that cannot be read is logged and skipped, and the loop moves
					    	// on to the next path, leaving that banner with no contents.
					    	m_log.error("cmdDumpPrefs :: IOException :: Unable to read prefs file " + strLine);
					    	m_log.error(ie1.getStackTrace());
					    }
					    finally
					    {
					    	if (in1 != null) {
					    		try { in1.close(); } catch (IOException e1) { e1.getMessage(); }
					    	}
					    	if (out1 != null) {
					    		try { out1.close(); } catch (IOException e1) { e1.getMessage(); }
					    	}
					    }
			        }
			    }
			    catch(IOException ie)
			    {
			    	m_log.error("Exception is : Error occurred while writing data to File");
			    	m_log.error(ie.getStackTrace());
			    }
		    }
		    finally
		    {
		    	try
				{
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
					if (fstream != null) {
						fstream.close();
					}
					if (br != null) {
						br.close();
					}
				} catch (Exception e) {
					e.getMessage();
				}
			}
		}
		catch(Exception e)
		{
			m_log.error("cmdDumpPrefs::Error: " + e.getMessage());
		}
	    

		// Unlike the temporaries, this file is created with false as the second argument, and it
		// is the one named to the user.
		try
		{
	        // Create a file to diplay for customers
			fullFileName = ccmConstants.createFile(fileNameStr,false);
	    }
	    catch(IOException ie)
	    {
	        m_log.error("cmdDumpPrefs :: IOException :: Exception occured while Creating the Temp File");
	        m_log.error(ie.getStackTrace());
	        return 1;
	    }


		String src = new String(tempFullFileNamePrefsValues);
		String dest = new String(fullFileName);
		
	    try
		{
	        ccmConstants.copyFile(src,dest);
	    }
	    catch(IOException ie)
	    {
	        m_log.error("cmdDumpPrefs :: IOException :: Exception occured while Copying the File to New Directory\n");
	        m_log.error(ie.getStackTrace());
	        return 1;
	    }	    

	    // Delete the Temp Files
	    try
		{
	    	ccmConstants.deleteFile(tempFullFileNamePrefs);
	    	ccmConstants.deleteFile(tempFullFileNamePrefsValues);
	    }
	    catch(IOException ie)
	    {
	        m_log.error("IOException :: Exception occured while Deleting the Temp File");
	        m_log.error(ie.getStackTrace());
	        // A failed delete still counts as success, but it returns before the file name is
	        // shown on the CLI.
	        return 0;
	    }

	    // Message to be displayed on CLI
	    ccmConstants.showMessageOnCLI(fileNameStr);

	    return 0;		
}

private int parsingForWindows(String fileName)
  {
    cmdShowTechCCMDB cmdshowtechccmdb= new cmdShowTechCCMDB();
    // dir /s /b lists matching files under C:\Cisco as bare full paths, one per line, and >>
    // appends them to the list file the caller created.
    String dosCmd = new String("dir \"C:\\Cisco\\prefs.xml\" /s /b >> " + fileName);
    int cmdStatus = cmdshowtechccmdb.executeWindowsQuery(dosCmd);
    
    // Only a status of exactly 1 counts as failure; any other nonzero status returns 0.
    if (cmdStatus == 1)
    {
      return 1;
     }
     return 0;
  }
}
