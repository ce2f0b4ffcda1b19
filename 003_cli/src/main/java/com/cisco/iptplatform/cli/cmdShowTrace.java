package com.cisco.iptplatform.cli;

import com.cisco.ccm.util.prefs.Preferences;
import com.cisco.ccm.util.prefs.PreferencesException;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/* This is the "show trace" command.
   sample output as below:
    admin:show trace ccm
    ccm: trace is disable, tracelevel is Error

    1. only shows the trace flag setting "enable" ,and "tracelevel"
    2. no modification to the setting.
    3. with argument <process>------to show the setting of only this process
    4. if <process> is not found, the valid tasks are listed and the exit value stays non-zero
 */

public class cmdShowTrace {  
    /**
     * sgOut must be set through setProcOutStream before executeCmd, which attaches it to pi and
     * starts it. Every line of output is delivered through it.
     */
    StreamGobbler sgOut=null;
    StreamGobbler sgIn=null;
    Process proc = null;
    StringBuffer errStr = new StringBuffer();
    /**
     * Stays 1 unless executeCmd ends with a setting shown or the full list printed. Nothing here
     * sets it back to 1.
     */
    int exitVal=1;
    boolean destroy=false;
    StringBuffer sgStr=new StringBuffer("");
    PipedOutputStream po=null;
    PipedInputStream  pi=null;
    StringBuffer strOut=new StringBuffer("");

    /**
     * Keys are the level as stored text and must match exactly. "15" gives Significant, while a
     * value not listed, such as "5", prints as NotDefined.
     */
    private Hashtable traceLevelMap = new Hashtable();  // mapping the numerical tracelevel to the corresponding string
    
    private static final String ROOTPATH_CM="/usr/local/cm/conf";
    private static final String ROOTPATH_PLATFORM="/usr/local/platform/conf";
    private static final String SEP="/";
    private static final String TRACEFILE="trace";
    private static final String SDIFILE="sdi";
    private static final String XMLFILE="prefs.xml";
    private static final String KEY_FLAG="enable";  //key to get the flag of the trace
    private static final String KEY_LEVEL="tracelevel";    //key to get the level of the trace
    private static final String DEFAULT_VAL="NotDefined";
    private static final int CM=1;
    private static final int PLATFORM=4;
    
    public cmdShowTrace()
    {
        try     {
            po=new PipedOutputStream();
            // pi is the read end of po: updateOutput writes into po and sgOut reads from pi.
            pi=new PipedInputStream(po);
       }       
       catch(Throwable t)  {
           t.printStackTrace();
        }
      //static mappings
   traceLevelMap.put("1",new String("Error"));
   traceLevelMap.put("3",new String("Special"));
   traceLevelMap.put("7",new String("State_Transition"));
   traceLevelMap.put("15",new String("Significant"));
   traceLevelMap.put("31",new String("Entry_exit"));
   traceLevelMap.put("63",new String("Arbitrary"));
   traceLevelMap.put("127",new String("Detailed"));
    } 
    
    public void setProcOutStream(StreamGobbler sg){
     sgOut=sg;
    }
    public void setProcInStream(StreamGobbler sg){
      sgIn=sg;
    }
    public int getExitValue(){
   return exitVal; 
    }      
    
    public String getExitString(){
        return (errStr.toString());
    }
       
    public String executeCmd(String tname){
     boolean done=false;
     StringBuffer cmhive = new StringBuffer("");  // store the hive in CM
     StringBuffer platformhive = new StringBuffer("");  // store the hive in Platform
     // The reader must be running before any updateOutput call, because updateOutput waits until
     // pi is drained.
     sgOut.setStream(pi);
     sgOut.start();
     // tname must be non-null. "" means list every task with its setting, and this counts as done
     // even if no task is found.
     if(tname.equals(""))
     {
         // display all tasks' setting ; input parm <null>
         tasks_list(CM,ROOTPATH_CM,true);
         tasks_list(PLATFORM,ROOTPATH_PLATFORM,true);
         done=true;
     }
     else{  // only display the setting of this process which we get in parm
         // Each root gets its own buffer because a successful findhive replaces the buffer with
         // the resolved hive, so a name X becomes "X/sdi" or "X/trace".
         cmhive.append(tname);  // init as the parm
         platformhive.append(tname);
         if(findhive(CM,ROOTPATH_CM,cmhive)) // if found hive in CM
         {
            subsys_gettrace(tname, CM, ROOTPATH_CM, cmhive.toString());
            done=true;  //true
         }
         else if(findhive(PLATFORM,ROOTPATH_PLATFORM,platformhive))  // if found hive in Platform
         {
             subsys_gettrace(tname, PLATFORM, ROOTPATH_PLATFORM, platformhive.toString());
             done=true;  //true
         }
         else
         { // if the parm is not found,then list all tasks to prompt the user
              // tasks_list appends the names after this prefix, and updateOutput sends them in one
              // write. exitVal stays non-zero on this path.
              strOut.append("Valid tasks are:");
              tasks_list(CM, ROOTPATH_CM,false);
              tasks_list(PLATFORM, ROOTPATH_PLATFORM,false);
              updateOutput();
              done=false;  //false
         }
     }   
     try {
        // Closing the write end lets the reader see end of stream before it is stopped.
        po.close();  
     }
     catch(IOException poe)  {}  
      sgOut.stopStream();  
     if(done)  exitVal=0;  //ok    
     // Only the last chunk is returned, since subsys_gettrace clears strOut for each task. The
     // full output has already gone through the pipe.
     return strOut.toString();
    } 
    
