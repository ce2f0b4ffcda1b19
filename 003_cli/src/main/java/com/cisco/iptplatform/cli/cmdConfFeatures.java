/*
 * Saves a chosen set of registered features, given as a comma-separated list typed at the CLI,
 * through drfConfigLibrary. executeCmd normalizes and splits the list and fetches the current
 * registration. It then checks that every requested name matches a registered feature name,
 * ignoring case, and only then passes the whole list to fnSaveFeatures. Results reach the user as
 * printed drfCliMsg lines. The caller reads success from getExitValue, which becomes 0 only after
 * a successful save.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfFeatureObject_v06_0;
import com.cisco.cpi.drf.msgSubConfig_Features_REQ;
import com.cisco.cpi.drf.msgSubGetRegObj_RES;

import java.util.Arrays;
import java.util.LinkedList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

public class cmdConfFeatures {

	private static Log log = null;
    
    /**
     * ConfigLog is handed to each drfConfigLibrary created in executeCmd, together with the CLI
     * log4j configuration path.
     */
    private static Logger ConfigLog = null;

    StreamGobbler    sgOut = null;
    StreamGobbler    sgIn = null;
    StreamGobbler    sgErr = new StreamGobbler();
    Process proc = null;
    StringBuffer errStr = new StringBuffer();
    /**
     * Starts at 1 and is set to 0 only when fnSaveFeatures reports "Update successful", so every
     * other path leaves a failure code.
     */
    int exitVal = 1;
    drfConfigLibrary objdrfConfig;
String sSaveConfStatus;
/**
 * Counts matches between requested and registered names; executeCmd never resets this instance
 * field, so it keeps adding up over every call made on the same object.
 */
