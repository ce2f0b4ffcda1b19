/*
 * Runs one external program through the CLI script launcher and waits for it to finish. executeCmd
 * checks that the first token of the command line names an existing file, appends any options, and
 * starts the launcher with that command. The program's stdout goes to a gobbler the caller
 * supplies through setProcOutStream, and its stderr goes to this object's own gobbler. After the
 * process ends, the collected stderr is available from getExitString and the exit code from
 * getExitValue. destroyCmd can stop the process and skip the post-run collection.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdGeneralExec
{
    private static Log log = LogFactory.getLog(cmdGeneralExec.class);
    InputStream is;

    StreamGobbler sgOut = null;
    StreamGobbler sgIn = null;
    StreamGobbler sgErr = new StreamGobbler();
    boolean destroy = false;

    Process proc = null;
    /**
     * Starts out holding text, and executeCmd appends the outcome word to it, so the returned
     * string is this buffer's full contents.
     */
    StringBuffer strOut = new StringBuffer( "Successful" );
    StringBuffer strOpt = new StringBuffer();
    StringBuffer errStr = new StringBuffer();

    /**
     * Starts at 1, so getExitValue reports a non-zero code when the run fails or is interrupted
     * before waitFor returns.
     */
    int exitVal = 1;

    public cmdGeneralExec()
    {
    }

    /**
     * Must be called before executeCmd. If sgOut is still null, sgOut.setStream throws a
     * NullPointerException, the Throwable handler catches it, and the run returns "Failed".
     */
    public void setProcOutStream( StreamGobbler sg )
    {
        sgOut = sg;
    }


    public void setProcInStream( StreamGobbler sg )
    {
        sgIn = sg;
    }

    // execute the cmdLine [opts]
    public String executeCmd( String classOpts, String cmdLine, String[] opts )
    {

        // The first token of the parsed command line is taken as the executable path.
        String[] cmdArray = cmdUtils.ParseCommandLine(cmdLine);

        if ( cmdArray[0] == null  || cmdArray[0].length() == 0 )
        {
          log.debug( "cmdGeneralExec cmd "+cmdLine+" is invalid" );
          errStr.append("cmd "+cmdLine+" is invalid");
          return "Failed";

        } // fi

        // test if the exe exists
        File cmdFile = null;
        try
        {
          cmdFile = new File(cmdArray[0]);
          // A relative path is checked against the JVM's working directory, while the program
          // itself is run through the launcher.
          if(!cmdFile.exists())
          {
            log.debug( "cmdGeneralExec cmd "+cmdLine+" cannot be found" );
            return "Failed";
          }
        }
        catch (NullPointerException npe)
        {
            log.debug( "cmdGeneralExec cmd "+cmdLine+" has bad name" );
            errStr.append("cmd "+cmdLine+" has bad name");
            return "Failed";
        }
        catch (SecurityException npe)
        {
          log.debug("cmdGeneralExec: "+ npe.getMessage()); 
        }

        // strOpt is an instance field, so each call appends to whatever earlier calls on this
        // object left in it. For example, cmdLine "/bin/ls" with opts {"-l", "/tmp"} gives
        // "/bin/ls -l /tmp".
        strOpt.append( cmdLine );
        if( opts != null )
        {
            for( int idx=0; idx<opts.length; idx++ )
            {
                strOpt.append( " " + opts[idx] );
            }
        }

        log.debug( "cmdGeneralExec cmd: " + strOpt.toString() );

        Runtime rt = Runtime.getRuntime();

        try
        {
          // The launcher runs the command. The joined string is split again into an argument array
          // for Runtime.exec.
          String sCommand = cmdUtils.sScriptLauncher + " " + strOpt.toString();
          proc = rt.exec( cmdUtils.ParseCommandLine(sCommand) );

          // Both gobblers start before waitFor, so the pipes keep draining and a chatty program
          // cannot block on a full pipe.
          sgOut.setStream( proc.getInputStream() );
          sgOut.start();

          sgErr.setStream( proc.getErrorStream() );
          sgErr.start ();

          try
          {
              // If this wait is interrupted, exitVal keeps its previous value (1 on a first run).
              exitVal = proc.waitFor(); // wait here until cmd is completed
          }
          catch ( InterruptedException exception )
          {
              System.out.println( "cmdGeneralExec.executeCmd: waitFor" );
              exception.printStackTrace();
          }

          log.debug( "cmdGeneralExec exitVal = " + exitVal );

          if ( exitVal == 0 )
          {
            strOut.append("Successful");
          }
          else
          {
            strOut.append("Failure");
          } // fi

          // allows object to be destroyed without processing further
          if( !destroy )
          {
              // buffer the output of stderr
              while( sgErr.isAlive() )
              {
                  try
                  {
                      Thread.sleep(5);
                  } catch (InterruptedException exception) {}
              }

              // Moves every chunk that the stderr gobbler still holds into errStr, which
              // getExitString returns.
              while( sgErr.getLen() != 0 )
              {
                  errStr.append(sgErr.getStr());
                  try
                  {
                      Thread.sleep(5);
                  } catch (InterruptedException exception) {}
              }

              // failsafe in case junk in pipes
              sgOut.stopStream();
              sgErr.stopStream();
              try
              {
                  Thread.sleep(500);
              }
              catch (InterruptedException exception) {}
          } // fi
        }
        catch ( Throwable t )
        {
            // The full stack trace goes only to the debug log. errStr gets a short message naming
            // the command and the exception.
            StackTraceElement []ste = t.getStackTrace();
            StringBuffer expStr = new StringBuffer();
            expStr.append( t.toString()+ "\n" );
            for (int s=0; s< ste.length; s++) {
                expStr.append("   at "+ste[s].toString() + "\n");
            }
            log.debug( "cmdGeneralExec.executeCmd failed\n" + expStr.toString() );
            errStr.append("cmd "+strOpt.toString()+" failed\n"+t.toString());        
            return "Failed";
        }
        finally
        {
          try
          {
            // Runs on both success and failure. It closes all three process pipes, but the early
            // "Failed" returns above happen before any process exists.
            if( proc != null )
            {
              proc.getErrorStream().close();
              proc.getInputStream().close();
              proc.getOutputStream().close();
            }
          } catch ( IOException io )
          {
              io.printStackTrace();
          }
        }

        return strOut.toString();
   }

   /**
    * Stops both gobblers and kills the process, which makes a pending waitFor return. Setting
    * destroy lets an executeCmd that has not yet reached its check skip the stderr buffering and
    * the 500 ms pause.
    */
   public void destroyCmd()
   {
       log.debug("cmdGeneralExec: destroyCmd");
       try
       {
           if( sgOut != null )
           {
               sgOut.stopStream();
               sgOut.interrupt();
           }
           if( sgErr != null )
           {
               sgErr.stopStream();
               sgErr.interrupt();
           }
           if ( proc != null )
           {
               proc.destroy();
           }
       }
       catch ( Throwable exception )
       {
           log.debug("cmdGeneralIOExec:proc destroy exception");
       }
       destroy = true;
   }

   /**
    * Returns 1 until a run's waitFor has completed.
    */
   public int getExitValue()
   {
       return exitVal;
   }

   /**
    * Holds the collected stderr text plus any failure messages executeCmd added.
    */
   public String getExitString()
   {
       return errStr.toString();
   }
}
