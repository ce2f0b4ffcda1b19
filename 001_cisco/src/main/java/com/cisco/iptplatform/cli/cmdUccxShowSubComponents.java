/*
 * Lists the module names of one trace component, sorted by name. executeCmd first checks the
 * component string with TraceUtil and allows at most one option, where "page" turns on paging. It
 * then converts the string to a Components value and reads that component's ComponentTraces from
 * the configuration accessor. The module traces are sorted and written one name per line to a
 * console writer.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.trace.ComponentTraces;
import com.cisco.iptplatform.cli.uccx.trace.Components;
import com.cisco.iptplatform.cli.uccx.trace.ModuleTraces;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.TraceUtil;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class cmdUccxShowSubComponents extends AbstractUccxCliCmd {

	/*
	 CLASS AND METHOD STRINGS
	 */
	private static final String CLASS_NAME = "cmdUccxShowSubComponents";
	/**
	 * Starts false for each new instance and is set true by a "page" option; it selects a paged
	 * console writer.
	 */
	private boolean pageOutput = false;

	/**
	 * Constructor
	 */
	public cmdUccxShowSubComponents() {
		super(CLASS_NAME);
	}

	public String executeCmd(String pComponentName, String[] pOptions){
		String retValue = " Command successful.";
		final String logClassAndMethod = CLASS_NAME+"::executeCmd - ";
		if(m_log != null && m_log.isDebugEnabled())
		{
			StringBuilder buff = new StringBuilder(50);
			buff.append(CLASS_NAME+"::executeCmd - ");
			buff.append(" entering.");
			m_log.debug(buff.toString());
		}
		// The component is checked before the options, so an invalid component is reported even
		// when the options are also bad.
		if(!TraceUtil.isValidComponent(pComponentName))
		{
			String msg = String.format("Invalid component specified. Component = %s",pComponentName);
			if(m_log != null && m_log.isErrorEnabled())
			{
				m_log.error(msg);
			}
			printOnConsole(msg);
			retValue = " Command failed.";
			return retValue;
		}
		// Parse options
		if(pOptions != null && pOptions.length > 0){
			// More than one option fails the command without writing anything else.
			if(pOptions.length > 1){
				StringBuilder errMsg = new StringBuilder(50);
				for(int i=0;i<pOptions.length;i++){
					errMsg.append(pOptions[i]);
					if (i+1 != pOptions.length){
						errMsg.append(",");
					}
				}
				String msg = String.format("Invalid options specified for the command. See help for details.",errMsg.toString());
				if(m_log != null && m_log.isErrorEnabled()){
					m_log.error(msg);
				}
				printOnConsole(msg);
				retValue = " Command failed.";
				return retValue;
			}
			else if(pOptions[0] != null){
				if("page".equalsIgnoreCase(pOptions[0])){
					pageOutput = true;
				}
			}
		}
		try {
			Components component = TraceUtil.componentStringToEnum(pComponentName);
			ComponentTraces compTraces = UccxCliUtils.getConfigAccessor().getComponentTrace(component);
			List<ModuleTraces> traces = compTraces.getAllModuleTraces();
			// Uses String.compareTo, which is case-sensitive: "Zeta" sorts before "alpha" because
			// uppercase letters have lower code points.
			Comparator<ModuleTraces> comp = new Comparator<ModuleTraces>(){
				@Override
				public int compare(ModuleTraces o1, ModuleTraces o2) {
					return (o1.getModuleName().compareTo(o2.getModuleName()));
				}
			};
			// Sorts the list returned by getAllModuleTraces in place, so that list must be
			// modifiable or Collections.sort throws.
			Collections.sort(traces, comp);
			if(m_log != null && m_log.isInfoEnabled())
			{
				m_log.info(CLASS_NAME+"::executeCmd - Trace settings=" +traces);
			}
			CliOutputWriter writer = UccxCliUtils.getConsoleWriter(pageOutput);
			writer.writeField("Various UCCX sub components for component '");
			writer.writeField(component.toString());
			writer.writeField("'are as follows - ");
			writer.writeLineSeparator();
			writer.writeField(" ");
			writer.writeLineSeparator();
			// One line per module, each indented by a single space, after a header and a blank
			// line.
			for(ModuleTraces componentTraces : traces){
				writer.writeField(" ");
				writer.writeField(componentTraces.getModuleName());
				writer.writeLineSeparator();
			}
			writer.flush();
			writer.close();
			retValue = " Command successful.";
		} catch (UccxCliException e) {
			if(m_log != null && m_log.isErrorEnabled())
			{
				m_log.error("Internal CLI Error: ",e);
			}
			printOnConsole("Internal CLI Error: " + e.getConsoleMessage());
			retValue = " Command failed.";
		}
		return retValue;
	}

}
