/*
 * Exports the bulk certificate store of one unit through the CertificateManager singleton. The
 * unit name is lowercased and checked against the manager's bulk unit list. If no SFTP server is
 * configured, one is gathered from the user and saved first. The export runs only when the manager
 * reports no pending messages. A failed run wraps its message with "Export of certificates
 * failed", and the final message is both printed and returned.
 */
package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.element.SftpInf;
import com.cisco.vos.platform.api.manager.CertificateManager;

import java.io.IOException;
import java.util.List;

public class cmdExportBulkCert extends cmdBase {

    public cmdExportBulkCert() {
        super("CmdExportBulkCert");
    }

    /**
     * method that is called to affect the execution of the command.
     *
     */
    public final String executeCmd(String unit) {

        Info("Entering ececuteCmd for export bulk cert store");
        Debug("unit is " + unit);
        boolean success = true;
        String msg = "";
        try {
            //Validate unit
            CertificateManager certMgr = CertificateManager.getInstance();
            List<String> units = certMgr.getBulkUnitList();
            // Lowercasing lets "TOMCAT" match the "tomcat" entry in the unit list.
            unit = unit.toLowerCase();
            if (units.contains(unit)) {
                //Check existing sftp configuration
                SftpInf sftpinf = certMgr.getSftpConfig();
                if (null == sftpinf) {
                    Print(BulkUtil.newLine + "Sftp server not configured, please enter the sftp server information.");
                    // SFTP details are prompted for through BulkUtil and stored in the manager
                    // before the export needs them.
                    sftpinf = BulkUtil.fetchSftpInformation(this);
                    certMgr.setSftpConfig(sftpinf);
                }

                // Messages already pending block the export; the list is read again after
                // exporting, so that messages raised by the export are the ones reported.
                List<String> errMessages = certMgr.getMessageText(null);

                if (errMessages.isEmpty()) {
                    msg = certMgr.exportBulkCert(unit);
                    errMessages = certMgr.getMessageText(null);
                }
                // Failure is decided by getErrorMessages, but the text shown is the first entry of
                // the message-text list.
                if (!certMgr.getErrorMessages().isEmpty()) {
                    success = false;
                    msg = errMessages.iterator().next();
                }

            } else {
                msg = "Please enter a valid unit (tomcat / tftp / all).";
                success = false;
            }
        } catch (IOException ioe) {
            // Exceptions leave msg as it was, usually empty, so the output is mainly the failure
            // line.
            Error(ioe.getMessage(), ioe);
            success = false;
        } catch (Exception e) {
            Error(e.getMessage(), e);
            success = false;
        }
        if (!success) {
            msg = BulkUtil.newLine + msg + BulkUtil.newLine + "Export of certificates failed";
        }

        Info(msg);
        Print(msg + BulkUtil.newLine);
        return msg;
    }

    /**
     *
     * @see com.cisco.iptplatform.cli.cmdBase#destroyCmd()
     */
    @Override
    public void destroyCmd() throws Throwable {
        // Raises the control-C flag, then closes the inherited po and ri streams if they exist.
        cmdutils.setCntrlC();
        if (po != null) {
            po.close();
        }
        if (ri != null) {
            ri.close();
        }
    }
}
