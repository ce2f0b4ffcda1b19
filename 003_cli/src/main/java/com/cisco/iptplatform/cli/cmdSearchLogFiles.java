/*
 * Searches every file that FileList finds under a base directory for lines matching a regular
 * expression, and streams the matches to the user. setProcOutStream and setProcInStream must be
 * called first. executeCmd then wires the piped streams to the two StreamGobblers, parseOpts
 * compiles the pattern, and displayLinesInFile pulls lines file by file through nextFile. Matches
 * collect in strOut; updateOutput writes them into po and waits until the reader has drained pi.
 * In page mode, keypresses come back through ri. The stop flag, shared with the synchronized
 * destroyCmd, ends every loop.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A class for search regex pattern in a set of log files.
 */
public class cmdSearchLogFiles
{
    /**
     * Lines per page in page mode, and the batch size between flushes when paging is off.
     */
    public final static int READ_SIZE            = 20;

    private static Log                          log = LogFactory.getLog( cmdSearchLogFiles.class );

    InputStream                 is;
    StreamGobbler               sgOut            = null;
    StreamGobbler               sgIn             = null;

    /**
     * po feeds pi, which is handed to sgOut. ro feeds ri; sgIn is handed ro, and keypresses are
     * read back from ri.
     */
    PipedOutputStream           po               = null;
    PipedInputStream            pi               = null;
    PipedOutputStream           ro               = null;
    PipedInputStream            ri               = null;

    /**
     * Holds text not yet written. executeCmd clears it after each flush so nothing is sent twice.
     */
    StringBuffer                strOut           = new StringBuffer( "" );
    boolean                     readcmd         = true;

    private Pattern             pattern          = null;
    private String              basePath         = null;
    private List                fileList         = null;
    private RandomAccessFile    file2Read        = null;
    /**
     * Stays true until executeCmd starts. It is set true again by destroyCmd, by the 'q' key, or
     * when no match is left.
     */
    private boolean             stop             = true;
    private cmdUtils            cmdutils         = null;

    /**
     * Counts every line read from the current file, matched or not, and restarts at 0 for each new
     * file.
     */
    private long                lineNumberInFile = 0;
    private boolean             flagPage         = false;
    private boolean             flagDetail       = false;
    private boolean             flagIgnorecase   = false;
    /**
     * Path of the current file with basePath and the following separator removed.
     */
    private String              relativeFilePath = "";

    /**
     * Constructor.
     */
    public cmdSearchLogFiles()
    {
        try
        {
            // A failure here is only logged, and the pipes not yet created stay null.
            po = new PipedOutputStream();
            pi = new PipedInputStream( po );
            ri = new PipedInputStream();
            ro = new PipedOutputStream( ri );
        }
        catch( Throwable t )
        {
            log.error( "IOException creaing piped streams.", t );
        }

        cmdutils = new cmdUtils();
        cmdutils.setEchoNone();
    }

    /**
     * Sets the output streamgobbler.
     * 
     * @param sg
     *            Output streamgobbler.
     */
    public void setProcOutStream( StreamGobbler sg )
    {
        sgOut = sg;
    }

    /**
     * Sets the input streamgobbler.
     * 
     * @param sg
     *            Input streamgobbler.
     */
    public void setProcInStream( StreamGobbler sg )
    {
        sgIn = sg;
    }

    /**
     * Writes output string buffer to piped stream.
     */
    private void updateOutput()
    {
        if( po == null )
        {
            return;
        }

        try
        {
            // Writes the whole buffer but does not clear it; callers reset strOut themselves.
            po.write( strOut.toString().getBytes());
            po.flush();

            // wait for stream read
            for( int piCnt = pi.available(); piCnt != 0; piCnt = pi.available())
            {
                // Polls every 50 ms until pi has no unread bytes, so updateOutput returns only
                // after sgOut has taken the output.
                try
                {
                    Thread.sleep( 50 );
                }
                catch( InterruptedException ie )
                {
                }
            }
        }
        catch( Throwable t )
        {
            log.error( "Error in updateOutput().", t );
        }
    }

    /**
     * Closes all resources.
     */
    synchronized public void destroyCmd()
    {
        // Flags ctrl+c on cmdutils first, so that a getInput call waiting for a key can end.
        cmdutils.setCntrlC();

        // po is set to null below, so a second call, such as the one executeCmd makes after a
        // ctrl+c, returns here.
        if( po == null )
        {
            return;
        }
        log.debug( "Search file destroyCmd" );
        // Flushes whatever is left in strOut before the pipes close.
        updateOutput();
        
        try
        {
            po.close();
            ri.close();
            ro.close();

            sgIn.stopStream();
        }
        catch( Throwable t )
        {
            log.error( "destroyCmd IOException", t );
        }
        finally
        {
            // Cleared in finally so the null check above still holds when a close throws.
            po = null;
            ri = null;
            ro = null;
            sgIn = null;
        }
        stop = true;
        try
        {
            Thread.sleep( 100 );
        }
        catch( InterruptedException ie )
        {
        }
    }

