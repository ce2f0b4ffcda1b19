/*
 * Checked exception thrown when an XML file to merge cannot be opened.
 */
package com.cisco.iptplatform.cli;

public class CliXMLMergeExceptionFileProblems extends Exception {
	private static final long serialVersionUID = 1L;
	CliXMLMergeExceptionFileProblems(){
		super();
	}
	CliXMLMergeExceptionFileProblems(String msg){
		super(msg);
	}
}