int intCount = 0;
String[] sArrConfFeatures;
	/**
	 * Both loggers are static, so each new instance reassigns them; a failure here is only printed
	 * and leaves the field null, which is why later log calls are guarded.
	 */
	public cmdConfFeatures() {
		
		try {
           log = LogFactory.getLog(cmdConfFeatures.class); 
        }
        catch(Exception l) {
           System.out.println("LogConfigurationException creating logger");
           l.printStackTrace();
		}

		try {
           ConfigLog = Logger.getLogger(cmdConfFeatures.class); 
        }
        catch(Exception lax) {
           System.out.println("Unable to get a reference to the log4j Logger: " + lax.getMessage() );
           lax.printStackTrace();
		}
	}
	
	
    /** Sets the stream handler to read and display the Stdout of the process */
    public void setProcOutStream(StreamGobbler sg)
    {
        sgOut = sg;
    }
    
    /** Sets the stream handler to read and display the Stdin of the process */
    public void setProcInStream(StreamGobbler sg)
    {
        sgIn = sg;
    }

    /** returns the exit code of the process */
    public int getExitValue()
    {
        return exitVal;
    }
    
    /** returns a String containing the Stderr of the process */
    public String getExitString()
    {
        return errStr.toString();
    }

    /** executes the process option */
    public String executeCmd(String sFeatureList)
    {
    
    try
    {
	// Only one leading and one trailing comma are removed, and the trim runs after that, so ", a,"
	// becomes " a" and then "a".
	if(sFeatureList.indexOf(",") != -1)
    	{
    		
    	 	if(sFeatureList.startsWith(","))
    		{
    			sFeatureList = sFeatureList.substring(1);
   			            
			}
			 
			if(sFeatureList.endsWith(","))
     	          {
		          	// drop the trailing comma
		          	sFeatureList = sFeatureList.substring(0,sFeatureList.length() - 1);				           
		          }
		     sFeatureList = sFeatureList.trim();
 	
 	 // Input made only of commas and spaces, such as ",", ends up empty and returns before any
 	 // server call.
 	 if(sFeatureList.equals(""))
 	 {
 	 	System.out.println("drfCliMsg: Invalid option entered:Please enter registered feature(s) to get configured.");
		return "drfCliCommand: configure_features done";
 	 }
 	 
 	 // split does not trim entries, so "a, b" yields "a" and " b", and " b" will not match a
 	 // registered "b", which fails the check below.
 	 sArrConfFeatures = sFeatureList.split(",");
 	 
 	}else
 	{
 		// Without a comma, the input is used untrimmed as the single feature name.
 		sArrConfFeatures = new String[1];
 		sArrConfFeatures[0] = sFeatureList;
	 }
    		
    msgSubGetRegObj_RES objShowReg = new msgSubGetRegObj_RES();
    msgSubConfig_Features_REQ objReq = new msgSubConfig_Features_REQ();
         
         
         	if(log != null)
   				log.info("Feature List ="+sFeatureList+"\n");
    	 
    		
         	// The library is held in a local variable rather than the objdrfConfig field, so the
         	// field stays unset.
         	drfConfigLibrary objdrfConfig = new drfConfigLibrary(ConfigLog,"/usr/local/platform/conf/cli_log4j.xml");
         	
    	    if(objdrfConfig != null)
    	    {
    	    objShowReg = objdrfConfig.fnGetRegistration();
    	    
		if(objShowReg != null)
		{
		if(objShowReg.m_iResponse == 0)
		{
		  if(objShowReg.m_reg != null)
		  {
    	   if(objShowReg.m_reg.m_FeatureList != null)
    	   {
    	   	if(log != null)
    				log.info("Registered Feature list size ="+objShowReg.m_reg.m_FeatureList.size()+"\n");
		    
		     // Each requested name is compared against every registered name; a repeated request
		     // such as "a,a" counts twice and still equals the array length of 2.
		     for(int j=0;j<sArrConfFeatures.length;j++)
                       {
		    	if(log != null)
    				log.info("sArrConfFeatures ="+sArrConfFeatures[j]+"\n");
    		
   
    	     for(int i=0;i<objShowReg.m_reg.m_FeatureList.size();i++)
    	     {
    	     	drfFeatureObject_v06_0 objFeature = objShowReg.m_reg.m_FeatureList.get(i);
    	     		
    	     	if(objFeature.FeatureName.equalsIgnoreCase(sArrConfFeatures[j]))
    	     	{
    	     		intCount++;
    	     		if(log != null)
    				log.info("intCount="+intCount+"\n");
    	     		
    	     	}
    	     }
    	   }  

    	    if(log != null)
    		log.info("sArrConfFeatures.length ="+sArrConfFeatures.length+"\n");
    		
    		
    		// Example: requesting "a,b" when A and B are registered gives intCount 2 against
    		// length 2, so the list is saved; if only A is registered, the count is 1 and nothing
    		// is saved.
    		if(intCount == sArrConfFeatures.length)
	     	{
	     		
			objReq.m_sFeatureList = new LinkedList<String>();
    	        // The saved list keeps the entries exactly as typed, not the registered spelling.
    	        objReq.m_sFeatureList.addAll(Arrays.asList(sArrConfFeatures));
    	        
   	        sSaveConfStatus = objdrfConfig.fnSaveFeatures(objReq);
           	        
	    	    if(sSaveConfStatus.equalsIgnoreCase("Update successful"))
		    	    {
    		    	System.out.println("drfCliMsg: "+sSaveConfStatus); 
    		    	exitVal = 0;
    		    	} 
    		    	else
    		    	{    		    				
    		    	System.out.println("drfCliMsg: "+sSaveConfStatus); 
    		    	}
	     	
    		    	
    		    		
    		    	} 
    		    	else
    		    	{
    		    	System.out.println("drfCliMsg: Some of the features are not registered feature. please enter registered feature list to get configured.");
    		    	}
	    
   	        
		    	
    	    	
   		  } else
                  {
                  	System.out.println("drfCliMsg:  No registered feature found on server ");
                  }
		  } else
                  {
                  	System.out.println("drfCliMsg:  Unable to get registration class reference");;
                  } 
		
                  }
            	else
            	{
                  	System.out.println("drfCliMsg: error occurred:"+objShowReg.m_sErrDesc );
                }
         	}else
                  	System.out.println("drfCliMsg: error occurred: Unable to get a reference to the message object");
                  
		  }else
                  	System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");
    
		   	    	    	
    }catch(Exception ex)
    {
    	// A null sFeatureList fails on indexOf and lands here, leaving exitVal at 1.
    	System.out.println("drfCliMsg: error occurred:"+ex);
    }
         	
	
	// The same text is returned on every path, including the empty-list and exception cases, so
	// callers must use getExitValue and the printed messages to tell outcomes apart.
	return "drfCliCommand: configure_features done";
    
     }  
}
