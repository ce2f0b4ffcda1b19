package com.cisco.iptplatform.cli;

/**
 * Checks whether network fault tolerance is enabled on the system.
 */
public class NetworkFaultTolerance implements NetworkFaultToleranceConstants {

    // Class Members --------------------------------------------------------
    private static final Class ThisClass = NetworkFaultTolerance.class;

     /**
     * Returns true if Network Fault Tolerance is Enabled.
     * @return <code>true</code> if Network Fault Tolerance is enabled.
     */
    public static boolean isNetworkFaultToleranceEnabled() {
        
        int rc = 0;
       
        // Runs the script with the -d switch. The exit code alone decides the result: 0 means
        // enabled, any other code means disabled. The collected output is ignored.
        String cmd = CommandNFTScript + " " + Detect; 
        
        StringBuffer result = new StringBuffer();
        
        rc = Cmd.executeCmd(cmd, result);
        
        return (rc == 0);    
    }
}
