/*
 * Changes the password of the sftp account or the local admin account, or of the logged-in account
 * on a node that is not the master, where the type becomes "sub". Unless run in quiet mode, it
 * prompts for the old and new passwords, checks the new one against the length range and a
 * confirmation, and then runs a privileged expect script, passing the credentials in environment
 * variables. After a successful change of a non-sub account, the new password is encoded and its
 * crypt text is saved in the platform XML file. For sftp, the application security password is
 * updated and an IPSec tag is written too. The helper methods report through shared fields: errStr
 * collects error text, do_encodePw sets pwCryptText and get_munge sets mungedPw, so each helper
 * must run before the field it fills is read.
 */
package com.cisco.iptplatform.cli;

public class cmdSetPassword extends cmdBase
{
    /**
     * Ptype values accepted by executeCmd; TYPE_SUB is never passed in but is set internally for a
     * non-master node.
     */
    public static final String TYPE_SFTP = "sftp";
    public static final String TYPE_ADMIN = "admin";
    public static final String TYPE_SUB = "sub";

    /**
     * Expect script run by do_pwd; it reads its inputs from the INSTALL_* environment variables
     * built there.
     */
    private static final String CMD_PASSWD = new String ("/root/.security/update_user_pwd.exp");
    private static final String CMD_PASSWD_MINLEN = new String ("/root/.security/ia/controlPasswdMinLen.sh");
    private static final String CMD_APP_PASSWD = new String ("/usr/local/bin/base_scripts/sec_pwd_change.py");
    private static final String CMD_GETNAME = new String ("/usr/local/bin/base_scripts/xmlfoo");
    private static final String CMD_XMLFILE = new String ("/usr/local/platform/conf/platformConfig.xml");
    private static final String CMD_ADMIN_TAG = new String ("LocalHostAdminName");
    private static final String CMD_VALUE_TAG = new String ("ParamValue");
    private static final String CMD_WIZARD = new String ("/usr/local/bin/base_scripts/InstallWizard");
    /**
     * Inclusive upper bound on the new password length; the lower bound comes from a script at run
     * time.
     */
    private static final int PASSWD_MAX_LEN = 31;

    /**
     * Its getMaster result decides whether the admin type targets the configured admin name or the
     * current account.
     */
    CliSettings cliSet = CliSettings.getInstance();

    /**
     * Collects messages from every step, including stderr of each helper script; nothing here
     * resets it, so text from earlier steps stays in the returned string.
     */
    StringBuffer errStr = new StringBuffer ("");
    /**
     * Set by do_pwd from a failing script's output line containing "BAD PASSWORD" or "You must";
     * the last matching line wins.
     */
    String passwdOutput = null;
    String type = null;
    String oldpw = null;
    String passwd = null;
    String adminName = null;
    String accName = null;
    /**
     * Trimmed stdout of the last do_encodePw run; read by get_munge, updateAppPasswd and the XML
     * save.
     */
    String pwCryptText = null;
    /**
     * Trimmed stdout of the last get_munge run; only overwritten when that run printed something.
     */
    String mungedPw = null;
    String oldMunged = null;
    String newMunged = null;
    /**
     * Static, so all instances share the value; it is re-read from the script on every prompt
     * pass.
     */
    static int passMinLen = 0;
    /**
     * Raised by destroyCmd; the prompt loop checks it at the top of each pass.
     */
    boolean cntrlC = false;
    boolean abortcmd = false;
    /**
     * Script status while running; afterwards remapped to 0, 10, 11, 12 or 13 for the caller.
     */
    int exitVal = 1;

    /**
     * Static but reassigned by every constructor call, so all instances use the most recently
     * created one.
     */
    private static cmdUtils cmdutils = null;
    
