/*
 * Shared base for the NTP server commands. It holds the message and usage strings, a TimeManager
 * handle and a StringBuilder in which subclasses collect output for a single Print. Subclasses
 * clear returnBuffer, query or change servers through timeManager, and then call
 * populateReturnBuffer, which turns the manager's error state into per-server lines separated by
 * NEWLINE. Server names are checked against a pattern before they are passed to the validation and
 * stratum scripts. The stratum check needs populateStratumWaterMarks to have run first so that its
 * thresholds are loaded.
 */
package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.manager.TimeManager;

/**
 * This class does common operations for all the commands related to NTP. 
 */

public class cmdNtp extends cmdBase
{
    protected static final String NTP_CLASS_NAME        = "cmdNtp";
    protected static final String NTP_ADD_CLASS_NAME    = "cmdNtpAddServer";
    protected static final String NTP_DELETE_CLASS_NAME = "cmdNtpDeleteServer";
    protected static final String NTP_LIST_CLASS_NAME   = "cmdNtpListServers";
    protected final String ADD_COMMAND = "add";
    protected final String DELETE_COMMAND = "delete";
    protected final String LIST_COMMAND = "list";
    protected final String NORESTART_OPTION = "norestart";
    protected final String ALL_OPTION = "all";
    
    /**
     * Limits on the optional parameter array, checked by isUsageIncorrect. For add, the array
     * holds the servers after the first plus a trailing norestart, so "add s1 s2 s3 s4 s5
     * norestart" gives exactly 5 and passes.
     */
    protected final int MAX_OPTIONAL_PARAMS_FOR_ADD = 5;
    protected final int MAX_OPTIONAL_PARAMS_FOR_DELETE = 1;
    protected final int MAX_OPTIONAL_PARAMS_FOR_LIST = 0;
    /**
     * Cap on the total of existing plus new servers, enforced by cmdNtpAddServer.
     */
    protected final int MAX_PERMISSIBLE_SERVERS_FOR_ADD = 5;
    
    protected final String ADD_SUCCESS = " added successfully.";
    protected final String RESTART_REQUIRED = "The NTP service will need to be restarted for the changes to take effect.";
    protected final String DELETE_SUCCESS = " deleted successfully.";
    protected final String LOCAL_CLOCK_SYNC = "This node's clock will be synchronized with it's local hardware clock.";
    protected final String INACCESSIBLE_NTP_SERVER = " : [ Inaccessible NTP server. Not added. ]";
    protected final String RESTARTING_NTP = "Restarting NTP on the server.";

    protected final String EMPTY_STRING = "";
    protected final String NEWLINE = "\n\r";
    protected final String BLANK_SPACE = " ";
    protected final String ALL = "a: all";
    protected final String QUIT = "q: quit";
    protected final String CHOICE = "Choice: ";
    protected final String RESTART_NTP = "Restart NTP (y/n): ";
    protected final String YES = "y";
    protected final String NO = "n";
    protected final String ALL_RESPONSE = "a";
    protected final String QUIT_RESPONSE = "q";
    
    protected final String INCORRECT_PARAMS = "Incorrect number of parameters entered for ";
    protected final String ADD_USAGE = "usage: utils ntp server add s1 [s2 s3 s4 s5] [norestart]";
    protected final String DELETE_USAGE = "usage: utils ntp server delete";
    protected final String LIST_USAGE = "usage: utils ntp server list";
    protected final String NO_SERVERS_TO_DELETE = "There are no NTP servers configured to delete.";    
    protected final String DELETE_FAILED = "Error when retrieving list of servers. Delete operation failed.";
    protected final String ADD_FAILED = "Error when retrieving list of servers. Add operation failed." ;
    protected final String LIST_FAILED = "Error when retrieving list of servers. List operation failed.";    
    protected final String NO_SERVERS_TO_LIST = "There are no NTP servers configured.";
    protected final String INVALID_SERVER  = " Cannot delete server. Server name invalid.";
    protected final String MAX_LIMIT_FOR_ADD_REACHED  = "The maximum permissible limit of 5 NTP servers is already configured.";
    protected final String NTP_SERVERS_CONFIGURED = " NTP servers are already configured. ";
    protected final String MORE_NTP_SERVERS = " more NTP servers can be added. ";
    protected final String RETRY_ADD = "Retry add operation.";
    protected final String CONFIRM_DELETE = " will be deleted from the list of configured NTP servers.";
    protected final String CONFIRM_DELETE_ALL = "This will result in all the configured NTP servers being deleted.";
    protected final String ADD_REQUIREMENT = "At least one NTP server must be specified for add operation.";
    protected final String DELETE_REQUIREMENT = "One ntp server or all must be specified for delete operation.";
    protected final String INPUT_READ_FAILURE = "An error occured when reading user response.";
    
