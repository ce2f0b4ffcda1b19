package com.cisco.iptplatform.cli;

/**
* <p/>
* The class Const contains all various static constants not belonging
* (directly) to any specific class
* <p/>
*/
public class Const {

   /**
    * The following are used to highlight (embolden) certain words
    * in CLI output.
    */
   public static final String ESC_BOLD = "\033[1m";
   /**
    * SGR code 0 resets all text attributes, not just bold. Anything printed after it is plain
    * text.
    */
   public static final String ESC_UN_BOLD = "\033[0m";

    /**
     * The successful return status of an operation is typically
     * expressed as the numeric CLI_SUCCESS constant or,
     * alternatively, the string CLI_SUCCESS_STRING.
     */
    public static final String CLI_SUCCESS_STRING = "Success";
    /**
     * Zero means success. The network queries are compared against this value.
     */
    public static final int CLI_SUCCESS = 0;
    /**
     * A numeric return value CLI_FAILURE signals a failure condition, and
     * is often accompanied by a descriptive string explaining the
     * type of failure.
     */
    public static final int CLI_FAILURE = 1;

    /**
     * Timer before rebooting the system
     */
    public static final int RESTART_TIMER = 5;

    /**
     * Timer before poweroff the system
     */
    public static final int POWEROFF_TIMER = 5;

    /**
     * Timer before versionswitch
     */
    public static final int SWITCH_VERSION_TIMER = 20;

    /**
     * Time zone change command mode
     */
    public static final String TIME_ZONE_MODE = "set";

    /**
     * The IPv4 loopback address, given as a literal rather than a host name.
     */
    public static final String LOCAL_HOST = "127.0.0.1";

    /**
     * Scripts path
     */
    public static final String CMD_PATH_SCRIPT = new String("/usr/local/bin/base_scripts/");

    /**
     * Interface configuration command name.
     */
    public static final String CMD_IFCONFIG = new String("sd_ifconfig");

    /**
     * Hostname change command name.
     */
    public static final String CMD_HOSTNAME = new String("sd_hostname");

    /**
    * Regeneration of all the certificates
    */
    public static final String CMD_REGEN_ALL_CERTS = "/usr/local/bin/base_scripts/regenerate_all_certs.sh";

    /**
     * DHCP setting validation script
     */
    public static final String CMD_VALIDATEDHCP = new String("validateDHCP.sh");

    /**
     * Service checking scripts
     */
    public static final String CMD_SERVICE = new String("serviceOperations.sh");

    /**
     * config file for this application
     */
    public static final String PLAT_CONF_XML =
            new String("/usr/local/platform/conf/platformConfig.xml");

    /**
     * System restart script
     */
    public static final String CMD_SYS_RESTART = new String("/usr/local/bin/base_scripts/reboot.sh");

    /**
      * network command
      */
     public static final String  CMD_NETWORK = new String("/etc/init.d/network");

    /**
     * bin path of the platform
     */
    public static final String CLI_PLATFORM_BIN =
            new String("/usr/local/platform/bin");

    /**
      * Define CLI platform scripts path
      */
     public static final String CLI_PLATFORM_CLI_SCRIPTS =
             new String("/usr/local/platform/cli_scripts");    

    /** clm control tool name */
    public static final String CMD_CLMCTL =
            new String(CLI_PLATFORM_BIN + "/clm/clm_ctl");


    /**
     * dynamic config file for this application
     */
    public static final String DYNAMIC_CONF_FILE =
        new String("/usr/local/platform/conf/dynamicConfig.xml");

    /**
     * configuration file problems
     */
    public static final int TYPE_DHCP_NO_IP = 2;
    /**
     * The problem codes 2 to 4 are distinct from CLI_SUCCESS (0) and CLI_FAILURE (1).
     */
    public static final int TYPE_DHCP_NO_DNS = 3;
    public static final int TYPE_DHCP_NO_HOSTNAME = 4;
    /**
     * Short type names for the configuration problem and setting kinds listed below.
     */
    public static final String TYPE_DHCP = "dhcp";
    public static final String TYPE_HOSTNAME = "hostname";
    public static final String TYPE_DOMAIN = "domain";
    public static final String TYPE_IP = "ip";
    public static final String TYPE_MASK = "mask";
    public static final String TYPE_STATUS = "status";
    public static final String TYPE_GW = "gw";
    public static final String TYPE_MTU = "mtu";
    /**
     * Lower and upper bounds for the MTU size setting. 1500 is the standard Ethernet payload size.
     */
    public static final int MTU_MIN = 551;
    public static final int MTU_MAX = 1500;
    /**
     * This type name matches the ethtool utility used for link options.
     */
    public static final String TYPE_ETHOPT = "ethtool";

    /**
     * uplevel API constants for ip and dns DHCP options
     */
    public static final String DHCP_OP_NO = "no";
    /**
     * The DHCP option values are the literal words "yes" and "no", not booleans.
     */
    public static final String DHCP_OP_YES = "yes";

    /**
     * Ends with a blank line so that whatever follows starts after a gap.
     */
    public static final String SYSTEM_RESTART_WARNING = "     ***   W A R N I N G   ***\n" +
                                                         "The system will be rebooted for the changes to take effect:\n\n";

