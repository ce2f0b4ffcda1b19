/*
 * Runs one method of a CLI command class by reflection, either on the caller's thread through
 * setCmdStream or on its own thread through run. setCmdInstance must create the target before any
 * invocation, and run needs the method and arguments from setCmdMethod. run turns a String result
 * into log entries and cliAlarms events. A result starting with "succ" can also send a license
 * recalculation request over NetCommunicator. setCmdDestroy, setGetExitValue and setGetExitString
 * invoke no-argument methods on the same target, and each invocation stores its result in op.
 */
package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.net.MessageIdMissingException;
import com.cisco.vos.platform.net.MessageLicenseMAC;
import com.cisco.vos.platform.net.NetCommunicator;
import com.cisco.vos.platform.net.Port;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 *  This is the thread that executes the selected method using java reflection
 */

public class cmdClassThread extends Thread{

	private 	static Log m_Log = LogFactory.getLog(cmdClassThread.class);
    public static final int RET_ERROR =0;
    public static final int RET_OK =1;

    Class classI=null;
    Object targetObj=null;
    Method classM = null;
    Object op = null;
    Object  [] args =null;
    /**
     * started is set when run begins and is never cleared. running is cleared only when the
     * invocation returns normally.
     */
    boolean running = false;
    boolean started = false;
    private cliAlarms alarm = null;

	private NetCommunicator communicator = null;
	private String CliCommand = "";
	/**
	 * When true, a successful result makes run send a license MAC message.
	 */
	private boolean changesLicenseMAC = false;
	
	public void setCliCommand(String c){
		CliCommand = c;
	}
	public void set_changesLicenseMAC(boolean b){
		changesLicenseMAC = b;
	}
	public boolean get_changesLicenseMAC(){
		return changesLicenseMAC;
	}

    public cmdClassThread(Class classI )
    {
       this.classI = classI;
       alarm = cliAlarms.instance();
       setName ("ClassExecutionThread");
    }
    
    public void setCmdMethod(Method classM, Object [] args){
        this.classM = classM;
        this.args = args;
    }

    public int setCmdInstance(){
        try
        {
            // This needs an accessible no-argument constructor. Any failure is printed and
            // reported as RET_ERROR.
            targetObj = classI.newInstance();
        }
        catch( Exception ex )
        {
            System.out.println("cmdClassThread:setCmdInstance Exception: "+ ex.getMessage() );
            return RET_ERROR;
        }
        
        return RET_OK;
    }
    
    public int setCmdStream( Method classM, Object [] args )
    {
        this.classM = classM;
        this.args = args;
        
        try
        {
            // The method is invoked synchronously on the caller's thread, and its result lands in
            // op just as in run.
            op = classM.invoke( targetObj, args );
        }
        catch( Exception ex )
        {
            m_Log.error( "cmdClassThread:setCmdStream Exception: "+ ex.getMessage(),ex );
            System.out.println("Internal CLI error detected, please try again.\n");
            return RET_ERROR;
        }
        
        return RET_OK;
    }

