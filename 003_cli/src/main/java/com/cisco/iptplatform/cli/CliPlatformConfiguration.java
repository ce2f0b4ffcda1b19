package com.cisco.iptplatform.cli;

import java.io.Serializable;
import java.util.HashSet;

/**
 * CLI settings with defaults set in the constructor.
 */
public class CliPlatformConfiguration implements Serializable, CliConfigurationConstatants {

    private static final long serialVersionUID = 8616591619593799694L;

    /**
     * The TIMER for which user session should be allowed to wait before the
     * logout would be enforced.
     */
    private int sessionTimeout = 30;

    /**
     * Size of the command history...DEFAULT: 20
     */
    private int commandHistorySize = 20;

    /**
     * Namespace where the class to be run for the CLI
     */
    private HashSet<String> namespaceSet = null;

    /**
     * The xml used for user interface
     */
    private String xmlInterfaceFile = "/usr/local/platform/conf/userInterface.xml";

    /**
     * This field is static, so it is not part of the serialized state.
     */
    public static final transient String XML_TAG_NAME = "CliCliPlatformConfiguration";

    /**
     * The default constructor.
     */
    public CliPlatformConfiguration() {
        commandHistorySize = 20;
        xmlInterfaceFile = "/usr/local/platform/conf/userInterface.xml";
        namespaceSet = new HashSet<String>();
        // The prefix ends with a dot so that a class name can be appended directly.
        namespaceSet.add("com.cisco.iptplatform.cli.");
        this.sessionTimeout = 30;
    }

    public HashSet<String> get_namespaceSet() {
        return namespaceSet;
    }

    public void add_namespaceSet(String c) {
        namespaceSet.add(c);
    }

    public String get_xmlInterfaceFile() {
        return xmlInterfaceFile;
    }

    public void set_xmlInterfaceFile(String interfaceFile) {
        this.xmlInterfaceFile = interfaceFile;
    }

    public int get_sessionTimeout() {
        return this.sessionTimeout;
    }

    public void set_sessionTimeout(int timer) {
        this.sessionTimeout = timer;
    }

    public int get_commandHistorySize() {
        return this.commandHistorySize;
    }

    public void set_commandHistorySize(int size) {
        // Zero or negative sizes fall back to 20. Example: 0 is stored as 20, and 5 is stored as
        // 5.
        size = size > 0 ? size : 20;
        this.commandHistorySize = size;
    }

    /**
     * Ignores the old object and keeps the current settings.
     */
    public CliPlatformConfiguration migrate(Object oldObject) {
        return this;
    }
}
