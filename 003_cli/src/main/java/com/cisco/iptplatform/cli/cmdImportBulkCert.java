/*
 * Imports consolidated certificates for one unit, or for "all", through CertificateManager, and
 * asks for SFTP server details first when none are configured. Every outcome ends in a single
 * message that is logged, printed and returned, with a failure line appended when any step failed.
 */
package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.element.SftpInf;
import com.cisco.vos.platform.api.manager.CertificateManager;

import java.util.Collection;
import java.util.List;

public class cmdImportBulkCert extends cmdBase
{
    public cmdImportBulkCert()
    {
        super("CmdImportBulkCert");
    }

    public final String executeCmd(String unit)
    {
        boolean success = true;
        String msg = "";
        List<String> units = null;
        try
        {
            CertificateManager certMgr;
            certMgr = CertificateManager.getInstance();
            units = certMgr.getBulkUnitList();
            // Lowercasing before the membership test makes "TOMCAT" and "tomcat" the same unit; a
            // null unit throws here and is reported through the catch below.
            unit = unit.toLowerCase();
            if ( units.contains(unit))
            {
               SftpInf sftpinf = certMgr.getSftpConfig();
                if ( null == sftpinf )
                {
                    Print(BulkUtil.newLine + "Sftp server not configured, please enter the sftp server information.");
                    // The entered settings are stored in the manager, and any errors it records
                    // stop the import at the hasErrors check below.
                    sftpinf = BulkUtil.fetchSftpInformation(this);
                    certMgr.setSftpConfig(sftpinf);
                }
                if ( ! certMgr.hasErrors() )
                {
                    Collection <String> validUnits = certMgr.getUnitsForConsolidation();
                    if ( ! certMgr.hasErrors() )
                    {
                        // When exactly one unit is ready for consolidation, "all" is narrowed to
                        // it; e.g. validUnits {tomcat} turns "all" into "tomcat".
                        if (  (validUnits.size() == 1) && ( "all".equals(unit) ) )
                        {
                            unit = validUnits.iterator().next();
                        }

                        if ( validUnits.contains(unit ))
                        {
                            msg = certMgr.importBulkCert(unit);
                        }
                        else
                        {
                            success = false;
                            msg = "Certificates are not available to import for unit " + unit;
                        }
                    }
                }
                List <String> errors;
                errors = certMgr.getMessageText(null);
                // Any recorded manager error replaces msg with the first entry of getMessageText,
                // even after an import call has returned.
                if ( !certMgr.getErrorMessages().isEmpty())
                {
                    success = false;
                    msg = errors.iterator().next();
                }
            }
            else
            {
                msg = "Please enter a valid unit (tomcat / tftp / all).";
                success = false;
            }
         }
        catch (Exception e )
        {
            Error(e.getMessage(), e);
            success = false;
        }

        if ( ! success )
        {
            // Appended after the existing message, so when msg is still empty, as after an early
            // exception, this line is all that is shown.
            msg += BulkUtil.newLine + "Import of certificates failed";
        }
        Info(msg);
        Print(msg + BulkUtil.newLine);
        return msg;
    }

    @Override
    public void destroyCmd() throws Throwable
    {
        // setCntrlC runs before the null-guarded close calls, so the interrupt is flagged even if
        // a close throws.
        cmdutils.setCntrlC();
        if ( po != null )
        {
            po.close();
        }

        if ( ri != null )
        {
            ri.close();
        }
    }

}
