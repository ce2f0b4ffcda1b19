package com.cisco.iptplatform.cli.uccx;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.ConfigManagerImpl;
import com.cisco.crs.cluster.config.AppAdminSetupConfig;
import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.crs.cluster.config.ClusterDependentConfig;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.cluster.config.DBComponentConfig;
import com.cisco.crs.cluster.config.LicenseConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.iptplatform.cli.uccx.trace.ComponentTraces;
import com.cisco.iptplatform.cli.uccx.trace.Components;
import com.cisco.iptplatform.cli.uccx.trace.SystemTraces;
import com.cisco.iptplatform.cli.uccx.trace.SystemTracesImpl;
import com.cisco.iptplatform.cli.uccx.utils.JTAPIUtility;
import com.cisco.iptplatform.cli.uccx.utils.TraceUtil;
import com.cisco.license.impl.SmartLicenseEntitlements;
import com.cisco.net.URLClassLoader;
import com.cisco.uccx.webapp.util.ArchiveNotificationUtil;
import com.cisco.util.Properties;
import com.google.common.base.Optional;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Starts the config managers lazily. Every public method calls start() first, so callers never
 * need to start them explicitly. Trace settings are cached in systemTraces and shared through
 * getSystemTraces, getComponentTrace and store.
 */
public class ConfigAccessorImpl implements ConfigAccessor {
	// --------    Member variables     ----------------------/

	/**
	 * This flag helps determine whether config manager and other 
	 * managers have started or not.
	 */
	private boolean b_IsStarted = false;
	
	/**
	 * Commons logging object used in this class
	 */
	private Log logger;
	
	/**
	 * Initial capacity of the config schema map.
	 */
	private static final int INITIAL_SIZE_20 = 20;
	
	/**
	 * Config manager for loading classes.
	 */
	private ConfigManagerImpl m_ConfigManager = null;
	
	/**
	 * Map to store <String, ConfigSchema> objects that contians
	 * copy of configuration schemas needed by application.
	 */
	private final Map<String, ConfigSchema> m_ConfigSchemas = new HashMap<String, ConfigSchema>(INITIAL_SIZE_20);
	
	/**
	 * ConfigSchema for PropertiesConfig.
	 */
	private ConfigSchema m_propsSch = null;
	
	/**
	 * Attribute : sysTraces 
	 */
	private volatile SystemTracesImpl systemTraces = null;
	
	public static final String SECURITY_FILTER_PROPERTY_KEY = "com.cisco.securityfilter";
	
	/**
	 * Properties file that holds the JTAPI root directory entry.
	 */
	public static final String APPLICATION_MCVD_PROPERTIES = "application.MCVD.properties";
	
	public static final String CVD_JTAPI_ROOT_DIR = "com.cisco.cluster.impl.cvd.jtapi.rootDir";
	
	/**
	 * Schema name under which the properties schema is cached at startup, matching
	 * ConfigSchema.getName().
	 */
	private static final String PROPERTIES_CONFIG = "PropertiesConfig";
	
	
	public ConfigAccessorImpl() {
		//default logger
		logger = LogFactory.getLog(ConfigAccessorImpl.class);
	}
	
	/**
	 * Return whether the ManagerManagerImpl is started.
	 */
	public boolean isStarted() {
		// b_IsStarted is not volatile, so it is read under the same monitor that start() and
		// startManagers() use to write it.
		synchronized (this) {
			return b_IsStarted;
		}
	}
	
