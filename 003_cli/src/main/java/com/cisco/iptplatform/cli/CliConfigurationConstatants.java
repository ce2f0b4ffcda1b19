package com.cisco.iptplatform.cli;

/**
 * Where the CLI's command definition files live: the merged file the CLI reads, and the two
 * directories whose *.xml files CliXMLInterfaceFileMerger merges into it.
 */
public interface CliConfigurationConstatants {

    /** The merged command file; it must not lie in one of the two directories below. */
    String XML_CLI_COMMANDS = "/usr/local/platform/conf/cliCommands.xml";

    /** The platform's own command files, merged after the master file. */
    String CLI_INTERFACE_DIR = "/usr/local/platform/conf/cli/interface";

    /** Product plug-in command files, merged last. */
    String CLI_PLUGINS_DIR = "/usr/local/platform/conf/cli/plugins";
}
