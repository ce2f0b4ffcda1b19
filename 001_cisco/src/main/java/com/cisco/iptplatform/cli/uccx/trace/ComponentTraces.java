package com.cisco.iptplatform.cli.uccx.trace;

import java.util.List;

/**
 * Each component has a list of modules.
 * All trace settings for a component are 
 * either set or get using this interface.
 * 
 * 
 */
public interface ComponentTraces extends Traces{
	
	/**
	 * Returns a list of all module traces 
	 * for this component.
	 * 
	 * @return a list of all module traces 
	 * for this component
	 */
	public List<ModuleTraces> getAllModuleTraces();
	
	/**
	 * Get the traces set for a module.
	 * 
	 * @param pModule module name
	 * @return the trace settings for a module, null if invalid
	 */
	public ModuleTraces getModuleTrace(String pModule);
	
	/**
	 * Returns the trace file size for this component
	 * @return the trace file size for this component
	 */
	public int getFileSize();
	
	
	/**
	 * Returns the trace file count for this component
	 * @return the trace file count for this component 
	 */
	public int getFileCount();
	
	/**
	 * Returns the name of this component.
	 * @return this components name
	 */
	public String getComponentName();
	
	/**
	 * Sets the trace file size for this component
	 * This will be set only for in-memory 
	 * This method does not save the setting to the file
	 * 
	 * @param pFileSize the trace file size 
	 */
	public void setFileSize(int pFileSize);
	
	/**
	 * Sets the trace file count for this component
	 * This will be set only in-memory. 
	 * This method does not save the setting to the file.
	 * 
	 * @param pFileCount the file count
	 */
	public void setFileCount(int pFileCount);

}
