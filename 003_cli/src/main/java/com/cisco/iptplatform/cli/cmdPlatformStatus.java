/*
 * Gathers a platform status report by running system commands (free, date, hostname, locale, rpm,
 * mpstat, df, uptime and a license script) through one shared cmExecCommand and parsing their text
 * output into string fields. executeCmd runs each collector in a fixed order, formats every field
 * into the sgStr report, and prints it unless printing is turned off; the getters then expose the
 * individual values. destroyCmd destroys the shared executor, and every later step of executeCmd
 * checks that state, so a destroyed run skips the remaining commands and prints nothing. Fields
 * keep their constructor defaults whenever a command fails or its output cannot be parsed.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;

public class cmdPlatformStatus
{
// ------------------------------------------------------------------------
// member variables
    private static Log log = null;
// ------------------------------------------------------------------------
   public static final String UKN = "UNKNOWN";

    /**
     * Report text built by executeCmd; it is appended to and never cleared, so getReport returns
     * the text of every run so far.
     */
    StringBuffer sgStr;
    
    /**
     * Single executor shared by every collector; its destroyed state is what lets destroyCmd stop
     * a run that is in progress.
     */
    cmExecCommand m_Exec;
    boolean m_bPrintOutput;
    
    String hostName;
    String date;
    String tzone;
    String locale;
    StringBuffer masterRelease;
    StringBuffer platformRelease;
    StringBuffer osRelease;
    /**
     * Buffers rather than strings so do_version and do_licenseMAC can fill them in place; the
     * three release buffers start empty while licenseMAC starts as UNKNOWN.
     */
    StringBuffer licenseMAC;

    /**
     * Memory figures are kept as the raw kilobyte tokens from free -k, not as numbers.
     */
    String memTotal;
    String memUsed;
    String memFree;
    String memShared;
    String memBuffers;
    String memCached;

    String cpuSystem;
    /**
     * Holds user plus nice time, formatted by do_mpstat.
     */
    String cpuUser;
    String cpuIdle;
    
    String m_sIowait;
    String m_sCPUIRQ;
    String m_sCPUSoft;
    String m_sIntSec;

    /**
     * Disk figures for the partitions mounted at "/", "/partB" and "/common", taken as raw df -k
     * tokens in kilobytes, with the percent keeping its "%" sign.
     */
    String actTotal;
    String actUsed;
    String actFree;
    String actPercent;

    String inaTotal;
    String inaUsed;
    String inaFree;
    String inaPercent;

    String logTotal;
    String logUsed;
    String logFree;
    String logPercent;
    
    /**
     * Raw uptime output, printed as is under the Uptime heading.
     */
    String m_sUpTime;
   
// ------------------------------------------------------------------------
// ctor
    public cmdPlatformStatus()
    {
        sgStr = new StringBuffer("");
        
        m_Exec = new cmExecCommand();
        m_bPrintOutput = true;;
        
        // Text defaults show UNKNOWN and numeric ones show "0" in the report when a collector
        // leaves a field unchanged.
        hostName = new String(UKN);
        date = new String(UKN);
        tzone = new String(UKN);
        locale = new String(UKN);
        masterRelease = new StringBuffer("");
        platformRelease = new StringBuffer("");
        osRelease = new StringBuffer("");
        licenseMAC = new StringBuffer(UKN);

        //memory
        memTotal     = "0";
        memUsed      = "0";
        memFree      = "0";
        memShared    = "0";
        memBuffers   = "0";
        memCached    = "0";

        cpuSystem      = "0";
        cpuUser        = "0";
        cpuIdle        = "0";
        
        m_sIowait     = "0";
        m_sCPUIRQ  = "0";
        m_sCPUSoft  = "0";
        m_sIntSec   = "0";
        
        //Active partition 
        actTotal = "0";
        actUsed  = "0";
        actFree  = "0";
        actPercent = "0";

        //Inactive partition
        inaTotal = "0";
        inaUsed  = "0";
        inaFree  = "0";
        inaPercent = "0";

        logTotal = "0";
        logUsed  = "0";
        logFree  = "0";
        logPercent = "0";
        
        m_sUpTime  = "0";
        
        try
        {
            // Logger creation failure is only reported to the console; log stays null, which is
            // why the log calls in executeCmd and destroyCmd check it first.
            log = LogFactory.getLog( cmdPlatformStatus.class );
        }
        catch( LogConfigurationException l )
        {
            System.out.println( "LogConfigurationException creating logger" );
            l.printStackTrace();
        }
    }
   
    public void setProcOutStream( StreamGobbler sg ) {};
    
    public void setProcInStream( StreamGobbler sg ) {};

    public String executeCmdGUI()
    {
			// Turns console printing off only for this run, so the caller can use the returned
			// status and read the values through the getters, then turns printing back on for
			// later runs.
			m_bPrintOutput = false;
    	String sResult = executeCmd();
			m_bPrintOutput = true;
			return( sResult );
    }
    
