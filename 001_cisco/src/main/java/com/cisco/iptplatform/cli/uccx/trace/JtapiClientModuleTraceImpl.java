/*
 * Keeps the JTAPI client's trace and debugging switches as a single module backed by a
 * JTAPIProperties object, which is read from and saved to one fixed path. Construction loads every
 * trace and debugging name with its current value and a default of false. storeTraces writes all
 * current values back to that object and saves it. File size and count are read and written on the
 * JTAPIProperties directly rather than held in fields. Display maps list the three trace levels
 * first and the rest under a Debugging heading.
 */
package com.cisco.iptplatform.cli.uccx.trace;

import com.cisco.iptplatform.cli.uccx.UccxCliConstants;
import com.cisco.iptplatform.cli.uccx.utils.TraceUtil;
import com.cisco.jtapi.JTAPIProperties;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * This class is a slight deviation from the ModuleTracesImpl in terms of 
 * the constructor and the constants. The rest of the functionality is 
 * very much the same.
 * This class handles the jtapi trace and debugging settings.
 * 
 */
public class JtapiClientModuleTraceImpl extends ModuleTracesImpl {
	
	/**
	 * The constructor loads from this path and storeTraces saves to it.
	 */
	private static final String JTAPI_INI_FILE = "/opt/cisco/uccx/.jtapi/lib/";
	/**
	 * Shown as the module name, because the constructor passes a null name.
	 */
	private static final String MSG_NO_MODULES = "There are no modules for this component";
	
	private final JTAPIProperties jtprops;
	
	/**
	 * This class's own dirty flag, set by the file setters and by tracesToStringMap; isModified()
	 * returns it.
	 */
	private boolean isModified = false;
	
	JtapiClientModuleTraceImpl() {
		// Passes component name JTAPI_CLIENT and a null module name. The properties are loaded
		// before any trace is created.
		super("JTAPI_CLIENT", null);
		jtprops = new JTAPIProperties(JTAPI_INI_FILE); 
		loadTraces();
	}
	
	/**
	 * Each name gets its current value as a string and a default of false, so every JTAPI trace
	 * and debugging switch has off as its default.
	 */
	private void loadTraces() {
		String[] traceNames = jtprops.getTraceNames();
		for (int i = 0; i < traceNames.length; i++) {
			String string = traceNames[i];
			createTrace(string, String.valueOf(jtprops.getTraceValue(string)));
			createDefaultTrace(string, String.valueOf(false));
		}
		
		String debuggingNames[] = jtprops.getDebuggingNames();
		for (int i = 0; i < debuggingNames.length; i++) {
			String string = debuggingNames[i];
			createTrace(string, String.valueOf(jtprops.getDebuggingValue(string)));
			createDefaultTrace(string, String.valueOf(false));
		}
	}
	
	/**
	 * Writes current values, not defaults, then saves to the fixed path. Nothing here clears
	 * isModified.
	 */
	public void storeTraces() {
		Map<String, Boolean> allTraces = this.getAllTraces();
		for (Map.Entry<String, Boolean> element : allTraces.entrySet()) {
			String key = element.getKey();
			Boolean value = element.getValue();
			// Names matching WARNING, INFORMATIONAL or DEBUG (ignoring case) are written as
			// trace values. All other names are written as debugging values. Every entry is
			// written, not only changed ones.
			if (key.equalsIgnoreCase(TraceLevel.WARNING.toString()) 
					|| key.equalsIgnoreCase(TraceLevel.INFORMATIONAL.toString())
					|| key.equalsIgnoreCase(TraceLevel.DEBUG.toString())) {
				jtprops.setTraceValue(element.getKey(), value);
			}
			else {
				jtprops.setDebuggingValue(element.getKey(), value);
			}
		}
		jtprops.save(JTAPI_INI_FILE);
		if (logger.isDebugEnabled()) {
			logger.debug("JtapiClientModuleTraceImpl::storeTraces() - Storing traces " + this.getAllTraces());
		}
	}
	
