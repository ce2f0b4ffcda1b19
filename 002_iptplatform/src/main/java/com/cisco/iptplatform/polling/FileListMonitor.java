package com.cisco.iptplatform.polling;

import com.cisco.iptplatform.forms.SoftwareInstallForm;
import com.cisco.iptplatform.util.ExecuteScript;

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
 *  check on the status of a fileserver directory listing when a remote fileserver is selected
 */
public class FileListMonitor extends HttpServlet {

    private final static Log log = LogFactory.getLog( FileListMonitor.class );

    public static final String DOWNLOAD_COMPLETED = "Completed";


    /**
     *  This method processes Ajax requests and returns if a given file listing is completed.
     */
    protected void processRequest( HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

        // This stays empty while a command is still running, so the reply then carries an empty
        // current element. That empty value is how the client tells "running" from "Completed".
        String returnValue = "";

        // get form information for the current software process from the session
        SoftwareInstallForm form = ( SoftwareInstallForm ) request.getSession().getAttribute( "softwareInstallForm" );

        try {
            if ( form != null ) {
                // get the reference to the current upgrade process
                ExecuteScript runningCmd = form.getRunningCmd();

               // if there is no current upgrade process, the listing is done
                if ( runningCmd == null || runningCmd.isComplete() ) {
                    returnValue = DOWNLOAD_COMPLETED;
                }
            }
            else {
                // A session with no install form is reported as completed.
                returnValue = DOWNLOAD_COMPLETED;
            }


            // Unlike DownloadMonitor, this always answers 200 with an XML body, even while the
            // listing is running.
            response.setContentType( "text/xml" );
            response.setStatus( response.SC_OK, "OK" );

            PrintWriter out = response.getWriter();

            out.println( "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" );
            out.println( "<status>" );
            out.println( "<current>" + returnValue + "</current>" );
            out.println( "</status>" );

            out.flush();
            out.close();
        } catch ( Exception ex ) {
            // Failures are logged and, if the reply has not been committed yet, reported to the
            // client as a server error.
            log.error( "An exception occured while updating file list status.", ex );
            if ( !response.isCommitted() ) {
                response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
            }
        }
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
