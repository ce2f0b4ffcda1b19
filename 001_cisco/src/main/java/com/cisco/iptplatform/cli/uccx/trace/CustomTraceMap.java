/*
 * A TreeMap, so keys come out in natural order, whose toString renders the entries as CLI text: a
 * header naming the component and module when they are set, then one key = value line per entry.
 */
package com.cisco.iptplatform.cli.uccx.trace;

import com.cisco.iptplatform.cli.uccx.UccxCliConstants;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class CustomTraceMap<K,V> extends TreeMap<K, V> {
	
	private static final long serialVersionUID = 5792206919735245030L;
	
    private String m_Compoment = null;
    private String m_Module = null;
    
	public String toString() {
		Set<K> sortedKeySet = this.keySet();
		Iterator<K> i = sortedKeySet.iterator();
		// An empty map prints a fixed message and no header.
		if (!i.hasNext()) {
			return "No data/values found.";
		}
		
		StringBuilder sb = new StringBuilder();
		this.setComponentAndModuleNames(sb);
		this.setTraceLevels(i, sb);
		return sb.toString();
	}

	/**
	 * The format pads and cuts each key to its own length, so the key prints whole after two
	 * spaces, and values are padded on the right to ten characters. The method is package-private
	 * so a subclass in this package can replace the layout.
	 */
	void setTraceLevels(Iterator<K> i, StringBuilder sb) {
		while (i.hasNext()) {
			K key = i.next();
			V value = this.get(key);
			String keyString = key.toString();
			sb.append(key.equals(this) ? "(this Map)" : 
				String.format("  %-" + keyString.length() + '.' + keyString.length() + 's', keyString));
			sb.append(" = "); 
			sb.append(value.equals(this) ? "(this Map)" : String.format("%-10s", value));
			sb.append(UccxCliConstants.NL);
		}
	}

	/**
	 * When neither name is set, only a newline is written.
	 */
	private void setComponentAndModuleNames(StringBuilder sb) {
		sb.append(UccxCliConstants.NL);
		if (m_Compoment != null)
		{
			if (m_Module == null)
			{
				//This a Componentwide Display
				sb.append(" Trace settings for component \'" + m_Compoment + "\' are");
				sb.append(UccxCliConstants.NL);
			}
			else
			{
				//This is a Component and Module Display
				sb.append(" Trace settings for component \'" + m_Compoment + "\' and module \'" + m_Module + "\' are");
				sb.append(UccxCliConstants.NL);
			}
		}
		else if (m_Module != null)
		{
			//Display for module
			sb.append(" Trace settings for module \'" + m_Module + "\' are");
			sb.append(UccxCliConstants.NL);
		}
	}
	 
    public void setModule(String p_Module)
    {
    	m_Module = p_Module;    	
    }
    
    public void setComponent(String p_Component)
    {
    	m_Compoment = p_Component;    	
    }
}
