/*
 * Describes one value the interactive input asks for, as a plain serializable bean whose fields
 * XStream fills from the XML. getUserInput uses the name as the map key, the message and default
 * to build the prompt, the hide flag to switch to a doubled masked prompt, and the help text for
 * the help answer. soupNazi uses the type string and validator to choose the check. All accessors
 * synchronize on the instance.
 */
package com.cisco.iptplatform.cli;

import java.io.Serializable;
import java.util.HashMap;

public class CliParameter implements Serializable {

    private static final long serialVersionUID = 2481923181616761553L;

    private String paramName = "";
    /**
     * Resolved through CliParameterType after trimming and upper-casing; a name that matches none
     * of its constants makes soupNazi reject the answer.
     */
    private String paramType = "";
    /**
     * Shown in brackets in the prompt unless empty or none; a none default makes an empty answer
     * re-prompt, while an empty default passes the empty answer on to validation.
     */
    private String paramDefaultValue = "";
    private boolean paramHideUserInput = false;
    private String paramInputMessage = "";
    /**
     * Null means no check beyond the type itself.
     */
    private CliParameterValidator validator = null;
    private String help = "";
    private HashMap<String, String> additionalParamAttributes = new HashMap<String, String>();

    public synchronized HashMap<String, String> getAdditionalParamAttributes() {
        return additionalParamAttributes;
    }

    public synchronized void setAdditionalParamAttributes(HashMap<String, String> attributes) {
        this.additionalParamAttributes = attributes;
    }

    public synchronized boolean isParamHideUserInput() {
        return paramHideUserInput;
    }

    public synchronized void setParamHideUserInput(boolean paramHideUserInput) {
        this.paramHideUserInput = paramHideUserInput;
    }

    public synchronized String getParamInputMessage() {
        return paramInputMessage;
    }

    public synchronized void setParamInputMessage(String paramInputMessage) {
        this.paramInputMessage = paramInputMessage;
    }

    public synchronized String getParamName() {
        return paramName;
    }

    public synchronized void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public synchronized String getParamType() {
        return paramType;
    }

    public synchronized void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public synchronized String getParamDefaultValue() {
        return paramDefaultValue;
    }

    public synchronized void setParamDefaultValue(String paramDefaultValue) {
        this.paramDefaultValue = paramDefaultValue;
    }

    public synchronized String getHelp() {
        return help;
    }

    public synchronized CliParameterValidator getValidator() {
        return validator;
    }

    public synchronized void setHelp(String help) {
        this.help = help;
    }

    public synchronized void setValidator(CliParameterValidator validator) {
        this.validator = validator;
    }
}
