package com.cisco.iptplatform.forms;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 *  A Ping form. Maps values from a jsp to the 'ping' action class.
 */
public class PingForm extends GenericForm
{
    private static Log log = LogFactory.getLog(PingForm.class);

    // Methods

    public String getHostname() 
    { 
        return this.hostname; 
    } 
    
    /**
     * Interval is a float in seconds and defaults to 1.0. Packet size is in bytes and defaults to
     * 56.
     */
    public float getInterval() 
    { 
        return this.interval; 
    } 
    
    public int getPacketSize() 
    { 
        return this.packetSize; 
    }

    public String getPingOutput() 
    { 
        return this.pingOutput; 
    } 
    
    /**
     * Count and securePing are strings that default to "1" and "no". Nothing here parses or checks
     * them.
     */
    public String getCount() 
    { 
        return this.count; 
    }
    
    public String getSecurePing() 
    { 
        return this.securePing; 
    }
    
    public void setHostname(String input) 
    { 
        this.hostname = input; 
    } 
    
    public void setInterval(float input) 
    { 
        this.interval = input; 
    } 
    
    public void setPacketSize(int input) 
    { 
        this.packetSize = input; 
    }

    /**
     * Holds the ping output for display. It starts empty.
     */
    public void setPingOutput(String input) 
    { 
        this.pingOutput = input; 
    } 
    
    public void setCount(String input) 
    { 
        this.count = input; 
    }
    
    public void setSecurePing(String input) 
    { 
        this.securePing = input; 
    }

    // Fields

    /** Hostname to ping */
    private String hostname = "";
    
    /** Ping output */
    private String pingOutput = "";
    
    /** Interval in seconds between pings */
    private float interval = (float)1.0;
    
    /** Packet size in bytes */
    private int packetSize = 56;
 
    /** Count for number of pings */
    private String count = "1";

    /** Pings secure server flag */
    private String securePing = "no";
}
