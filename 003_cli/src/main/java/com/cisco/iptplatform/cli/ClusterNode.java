/*
 * Immutable record of one cluster member: host name, address, alias and role. The constructor
 * normalizes the role so isPub and isSub can compare against the constants exactly.
 */
package com.cisco.iptplatform.cli;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterNode  {
    private static Log log = LogFactory.getLog(ClusterNode.class);
    private String hostname = "";
    private String address = "";
    private String alias = "";
    private String type = "";

    public final static String TYPE_PUB="Publisher";
    public final static String TYPE_SUB="Subscriber";

    public ClusterNode(String hostname, String address, String alias,
	    String type) {
	super();
	this.hostname = hostname;
	this.address = address;
	this.alias = alias;
	// Case-insensitive match, so "publisher" is stored as "Publisher". Any other value, including
	// null, is logged and kept unchanged, which makes both isPub and isSub false.
	if (TYPE_PUB.equalsIgnoreCase(type)) {
	    this.type = TYPE_PUB;
	} else if (TYPE_SUB.equalsIgnoreCase(type)) {
	    this.type = TYPE_SUB;
	} else {
	    log.info("unknown type used with constructor [" + type + "]");
	    this.type = type;
	}
    }

    public String getHostname() {
	return hostname;
    }

    public String getAddress() {
	return address;
    }

    public String getAlias() {
	return alias;
    }

    public String getType() {
	return type;
    }

    public boolean isPub() {
	return TYPE_PUB.equals(getType());
    }

    public boolean isSub() {
	return TYPE_SUB.equals(getType());
    }

}