    public cmdSetPassword()
    {
        super("cmdSetPassword");
        cmdutils = new cmdUtils();
    }
    
//set new security password for application
    public int updateAppPasswd(String pwCryptText) {
    	 // Returns 1 and records an error without running anything when pwCryptText is null or
    	 // empty; otherwise returns the script's exit status.
    	 String cmdLine = null;
    	   // The single slot starts as a placeholder and is replaced with the real variable once
    	   // the input is known to be non-empty.
    	   String[] envp = new String[1];
      	 envp[0] = new String("DUMMY0=DUMMY0");
         
         // script will take an encrypted new security password as environment variable called ENCR_SECPWD
         // if the encrypted security password is a null or empty, do no execute the command.  The command will fail
         // as it will not be able find the new security password to update
      	 
      	 if ( pwCryptText == null || pwCryptText.length() == 0 )
           {
             Info("updateAppPasswd\n" + "cannot run command as cannot find the encrypted Security password");
             errStr.append("Bad encrypted security password.");
             return 1;
           }
         Info("updateAppPasswd\n" + "run script: sudo " + CMD_APP_PASSWD);
                envp[0] = new String("ENCR_SECPWD=" + pwCryptText);
         cmdLine = new String("sudo "+CMD_APP_PASSWD);
         m_Exec.exec(cmdLine, envp);
         Info("executeCmd, status = " + m_Exec.getReturnValue() + "\nstdout=" + m_Exec.getOutput());
         if (m_Exec.getReturnValue() != 0)
         {
         }
         return m_Exec.getReturnValue();
    }
    
