/*
 * Runs as a thread in one of two modes, chosen by which setStream overload was called before
 * start. In input mode, run reads the input stream one byte at a time and appends each byte as a
 * char to the shared buffer type until end of stream or an error; other threads drain that buffer
 * with getStr. In output mode, a producer hands over one character at a time through nChar with
 * setStr, and run writes it out, with an ESC byte in front if setEsc was called. The two sides
 * take turns by calling wait and notifyAll on this object. stopStream ends the output loop, but
 * the input loop stops only at end of stream.
 */
package com.cisco.iptplatform.cli;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StreamGobbler extends Thread
{
    
    /**
     * Set true when run starts and cleared by stopStream or at end of input; both loops read it
     * under the object lock.
     */
    boolean running = false;  
    /**
     * Stays true unless the OutputStream overload of setStream runs, so the stream set last
     * decides the mode that run uses.
     */
    boolean input = true;
    /**
     * setEsc sets both flags together; escape1 makes the next pending character go out after ESC,
     * and escape2 is only cleared by the next unescaped write.
     */
    boolean escape1 = false;
    boolean escape2 = false;

    InputStream is;
    OutputStream os;
    BufferedOutputStream bos;
    /**
     * The single pending output character, where 0 marks the slot as empty, so a character with
     * value 0 cannot be sent as data.
     */
    int nChar = 0;
    StringBuffer type = new StringBuffer("");
    
    private static Log m_Log = LogFactory.getLog(StreamGobbler.class);

    public void setStream(InputStream is) 
    {
        this.is = is;
    }

    /**
     * Must be called before start, because run reads input only once, when it enters its loop.
     */
    public void setStream(OutputStream os) 
    {
        this.os = os;
        input = false;
        bos = new BufferedOutputStream(this.os);
    }

    public synchronized boolean isRunning() 
    {
        return running;
    }

    public synchronized void setRunning(boolean runState) 
    {
        this.running = runState;
    }

    public synchronized void stopStream() 
    {
        setRunning(false);
        notifyAll();
    }

    /**
     * Returns the text gathered so far and empties the buffer, so each character read is handed
     * out exactly once.
     */
    public synchronized String getStr() 
    {
        String sRet = type.toString();
        type.setLength(0);
        return sRet;
    }

    public synchronized void setAppendChar(char aChar) 
    {
        type.append(aChar);
    }

    /**
     * Blocks while an unwritten character is still pending and the thread is running; if it is
     * interrupted or not running, it stops waiting and overwrites any pending character.
     */
    public synchronized void setStr(int oChar) 
    {
        while (nChar != 0 && running) 
        {
            try 
            {
                wait();
            } 
            catch (InterruptedException ie) 
            {
                Thread.currentThread().interrupt();
                break;
            }
        }
        nChar = oChar;
        notifyAll();
    }

    /**
     * Not synchronized, so the flags are written without taking the lock that run holds while it
     * reads them.
     */
    public void setEsc() 
    {
        escape1 = true;
        escape2 = true;
    }

    public synchronized int getLen() 
    {
        return type.length();
    }

    @Override
    public void run() 
    {
        int count = 0;
        // Sets running to true even if stopStream was already called before the thread started.
        setRunning(true);
        while(isRunning()) 
        {
            if (input) 
            {
                // This loop never checks running; it ends only when read returns -1, an
                // IOException occurs, or a null stream causes a NullPointerException.
                while (true) 
                {
                    count = 0;
                    try 
                    {
                        count = is.read();                                             
                    } 
                    catch (IOException ioe) 
                    {
                        count = -1;
                    }
                    catch (NullPointerException npe)
                    {
                    	count = -1;
                    }
                    if (count == -1) 
                    {
                        break;
                    }
                    setAppendChar((char)count);
                }
                // Once the input ends, this makes the outer loop exit and the thread finish.
                setRunning(false);  
            } 
            else
            {
                try 
                {
                    while (isRunning()) 
                    {
                        int nCharTmp;
                        synchronized(this) 
                        {
                            // No character is pending, so the thread waits for setStr or
                            // stopStream; an interrupt is ignored and the loop checks running
                            // again.
                            if(nChar  == 0) 
                            {
                                try {
                                    wait();
                                } 
                                catch (InterruptedException ie) 
                                {
                                }
                            } 
                            else
                            {
                                // The escaped pair is written without a flush, so it stays in the
                                // buffer until a later plain write flushes it.
                                if(escape1) 
                                {
                                    // Prefix the pending character with ESC (27)
                                    nCharTmp = nChar;
                                    nChar = 0;
                                    escape1 = false;
                                    bos.write(27);
                                    bos.write(nCharTmp);
                                } 
                                else 
                                {
                                    if(escape2) 
                                    {
                                        escape2 = false;
                                    }
                                    nCharTmp = nChar;
                                    nChar = 0;
                                    bos.write(nCharTmp);
                                    bos.flush();
                                }
                                // Wakes a producer blocked in setStr now that the slot is empty
                                // again.
                                notifyAll();
                            }
                        } 
                    } 
                } 
                catch (IOException ioeRead) 
                {
                    // After the exception is logged, the outer loop sees running still true and
                    // starts the output loop again.
                    m_Log.debug("StreamGobbler captured IOException", ioeRead);
                }
            } 
        } 
    }


}
