package com.cisco.iptplatform.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  Manages delayed commands. Often, response has to return to client before a command
 *  performing some task (like reboot) executes. Response returns to client when the method
 *  in the thread that called the servlet ends. This manager allows the servlet method to
 *  add a thread to be run after the current thread ends.
 */
public class DelayedCommandManager
{
    private static Log log = LogFactory.getLog(DelayedCommandManager.class.getName());
   
    /**
     * Keyed by the request thread. Each value is a list of threads not yet started, kept in the
     * order they were added. Every access locks this map.
     */
    private static HashMap delayedCommands = new HashMap();


    /**
     *  Add a delayed command. 
     *
     *  @param currentThread - the thread the troubleshooting command is running under
     *  @param command - the command to put in queue
     */
    public static void addCommand( Thread currentThread, Thread command ) 
    {
        log.info( "Added [" + command + "] to [" + currentThread + "]" );
       
        synchronized( delayedCommands )
        {
            // A later command for the same thread is appended to its list, so several commands
            // start in the order they were added.
            if (delayedCommands.containsKey( currentThread ))
            {
                List cmdList = (List) delayedCommands.get( currentThread );
                cmdList.add( command );
            }
            else
            {
                List cmdList = new ArrayList();
                cmdList.add( command );
                delayedCommands.put( currentThread, cmdList );
            }
        }
    }


    /**
     *  Starts a delayed command threads. Presumes that this method is being called at the end of
     *  the current thread.
     *
     *  @param currentThread - the thread to start delayed threads for
     */
    public static void startDelayedCommands( Thread currentThread ) 
    {
        log.info( "Checking for delayed commands in [" + currentThread + "]" );
       
        synchronized( delayedCommands )
        {
            // If this thread has no entry, nothing is started.
            if (delayedCommands.containsKey( currentThread ))
            {
                List cmdList = (List) delayedCommands.get( currentThread );
                Iterator cmdIterator = cmdList.iterator();
                while (cmdIterator.hasNext())
                {
                    Thread delayedCmd = (Thread) cmdIterator.next();
                    // Started while the map lock is held. Each command runs on its own thread, so
                    // this call does not wait for it to finish.
                    delayedCmd.start();
                    log.info( "Started command [" + delayedCmd + "]" );
                }
               
                // Removed after starting so that a reused request thread does not start the same
                // commands again on a later request.
                delayedCommands.remove( currentThread );
            }
        }
    }
}
