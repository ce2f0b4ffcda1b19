/*
 * Imports a platform configuration XML file, given as a path or read from a floppy mounted at
 * /mnt/floppy, and brings the running system in line with it. executeCmd checks that both files
 * exist, then waits for the database to report On-Line. It then runs a series of check_upd_*
 * steps. Most of them read one tag path from the system config (orig_conf) and from the new file
 * (new_conf) through getAndCompare, and only on a difference call another CLI command with a
 * no-restart option. new_config must be set before any comparison runs, and a single system
 * restart at the end applies all the changes.
 */
package com.cisco.iptplatform.cli;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class cmdImportConfig extends cmdBase
{
    /**
     * Path of the imported file used when executeCmd is given FLOPPY_MNT; the floppy must be
     * mounted first for it to exist.
     */
    private       final String FLOPPY_CONFIG	= "/mnt/floppy/platformConfig.xml";
    private       final String FLOPPY_MNT	= "/mnt/floppy";
    /**
     * Prefix for SQL statements; callers append the statement wrapped in double quotes, so any
     * value placed inside must be escaped for the shell.
     */
    private       final String DB_CMD	= "/usr/local/cm/bin/idblj -e";
    /**
     * Database status command whose output isDBUp searches for "On-Line".
     */
    private       final String DB_ONSTAT	= "/usr/local/cm/db/informix/bin/onstat -";
    /**
     * Called with the admin name and plain password as two double-quoted shell arguments.
     */
    private       final String ADMIN_CMD	= "/usr/local/cm/db/updateAdmin";
    /**
     * Upper bound on the NtpServer entries compared; indices 0 to 4 are read from each file.
     */
    private       final Integer MAX_NTP_SERVERS  = 5;
    /**
     * Number of database checks; executeCmd sleeps one minute after each failed check, so it waits
     * up to about ten minutes in all.
     */
    private       final Integer MAX_TIMEOUT	= 10;

    /**
     * Reader and writer for the system config at Const.PLAT_CONF_XML; it is reloaded before each
     * write back.
     */
    private       SetTag         orig_conf	= null;
    /**
     * Reader for the imported file; check_upd_dhcp also uses it once to read the system file.
     */
    private       SetTag         new_conf	= null;
    /**
     * Static, so every new instance replaces the helper shared by all instances.
     */
    private static cmdUtils      utils		= null;
    private static networkUtils  netUtility	= null;
    /**
     * Path that getAndCompare and update_server_db read new values from; executeCmd sets it to the
     * argument or to FLOPPY_CONFIG.
     */
    private       String         new_config	= "";       // in case floppy is used

    public cmdImportConfig()
    {
	// The CliSettings master flag is set in main before this constructor runs.
	super("cmdImportConfig");
	orig_conf = new SetTag();
	new_conf  = new SetTag();
	utils	  = new cmdUtils();
	netUtility= new networkUtils();
    }

    // Runs the import from the command line and prints the result of executeCmd
    public static void main(String[] args)
    {
	// The process exits with status 0 whatever the result string is.
	if (args.length > 0)
	{
	    System.out.println("New config path " + args[0]);
	    CliSettings cliSet = CliSettings.getInstance();
	    cliSet.setMaster(true);

	    cmdImportConfig cmdimportconfig = new cmdImportConfig();

	    String result = cmdimportconfig.executeCmd(args[0]);
	    System.out.println("result " + result);
	}
	else
	    System.out.println("Need argument for new PlatformConfig file");

	System.exit(0);
    }



    // Compares the system platform config with the given one, applies the differences
    // and restarts the system
    public String executeCmd(String path)
    {
	// Verify the existance of config file first
	try
	{
	    // The system config is checked first, because every comparison reads it as the baseline.
	    File f = new File(Const.PLAT_CONF_XML);
	    if (!f.exists())
	    {
		Print("Cannot locate configuration file on system.");
		Debug("The file " + Const.PLAT_CONF_XML + " does not exist.");
		return "Failure";
	    }
	} catch (Exception e) {
	    Error("Exception: " + e.getMessage());
	    return "Failure";
	}
	new_config = path;


	// mount the floppy onto /mnt/floppy
	if (path.equals(FLOPPY_MNT))
	{
	    // Any later failure path unmounts again before returning, so the floppy is not left
	    // mounted.
	    m_Exec.exec("sudo /bin/mount /dev/floppy /mnt/floppy");
	    if (m_Exec.getReturnValue() != 0)
	    {
		Print("Unable to mount floppy");
		return "Failure";
	    }
	    new_config = FLOPPY_CONFIG;
	}

	// Verify the existance of config file passed in
	try
	{
	    File f = new File(new_config);
	    if (!f.exists())
	    {
		Print("Cannot locate configuration file");
		Debug("The file " + new_config + " does not exist.");
		if (path.equals(FLOPPY_MNT)) m_Exec.exec("sudo /bin/umount /mnt/floppy");
		return "Failure";
	    }
	} catch (Exception e) {
	    Error("Exception: " + e.getMessage());
	    if (path.equals(FLOPPY_MNT)) m_Exec.exec("sudo /bin/umount /mnt/floppy");
	    return "Failure";
	}
	
	// wait for informix allow update the config
	boolean dbUp = false;
	// A check runs before each sleep, so a database already On-Line costs no wait; an
	// InterruptedException only cuts that one sleep short.
	for (int i = 0; i < MAX_TIMEOUT; i++)
	{
	    dbUp = isDBUp();
	    if (dbUp) break;
	    Print("Waiting for DB to start (attempt " + (i+1) + " of " + MAX_TIMEOUT + "), please wait ...");
	    try { Thread.sleep(1000 * 60); } catch(InterruptedException ex) {}	// wait a minute
	}
	if (!dbUp)
	{ 
	    Print("The DB process is not running, please start the DB and try again");
	    if (path.equals(FLOPPY_MNT)) m_Exec.exec("sudo /bin/umount /mnt/floppy"); 
	    return "Failure";
	}

	// The order of the steps matters: hostname and DHCP/IP changes come after the updates that
	// still depend on the current network settings, and everything waits for the restart at the
	// end.
	boolean certDataChg = false;
	check_upd_timezone();
	check_upd_smtp();
	check_upd_nic();
	check_upd_cert();
	certDataChg |= check_upd_dns();
	check_upd_sec_pw();
	check_upd_os_admin();

	// First node updates NTP, application admin and server DB data, other nodes the publisher data
	if (cmdUtils.isFirstNode())
	{
	    check_upd_ntp();
	    check_upd_app_admin();
	    update_server_db();
	}
	else
	    check_upd_primNode();

	certDataChg |= check_upd_hostname();
	check_upd_dhcp();


	// unmount the floppy
	if (path.equals(FLOPPY_MNT))
	{
	    m_Exec.exec("sudo /bin/umount /mnt/floppy");
	    if (m_Exec.getReturnValue() != 0)
	    {
		Info("Unable to eject floppy");
	    }
	}

	// we will do a system restart here and that will get every service going
	utils.do_system_restart();
	return "Success";
    }

    //***************************************************************************************************************
    // Internal functions
    //***************************************************************************************************************
    private void update_server_db()
    {
	// Set the first node's name in the processnode table to the new hostname or IP, whichever form is stored
	StringBuffer host = new StringBuffer();
	// The hostname and IP both come from the imported file, not from the system config.
	String[] str_hostname = {"PlatformData", "LocalHostName", "ParamValue"};

	if (new_conf.get(new_config, host, str_hostname) != 0) Info("failure to get the tag in " + new_config);

	// Verify the IPaddress Now
	StringBuffer ipAddr = new StringBuffer();
	String[] str_ipaddr = {"PlatformData", "LocalHostIP0", "ParamValue"};

	if (new_conf.get(new_config, ipAddr, str_ipaddr) != 0) Info("failure to get the tag in " + new_config);

	// Match them up with the DB values
	m_Exec.exec(DB_CMD + " \"select name from processnode where tknodeusage = 0\""); 
	if (m_Exec.getReturnValue() != 0)
	{
	    Print("Unable to modify DB");
	    return;
	}

	String[] rvalues = (m_Exec.getOutput()).split("\n");
	String currValue = rvalues[rvalues.length-1].trim();

	String newValue = "";
	if (netUtility.isIPv4address(currValue)) newValue = ipAddr.toString();
	else				 	 newValue = host.toString();


	// Single quotes are doubled for the SQL literal, then the statement is escaped for the
	// double-quoted shell argument. For example, O'Hare becomes O''Hare.
	m_Exec.exec(DB_CMD + " \"update processnode set name = '" + escapeDoubleQuoted(newValue.replace("'", "''")) + "' where tknodeusage = 0\""); 
	if (m_Exec.getReturnValue() != 0) Print("Unable to modify DB");
    }

    private void check_upd_cert()
    {
	StringBuffer orig_orgname = new StringBuffer();
	StringBuffer new_orgname  = new StringBuffer();
	String[] str_orgname = {"PlatformData", "CertX509", "Org", "ParamValue"};

	StringBuffer orig_orgunit = new StringBuffer();
	StringBuffer new_orgunit  = new StringBuffer();
	String[] str_orgunit = {"PlatformData", "CertX509", "Unit", "ParamValue"};

	StringBuffer orig_loc	  = new StringBuffer();
	StringBuffer new_loc  	  = new StringBuffer();
	String[] str_loc = {"PlatformData", "CertX509", "Location", "ParamValue"};

	StringBuffer orig_state   = new StringBuffer();
	StringBuffer new_state    = new StringBuffer();
	String[] str_state = {"PlatformData", "CertX509", "State", "ParamValue"};

	StringBuffer orig_country = new StringBuffer();
	StringBuffer new_country  = new StringBuffer();
	String[] str_country = {"PlatformData", "CertX509", "Country", "ParamValue"};

	// Non-short-circuit & runs every getAndCompare, so all five new_* buffers are filled even
	// after the first difference. They are all passed to cmdSecurity below.
	boolean result = getAndCompare(str_orgname,  orig_orgname,  new_orgname);
	result 	     &= getAndCompare(str_orgunit,  orig_orgunit,  new_orgunit);
	result       &= getAndCompare(str_loc,  orig_loc,  new_loc);
	result       &= getAndCompare(str_state,  orig_state,  new_state);
	result 	     &= getAndCompare(str_country,  orig_country,  new_country);

	if (result)
	{
	    Print("Certificate data did not change ...");
	}
	else
	{
	    Print("Certificate data is different, making upgrades ...");

	    // recreate the certificate with new values, keeping the alternate hostname of the current config
	    StringBuffer alt_hostname = new StringBuffer();
	    String[] str_althostname = {"PlatformData", "CertX509", "AlternateHostName", "ParamValue"};
	    // The alternate hostname comes from the system config. If it cannot be read, the buffer is
	    // cleared so an empty value is passed.
	    if (orig_conf.get(Const.PLAT_CONF_XML, alt_hostname, str_althostname) != 0)
		alt_hostname.delete(0, alt_hostname.length());


	    cmdSecurity security = new cmdSecurity();
	    security.executeCmd(new_orgunit.toString(), new_orgname.toString(), new_loc.toString(), new_state.toString(), new_country.toString(),
		  		alt_hostname.toString(), true);
	    Print("Done updating certificate data");
	}
    }

    private void check_upd_primNode()
    {
	StringBuffer orig_pubname = new StringBuffer();
	StringBuffer new_pubname  = new StringBuffer();
	String[] str_pubname = {"PlatformData", "IPSecMasterHost", "ParamValue"};

	// Hostname and IP are compared and applied independently, so one can change without the other.
	if (getAndCompare(str_pubname,  orig_pubname,  new_pubname))
	{
	    Print("Publisher hostname data did not change ...");
	}
	else
	{
	    Print("Publisher hostname data is different, making upgrades ...");

	    cmdSetPublisher setPub = new cmdSetPublisher();
	    setPub.executeCmd("publisher", "hostname", new_pubname.toString());
	    Print("Done updating publisher hostname data");
	}

	StringBuffer orig_pubIP = new StringBuffer();
	StringBuffer new_pubIP  = new StringBuffer();
	String[] str_pubIP = {"PlatformData", "IPSecMasterIpAddr", "ParamValue"};

	if (getAndCompare(str_pubIP, orig_pubIP, new_pubIP))
	{
	    Print("Publisher IP data did not change ...");
	}
	else
	{
	    Print("Publisher IP data is different, making upgrades ...");

	    cmdSetPublisher setPub = new cmdSetPublisher();
	    setPub.executeCmd("publisher", "ip", new_pubIP.toString());
	    Print("Done updating publisher IP data");
	}
    }	    

    private void check_upd_timezone()
    {
	StringBuffer origTZ = new StringBuffer();
	StringBuffer newTZ  = new StringBuffer();
	String[] str_tz = {"PlatformData", "LocalHostTimezone", "ParamValue"};

	if (getAndCompare(str_tz,  origTZ,  newTZ))
	{
	    Print("Timezone data did not change ...");
	}
	else
	{
	    Print("Timezone data is different, making upgrades ...");

	    cmdTimeZone timezone = new cmdTimeZone();
	    // The "setNOREBOOT" mode defers the change to the restart at the end of executeCmd.
	    timezone.executeCmd("setNOREBOOT", newTZ.toString(), null);		// no reboot
	    Print("Done updating timezone data");
	}
    }

    private void check_upd_nic()
    {
	StringBuffer origChgMTU = new StringBuffer();
	StringBuffer newChgMTU  = new StringBuffer();
	String[] strChgMTU = {"PlatformData", "ChangeMTUSize", "ParamValue"};

	StringBuffer origMTU = new StringBuffer();
	StringBuffer newMTU  = new StringBuffer();
	String[] strMTU = {"PlatformData", "LocalHostMTUSize", "ParamValue"};

	// The MTU flag and size are treated as one setting; a change in either reapplies the MTU.
	boolean result = getAndCompare(strChgMTU,  origChgMTU,  newChgMTU);
	result	     &= getAndCompare(strMTU,  origMTU,  newMTU);

	if (result)
	{
	    Print("MTU data did not change ...");
	}
	else
	{
	    Print("MTU data is different, making upgrades ...");

	    cmdSetIp setIP = new cmdSetIp();
	    // Only an exact lowercase "yes" enables the custom size; any other value, including an
	    // empty one, resets eth0 to 1500.
	    if ("yes".equals(newChgMTU.toString()))
		setIP.executeCmd("networkNORESTART", "mtu", "eth0", newMTU.toString(), "");
	    else
	    {
		setIP.executeCmd("networkNORESTART", "mtu", "eth0", "1500", "");
		// store the disabled MTU option in the system config
		orig_conf.forceReload();
		// Writes the new flag value into the system config, so the next import compares against
		// it.
		orig_conf.set(Const.PLAT_CONF_XML, newChgMTU.toString(), strChgMTU);
	    }
	    Print("Done updating MTU data");
	}

	StringBuffer origNICAuto = new StringBuffer();
	StringBuffer newNICAuto  = new StringBuffer();
	String[] strNICAuto = {"PlatformData", "LocalHostNICAuto", "ParamValue"};

	if (getAndCompare(strNICAuto, origNICAuto, newNICAuto))
	{
	    Print("NIC Auto config data did not change ...");
	}
	else
	{
	    Print("NIC Auto config data is different, making upgrades ...");

	    cmdSetIp setIP = new cmdSetIp();
	    // "yes" maps to "en" and anything else to "dis".
	    setIP.executeCmd("networkNORESTART", "ethtool", "eth0", "auto",
		    ("yes".equals(newNICAuto.toString()) ? "en" : "dis")); // disabled , or enabled
	    Print("Done updating NIC Auto config data");
	}

	// Speed and duplex only apply when autonegotiation is off
	if ("yes".equals(newNICAuto.toString())) return;

	StringBuffer origSpeed = new StringBuffer();
	StringBuffer newSpeed  = new StringBuffer();
	String[] strSpeed = {"PlatformData", "LocalHostNICSpeed", "ParamValue"};

	// Speed and duplex are compared separately, so only the value that differs is reapplied.
	if (getAndCompare(strSpeed, origSpeed, newSpeed))
	{
	    Print("NIC speed data did not change ...");
	}
	else
	{
	    Print("NIC speed data is different, making upgrades ...");

	    cmdSetIp setIP = new cmdSetIp();
	    setIP.executeCmd("networkNORESTART", "ethtool", "eth0", "speed", newSpeed.toString());
	    Print("Done updating NIC speed data");
	}

	StringBuffer origDuplex = new StringBuffer();
	StringBuffer newDuplex  = new StringBuffer();
	String[] strDuplex = {"PlatformData", "LocalHostNICDuplex", "ParamValue"};

	if (getAndCompare(strDuplex, origDuplex, newDuplex))
	{
	    Print("NIC duplex data did not change ...");
	}
	else
	{
	    Print("NIC duplex data is different, making upgrades ...");

	    cmdSetIp setIP = new cmdSetIp();
	    // The duplex value is lowercased before use. For example, "Full" is passed as "full".
	    setIP.executeCmd("networkNORESTART", "ethtool", "eth0", "duplex", newDuplex.toString().toLowerCase());
	    Print("Done updating NIC duplex data");
	}
    }

    // Updates primary/secondary DNS and domain; returns true if the domain changed
    private boolean check_upd_dns()
    {
	StringBuffer origPrimDNS = new StringBuffer();
	StringBuffer newPrimDNS  = new StringBuffer();
	String[] strPrimDNS = {"PlatformData", "LocalHostDnsPrimary", "ParamValue"};

	if (getAndCompare(strPrimDNS, origPrimDNS, newPrimDNS))
	{
	    Print("Primary DNS data did not change ...");
	}
	else
	{
	    Print("Primary DNS data is different, making upgrades ...");

	    cmdSetIp setIP = new cmdSetIp();
	    // An empty new value removes the server currently configured, using the old value from the
	    // system config.
	    if (newPrimDNS.length() == 0)
		setIP.executeCmd("networkNORESTART", "dnsdel", "eth0", origPrimDNS.toString(), "");
	    else
		setIP.executeCmd("networkNORESTART", "dnsadd", "eth0", "primary", newPrimDNS.toString());
	    Print("Done updating primary DNS data");
	}

	StringBuffer origSecDNS = new StringBuffer();
	StringBuffer newSecDNS  = new StringBuffer();
	String[] strSecDNS = {"PlatformData", "LocalHostDnsSecondary", "ParamValue"};

	if (getAndCompare(strSecDNS, origSecDNS, newSecDNS))
	{
	    Print("Secondary DNS data did not change ...");
	}
	else
	{
	    Print("Secondary DNS data is different, making upgrades ...");

	    cmdSetIp setIP = new cmdSetIp();
	    if (newSecDNS.length() == 0)
		setIP.executeCmd("networkNORESTART", "dnsdel", "eth0", origSecDNS.toString(), "");
	    else
		setIP.executeCmd("networkNORESTART", "dnsadd", "eth0", "second", newSecDNS.toString());
	    Print("Done updating secondary DNS data");
	}

	StringBuffer origDomain = new StringBuffer();
	StringBuffer newDomain  = new StringBuffer();
	String[] strDomain = {"PlatformData", "LocalHostDomain", "ParamValue"};

	// Only a domain change makes this method return true; DNS server changes alone return false.
	if (getAndCompare(strDomain, origDomain, newDomain))
	{
	    Print("Domain data did not change ...");
	    return false;
	}
	else
	{
	    Print("Domain data is different, making upgrades ...");

	    cmdSetIp setIP = new cmdSetIp();
	    setIP.executeCmd("networkNORESTART", "domain", "eth0", newDomain.toString(), "");
	    Print("Done updating domain data");
	    return true;
	}
    }

    private void check_upd_smtp()
    {
	StringBuffer origSMTP = new StringBuffer();
	StringBuffer newSMTP  = new StringBuffer();
	String[] str_smtp = {"PlatformData", "SMTPHostName", "ParamValue"};

	if (getAndCompare(str_smtp,  origSMTP,  newSMTP))
	{
	    Print("SMTP data did not change ...");
	}
	else
	{
	    Print("SMTP data is different, making upgrades ...");

	    cmdSetSMTP smtp = new cmdSetSMTP();
	    // An empty new hostname deletes the SMTP setting instead of setting it to empty.
	    smtp.executeCmd(newSMTP.length() == 0 ? "del" : "set", newSMTP.toString());
	    Print("Done updating SMTP data");
	}
    }

    private void check_upd_ntp()
    {
	// get the number of currect ntp servers. 
	StringBuffer[] origNTP = new StringBuffer[MAX_NTP_SERVERS];
	StringBuffer[] newNTP  = new StringBuffer[MAX_NTP_SERVERS];
	String[] str_ntp = {"PlatformData", "NtpServer", "ParamValue"};

	origNTP[0] = new StringBuffer();
	newNTP[0]  = new StringBuffer();
	// The indexed overload picks the i-th NtpServer entry in both files; & keeps comparing every
	// slot after a difference.
	boolean result = getAndCompare(str_ntp,  origNTP[0],  newNTP[0], 0);

	for (int i = 1; i < MAX_NTP_SERVERS; i++)
	{
	    origNTP[i] = new StringBuffer();
	    newNTP[i]  = new StringBuffer();
	    result    &= getAndCompare(str_ntp,  origNTP[i],  newNTP[i], i);
	}

	if (result)
	{
	    Print("NTP data did not change ...");
	}
	else
	{
	    Print("NTP data is different, making upgrades ...");

	    int newCount = 0;
	    // Counts non-empty slots anywhere in the list. For example, servers in slots 0 and 1 of 5
	    // give newCount 2.
	    for (int i = 0; i < MAX_NTP_SERVERS; i++) if (newNTP[i].length() > 0) newCount++;

	    String[] opts = {"all"};
	    cmdNtpDeleteServer dNtp = new cmdNtpDeleteServer();
	    // All existing servers are removed before the new list is added.
	    dNtp.executeCmd(opts);

	    if (newCount > 0)
	    {
		cmdNtpAddServer aNtp = new cmdNtpAddServer();
		String[] addOpts = new String[newCount];
		addOpts[0] = "norestart";

		String[] norestartOpt = {"norestart"};
		aNtp.executeCmd(newNTP[0].toString(), norestartOpt);

		dNtp.executeCmd(opts);
		for (int i = 1; i < newCount; i++)
		    addOpts[i] = newNTP[i].toString();
		aNtp.executeCmd(newNTP[0].toString(), addOpts);
	    }
	    Print("Done updating NTP data");
	}
    }

    private void check_upd_sec_pw()
    {
	StringBuffer origPW = new StringBuffer();
	StringBuffer newPW  = new StringBuffer();
	// The value in both files is the encrypted hex string, so the comparison is done on ciphertext
	// and only the new value is decrypted.
	String[] str_secPW = {"PlatformData", "IPSecSecurityPwCrypt", "ParamValue"};

	if (getAndCompare(str_secPW,  origPW,  newPW))
	{
	    Print("Security password data did not change ...");
	}
	else
	{
	    Print("Security password is different, making upgrades ...");

	    cmdSetPassword setPW = new cmdSetPassword();
	    String newpw = decrypt(newPW.toString());
	    // The decrypted password is applied quietly to the "sftp" account.
	    setPW.executeCmd("quiet", "sftp", newpw);
	    Print("Done updating security password");
	}
    }

    private void check_upd_os_admin()
    {
	StringBuffer origName = new StringBuffer();
	StringBuffer newName  = new StringBuffer();
	String[] str_adminName = {"PlatformData", "LocalHostAdminName", "ParamValue"};


	// The admin name is only compared and reported; nothing on the system is changed for it.
	if (!getAndCompare(str_adminName,  origName,  newName))
	{
	    Print("Warning: OS Admin name is different, but will not modified on the system");
	}

	StringBuffer origPW = new StringBuffer();
	StringBuffer newPW  = new StringBuffer();
	String[] str_adminPW = {"PlatformData", "LocalHostAdminPwCrypt", "ParamValue"};

	if (getAndCompare(str_adminPW,  origPW,  newPW))
	{
	    Print("OS Admin password data did not change ...");
	}
	else
	{
	    Print("OS Admin password is different, making upgrades ...");

	    cmdSetPassword setPW = new cmdSetPassword();
	    String newpw = decrypt(newPW.toString());
	    // The decrypted password is applied quietly to the "admin" account.
	    setPW.executeCmd("quiet", "admin", newpw);
	    Print("Done updating OS admin password");
	}


    }

    private void check_upd_app_admin()
    {
	StringBuffer origName = new StringBuffer();
	StringBuffer newName  = new StringBuffer();
	String[] str_adminName = {"PlatformData", "ApplUserUsername", "ParamValue"};

	// newName is filled here whichever branch runs, so the password step below always has the new
	// admin name.
	if (getAndCompare(str_adminName,  origName,  newName))
	{
	    Print("Application Admin name data did not change ...");
	}
	else
	{
	    Print("Application Admin name is different, making upgrades ...");

	    m_Exec.exec(DB_CMD + " \"update applicationuser set name='" + escapeDoubleQuoted(newName.toString().replace("'", "''")) 
				+ "' where pkid='06bae444-79f0-34bc-0b73-042e90ad941b'\"");
	    // On failure the method returns, so the password step is skipped and the system config
	    // keeps the old name.
	    if (m_Exec.getReturnValue() != 0)
	    {
		Print("Unable to modify DB to update app user name");
		return;
	    }
	    orig_conf.forceReload();
	    // The system config is updated only after the database update succeeds.
	    orig_conf.set(Const.PLAT_CONF_XML, newName.toString(), str_adminName );

	    Print("Done updating application admin name");
	}

	StringBuffer origPW = new StringBuffer();
	StringBuffer newPW  = new StringBuffer();
	String[] str_adminPW = {"PlatformData", "ApplUserPwCrypt", "ParamValue"};

	if (getAndCompare(str_adminPW,  origPW,  newPW))
	{
	    Print("Application Admin password data did not change ...");
	}
	else
	{
	    Print("Application Admin password is different, making upgrades ...");

	    String newpw = decrypt(newPW.toString());
	    // Name and plain password go to ADMIN_CMD as separate double-quoted arguments, each
	    // escaped so quotes, $, backticks and backslashes in them stay literal.
	    m_Exec.exec(ADMIN_CMD + " \"" + escapeDoubleQuoted(newName.toString()) + "\" \"" + escapeDoubleQuoted(newpw) + "\"");	// let cm update the db
	    if (m_Exec.getReturnValue() != 0)
	    {
		Print("Unable to modify app user password");
		return;
	    }

	    orig_conf.forceReload();
	    // The encrypted form is stored, matching how the value is compared on the next import.
	    orig_conf.set(Const.PLAT_CONF_XML, newPW.toString(), str_adminPW );
	    Print("Done updating Application admin password");
	}
    }

    private boolean check_upd_hostname()
    {
	StringBuffer origHost = new StringBuffer();
	StringBuffer newHost  = new StringBuffer();
	String[] str_hostname = {"PlatformData", "LocalHostName", "ParamValue"};

	if (getAndCompare(str_hostname,  origHost,  newHost))
	{
	    Print("Hostname data did not change ...");
	    return false;
	}
	else
	{
	    Print("Hostname data is different, making upgrades ...");

	    cmdSetIp setIP = new cmdSetIp();
	    // Uses the "systemNORESTART" mode, unlike the network settings, and relies on the restart
	    // at the end of executeCmd.
	    setIP.executeCmd("systemNORESTART", "hostname", "eth0", newHost.toString(), "");
	    Print("Done updating hostname data");
	    return true;
	}
    }

    private void check_upd_dhcp()
    {
	//////// DHCP ////////////
	boolean result;
	StringBuffer newIP  	= new StringBuffer();
	StringBuffer origIP 	= new StringBuffer();
	String[] strIP = {"PlatformData", "LocalHostIP0", "ParamValue"};

	StringBuffer newMask	= new StringBuffer();
	StringBuffer origMask	= new StringBuffer();
	String[] strMask = {"PlatformData", "LocalHostMask0", "ParamValue"};

	StringBuffer newGW	= new StringBuffer();
	StringBuffer origGW	= new StringBuffer();
	String[] strGateway = {"PlatformData", "LocalHostGW0", "ParamValue"};

	StringBuffer origDHCP   = new StringBuffer();
	StringBuffer newDHCP    = new StringBuffer();
	String[] strDHCP = {"PlatformData", "LocalHostDHCP", "ParamValue"};


	if (getAndCompare(strDHCP, origDHCP, newDHCP))
	{
	    Print("DHCP data did not change ...");
	}
	else
	{
	    Print("DHCP config data is different, making upgrades ...");

	    cmdDhcp dhcp = new cmdDhcp();
	    // DHCP is treated as enabled for any case of "yes".
	    if ("yes".equalsIgnoreCase(newDHCP.toString()))
		dhcp.executeCmd("noreboot", "eth0"); 
	    else
	    {
		// Get the static values from the plat config file and not from newly xml file
		new_conf.get(Const.PLAT_CONF_XML, newIP, strIP);
		new_conf.get(Const.PLAT_CONF_XML, newMask, strMask);
		new_conf.get(Const.PLAT_CONF_XML, newGW, strGateway);

		dhcp.executeCmd("noreboot", "eth0", newIP.toString(), newMask.toString(), newGW.toString()); 

		// The buffers are emptied so the following getAndCompare calls fill them only with values
		// from the imported file.
		newIP.setLength(0);
		newMask.setLength(0);
		newGW.setLength(0);
	    }
	    Print("Done updating DHCP config data");
	}

	// Static address settings only apply when DHCP is off
	if ("yes".equalsIgnoreCase(newDHCP.toString()))
	    return;

	// IP and mask are compared together because they are applied in one command; & makes sure both
	// new values are loaded.
	result = getAndCompare(strIP, origIP, newIP);
	result &= getAndCompare(strMask, origMask, newMask);

	if (result)
	{
	    Print("Network config data did not change ...");
	}
	else
	{
	    Print("Network config data is different, making upgrades ...");

	    cmdSetIp setIP = new cmdSetIp();
	    setIP.executeCmd("systemNORESTART", "ip", "eth0", newIP.toString(), newMask.toString());

	    Print("Done updating network config data");
	}

	if (getAndCompare(strGateway, origGW, newGW))
	{
	    Print("Gateway data did not change ...");
	}
	else
	{
	    Print("Gateway data is different, making upgrades ...");

	    cmdSetIp setIP = new cmdSetIp();
	    // The gateway uses the "networkNORESTART" mode, while the IP change above uses
	    // "systemNORESTART".
	    setIP.executeCmd("networkNORESTART", "gw", "eth0", newGW.toString(), "");

	    Print("Done updating gateway data");
	}
    }

    //***************************************************************************************************************
    // HELPER Functions
    //***************************************************************************************************************
    // Reads the tag from the system and the new config file and returns true if both values match
    private boolean getAndCompare(String[] xmlPath, StringBuffer origValue, StringBuffer newValue)
    {
	// A read failure is only logged, and the comparison still runs on whatever the buffers hold.
	if (orig_conf.get(Const.PLAT_CONF_XML, origValue, xmlPath) != 0)
	    Info("failure to get the tag " + xmlPath[xmlPath.length-2] + " in " + Const.PLAT_CONF_XML);

	if (new_conf.get(new_config, newValue, xmlPath) != 0)
	    Info("failure to get the tag " + xmlPath[xmlPath.length-2] + " in " + new_config);

	Debug("new: " + newValue + ", old: " + origValue + ".");

	// The match is exact and case-sensitive. For example, "Yes" and "yes" count as a difference.
	return (newValue.toString()).equals(origValue.toString());
    }

    private boolean getAndCompare(String[] xmlPath, StringBuffer origValue, StringBuffer newValue, int count)
    {
	// The index array parallels xmlPath, with count at the position of the second element. For
	// example, count 2 selects the third NtpServer entry.
	int[] oCount = {0, count, 0};
	int[] nCount = {0, count, 0};

	if (orig_conf.get(Const.PLAT_CONF_XML, origValue, xmlPath, oCount) != 0)
	    Info("failure to get the tag " + xmlPath[xmlPath.length-2] + "(" + count + ") in " + Const.PLAT_CONF_XML);

	if (new_conf.get(new_config, newValue, xmlPath, nCount) != 0)
	    Info("failure to get the tag " + xmlPath[xmlPath.length-2] + "(" + count + ") in " + new_config);

	Debug("new: " + newValue + ", old: " + origValue + ".");

	return (newValue.toString()).equals(origValue.toString());
    }


    // Escapes the characters that keep a special meaning inside a double-quoted shell argument
    private static String escapeDoubleQuoted(String s)
    {
	StringBuilder sb = new StringBuilder();
	for (int i = 0; i < s.length(); i++)
	{
	    char c = s.charAt(i);
	    // Only backslash, double quote, dollar and backtick are escaped. For example, a"b$c
	    // becomes a\"b\$c.
	    if (c == '\\' || c == '"' || c == '$' || c == '`') sb.append('\\');
	    sb.append(c);
	}
	return sb.toString();
    }

    private static byte[] hexTobyte(String h)
    {
	// Each two hex digits become one byte; an odd trailing digit is dropped. For example, "0aff"
	// gives {10, -1}, because 0xff cast to byte is -1.
	byte[] bByte = new byte[h.length() / 2];
	for (int i = 0; i < bByte.length; i++)
	{
	    // A non-hex pair throws NumberFormatException, which decrypt catches.
	    bByte[i] = (byte)Integer.parseInt(h.substring(2*i, 2*i + 2), 16);
	}
	return bByte;
    }

    private String decrypt(String encryptedString)
    {
	byte[] mykey = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	try
	{
	    DESKeySpec key =  new DESKeySpec(mykey);
	    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	    // With NoPadding the ciphertext must be a multiple of 8 bytes (16 hex digits); otherwise
	    // doFinal throws and the method returns "".
	    Cipher dCipher = Cipher.getInstance("DES/ECB/NoPadding");
	    dCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(key));

	    byte[] eByte = hexTobyte(encryptedString);
	    byte[] decrypt = dCipher.doFinal(eByte);
	    // The plaintext bytes are turned into a String with the platform default charset.
	    String unencyptedString = new String(decrypt);
	    return unencyptedString;
	} catch (Exception e) {
	    Error("Exception: " + e.getMessage());
	}
	// An empty string is the result for any failure, and callers pass it on as the password.
	return new String("");
    }

    private boolean isDBUp()
    {
	m_Exec.exec(DB_ONSTAT);
	String db_stat = (m_Exec.getOutput()).trim();
	Info("DB status = " + db_stat);
	// A case-sensitive search for "On-Line" anywhere in the trimmed output.
	return db_stat.contains("On-Line");
    }
}
