/*
 * Restarts, powers off or switches the version of the host on its own thread. A caller first picks
 * the type with one of the three setter methods, then starts the thread. run passes that type to
 * cmdRestartHost with two StreamGobblers attached, stops them afterwards, and logs the return
 * code.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.cli.StreamGobbler;
import com.cisco.iptplatform.cli.cmdRestartHost;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class uses the cmdRestartHost command line class to restart the host.
 */
public class RestartHelper extends Thread {
    private Log log = LogFactory.getLog(RestartHelper.class);

    private String restartType;
    /**
     * Holds -1 until run has finished the command, and after that the value doTheRestart returned.
     */
    private int returnCode;

    public RestartHelper() {
        returnCode = -1;
        // If run starts before any setter is called, this empty type is what gets passed to
        // doTheRestart.
        restartType = "";
    }

    public void restartCurrentVersion() {
        restartType = "RESTART";
    }

    public void shutdownSystem() {
        restartType = "POWEROFF";
    }

    public void switchVersion() {
        restartType = "SWITCH-VER";
    }

    public void run( ) {
        StreamGobbler procOutStream;
        StreamGobbler procInStream;
        cmdRestartHost cr; 

        procOutStream = new StreamGobbler();
        procInStream = new StreamGobbler();
        cr = new cmdRestartHost();

        log.info("calling [" + restartType + "]");

        cr.setProcOutStream(procOutStream);
        cr.setProcInStream(procInStream);
        returnCode = cr.doTheRestart(restartType);

        procOutStream.stopStream();
        procInStream.stopStream();

        log.info("return code = " + returnCode);
    }
}
