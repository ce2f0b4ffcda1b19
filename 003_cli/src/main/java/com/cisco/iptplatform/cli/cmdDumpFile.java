package com.cisco.iptplatform.cli;

import java.io.File;

public class cmdDumpFile extends cmdBase
{
    // to be populated with output of the NW pipe if we are paginating output
    File m_fOutput = null;
    // (-n) specifies number of rows to tail file
    long m_iOptionRowCount = 0;
    // (-hex) specifies whether to display in hex mode
    boolean m_bOptionHexDisplay = false;
    // (-grep regexp) specifies whether to filter (grep) output
    String m_sOptionRegExp = "";

    private static final String TAIL_CMD = "/usr/local/platform/cli_scripts/file_tail.sh";
    private static final String DUMP_CMD = "/usr/local/platform/cli_scripts/file_dump.sh";
    private boolean m_bMostRecentFile = false;

    public cmdDumpFile()
    {
	super("cmdDumpFile");
        m_iExitResult = 1;
    }

    // tail/dump non-product files
    // tail/dump product files requires remapping path
    public String executeCmd( String sCommand,
                              String sPath,
                              String sFileName,
                              String[] sOptions)
    {
        String cmdFlag = "";
        String cwd = "";

        CliSettings cliSet = CliSettings.getInstance();
        parseOptions(sOptions);
 
        if (m_bMostRecentFile) {
           cmdFlag = " -recent -f ";
        } else {
           cmdFlag = " -f ";
        }

        Info("sCommand: " + sCommand + " sPath: " + sPath + " sFileName: " + sFileName);


        //get path
        cwd = cliSet.getProductParam(sPath);
        if(cwd != null) {
            sPath = sPath.concat("/" + cwd);
            Info("Path: " + sPath + "\n");
        }

        String sResult = validateParameters(sCommand, sPath, sFileName, sOptions);
        if( sResult != null ) {
            m_iExitResult = 1;
            System.out.println("\n" + sResult);
            return sResult;
        }
    
        String sFilePath = sPath + "/" + sFileName;

        // determine whether output should be paginated. Dump commands and
        // tail commands with a row count are paginated, other tails are shown in real time
        if( sCommand.equals("dump") ||
            m_iOptionRowCount > 0 ) {
            m_fOutput = m_Exec.SetPaginationFile(true);
            if (m_fOutput == null) {
                System.out.println("\nError, unable to create pagination file");
                return "";
            }
        } else {
            m_Exec.SetStdOutRealTimeDisplay(true);
        }

        // build execution string
        String sExec = "";

        if (sCommand.equals("dump")) {
                sExec  = DUMP_CMD + cmdFlag + sFilePath;
        } else if (sCommand.equals("tail")) {
            sExec  = TAIL_CMD + cmdFlag + sFilePath;
            if ( m_iOptionRowCount > 0) {
                sExec += " -n " + m_iOptionRowCount; 
            }
            m_log.info("Setting the IO buffer ....");
            m_Exec.SetUseOutputBuffer(true);
        }
        else {
            Print("Internal CLI failure");
            return "";
        }

        // append options
        if (m_bOptionHexDisplay) {
            sExec += " -hex";
        }
        if (m_sOptionRegExp.length() > 0) {
            //see if a regexp on the tail command is sufficient to filter results, if not then
            //use grep output filter
            if (sCommand.equals("dump") ||
                m_iOptionRowCount > 0) {
                sExec += " -grep " + m_sOptionRegExp;
            } else {
              m_Exec.SetGrepOutput(true, m_sOptionRegExp);
            }
        }

        m_log.info("Executing .... " + sExec);
        // execute pipe command and wait for it to finish
        m_Exec.exec( cmdUtils.sScriptLauncher+" "+sExec , true);

        // if we directed output to a file then paginate it
        if( sCommand.equals("dump") ||
            m_iOptionRowCount > 0) {
            cmdUtils.PaginateFile(m_fOutput, true);
        }
    
        m_iExitResult = m_Exec.getReturnValue();
        m_sErrorResult = m_Exec.getError();

        return "";
    }

    // validates command, path and file name before file access
    private String validateParameters(String sCommand, String sPath, String sFileName, String[] sOptions)
    {
        String sResult = null;
        boolean bValidCommand = false;

        //validate command
        if( (sCommand != null) && (sCommand.equals("dump") || sCommand.equals("tail")) ) {
            bValidCommand = true;
        }
        if( bValidCommand == false ) {
            return "invalid command\n";
        }

        //validate path
        if((sPath == null) || (sPath.length() == 0)) {
            return "invalid path\n";
        }

        //validate file
        if((sFileName == null) || (sFileName.length() == 0) ) {
            return "invalid file name\n";
        }

        m_log.debug(sCommand + " path [" + sPath + "] file [" + sFileName + "]\n");

        // do not allow wildcard and path characters in file name
        if((sFileName.indexOf("*") >= 0) || (sFileName.indexOf("?") >= 0) ||
           (sFileName.indexOf("..") >= 0) ){
            return "file name may not contain '*', '?', '..' characters\n";
        }
        String sFilePath = sPath + "/" + sFileName;
        try {
            File f = new File(sFilePath);
            if (f.canRead()) {
                return sResult;
            } 
            // cannot read file
            m_iExitResult = 1;
            return "unable to access file\n";
        } catch(Exception e) {
            m_iExitResult = 1;
            return "unable to access file\n";
        }
    }

    // ctrl-c has been detected and we would like to stop the command
    @Override
    public void destroyCmd() throws Throwable
    {
	m_log.debug("cmdDumpFile detected <ctrl-c>");
        m_Exec.Destroy();
    }

    // parse command options
    // internally declared option variables will be populated based
    // on commands entered (w/o error checking)
    private void parseOptions(String[] popts)
    {
        if( (popts == null) || (popts.length == 0)) {
            return;
        }

        for (int idx = 0; idx < popts.length; idx++) {
            String option = popts[idx].toLowerCase();
            if (Character.isDigit(option.charAt(0))) {
                try {
                    m_iOptionRowCount = Long.parseLong(option);
                } catch(NumberFormatException nfe) {
                    System.out.println("Invalid numeric value [" + option + "] will be ignored");
                }
            } else {
                // parse string options
                if (option.startsWith("hex")) {
                    m_bOptionHexDisplay = true;
                } else if (option.startsWith("recent")) {
                    m_bMostRecentFile = true;
                } else if (option.startsWith("regexp")) {
                    if (idx < (popts.length - 1)) {
                        //regexp value follows this option so pull it and increment idx
                        ++idx;
                        m_sOptionRegExp = popts[idx];
                    }
                }
            }
        }
    }
}