	/**
	 * Starts the managers through the URL class loader, waits until they are
	 * up and caches the available config schemas.
	 * @return whether the managers have started
	 */
	private boolean startManagers() throws UccxCliException {
		if(logger != null && logger.isDebugEnabled()) {
			logger.debug("--------->Starting ManagerManagerImpl from "+getClass());
		}
		// Matching is by substring of the lower-cased os.name. Any OS other than Windows or Linux
		// throws UnsupportedOperationException here, before the try, so it is not wrapped in
		// UccxCliException.
		String os = System.getProperty("os.name").toLowerCase();
	
		String[] urlClassloaderParams = null;
	
		if(os.indexOf("windows") != -1) {
			urlClassloaderParams =  UccxCliConstants.winUrlClassloaderParams;
		}else if(os.indexOf("linux")!= -1){
			urlClassloaderParams =  UccxCliConstants.linUrlClassloaderParams;
		}else{
			if(logger != null && logger.isErrorEnabled()) {
				logger.error("Could not detect OS.");
			}
			throw new UnsupportedOperationException("Could not detect OS.");
		}
				 
		try {
			if(logger != null && logger.isDebugEnabled()) {
				for(String string : urlClassloaderParams)
					logger.debug("Params="+string);
			}
			// The console streams are saved before the loader runs and put back once the managers
			// have signalled. CLI output then goes to the original streams whatever the started
			// code set them to.
			PrintStream backupSysout = System.out;
			PrintStream backupSyserr = System.err;
		
			File logDirFile = new File(UccxCliConstants.MCLI_LogLocation.LogDir.toString());
			if (!logDirFile.exists())
			{
				// mkdir creates only the last path element. A failure is logged and startup
				// continues.
				if (false == logDirFile.mkdir())
				{
					logger.error("ERROR >> Unable to create logDir..");	
				}
			}
			
			// After the loader runs, this thread waits on this object's monitor. wait() releases
			// the monitor even though start() also holds it, so another thread can enter and
			// notify.
			URLClassLoader.main(urlClassloaderParams);
			synchronized (this) {
				try{
					// The flag is set after the first wakeup, so any notify ends the wait.
					while (false == b_IsStarted){
						wait();
						m_ConfigManager = ConfigManagerImpl.instance();
						System.setOut(backupSysout);
						System.setErr(backupSyserr);
						
						// If no manager instance is available, no schemas are cached, but startup
						// still counts as done.
						if(m_ConfigManager != null) {
							Iterator<ConfigSchema> itr = 
								m_ConfigManager.getAllSchemas();
							while(itr.hasNext()) {
								ConfigSchema schema = itr.next();
								// Keyed by schema name; a later schema with the same name replaces
								// the earlier one.
								m_ConfigSchemas.put(schema.getName(), schema);
							}
						}
						else {
							logger.error("ERROR >> Config Manager is null..");	
						}						
							
						b_IsStarted = true;
					}
				}catch(InterruptedException e){
					logger.error(
						"Interrupted while waiting for ManagerManagerImpl to start", e);
				}
			}
		}catch(Throwable e){
			logger.error("Unable to start ManagerManagerImpl", e);
			throw new UccxCliException(e,"Unable to start ManagerManagerImpl");
		}
		return b_IsStarted;
	}	

	/**
     * @param pLog is the arg whose value is to be set to logger.
     */
    public void setLogger(Log pLog) {
        logger = pLog;
    }
	
	@Override
	public SystemTraces getSystemTraces(boolean refresh) throws UccxCliException {
		// Double-checked load. systemTraces is volatile so the unlocked read sees a fully built
		// object. The lock is on the class, so first loads are serialised across all instances.
		if (systemTraces == null) {
			synchronized (ConfigAccessorImpl.class) {
				if (systemTraces == null) {
					loadSystemTraces();
				}
			}
		}else if(refresh){
			loadSystemTraces();
		}
		return systemTraces;
	}
	
	/**
	 * Refresh the cached system traces object
	 */
	private synchronized void loadSystemTraces() throws UccxCliException{
		try {
			start();
			Config propsConfig[] = getPropertiesConfig();
			
			// Later loads refresh the existing object in place, so references already handed out
			// stay current.
			if(systemTraces == null) {
				systemTraces = 
					new SystemTracesImpl(logger, propsConfig);
			}else{
				systemTraces.refresh(propsConfig);
			}
		} catch (ConfigException exception) {
			logger.error("Exception while accessing config layer", exception);
			throw new UccxCliException(exception, "Exception while accessing config layer");
		} catch (IOException exception) {
			logger.error("Exception while accessing config layer", exception);
			throw new UccxCliException(exception, "Exception while accessing config layer");
		} catch (ClassNotFoundException  exception) {
			logger.error("Exception while accessing config layer", exception);
			throw new UccxCliException(exception, "Exception while accessing config layer");
		}
	}
	
	/*
	 * Starts the managers if they have not been started yet.
	 * (non-Javadoc)
	 * @see com.cisco.iptplatform.cli.uccx.ConfigAccessor#start()
	 */
	public synchronized void start() throws UccxCliException {
		// Synchronized on this, the same monitor startManagers waits on. Concurrent callers
		// therefore block until startup completes.
		if(!b_IsStarted){
			if(!startManagers()){
				logger.error("Unable to start ManagerManagerImpl");
			}
		}
	}
	
