package com.cisco.iptplatform.cli.uccx;

import org.apache.commons.logging.Log;

/**
 * Security Password updater entry point.
 * 
 */
public final class SecurityPasswordUpdater {

    /**
     * Constructor 
     */
    private SecurityPasswordUpdater() {
      // do nothing
    }

    /**
     * Logs entry and exit only; the password is not updated.
     * 
     * @param p_Log logger, may be null
     * @param p_OldPassword old password
     * @param p_NewPassword new password
     * @return always false
     */
    public static boolean updatePassword(Log p_Log, String p_OldPassword, String p_NewPassword) {
        // Both password arguments are never read. With a null logger the method only returns
        // false.
        String logClassAndMethod = SecurityPasswordUpdater.class.getName() + "::updatePassword - ";
        Log logger = p_Log;
        // Each log call checks for null and for info level, so a null logger never throws here.
        if (logger != null && logger.isInfoEnabled()) {
          logger.info(logClassAndMethod + "Updating security password in UCCX, entering..");
        }
                if (logger != null && logger.isInfoEnabled()) {
                  logger.info(logClassAndMethod + "Updating security password in UCCX, exiting..");
                }
        return false;
        
  }
    
}
