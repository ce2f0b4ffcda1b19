/*
 * Base class for CLI commands. It gives them logging helpers that put the command's class name in
 * front of each message, and grep-based filtering of text or files run through m_Exec. It also
 * provides interactive prompts built on cmdUtils.getInput. Two pipe pairs are created in the
 * constructor: one carries echoed prompt output from po to pi, and the other carries keystrokes
 * from ro to ri. setProcOutStream and setProcInStream attach and start the StreamGobblers on the
 * far ends of these pipes, so prompts can only talk to the terminal after both have been called.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdBase
{
	private String			resultStatusKey			= "";
	public final Log m_log = LogFactory.getLog (cmdBase.class);
	/**
	 * Put in front of every log line; Trace joins it to the message with no separator.
	 */
	public String		m_sClassName		 = "Please override m_sClassName in child of cmdBase";

	protected cmdUtils				cmdutils				= new cmdUtils();
	protected cmExecCommand				m_Exec					= new cmExecCommand();
	protected int						m_iExitResult			= 0;
	protected String					m_sErrorResult			= "";
	
	protected CommandInfo				commandInfo	= new CommandInfo();
	StreamGobbler 		sgOut	   = null;
	StreamGobbler 		sgIn	   = null;
	PipedOutputStream 	po   = null;
	PipedInputStream  	pi   = null;
	PipedOutputStream 	ro   = null;	
	PipedInputStream  	ri   = null;
    
    private static final String GREP = "/bin/grep -i " ;
	
	cmdBase(String sClassName)
	{
        m_sClassName = sClassName;
		try
		{
			// po feeds pi, and the output gobbler drains pi. The input gobbler writes keystrokes
			// into ro, and the prompts read them from ri. If construction fails, the later pipes
			// stay null.
			po = new PipedOutputStream ();
			pi = new PipedInputStream (po);
			ri = new PipedInputStream();
			ro = new PipedOutputStream (ri);
		}
		catch(Throwable t)
		{
			Trace("IOException creating piped streams", true);
			t.printStackTrace();
		}		
	}
    
    public void set_resultStatusKey( String k ) { resultStatusKey = k; }
    public String get_resultStatusKey() { return resultStatusKey; }
    
	public void setProcOutStream(StreamGobbler sg)
	{
		sgOut = sg;
		// Hands the gobbler the read end of the output pipe before starting its thread, so echoed
		// prompt text reaches the process stream.
		sgOut.setStream(pi);
		sgOut.start();
	}

    public void setProcInStream(StreamGobbler sg)
	{
		sgIn = sg;
		sgIn.setStream(ro);
		sgIn.start();
	}

	public int getExitValue()
	{
		return m_iExitResult;
	}

	public String getExitString()
	{
		return m_sErrorResult;
	}
    
	public void destroyCmd() throws Throwable {
		commandInfo.killCommand();
		m_log.debug(m_sClassName + ": caught <ctrl><c>");
		m_Exec.Destroy();
	}

    public final String selectiveOuput( StringBuffer sBuf, String exp, boolean ignoreCase ) {
        return selectiveOuput(sBuf.toString(), exp, ignoreCase);
    }
    
    public final String selectiveOuput( String sBuf, String exp, boolean ignoreCase ) {
        BufferedWriter out = null;
        File tmp = null;
        try {
            // grep works only on files, so the buffer is copied to a temp file, which the finally
            // block deletes again.
            tmp = File.createTempFile("grep", "tmp");
            tmp.deleteOnExit();
            out = new BufferedWriter(new FileWriter(tmp));
            out.write(sBuf);
            out.close();
            String grepCmd = ignoreCase ? GREP : "/bin/grep ";
            String cmd = grepCmd + " " + exp + " " + tmp.getAbsolutePath();
            Info("Executing : " + cmd);
            m_Exec.exec(cmd);
        }
        catch (Exception e)
        {
            Info("Exception: " + e.getMessage());
            // Exceptions are returned as text in place of grep output, so callers cannot tell the
            // two apart by type.
            return "Exception: " + e.getMessage();
        } finally {
            if( out != null )
            try { out.close(); } catch (Exception ie) { }
            if( tmp != null )
                tmp.delete();
        }
        return m_Exec.getOutput();
    }
    
    public final String selectiveOuput( File file, String exp, boolean ignoreCase )
    {
        String grepCmd = GREP;
        String returnString = null;
        try {
            // An unreadable file yields a message string rather than grep output; an exception
            // yields null.
            if( file.canRead() ) {
                String cmd = new String(grepCmd + exp + " " + file.getAbsolutePath());
                Info("Executing: " + cmd);
                m_Exec.exec(cmd);
                returnString = m_Exec.getOutput();
            } else {
                returnString = file.getName() + ": No read permission";
            }
        } catch( Exception e) {
            Info("Exception: " + e.getMessage());
        }
        return returnString;
    }
    
	public final void Trace(String sTrace, boolean bPrintToScreen)
	{
		if (bPrintToScreen)
			System.out.println(sTrace);

		m_log.info(m_sClassName + sTrace + "\n");
	}

	public final void Print(String sMsg)
	{
		System.out.println(sMsg);
	}

	public final void AppendToLine(String sMsg)
	{
		System.out.print(sMsg);
	}
	
	public final void Info(String sMsg)
	{
		m_log.info(m_sClassName + ": " + sMsg);
	}
	
	public final void Info(String sMsg, Exception ex)
    {
        m_log.info(m_sClassName + ": " + sMsg, ex);
    }
	
    public final void Debug(String sMsg)
	{
		m_log.debug(m_sClassName + ": " + sMsg);
	}

    public final void Debug(String sMsg, Exception ex)
    {
        m_log.debug(m_sClassName + ": " + sMsg, ex);
    }
    
	public final void Error(String sMsg)
	{
		m_log.error(m_sClassName + ": " + sMsg);
	}
    
	public final void Error(String sMsg, Exception ex)
    {
        m_log.error(m_sClassName + ": " + sMsg, ex);        
    }
	
	/**
	 * Wait for user input
	 * @param mesg
	 * @param secure
	 * @return The user input
	 */
	public String promptUser(String mesg, boolean secure)
	{
		String userInput = "";
		AppendToLine(mesg);
		// Clears any earlier ctrl-c flag first; otherwise a previous interrupt would end this read
		// at once.
		cmdutils.clrCntrlC();
		if (secure)
			cmdutils.setEchoStar();
		else
			cmdutils.clrEchoStar();
		// If the read does not return GET_RET_OK, userInput stays "" and an empty reply is
		// returned.
		if (cmdutils.getInput(cmdUtils.GET_STYLE_STRING, ri, po, pi) == cmdUtils.GET_RET_OK)
		{
			Info("Asking user \"" + mesg + "\"");
			userInput = cmdutils.getResponse();
		}
		userInput = userInput.trim();
		// Secure replies are never written to the log.
		Info("User replied \"" + (secure ? "- secure display -" : userInput) + "\"");
		return userInput;
	}

	public String promptUserDefault(String mesg, boolean secure, String defaultValue)
	{
		String userInput = null;
		
		if ((defaultValue != null) && (!secure))
		{
			// mesg must contain a {0} placeholder. For example, "Host{0}: " with default "a"
			// becomes "Host [a]: ". In secure mode the default is hidden but is still used on an
			// empty reply.
			mesg = MessageFormat.format(mesg, " [" + defaultValue.trim() + "]");
		}
		else
		{
			mesg = MessageFormat.format(mesg, "");
		}
		
		while( userInput == null || userInput.trim().length() == 0 )
		{
			userInput = promptUser(mesg, secure).trim();
			// On ctrl-c the result is "" rather than the default.
			if (cmdutils.getCntrlC()) {userInput = ""; break;}
			if( userInput != null && userInput.trim().length() != 0) 
					 continue;
			
			if (defaultValue != null)
			{
				userInput = defaultValue;
				break;
			}
			else
			{
				// With no default, an empty reply prints a blank line and asks again.
				Print("");
			}
		}
		return userInput.trim();
	}
	
	public int promptUserList(String mesg, String[] options)
	{
		int userOption = 0;
		// Options are shown numbered from 1, and the result is zero-based. For 3 options, typing
		// "2" returns 1, "q" returns -2 and ctrl-c returns -1. With no options, only q or ctrl-c
		// ends the loop.
		int maxUserOption = options.length;
		String userInput = "0";
		Print(mesg + "\n");
		
		// Compute the list
		StringBuffer listBuffer = new StringBuffer();
		for (int i=0; i < maxUserOption; i++)
		{
			listBuffer.append(" " + (i + 1) + ") " + options[i] + "\n");
		}
		listBuffer.append(" q) quit\n");
		// Paginate and display list
		cmdUtils.PaginateBuffer(listBuffer);
		
		// Prompt for user selection
		while((userOption < 1) || (userOption > maxUserOption))      
		{
			Print("");
			userInput = promptUser("Please select an option (1 - " + maxUserOption + " or \"q\" ): ", false);
			if (cmdutils.getCntrlC()) {userOption = 0; break;}
			if (userInput.equalsIgnoreCase("q")) {userOption = -1; break;}
			try
			{
				userOption = Integer.parseInt(userInput);
			}
			catch (Exception ex)
			{
				// After a parse failure userOption keeps its out-of-range value, so the loop asks
				// again.
				Info("Could not parse user input: " + ex.getMessage());
			}
		}
		return userOption-1;
	}

	public boolean promptUserYesNo(String mesg, boolean secure)
	{
		String userInput = promptUser(mesg, secure);
		// ctrl-c counts as "no", which both ends the loop and gives false.
		if (cmdutils.getCntrlC())
			userInput = "no";
		while( !(   userInput.equalsIgnoreCase("yes")
		|| userInput.equalsIgnoreCase("y")
		|| userInput.equalsIgnoreCase("no")
		|| userInput.equalsIgnoreCase("n")) )
		{ 
			Print(""); // blank line
			userInput = promptUser(mesg, secure);
			userInput = userInput.trim();
			if (cmdutils.getCntrlC())
				userInput = "no";
		}
		// Only yes, y, no or n (in any case) get past the loop, so this is true exactly for yes or
		// y.
		return userInput.matches("[Yy].*");
	}
}