    /**
     * Once destroy is set, updateOutput no longer prints failures caused by the closed pipe.
     */
    public void destroyCmd(){
       if(sgIn!=null)   {
           sgIn.stopStream();
           sgIn.interrupt();
       }  
       if(sgOut!=null)  {
        sgOut.stopStream();
        sgOut.interrupt();
       }    
       try  {
            if(pi!=null)    pi.close();
            if(po!=null)    po.close();        
       }
       catch(Throwable t)   { //dummy
           } 
        if(proc!=null)      proc.destroy();   
        destroy=true;
    }
    /**
    Func:  gets the setting of the task(tname) with the path (hive and ssid)
           ssid is 1(if CM) or 4(if Platform), hive is the subdir ,like "Cdp/trace"
           rootpath is  (1)"/usr/local/cm/conf" for CM    (2)"/usr/local/platform/conf"  for  Platform 
    **/   
    public void subsys_gettrace(String tname, int ssid, String root, String hive)
     {
         String flagval=new String("");
         String levelval= new String("");
	 try{
		Preferences prefs = new Preferences(ssid, hive);
		String key=KEY_FLAG;
		flagval=prefs.get(key, DEFAULT_VAL);
		key=KEY_LEVEL;
		levelval=prefs.get(key, DEFAULT_VAL);
		prefs.close();
        }
	catch(PreferencesException e){
                e.printStackTrace();
        } 
        // Clearing here makes each task's line a separate write, and drops anything appended
        // before the call.
        strOut.setLength(0);
        strOut.append(tname);  
        strOut.append(": ");
        
          // A flag of "1" prints enable and "0" prints disable. Anything else prints NotDefined.
          strOut.append("trace is ");
       // get valid "enable"   
       if(flagval.equals("1"))
        strOut.append("enable");
       else if(flagval.equals("0"))
        strOut.append("disable");
        else
            strOut.append(DEFAULT_VAL);
       
       strOut.append(", ");
          strOut.append("tracelevel");
          strOut.append(" is ");
       //get the setting level(String) from it's int
       String levelStr= (String)traceLevelMap.get(levelval);
       if(levelStr==null)
           levelStr=DEFAULT_VAL;
            strOut.append(levelStr);
          strOut.append("\n");
          updateOutput();             
     }
    
    
    /**
     * Tries rootpath/hive/sdi/prefs.xml, then rootpath/hive/trace/prefs.xml, then
     * rootpath/hive/prefs.xml. The first one that is a readable regular file with an enable flag
     * of "0" or "1" wins. For example, rootpath /usr/local/cm/conf with hive "ccm" first checks
     * /usr/local/cm/conf/ccm/sdi/prefs.xml. A match on sdi or trace rewrites hive to "ccm/sdi" or
     * "ccm/trace"; a match on the last path leaves hive as given. An exception at any step returns
     * false without trying the later paths.
     */
    public boolean findhive(int ssid,String rootpath,StringBuffer hive)
    {
        // find if the xml file with this hive is exist  
            String fullname=new String(rootpath);   
            String newhive=new String(hive.toString());     //init to the hive(task name) input
            newhive=hive.toString();
            newhive=newhive+SEP;
            newhive=newhive+SDIFILE;    // hive=hive/sdi
            
            fullname=rootpath;
            fullname=fullname+SEP;		
	    fullname=fullname+newhive;      // fullname=fullname/newhive
	    fullname=fullname+SEP;
	    fullname=fullname+XMLFILE;  
  
           try{
            File thefile = new File (fullname);
            if(thefile.exists())
            {
            if(thefile.isFile())
            {
            if(thefile.canRead())
            {
            // if it's sdi and the flag is exist
            if(findtrace(ssid,newhive))
            {
             // sdi path is exist, then fullname is exist
             hive.setLength(0);
             hive.append(newhive);
             return true;
             }
            }
            }
            }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return false;
            }
            // not sdi, it should be trace
            fullname=rootpath;
            // hive still holds the name passed in, because it is rewritten only just before
            // returning true.
            newhive=hive.toString();
            newhive=newhive+SEP;
            newhive=newhive+TRACEFILE;
            fullname=fullname+SEP;
            fullname=fullname+newhive;
            fullname=fullname+SEP;
            fullname=fullname+XMLFILE;
            
            try{
            File thefile = new File (fullname);
            if(thefile.exists())
            {
            if(thefile.isFile())
            {
            if(thefile.canRead())
            {
            if(findtrace(ssid,newhive))
            {
             // trace path is exist, then fullname is exist
             hive.setLength(0);
             hive.append(newhive);
             return true;
             }
             
            }
            }
            }
            }
            catch(Exception ex)
            {    
               ex.printStackTrace();
               return false;
            }
            // not sdi, not trace, then, it should be just as before, need not to do anything
            fullname=rootpath;
            fullname=fullname+SEP;
            fullname=fullname+hive.toString();
            fullname=fullname+SEP;
            fullname=fullname+XMLFILE;
   
            try{
            File thefile = new File (fullname);
            if(thefile.exists())
            {
            if(thefile.isFile())
            {
            if(thefile.canRead())
            {
            if(findtrace(ssid,hive.toString()))
            {
            return true;
            }
            }
            }
         
            }
            }
            catch(Exception ex)
            {    
               ex.printStackTrace();
               return false;
            }
      return false;
    }
    
   
    