    /**
     * Only the header is bold. ESC_UN_BOLD comes before its newline, so the two instruction lines
     * print normally.
     */
    public static final String NO_REBBOT_WARNING = ESC_BOLD + "***   W A R N I N G   ***" +ESC_UN_BOLD + "\n" +
                                                         "The Server must be rebooted for these changes to take effect.\n" +
                                                         "Please make sure that you reboot this server. \n\n";

    // Message shown while Network Fault Tolerance is enabled
    public static final String NFT_ENABLED = "\nDisable Network Fault Tolerance (set network failover dis)\n" +
                                             "before changing ethernet port settings.\n";

    /**
     * Network operation modes
     */
    public static final String NW_MODE_SYSTEM = "system";
    /**
     * Network operation mode names. One of them, "noreboot", pairs with NO_REBBOT_WARNING above.
     */
    public static final String NW_MODE_NO_REBOOT = "noreboot";

    /**
     * File name only, with no directory part.
     */
    public static final String FRG_ANALYSIS_REPORT          = "fragmentationAnalysis.txt";
    
    /**
     * uplevel log files path
     */
    public static final String CLI_LOGDIR  = "/var/log/active/platform/cli";


    /*
    * PLATFORM CONFIGURATION DATA
    */
    /**
    * root of platform configuration data
    */
    public static final String PLATFORM_DATA = "PlatformData";

    /**
    * configuration data keys
    */
    public static final String PARAM_VALUE = "ParamValue";
    /**
     * Configuration data keys. A key is compared as the exact string given, including case.
     */
    public static final String PLATFORM_PUB_NAME = "IPSecMasterHost";
    public static final String PLATFORM_PUB_IP = "IPSecMasterIpAddr";
    public static final String PLATFORM_SMTP_NAME = "SMTPHostName";
    public static final String PLATFORM_AUTO_NIC  = "LocalHostNICAuto";
    public static final String PLATFORM_NIC_SPEED  = "LocalHostNICSpeed";
    public static final String PLATFORM_NIC_DUPLEX = "LocalHostNICDuplex";
    /* mtu size configuration keys */
    public static final String PLATFORM_CHG_MTU_SIZE = "ChangeMTUSize";
    /**
     * Read together with PLATFORM_CHG_MTU_SIZE. Values are expected to lie within MTU_MIN and
     * MTU_MAX.
     */
    public static final String PLATFORM_MTU_SIZE = "LocalHostMTUSize";
    public static final String PLATFORM_PRIM_DNS        = "LocalHostDnsPrimary";
    public static final String PLATFORM_SEC_DNS         = "LocalHostDnsSecondary";
    public static final String PLATFORM_DOMAIN          = "LocalHostDomain";
    public static final String PLATFORM_HOSTNAME        = "LocalHostName";
    public static final String PLATFORM_DHCP            = "LocalHostDHCP";
    /**
     * The trailing 0 is part of the key names for host IP, mask and gateway.
     */
    public static final String PLATFORM_HOST_IP         = "LocalHostIP0";
    public static final String PLATFORM_HOST_MASK       = "LocalHostMask0";
    public static final String PLATFORM_HOST_GW         = "LocalHostGW0";
 
    /**
     * OS platform configuration data
     */
    public static final String PLATFORM_SFTP_PW      = "SftpPwCrypt";
    /**
     * Keys for the stored password entries. The constants hold key names only, never the values.
     */
    public static final String PLATFORM_IPSEC_PW     = "IPSecSecurityPwCrypt";
    public static final String PLATFORM_OS_ADMIN_PW   = "LocalHostAdminPwCrypt";
    public static final String PLATFORM_OS_ADMIN_NAME = "LocalHostAdminName";

    /**
     * Application administration
     */
    public static final String PLATFORM_APP_ADMIN_PW = "ApplUserPwCrypt";
    /**
     * Application administrator credentials are kept under keys separate from the OS administrator
     * keys.
     */
    public static final String PLATFORM_APP_ADMIN_NAME = "ApplUserUsername";

    public static final String PLATFORM_NTP_SERVER = "NtpServer";

    public static final String PLATFORM_TZ_TIMEZONE  = "LocalHostTimezone";

    /**
     * Network installation platform configuration data
     */
    public static final String PLATFORM_FIRSTNODE = "CcmFirstNode";

    /**
     * Network installation platform configuration certificate data
     */
    public static final String PLATFORM_CERT_X509_ORGNAME       = "Org";
    /**
     * Certificate subject fields used together with PLATFORM_CERT_X509_ORGNAME.
     */
    public static final String PLATFORM_CERT_X509_ORGUNIT       = "Unit";
    public static final String PLATFORM_CERT_X509_LOCATION      = "Location";
    public static final String PLATFORM_CERT_X509_STATE         = "State";
    public static final String PLATFORM_CERT_X509_COUNTRY       = "Country";

