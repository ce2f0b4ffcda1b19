/*
 * Gathers hardware, RAID and BIOS details by running shell scripts through the inherited m_Exec
 * runner, then parses their output into string fields that start with placeholder text. executeCmd
 * runs hardware detection, then RAID detection, then BIOS detection, and builds a report in sgStr
 * that it hands to the paginator. executeDetectHardware runs only the first two and returns a
 * combined return code. destroyCmd sets cntlC, and executeCmd checks that flag between steps so it
 * returns an empty string once interrupted. The getters return whatever the last detection run
 * left in the fields.
 */
package com.cisco.iptplatform.cli;

public class  cmdPlatformHw extends cmdBase {
    
    private static final String CMD_PATH_SCRIPT = new String("/usr/local/bin/base_scripts/");
    private static final String CMD_HWDET = new String("sd_hwdetect");
    private static final String RAID_STATUS_CMD = new String("sam_hw_settings.sh -raidstatus");
    private static final String RAID_FW_VER_CMD = new String("sam_hw_settings.sh -raid ");
    private static final String BIOS_VER_CMD = new String("sam_hw_settings.sh -bios ");

    int exitVal = 1;
    /**
     * Set only by destroyCmd; executeCmd checks it after each detection step and before
     * paginating, and returns an empty string when it is true.
     */
    boolean cntlC = false;
    String strOut  = new String("success");
    /**
     * Holds the report built by executeCmd; its final text is passed to cmdUtils.PaginateBuffer.
     */
    StringBuffer sgStr = new StringBuffer();
    StringBuffer errStr = new StringBuffer();
    Process proc = null;
    
    /**
     * Both flags default to true, so do_raiddetect runs both RAID scripts unless a caller turns
     * one off through the setters.
     */
    private boolean raidStatusFlag = true;
    private boolean raidFWFlag = true;
    
    /**
     * These "UNKNOWN" defaults stay in place for any key that no line of sd_hwdetect output
     * contains.
     */
    String hwModel = new String("UNKNOWN");
    String objectId = new String("UNKNOWN");
    String osVersion =new String("UNKNOWN");
    String cpuCount = new String("UNKNOWN");
    String cpuSpeed = new String("UNKNOWN");
    String memSize = new String("UNKNOWN");
    String cpuType = new String("UNKNOWN");
    String serialNum = new String("UNKNOWN"); 
    /**
     * If its script fails or prints nothing, do_raiddetect replaces this with an empty string, so
     * the default text survives only while raidStatusFlag is false; raidFwVer behaves the same way
     * under raidFWFlag.
     */
    String raidStatus = new String("RAID not configured");
    String raidFwVer = new String("Firmware version not known"); 
    /**
     * do_biosdetect replaces this only on exit code 0 with non-empty output, so it keeps the
     * default text when the script succeeds silently.
     */
    String BIOSVer = new String("BIOS Information not known"); 
    
    /**
     * Consulted only for the VMware check in executeCmd.
     */
    CliSettings cliSingleton = CliSettings.getInstance();       

    
    /**
     * Constructor
     */
    public cmdPlatformHw() {
        super("cmdPlatformHw");
    }
    
    /**
     * Marks the command as interrupted (ctrl-c) and destroys the
     * running process.
     */
    @Override
    public void destroyCmd() {       
        cntlC = true;
        Debug("cmdPlatformHw: <ctrl-c> detected");
        m_Exec.Destroy();
    }
    
    /**
     * Execute the command and display the hardware information
     */
    public String executeCmd() {
        // Hardware fields must be filled before the report lines below read them.
        exitVal = do_hwdetect();
        if (cntlC) {
            return "";
        }
        do_raiddetect();
        if (cntlC) {
            return "";
        } 
        // Because this runs after detection, a VMware setting overrides any HWModel value that the
        // script reported.
        if (cliSingleton.getIsUsingVmWare()) {
            hwModel = "VMware Virtual Machine";
        }
        sgStr.append("\n");
        sgStr.append("HW Platform       : " + hwModel + "\n");
        sgStr.append("Processors        : " + cpuCount + "\n");
        sgStr.append("Type              : " + cpuType + "\n");
        sgStr.append("CPU Speed         : " + cpuSpeed + "\n"); 
        sgStr.append("Memory            : " + memSize + " MBytes\n");
        sgStr.append("Object ID         : " + objectId + "\n");
        sgStr.append("OS Version        : " + osVersion + "\n");
        sgStr.append("Serial Number     : " + serialNum + "\n");
        sgStr.append("\nRAID Version      :\n" + raidFwVer + "\n");        
        // The BIOS script runs here, in the middle of building the report, and its section is
        // appended only when the script exits with 0.
        if (do_biosdetect() == 0) {
            sgStr.append("BIOS Information  :\n" + BIOSVer + "\n");        
        } 
          
        sgStr.append("RAID Details      :\n" + raidStatus);
        // This adds a trailing newline only when the RAID text lacks one; an empty raidStatus (a
        // failed script) adds nothing.
        if (raidStatus.length() > 0 && raidStatus.charAt(raidStatus.length()-1) != '\n') {
            sgStr.append("\n");
        }
        if (cntlC) {
            return "";
        }   
        // The report is printed through the paginator rather than returned, which is why the
        // method still returns an empty string.
        cmdUtils.PaginateBuffer(sgStr.toString());
        return "";
    }
    