    /**
     * Checks every entry under rootpath by name through findhive. With showsetting true it writes
     * one line per task. With false it only appends " name" to strOut for the caller to send. A
     * missing, unreadable or non-directory root adds nothing.
     */
    public void tasks_list(int ssid,String rootpath, boolean showsetting)
    {
        StringBuffer hive=new StringBuffer("");     
        ArrayList taskList = new ArrayList();   // store the task list from the root path directory
        
        try{
        File dir = new File(rootpath);
        if(dir.exists())
        {
         if(dir.isDirectory())
         {
          if(dir.canRead())
          {
            File[] files = dir.listFiles();
            // Returns the files to list
            String dname; 
            for(int i = 0; i < files.length; i++) 
	    {
                dname = files[i].getName();  
                hive.setLength(0);
                hive.append(dname); 
                if(findhive(ssid,rootpath,hive))  // for the file under  the path dir, find for it's dir to get the hive
                {
                    // taskList lives for this call only, so a name found under both roots is
                    // listed twice.
                    if (!taskList.contains(dname))
                    {
                    taskList.add(dname);
                    if(showsetting==false)
                    {
                        // just print it , not print the setting
                        strOut.append(" ");
                        strOut.append(dname);
                    }
                    else
                    {
                        subsys_gettrace(dname,ssid, rootpath, hive.toString());
                    }
                    }
                }
	    }
          }  
         }
        }
        }
        catch(Exception ex)
        {    
            ex.printStackTrace();    
        }
    }
    
    /**
     * Blocks, polling every 50 ms, until the reader has taken everything from pi. A write larger
     * than the pipe buffer also blocks until the reader makes room. Errors are printed only while
     * destroy is false.
     */
    private void updateOutput(){
      try  {            
          po.write(strOut.toString().getBytes());
          po.flush(); 
          int piCnt=pi.available();        
          while(piCnt!=0)  {
              try {
                  Thread.sleep(50);
              }        
              catch(InterruptedException e) {
                  //dummy
               }            
               piCnt=pi.available();
           }            
       }
       catch(Throwable t)   {            
           if(!destroy)
              t.printStackTrace();         
        }
    }
    
    /**
     * Returns true only when the enable key reads "0" or "1". A missing key, any other value or a
     * PreferencesException gives false, so such a hive is not counted as a task.
     */
    private boolean findtrace(int ssid,String hive)
    {
		String flagval =new String(DEFAULT_VAL);	

	 	try{
		Preferences prefs = new Preferences(ssid, hive);
		String key=KEY_FLAG;
		flagval=prefs.get(key, DEFAULT_VAL);
		prefs.close();
        	}
		catch(PreferencesException e){
			e.printStackTrace();
        	} 
           //get valid "enable"   
           if(flagval.equals("1"))
               return true;
           else if(flagval.equals("0"))
               return true;
           else
               return false;
    }
}
