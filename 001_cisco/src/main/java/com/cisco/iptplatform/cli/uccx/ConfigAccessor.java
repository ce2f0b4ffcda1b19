package com.cisco.iptplatform.cli.uccx;

import com.cisco.iptplatform.cli.uccx.trace.ComponentTraces;
import com.cisco.iptplatform.cli.uccx.trace.Components;
import com.cisco.iptplatform.cli.uccx.trace.SystemTraces;
import com.cisco.jtapiclient.JtapiClientInstallException;
import com.google.common.base.Optional;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * Access to the cluster configuration used by the CLI: trace settings, node and database data,
 * CUCM hosts, the JTAPI client version and license files. Configuration failures are reported as
 * UccxCliException, except in getLicenseTypeFromConfig.
 */
public interface ConfigAccessor {	
	
    /**
     * Sets the logger used by this accessor.
     *
     * @param pLog log object.
     */
    public void setLogger(Log pLog);
    
	/**
	 * Returns whether the managers have been started.
	 * @return true if started
	 */
	public boolean isStarted();

	/**
	 * Startup method for initializing various managers and 
	 * system resources.
	 * @throws UccxCliException
	 */
	public void start() throws UccxCliException;
	
	/**
	 * Method : getSystemTraces.
	 * Gets the systems traces from the actual system.
	 * @param refresh whether an already loaded trace object is reloaded.
	 * @return SystemTraces The system traces to be retured.
	 * @throws UccxCliException
	 */
	public SystemTraces getSystemTraces(boolean refresh) throws UccxCliException;
	
	/**
	 * Returns the trace settings of one component. The implementation always reloads them from
	 * configuration rather than using a cached object.
	 */
	public ComponentTraces getComponentTrace(Components pName) throws UccxCliException;
	
	/**
	 * Method : store.
	 * Stores the modified trace configurations.
	 * @return boolean The status of operation.
	 * @throws UccxCliException
	 */
	public boolean store() throws UccxCliException;
	
	/**
	 * Returns the DB instance name
	 * @return String DB instance name
	 * @throws IOException, ClassNotFoundException, UccxCliException
	 */
	public String getDBInstanceName() throws IOException, ClassNotFoundException, UccxCliException;
	
	/**
	 * Method : getSecurityFilterValue.
	 * Reads the security filter flag from the MADM properties.
	 * @return boolean The security filter value.
	 * @throws UccxCliException
	 */
	public boolean getSecurityFilterValue() throws UccxCliException;
	
	/**
	 * Method public void setSecurityFilterValue (String pEnable).
	 * Sets SecurityFilter value.
	 * @param pEnable "enable" turns the filter on, any other value turns it off.
	 * @throws UccxCliException
	 */
	public void setSecurityFilterValue (String pEnable) throws UccxCliException;
	
	/**
	 * Method: getCUCMInetAddress.
	 * Reads the host name of CUCM from config and returns the IP address.
	 *  
	 * @return IP address of the CUCM.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws UnknownHostException
	 * @throws JtapiClientInstallException
	 * @throws UccxCliException
	 */
	public InetAddress getCUCMInetAddress() throws UnknownHostException,ClassNotFoundException, IOException, JtapiClientInstallException, UccxCliException ;
	
	/**
	 * Method: getLocalNodeInfo 
	 * Returns the information of the local node.
	 * @return LocalNodeInfo of the local node.
	 * @exception If there is an issue in the NodeConfig
	 */
	public LocalNodeInfo getLocalNodeInfo() throws UccxCliException, IOException ;
	
	/**
	 * Method : getJtapiRootDirectory.
	 * gets the root directory of JTAPI jars. 
	 * @return String containing the value of the rootDir property.
	 * @throws UccxCliException If an error occurred while fetching the rootDir
	 * property from the config manager.
	 */
	public String getJtapiRootDirectory() throws UccxCliException;
	
	/** 
	 * Returns the version of the JTAPI client installed on the given node.
	 * @param nodeId The node id.
	 * @return The Version of the JTAPI Client.
	 * @exception UccxCliException If there is an error in fetching the config value.
	 */
	public String getJtapiClientVersion(int nodeId) throws UccxCliException;
	
	/**
	 * Sets the version string of the installed JTAPI client.
	 * @param The version string of the JTAPI client.
	 * @return None.
	 * @throws UccxCliException
	 */
	public void setJtapiClientVersion(int nodeId, String jtapiCcxFileSystemVersion) throws UccxCliException ;
	
	/**
	 * Method : getCUCMHostInformation.
	 * gets the hostname and IP address for list of CallManagers in the cluster 
	 * @return - CUCMHostInformation
	 * @throws UccxCliException If an error occurred while fetching from the 
	 * callMangerManager
	 */
	public CUCMHostInformation getCUCMHostInformation() throws UccxCliException;
	
	/*
	 * Returns install Id of cluster from config manager
	 * @return : Date 
	 * @throws UccxCliException
	 */
	public Date getClusterInstallId() throws UccxCliException;
	
	/**
	 * Whether an archive is in progress. The implementation returns true exactly when
	 * getArchiveMessage returns a non-empty string.
	 */
	public boolean isArchiveRunning() throws UccxCliException;

	/**
	 * Returns the archive-in-progress text. An empty string means no archive is running, which is
	 * what isArchiveRunning relies on.
	 */
	public String getArchiveMessage() throws UccxCliException;

	/**
	 * Returns the setup state recorded in the application administration setup configuration.
	 */
	public String getAppAdminStatus() throws UccxCliException;

	/**
     * Returns a list of all license file names
     * @return List<String> a list containing the names of all license files
     * @throws UccxCliException
     */
	public List<String> getLicense() throws UccxCliException;
	
	/**
	 * Deletes a license file.
	 * @param licFileName
	 * @return boolean.
	 */
	public boolean deleteLicenseFile(String licFileName) throws UccxCliException;
	
	/**
	 * Read license type from smartlicense.json file in config layer.
	 * @return Optional String representing the license type
	 * An absent optional is returned on any exception during this operation.
	 */
	public Optional<String> getLicenseTypeFromConfig();
}
