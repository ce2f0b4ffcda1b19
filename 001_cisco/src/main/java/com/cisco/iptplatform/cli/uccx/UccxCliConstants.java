package com.cisco.iptplatform.cli.uccx;

/**
 * This class contains all the constants used by the CLI.
 * 
 */
public class UccxCliConstants {

	/**
	 * Component names compared as plain strings. Editor and AppAdmin use mixed case, and the
	 * others are upper case.
	 */
	public static final String COMPONENT_UCCX_CVD = "UCCXCVD";	
	public static final String COMPONENT_UCCX_DB = "UCCXDB";
	public static final String COMPONENT_UCCX_CET = "UCCXCET";
	public static final String COMPONENT_UCCX_EDITOR = "UCCXEditor";
	public static final String COMPONENT_UCCX_APPADMIN = "UCCXAppAdmin";
    public static final String COMPONENT_UCCX_SERVICEABILITY_ADMIN = "UCCXServiceabilityAdmin";
	public static final String COMPONENT_UCCX_ENGINE = "UCCXEngine";
	public static final String COMPONENT_JTAPI_CLIENT = "JTAPI_CLIENT";
	
    /**
	 * Command used to check if there is an alternate inactive partition present on the node.
	 * If present, this will have the number "2" as the return value. Numeric value "1" in
	 * return indicates single partition.
	 * 
	 */
	public static final String CMD_STR_INACTIVE_PARTITION = "/bin/grep -wc ^menuentry /grub/boot/grub2/grub.cfg";

	/**
	 * Only an initial capacity hint. Builders grow beyond 50 characters as needed.
	 */
	public static final int STRING_BUILDER_INTIAL_SIZE = 50;	
	
	/**
	 * Entries are positional. Each option such as -rootdir or -property is followed by its value,
	 * so reordering breaks the pairs. The first entry keeps literal double quotes.
	 */
	public static final String[] winUrlClassloaderParams = new String[] { "\"Editor Class Loader\"",
			"c:\\progra~1\\wfavvid\\lib\\CiscoManagerManagerImpl.jar", "com.cisco.manager.impl.ManagerManagerImpl",
			"-debug", "-property", "application.MCET.properties", "-noredirect", "-rootdir", "c:\\progra~1\\wfavvid",
			"-startablecp", "cmdUccx.jar", "com.cisco.iptplatform.cli.uccx.UccxCliStartableImpl" };

	/**
	 * Linux launch list. Its last entry names UccxCliStartableImpl as the startable class loaded
	 * from cmdUccx.jar.
	 */
	public static final String[] linUrlClassloaderParams = new String[] { "\"CLI Class Loader\"",
			"/opt/cisco/uccx/lib/CiscoManagerManagerImpl.jar", "com.cisco.manager.impl.ManagerManagerImpl",
			"-property", "application.MCLI.properties", "-nokeepalive", "-nochangeSysOutErr", "-rootdir",
			"/opt/cisco/uccx", "-startablecp", "cmdUccx.jar", "com.cisco.iptplatform.cli.uccx.UccxCliStartableImpl" };
	
	/**
	 * Enum to specify the MCLI Log Location.
	 */
	public static enum MCLI_LogLocation {
		
	/**
	 * toString is overridden, so LogDir prints as the directory path rather than "LogDir".
	 */
	LogDir {
		@Override
		public String toString() {
			return "/var/log/active/uccx/log/MCLI";
		}
        }
	};

	/**
	 * Platform-specific new line character.
	 */
	public static final String NL = System.getProperty("line.separator");

	/**
	 * Database names.
	 */
	public static final String DB_CRA = "db_cra";
	public static final String DB_CRA_REPOSITORY = "db_cra_repository";
	public static final String DB_SYSMASTER = "sysmaster";

	/**
	 * Various string constants.
	 */
	public static final String COMMA = ",";
	public static final String SPACE = " ";
	public static final String EMPTY_STRING = "";
	/**
	 * These are char constants, not Strings, so they compare with == against single characters.
	 */
	public static final char CONST_SEMI_COLON = ';';
	public static final char CONST_DOUBLE_QUOTE = '"';
	public static final char CONST_SINGLE_QUOTE = '\'';
	
	/**
	 * Boolean string constants.
	 */
	public static final String BOOLEAN_FALSE_STR = "false";
	public static final String BOOLEAN_TRUE_STR = "true";
	
	/**
	 * Various commands and options.
	 */
	public static final String TRACE_DISABLE = "disable";
	public static final String TRACE_ENABLE = "enable";
	public static final String OPTION_PAGE = "page";
	public static final String FILETYPE_CSV = "csv";
        
        /**
         * File option parameter
         */
	public static final String OPTION_FILE = "file"; 
        
	/**
	 * Default CVD Port.
	 */
	public static final int CVD_PORT = 1994;
}
