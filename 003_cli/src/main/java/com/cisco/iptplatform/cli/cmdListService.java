package com.cisco.iptplatform.cli;

import com.cisco.ccm.serviceability.serviceactivation.ServMResponse;
import com.cisco.ccm.serviceability.serviceactivation.ServiceInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServiceMgrCommunicator;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Vector;

/**
  * Class: cmdListService
  *
  * Description: This class implements the "service list" command for the
  *              CLI. It  lists the services and their status using
  *              the ServiceMgrCommunicator.
 */
public class cmdListService
{
    StreamGobbler sgOut = null;
    StreamGobbler sgIn = null;
    Process proc = null;
    StringBuffer errStr = new StringBuffer();
    int exitVal = 1;
    StringBuffer sgStr = new StringBuffer("");

    PipedOutputStream po = null;
    PipedInputStream pi = null;
    StringBuffer strOut = new StringBuffer("");	

	public cmdListService()
	{
		try
        {
		               po = new PipedOutputStream();
		               pi = new PipedInputStream(po);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}

	}	
	
    /**
     * Sets a stream gobbler that will read in my output stream and send it to
     * us, to use for displaying the results of our work.
     * 
     * @param sg
     */
	public void setProcOutStream(StreamGobbler sg){
		sgOut = sg;
	}		

    /**
     * Sets the strem we use to talk to the underlying process.
     * 
     * @param sg
     */
	public void setProcInStream(StreamGobbler sg){
		sgIn = sg;
	}		
	
    /**
     * Gets the exit value of the command.
     * 
     * @return exit value for completed command.
     */
   	public int getExitValue(){
   		return exitVal;
   	}

    /**
     * Gets the error output of the command.
     * 
     * @return string of riff raff we got.
     */
   	public String getExitString(){
   		return errStr.toString();
   	}
	
	
	/**
	 * Writes each service with its status (STARTED, STOPPED or UNKNOWN) to
	 * the output stream.
	 * 
	 * @param sname parameters from the CLI command; not used.
	 * @return the last line written
	 */
	public String executeCmd(String sname){

		ServiceMgrCommunicator sa = new ServiceMgrCommunicator();
		Vector Service = new Vector();
		ServMResponse resp = new ServMResponse();
		
		// The output gobbler must be reading pi before updateOutput runs, because that method
		// blocks until the pipe is empty.
		sgOut.setStream(pi);
		sgOut.start();

		resp = sa.getServiceStatus(Service);
	 	
		Vector servInfoList = resp.getServiceInfoList();
		// When no service list comes back, nothing is written, but exitVal still becomes 0.
		if (servInfoList != null) {			
			ServiceInfo sinfo = null;
			String status = null;
	 		
			for (int i = 0;i<servInfoList.size();i++) {
				// Status code 0 means STARTED and 1 means STOPPED. Any other code is shown as
				// UNKNOWN.
				status = "UNKNOWN";
	 			
				sinfo = (ServiceInfo)servInfoList.elementAt(i);
				if (sinfo.getServiceStatus() == 0) {
					status = "STARTED";
				} 
				else if (sinfo.getServiceStatus() == 1) {
					status = "STOPPED";
				}
	 			
	    		// The buffer is cleared for each service, so each write sends one line. The buffer
	    		// ends up holding only the last line, and that line is returned.
	    		strOut.setLength(0);
				strOut.append(sinfo.getServiceName() + "[" + status + "]" + "\n");
				updateOutput();
			}
		}
		try
        {
		               // Closing po marks end of stream for the reader before the gobbler is
		               // stopped.
		               po.close();
		}
		catch(IOException poe){}
		
		sgOut.stopStream();
		if (errStr.length() == 0) {
			exitVal = 0;
		}
	 	
		return strOut.toString();

	}
	
	/** 
	 * Stop streams and destroy self.
	 *
	 */
	
	public void destroyCmd() {
	
			if (sgIn != null) {
				sgIn.stopStream();
				sgIn.interrupt();
			}
		
			if ( sgOut != null) {
				sgOut.stopStream();
				sgOut.interrupt();
			}
			// Closing both pipe ends releases any thread still blocked writing to or reading from
			// them.
			try {
			   if(pi != null)
			        pi.close();
			   if(po != null)
				po.close();
			}
			catch(Throwable t)
			{
			}
			if (proc != null) {
				proc.destroy();
			}
	}

    private void updateOutput()
    {
    	int piCnt;
    	try {
    		// This waits in 50 ms steps until the gobbler has drained pi, so output keeps pace
    		// with the reader. Failures are printed and recorded in errStr.
    		po.write(strOut.toString().getBytes());
    		po.flush();
			
    		piCnt = pi.available();
    		while (piCnt != 0) {
    			try {
    				Thread.sleep(50);
    			} 
    			catch (InterruptedException ie) {}
    			piCnt = pi.available();
    		}
    	}
    	catch(Throwable t)
    	{
    		t.printStackTrace();
    		errStr.append(t.toString() + "\n");
    	}
    }

}
