/*
 * Exports the consolidated certificate set for one bulk-certificate unit through
 * CertificateManager. executeCmd lowercases the unit and validates it against getBulkUnitList. It
 * prompts for SFTP details when none are stored, then exports only if the unit is among those
 * ready for consolidation. Any error recorded on the manager replaces the message. Every failure
 * path appends a failure line before the message is logged, printed and returned.
 */
package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.element.SftpInf;
import com.cisco.vos.platform.api.manager.CertificateManager;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class cmdCreateBulkCert extends cmdBase
{
    /**
     * Create a new instance of the cmdCreateBulkCert command.
     */
    public cmdCreateBulkCert()
    {
        super( "CmdCreateBulkCert" );
    }

    public final String executeCmd( String unit )
    {
        Info( "Entering ececuteCmd for export bulk cert store" );
        Debug( "unit is " + unit );
        boolean success = true;
        String msg = "";
        try
        {
            CertificateManager certMgr = CertificateManager.getInstance();
            List<String> units = certMgr.getBulkUnitList();
            unit = unit.toLowerCase();
            // Lowercasing first lets input such as "TFTP" match a lowercase entry in the list.
            if ( units.contains( unit ) )
            {
                // Get the SFTP configuration.
                SftpInf sftpinf = certMgr.getSftpConfig();

                if ( null == sftpinf )
                {
                    Print( BulkUtil.newLine + "Sftp server not configured, please enter the sftp server information." );
                    // The prompted settings are stored on the manager right away, so a later run
                    // finds them and skips this prompt.
                    sftpinf = BulkUtil.fetchSftpInformation( this );
                    certMgr.setSftpConfig( sftpinf );
                }

                // hasErrors is checked after each manager call, so a failed SFTP save or unit
                // lookup skips the export; the error text is picked up below.
                if ( !certMgr.hasErrors() )
                {
                    Collection<String> validUnits = certMgr.getUnitsForConsolidation();

                    if ( !certMgr.hasErrors() )
                    {
                        // If someone loaded only one unit's certs, 'all' is also acceptable.
                        if ( validUnits.size() == 1 && "all".equals( unit ) )
                        {
                            unit = validUnits.iterator().next();
                        }

                        if ( validUnits.contains( unit ) )
                        {
                            msg = certMgr.exportMasterCert( unit );
                        }
                        else
                        {
                            success = false;
                            msg = "Certificates are not available to consolidate for unit " + unit;
                        }
                    }
                }
                // The text shown comes from getMessageText, while the decision uses
                // getErrorMessages; when errors exist, the first text overrides any export result
                // already in msg.
                List<String> errors = certMgr.getMessageText( null );
                if ( !certMgr.getErrorMessages().isEmpty() )
                {
                    success = false;
                    msg = errors.iterator().next();
                }
            }
            else
            {
                msg = "Please enter a valid unit (" + "tomcat" + " / " + "tftp" + " / " + "all" + ").";
                success = false;
            }
        }
        catch ( IOException ioe )
        {
            Error( ioe.getMessage(), ioe );
            // On an exception, msg keeps its earlier value, often empty, so the user sees little
            // more than the failure line.
            success = false;
        }
        catch ( Exception e )
        {
            Error( e.getMessage(), e );
            success = false;
        }
        if ( !success )
        {
            msg += BulkUtil.newLine + "Export of certificates failed";
        }

        Info( msg );
        Print( msg + BulkUtil.newLine );
        return msg;
    }

    @Override
    public void destroyCmd() throws Throwable
    {
        // Closes the po and ri streams inherited from cmdBase when they exist.
        cmdutils.setCntrlC();
        if ( null != po )
            po.close();
        if ( null != ri )
            ri.close();
    }

}
