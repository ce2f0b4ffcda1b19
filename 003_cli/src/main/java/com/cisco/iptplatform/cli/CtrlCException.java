/*
 * Checked exception with an optional message, constructible only inside this package.
 */
package com.cisco.iptplatform.cli;

public class CtrlCException extends Exception{


	private static final long serialVersionUID = 1681422557585030018L;
	CtrlCException(){
		super();
	}
	CtrlCException(String msg){
		super(msg);
	}
}
