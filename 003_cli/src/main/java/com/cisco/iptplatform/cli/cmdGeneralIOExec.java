/*
 * Runs an external program interactively through the script launcher, relaying keystrokes to it
 * while it runs. executeCmd starts the process on a localCmd thread and waits up to about a second
 * for it to appear. It then wires the process's stdout to the caller's sgOut and its stderr to
 * sgErr. The caller's sgIn writes keystrokes into an internal pipe (ro to ri); the polling loop
 * reads them, optionally echoes them, and passes them one at a time to sgLocal, which writes them
 * to the program's stdin. Once the thread ends, the streams are closed and the exit code and
 * stderr are exposed through getExitValue and getExitString.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdGeneralIOExec
{
    /**
     * When this token appears in the '|'-separated classOpts, keystrokes are not echoed to
     * System.out, for example during password entry.
     */
    public static final String OPT_NO_ECHO = "OPT_NO_ECHO";
    private static Log log = LogFactory.getLog(cmdGeneralIOExec.class);
    InputStream is;

    StreamGobbler sgOut = null;
    StreamGobbler sgIn = null;
    StreamGobbler sgErr = new StreamGobbler();
    /**
     * Owns the program's stdin side. It receives one character at a time from the polling loop
     * through setStr.
     */
    StreamGobbler sgLocal = new StreamGobbler();
    /**
     * ro is the write end, handed to the caller's sgIn. ri is the read end, which executeCmd
     * polls. Both are created in the constructor.
     */
    PipedOutputStream ro = null;
    PipedInputStream ri = null;
    boolean destroy = false;

    localCmd myCmd = null;
    Process proc = null;    
    StringBuffer strOut = new StringBuffer();
    StringBuffer resStr = new StringBuffer();
    StringBuffer strOpt = new StringBuffer();
    StringBuffer errStr = new StringBuffer();

    boolean optEcho = true;
    int exitVal = 1;

    public cmdGeneralIOExec()
    {
        try
        {
            // If creating the pipe fails, the exception is logged and ri and ro stay null.
            ri = new PipedInputStream();
            ro = new PipedOutputStream(ri);
        }
        catch (Exception t)
        {
            new ExceptionUtil();
            log.info(ExceptionUtil.getStackTraceAsString(t));
        }
    }

    /**
     * setProcOutStream and setProcInStream must both be called before executeCmd, because
     * executeCmd uses sgOut and sgIn without null checks.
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

        // split takes a regex, so the bar is escaped. For example, "OPT_NO_ECHO|X" yields two
        // flags and turns echo off, while an empty classOpts yields one empty flag and leaves echo
        // on. classOpts must not be null.
        String[] cmdFlags = classOpts.split("\\|");

        if ( cmdFlags[0] == null  || cmdFlags[0].length() == 0 )
        {
          // nothing
        }
        else
        {
          for( int idx=0; idx<cmdFlags.length; idx++ )
          {
            if ( cmdFlags[idx].trim().equals(OPT_NO_ECHO) )
            {
              optEcho = false;
            }            
          }
        }


        String[] cmdArray = cmdUtils.ParseCommandLine(cmdLine);

        if ( cmdArray[0] == null  || cmdArray[0].length() == 0 )
        {
            log.debug( "cmd "+cmdLine+" is invalid" );
            errStr.append("cmd "+cmdLine+" is invalid");
            return "failed.";

        } // fi

        //test if the executable exits
        File cmdFile = null;
        try
        {
          cmdFile = new File(cmdArray[0]);
          if(!cmdFile.exists())
          {
            log.debug("The executable "+cmdLine+" does not exists.");
            return "failed";
          }
        }
        catch (NullPointerException npe)
        {
            log.debug( "cmd "+cmdLine+" has bad name" );
            errStr.append("cmd "+cmdLine+" has bad name");
            log.info(ExceptionUtil.getStackTraceAsString(npe));
            return "failed";
        }
        catch (SecurityException npe)
        {
          log.debug("cmdGeneralExec: "+ npe.getMessage()); 
        }


        strOpt.append( cmdLine );
        if( opts != null )
        {
            for( int idx=0; idx<opts.length; idx++ )
            {
                strOpt.append( " " + opts[idx] );
            }
        }

        log.debug( "cmdGeneralIOExec cmd: " + strOpt.toString() );

        // The process is started on its own thread so that this thread can poll for keystrokes and
        // stderr while the program runs.
        myCmd = new localCmd( strOpt.toString() );
        myCmd.start();

        // Polls up to 100 times at 10 ms intervals, which is about one second, for the thread to
        // publish its Process.
        for (int time=0; time<100; time++)
        {
          if( myCmd.getProc() == null )
          {
            try
            {
              Thread.sleep( 10 );
            } catch (InterruptedException exception) {}
          }
          else
          {
            break;
          }
        }

        // abandon and localCmd.run use the same lock. Either the process has just appeared and
        // abandon returns false so the run proceeds, or abandon marks the thread so that a process
        // started later is destroyed at once. A failed exec never sets proc, so it ends here.
        if( myCmd.getProc() == null && myCmd.abandon() )
        {
            log.debug( "cmdGeneralIOExec.executeCmd failed" );
            errStr.append("cmd "+strOpt.toString()+" failed\n");
            return "failed";
        }

        proc = myCmd.getProc();

        sgOut.setStream( proc.getInputStream() );
        sgOut.start();

        sgErr.setStream( proc.getErrorStream() );
        sgErr.start ();

        // connect internal input stream to local for writeback of cmd
        // responses

        sgLocal.setStream( proc.getOutputStream() );
        sgLocal.start();

        // Keys the caller's input gobbler produces go into ro and come back out of ri in the loop
        // below.
        sgIn.setStream( ro ); // connect passed in stream to ro
        sgIn.start();

        char cmd='q';

        boolean errFull = false;
        // Runs until localCmd's waitFor returns, or until run exits because exec failed.
        while( myCmd.isAlive() )
        {
            try
            {
                // Forwards each waiting character in order. The inner wait polls in 10 ms steps
                // and stops early if the thread dies or is interrupted.
                while( (ri.available() != 0) && myCmd.isAlive() )
                {
                    cmd = (char)ri.read();
                    if ( optEcho )
                    {
                      System.out.print(cmd); 
                    }
                    // sgLocal holds one key until its thread has written it to the program
                    synchronized( sgLocal )
                    {
                        while( sgLocal.nChar != 0 && myCmd.isAlive() )
                        {
                            try { sgLocal.wait(10); } catch (InterruptedException ie) { break; }
                        }
                    }
                    sgLocal.setStr(cmd);
                }
            }
            catch( IOException ioe )
            {
                // A read error is logged and the loop keeps polling.
                cmd = '?'; // error gettin input
                log.debug( "cmdGeneralIOExec: ri exception" );
                new ExceptionUtil();
                log.info(ExceptionUtil.getStackTraceAsString(ioe));                
            }

            // empty the stderr pipe so that it doesn't stall the process
            StringBuffer errTmp = new StringBuffer();

            // don't log if it's too big
            while( sgErr.getLen() != 0 )
            {
                if( errStr.length()>1024 )  // max size allowed == 1024
                {
                    errTmp.append(sgErr.getStr());
                }
                else
                {
                    errStr.append(sgErr.getStr());
                }
                Thread.yield();
            }

            // errFull makes sure the truncation warning is appended and logged only once per run.
            if( (errStr.length()>1024) && (!errFull) )
            {
                errStr.append("\nWARNING...errors truncated !!!\n");
                log.debug( errStr.toString() );
                errFull = true;
            }

            if( errTmp.length() > 0 )
            {
              log.info( errTmp.toString() );
              errTmp.setLength(0);
            }

            try
            {
                // Polls every 100 ms between checks for keystrokes and stderr.
                Thread.sleep(100);
            }
            catch( InterruptedException exception )
            { }
        } // end while

        // The value is 1 when exec failed or waitFor was interrupted.
        exitVal = myCmd.getCmdExitValue();

        log.debug( "The script exit code: = " + exitVal );

        // allows object to be destroyed without processing further
        if( !destroy )
        {
            try
            {
                //stop subprocess stream gobblers once stdout has been read to its end
                while( sgOut.isAlive() )
                {
                    try
                    {
                        Thread.sleep(5);
                    } catch (InterruptedException exception) {}
                }
                sgOut.stopStream();
                if(sgOut.is != null )
                            sgOut.is.close();
                if(sgOut.os != null )
                            sgOut.os.close();
                sgIn.stopStream();
                if(sgIn.is != null )
                            sgIn.is.close();
                if(sgIn.os != null )
                            sgIn.os.close();
               //close the i/o buffers
               if(ri != null)
                  ri.close();
               if(ro != null)
                  ro.close();
               //stop streaming from the subprocess local command
               sgLocal.stopStream();
               if(sgLocal.is != null)
                   sgLocal.is.close();
               if(sgLocal.os != null)
                   sgLocal.os.close();
            }
           catch(Exception t)
           {
               new ExceptionUtil();
               log.info(ExceptionUtil.getStackTraceAsString(t));                                
           }

            // buffer the output of stderr
            while( sgErr.isAlive() )
            {
                try
                {
                    Thread.sleep(5);
                } catch (InterruptedException exception) {}
            }

            while( sgErr.getLen() != 0 )
            {
                errStr.append(sgErr.getStr());
                try
                {
                    Thread.sleep(5);
                } catch (InterruptedException exception) {}
            }
		try
		{
		    //stop error stream gobbler
		    sgErr.stopStream();
		    if(sgErr.is != null)
			sgErr.is.close();
		    if(sgErr.os != null)
			sgErr.os.close();
		    // Closes the process's own pipes after all the gobbler streams.
		    if ( proc != null )
		    {
			proc.getInputStream().close();
			proc.getErrorStream().close();
			proc.getOutputStream().close();
		    }
		} catch ( IOException io )
		{
		    io.printStackTrace();
		}

	     // failsafe in case junk in pipes
	     try
	     {
			 Thread.sleep(500);
		 }
		 catch (InterruptedException exception) {}
	     } // fi

        // Only the exit code decides the result word. Earlier failures return lowercase "failed"
        // or "failed.", so callers comparing strings need to allow for these forms.
        String msg = (exitVal == 0) ? "Successful":"Failure";
        return msg;
    }

    /**
     * Stops sgIn first, then sgOut and sgErr, closes the keystroke pipe and kills the process.
     * Each group is wrapped so that one failure does not skip the destroy flag.
     */
    public void destroyCmd()
    {
        log.debug("cmdGeneralIOExec: destroyCmd");

        try
        {
            // prevents displays from other commands interfering with info
            // currently on screen
            if( sgIn != null )
            {
                sgIn.stopStream();
                sgIn.interrupt();
            }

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

            try
            {
                if(ri != null)
                    ri.close();
                if(ro != null)
                    ro.close();
            } catch ( Throwable t) {}

            if ( proc != null )
            {
                proc.destroy();
            }
        }
        catch ( Throwable exception )
        {
            log.debug("cmdGeneralIOExec:proc destroy exception");
        }

        try
        {
            // This call is kept in its own try block. A Throwable from it, including when
            // executeCmd has not yet created myCmd, is only logged.
            myCmd.destroy();
        }
        catch (Throwable exception)
        {
            log.debug("cmdGeneralIOExec: myCmd.destroy exception");
        }

        destroy = true;
    }

    public int getExitValue()
    {
        return exitVal;
    }
    public String getExitString()
    {
        return errStr.toString();
    }

    /**
     * Starts the launcher with cmdline, publishes the Process under its own lock, and blocks in
     * waitFor, so the thread stays alive exactly while the program runs.
     */
    public class localCmd extends Thread
    {
        String cmdline;
        Process proc = null;
        int cmdExitVal = 1;
        boolean abandoned = false;

        public localCmd( String cmd )
        {
            cmdline = cmd;
        }

        /**
         * Synchronized so that the polling thread sees the Process assigned by run.
         */
        public synchronized Process getProc()
        {
            return( proc );
        }

        /**
         * Returns false if the process already exists. Otherwise it marks the thread so that run
         * destroys any process it starts afterwards.
         */
        private synchronized boolean abandon()
        {
            if( proc != null )
                return false;
            abandoned = true;
            return true;
        }

        @Override
        public void run()
        {
            Runtime rt = Runtime.getRuntime();

            log.debug( "cmdGeneralIOExec.localCmd.java:eval start" );

            try
            {
              String sCommand = cmdUtils.sScriptLauncher + " " + cmdline;
              Process p = rt.exec( cmdUtils.ParseCommandLine(sCommand) );
              // Assigning proc and checking abandoned under the same lock as abandon means the
              // process is either handed over or destroyed, never left orphaned.
              synchronized( this )
              {
                  proc = p;
                  if( abandoned )
                      proc.destroy();
              }

              try
              {
                  cmdExitVal = proc.waitFor(); // waits here till completed
              }
              catch ( InterruptedException exception )
              {
                  new ExceptionUtil();
                  log.info("localCmd.executeCmd:waitFor failed\n"+ExceptionUtil.getStackTraceAsString(exception));
              }
            }
            catch ( Exception t )
            {
                // On failure, proc stays null and cmdExitVal stays 1, which executeCmd reports as
                // failure.
                new ExceptionUtil();
                log.info( "cmd " +cmdline+ " failed\n"+ExceptionUtil.getStackTraceAsString(t));
                return;
            }

        } // end run

        public int getCmdExitValue()
        {
            return cmdExitVal;
        }
    } // end localCmd
}
