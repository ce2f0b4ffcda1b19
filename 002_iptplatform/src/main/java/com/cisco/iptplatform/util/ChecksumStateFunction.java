package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.SoftwareInstallForm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class ChecksumStateFunction extends NoActionStateFunction {

    private final static Log log = LogFactory.getLog( ChecksumStateFunction.class );

    public static final String CHECKSUM_FILE_EXT = ".md5";


    /**
     * Loads the checksum of the install package and checks the results of the running command.
     */
    public ActionErrors enter( ActionForm form ) {
        ActionErrors errors = null;
        SoftwareInstallForm installForm = (SoftwareInstallForm)form;
        ExecuteScript cmd = installForm.getRunningCmd();

        // load the checksum for the installable file
        String checksum = loadChecksum( installForm );

        // always store the checksum in case we have an error
        installForm.setChecksum( checksum );

        // if there is an upgrade process, check its results
        if ( cmd != null ) {
            // A non-null result means the command failed. The checksum is appended so the admin
            // can compare it.
            errors = cmd.runResults();

            if ( errors != null ) {
                // if a checksum was read
                if ( checksum.trim().length() > 0 ) {
                    // add the checksum to the end to show that is matches
                    errors = addError( "errors.install.file.verifychecksum", checksum, errors );
                }
                return errors;
            }
        }

        // A missing, unreadable or badly formatted checksum file is an error even when the command
        // succeeded.
        if ( checksum.trim().length() == 0 ) {
            errors = addError( "errors.upgrade.nochecksum", errors );
            return errors;
        }

        // Cleared only on success; on the error returns above the command stays set on the form.
        installForm.setRunningCmd( null );

        // If the install file is signed, then we need to update the
        // installation file name (removing the .sgn extension) and the
        // checksum file name (removing the .sgn before .md5)
        if ( installForm.getSignedInstallFile() ) {
            // clip off the .sgn extension
            String signedFile = installForm.getInstallPackage();
            // The pattern is anchored at the end, for example "pkg.iso.sgn" becomes "pkg.iso".
            String unsignedFile = signedFile.replaceAll( ".sgn$", "" );
            // store the new installation filename
            installForm.setInstallPackage( unsignedFile );
            log.info( "Updated install package = [" + unsignedFile + "]" );            

            // Build corrected name of checksum file
            String checksumFileDir = installForm.getDownloadedFilePath();
            // Paths are joined with no separator, so getDownloadedFilePath must end with one. The
            // rename lets later lookups using the unsigned package name find the checksum file.
            String signedChecksum = checksumFileDir + signedFile + ".md5";
            String unsignedChecksum = checksumFileDir + unsignedFile + ".md5";
             
            (new File( signedChecksum ) ).renameTo(( new File( unsignedChecksum )));
             
           log.info( "Updated checksum file = [" + unsignedChecksum + "]" );            
        }

        return errors;
    }


    /**
     * Loads the checksum for the installable file. The checksum is expected to be
     * of the format: $filename = checksum value.
     * @param installForm struts form data object
     * @return string checksum value portion of $filename = value.
     */
    private String loadChecksum( SoftwareInstallForm installForm ) {
        String checksum = "";

        // Same joining rule: the directory path must already end with a separator.
        File checksumFile = new File( installForm.getDownloadedFilePath() + installForm.getInstallPackage() + CHECKSUM_FILE_EXT );

        try {
            log.info( "reading checksum file = [" + checksumFile.getCanonicalPath() + "]" );  

            BufferedReader in = new BufferedReader( new FileReader( checksumFile ) );
            try {
            String checksumLine = in.readLine();

            if ( checksumLine != null ) {
                // Only the first line is read. "pkg.iso = abc123" splits into "pkg.iso " and
                // "abc123". A line without "= " leaves the checksum empty.
                String[] checksumArray = checksumLine.split( "= ", 2 );

                if ( checksumArray.length == 2 ) {
                     checksum = checksumArray[ 1 ];
                }
            }

            } finally {
                in.close();
            }
        } catch ( IOException ex ) {
            // On failure the empty checksum is returned, which enter reports as a missing
            // checksum.
            log.info( "Could not read checksum file", ex );
        }

        log.info( "checksum = [" + checksum + "]" );
        return checksum;
    }


}
