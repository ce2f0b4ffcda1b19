package com.cisco.iptplatform.cli.uccx.trace;

import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.iptplatform.cli.uccx.UccxCliException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The end-to-end JTAPI solution traces are setup 
 * as part of JtapiClientComponentImpl. The trace settings
 * are handled by JtapiClientModuleTraceImpl.
 * To handle the traces in a generic fashion, this class is the component class
 * and there is just one module in this component i.e JtapiClientModuleTraceImpl
 * which in turn has all the trace settings. 
 * 
 *
 */
public class JtapiClientComponentImpl extends ComponentTracesImpl { 
	private static final Components componentName = Components.JTAPI_CLIENT;
	
	private JtapiClientModuleTraceImpl moduleDelegate;
	
	/**
	 * Null props means nothing is read from the config layer; every setting comes from
	 * moduleDelegate. props stays null, so storeUpdatedConfig is overridden below.
	 */
	public JtapiClientComponentImpl() {
		super(componentName, null);
		logger.debug("JtapiClientComponentImpl::loadJtapiIniFileData() - Loading data for component - "  + componentName.toShortStr());
		moduleDelegate = new JtapiClientModuleTraceImpl();
		logger.debug("Loaded traces - " + moduleDelegate.getAllTraces());
	}
	
	/**
	 * Returns true if the jtapi module has been modified
	 * 
	 * @return
	 */
	boolean isModified() {
		// Reports only the delegate's flag. The base flag set by setModified is not consulted.
		return moduleDelegate.isModified();
	}
	
	/**
	 * propConfig is ignored; the traces are written to the JTAPI ini file instead.
	 */
	void storeUpdatedConfig(PropertiesConfig propConfig) throws UccxCliException {
		moduleDelegate.storeTraces();
		logger.debug("Stored jtapiTraces - " + moduleDelegate.getAllTraces());
	}
	
	/**
	 * Restores the default traces of the jtapi module.
	 * 
	 * @return the result of the jtapi module restore
	 */
	public boolean restoreDefaultTraces() {
		return this.moduleDelegate.restoreDefaultTraces();
	}
	
	/**
	 * Returns the jtapi module traces in a list
	 * 
	 * @return
	 */
	public List<ModuleTraces> getAllModuleTraces() {
        // Always a single-element list holding the delegate.
        List<ModuleTraces> ret = new ArrayList<ModuleTraces>(20);
        ret.add(moduleDelegate);
        logger.debug("JtapiClientComponentImpl::getAllModuleTraces() - Returning - "  + ret);
        return ret;
	}
	
	/**
	 * Returns the list of traces.
	 * 
	 * 
	 * @return
	 */
	Map<String, Boolean> getTraces(boolean defaultTraces) {
		Map<String, Boolean> ret = null;
		if (defaultTraces) {
			ret = this.moduleDelegate.getAllDefaultTraces();
		} else {
			ret = this.moduleDelegate.getAllTraces();
		}
		logger.debug("JtapiClientComponentImpl::getTraces() with defaultTraces=" 
				+ defaultTraces  + " - Returning - "  + ret);
		return ret;
	}
	
	/**
	 * Just returns the jtapi tracelevels
	 */
	public ModuleTraces getModuleTrace(String module) {
		logger.debug("JtapiClientComponentImpl::getModuleTrace() with module=" 
				+ module + " - Returning - "  + moduleDelegate);
		return moduleDelegate;
	}
	
	/**
	 * Returns just the JTAPI solution name
	 */
	public String getComponentName() {
		// Returns the enum name "JTAPI_CLIENT".
		return componentName.toString();
	}
	
	/**
	 * Returns the trace file count of the jtapi module.
	 * 
	 * @return the trace file count
	 */
	public int getFileCount() {
		return this.moduleDelegate.getFileCount();
	}
	
	/**
	 * Returns the trace file size of the jtapi module.
	 * 
	 * @return the trace file size
	 */
	public int getFileSize() {
		return this.moduleDelegate.getFileSize();
	}
	
	public void setFileCount(int pFileCount) {
		this.moduleDelegate.setFileCount(pFileCount);
		super.setModified();
	}
	
	/**
	 * Sets the trace file size of the jtapi module.
	 * 
	 * @param pFileSize Trace file size.
	 */
	public void setFileSize(int pFileSize) {
		this.moduleDelegate.setFileSize(pFileSize);
		super.setModified();
	}


}
