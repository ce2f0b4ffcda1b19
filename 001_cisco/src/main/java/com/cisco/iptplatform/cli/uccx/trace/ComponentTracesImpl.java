/*
 * Holds one component's trace settings in memory, reading them from a Properties configuration and
 * writing them back to it. The constructor and refresh both run loadConfigData. It reads the file
 * size and count, then turns each TRACELEVEL key for this component into a current or default
 * entry of a ModuleTracesImpl, and it creates modules only for keys whose license check passes.
 * Getters and setters work on that in-memory state, and getTraces flattens every module into a
 * sorted module:level map. storeUpdatedConfig writes changes into the same Properties object that
 * was loaded and pushes it through PropertiesConfig, so a load must come before a store.
 */
package com.cisco.iptplatform.cli.uccx.trace;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.iptplatform.cli.uccx.CVDCommunicator;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.TraceUtil;
import com.cisco.util.Properties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ComponentTracesImpl implements ComponentTraces {
	
	/**
	 * Capacity hint for the module map and for the lists built from it; it is not a limit.
	 */
	static final int COLLECTION_INITIAL_SIZE = 20;
	
	private static final String DOT = ".";
	
	private static final String TRACELEVEL_PREFIX = "TRACELEVEL.";
	
	private static final String TRACELEVEL_PREFIX_TCO = "TCO.TRACELEVEL.";
	
	//This is used in the config file
	private static final String FILE_SIZE = "TraceFileSize";
	
	//This is used in the config file
	private static final String FILE_COUNT = "NumTraceFiles";
	
	
	
	/**
	 * Trace file size for this component
	 */
	int fileSize;
	
	/**
	 * This is the trace file count
	 */
	int fileCount;
	
	
	/**
	 * Set once in the constructor. Its short string selects which TRACELEVEL keys belong to this
	 * component and builds the keys written back.
	 */
	private Components componentType;
	
	/**
	 * This is a map of name of the modules 
	 * for this component. 
	 */
	private final Map<String, ModuleTracesImpl> modules; 
	
	/**
	 * The Properties last passed to loadConfigData, kept by reference; getUpdatedProperties writes
	 * into this same object. It stays null until a non-null Properties is loaded.
	 */
	private Properties props;
	
	/**
	 * Component-level dirty flag. Every load clears it; the setters, restoreDefaultTraces,
	 * getUpdatedProperties or isModified() finding a modified module set it.
	 */
	private boolean isModified;
	
	final Log logger = LogFactory.getLog(ComponentTracesImpl.class);
	
	/**
	 * The module map is created before loading because loadConfigData fills it. A null pProps
	 * leaves the component with no modules and with file size and count at 0.
	 */
	public ComponentTracesImpl(Components pComponents, Properties pProps) {
		setComponentType(pComponents);
		String shortStr = componentType.toShortStr();
		modules = new HashMap<String, ModuleTracesImpl>(COLLECTION_INITIAL_SIZE);
		loadConfigData(shortStr, pProps);
	}

	/**
	 * Reloads without clearing the module map, so modules seen earlier stay and are updated in
	 * place, and modules whose keys are gone keep their old values.
	 */
	public void refresh(Properties pProps) {
		String shortStr = componentType.toShortStr();
		loadConfigData(shortStr, pProps);
	}
	
	/**
	 * This method loads the data from the configuration layer. 
	 * It loads the following for a component.
	 * The module traces for each module of a component.
	 * The file size, file count for this component.
	 *   
	 * @param pComponentShortStr
	 * @param pProps a handle to the configuration layer
	 */
	private void loadConfigData(String pComponentShortStr, Properties pProps) {
		logger.debug("ComponentTracesImpl::loadConfigData() - Loading data for component - " + pComponentShortStr);
		// When pProps is null, nothing is loaded and no state changes.
		if (pProps == null) {
			return;
		}
		props = pProps;
		// A fresh load counts as unmodified.
		isModified = false;
		int numTcoEntries = 0;
		
		// A missing key keeps the previous value. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException out of the load.
		String fileSizeInConfig = pProps.getProperty(FILE_SIZE); 
		if (fileSizeInConfig != null) {
			fileSize = Integer.parseInt(fileSizeInConfig);
		}
		String fileCountInConfig = pProps.getProperty(FILE_COUNT);
		if (fileCountInConfig != null) {
			fileCount = Integer.parseInt(fileCountInConfig);
		}
		
		StringTokenizer tokens=null;
		String token1 = null;
		String token2 = null;
		String token3 = null;
		String licenseKey=null;
		String delim = ".";
		CVDCommunicator communicator = null;
		// License keys already checked out during this load, so each distinct key is sent to the
		// communicator only once.
		HashSet<String> uniqueCompList = new HashSet<String>();
		
		
		// If the communicator cannot be opened, licensing is skipped below and every entry counts
		// as licensed.
		try {
			communicator = new CVDCommunicator(logger,"127.0.0.1",1994);
		} catch (IOException exc) {
			logger.debug(" Communication to the Unified CCX Cluster View Daemon failed. Please start the service and try again.",exc);
			communicator = null;	
			
		}
		
		for (Iterator<Map.Entry<Object, Object>> moduleSetItr = pProps.entrySet().iterator(); moduleSetItr.hasNext();) {
			Map.Entry entry = moduleSetItr.next();
			String keyStr = (String)entry.getKey();
			String valStr = (String)entry.getValue();		
			
			boolean defaultTraceEntry = false;
			boolean licensed= false;
			// The key is split on dots, and the license key is built from its second and third
			// parts; for TRACELEVEL.MIVR.SS_TEL.DEBUG that is MIVR.SS_TEL.
			tokens = new StringTokenizer(keyStr,delim);
			token1 = tokens.nextToken();
			if (tokens.hasMoreElements())
				token2 = tokens.nextToken();
			if (tokens.hasMoreElements())
				token3 = tokens.nextToken();
			
	    	licenseKey = token2+delim+token3;


			
			try {
				
				if (licenseKey!= null && !"".equals(licenseKey) && communicator != null) {
					if (!uniqueCompList.contains(licenseKey))
						licensed = communicator.checkOutLicense(licenseKey);
					uniqueCompList.add(licenseKey);
				}
				else {
					licensed=true;
				}
			}


			catch (IOException exc) {
				// A failed check-out call is logged, and the entry counts as licensed.
				logger.debug(" Communication to the Unified CCX Cluster View Daemon failed. Please start the service and try again.",exc);
				licensed = true;
			}
			
			// Parsing for component MIVR: TRACELEVEL.MIVR.SS_TEL.DEBUG becomes SS_TEL.DEBUG, which
			// gives module SS_TEL and level DEBUG. A further dot part, as in SS_TEL.DEBUG.DEFAULT,
			// marks a default entry for level DEBUG. The part after the short string must contain
			// a dot, or substring throws.
			if (keyStr.startsWith(TRACELEVEL_PREFIX)) {
				keyStr = keyStr.substring(TRACELEVEL_PREFIX.length());
				
				// This is a prefix test; the extra character skipped is the dot after the short
				// string.
				if (keyStr.startsWith(pComponentShortStr)) {
					keyStr = keyStr.substring(pComponentShortStr.length() + 1);
				 
					int indexOfDot = keyStr.indexOf(DOT);
					String module = keyStr.substring(0, indexOfDot);
					String traceLevel = keyStr.substring(indexOfDot + 1, 
							keyStr.length());
					indexOfDot = traceLevel.indexOf(DOT);
					if (indexOfDot != -1) {
						defaultTraceEntry = true;
						traceLevel = traceLevel.substring(0, indexOfDot);
					}
				
					// The license only decides whether a new module is created. A module already
					// in the map takes the entry whatever the license result.
					ModuleTracesImpl moduleTraces = modules.get(module);
					if (moduleTraces == null) {
						if (!licensed) {
							logger.debug("ComponentTracesImpl.loadConfigData() -" + licenseKey + " Not in license " + licenseKey);
							continue;
						}
						else {
							moduleTraces = new ModuleTracesImpl(componentType.toString(), module); 
							modules.put(module, moduleTraces);
						}
					} 
					
					if (defaultTraceEntry) {
						moduleTraces.createDefaultTrace(traceLevel, valStr);
					} else {
						moduleTraces.createTrace(traceLevel, valStr);
					}
			
				}				
			} else if (keyStr.startsWith(TRACELEVEL_PREFIX_TCO)) {
				// TCO.TRACELEVEL. keys do not start with TRACELEVEL., so they reach this branch
				// and are only counted for the log.
				numTcoEntries++;
				continue;
			} else {
				logger.debug("Entry - " + entry);
			}
		}
		if (numTcoEntries != 0) {
			logger.debug("Ignored " + numTcoEntries + " TCO trace entries.");
		}
		logger.debug("Loaded traces - " + this.modules);
	}
	
	/**
	 * Returns a list of all modules
	 * @return
	 */
	public List<ModuleTraces> getAllModuleTraces() {
		// Builds a new list on each call, in the map's unsorted iteration order. Changing the list
		// leaves the map alone, but the module objects are shared.
		Iterator<ModuleTracesImpl> itr = modules.values().iterator();
        List<ModuleTraces> retList = new ArrayList<ModuleTraces>(COLLECTION_INITIAL_SIZE);
        while (itr.hasNext()) {
            retList.add((ModuleTraces)itr.next());
        }
        return retList;
	}
	
	public ModuleTraces getModuleTrace(String pModule) {
		// An unknown name also yields null, from the map lookup.
		if (pModule == null) {
			return null;
		}
		return modules.get((String)pModule);
	}
	
	/**
	 * Current traces of every module, keyed as module:level.
	 */
	public Map<String, Boolean> getAllTraces() {
		return getTraces(false);
	}
	
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Only the in-memory value changes; it reaches the config on storeUpdatedConfig.
	 */
	public void setFileSize(int pFileSize) {
		fileSize = pFileSize;
		isModified = true;
	}

	public int getFileCount() {
		return fileCount;
	}
	
	public void setFileCount(int pFileCount) {
		fileCount = pFileCount;
		isModified = true;
	}

	public Map<String, Boolean> getAllDefaultTraces() {
		return getTraces(true);
	}

	/**
	 * Flattens each module's current or default traces into a key-sorted CustomTraceMap with keys
	 * such as SS_TEL:DEBUG. Each value is read back from the module by converting the level name
	 * through TraceUtil, and the map's header names this component.
	 */
	Map<String, Boolean> getTraces(boolean defaultTraces) {
		CustomTraceMap<String, Boolean> retTraces = new CustomTraceMap<String, Boolean>();
		List<ModuleTraces> moduleTracesList = this.getAllModuleTraces();
		String compName = this.getComponentName();
		retTraces.setComponent(compName);
		Map<String, Boolean> allModuleTraces;
		StringBuilder buff = new StringBuilder(50);
		for (Iterator<ModuleTraces> iterator = moduleTracesList.iterator(); iterator.hasNext();) {
			ModuleTraces moduleTraces = (ModuleTraces) iterator.next();
			if (defaultTraces) {
				allModuleTraces = moduleTraces.getAllDefaultTraces();
			} else {
				allModuleTraces = moduleTraces.getAllTraces();
			}
			for (Iterator<String> it = allModuleTraces.keySet().iterator(); it.hasNext();) {
				String moduleTracesLevel = (String) it.next();
				// The builder is reused, so it is cleared before each key.
				buff.setLength(0);
				buff.append(moduleTraces.getModuleName());
				buff.append(':');
				buff.append(moduleTracesLevel);
				retTraces.put(buff.toString(), moduleTraces.getTrace(TraceUtil.traceStringToEnum(moduleTracesLevel)));
			}
		}
		return retTraces;
	}
	
	/**
	 * Restores every module even after one fails, and returns false if any module's restore
	 * returned false.
	 */
	public boolean restoreDefaultTraces() {
		boolean retValue=true;
		Collection<ModuleTracesImpl> moduleTracesList = this.modules.values();
        for (Iterator<ModuleTracesImpl> i = moduleTracesList.iterator(); i.hasNext(); ) {
        	ModuleTracesImpl moduleTraces = i.next();
        	if (!moduleTraces.restoreDefaultTraces())
        		retValue=false;
			//First check if there are any modifications to the default traces
			//If it has been modified then make your isModified members true
			if (!isModified()) {
				// Once the component is marked modified it stays so; otherwise it takes this
				// module's flag. The isModified() call may itself scan all modules.
				isModified = moduleTraces.isModified();
			}
        }
        return retValue;
	}
	
	private void setComponentType(Components pComponents) {
		componentType = pComponents;
	}
	

	public String getComponentName() {
		return TraceUtil.componentEnumToString(componentType);
	}

	/**
	 * Writes the merged Properties through PropertiesConfig.replace, then reloads the Properties
	 * that Config holds for that file so later reads see the stored values. ConfigException and
	 * IOException both become a UccxCliException with the same message.
	 */
	void storeUpdatedConfig(PropertiesConfig propConfig) throws UccxCliException {
		Properties updatedTraces = getUpdatedProperties();
		logger.debug("Updated traces are - " + updatedTraces);
		propConfig.setProperties(updatedTraces);
		logger.debug("Storing config - " + propConfig);
		try {
			propConfig.replace();

            // Reload the file properties held by Config
            logger.debug("Refreshing file props");
            Properties fileProp = Config.getProperties(propConfig.getFilename());
            fileProp.reload();
            logger.debug("Refreshing file props -- completed");

		} catch (ConfigException exception) {
			logger.error("Exception while storing traces to config layer", exception);
			String msg = "Exception while storing traces to config layer";
			throw new UccxCliException(exception, msg);
		} catch (IOException exception) {
			logger.error("Exception while storing traces to config layer", exception);
			String msg = "Exception while storing traces to config layer";
			throw new UccxCliException(exception, msg);
		}
	}
	
	/**
	 * Writes into the props loaded earlier, so it needs a prior non-null load. File size and count
	 * are always written. For each module, only its modified traces are written, under
	 * TRACELEVEL.<short>.<module>.<level>.
	 */
	private Properties getUpdatedProperties() {
		logger.debug("ComponentTracesImpl::getUpdatedProperties called. Properties object after modification - " + props);
		String keyPrefix = TRACELEVEL_PREFIX + componentType.toShortStr() + ".";
		props.setProperty(FILE_SIZE, String.valueOf(fileSize));
		props.setProperty(FILE_COUNT, String.valueOf(fileCount));
		StringBuilder keyBuff = new StringBuilder(50);
		for (ModuleTracesImpl module : modules.values()) {
			if (module.isModified()) {
				logger.debug("Traces for module has been modified so marking is as modified - " 
						+ module.getModuleName());
				isModified = true;
			}
			Map<String, Boolean> modifiedTracesForModule = module.getModifiedTraces();
			
			for (Map.Entry<String, Boolean> ele : modifiedTracesForModule.entrySet()) {
				keyBuff.setLength(0);
				keyBuff.append(keyPrefix);
				keyBuff.append(module.getModuleName());
				keyBuff.append(DOT);
				keyBuff.append(ele.getKey());
				boolean value = ele.getValue();
				if (logger != null && logger.isDebugEnabled()) {
					logger.debug("key - " + keyBuff.toString() + " value - " + value);
				}
				
				// When the exact key is absent, the two debugging names are swapped. An absent
				// TRACELEVEL.MIVR.SS_TEL.XDEBUGGING is written as ...XDEBUGGING1, and an absent
				// ...XDEBUGGING1 loses its last character and becomes ...XDEBUGGING.
				if(props.getProperty(keyBuff.toString())== null)
				{
					if("XDEBUGGING".equalsIgnoreCase(ele.getKey()))
					{
						keyBuff.append('1');
					}
					else if("XDEBUGGING1".equalsIgnoreCase(ele.getKey()))
					{
						keyBuff.setLength(keyBuff.length() - 1);
					}
				}
				
				props.setProperty(keyBuff.toString(), String.valueOf(value));
				logger.debug("Updated properties object for the module traces - " 
						+ componentType + '.' + module.getModuleName() + " --> " 
						+ keyBuff.toString() + '=' + String.valueOf(value));
			}
		}
		return props;
	}

	/**
	 * Once true, the flag stays true until the next load, even if the module flags change later.
	 */
	boolean isModified() {
		if (isModified) {
			return true;
		}
		for (ModuleTracesImpl module : modules.values()) {
			if (module.isModified()) {
				logger.debug("Traces for module has been modified - " 
						+ componentType + module.getModuleName());
				isModified = true;
				break;
			}
		}
		return isModified;
	}

	Components getComponentEnum() {
		return componentType;
	}
	
	/**
	 * For special case of jtapi component 
	 * Since the jtapi client traces are already set
	 * then set the modified flag.
	 */
	void setModified() {
		// Marks the component dirty without touching its modules; the JTAPI subclass calls this
		// from its file size and count setters.
		isModified = true;
	}

}
