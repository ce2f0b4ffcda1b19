package com.cisco.iptplatform.cli.uccx;

import com.cisco.jtapiclient.JTAPIFIPSService;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Downloads FIPS dependencies.
 * Takes the node id and the CUCM host name as arguments and calls JTAPIFIPSService->downloadFIPSDependencies.
 *
 */
public class JtapiFIPSUpdater {

	/**
	 * Main entry point
	 * @param args node id and CUCM host name
	 */
	public static void main(String[] args) 
	{
		String nodeId = null;
		String cucmHostName = null;
		
		// Any count other than exactly two prints a message and returns normally, without calling
		// System.exit(1).
		if ((args == null) || (args.length != 2))
		{
			System.out.println("JtapiFIPSUpdater::main() Invalid arguements");
			return;
		}
		
		nodeId = args[0];
		cucmHostName = args[1];
		
    	System.out.println("JtapiFIPSUpdater::main() nodeId: " + nodeId 
    			+ " cucmHostName: " + cucmHostName);
    		
		JTAPIFIPSService downloadObj = new JTAPIFIPSService();
		
		// A non-numeric node id makes Integer.parseInt throw. The catch below reports that as exit
		// status 1.
		try
		{
			//Download the FIPS dependencies
			if (downloadObj.downloadFIPSDependencies(Integer.parseInt(nodeId), cucmHostName) == false)
			{
				System.out.println("JtapiFIPSUpdater::main() Download of FIPS dependencies failed" );
				// A false download result and any exception both end the process with status 1.
				System.exit(1);
			}
			
			System.out.println("JtapiFIPSUpdater::main() Download of FIPS dependencies completed" );
		}
		catch(Exception e)
		{
			System.err.println("JtapiFIPSUpdater::main() Exception: " + ExceptionUtils.getStackTrace(e));
				
			System.exit(1);
		}
			
		return; 
	}
}