// ------------------------------------------------------------------------
// executeCmd()
// method containing all execution-related code for this class
    public String executeCmd()
    {
        if( log != null )
            log.info("cmdPlatformStatus:executeCmd");

        // Each collector is guarded separately so a destroyCmd call from another thread takes
        // effect between commands, not only at the start.
        if( !m_Exec.IsDestroyed() )
            do_meminfo();

        if( !m_Exec.IsDestroyed() )
            do_date();

        if( !m_Exec.IsDestroyed() )
            do_hostname();

        if( !m_Exec.IsDestroyed() )
            do_locale();

        if( !m_Exec.IsDestroyed() )
            do_version(masterRelease, "master");
        
        if( !m_Exec.IsDestroyed() )
            do_version(platformRelease, "platform-ver");

        if( !m_Exec.IsDestroyed() )
            do_version(osRelease, "os-ver");

        if( !m_Exec.IsDestroyed() )
            do_mpstat();

        if( !m_Exec.IsDestroyed() )
            do_diskuse();

        if( !m_Exec.IsDestroyed() )
            do_Uptime();
        
        if( !m_Exec.IsDestroyed() )
            do_licenseMAC();
      
        // The release and license lines get no separator here, so the line breaks between them
        // come from the captured command output itself.
        sgStr.append( "\n"
                + "Host Name    : " + hostName + "\n"
                + "Date         : " + date + "\n"
                + "Time Zone    : " + tzone + "\n"
                + "Locale       : " + locale + "\n"
                + "Product Ver  : " + masterRelease.toString());
        sgStr.append( "OS Ver       : " + osRelease.toString());
        sgStr.append( "License MAC  : " + licenseMAC.toString());
          // Columns are padded with AllignRight: CPU percentages to width 7, memory to 14 and disk
          // figures to 15, matching the header spacing.
          sgStr.append( "\n"
                + "Uptime:\n"
                + m_sUpTime
                + "\n"                               
                +"CPU Idle: " + AllignRight(cpuIdle, 7) + "%"
                +"  System: " + AllignRight(cpuSystem, 7) + "%"
                +"    User: " + AllignRight(cpuUser, 7) + "%\n"
                +"  IOWAIT: " + AllignRight(m_sIowait, 7) + "%"
                +"     IRQ: " + AllignRight(m_sCPUIRQ, 7) + "%"
                +"    Soft: " + AllignRight(m_sCPUSoft, 7) + "%"
                +"   Intr/sec: " + m_sIntSec + "\n\n"                
                +"Memory Total: "  + AllignRight(memTotal, 14) + "K\n"
                +"        Free: "  + AllignRight(memFree, 14)  + "K\n"
                +"        Used: "  + AllignRight(memUsed, 14)  + "K\n"
                +"      Cached: "  + AllignRight(memCached, 14)  + "K\n"
                +"      Shared: "  + AllignRight(memShared, 14)  + "K\n"
                +"     Buffers: "  + AllignRight(memBuffers, 14)  + "K\n\n"
                +"                        Total            Free            Used\n"
                +"Disk/active  " + AllignRight(actTotal, 15) + "K" + AllignRight(actFree, 15) + "K" + AllignRight(actUsed, 15) + "K (" + actPercent + ")\n"
                +"Disk/inactive" + AllignRight(inaTotal, 15) + "K" + AllignRight(inaFree, 15) + "K" + AllignRight(inaUsed, 15) + "K (" + inaPercent + ")\n"
                +"Disk/logging " + AllignRight(logTotal, 15) + "K" + AllignRight(logFree, 15) + "K" + AllignRight(logUsed, 15) + "K (" + logPercent + ")\n\n");
                
          // Nothing is printed after destroyCmd, but the report is still built and "success" is
          // still returned.
          if( !m_Exec.IsDestroyed() && m_bPrintOutput )      
                System.out.println(sgStr);

          return( "success" );
      }
      
    /**
     * Left-pads sData with spaces to iSize characters from a 25-space buffer, so at most 24 spaces
     * can be added; for example AllignRight("12.50", 7) gives two spaces then "12.50".
     */
    String AllignRight( String sData, int iSize )
    {
    	String sBuf = "                         ";
    	
    	if( iSize > sData.length() &&
    		  sBuf.length() > iSize - sData.length() )
    		return( sBuf.substring( 0, iSize - sData.length() ) + sData );
      else
      	return( sBuf );
    }