    /**
     * Executes the regex search process.
     * 
     * @param basePath
     *            The root directory of regex search.
     * @param fname
     *            The file name pattern for file matching.
     * @param regex
     *            The regex statement.
     * @param opts
     *            The search options.
     * @return The output string buffer.
     */
    public String executeCmd( String basePath, String fname, String regex, String[] opts )
    {
        // sgOut and sgIn must be set before this call, or these lines throw a
        // NullPointerException.
        stop = false;
        sgOut.setStream( pi );
        sgOut.start();
        sgIn.setStream( ro );
        sgIn.start();

        if( parseOpts( regex, opts ))
        {
            this.basePath = basePath;
            fileList = new ArrayList();
            FileList fl = new FileList();
            // Fills fileList with the files matching fname under basePath. nextFile later removes
            // entries as it opens them.
            fl.getFileList( fileList, 0, basePath, fname );

            int fileCount = fileList.size();
            log.info( "filelist count " + fileCount + "\n" );

            boolean fileDisplayed = false;
            int cmdRet = 0;
            if( fileCount > 0 )
            {
                // The first pass shows a full page of 20 matches.
                int displayedLines = READ_SIZE;
                strOut.append( "\n" );

                while( !stop )
                {
                    if( displayedLines > 0 )
                    {

                        int lineCount = displayLinesInFile( displayedLines );
                        // Zero matches means every file is used up or the search was stopped, so
                        // the loop ends.
                        if( lineCount == 0 )
                        {
                            stop = true;
                            strOut.append( "\n" );
                            break;
                        }
                        // Any batch with at least one match marks the search as having found
                        // something, which suppresses "No file was matched."
                        fileDisplayed = true;
                    }

                    // Without paging, each batch of up to 20 matches is flushed and the loop asks
                    // for the next batch at once.
                    if( !flagPage )
                    {
                        updateOutput();
                    }
                    else
                    {
                        // displayedLines is 0 after an unrecognised key, so the prompt is not
                        // repeated and the loop only waits for another key.
                        if( displayedLines > 0 )
                        {
                            strOut.append( "\n:enter for 1 line, space for one page, q to quit" );
                            updateOutput();
                        }

                        String str = null;
                        cmdutils.clrCntrlC();
                        // Reads one key from ri. A ctrl+c or an IO error gives a result other than
                        // GET_RET_OK.
                        cmdRet = cmdutils.getInput( 1, ri, po, pi );
                        if( cmdRet != cmdUtils.GET_RET_OK )
                        {
                            // if got an IOException or cntrl C out of ro input
                            // stream

                            strOut.setLength( 0 );
                            break;
                        }
                        str = cmdutils.getResponse();
                        if( str != null )
                        {
                            if( str.length() == 0 )
                            {
                                // Enter arrives as an empty response and shows one more match.
                                displayedLines = 1;
                            }
                            else
                            {
                                switch( str.charAt( 0 ))
                                {
                                    case ' ' :
                                    {
                                        displayedLines = READ_SIZE;
                                        break;
                                    }

                                    case 'q' :
                                    {
                                        stop = true;
                                        strOut.setLength( 0 );
                                        // A carriage return, spaces and another carriage return
                                        // wipe the prompt from the terminal line.
                                        strOut
                                                .append( "\r                                                \r" );
                                        break;
                                    }

                                    default :
                                    {
                                        // Any other key shows nothing and waits for the next key.
                                        displayedLines = 0;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if( !stop )
                    {
                        // Cleared only while the search runs, so after a stop the final text stays
                        // in strOut for destroyCmd to flush and for the return value.
                        strOut.setLength( 0 );
                    }
                }
                if( !fileDisplayed )
                {
                    strOut.append( "No file was matched.\n" );
                }
            }
            else
            {
                strOut.append( "No file was found.\n" );
            }
        }
        else
        {
            // parseOpts returns false for a regex that fails to compile.
            strOut.append( "\nInvalid regular expression pattern : \"" + regex + "\".\n" );
        }
        // Flushes strOut, closes the pipes and stops sgIn on every path, including the error
        // paths.
        destroyCmd();
        if( file2Read != null )
        {
            try
            {
                file2Read.close();
            }
            catch( Exception e )
            {
            }

            file2Read = null;
        }
        // Returns the same text that destroyCmd has just written to the pipe.
        return strOut.toString();
    }

    /**
     * Returns a random access file for read.
     * 
     * @param file
     *            The file to be opened.
     * @return The file for read.
     */
    private RandomAccessFile getRandomAccessFile( File file )
    {
        log.debug( "Opening RandomAccessFile : " + file.getPath() );
        try
        {
            RandomAccessFile raf = new RandomAccessFile( file, "r" );
            return raf;
        }
        catch( Exception e )
        {
            log.error( "RandomAccessFile opening error on " + file.getPath(), e );
        }

        // null tells nextFile to drop this file and try the next.
        return null;
    }

    /**
     * Gets the next file available.
     * 
     * @return Success flag of file opening.
     */
    private boolean nextFile()
    {
        // Takes files from the front of fileList, removing each one as it is taken, until a
        // non-directory opens. A file that fails to open is dropped.
        if( file2Read != null )
        {
            try
            {
                file2Read.close();
            }
            catch( Exception e )
            {

            }
        }

        Iterator i = fileList.iterator();
        while( i.hasNext() && !stop )
        {
            File f = (File)i.next();
            i.remove();

            if(( f != null ) && !f.isDirectory())
            {
                if(( file2Read = getRandomAccessFile( f )) != null )
                {
                    lineNumberInFile = 0;
                    // For basePath "/var/log" and the file "/var/log/cm/a.log" this gives
                    // "cm/a.log". The file path must begin with basePath.
                    relativeFilePath = f.getPath().substring( basePath.length() + 1 );
                    return true;
                }
            }
        }
        // When the list is used up or the search is stopped, file2Read is null, which ends the
        // loop in displayLinesInFile.
        lineNumberInFile = 0;
        file2Read = null;
        return false;
    }

    /**
     * Displays lines in log file till the max printed lines is reached.
     * 
     * @param maxDisplayLine
     *            The max printed lines.
     * @return The line counts.
     */
    private int displayLinesInFile( int maxDisplayLine )
    {
        String line;
        int lineCount = 0;
        
        // Opens the first file only on the first call. Later calls continue in the file and at the
        // position the previous call left, so a page can stop mid-file and resume there.
        if( file2Read == null )
        {
            if( fileList.size() <= 0 )
            {
                return 0;
            }
            
            nextFile();
        }

        int loopCountForBreak = 0;
        while(( !stop ) && ( file2Read != null ) && ( lineCount < maxDisplayLine ))
        {
            // The counter reaches 17 and then the loop sleeps, so every 18th pass waits 25 ms
            // during long scans.
            if( loopCountForBreak > 16 )
            {
                try
                {
                    Thread.sleep( 25 );
                }
                catch( InterruptedException ie )
                {
                }

                loopCountForBreak = 0;
            }
            else
            {
                loopCountForBreak++ ;
            }

            try
            {
                // RandomAccessFile.readLine turns each byte into one char, so multibyte text is
                // not decoded.
                line = file2Read.readLine();
            }
            catch( Exception e )
            {
                log.error( "Error while reading raf : " + relativeFilePath + ", read next file.",
                        e );
                line = null;
            }

            // End of file and a read error are handled alike: move to the next file without
            // counting a line.
            if( line == null )
            {
                nextFile();
                continue;
            }
            lineNumberInFile++ ;

            try
            {
                Matcher matcher = pattern.matcher( line );
                if( matcher.find())
                {
                    // In page mode, the first match of a batch overwrites the prompt line; every
                    // other match starts on a new line.
                    if(( lineCount == 0 ) && ( flagPage ))
                    {
                        strOut.append( "\r                                                \r" );
                    }
                    else
                    {
                        strOut.append( "\n" );
                    }

                    if( !flagDetail )
                    {
                        strOut.append( line );
                    }
                    else
                    {
                        // Produces lines such as "cm/a.log:42:text of the line".
                        strOut.append( relativeFilePath + ":" + lineNumberInFile + ":" + line );
                    }
                    // Only matching lines count toward maxDisplayLine.
                    lineCount++ ;
                }
            }
            catch( Exception e )
            {
                log.error( "Error while calling matcher.find()", e );
            }
        }

        return lineCount;
    }

    /**
     * Parse search options.
     * 
     * @param regex
     *            The regex statement.
     * @param opts
     *            The search options.
     * @return Success flag of option parsing.
     */
    private boolean parseOpts( String regex, String[] opts )
    {
        // Options match by prefix, so "page" and "pag" both turn on paging, and unknown words are
        // ignored. Flags are never cleared, so they carry over to later calls on the same
        // instance.
        if( opts != null )
        {
            for( int i = 0; i < opts.length; i++ )
            {
                if( opts[i].startsWith( "pag" ))
                {
                    flagPage = true;
                }
                else if( opts[i].startsWith( "det" ))
                {
                    flagDetail = true;
                }
                else if( opts[i].startsWith( "ign" ))
                {
                    flagIgnorecase = true;
                    log.debug( "Case insensitive." );
                }
            }
        }

        try
        {
            if( !flagIgnorecase )
            {
                pattern = Pattern.compile( regex );
            }
            else
            {
                pattern = Pattern.compile( regex, Pattern.CASE_INSENSITIVE );
            }
            return true;
        }
        catch( Exception e )
        {
            // A malformed or null regex lands here, and executeCmd then reports an invalid
            // pattern.
            log.error( "Error when generating searching pattern \"" + regex + "\"", e );
            return false;
        }
    }
}