	/**
	 * Method : getPropertiesConfig.
	 * Extract properties config files from the generic config object.
	 * @return Config[] containing all the properties config.
	 * @throws ConfigException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private Config[] getPropertiesConfig() throws ConfigException, IOException, ClassNotFoundException {
		// Relies on the schema cached by startManagers and returns every config of that schema's
		// class.
		m_propsSch = (ConfigSchema) m_ConfigSchemas.get(PROPERTIES_CONFIG);
		Config propsConfigs[] = Config.getAll(m_propsSch.getConfigClass());
		return propsConfigs;
	}
	
	
	/**
	 * Method : getComponentTraces.
	 * Gets the component traces for the passed component.
	 * @param pName - Component ID, the id which is kept in the code.
	 * @return Components retuned as a kind of class for the readability.
	 * @throws UccxCliException for all exceptions.
	 */
	@Override
	public ComponentTraces getComponentTrace(Components pComponent)
			throws UccxCliException {		
		// Always reloads, and the component overload replaces the cached systemTraces with one
		// holding only this component's file. A following store() therefore writes that
		// component's changes.
		SystemTraces sysTraces = getSystemTraces(pComponent,true);
		ComponentTraces compTraces = sysTraces.getComponentTrace(pComponent);
		return compTraces;
	}
	
	
	/**
	 * Method : store.
	 * Stores the modified trace configurations.
	 * @return boolean The status of operation.
	 * @throws UccxCliException
	 */
	@Override
	public boolean store( ) throws UccxCliException {
		logger.debug("ConfigAccessorImpl::store() called.");
		// Uses the cached object without reloading, so unsaved changes made through earlier calls
		// are kept.
		boolean status = getSystemTraces(false).storeModifiedConfigs();
		return status;
	}
	