    /**
     * Pmode "quiet" takes value as the new password with no prompts. The method returns "" for an
     * unknown Ptype, Ctrl-C or a declined warning, and "Failure" if the minimum-length script
     * fails. It returns "Success" on a clean change; otherwise it returns the accumulated error
     * text.
     */
    public String executeCmd(String Pmode, String Ptype, String value)
    {
        boolean quiet = false;
        String cmdLine = null;
        String cmdOutput = null;

        Info("Do cmdSetPassword " + "executeCmd " + Pmode + " " + Ptype);

        if (Pmode != null && Pmode.equals("quiet"))
        {
            // Quiet mode fills oldpw with a placeholder; only the sftp path passes it on to
            // do_encodePw.
            quiet = true;
            passwd = value;
            oldpw = "dummy";
        }

        type = new String(Ptype);

        if (type.equals(TYPE_SFTP))
        {
            accName = "sftpuser";
        }
        else if (type.equals(TYPE_ADMIN)) 
        {
            // On the master, the admin name is read from the platform XML file; the return status
            // is not checked, so a failed read leaves adminName as it was.
            if (cliSet.getMaster())
            {
                do_adminName();
                accName = adminName;

            }
            else
            {
                // Switching to TYPE_SUB makes the XML update after a successful change be skipped.
                type = TYPE_SUB;
                accName = cliSet.getAccName();
                
            }
            
        } 
        else
        {
            exitVal = 1;
            errStr.append("Invalid Arguments");
            return "";
        }

        if (!quiet)
        {
            // Prompt the old password
            oldpw = new String("");
            // Asked once, outside the loop, so a retry after a length or match error reuses this
            // old password.
            oldpw = promptUser("   Please enter the old password: ", true);
           
            // cntrlC is for cntrl-c
            while (cntrlC == false)
            {
            // Prompt the new password
            passwd = new String("");
            passwd = promptUser("\n   Please enter the new password: ", true);
            // Case-insensitive, so "Secret1" after "secret1" is rejected as unchanged and the new
            // password is asked for again.
            if ((passwd.equalsIgnoreCase(oldpw)))
            {
            	Print("\n Please use a password different from the existing one.");
            	continue;
            	
            }
            
         		//calculate MIN LEN passwd supported by OS
         				
         				cmdLine = new String("sudo " + CMD_PASSWD_MINLEN + " -s");
         				Trace("Running: " + cmdLine,false);
         				// Runs on every pass, so passMinLen reflects the system setting at the
         				// moment of each check.
         				m_Exec.exec(cmdLine);
         				// Any non-zero status ends the whole command with "Failure"; statuses 2
         				// and 3 also get a specific trace message.
         				if (m_Exec.getReturnValue() != 0) 
         				{
         					if (m_Exec.getReturnValue() == 2) 
         					{               	
         						Trace("\nLogin definition file does not have minimum password length set",true);
         					}
         					
         					if (m_Exec.getReturnValue() == 3)
         					{
         						Trace("\nLogin definition file does not exist on your system",true);
         						
         					}
         					Trace("\nUnsuccessful command execution",false); 
         					return "Failure";
         				}
         																
         				Trace("Executed command " + cmdLine + "successfully",false);
         				cmdOutput = m_Exec.getOutput().trim();
         				
         				// The text after the first colon is the minimum, e.g. output "len: 8"
         				// splits into "len" and " 8", giving 8.
         				String[] resArray = cmdOutput.split(":");
         				passMinLen = Integer.parseInt(resArray[1].trim());
         	

            
            // Both ends inclusive: with a minimum of 8, lengths 8 through 31 pass, while 7 or 32
            // print the range and loop back.
            if ((passwd.length() < passMinLen) || ( passwd.length() > PASSWD_MAX_LEN ))
            {
                String lenStr = "\nPassword length must be between " + passMinLen + " to " + PASSWD_MAX_LEN + " characters";
                Print(lenStr);
            }
            else
            {
                String confirm = promptUser("\nReenter new password to confirm: ", true);

                if (confirm.toString().equals(passwd))
                {
                    // For sftp, the user must accept the cluster warning first; declining returns
                    // "" before any password is changed.
                    if(accName.equals("sftpuser")) {

                       StringBuffer s = new StringBuffer();
                       s.append( "\nThe Security password has now been reset\n" );
		       s.append( "\nWARNING:\n" );
                       s.append( "Please make sure that the security password on the publisher is changed first.\n" );
                       s.append( "The security password needs to be the same on all the cluster nodes,\n" );
                       s.append( "or the publisher and subscriber(s) will not communicate.\n" );
                       s.append( "After changing the security password on a cluster node, please restart that node.\n" ); 

                       if (!cmdUtils.AskUser(s.toString()))
                       {
                         Info( "The user opted NOT to change the security password" ); 
                         return "";
                       }
                     
                    }
                    Print("\nPlease wait...\n");
                    // The only way out of the loop, other than Ctrl-C, declining or a min-length
                    // failure.
                    break;
                }
               else 
                {
                           // A mismatch loops back to the new password prompt only; the old
                           // password is kept.
                           Print("\nThe new passwords do not match, please try again.\n");
                } 
            }
            
          }
            
            // The loop was ended by Ctrl-C, so nothing is changed.
            if (cntrlC)
            {
                return "";
            }
        } // quiet

        // For sftp, both passwords are first encoded and then munged; each get_munge reads the
        // pwCryptText set by the do_encodePw just before it, so the pairs must stay in this order.
        if (accName.equals("sftpuser"))
        {
            do_encodePw(type, oldpw);
    	    // Cleared so that a munge run with no output leaves oldMunged null instead of carrying
    	    // an earlier value.
    	    mungedPw = null;
            get_munge(pwCryptText);
            oldMunged = mungedPw;

            do_encodePw(type, passwd);
    	    get_munge(pwCryptText);
            newMunged = mungedPw;
            
            // The first call passes "dummy" control, so INSTALL_CONTROL is not set, and the plain
            // new password goes to the script.
            exitVal = do_pwd(accName, oldMunged, passwd, "dummy"); 

            // The second call, with "root" control, sends newMunged as the new password; it runs
            // if the first call succeeded, or always in quiet mode.
            if (exitVal == 0 || quiet)
            {
                exitVal = do_pwd(accName, oldMunged, newMunged, "root");
            }
        }
        else if (quiet)
        {
            // Quiet mode for a non-sftp account calls the script once with "root" control and the
            // placeholder old password.
            exitVal = do_pwd(accName, oldpw, passwd, "root");
        } 
        else 
        {
            exitVal = do_pwd(accName, oldpw, passwd, "dummy"); 
        }

        // remember to update the xml file
        if ( (exitVal == 0)  && (!type.equals(TYPE_SUB)) )
        {
            // Encodes the new password again so pwCryptText holds its crypt text for the XML file
            // and updateAppPasswd.
            if (do_encodePw(type, passwd) == 0)
            {
                String paramTag;
                

                // The admin crypt text goes to LocalHostAdminPwCrypt; sftp uses SftpPwCrypt and
                // also updates the application security password.
                if (type.equals(TYPE_ADMIN))
                    paramTag = new String("LocalHostAdminPwCrypt");
                else
                {
                    paramTag = new String("SftpPwCrypt");
                    if (updateAppPasswd(pwCryptText) != 0)
                    {
                        errStr.append("The password was changed, but the application security password could not be updated.");
                        // 10 marks "password changed but a follow-up step failed"; later failures
                        // set the same value and add their own message.
                        exitVal = 10;
                    }
                }
		// Need to save the password as it would be required during upgrades
		String paramPath[] = {"PlatformData", paramTag, CMD_VALUE_TAG};
    		SetTag uv = new SetTag();
    		// Written under PlatformData / tag / ParamValue in the platform XML file.
    		int uvRes = uv.set(CMD_XMLFILE, pwCryptText, paramPath);
    		if(uvRes != 0)
    		{
        		Info("Failed to save the encoded password in " + CMD_XMLFILE);
			errStr.append("The password was changed successfully, but could not be saved for future upgrades.");
			exitVal = 10;
    		}
                // Since sub accounts never reach here, this branch is taken only for sftp.
                if (!type.equals(TYPE_ADMIN)) {
               	    String ipSecTag = new String("IPSecSecurityPwCrypt");
		    String ipSecPath[] = {"PlatformData",ipSecTag,CMD_VALUE_TAG};
         	    uv = new SetTag();
	 	    uvRes = uv.set(CMD_XMLFILE, pwCryptText, ipSecPath);
	 	    if(uvRes != 0)
	 	    {
			Info("Failed to save the encoded password in " + CMD_XMLFILE);
			errStr.append("The password was changed successfully, but could not be saved for future upgrades.");
			exitVal = 10;
		    }

  	    }
            }
            else
            {
                Info("Failed to encode the password");
		errStr.append("The password was changed successfully, but could not be saved for future upgrades.");
		exitVal = 10;
            }
        }
        else if (exitVal == 1)
        {
            // Status 1 is reported as a wrong old password and becomes 11; do_pwd also returns 1
            // for an empty account name, which lands here.
            errStr.append("The old password did not match.");
            Info("The old password did not match.");
	    exitVal = 11;
        }
        else if (exitVal == 2)
        {
            // Status 2 becomes 12, using the script's own "BAD PASSWORD" or "You must" line when
            // do_pwd captured one.
            if ( passwdOutput == null )
                 errStr.append("Password is invalid");
            else
            	errStr.append(passwdOutput);	
            exitVal = 12;
        }
        else if (exitVal == 3)
        {
        	 // Status 3 becomes 13; any other non-zero status keeps its value and only prints the
        	 // collected errors.
        	 if ( passwdOutput == null )
        		 errStr.append("Password changed too soon");
        	 else 
        		 errStr.append("Password change attempted too soon");
        	 exitVal = 13;
        }

        if (exitVal == 0)
        {
            Print("\nPassword updated successfully.");
        }
        else
        {
            Print(errStr.toString());
        }

        if (exitVal == 0)
        {
            return "Success";
        }
        return errStr.toString();
    }
    