    protected final String SUCCESS = "Success";
    protected final String FAILURE = "Failure";
    
    /**
     * Obtained once per command object and shared by every method; populateReturnBuffer reads its
     * hasErrors/hasNoErrors state after each manager call.
     */
    final TimeManager timeManager = TimeManager.getInstance();
    /**
     * Collects all user-facing output for one command run. It is not cleared here, so each
     * subclass resets it before use, and the NEWLINE-prefix logic below treats an empty buffer as
     * the start of output.
     */
    final StringBuilder returnBuffer = new StringBuilder();
    
    private static final String NTP_VALIDATE_SERVER = Const.CMD_PATH_SCRIPT + "ntp_validate_servers.sh";
    private static final String NTP_SERVER_STRATUM = Const.CMD_PATH_SCRIPT + "ntp_verify_stratum.sh";
    
    /**
     * Stratum thresholds read from the stratum script; they stay 0 until populateStratumWaterMarks
     * parses them.
     */
    private int NTP_SERVER_STRATUM_LOW_WATERMARK;
    private int NTP_SERVER_STRATUM_HIGH_WATERMARK;

    cmdNtp(String className)
    {
        super(className);
    }
    
    public  void populateStratumWaterMarks()
    {
        // The -g call is expected to print the two thresholds as low:high, for example "3:5"
        // giving low 3 and high 5.
        String scriptName = NTP_SERVER_STRATUM + " -g ";
        m_Exec.exec(scriptName);
        String[] marks = m_Exec.getOutput().split(":");
        // Any other shape of output leaves both watermarks unchanged, and a part that is not an
        // integer makes parseInt throw NumberFormatException out of this method.
        if (marks.length == 2)
        {
            NTP_SERVER_STRATUM_LOW_WATERMARK = Integer.parseInt(marks[0].trim());
            NTP_SERVER_STRATUM_HIGH_WATERMARK = Integer.parseInt(marks[1].trim());
        }
        Info("NTP_SERVER_STRATUM_LOW_WATERMARK: " + NTP_SERVER_STRATUM_LOW_WATERMARK);
        Info("NTP_SERVER_STRATUM_HIGH_WATERMARK: " + NTP_SERVER_STRATUM_HIGH_WATERMARK);
    }

    /*
     * Appends the time manager's error message (if requireErrors) or success
     * message (if requireSuccess) for the given server and operation.
     */
    protected void populateReturnBuffer(String server, String operation, boolean requireErrors, boolean requireSuccess)
    {
        // Starts empty so that nothing visible is appended when neither branch applies. Callers
        // that pass only requireErrors can then test returnBuffer's length to learn whether the
        // manager reported an error.
        String messageToPopulate = EMPTY_STRING;
        
        if(timeManager.hasErrors() && requireErrors)
        {
           messageToPopulate = generateErrorMessage(server, operation);
        }
        else if(timeManager.hasNoErrors() && requireSuccess)
        {
            messageToPopulate = generateSuccessMessage(server, operation);    
        }
        
        returnBuffer.append(messageToPopulate);
    }
    
    protected void populateReturnBuffer(String message)
    {
        String messageToPopulate = message;
        
        // A separator goes before every message except the first, so the buffer never starts with
        // NEWLINE.
        if(returnBuffer.length() != 0)
        {
            messageToPopulate = NEWLINE + messageToPopulate;
        }
        
        returnBuffer.append(messageToPopulate);
    }

    private String generateErrorMessage(String server, String operation)
    {
        String messageToPopulate = timeManager.getMessageText(null, true, true, false, false).toString();
        // Only add and delete prefix the server name. Other operations, including the empty
        // operation used for retrieval and restart checks, report the bare manager message.
        if (operation.equals(ADD_COMMAND) || operation.equals(DELETE_COMMAND))
        {
           messageToPopulate = server + " : " + messageToPopulate;
        }
        if(returnBuffer.length() != 0)
        {
            messageToPopulate = NEWLINE + messageToPopulate;
        }
        return messageToPopulate;
    }

    private String generateSuccessMessage(String server, String operation)
    {
        String messageToPopulate = EMPTY_STRING;
        
        // List yields just the server name, and an unrecognised operation yields an empty message,
        // though a separator is still prepended when the buffer is non-empty.
        if(operation.equals(ADD_COMMAND))
        {
            messageToPopulate = server + " : " + ADD_SUCCESS;
        }
        else if (operation.equals(DELETE_COMMAND))
        {
            messageToPopulate = server + " : " + DELETE_SUCCESS;
        }
        else if(operation.equals(LIST_COMMAND))
        {
            messageToPopulate = server;
        }
        
        if(returnBuffer.length() != 0)
        {
            messageToPopulate = NEWLINE + messageToPopulate;
        }
        
        return messageToPopulate;
    }

