/*
 * Holds the fixed warning, reminder and refusal texts shown to the operator around network changes
 * such as domain name, DNS server, hostname, IP address and DHCP-related edits. Each is one
 * multi-line string joined by concatenation of literals, so the value is a compile-time constant.
 * Most begin with a spaced-letter banner line and end with two newlines, so the next output starts
 * after a blank line.
 */
package com.cisco.iptplatform.cli;

public interface NetworkConstants {
    /**
     * Ends by asking whether to continue, followed by a blank line, so anything printed next
     * stands apart from the text.
     */
    public static final String RESTART_WARNING = 
        "          ***   W A R N I N G   ***\n" +	
	"In addition to the reboot which is about to take place, a subsequent\n" + 
	"cluster-wide reboot will need to be done after the domain name modification\n" + 
	"is done for all the servers. This will ensure that the database replication\n"+
	"keeps working correctly. After the servers have rebooted, please \n" +
	"confirm that there are no issues reported on the Cisco Unified\n" +
	"Reporting report for Database Replication.\n" +
	"\nThe server will now be rebooted. Do you wish to continue.\n\n";

    public static final String DOMAIN_CHG_WARNING = 
        "       ***   W A R N I N G   ***\n" +
	"Changing the networking domain name has no effect on the system\n" +
	"because DNS is disabled.\n\n";

    /**
     * Covers the replication impact of removing the last DNS server and, in its last paragraph,
     * the same connectivity loss that NETWORK_LOSS_WARNING states on its own.
     */
    public static final String DNS_SERVER_REMOVAL_WARNING =  
	"          ***   W A R N I N G   ***\n" +
	"This is the last DNS server configured on this system, deleting \n" + 
	"this DNS server will break database replication. \n" +
       	"Once you have completed the DNS removal on all systems that you\n" +
	"intend to modify, please reboot these systems in the cluster.\n" +
	"This will ensure that the replication keeps working correctly.\n"+
	"After the servers have been rebooted, please confirm that there \n" +
	"are no issues reported on the Cisco Unified Reporting report \n" +
	"for the Database Replication.\n\n" +
	"This command will also cause the system to temporarily lose network connectivity.\n\n";

    /**
     * Has no banner and ends with a single newline; its continuation lines are indented by seven
     * spaces.
     */
    public static final String SECURITY_WARNING =  
        "Security Warning : This operation will regenerate\n" +   
	"       all CUCM Certificates including any third party\n" + 
	"       signed Certificates that have been uploaded. \n";

    /**
     * Each phrase of the first part is followed by a blank line, so it prints double-spaced; the
     * note is boxed between two rows of equals signs.
     */
    public static final String HOSTNAME_WARNING =  
        "         ***   W A R N I N G   ***\n" +
        "If there are hostnames\n\n" +
        "configured in Cisco Unified CM Administration\n\n" +
        "under System -> Servers \n\n" +
        "then you must change the hostname there BEFORE\n\n" +
        "changing it here or call processing will fail.\n\n" +
        "This will cause the system to restart\n\n" +
        "=======================================================\n" +
        " Note: Please verify that the new hostname is a unique \n" +
	"       name across the cluster and, if DNS services are \n" +
	"       utilized, any DNS configuration is completed \n" +
	"       before proceeding.\n" +
        "       To recognize the new hostname all nodes within\n" +
        "       the cluster will have to be manually rebooted.\n" +
        "=======================================================\n\n";

    /**
     * Same layout as HOSTNAME_WARNING, with the note reduced to the reboot requirement.
     */
    public static final String IPADDR_WARNING =  
        "           ***   W A R N I N G   ***\n" +
        "If there are IP addresses (not hostnames)\n\n" +
        "configured in Cisco Unified CM Administration\n\n" +
        "under System -> Servers \n\n" +
        "then you must change the IP address there BEFORE\n\n" +
        "changing it here or call processing will fail.\n\n" +
        "This will cause the system to restart\n\n" +
        "=======================================================\n"+ 
        " Note: To recognize the new IP address all nodes within\n" +
        "       the cluster will have to be manually rebooted.\n" +
        "=======================================================\n\n";

    public static final String NETWORK_LOSS_WARNING = 
        "     ***   W A R N I N G   ***\n" +
        "This will cause the system to temporarily lose network connectivity\n\n";

    /**
     * DNS_DHCP_WARNING and DOMAIN_DHCP_WARNING differ only in what DHCP may overwrite.
     */
    public static final String DNS_DHCP_WARNING = 
        "     ***   W A R N I N G   ***\n" +
        "DHCP is enabled, any changes to DNS maybe overwritten by the DHCP settings\n\n";

    public static final String DOMAIN_DHCP_WARNING = 
        "     ***   W A R N I N G   ***\n"+
        "DHCP is enabled, any changes to the domain name may be overwritten by the DHCP settings.\n\n";

    public static final String DNS_NTP_WARNING =
        "     ***   W A R N I N G   ***\n" +
        "The configured NTP servers are using name resolution and need to be\n"+
        "changed to IP addresses if DNS will be disabled\n\n";

    public static final String  DNS_DOMAIN_NOTE =
        "     ***   R E M I N D E R   ***\n" +
        "The DNS domain is not set.  Please configure the DNS domain after DNS server configuration\n\n";

    /**
     * Has no banner: it is framed by rows of equals signs and ends with a single newline, and the
     * quoted command name and guide title are escaped quotes inside the string.
     */
    public static final String CUC_HOSTNAME_UNSUPPORTED =
            "=================================================================\n\n" +
            "You cannot use the \"set network hostname\" command to change the \n" +
            "host name of a Connection server.\n" +
            "For information on renaming a Connection server, see the applicable \n" +
            "version of the \"Reconfiguration and Upgrade Guide for Cisco Unity \n" +
            "Connection,\" available on Cisco.com.\n\n" +
            "=================================================================\n";

}