    /**
     * Called on Ctrl-C; a prompt pass already in progress runs to its end before the loop sees the
     * flag.
     */
    public void destroyCmd()
    {
        // control-C was issued
        cntrlC = true;
        cmdutils.setCntrlC();
       
    }
                
    /**
     * Runs the expect script for account name and returns its exit status; control "root" is the
     * only value that sets INSTALL_CONTROL.
     */
    private int do_pwd(String name, String oldpw, String newpw, String control)
    {
        String cmdLine = null;
        String[] envp = null;
        
    	// All four slots get placeholders first so that envp has no null entries when
    	// INSTALL_CONTROL is left unset.
    	envp = new String[4];
        envp[0] = new String("DUMMY0=DUMMY0");
        envp[1] = new String("DUMMY1=DUMMY1");
        envp[2] = new String("DUMMY2=DUMMY2");
        envp[3] = new String("DUMMY3=DUMMY3");

        // An empty or null name returns 1 without running the script, which executeCmd reports as
        // a wrong old password.
        if ( name == null || name.length() == 0 )
        {
            Info("do_pwd\n" + "cannot run command as cannot find the account name");
            errStr.append("Bad account name.");
            return 1;
        }

        Info("do_pwd for " + name + "\nrun script: sudo " + CMD_PASSWD);

        envp[0] = new String("INSTALL_OLDPASSWORD=" + oldpw);
        envp[1] = new String("INSTALL_USER=" + name);
        envp[2] = new String("INSTALL_PASSWORD=" + newpw);
        if (control.equals("root"))
            envp[3] = new String("INSTALL_CONTROL=" + control);
        
        cmdLine = new String("sudo " + CMD_PASSWD);
        try
        {

            m_Exec.exec(cmdLine, envp);
        }
        catch (Throwable t)
        {
            System.out.println("IOException cmdSetPassword:executeCmd" + "\n");
            t.printStackTrace();
        }
        Info("executeCmd, status = " + m_Exec.getReturnValue() + "\nstdout=" + m_Exec.getOutput());
        // Only on failure are the stdout lines scanned for a message worth showing the user.
        if ( m_Exec.getReturnValue() != 0)
        {
            String delims = "[\n]";
            String outputArray[] = m_Exec.getOutput().split(delims);
            for (int i = 0; i < outputArray.length; i++)
            {
                if (outputArray[i].indexOf("BAD PASSWORD") >= 0)
                    passwdOutput = new String(outputArray[i]);
                if (outputArray[i].indexOf("You must") >= 0)
                    passwdOutput = new String(outputArray[i]);
            }
        }
        // Stderr is appended even when the script succeeds.
        errStr.append(m_Exec.getError());
        return m_Exec.getReturnValue();
    }

