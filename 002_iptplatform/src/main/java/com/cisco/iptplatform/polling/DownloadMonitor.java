package com.cisco.iptplatform.polling;

import com.cisco.iptplatform.forms.SoftwareInstallForm;
import com.cisco.iptplatform.util.ExecuteScript;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  This servlet implements an Ajax-based polling method to continually
 *  check on the status of a fileserver software download
 */
public class DownloadMonitor extends HttpServlet {

    /**
     * Only a file's presence is tested, so these status strings are the whole protocol:
     * "Completed", "FileAuth", "Checksuming", "<n> MBytes", or an empty 204 reply.
     */
    private final static Log log = LogFactory.getLog( DownloadMonitor.class );

    public static final String DOWNLOAD_COMPLETED = "Completed";
    public static final String CHECKUMING = "Checksuming";
    public static final String FILE_AUTH = "FileAuth";


    /**
     *  This method processes Ajax requests and returns if a given software download is completed.
     */
    protected void processRequest( HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

        // Every branch below assigns this, so the empty string never reaches the response.
        String returnValue = "";

        // get form information for the current software process from the session
        SoftwareInstallForm form = ( SoftwareInstallForm ) request.getSession().getAttribute( "softwareInstallForm" );

        try {
            if ( form != null ) {
                // get the reference to the current upgrade process
                ExecuteScript runningCmd = form.getRunningCmd();

                // if there is no current upgrade process, the download is done
                if ( runningCmd == null || runningCmd.isComplete() ) {
                    returnValue = DOWNLOAD_COMPLETED;
                }
                // else if the file authentication stage is running, return message
                else if( isSecondaryProcessRunning( "/var/log/install/fileAuth.pid" ) ) {
                    returnValue = FILE_AUTH;
                }
                // else if the file checksuming stage is running, return message
                else if( isSecondaryProcessRunning( "/var/log/install/checksum.pid" ) ) {
                    returnValue = CHECKUMING;
                }
                // else do a check to see how large the file is as the download is in progress
                else {
                    // Whole megabytes only, so a file under 1 MB, or one not yet created, gives 0
                    // and leads to the 204 reply below.
                    long fileSize = getFileSize( form.getDownloadedFilename() );
                    if ( fileSize > 0 ) {
                        returnValue = fileSize + " MBytes";
                    } else {
                        returnValue = null;
                    }
                }
            }
            else {
                // A session with no install form is reported the same way as a finished download.
                returnValue = DOWNLOAD_COMPLETED;
            }

            PrintWriter out = response.getWriter();

            if( returnValue != null ) {
                response.setContentType( "text/xml" );
                response.setStatus( response.SC_OK, "OK" );
                out.println( "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" );
                out.println( "<status>" );
                out.println( "<current>" + returnValue + "</current>" );
                out.println( "</status>" );
            }
            else {
                // No XML body is written here; a 204 means the download is still running but has
                // no size to show yet.
                response.setStatus( response.SC_NO_CONTENT, "No Content" );
            }
            out.flush();
            out.close();
        } catch ( Exception ex ) {
            // Failures are logged and, if the reply has not been committed yet, reported to the
            // client as a server error.
            log.error( "An exception occured while updating download status.", ex );
            if ( !response.isCommitted() ) {
                response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
            }
        }
    }



    /**
     * Check to see if a secondary process is running.
     * @param pidFile String name of file whose presence indicates a process is in progress
     * @return boolean indicating whether indicated process is running
     */
    private boolean isSecondaryProcessRunning( String pidFile ) {
        // Only the file's existence is checked. Its contents, and whether the process is still
        // alive, are not.
        return new File( pidFile ).exists();

    }




    /**
     * get the file size in MBytes.
     */
    private long getFileSize( String file ) {
        // Integer division truncates: 5,767,168 bytes gives 5, not 5.5. A missing file has length
        // 0.
        long size = new File( file ).length() / ( 1024*1024 );

        return size;
    }


    /**
     * Doget used for Ajax calls and testing from browser.
     */
    protected void doGet( HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest( request, response );
    }
    /**
     * DoPost used for Ajax calls
     */
    protected void doPost( HttpServletRequest request, HttpServletResponse response )
    throws ServletException, IOException {
        processRequest( request, response );
    }

    /**
     * Returns a short description of the servlet.
     */
    public String getServletInfo() {
        return "Download Monitor";
    }

}
