package com.cisco.iptplatform.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implement Install functions.
 */
public class InstallErrorStateFunction extends NoActionStateFunction {
    /** logger */
    private static Log log = LogFactory.getLog(InstallErrorStateFunction.class.getName());

}
