package com.cisco.iptplatform.cli;

import java.io.File;
import java.util.Vector;

public class cmdSnmp extends cmdBase{

    private static final String MIB_LOCATION = "/usr/share/snmp/mibs";
    private static final String PLATFORM_TEMP = "/var/log/active/platform/log"; 
    private static final int TOTAL_OPTIONS_ALLOWED = 2;
    private static final String CMD_SNMPGET = "sudo /usr/bin/snmpget -v";
    private static final String CMD_SNMPWALK = "sudo /usr/bin/snmpwalk -v";
    private static final String KEYWORD_GET = "get";
    private static final String KEYWORD_WALK = "walk";
    
    private static Vector versions = new Vector();  // supported snmp versions
    private static networkUtils nwutils = new networkUtils();

    private boolean redirectOutput = false;
    private String redirectFileName ;
    
    private File tmpFile = null;
    private static final String WARNING_MSG =
        "This command may temporarily impact CPU performance.";
    
    
    cmdSnmp(){
        super("cmdSnmp");
        // initialize the versions vector
        versions.add("1");
        versions.add("2c");
    }//constructor
    
    
        /**
     * This function is for commands "snmp get"/"snmp walk  [options]
     * @param cmd a command keyword
     * @param options an array of "options"
     */
    public String executeCmd(String cmd, String snmpVersion, 
		String community, String hostAddress, 
		String objectId, String[] options){
        // validate the snmp version
        if (versions.contains((snmpVersion.trim()))==false){
            Trace("The version "+snmpVersion+" is not supported. "+
		  "The supported versions are 1 and 2c.", true);
            return "Failure";
        }
        
        // validate the host address
        if(nwutils.isIPv4address(hostAddress)==false){
            Trace(hostAddress+" is an invalid IP address", true);
            return "Failure";
        }
        
        // validate the objectId
        if((objectId.startsWith("1") == false) && 
	   (objectId.toLowerCase().startsWith("iso") == false) ||
	   isPlainArgument(objectId.trim()) == false) {
            Trace(objectId+" is an invalid Object ID (OID)", true);
            return "Failure";
        }
        
        // validate the community string
        if(community == null || isPlainArgument(community.trim()) == false){
            Trace("Invalid community string", true);
            return "Failure";
        }
        
        // validate the additional options
        if(parseOptions(options)==false){
            Trace("Invalid option", true);
            return "Failure";
        }
        
        //show warning message
        if(cmdUtils.AskUser(WARNING_MSG)==false){
            return "Success";
        }
        
        Debug("cmd = "+cmd+" version="+snmpVersion+"ip address="+
	      hostAddress);
        
        // supported commands : snmpget, snmpwalk
        if(cmd.equals(KEYWORD_GET)==false && 
	   cmd.equals(KEYWORD_WALK)==false) {
            Trace("The SNMP command "+cmd+" is not supported.", true);
            return "Failure";
        }
        
	// get the actual system command to execute
        String snmpCommand = snmpCmd(cmd, snmpVersion, community, 
				     hostAddress, objectId);
        
        if (snmpCommand == null) {
            Trace("Internal CLI failure", true);
            Info("The command "+cmd+" is not supported");
            return "Failure";
        }
        
        Info("Executing the command: "+snmpCommand);
        
        // The pagination file captures the command's output. It is deleted on failure below, or
        // after it is copied.
        if(redirectOutput==true){ // if redirected to file
	    tmpFile = m_Exec.SetPaginationFile(true); 
	}
        
        // execute the command
        m_Exec.exec(snmpCommand);
        m_iExitResult = m_Exec.getReturnValue();
        
        if(m_iExitResult != 0){
            Trace("Failed : \n"+m_Exec.getError(), true);
            Info("Return value: "+m_iExitResult+
		 "\n Error msg: "+m_Exec.getError());
            if(tmpFile != null){
	       tmpFile.delete();
	    }
            return "Failure";
        }
        
        
        // The copy keeps the name the user gave. For example, "file out.txt" lands at
        // /var/log/active/platform/log/out.txt, which is platform/log/out.txt under activelog.
        if(redirectOutput==true){
            m_Exec.SetPaginationFile(false); //reset the file pointer
            m_Exec.exec("cp "+tmpFile.getPath() +" "+PLATFORM_TEMP+"/"+
			redirectFileName);
            tmpFile.delete();
            Print("To view the output file use the CLI command: ");
            Print("file view activelog platform/log/"+redirectFileName);
        }else{
            //display the output
            cmdUtils.PaginateBuffer(m_Exec.getOutput());
        }
        
        return "Success";
    }//executeCmd
    
    /**
     * This function is to constructs SNMP command string  from input parms
     * @param cmd a command string (get/walk)
     * @param ver snmp version
     * @param community a string
     * @param ipAddress IP address of the host
     * @param oid object id of the variable to read
     * @return an SNMP command string
     */
    private String snmpCmd(String cmd, String ver, String community, 
			   String ipAddress, String oid){
        // The result is executed as a single string, so each user value must stay one word. The
        // version comes from versions, the host has passed isIPv4address, and the community and
        // OID have passed isPlainArgument. For example, walk with version 2c gives "sudo
        // /usr/bin/snmpwalk -v2c -m /usr/share/snmp/mibs -c <community> <host> -t60 <oid>".
        StringBuffer cmdToExecute = new StringBuffer();
        
        if(cmd.equals(KEYWORD_GET)){
            cmdToExecute.append(CMD_SNMPGET);
        }else if(cmd.equals(KEYWORD_WALK)){
            cmdToExecute.append(CMD_SNMPWALK);
        }
        cmdToExecute.append(ver.trim()+" -m "+MIB_LOCATION);
        cmdToExecute.append(" -c "+community.trim());
        cmdToExecute.append(" "+ipAddress+" -t60 "+oid.trim());//suitable timeout = 60
        return cmdToExecute.toString();
    }//snmpCmd
    

    /**
     * @param options Given CLI options for this command.
     * @return true if all all valid, false otherwise.
     */
    private boolean parseOptions(String[] options){

        // null means no options, and the output stays on screen. Otherwise only "file <name>" is
        // accepted, with the keyword in any case. The name may not contain '/' or "..", so the
        // copy stays inside PLATFORM_TEMP.
        if (options != null){
            if(options.length != TOTAL_OPTIONS_ALLOWED || 
	       options[0].equalsIgnoreCase("file") == false) 
            {
                return false;
            }
            String fileName = options[1];
            if(isPlainArgument(fileName) == false ||
               fileName.indexOf('/') >= 0 ||
               fileName.indexOf("..") >= 0)
            {
                return false;
            }
            redirectOutput = true;
            redirectFileName = fileName;
        }
        return true;
    }//parseOptions
    
    /**
     * @param value a single command line argument
     * @return true if the value is one non-empty word that is not an option
     *         and holds no shell special characters, false otherwise.
     */
    private static boolean isPlainArgument(String value){
        // Rejecting a leading '-' keeps a value from being read as an snmp option. The character
        // list covers quoting, substitution, redirection, globbing and comment characters.
        if(value == null || value.length() == 0 || value.startsWith("-")){
            return false;
        }
        for(int i = 0; i < value.length(); i++){
            char c = value.charAt(i);
            if(Character.isWhitespace(c) || Character.isISOControl(c) ||
               "`$;&|<>()'\"\\*?[]{}~#!".indexOf(c) >= 0){
                return false;
            }
        }
        return true;
    }//isPlainArgument
    
    
}
