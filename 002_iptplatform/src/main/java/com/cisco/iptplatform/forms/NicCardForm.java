/*
 * Holds the values shown for one network card on the 'showNicSettings' page. They fall into three
 * groups: identity and addressing, link settings such as speed, duplex and MTU, and receive and
 * transmit counters. Every value, numeric ones included, is a String that the action sets and the
 * page reads back without any parsing. A counter such as recBytes therefore shows exactly the text
 * it was given.
 */
package com.cisco.iptplatform.forms;

/**
 *  Ethernet Form. Maps values from a jsp to the
 *  'showNicSettings' action class.
 */
public class NicCardForm extends GenericForm
{
    /**
     * Setters for port, DHCP state, IP address, mask, MAC address and link detection. Each one
     * only stores the String it is given, null included.
     */
    public void setPort(String input) { this.port = input; }
    public void setDhcpStatus(String input) { this.dhcpStatus = input; }
    public void setIp(String input) { this.ip = input; }
    public void setIpMask(String input) { this.ipMask = input; }
    public void setMacAddress(String input) { this.macAddress = input; }
    public void setLinkDetected(String input) { this.linkDetected = input; }
    public String getPort() { return this.port; }
    public String getDhcpStatus() { return this.dhcpStatus; }
    public String getIp() { return this.ip; }
    public String getIpMask() { return this.ipMask; }
    public String getMacAddress() { return this.macAddress; }
    public String getLinkDetected() { return this.linkDetected; }
    
    /**
     * The nicStatus getter stands apart from its setter, which is listed with the link settings
     * below. Both act on the same field.
     */
    public String getNicStatus() {return this.nicStatus; }
        
    
    public void setAutoNegotiation(String input) { this.autoNegotiation = input; }
    public void setSpeed(String input) { this.speed = input; }
    public void setDuplex(String input) { this.duplex = input; }
    /**
     * MTU and queue length are kept as text, so a value such as 1500 arrives as the String "1500"
     * and is returned unchanged.
     */
    public void setMtu(String input) { this.mtu = input; }
    public void setQueueLength(String input) { this.queueLength = input; }
    public void setNicStatus(String input) { this.nicStatus = input; }
    public String getAutoNegotiation() { return this.autoNegotiation; }
    public String getSpeed() { return this.speed; }
    public String getDuplex() { return this.duplex; }
    public String getMtu() { return this.mtu; }
    public String getQueueLength() { return this.queueLength; }
 
    /**
     * Receive counters for bytes, packets, errors, dropped packets, overruns and multicast. None
     * of them is summed, compared or checked here.
     */
    public void setRecBytes(String input) { this.recBytes = input; }
    public void setRecPackets(String input) { this.recPackets = input; }
    public void setRecErrors(String input) { this.recErrors = input; }
    public void setRecDropped(String input) { this.recDropped = input; }
    public void setRecOverRun(String input) { this.recOverRun = input; }
    public void setRecMCast(String input) { this.recMCast = input; }
    public String getRecBytes() { return this.recBytes; }
    public String getRecPackets() { return this.recPackets; }
    public String getRecErrors() { return this.recErrors; }
    public String getRecDropped() { return this.recDropped; }
    public String getRecOverRun() { return this.recOverRun; }
    public String getRecMCast() { return this.recMCast; }
    
    /**
     * The transmit counters follow the same pattern as the receive group, with carrier and
     * collision counts in place of overrun and multicast.
     */
    public void setTransBytes(String input) { this.transBytes = input; }
    public void setTransPackets(String input) { this.transPackets = input; }
    public void setTransErrors(String input) { this.transErrors = input; }
    public void setTransDropped(String input) { this.transDropped = input; }
    public void setTransCarrier(String input) { this.transCarrier = input; }
    public void setTransCollisions(String input) { this.transCollisions = input; }
    public String getTransBytes() { return this.transBytes; }
    public String getTransPackets() { return this.transPackets; }
    public String getTransErrors() { return this.transErrors; }
    public String getTransDropped() { return this.transDropped; }
    public String getTransCarrier() { return this.transCarrier; }
    public String getTransCollisions() { return this.transCollisions; }
    
    // Fields
    private String port = "";
    /**
     * With empty-string defaults, a page that reads a property before the action sets it gets a
     * blank instead of null.
     */
    private String dhcpStatus = "";
    private String ip = "";
    private String ipMask = "";
    private String macAddress = "";
    private String linkDetected = "";

    private String autoNegotiation = "";
    private String speed = "";
    private String duplex = "";
    private String mtu = "";
    private String queueLength = "";
    /**
     * nicStatus belongs to the link settings group, and its accessors work the same way as the
     * rest.
     */
    private String nicStatus = "";
    
    private String recBytes = "";
    private String recPackets = "";
    private String recErrors = "";
    private String recDropped = "";
    private String recOverRun = "";
    private String recMCast = "";
    
    private String transBytes = "";
    private String transPackets = "";
    private String transErrors = "";
    private String transDropped = "";
    private String transCarrier = "";
    private String transCollisions = "";
}