	/**
	 * Converts TraceLevel keys to names through TraceUtil into a display map whose header names
	 * this component, with no module part while the module name is null. Every call also sets
	 * isModified, so isModified() reports true once a display map has been built.
	 */
	Map<String, Boolean> tracesToStringMap(Map<TraceLevel, Boolean> pTraces) {
		CustomTraceMap<String, Boolean> retMap = new CustomTraceMap<String, Boolean>() {
			private static final long serialVersionUID = -5031361663983916769L;
			
			void setTraceLevels(Iterator<String> i, StringBuilder sb) {
				sb.append(" Traces - ");
				sb.append(UccxCliConstants.NL);
				//First print the 3 traces
				//Trace warning
				String keyString = TraceLevel.WARNING.toString();
				// The three levels are looked up by exact name; a missing one prints as null.
				Boolean value = this.get(keyString);
				sb.append(String.format("  %-" + keyString.length() + '.' + keyString.length() + 's', keyString));
				sb.append(" = ");
				sb.append(String.format("%-10s", value));
				sb.append(UccxCliConstants.NL);
				
				//Trace informational
				keyString = TraceLevel.INFORMATIONAL.toString();
				value = this.get(keyString);
				sb.append(String.format("  %-" + keyString.length() + '.' + keyString.length() + 's', keyString));
				sb.append(" = ");
				sb.append(String.format("%-10s", value));
				sb.append(UccxCliConstants.NL);
				
				//Trace debug
				keyString = TraceLevel.DEBUG.toString();
				value = this.get(keyString);
				sb.append(String.format("  %-" + keyString.length() + '.' + keyString.length() + 's', keyString));
				sb.append(" = ");
				sb.append(String.format("%-10s", value));
				sb.append(UccxCliConstants.NL);			
				sb.append(UccxCliConstants.NL);
				
				//Now print the remaining debugging traces
				sb.append(" Debugging - ");
				sb.append(UccxCliConstants.NL);
				// Skips the three levels case-insensitively and prints the rest in sorted order,
				// with the same padding as CustomTraceMap.
				while (i.hasNext()) {
					String key = i.next();
					if (key.equalsIgnoreCase(TraceLevel.WARNING.toString()) 
							|| key.equalsIgnoreCase(TraceLevel.INFORMATIONAL.toString())
							|| key.equalsIgnoreCase(TraceLevel.DEBUG.toString())) {
						;
					}
					else {
						value = this.get(key);
						keyString = key;
						sb.append(key.equals(this) ? "(this Map)" : 
							String.format("  %-" + keyString.length() + '.' + keyString.length() + 's', keyString));
						sb.append(" = "); 
						sb.append(value.equals(this) ? "(this Map)" : String.format("%-10s", value));
						sb.append(UccxCliConstants.NL);			
					}										
				}
			}
		};
		retMap.setComponent(this.component);
		retMap.setModule(this.module);
		Set<Map.Entry<TraceLevel, Boolean>> es = pTraces.entrySet();
        Iterator<Map.Entry<TraceLevel, Boolean>> iterator = es.iterator();
        while (iterator.hasNext()) {
			Map.Entry<TraceLevel, Boolean> entry = iterator.next();
			retMap.put(TraceUtil.traceEnumToString(entry.getKey()), entry.getValue());
		}
        isModified = true;
		return retMap;
	}
	
	@Override
	public String getModuleName() {
		// With the null module name from the constructor, this returns the fixed message.
		if (module == null) {
			return MSG_NO_MODULES;
		}
		return module;
	}
	
	/**
	 * Read live from the JTAPIProperties, so these reflect unsaved setter changes; they are
	 * persisted only when storeTraces saves jtprops.
	 */
	public int getFileCount() {				
		return jtprops.getNumTraceFiles();
	}
	
    public int getFileSize() {
		return jtprops.getTraceFileSize();
	}
	
	/**
	 * Changes the value in the JTAPIProperties held in memory and marks this module modified.
	 */
	public void setFileCount(int fileCount) {
		jtprops.setNumTraceFiles(fileCount);
		isModified = true;
	}
	
	public void setFileSize(int fileSize) {
		jtprops.setTraceFileSize(fileSize);
		isModified = true;
	}
	
	boolean isModified() {
		return isModified;
	}
}
