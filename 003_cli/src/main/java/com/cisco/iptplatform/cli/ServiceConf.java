package com.cisco.iptplatform.cli;

/**
 * A file to store service names.
 */
public final class ServiceConf {

    // Array of primary services 
    public static String[] m_arrServiceConstants = { 
        "A Red Hat DB", 
        "Cisco Tomcat",
        "Cisco CallManager Serviceability"
    };
    
    // Array of complete service list 
    public static String[] m_fullServiceConstants = { 
        "A Red Hat DB", 
        "Agent SNMP Master", 
        "Cisco AMC Service", 
        "Cisco AXL Web Service", 
        "Cisco CAR Scheduler", 
        "Cisco CAR Web Service", 
        "Cisco CCM SNMP Service", 
        "Cisco CDP", 
        "Cisco CDP Agent", 
        "Cisco CDR Agent", 
        "Cisco CDR Repository Manager", 
        "Cisco CTIManager", 
        "Cisco CTL Provider",  
        "Cisco CallManager", 
        "Cisco CallManager Admin", 
        "Cisco CallManager Attendant Console Server", 
        "Cisco CallManager Cisco IP Phone Services", 
        "Cisco CallManager Personal Directory",
        "Cisco CallManager Serviceability", 
        "Cisco CallManager Serviceability RTMT", 
        "Cisco Certificate Authority Proxy Function", 
        "Cisco DRF Local", 
        "Cisco DRF Master", 
        "Cisco Database Layer Monitor", 
        "Cisco DirSync", 
        "Cisco Extended Functions", 
        "Cisco Extension Mobility", 
        "Cisco Log Partition Monitoring Tool", 
        "Cisco Messaging Interface", 
        "Cisco RIS Data Collector", 
        "Cisco RTMT Reporter Servlet", 
        "Cisco SOAP - CDRonDemand Server", 
        "Cisco SOAP -Log Collection APIs", 
        "Cisco SOAP -Performance Monitoring APIs",
        "Cisco SOAP -Real-Time Service APIs", 
        "Cisco Serviceability Reporter", 
        "Cisco Syslog Agent", 
        "Cisco Tftp", 
        "Cisco Tomcat", 
        "Cisco WebDialer Web Service", 
        "Host Resources Agent", 
        "MIB2 Agent", 
        "Native Agent Adaptor", 
        "System Application Agent", 
    };
}