    /**
     * Runs both detections without building a report or paginating. Both always run, and the
     * hardware code takes precedence: hwRc 1 with raidRc 2 returns 1, while hwRc 0 with raidRc 2
     * returns 2.
     */
    public int executeDetectHardware() {
        int hwRc = do_hwdetect();
        int raidRc = do_raiddetect();
        Debug("Hwdetect return code: " + hwRc + " raidxDetect rc: " + raidRc);
        
        if (hwRc != 0) {
            return hwRc;
        }
        if (raidRc != 0) {
            return raidRc;
        }
        
        return 0;
    }
    
    /**
     * Set the RAID status flag. When false, the local RAID status
     * detection is skipped.
     * @param res
     */
    public void setRaidStatusFlag(boolean res) {        
        raidStatusFlag = res;
    }
    
    /**
     * Set the RAID firmware version flag. When false, the local RAID
     * firmware version detection is skipped.
     * @param res 
     */
    public void setRaidFWFlag(boolean res) {
        raidFWFlag = res;
    }
    
    /**
     * Runs the "/usr/local/bin/base_scripts/sd_hwdetect ALL" command.
     * <p>
     * The output lines parsed are:
     * <li> HWModel=
     * <li> ObjectId=
     * <li> OSVersion=
     * <li> CPUCount=
     * <li> CPUSpeed=
     * <li> MEMSize=
     * <li> CPUType=
     * <li> SerialNumber=
     * 
     * @return int
     *
     */
    int do_hwdetect() {
        String cmdLine = null;
        StringBuffer resStr = null;
        StringBuffer errStrLoc = null;
        String item = null;
        String[] hwArray = null;
        int exitLocal = 1;
        int cnt = 0;
        int idx = 0;

        Info("do_hwdetect");

        /* format the command */
        cmdLine = new String(CMD_PATH_SCRIPT + CMD_HWDET + " ALL");
        resStr = new StringBuffer("");
        errStrLoc = new StringBuffer("");

        Info("Executing command: " + cmdLine);
        m_Exec.exec(cmdLine);

        // The return code is captured but does not gate parsing; any output is parsed even when
        // the script exits nonzero, and the code is returned unchanged.
        exitLocal = m_Exec.getReturnValue();
        resStr.append(m_Exec.getOutput());
        // With empty output every field keeps its previous value, which is "UNKNOWN" on the first
        // run.
        if (resStr.length() != 0) {
            Info("\n" + resStr.toString());
            // Each line is tested for every key in this fixed order, and each key may appear
            // anywhere in the line. After a match, item is cut down to the text following that
            // key, so later keys are searched only in that remainder. For example, "HWModel=X
            // ObjectId=Y" sets hwModel to "X ObjectId=Y" and objectId to "Y". A later line
            // carrying the same key overwrites the earlier value.
            hwArray = resStr.toString().split("\n");
            for (cnt = 0; cnt < hwArray.length; cnt++) {
                item = hwArray[cnt].trim();

                idx = item.indexOf("HWModel=");
                if (idx >= 0) {
                    item = item.substring(idx + "HWModel=".length());
                    hwModel = item.trim();
                }
                idx = item.indexOf("ObjectId=");
                if (idx >= 0) {
                    item = item.substring(idx + "ObjectId=".length());
                    objectId = item.trim();
                }
                idx = item.indexOf("OSVersion=");
                if (idx >= 0) {
                    item = item.substring(idx + "OSVersion=".length());
                    osVersion = item.trim();
                }
                idx = item.indexOf("CPUCount=");
                if (idx >= 0) {
                    item = item.substring(idx + "CPUCount=".length());
                    cpuCount = item.trim();
                }
                idx = item.indexOf("CPUSpeed=");
                if (idx >= 0) {
                    item = item.substring(idx + "CPUSpeed=".length());
                    cpuSpeed = item.trim();
                }
                idx = item.indexOf("MEMSize=");
                if (idx >= 0) {
                    item = item.substring(idx + "MEMSize=".length());
                    memSize = item.trim();
                }
                idx = item.indexOf("CPUType=");
                if (idx >= 0) {
                    item = item.substring(idx + "CPUType=".length());
                    cpuType = item.trim();
                }
                idx = item.indexOf("SerialNumber=");
                if (idx >= 0) {
                    item = item.substring(idx + "SerialNumber=".length());
                    serialNum = item.trim();
                }
            }
        }
        errStr.append(errStrLoc);
        return exitLocal;
    }
    
