package com.cisco.iptplatform.forms;

/**
 * Form shown after the shutdown was executed.
 */
public class executedShutdownForm extends GenericForm {

 
}
