/*
 * Process-wide CLI session settings held in one lazily created instance. These include host name
 * and IP, account name and privilege, TL1 and log mode, pagination, session timeout, free-form
 * product parameters and a ramfs directory map. The constructor sets the defaults and fills the
 * ramfs map once by running the dbcfs-admin script. getInstance also re-runs the VMware check on
 * each call. The accessors are synchronized on the instance, so readers see values set by other
 * threads.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import java.net.Inet4Address;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CliSettings
{
	private static CliSettings cInstance = null;
	/**
	 * Set to false by the constructor and otherwise only read in a debug message.
	 */
	static boolean initialized = false;
	private static final int SESSION_TIMEOUT_MIN = 30;
	private String hostName;
	private String hostIpAddress = "127.0.0.1"; 
	private String accName;
	private int accPriv;
	private boolean master;
	private boolean modeTL1;
	private Level modeLog;
	private int sessionTimeout;
	private boolean isPagination = true;
	public static Logger log = Logger.getLogger(CliSettings.class);
	/**
	 * Static and overwritten by every getInstance call, so getIsUsingVmWare reports the result of
	 * the latest check.
	 */
	private static boolean isUsingVmware = false;
	private boolean classDebug = false; // can be overridden with setClassDebug()
	
	private Hashtable productHash;
	private static final String DBCFS = Const.CMD_PATH_SCRIPT + "dbcfs-admin -m all -t";
	private HashMap<String, String> ramfsMap = null;

	/**
	 * Creates the instance only on the first call, but runs cmdUtils.vmware_check on every call.
	 */
	public static synchronized CliSettings getInstance()
	{
		log.debug("CliSettings:getInstance(), cInstance:" + initialized);
		if (cInstance == null)
			cInstance = new CliSettings();

		isUsingVmware = cmdUtils.vmware_check();
		log.info("VMware = " + isUsingVmware);
		return cInstance;
	}

	private CliSettings()
	{
		initialized = false;
		log.info("CliSettings() initialized = false");
		modeTL1 = false;

		// Resets the class logger to INFO and records it in modeLog, so the two start out in step.
		log.setLevel(Level.INFO);
		modeLog = log.getLevel();
		sessionTimeout = SESSION_TIMEOUT_MIN;
		productHash = new Hashtable();

		try {
			hostIpAddress = Inet4Address.getLocalHost().getHostAddress();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		fillRamFsMap();
	}

	/**
	 * Each output line is read as value:key, so "a:b" stores b -> a. Lines without a key are skipped, and
	 * a later line with the same key replaces the earlier one.
	 */
	private void fillRamFsMap() {
		ramfsMap = new HashMap<String, String>();
		cmExecCommand exec = new cmExecCommand();
		exec.exec(DBCFS);

		String output = exec.getOutput();
		String[] ramfsDirMapping = output.split("\n");

		for (int i = 0; i < ramfsDirMapping.length; i++) {
			// Only the first two colon-separated fields are used, so "x:y:z" also stores y -> x.
			String[] line = ramfsDirMapping[i].split(":");
			if (line.length < 2)
				continue;
			ramfsMap.put(line[1], line[0]);
		}

		// classDebug is still false while the constructor runs, so this dump happens only when the
		// method runs after setClassDebug(true).
		if ( classDebug ) {
			Set keys = ramfsMap.keySet();
			Iterator keyIter = keys.iterator();
			log.info("Ramfs directories mapping:");
			while ( keyIter.hasNext() ) {
				String key = (String)keyIter.next();
				String value = ramfsMap.get(key);
				log.info(key + " --> " + value);
			}
		}

		return;
	}

	/**
	 * Returns the stored map itself, so changes made by the caller show up in later calls.
	 */
	public synchronized HashMap<String, String> getRamfsMap() {
		return ramfsMap;
	}

	public synchronized void setRamfsMap(HashMap<String, String> ramfsMap) {
		this.ramfsMap = ramfsMap;
	}

	public synchronized boolean getisPagination()
	{
		return isPagination;
	}

	public synchronized void setisPagination(boolean flag)
	{
		isPagination = flag;
	}

	public synchronized String getHostName()
	{
		return hostName;
	}

	public synchronized void setHostName(String hn)
	{
		hostName = hn;
	}

	public synchronized String getAccName()
	{
		return accName;
	}

	public synchronized void setAccName(String ac)
	{
		accName = ac;
	}

	public synchronized int getAccPriv()
	{
		return accPriv;
	}

	public synchronized void setAccPriv(int ap)
	{
		accPriv = ap;
	}

	public synchronized boolean getMaster()
	{
		return master;
	}

	public synchronized void setMaster(boolean mas)
	{
		master = mas;
	}

	public synchronized boolean getModeTL1()
	{
		return modeTL1;
	}

	public synchronized void setModeTL1(boolean tl1)
	{
		modeTL1 = tl1;
	}

	public synchronized Level getModeLog()
	{
		return modeLog;
	}

	/**
	 * Updates both the stored level and the logger's actual level, keeping getModeLog consistent
	 * with what is logged.
	 */
	public synchronized void setModeLog(Level logLevel)
	{
		modeLog = logLevel;
		log.setLevel(logLevel);
	}

	public synchronized void setSessionTimeout(int sto)
	{
		sessionTimeout = sto;
	}

	public synchronized int getSessionTimeout()
	{
		return sessionTimeout;
	}

	public synchronized String getProductParam(String Key)
	{
		return (String) productHash.get(Key);
	}

	public synchronized  boolean getIsUsingVmWare()
	{
		return isUsingVmware;
	}

	/**
	 * A null value removes the key instead of storing it, since a Hashtable cannot hold null
	 * values. getProductParam then returns null for that key.
	 */
	public synchronized void setProductParam(String Key, String Value)
	{
		if (Value != null)
			productHash.put(Key, Value);
		else
			productHash.remove(Key);
	}

	public synchronized String getHostIpAddress() {
		return hostIpAddress;
	}
	
	public synchronized boolean isClassDebug() {
		return classDebug;
	}

	public synchronized void setClassDebug(boolean classDebug) {
		this.classDebug = classDebug;
	}

}