    /**
     * Runs the RAID_STATUS_CMD, i.e "/usr/local/bin/base_scripts/sam_hw_settings.sh -raidstatus" 
     * to detect the RAID status information.
     * Runs the RAID_FW_VER_CMD, i.e "/usr/local/bin/base_scripts/sam_hw_settings.sh -raid"
     * to detect the RAID firmware version.
     *<p> 
     * If a command fails or returns no output, the corresponding
     * value is set to an empty string.
     * 
     * @return int
     */
    int do_raiddetect()  {
        // Each enabled script runs with sudo, and its output or an empty string replaces the
        // matching field.
        Info("do_raiddetect, raidStatusFlag=" + raidStatusFlag + ", raidFWFlag=" + raidFWFlag);
        StringBuffer resStr= null;
        StringBuffer logStr = null;
        int exitLocal = 1;
        String cmd=null;
        
        // When both flags are off, neither script runs and the RAID fields keep their defaults.
        if (!raidStatusFlag && !raidFWFlag) {
            return 0;
        } 
        
        if (raidStatusFlag) {
            resStr= new StringBuffer("");
            logStr = new StringBuffer("");
            cmd = "sudo " + CMD_PATH_SCRIPT + RAID_STATUS_CMD;        
            m_Exec.exec(cmd);
            resStr.append(m_Exec.getOutput());
            exitLocal = m_Exec.getReturnValue();
            logStr.append("returnCode = " + exitLocal);
            // A nonzero exit or empty output stores an empty string instead of the output.
            if (exitLocal == 0 && resStr.length() != 0) {
                logStr.append("\nstdout=" + resStr.toString());
            } else {
                resStr= new StringBuffer("");

            }
            raidStatus = resStr.toString();
        }
        
        if (raidFWFlag) {
            resStr= new StringBuffer("");
            logStr = new StringBuffer("");
            cmd = "sudo " + CMD_PATH_SCRIPT + RAID_FW_VER_CMD;        
            m_Exec.exec(cmd);
            resStr.append(m_Exec.getOutput());
            exitLocal = m_Exec.getReturnValue();
            logStr.append("returnCode = " + exitLocal);
            if (exitLocal == 0 && resStr.length() != 0) {
                logStr.append("\nstdout=" + resStr.toString());
            } else {
                resStr= new StringBuffer("");

            }
            raidFwVer = resStr.toString();            
        }
        // Returns the code of the last script that ran. When both run, this is the firmware
        // script's code, so a status failure (1) followed by a firmware success (0) yields 0.
        return exitLocal;
    }
    

    /**
     * Runs the BIOS_VER_CMD, "/usr/local/bin/base_scripts/sam_hw_settings.sh -bios"
     * to detect the BIOS information.
     *                                                                                                        
     * @return int
     */
    public int do_biosdetect()  {
        Info("do_biosdetect");                
        String cmdLine = null;
        StringBuffer resStr = null;
        StringBuffer logStr = null;        
        int exitLocal = 1;
        
        /* format the command */
        cmdLine = new String("sudo " + CMD_PATH_SCRIPT + BIOS_VER_CMD);
        resStr = new StringBuffer("");
        logStr = new StringBuffer("");
        Info("Executiong command: " + cmdLine);
        m_Exec.exec(cmdLine);     
   
        exitLocal = m_Exec.getReturnValue();
        resStr.append(m_Exec.getOutput());
        Info("exitLocal=" + exitLocal + "restStr=" + m_Exec.getOutput());
        // On failure or empty output BIOSVer is left unchanged, and the exit code is still
        // returned so executeCmd can skip the BIOS section.
        if(exitLocal == 0 && resStr.length() != 0){
            logStr.append("\nstdout=" + resStr.toString());
            BIOSVer = resStr.toString();
        } 
        return exitLocal;  
    }   

    /**
     * These getters return the current field values: the defaults until a detection run has set
     * them, and the last parsed values afterward.
     */
    public synchronized String getHwModel() {
        return hwModel;
    }

    public synchronized String getObjectId() {
        return objectId;
    }

    public synchronized String getOsVersion() {
        return osVersion;
    }

    public synchronized String getCpuCount(){
        return cpuCount;
    }

    public synchronized String getCpuSpeed() {
        return cpuSpeed;
    }

    public synchronized String getMemSize() {
        return memSize;
    }

    public synchronized String getCpuType() {
        return cpuType;
    }
    
    public synchronized String getRAIDStatus() {
        return raidStatus;
    }
    
    public synchronized String getRaidFwVer() {
        return raidFwVer;
    }
    
    public synchronized String getBIOSVer() {
        return BIOSVer;
    }
    
    public synchronized String getSerialNumber() {
        return serialNum;
    }
}