// ------------------------------------------------------------------------
// destroyCmd()
// method containing all destruction-related code for this class
    public void destroyCmd()
    {
        if( log != null )
            log.info("cmdPlatformStatus:destroyCmd");
        
        // Marks the shared executor destroyed, which makes executeCmd skip any collectors not yet
        // run and suppresses the failure message in ExecuteCommand.
        m_Exec.Destroy();
  }
  
    /**
     * Splits on single spaces with no quoting, so commands whose arguments contain spaces or need
     * a shell must use the array form.
     */
    String ExecuteCommand( String sCommand, String sFunc, String sOperationDesc )
    {
        return( ExecuteCommand( sCommand.split(" "), sFunc, sOperationDesc ) );
    }
    
    /**
     * Returns the captured output only when the exit code is 0; otherwise it returns "", and every
     * collector treats "" as leaving its fields unchanged.
     */
    String ExecuteCommand( String[] aCommand, String sFunc, String sOperationDesc )
    {
        String sResult = "";
        
        m_Exec.exec(aCommand);
        if( m_Exec.getReturnValue() == 0 )
        {
            sResult = m_Exec.getOutput();
            
            // A successful command with no output is also reported, with "[none]" as the error.
            if( sResult.length() == 0 )
                System.out.println( "cmdPlatformStatus:" + sFunc + " - " +
                                    "unable to retrieve " + sOperationDesc + ", error [none]" );
        }
        else if( !m_Exec.IsDestroyed() )
        {
            // A failure caused by destroyCmd is not reported, because the process was stopped on
            // purpose.
            System.out.println( "cmdPlatformStatus:" + sFunc + " - " +
                                "unable to retrieve " + sOperationDesc + ", error error [" + m_Exec.getError() + "]" );
        }
        
        return sResult;
    }
  
      void do_meminfo()
      {
        String sResult = ExecuteCommand( "/usr/bin/free -k", "do_meminfo", "memory statistics" );
        
        if( sResult.length() == 0 )
            return;
        
        //start free to get the mem values
        try
        {
        	// Tokens are read across all lines until the "Mem:" label, then the next six are taken
        	// in the order total, used, free, shared, buffers, cached.
        	StringTokenizer strTok = new StringTokenizer( sResult );
        		//parse the mem row
        	while( strTok.hasMoreTokens() )
            {
        		String tok = strTok.nextToken();
                if(!tok.equals("Mem:")) {
                	continue;
                }
                memTotal     = strTok.nextToken();
                memUsed      = strTok.nextToken();
                memFree      = strTok.nextToken();
                memShared    = strTok.nextToken();
                memBuffers   = strTok.nextToken();
                memCached    = strTok.nextToken();
                break;
            }
        }
        catch( Exception e )
        {
            System.out.println( "cmdPlatformStatus:do_meminfo - " +
                                "unable to retrieve memory statistics, error [" + e.getMessage() + "]" );
        }
  }
  
  void do_date()
  {
    String sResult = ExecuteCommand( "date", "do_date", "current time" );

    if( sResult.length() == 0 )
        return;

    try
    {
      // The current instant is needed only to choose between the daylight and standard time zone
      // names.
      Date today = new Date();
      StringTokenizer strTok = new StringTokenizer( sResult );

      // format: day month date time timezone year
      String Rdate = strTok.nextToken() + " " + strTok.nextToken() + " " + strTok.nextToken();
      String Rtime = strTok.nextToken();
      strTok.nextToken();
      TimeZone tz = TimeZone.getDefault();
      // The zone shown comes from the JVM default time zone, not from the date output, as its long
      // display name followed by its ID in parentheses.
      tzone = tz.getDisplayName(tz.inDaylightTime( today ), TimeZone.LONG) + " (" + tz.getID() + ")";
      String Ryear = strTok.nextToken();
      date = Rdate + ", " + Ryear + " " + Rtime;
    }
    catch( Throwable t )
    {
        System.out.println( "cmdPlatformStatus:do_date - " +
                            "unable to retrieve date, error [" + t.getMessage() + "]" );
      }
    }

    void do_hostname() {

      String sResult = ExecuteCommand( "hostname", "do_hostname", "host name" );

      // Trimming removes the trailing line break of the command output; this overwrites any value
      // given to setHostName.
      if( sResult.length() > 0 )
          hostName = sResult.trim();
  }

   void do_locale() {

      String sResult = ExecuteCommand( "locale", "do_locale", "locale" );

      if( sResult.length() == 0 )
          return;

      try
      {
          // Only the first token is examined; if the output does not begin with a LANG= entry,
          // locale stays UNKNOWN.
          StringTokenizer strTok = new StringTokenizer( sResult );
        // format: LANG=en_US
          String tok = strTok.nextToken();
          if(tok.regionMatches(0, "LANG=", 0, 5)) {
              locale = tok.substring(5).trim();
          }
     }
     catch( Throwable t )
     {
        System.out.println( "cmdPlatformStatus:do_locale - " +
                            "unable to retrieve locale, error [" + t.getMessage() + "]" );
     }
  }
  
   void do_licenseMAC() {
      String cmd = Const.CMD_PATH_SCRIPT + "LicenseMac.sh";
      String result = ExecuteCommand( cmd, "do_licenseMAC", "License MAC" );
      if( result.length() > 0 )
          {
          	log.info("do_licenseMAC result: " + result);
              // Clears the UNKNOWN default before appending, so the buffer holds only the latest
              // script output, trailing line break included.
              licenseMAC.setLength( 0 );
              licenseMAC.append( result );
          }
  }

   void do_version(StringBuffer relBuf, String basename) {
      // Run through bash -c because the pipe needs a shell; sed removes everything up to
      // "<basename>-", so a query result of "<basename>-X-Y" becomes "X-Y".
      String cmdLine[] = { "/bin/bash","-c","rpm -q " + basename + " | sed \"s/.*" + basename + "-//\"" };

      String sResult = ExecuteCommand( cmdLine, "do_version", "system version" );

      if( sResult.length() > 0 )
      {
          log.info("do_version resStr = " + sResult);
          // Appended without clearing, so repeated runs add another version line to the same
          // buffer.
          relBuf.append( sResult );
      }
  }

     void do_mpstat()
     {
        double dwUser = 0;
        double dwNice = 0;

        // Takes one sample over one second, so this step blocks for about a second.
        String sResult = ExecuteCommand( "/usr/bin/mpstat -P ALL 1 1", "do_mpstat", "processor status" );

        if( sResult.length() == 0 )
            return;

        StringTokenizer strTok = null;
        try
        {
            strTok = new StringTokenizer( sResult );

            while( strTok.hasMoreTokens() )
          {
            // The first "all" token in the output is used, after which the loop stops.
            String tok = strTok.nextToken();
              // only the row for "all" CPUs is used
              if(!tok.equals("all")) {
                continue;
            }
              // columns after "all": user nice system iowait irq soft idle intr/s
              DecimalFormat resultFormat = new DecimalFormat("00.00");
              // Values pass through float, so they are rounded to float precision before
              // formatting.
              dwUser = (new Double(strTok.nextToken())).floatValue();
              dwNice = (new Double(strTok.nextToken())).floatValue();
              cpuSystem = (new Double(strTok.nextToken())).floatValue() + "";
              // Reported user time is user plus nice; with user 3.5 and nice 1.25 the pattern
              // "00.00" gives "04.75".
              cpuUser   = (resultFormat.format(dwNice+dwUser) + "");
              // Reparses the raw system value stored just above and formats it with the same
              // pattern, so 7.0 becomes "07.00".
              cpuSystem   = (resultFormat.format((new Double(cpuSystem)).floatValue()) + "" );
              double dwIowait = (new Double(strTok.nextToken())).floatValue();
              double dwIRQ = (new Double(strTok.nextToken())).floatValue();
              double dwSoft = (new Double(strTok.nextToken())).floatValue();
              double dwIdle = (new Double(strTok.nextToken())).floatValue();
              double dwInterrupts = (new Double(strTok.nextToken())).floatValue();
              m_sIowait = resultFormat.format(dwIowait);
              m_sCPUIRQ = resultFormat.format(dwIRQ);
              m_sCPUSoft = resultFormat.format(dwSoft);
              m_sIntSec = resultFormat.format(dwInterrupts);     
              
              cpuIdle   = (resultFormat.format(dwIdle) + "");
              break;
          }
      }
      catch( Throwable t )
      {
        System.out.println( "cmdPlatformStatus:do_mpstat - " +
                            "unable to retrieve processor status, error [" + t.getMessage() + "]" );
      }
  }
  
    void do_diskuse() {
        String sResult = ExecuteCommand( "df -k", "do_diskuse", "disk statistics" );

        if( sResult.length() == 0 )
            return;

        // Sample output:
        //   Filesystem           1K-blocks      Used Available Use% Mounted on
        //   /dev/hda1               495844    156679    313563  34% /boot
        //   tmpfs                   256356         0    256356   0% /dev/shm
        //   /dev/hda3             20641812   9480204  10136128  49% /
        //   /dev/hda3             20641812   9480204  10136128  49% /mnt/harddisk
        //   203.0.113.12:/export/data
        //                         106840288  48112736  53426720  48% /mnt/nfs    

        int count = 0;
        String tempStr = "";

        //parse the drive info
        String[] strAry = sResult.split("\n");

        try
        {
            for (int idx = 0; idx < strAry.length; idx++)
          {
              StringTokenizer strTok = new StringTokenizer( strAry[idx] );
              count = strTok.countTokens();
            // Six or more tokens are needed to read device, total, used, available, percent and
            // mount point.
            if( count > 5 )
            {
                tempStr = strTok.nextToken();


                // Only device paths containing "dev/" are used, which leaves out tmpfs rows and
                // the wrapped NFS entry.
                if( tempStr.indexOf("dev/") != -1 )
                {
                    String tTotal = strTok.nextToken();
                    String tUsed = strTok.nextToken();
                    String tFree = strTok.nextToken();
                    String tPercent = strTok.nextToken();
                    String tMount = strTok.nextToken();

                    // The mount point chooses the field set; from the sample row for "/", actTotal
                    // becomes 20641812, actUsed 9480204, actFree 10136128 and actPercent "49%".
                    // Any other mount point is ignored.
                    if( tMount.equals("/") )
                    {
                        actTotal = tTotal;
                        actUsed = tUsed;
                        actFree = tFree;
                        actPercent = tPercent;
                    }
                    else if( tMount.equals("/partB") )
                    {
                        inaTotal = tTotal;
                        inaUsed = tUsed;
                        inaFree = tFree;
                        inaPercent = tPercent;
                    }
                    else if( tMount.equals("/common") )
                    {
                        logTotal = tTotal;
                        logUsed = tUsed;
                        logFree = tFree;
                        logPercent = tPercent;
                    }
                }
            }
          }
      }
      catch( Throwable t )
      {
            System.out.println( "cmdPlatformStatus:do_diskuse - " +
                                "unable to retrieve disk status, error [" + t.getMessage() + "]" );
      }
  }
  
    void do_Uptime()
    {
        String sResult = ExecuteCommand( "/usr/bin/uptime", "do_Uptime", "system uptime" );

        if( sResult.length() > 0 )
            m_sUpTime = sResult;
    }
    
   /**
    * Any value set here is replaced by the next executeCmd when hostname returns output.
    */
   public synchronized void setHostName( String hn )
    {
      hostName = hn;
  }
  
    /**
     * Returns every report built so far, or "" before the first run.
     */
    public synchronized String getReport() 
    {
        return sgStr.toString();
    }
  
    /**
     * The getters return the values from the most recent executeCmd, or the constructor defaults
     * (UNKNOWN, "0" or empty) before a run or after a failed command.
     */
    public synchronized String getHostName() 
    {
        return hostName;
    }
  
    public synchronized String getDate() 
    {
        return date;
    }
  
    public synchronized String getTZone() 
    {
        return tzone;
    }
  
    public synchronized String getLocale() 
    {
        return locale;
    }
  
    /**
     * Returns the text of the master package version, including any line break from the command
     * output.
     */
    public synchronized String getMasterRelease()
    {
      return masterRelease.toString();
  }

    public synchronized String getPlatformRelease()
    {
       return platformRelease.toString();
   }
 
    public synchronized String getMemTotal()
    {
        return memTotal;
    }
  
    public synchronized String getMemUsed()
    {
        return memUsed;
    }
  
    public synchronized String getMemFree()
    {
        return memFree;
    }  
        
    public synchronized String getCpuSystem()
    {
        return cpuSystem;
    }
    
    public synchronized String getCpuUser()
    {
        // Returns user plus nice time, not user time alone.
        return cpuUser;
    }

    public synchronized String getCpuIdle() 
    {
        return cpuIdle;
    }
        
    public synchronized String getActTotal()
    {
       return actTotal;
    }
  
    public synchronized String getActUsed()
    {
        return actUsed;
    }
  
    public synchronized String getActFree()
    {
       return actFree;
    }
    
    /**
     * The percent values keep the "%" sign that df prints.
     */
    public synchronized String getActPercent()
    {
       return actPercent;
    }

    public synchronized String getInaTotal()
    {
        return inaTotal;
    }
  
    public synchronized String getInaUsed()
    {
       return inaUsed;
    }
  
    public synchronized String getInaFree()
    {
       return inaFree;
    }
    
    public synchronized String getInaPercent()
    {
       return inaPercent;
    }
    
    public synchronized String getLogTotal()
    {
       return logTotal;
    }
  
    public synchronized String getLogUsed()
    {
       return logUsed;
    }
  
    public synchronized String getLogFree()
    {
       return logFree;
    }

    public synchronized String getLogPercent()
    {
       return logPercent;
    }
    
    /**
     * Unlike the getters above, the CPU, uptime and extra memory getters are not synchronized.
     */
    public String getCpuInterrupt()
    {
    	return m_sCPUIRQ;
    }
    
    public String getCpuSoft()
    {
    	return m_sCPUSoft;
    }
    
    /**
     * Interrupts per second, formatted with the same "00.00" pattern as the percentages.
     */
    public String getCpuInterruptsPerSecond()
    {
    	return m_sIntSec;
    }
    
    public String getCpuIOWait()
    {
    	return m_sIowait;
    }
    
    public String getUpTime()
    {
    	return m_sUpTime;
    }
    
    public String getMemoryBuffers()
    {
    	return memBuffers;
    }
   
    public String getMemoryCached()
    {
    	return memCached;
    }
    
    public String getMemoryShared()
    {
    	return memShared;
    }
    
    /**
     * Returns the same value as getTZone.
     */
    public String getTimeZone()
    {
    	return tzone;
    }
    
    /**
     * Controls only whether executeCmd prints the report; the report is still built and stored
     * either way.
     */
    public void setPrint( boolean flag )
    {
    	m_bPrintOutput = flag;
    }

    public synchronized String getOsRelease()
    {
      return osRelease.toString();
  }

    /**
     * Replaces the buffer, not its contents; the next run's do_version appends to the buffer
     * supplied here.
     */
    public synchronized void setOsRelease(StringBuffer osRelease)
    {
       this.osRelease = osRelease;
   }
     
    
}  //end of class
