package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.element.SftpInf;
import com.cisco.vos.platform.api.manager.CertificateManager;

import java.util.List;

/**
 * ***********************************************************************************************************
 * Class Name : cmdSetBulkSftp.java
 * Decription : This class implements on "set bulk sftp" CLI.
 * Operation done by this class:
 * - update the SFTP configuration
 * CLI: set bulk sftp
 * ***********************************************************************************************************
 */

public class cmdSetBulkSftp extends cmdBase {

    cmdSetBulkSftp() {
        super("cmdSetBulkSftp");
    }

    /**
     * Method Name : executeCmd
     * Decription : entry point of the CLI.
     *
     * @return the result message
     */

    public final String executeCmd() {
        String msg = "";
        boolean success = true;

        try {
            // fetch the sftp information and apply it
            SftpInf sftpinf = BulkUtil.fetchSftpInformation(this);
            CertificateManager certMgr = CertificateManager.getInstance();
            certMgr.setSftpConfig(sftpinf);
            List<String> errMessages = certMgr.getMessageText(null);
            if(!errMessages.isEmpty()) {
                Error(errMessages.toString());
                success = false;
                msg += BulkUtil.newLine + errMessages.iterator().next();
            }
        } catch (Exception e) {
            Error(e.getMessage(), e);
            msg += e.getMessage();
            success = false;
        }
        
        if(success) {
            msg = "Sftp configuration update is successful.";
        } else {
            msg += BulkUtil.newLine + "Sftp configuration update failed";
        }
        
        Print(BulkUtil.newLine + msg);
        return msg;
    }

    /**
     * Method Name : destroyCmd
     * Decription : handler for clean up operations
     *
     * @throws Throwable
     */
    @Override
    public void destroyCmd() throws Throwable {
        // set this to release command while not completed
        cmdutils.setCntrlC();
        if (po != null) po.close();
        if (ri != null) ri.close();
    }
}