    @Override
    public void run(){
    	
        try{
            running = true;
            started = true;
            // The args array is spread as the method's arguments, so its length must equal the
            // parameter count.
            op = classM.invoke(targetObj, args);
            running = false;
        }
        catch (NumberFormatException nf)
        {
			m_Log.error("cmdClassThread:run Exception: "+ nf.getMessage(),nf );
			System.out.println("Invalid parameter, expected numeric value\n");
        }
        catch (Exception ex )
        {
            // Exceptions thrown inside the target arrive wrapped in InvocationTargetException, so
            // the cause is checked for NumberFormatException here.
            if ( ex instanceof InvocationTargetException && ex.getCause() instanceof NumberFormatException )
            {
                m_Log.error("cmdClassThread:run Exception: "+ ex.getCause().getMessage(), ex.getCause() );
                System.out.println("Invalid parameter, expected numeric value\n");
                return;
            }
            // A null first argument is reported with the run sql usage text whatever the command.
            // Every error path returns without raising an alarm.
            if ( args != null && args.length > 0 && args[0] == null ) 
            {
                System.out.println("Correct usage is: run sql <SQL QUERY>");
            }
            else 
            {
                m_Log.error("cmdClassThread:run Exception: "+ ex.getMessage(),ex );
                System.out.println("Internal CLI error detected, please try again.\n");
            }
            return;
        }
        
        if( op instanceof String )
        {
        	// The result is lowercased before the prefix checks, so "Success" or "Successfully
        	// done" counts as success and "Failure" as failure.
        	String returnMessage = ((String)op).toLowerCase();
        	m_Log.info("The Command Status: " + returnMessage );
            if( returnMessage.startsWith("succ") )
            {
    			m_Log.info(CliCommand + " Executed successfully.");

    			m_Log.info("Checking if it affects License MAC: "+changesLicenseMAC);
   
    			if(changesLicenseMAC){
    				try {
    					// The anonymous subclass handles the reply by casting it to
    					// MessageLicenseMAC and logging its id and text.
    					communicator = new NetCommunicator(Port._LICENSE_MAC_PORT.toInt()){
    						public void processRcvdObject(Object o) {
    							MessageLicenseMAC msg = (MessageLicenseMAC) o;
    				    		m_Log.info("Response received, message id is: " + msg.get_messageId());
    				    		m_Log.info("Response received, message text : " + msg.get_messageText());
    						}
    		   	 		};
    		   	 		
    					m_Log.info("Sending message to License Mgr to recalculate Licenses.");
    					try {
    						MessageLicenseMAC message = new MessageLicenseMAC();
    						message.prepareRequestMessage();
    						communicator.set_payload(message);
    						m_Log.info("Message: \n"+communicator.dumpTheObject("Message Before sending"));
    						communicator.sendMessage();
    						if(!communicator.receiveResponse()){
    							m_Log.info("Failed to receive response from the License Manager.");
    						}
    					} catch (MessageIdMissingException e) {
    						m_Log.info("Socket message is being sent without a valid message ID:");
    						m_Log.info(e.getMessage());
    					} catch (SocketException e) {
    						e.printStackTrace();
    					}    					
    					
    					m_Log.info("Message sent to the License Mgr.");
    		    	}
    				catch(ConnectException e){
    					// ConnectException is a SocketException, so one raised inside the inner
    					// try is caught there instead. Either way the command's result is not
    					// changed.
    					m_Log.info("The CLI was unable to open connection with the License Manager.");
    					m_Log.info("This does not effect command execution, License MAC will be recalculated when License Manager restarts.");
    					m_Log.info("Exception text: \n"+e.getMessage());
			    	}
    			}
            }
            else if( returnMessage.startsWith("fail") )
            {
            	m_Log.info(CliCommand + " Failed.");
                // Generate a Command-Failure event:
                alarm.cliAlarmCommandFailure(CliCommand);
            } 
            else 
            {
            	String message = (String)op;
                m_Log.info("message: " + message );
                // The status is cut to 35 characters for the alarm, so a 50-character status keeps
                // only its first 35.
                if( message.length() > 35 ) 
                     message = message.substring( 0,35 );
                alarm.cliGenericAlarm(CliCommand + " Command status= " + message );
            }
        } 
        else 
        { 
            // A non-String was returned from the target function.
        	m_Log.info(CliCommand + " returned a non-String value. Status UNKNOWN");
            // A null result, for example from a void method, also lands here.
            alarm.cliGenericAlarm(CliCommand + " Command Status = unknown");
        }
    }

    public boolean getRunning(){
        return running;
    }

    public boolean hasStarted(){
        return started;
    }

    public void setCmdDestroy (Method classM){
    
        try {
            // Invokes a no-argument method on the same target, and its result overwrites op.
            op = classM.invoke(targetObj);
        }
        catch (Exception ex) {
            m_Log.error("cmdClassThread:setCmdDestroy Exception: "+ ex.getMessage(),ex );
            System.out.println("Internal CLI error detected, please try again.\n");
            return;
        }
     
    }

    //return the command exit value
    public int setGetExitValue (Method classM){
    
        int value=0;
        
        // A null method yields 0 without any invocation.
        if ( classM == null) 
            return 0;

        try {
            op = classM.invoke(targetObj);
        }
        catch ( Exception ex ) {
            m_Log.error("cmdClassThread:setGetExitValue Exception: "+ ex.getMessage(),ex );
            System.out.println("Internal CLI error detected, please try again.\n");
        }
   
        try {
            // A non-numeric result gives 0. If the invocation failed, op still holds whatever the
            // previous invocation stored.
            value = Integer.parseInt( op.toString() );
        } 
        catch (NumberFormatException n) {
            value = 0;
        }
        
        return value;
    }

    //return the command exit string
    public String setGetExitString (Method classM){
        
        // A null method yields an empty string. Otherwise the text of op is returned, which after
        // a failed invocation is the previous result.
        if ( classM == null) 
            return new String("");
           
        try {
            op = classM.invoke(targetObj);
        }
        catch ( Exception ex ) {
            m_Log.error("cmdClassThread:setGetExitValue Exception: "+ ex.getMessage(),ex );
            System.out.println("Internal CLI error detected, please try again.\n");
        }
        
        return op.toString();
    }
    
}
