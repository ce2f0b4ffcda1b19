/*
 * Names the network interfaces handled by the fault-tolerance script, their display labels, and
 * the script path with its switches; CommandNFTScript joined to Detect by a space gives the detect
 * command line.
 */
package com.cisco.iptplatform.cli;

public interface NetworkFaultToleranceConstants {
    
    public static final String Bond0 = "bond0";
    public static final String Eth0 = "eth0";
    public static final String Eth1 = "eth1";
    /**
     * Interfaces and InterfacesEnglish are parallel, index i of one labelling index i of the
     * other, so keep their order in step; the count includes bond0, giving 3.
     */
    final public static String [] Interfaces = {Bond0, Eth0, Eth1 };
    final static public int NumEthernetInterfaces = Interfaces.length;
    
    public static final String Bond0English = "Bond 0";
    public static final String Eth0English = "Ethernet 0";
    public static final String Eth1English = "Ethernet 1";
    final public static String [] InterfacesEnglish = {Bond0English, Eth0English, Eth1English };
    
    // shell script and its switches
    public static final String BaseScriptsDir = "/usr/local/bin/base_scripts/";
    public static final String NFTScript = "networkFaultTolerance.sh";
    public static final String CommandNFTScript = BaseScriptsDir + NFTScript;  
    
    public static final String Config = "-c";
    public static final String Undo = "-u";
    public static final String Detect = "-d";
        
}
