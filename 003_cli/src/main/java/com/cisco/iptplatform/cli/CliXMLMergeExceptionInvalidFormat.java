/*
 * Checked exception for an XML file that fails to parse or lacks level1 commands.
 */
package com.cisco.iptplatform.cli;

public class CliXMLMergeExceptionInvalidFormat extends Exception {
	private static final long serialVersionUID = 1L;
	CliXMLMergeExceptionInvalidFormat(){
		super();
	}
	CliXMLMergeExceptionInvalidFormat(String msg){
		super(msg);
	}

}
