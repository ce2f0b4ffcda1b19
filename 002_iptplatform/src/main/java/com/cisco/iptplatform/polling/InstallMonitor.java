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
 *  check on the status of an installation
 */
public class InstallMonitor extends HttpServlet {

    private final static Log log = LogFactory.getLog( InstallMonitor.class );

    public static final String INSTALL_COMPLETE = "Completed";


    /**
     *  This method processes Ajax requests and returns if a given installation is completed.
     */
    protected void processRequest( HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

        // Empty means the install is still running. It is replaced by a placeholder before output.
        String returnValue = "";

        // get form information for the current software process from the session
        SoftwareInstallForm form = ( SoftwareInstallForm ) request.getSession().getAttribute( "softwareInstallForm" );

        try {
            if ( form != null ) {
                // get the reference to the current upgrade process
                ExecuteScript runningCmd = form.getRunningCmd();

                // if there is no current upgrade process, the installation is done
                if ( runningCmd == null || runningCmd.isComplete() ) {
                    returnValue = INSTALL_COMPLETE;
                }
            }
            else {
                // A session with no install form is reported as completed.
                returnValue = INSTALL_COMPLETE;
            }

            // still running: send a progress placeholder
            if( returnValue.trim().length() == 0 ) {
                returnValue = " . . ";
            }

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
            log.error( "An exception occured while updating install status.", ex );
            if ( !response.isCommitted() ) {
                response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
            }
        }
    }


    /**
     *  Doget used for Ajax calls and testing from browser.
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