	/* (non-Javadoc)
	 * @see com.cisco.iptplatform.cli.uccx.ConfigAccessor#getLicenseTypeFromConfig()
	 */
	@Override
	public Optional<String> getLicenseTypeFromConfig() {
		try {
			start();
			final LicenseConfig config = LicenseConfig.getLicenseConfig("smartlicense.json");
			// The license bytes are decoded with the platform default charset before being parsed
			// as JSON.
			try (final Reader licenseInputStreamReader =
				new InputStreamReader(new ByteArrayInputStream(config.getLicense()))) {
				final SmartLicenseEntitlements entitlement = new Gson().fromJson(licenseInputStreamReader,
					SmartLicenseEntitlements.class);
				return Optional.of(entitlement.getLicenseType().toString());
			}
		} catch (UccxCliException| ConfigException | ClassNotFoundException | IOException e) {
			return Optional.absent();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cisco.iptplatform.cli.uccx.ConfigAccessor#getDBInstanceName()
	 */
	@Override
	public String getDBInstanceName() throws IOException, ClassNotFoundException, UccxCliException {
		try {
			start();
			// The first DB component config whose node id matches the local node wins. No match
			// ends in the exception below.
			int localNodeId = this.getLocalNodeInfo().getNodeId();
			Config config[] = DBComponentConfig.getAllDBComponentConfig();
			for(int i = 0; i < config.length; ++i) {
				DBComponentConfig dbConfig = (DBComponentConfig)config[i];
				if(dbConfig.getNodeId() == localNodeId) {
					return dbConfig.getInstanceName();
				}
			}
		} catch (ConfigException e) {
			throw new UccxCliException(e,"Error while accessing NodeConfig!");
		} catch (ClassNotFoundException e) {
			throw new UccxCliException(e,"Error while accessing NodeConfig!");
		}
		throw new UccxCliException("Could not find DB instance name!");
	}
	
	/**
	 * Method: getCUCMInetAddress.
	 * Reads the host name of CUCM from config and returns the IP address.
	 *  
	 * @return IP address of the CUCM.
	 * @throws IOException
	 * @throws UnknownHostException
	 * @throws UccxCliException
	 */
	public InetAddress getCUCMInetAddress() throws UnknownHostException,IOException, UccxCliException {
		
		try {
			start();
			InetAddress ccmInet = null; 
			CCMAuthenticationConfig config = CCMAuthenticationConfig.getCCMAuthenticationConfig();
			if(config != null) {
				String callManagerList = config.getCcmHost();
				// ccmHost is a comma-separated list, for example "a,b". Hosts are tried in order,
				// and the address of the first reachable one is returned. An empty list or one
				// made only of commas has no tokens.
				StringTokenizer callManagerTokenizer = new StringTokenizer(callManagerList,",");
				if (callManagerTokenizer.countTokens() == 0){
					throw new UccxCliException("List of Communications Manager is empty!! Is setup completed?");
				}
				boolean status = false;
				while (callManagerTokenizer.hasMoreTokens()){
					String  callManager = callManagerTokenizer.nextToken();
					// A name that cannot be resolved throws and ends the search; it is not
					// skipped.
					ccmInet = InetAddress.getByName(callManager); 
				 
					try {
						if(checkCallManagerConnectivity(ccmInet)==true)
						{
							status = true;
							break;
						}
					} catch (Exception e) {
						logger.debug("checkCallManagerConnectivity() failed for " + callManager, e);
					}
				}
				if (!status){	
					logger.debug("None of the CallManager is reachable: " + callManagerList);
					throw new UccxCliException("None of the CallManager is reachable: " + callManagerList);	
				}
			}else {
				throw new UccxCliException("Could not get CCMAuthentication!! Is setup completed?");		
			}
			return ccmInet;
		} catch (ConfigException e) {
			logger.debug("checkCallManagerConnectivity() ConfigException",e);
			throw new UccxCliException(e,"Error while accessing CCMAuthenticationConfig!");
		}catch (ClassNotFoundException e) {
			logger.debug("checkCallManagerConnectivity() ClassNotFoundException",e);
			throw new UccxCliException(e,"Error while accessing CCMAuthenticationConfig!");
		}catch(Exception e){
			logger.debug("checkCallManagerConnectivity() Exception",e);
			throw new UccxCliException(e,"Exception occured");
		}
		
	}
	
	/**
	 * Sends a HEAD request for the JTAPI installer on the host. Any status below 500, including
	 * 404, counts as reachable because the server answered.
	 */
	public boolean checkCallManagerConnectivity(InetAddress callManager) throws Exception
    {
     
				InetAddress ccmInet = callManager;
				String urlString = getJTAPIClientInstallURL(callManager);
				boolean result = false;
				if(logger != null && logger.isDebugEnabled()) {
					logger.debug("checkCallManagerConnectivity() urlString = " +urlString);
				}
				URL url = new URL (urlString);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			    conn.setRequestMethod("HEAD");
			    //try to establish connection with the URL
			    int responseCode = conn.getResponseCode();
			    if(logger != null && logger.isDebugEnabled()) {
					logger.debug("checkCallManagerConnectivity() Response code : " + responseCode + " Content type : " + conn.getContentType());
				}
			    //a server error is reported as 5xx, so any code below 500 means the CUCM is reachable
			    if (responseCode < 500) {
			    	result=true;
			    } else {
			    	logger.debug("checkCallManagerConnectivity() Unable to contact CUCM " + ccmInet.getHostAddress());
			    }
			   
      return result;
    }

	
	/**
	 * Builds the URL of the JTAPI client installer on the given CUCM,
	 * choosing the installer by the CUCM major version.
	 * @return the installer URL
	 * @throws Exception 
	 */
	private String getJTAPIClientInstallURL(InetAddress callManager) throws Exception
	{
		StringBuilder urlStringBuilder = new StringBuilder("http://" + callManager.getHostName());
		int cucmMajorVersion = 0;
		String jtapiClientInstallerName = null;		
			String cucmVersion = JTAPIUtility.getCUCMJTAPIVersion(callManager);
			// Major version is the text before the first dot. For "12.5.1" it is 12, which selects
			// CiscoJTAPILinux.zip; for "11.5" it is 11, which selects the .bin installer. Text
			// without a dot is parsed whole, and a non-numeric value throws NumberFormatException.
			cucmMajorVersion = Integer.parseInt(StringUtils.substringBefore(cucmVersion, "."));
			jtapiClientInstallerName = (cucmMajorVersion >= 12) ? "/plugins/CiscoJTAPILinux.zip" : "/plugins/CiscoJTAPIClient-linux.bin";
		
		urlStringBuilder.append(jtapiClientInstallerName);
		logger.debug(String.format("JtapiClientInstall::getJTAPIClientInstallURL() urlString: %s cucmVersion: %s cucmMajorVersion: %d",
				urlStringBuilder.toString(),cucmVersion,cucmMajorVersion));
		return urlStringBuilder.toString();
	}
	
	/** 
	 * Returns the local node Info
	 * @return LocalNodeInfo.
	 * @exception If there is an issue in the NodeConfig
	 */
	public LocalNodeInfo getLocalNodeInfo() throws UccxCliException, IOException
	{
		String logClassAndMethod = ConfigAccessorImpl.class + "::getLocalNodeInfo - ";
		try
		{
			start();
			Config nodeConfigs[] = NodeConfig.getAllNodeConfig();
			if(logger != null && logger.isDebugEnabled()) {
				logger.debug(logClassAndMethod + " Successfully got nodelist from config.");
			}
			for (int i = 0; i < nodeConfigs.length; i++)
			{
				NodeConfig node = (NodeConfig) nodeConfigs[i];
				if(logger != null && logger.isDebugEnabled()) {
					logger.debug(logClassAndMethod + " Processing NodeConfig = "+node);
				}
				// Only the first configured address of each node is compared with the local host
				// address.
				String ipAddress = node.getIpAddresses()[0];
				if (ipAddress.equals(InetAddress.getLocalHost().
						getHostAddress()))
				{
					if(logger != null && logger.isDebugEnabled()) {
						logger.debug(logClassAndMethod + " Local node = "+ ipAddress);
					}
					int nodeid = node.getNodeId();
					String wfavvidDir = node.getInstallPath();
					return new LocalNodeInfo(nodeid,wfavvidDir,InetAddress.getLocalHost());
				}else{
					if(logger != null && logger.isDebugEnabled()) {
						logger.debug(logClassAndMethod + " Ignoring non-local node is = "+ ipAddress);
					}
				}
			}
		}catch (ConfigException e) {
			throw new UccxCliException(e,"Error while accessing NodeConfig!");
		} catch (ClassNotFoundException e) {
			throw new UccxCliException(e,"Error while accessing NodeConfig!");
		}
		throw new UccxCliException("No local node found in the NodeConfig!");
	}
	
	/**
	 * Method : getJtapiRootDirectory.
	 * gets the root directory of JTAPI jars. 
	 * @return String containing the value of the rootDir property.
	 * @throws UccxCliException If an error occurred while fetching the rootDir
	 * property from the config manager.
	 */
	public String getJtapiRootDirectory() throws UccxCliException
	{
		try {
			start();
			Properties props = Config.getProperties(APPLICATION_MCVD_PROPERTIES);
			return props.getProperty(CVD_JTAPI_ROOT_DIR);
		}catch (ConfigNotFoundException e) {
			throw new UccxCliException(e,"Error while accessing Config!");
		}
	}
	
	/** 
	 * Returns the version of the JTAPI client installed on the given node.
	 * @param nodeId The node id.
	 * @return The Version of the JTAPI Client.
	 * @exception UccxCliException If there is an error in fetching the config value.
	 */
	public String	getJtapiClientVersion(int nodeId) throws UccxCliException
	{
		try {
			start();
			ClusterDependentConfig cfg = ClusterDependentConfig.getClusterDependentConfig(nodeId);
			return cfg.getJtapiVer();
		} catch (ConfigException e) {
			throw new UccxCliException(e,"Error while accessing Config!");
		} catch (IOException e) {
			throw new UccxCliException(e,"Error while accessing Config!");			
		} catch (ClassNotFoundException e) {
			throw new UccxCliException(e,"Error while accessing Config!");						
		}
	}
	
	/**
	 * Sets the version string of the installed JTAPI client.
	 * @param The version string of the JTAPI client.
	 * @return None.
	 * @throws UccxCliException
	 */
	public void	setJtapiClientVersion(int nodeId,String jtapiCcxFileSystemVersion) throws UccxCliException
	{
		try {
			start();
			// The new version is persisted only by replace() below.
			ClusterDependentConfig cfg = ClusterDependentConfig.getClusterDependentConfig(nodeId);
			cfg.setJtapiVer(jtapiCcxFileSystemVersion);
			cfg.replace();
		} catch (ConfigException e) {
			throw new UccxCliException(e,"Error while accessing Config!");
		} catch (IOException e) {
			throw new UccxCliException(e,"Error while accessing Config!");
		} catch (ClassNotFoundException e) {
			throw new UccxCliException(e,"Error while accessing Config!");
		}
	}
	
	/**
	 * Method : getCUCMHostInformation.
	 * gets the hostname and IP address for list of CallManagers in the cluster 
	 * @return - CUCMHostInformation
	 * @throws UccxCliException If an error occurred while fetching from the 
	 * callMangerManager
	 */
	public CUCMHostInformation getCUCMHostInformation() throws UccxCliException
	{
		start();
		return CUCMHostInformation.getInstance();		
	}
	
	public String getArchiveMessage() throws UccxCliException {
		start();
		return ArchiveNotificationUtil.readArchiveInProgress();
	}
	
	public boolean getSecurityFilterValue() throws UccxCliException {
		try {
			start();
			Properties madmProp = Config
					.getProperties("application.MADM.properties");
			String propValue = (String) madmProp.getProperty(SECURITY_FILTER_PROPERTY_KEY);
			// Boolean.valueOf is true only for "true", ignoring case. A missing property (null)
			// gives false.
			return Boolean.valueOf(propValue);
		} catch (ConfigNotFoundException e) {
			logger.error("Exception while accessing config layer, getSecurityFilterValue ", e);
			throw new UccxCliException(e,"Error while accessing Config!");
		}
		
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "REC_CATCH_EXCEPTION", justification = "this is to catch any exception")
	public void setSecurityFilterValue(String pEnable) throws UccxCliException {
		
		try {
			start();
			PropertiesConfig madmConfig = PropertiesConfig.getPropertiesConfig("application.MADM.properties");
			Properties madmProp = madmConfig.getProperties();
			logger.debug("ConfigAccessorImpl::setSecurityFilterValue() called., new security filter value is:"
					+ pEnable);
			// "enable" is matched ignoring case. A null argument throws inside the try and is
			// wrapped by the catch below.
			madmProp.setProperty(SECURITY_FILTER_PROPERTY_KEY, ((pEnable.equalsIgnoreCase("enable")) ? "true"
							: "false"));
			madmConfig.replace();

			// For changes to be picked up the Properties object in the cache
			// has to be reloaded.
			Properties prop = Config.getProperties("application.MADM.properties");
			prop.reload();
		}catch (Exception e) {
			logger.error("Exception while accessing config layer, setSecurityFilterValue ", e);
			throw new UccxCliException(e,"Error while accessing Config!");
		} 
	}
	
	public boolean isArchiveRunning() throws UccxCliException{
	
		 String archiveMessage = getArchiveMessage();

		 if(archiveMessage.length()==0){
			 return false;
		 }else {   
			 return true;
		 }	
	}
	
	public Date getClusterInstallId() throws UccxCliException
	{
		start();
		try {
			Date installDate = (ClusterSpecificConfig.getClusterSpecificConfig().getInstallId());
			return installDate;
		} catch (ConfigException e) {
				throw new UccxCliException(e,"Error while accessing Config!");
		} catch (IOException e) {
				throw new UccxCliException(e,"Error while accessing Config!");
		} catch (ClassNotFoundException e) { 
			throw new UccxCliException(e,"Error while accessing Config!");		
		}
	}
	
	public String getAppAdminStatus() throws UccxCliException {
		start();
		int nodeId = 1;
		try {
			// Setup state is always read from node 1's config, whichever node runs the command.
			AppAdminSetupConfig appadminconfig = AppAdminSetupConfig.getAppAdminSetupConfig(1);
			String setupStatus = appadminconfig.getSetupState();
			return setupStatus;

		} catch (Exception exception) {
			String errorMessage = "Error accessing appadminconfig";
			throw new UccxCliException(exception, errorMessage);
		}
	}
	
	/**
	 * @param pComponent is the component whose trace config is loaded
	 * @param refresh whether an already loaded trace object is reloaded
	 * @return the system traces for the component
	 */
	public SystemTraces getSystemTraces(Components pComponent,
			boolean refresh) throws UccxCliException {
		if (systemTraces == null) {
			synchronized (ConfigAccessorImpl.class) {
				if (systemTraces == null) {
					loadSystemTraces(pComponent);
				}
			}
		}else if(refresh){
			loadSystemTraces(pComponent);
		}
		return systemTraces;
	}
	
	/**
	 * Set the cached system trace object
	 * @param pComponent
	 */
	private synchronized void loadSystemTraces(Components pComponent) throws UccxCliException{
		try {
			start();
			Config[] propsConfigs;
			// No properties config is read for the JTAPI client, so its trace object is built from
			// an empty array.
			if(pComponent.equals(Components.JTAPI_CLIENT)){
				propsConfigs = new Config[0];
			}else{
				propsConfigs = getPropertiesConfig(pComponent);
			}
			systemTraces = new SystemTracesImpl(logger, propsConfigs);
		} catch (ConfigException exception) {
			logger.error("Exception while accessing config layer", exception);
			throw new UccxCliException(exception, "Exception while accessing config layer");
		} catch (IOException exception) {
			logger.error("Exception while accessing config layer", exception);
			throw new UccxCliException(exception, "Exception while accessing config layer");
		} catch (ClassNotFoundException  exception) {
			logger.error("Exception while accessing config layer", exception);
			throw new UccxCliException(exception, "Exception while accessing config layer");
		}
	}
	
	/**
	 * Method : getPropertiesConfig.
	 * Extract properties config files from the generic config object.
	 * Build the PropertiesConfig here, rather than doing it at the SystemTracesImpl 
	 * level.
	 * @return Config[] containing all the properties config.
	 * @throws ConfigException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private Config[] getPropertiesConfig(Components pComponent) throws ConfigException, IOException, ClassNotFoundException {
		Config propsConfigs[] = new Config[1];
		// Exactly one config: the trace properties file mapped from the component.
		propsConfigs[0] = PropertiesConfig.getPropertiesConfig(TraceUtil.getTracefilenameFromComponent(pComponent));
		return propsConfigs;
	}

	@Override
	public List<String> getLicense() throws UccxCliException {

		start();
		Config configs[] = null;
		Object[] key = null;
		List<String> listOfLicenseFileNames = new ArrayList<String>();
		
		try
		{
			configs = LicenseConfig.getAllLicenseConfig();
			
			if(null != configs){
				
				//Printing license file names
				for(int i = 0 ; i<configs.length;i++)
				{
				
					// The first key element of each license config is its file name.
					key = configs[i].getKey();
					logger.error("LIC_DISPLAY REQ TYPE File name is "+ (String)key[0]);
					listOfLicenseFileNames.add((String)(key[0]));	
				}
			}
		}
		catch(ConfigNotFoundException exception){
			 logger.error("Exception Occured while reading the license config", exception);
		}
		catch (Exception exception){
			logger.error("Exception Occured while reading the license config", exception);
			String errorMessage = "Error while reading the license files. Please ensure that a license files have been uploaded into the system.";
			throw new UccxCliException(exception,errorMessage);
		}
		
		return listOfLicenseFileNames;
	}

	@Override
	public boolean deleteLicenseFile(String licenseFileName) throws UccxCliException 
	{
		boolean retValue = true;
		start();
		NodeConfig localNodeConfig;
		try {
			// Node config is looked up by the short host name, so for "ccx1.dom" the lookup uses
			// "ccx1".
			localNodeConfig = NodeConfig.getNodeConfig(InetAddress.getLocalHost().getHostName().split("\\.")[0]);
			LicenseConfig licConfig = LicenseConfig.getLicenseConfig(licenseFileName);
			byte[] licBytes = licConfig.getLicense();
			// Contents are read before the delete below, since the config is gone afterwards. They
			// are decoded with the platform default charset.
			String licenseContents = new String(licBytes);
			
			//Delete license lines also
			LicenseConfig.deleteLicenseConfig(licenseFileName);
			// The node update comes after the delete. A failure in replace() is reported even
			// though the license file is already removed.
			if(licenseContents.contains("FFFFFFFFFFFF"))
			{
				localNodeConfig.setGraceBeginDate(null);
				localNodeConfig.replace();	
			}
		} catch (Exception exception) {
			logger.error("Exception Occured while deleting the license file" + exception);
			retValue = false;
			String errorMessage = "Error while deleting the file. Please ensure that a valid license name is entered.";
			throw new UccxCliException(exception,errorMessage);
		} 
		
		return retValue;
	}
}