    /**
     * Reads the admin account name from the platform XML file into adminName; empty output leaves
     * adminName unchanged.
     */
    int do_adminName()
    {
        String cmdLine = null;
        
        Info("do_adminName\n" + "run script: " + CMD_GETNAME + " " + CMD_XMLFILE + " " + CMD_ADMIN_TAG + " " + CMD_VALUE_TAG);
        cmdLine = new String(CMD_GETNAME + " " + CMD_XMLFILE + " " + CMD_ADMIN_TAG + " " + CMD_VALUE_TAG);
        try
        {
            m_Exec.exec(cmdLine);
        }
        catch (Throwable t)
        {
            System.out.println("IOException cmdSetPassword:do_adminName:executeCmd" + "\n");
            t.printStackTrace();
        }
        Info("executeCmd, status = " + m_Exec.getReturnValue() + "\nstdout=" + m_Exec.getOutput());
        
        if (m_Exec.getOutput().length() != 0)
        {
            adminName = new String(m_Exec.getOutput().trim());
        }
        if (m_Exec.getError().length() != 0)
        {
            Info("\nstderr=" + m_Exec.getError().toString());
        }
        errStr.append(m_Exec.getError());
        return m_Exec.getReturnValue();
    }

    /**
     * Sets pwCryptText from the wizard's trimmed stdout and returns its exit status; the log line
     * shows a mask instead of the password.
     */
    int do_encodePw (String Ptype, String pw)
    {
        Info("do_encodePw\n" + "run script: " + CMD_WIZARD + " -p xxxxxx");
        try
        {
            // an argument list, so spaces and quotes stay in the password
            m_Exec.exec(new String[] {CMD_WIZARD, "-p", pw});
        }
        catch (Throwable t)
        {
            System.out.println("IOException cmdSetPassword:do_encodePw:executeCmd" + "\n");
            t.printStackTrace();
        }
        Info("executeCmd, status = " + m_Exec.getReturnValue() + "\nstdout=" + m_Exec.getOutput());
        
        // Empty output leaves pwCryptText from the previous run in place.
        if (m_Exec.getOutput().length() != 0)
        {
            pwCryptText = new String(m_Exec.getOutput().trim());
        }
        if (m_Exec.getError().length() != 0)
        {
            Info("\nstderr=" + m_Exec.getError());
        }
        errStr.append(m_Exec.getError());
        return m_Exec.getReturnValue();
    }

    /**
     * Sets mungedPw from the wizard's "-m" output for the given text and returns the wizard's exit
     * status.
     */
    int get_munge(String password)
    {
        String cmdLine = null;
        
        Info("do_munge\n" + "run script: " + CMD_WIZARD + " -m xxxxxx");
        // The value is appended to a single command string, unlike do_encodePw, which passes an
        // argument list.
        cmdLine = new String(CMD_WIZARD + " -m " + password);
        try
        {
            m_Exec.exec(cmdLine);
        }
        catch (Throwable t)
        {
            System.out.println("IOException cmdSetPassword:do_encodePw:executeCmd" + "\n");
            t.printStackTrace();
        }
        Info("executeCmd, status = " + m_Exec.getReturnValue() + "\nstdout=" + m_Exec.getOutput());
        
        if (m_Exec.getOutput().length() != 0)
        {
            mungedPw = new String(m_Exec.getOutput().trim());
        }
        if (m_Exec.getError().length() != 0)
        {
            Info("\nstderr=" + m_Exec.getError().toString());
        }
        errStr.append(m_Exec.getError());
        return m_Exec.getReturnValue();
    }
    
}
