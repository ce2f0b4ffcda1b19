package com.cisco.iptplatform.util;

import java.io.File;

import org.apache.log4j.Logger;

// gets the verison of the active/inactive partition.
public class GetVersion {
    private static Logger log = Logger.getLogger(GetVersion.class);
    
    public final static String PREFIX_PLATFORM_UI = "platform-ui-";
    public static final String VERSION_RESULTS = "/tmp/platform-version";
    
    private String executeRpmCommand(StringBuffer cmd, String expectedPrefix) {
        ExecuteScript script = new ExecuteScript(cmd);
        script.runWait();
        String result = script.getOutput().toString();
        
        // sanity check - make sure the expected prefix shows up at the beginning of the string
        if((result == null) ||
                (result.equals(""))) {
            result = "";
        } else if (result.indexOf(expectedPrefix) == 0) {
            result = result.substring(expectedPrefix.length(),result.length());
        } else {
            result ="";
        }
        return result;
    }
	
	// parses the result of the get_active/inactive version call
	private String executeShellCommand(StringBuffer cmd) {
        String version = "";
        if(deleteVersionFile()){
            ExecuteScript script = new ExecuteScript(cmd);
            script.setResultsFilename(VERSION_RESULTS);
            script.runWait();

            // parse the results to get version
            ParseResult pr = new ParseResult(VERSION_RESULTS);
            version = pr.getTagValue("version");
        }
        return version;
	}
    
    // removes the version file before each version query.
    private boolean deleteVersionFile() {
        boolean result = false;
         // always call this before getting the version of the box
        try {
              (new File(VERSION_RESULTS)).delete();
              result = true;
        } catch (Exception ex) {
            log.info("Could not remove "+VERSION_RESULTS,ex);
        }
        return result;
    }

    // calls get_active_version.sh script.
	public String getActive() {
        StringBuffer cmd = new StringBuffer("sudo /usr/local/bin/base_scripts/");

        cmd.append("get_active_version.sh");
        cmd.append(" --taos-basepath /usr/local/bin");
        cmd.append(" --taos-resultfile "+VERSION_RESULTS);
		return executeShellCommand(cmd);
	}
	
    // call get_inactive_version.sh script
	public String getInactive() {
		StringBuffer cmd = new StringBuffer("sudo /usr/local/bin/base_scripts/");
        cmd.append("get_inactive_version.sh");
        cmd.append(" --taos-basepath /usr/local/bin");
        cmd.append(" --taos-resultfile "+VERSION_RESULTS);
		

		return executeShellCommand(cmd);
	}
    
    public String getPlatformAdminVersion() {
		StringBuffer cmd = new StringBuffer("rpm -q platform-ui");
		
        return executeRpmCommand(cmd,PREFIX_PLATFORM_UI);
	}
	
}