    /**
    * The configurations for the certificates
    * that are enhanced to include Subject Alternate Names (SANs) entries.
    */
    public static final String PLATFORM_CERT_X509                = "CertX509";
    /**
     * Entries under CertX509 that add Subject Alternative Names to the certificates.
     */
    public static final String PLATFORM_CERT_X509_ALTERNATE_HOSTNAME = "AlternateHostName";

    /**
     * Section names for the dynamic configuration data, next to DYNAMIC_CONF_FILE.
     */
    public static final String PLATFORM_DYNAMIC_DATA    = "DynamicData";
    public static final String PLATFORM_TEXT_DATA       = "TextData";
    public static final String PLATFORM_REBOOT_DATA     = "RebootData";
    public static final String PLATFORM_START_UPGRADE_DATA     = "StartUpgradeData";

    /** -------- Start of Email Notifier Constants ----------- */
    /**
    * E-mail Service related constants
    */
    public static final String PLATFORM_EMAIL_NOTIFIER = "EmailNotifier";
    /**
     * Email notifier keys nested under PLATFORM_EMAIL_NOTIFIER.
     */
    public static final String PLATFORM_SMTP_SERVER = "SmtpServer";
    public static final String PLATFORM_DESTINATION_ADDRESS = "DestAddress";
    /** ----------- End of Email Notifier Constants ----------- */
    /**
     * CLI specific system command constants
     */
     /** call exact path */
     public static final String CLI_FILE_FRAG = CMD_PATH_SCRIPT + "filefrag ";
     
     /** call exact path */
      public static final String CLI_FILE_FRAG_AS4_0 = "/usr/sbin/filefrag ";     

     /** Call Frg Wrapper Script to identify which command to be used for frg check */
      public static final String CLI_FRAG_WRAPPER = CLI_PLATFORM_CLI_SCRIPTS+"/"+"filefragWrapper.sh ";    

    /**
     * Common CLI messages
     */
     public static final String CLI_INTERNAL_FAILURE = "Internal CLI failure";
     /**
      * Fixed CLI messages, so that identical failures read the same everywhere.
      */
     public static final String CLI_FILE_WRITE_PROBLEM = "Problem in writing a file";
     public static final String CLI_NON_NUMERIC_VALUE = "Only numeric values are allowed.";
     public static final String CLI_INVALID_OPTION = "Invalid option";
     public static final String CLI_FILE_DOES_NOT_EXIST = "file does not exist.";
     public static final String CLI_FAILURE_STRING = "Failure";

    /**
     * Starts with two newlines so the warning stands apart from earlier output. Only "IOWAIT on
     * your system." is bold.
     */
    public static final String CLI_WARNING_TIME
        = "\n\nThis command can take significantly long time,\n"
 		+"and can also effect the system wide" + ESC_BOLD + " IOWAIT on your system." + ESC_UN_BOLD;

    /**
     * The trailing space leaves the cursor one space after the prompt for the answer.
     */
    public static final String CLI_YES_NO = "Do you want to continue ? (y/n) : ";
    public static final String CLI_FILE_ALREADY_EXIST = "File already exists." +
                                                        "It shall be overwritten ";
     /**
      * The trailing space lets the typed filename follow on the same line.
      */
     public static final String CLI_ANOTHER_FILE = "Enter another filename. ";
     public static final String CLI_ALARM_COMPONENT_NAME = "CLI";

    /** CLI ALARM */
     public static final String CLI_ALARM_EVENT   = "AuditEventGenerated";

     /**
      * Alarm text for an external command failure. CLI_ALARM_GENERIC covers everything else.
      */
     public static final String CLI_ALARM_EXTERNAL_COMMAND_FAILURE =
                                                  "CLI COMMAND FAILED";
     public static final String CLI_ALARM_GENERIC = "Generic CLI Alarm";

     public static final int  CLI_ALARM_MAX_CHARS_FROM_A_CLASS = 35;

     public static final int CLI_ALARM_EVENT_TYPE = 8;
     public static final int CLI_ALARM_SEVERITY = 3;
     public static final int CLI_ALARM_RESOURCE = 6;

      /**
         * IPv6 Related Constants
         */
         public static final String IPv6_INVALID_ADDRESS = "Invalid IPv6 address";
         /**
          * Fixed user-facing IPv6 messages.
          */
         public static final String IPv6_INVALID_MASK= "Invalid IPv6 address mask";
         public static final String IPv6_DUPLICATE_ADDRESS = "The IPv6 address is already in use";
         public static final String IPv6_IS_NOT_ENABLED = "IPv6 is not enabled on the server";
         public static final String IPv6_ADDRESS_ASSIGNED = "The IPv6 address is successfully assigned";
         public static final String IPv6_ALREDY_DISABLED ="IPv6 is already disabled";
        public static final String IPv6_ALREDY_ENABLED =  "IPv6 is already enabled";
        public static final String IPv6_NOT_AVAIL = "IPv6 service cannot be enabled for this product";
        public static final String IPv6_ENABLED = "IPv6 is now enabled";
        public static final String IPv6_DISABLED = "IPv6 is now disabled";
        public static final String IPv6_ADDR_CLR = "IPv6 static address is removed";
         public static final String IPv6_LOOKUP_COMPLETE = "IPv6 Lookup Operation completed.";

}
