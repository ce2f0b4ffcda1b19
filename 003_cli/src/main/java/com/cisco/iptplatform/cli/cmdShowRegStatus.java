/*
 * Shows, for one server, each registered disaster-recovery feature and its components as a
 * two-column table. executeCmd checks that no backup or restore is running, fetches the
 * registration from the configuration library, and works out the width of the feature column from
 * the longest feature name. It then walks features, their servers and those servers' components,
 * and prints the rows whose server name matches the argument. exitVal becomes 0 only when at least
 * one server matches. padString does the column padding and the header rule.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfComponentObject_v06_0;
import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfFeatureObject_v06_0;
import com.cisco.cpi.drf.drfServerObject;
import com.cisco.cpi.drf.msgSubGetRegObj_RES;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

public class cmdShowRegStatus {
    private static Log log = null;
    private static Logger ConfigLog = null;
    StreamGobbler sgOut = null;
    StreamGobbler sgIn = null;
    StreamGobbler sgErr = new StreamGobbler();
    Process proc = null;
    /**
     * An instance field recomputed on each call; if the feature list is empty it keeps its earlier
     * value, which is 0 on a new object, giving a column width of 10.
     */
    int maxFeatureSize = 0;
    StringBuffer errStr=new StringBuffer();
    /**
     * Stays 1 on every path except a server name match, so callers must read getExitValue to tell
     * success from the many paths that return the same "status done" text.
     */
    int exitVal =1;
    drfConfigLibrary objdrfConfLib;
    
    /**
    * Default constructor
    */
    public cmdShowRegStatus()
    {
        try
        {
            log = LogFactory.getLog(cmdShowRegStatus.class);
        }       
        catch( Exception logException )
        {
            System.out.println("LogConfigurationException creating logger");
            logException.printStackTrace();
        }
        
        try
        {
            ConfigLog = Logger.getLogger(cmdShowRegStatus.class);
        }
        catch (Exception log4jException)
        {
            System.out.println("Unable to get a reference to the log4j Logger: " + log4jException.getMessage() );
            log4jException.printStackTrace();
        }
    }
        
    /**
    * Description : Create process output stream
    * @param StreamGobbler sg
    */
    public void setProcOutStream( StreamGobbler sg )
    {
        sgOut = sg;
    }
        
    /**
    * Description : Create process input stream
    * @param StreamGobbler sg
    */
    public void setProcInStream( StreamGobbler sg )
    {
        sgIn = sg;
    }

    /**
    * Description : Retrieve process exit value
    */
        
    public int getExitValue()
    {
        return exitVal;
    }

    /**
    * Description : Retrieve process error string
    */
        
    public String getExitString()
    {
        return errStr.toString() ;
    }


    /**
    * Description: Function will execute the command[Show DRF Status]
    * @param sServer[String] - server whose registered features are shown
    * @return string
    */
    public String executeCmd(String sServer)
    {
        try
        {
            msgSubGetRegObj_RES objShowReg = new msgSubGetRegObj_RES();
            
            if (log != null)
                log.info("Host name ="+ sServer + "\n");


            drfConfigLibrary objdrfConfLib= new drfConfigLibrary(ConfigLog, "/usr/local/platform/conf/cli_log4j.xml");
            
            // The busy check runs before the registration is fetched; any non-empty string from
            // fnSystemBusy names the running operation and the command returns "ERROR".
            if (objdrfConfLib == null)
            {
                System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");
                return "drfCliCommand: status done";
            }//check for busy state on the node
            String busystate = objdrfConfLib.fnSystemBusy();
            if(!busystate.equalsIgnoreCase(""))
            {
                System.out.println("drfCliMsg: " + busystate +  " operation currently in progress....For the latest information on the state of the system, please use the 'utils disaster_recovery status Backup/Restore' command");
                return "ERROR";
            
            }
    
        
            objShowReg = objdrfConfLib.fnGetRegistration();
            // The table header is printed before the response is validated, so an error message
            // can appear under the fixed fallback header.
            if ((objShowReg != null) && 
                   (objShowReg.m_iResponse == 0) && 
                   (objShowReg.m_reg != null) && 
                   (objShowReg.m_reg.m_FeatureList != null)){
              for (int i=0; i<objShowReg.m_reg.m_FeatureList.size(); i++) {
                drfFeatureObject_v06_0 objFeature = 
                        (drfFeatureObject_v06_0)(objShowReg.m_reg.m_FeatureList.get(i));
                // Tracks the longest feature name. Example: if the longest name has 8 characters,
                // the feature column is padded to 18 and the rule under the header is 38 dashes.
                if (i == 0) {
                  maxFeatureSize = objFeature.FeatureName.length();
                } else {
                  maxFeatureSize = (maxFeatureSize>objFeature.FeatureName.length())?maxFeatureSize:objFeature.FeatureName.length();
                }
              }
              System.out.print(padString("Feature",(maxFeatureSize+10),' ')+"Component"+"\n");
              System.out.print(padString("", (maxFeatureSize + 30), '-')+"\n");
            } else {
              System.out.print("Feature   Component\n");
              System.out.print("----------------------------------\n");
            }
            
            // Each failure case prints its own message and returns the normal done string, with
            // exitVal left at 1.
            if(objShowReg == null)
            { 
                System.out.println("drfCliMsg: error occurred: Unable to get a reference to the message object");
                 return "drfCliCommand: status done";
            }
            if (objShowReg.m_iResponse != 0)
            {
                System.out.println("drfCliMsg: error occurred:" + objShowReg.m_sErrDesc);
                return "drfCliCommand: status done";
            } 
            if (objShowReg.m_reg == null)
            {
                System.out.println("drfCliMsg:  Unable to get registration class reference");
                return "drfCliCommand: status done";
            }
            if (objShowReg.m_reg.m_FeatureList == null)
            { 
                System.out.println("drfCliMsg:  No registered feature found on server "+sServer);
                return "drfCliCommand: status done";
            }   
            
            if (log != null)
                log.info("Feature list size ="+ objShowReg.m_reg.m_FeatureList.size() + "\n");
              
            boolean bServerNameMatch = false;
                
            for (int i = 0; i<objShowReg.m_reg.m_FeatureList.size(); i++)
            {
                drfFeatureObject_v06_0 objFeature; 
                  
                objFeature = (drfFeatureObject_v06_0) objShowReg.m_reg.m_FeatureList.get(i);
                if (log != null)
                    log.info("Server list size for feature "+ objFeature.FeatureName+ " :" + objFeature.vServerObject.size() + "\n");
                
                for (int j = 0; j<objFeature.vServerObject.size(); j++)
                {
                    drfServerObject objServer;
                    objServer = (drfServerObject) objFeature.vServerObject.get(j);
                    // The server name is compared case-insensitively, and the same server may
                    // match under several features, each printing its own rows.
                    if ( (objServer.ServerName.equalsIgnoreCase(sServer)))
                    {
                        bServerNameMatch = true;
                        System.out.print(padString(objFeature.FeatureName, maxFeatureSize + 10, ' '));

                        
                        if (log != null)
                            log.info("Component list size for server "+ objServer.ServerName + " :" + objServer.vComponentObject.size() + "\n");
                        
                        for (int k = 0; k<objServer.vComponentObject.size(); k++)
                        {
                            // The feature name is printed again before every component after the
                            // first, so each output line carries its feature label; the first
                            // component shares the label printed just before the loop.
                            if (k > 0 && k < objServer.vComponentObject.size())
                            System.out.print(padString(objFeature.FeatureName, maxFeatureSize + 10, ' ')); 
                            drfComponentObject_v06_0 objComp;
                            objComp = (drfComponentObject_v06_0) objServer.vComponentObject.get(k);
                            System.out.print(objComp.ComponentName + "   ");
                            System.out.print("\n");
                        }

                    }// end of if block
                }// end of server for loop  
            }//end of feature for loop
            
            // Without a match the message is printed and also returned, unlike the other paths,
            // which return "status done".
            if (bServerNameMatch)
            {
                exitVal = 0;
                return "drfCliCommand: status done";
            }
            else
            {
                System.out.println("Server has no registered features/components");
                return "drfCliMsg: Server has no registered features/components";
            }
        }
        catch (Exception ex)
        {
            // Any exception is printed and reported with the done string, leaving exitVal at 1.
            System.out.println("drfCliMsg: error occurred:" + ex);
            return "drfCliCommand: status done";
        }
    }

    public void destroyCmd()
    {
        if ( sgIn != null )
        {
            sgIn.stopStream();
            sgIn.interrupt();
        }
            
        if ( sgOut != null )
        {
           sgOut.stopStream();
           sgOut.interrupt();
        }
            
        if ( proc != null )
        {
            proc.destroy();
        }    
   }
   /**
    * Appends cChar until the text reaches iSize characters and never shortens longer text.
    * Example: padString("Feature", 18, ' ') adds 11 spaces, and padString("", 38, '-') gives 38
    * dashes.
    */
   public String padString(String sStr, int iSize, char cChar) {
    StringBuffer pStringBuffer = new StringBuffer(sStr);
    while (pStringBuffer.length() < iSize) {
      pStringBuffer.append(cChar);
    }
    return pStringBuffer.toString();
  }
}