    protected boolean isUsageIncorrect(String command, String[] optionalParameters)
    {
        boolean isUsageViolated = false;
        
        int paramLength = 0;
        
        // A null array counts as zero optional parameters, so list with no arguments passes.
        if(optionalParameters != null)
        {
            paramLength = optionalParameters.length;
        }
        
        // A command other than add, delete or list is never reported as incorrect. On a violation,
        // the usage text is appended to returnBuffer for the caller to print.
        if(command.equals(ADD_COMMAND))
        {
            if(paramLength > MAX_OPTIONAL_PARAMS_FOR_ADD)
            {
                Info("Ntp Add: Incorrect number of parameters passed at command line.");
                returnBuffer.append(INCORRECT_PARAMS + ADD_COMMAND + NEWLINE + ADD_USAGE);
                isUsageViolated = true;
            }
        }
        else if(command.equals(DELETE_COMMAND))
        {
            if(paramLength > MAX_OPTIONAL_PARAMS_FOR_DELETE)
            {
                Info("Ntp Delete: Incorrect number of parameters passed at command line.");
                returnBuffer.append(INCORRECT_PARAMS + DELETE_COMMAND + NEWLINE + DELETE_USAGE);
                isUsageViolated = true;
            }
        }
        else if(command.equals(LIST_COMMAND))
        {
            if(paramLength > MAX_OPTIONAL_PARAMS_FOR_LIST)
            {
                Info("Ntp List: Incorrect number of parameters passed at command line.");
                returnBuffer.append(INCORRECT_PARAMS + LIST_COMMAND + NEWLINE + LIST_USAGE);
                isUsageViolated = true;
            }
        }
        
        return isUsageViolated;
    }
    
    /*
     * A server is given as a hostname or an IPv4/IPv6 address; it must not
     * start with '-' so that it cannot be read as a script option.
     */
    private static boolean isServerNameWellFormed(String server)
    {
        // The first character excludes '-', and the rest allows only letters, digits, dot,
        // underscore, colon and hyphen. So "host1" and "a.b" pass, while "-x" or a name containing
        // a space or ';' fails.
        return server != null && server.matches("[A-Za-z0-9:][A-Za-z0-9._:-]*");
    }

    public final boolean isNtpServerAccessible(String server)
    {
        boolean isServerAccessible = false;
        // The name is checked before it is concatenated into the command string run by m_Exec.
        if (!isServerNameWellFormed(server))
        {
            Info("Invalid NTP server name: " + server);
            return isServerAccessible;
        }
        String scriptName = NTP_VALIDATE_SERVER;
        String command = scriptName + " -s " + server;
        Info("Executing : " + command);
        m_Exec.exec(command);
        Info("return code : " + m_Exec.getReturnValue());
        // Accessibility is decided solely by whether the validation script exits with status 0.
        isServerAccessible = (m_Exec.getReturnValue() == 0);
        
        return isServerAccessible;
    }
    
    public final boolean isNtpServerStratumAcceptable(String server)
    {
    	if (!isServerNameWellFormed(server))
    	{
    		Info("Invalid NTP server name: " + server);
    		return false;
    	}
    	String scriptName = NTP_SERVER_STRATUM;
    	String command = scriptName + " -s " + server;
    	Info("Executing : " + command);
    	m_Exec.exec(command);
    	Info("return code : " + m_Exec.getReturnValue());
    	// A non-zero exit from the script rejects the server without adding any message to
    	// returnBuffer.
    	if(m_Exec.getReturnValue() != 0)
    		return false;
    	// The script's output must be a single integer here, or parseInt throws
    	// NumberFormatException to the caller.
    	int stratum = Integer.parseInt(m_Exec.getOutput().trim());
    	// A lower stratum counts as better. With low 3 and high 5, stratum 6 is rejected with an
    	// ERROR line, 4 is accepted with a WARNING line, and 2 is accepted silently.
    	if(stratum > NTP_SERVER_STRATUM_HIGH_WATERMARK)
    	{
    		populateReturnBuffer(server + " : [ERROR: Server stratum level " +
    				stratum + " is unacceptable. Please use server with stratum level better than " +
    				NTP_SERVER_STRATUM_HIGH_WATERMARK + "]");
    		return false;
    	}
    	else if (stratum >= NTP_SERVER_STRATUM_LOW_WATERMARK &&
    	    stratum <= NTP_SERVER_STRATUM_HIGH_WATERMARK)
    		populateReturnBuffer(server + " : [WARNING: Server stratum level " + 
    			stratum + " is acceptable, but it is recommended to use a server with stratum level better than " +  
    			NTP_SERVER_STRATUM_LOW_WATERMARK + "]");
    	
    	return true;
    }

}
