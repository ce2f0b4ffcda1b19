/*
 * Lists the entries returned by FileList for a base path and name, formats them as names in one or
 * two columns or as a detailed listing with timestamps and sizes, and streams the text through a
 * pipe to the output gobbler. executeCmd starts both gobblers, turns the options into a sort mask
 * and flags, builds text in strOut and pushes it out through updateOutput, which waits until the
 * reader has drained the pipe. With paging on, it pauses after each page for a keystroke read from
 * a second pipe. destroyCmd closes the pipes and sets destroy, which ends the listing loop.
 * Afterwards the RAMFS area matched to the path is checked for too many files.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
  * Class: cmdListLogFiles
  *
  * Description: This class implements the "file list" command for the
  *              CLI. It handles piped I/O and lists the files under the
  *              given base path that match the file name provided.
  *
  */
public class cmdListLogFiles {
	/**
	 * Padding source for the size and column layout; substring(0, padding) needs padding of at
	 * most 80, and the padding used here never exceeds 40.
	 */
	private static final String spaces = "                                                                                ";
    private static Log log = LogFactory.getLog(cmdListLogFiles.class);

    /**
     * Two columns are used only when every file name is shorter than this, and each left-column
     * name is padded to this width.
     */
    private static int COLWIDTH2 = 40;
    /**
     * The prompt appears once linecnt exceeds 22, so a full page is 23 lines.
     */
    private static int LINES_PER_PAGE = 22;
    private static String PAGE_COMMENT = new String(":enter for 1 line, space for one page, q to quit");
    /**
     * The leading carriage return lets the next output overwrite the paging prompt on the same
     * terminal line.
     */
    private static String PAGE_CLEAN = new String("\r                                                 \r");
	private static final boolean hideGzo = false;
    private static final String RAMFS = "/var/log/ramfs";
    private static final String SDL = "cm/trace/ccm/sdl";
	private static final String SDI = "cm/trace/ccm/sdi";
	/**
	 * A warning is printed only when the RAMFS directory holds more than 2 entries.
	 */
	private static final int MAX_RMFS_FILES = 2;
	private static final String TOO_MANY_FILES =
"The log file compression area contains more files than expected.\n" +
" Please run this command again in 5-10 minutes, if you get this message\n" +
"again please contact Cisco support.\n";
	
	String opts = null;
    /**
     * Bits passed to FileList: 1 for rev, 2 for dat and 4 for siz; the dat and siz bits exclude
     * each other.
     */
    int     optMask = 0;
    boolean optLong = false;
    boolean optPage = false;

    boolean destroy = false;
    boolean pageQuit = false;
    String fname = null;

    InputStream is;
    StreamGobbler sgOut = null;
    StreamGobbler sgIn = null;

    /**
     * po feeds pi, which sgOut reads; ro is handed to sgIn, and paging keystrokes are read from
     * ri.
     */
    PipedOutputStream po = null;
    PipedInputStream pi = null;
    PipedOutputStream ro = null;
    PipedInputStream ri = null;
   FileList fl = new FileList();
    StringBuffer strOut = new StringBuffer("");	

	public cmdListLogFiles()
	{
		try
        {
		               po = new PipedOutputStream();
		               pi = new PipedInputStream(po);
		               ri = new PipedInputStream();
		               ro = new PipedOutputStream(ri);
		}
		catch(Throwable t)
		{
			System.out.println("IOException creating piped streams");
			t.printStackTrace();
		}

	}

	/**
	 * Sets a stream gobbler that will read in my output stream and send it to
	 * us, to use for displaying the results of our work.
	 * 
	 * @param sg
	 */
	public void setProcOutStream(StreamGobbler sg){
		sgOut = sg;
	}		
	
	/**
	 * Sets the strem we use to talk to the underlying process.
	 * 
	 * @param sg
	 */
	public void setProcInStream(StreamGobbler sg){
		sgIn = sg;
	}		
	
	/**
	 * Warns when the RAMFS area mapped to the given path holds more files than expected.
	 * 
	 * @param dir The path name is passed
	 */
	private void checkRamFsFiles(String dir)
	{
		String ramfsDir="";
		log.info("dir: "+dir);
		HashMap ramfsMap = CliSettings.getInstance().getRamfsMap();
		Iterator itr = ramfsMap.entrySet().iterator();
		// A wildcard name stands for its directory: only the text before the first '*' counts.
		String literal = dir.indexOf('*') < 0 ? dir : dir.substring(0, dir.indexOf('*')).replaceAll("/+$", "");
		while(itr.hasNext())
		{
			Map.Entry entry = (Map.Entry)itr.next();         
	        String key = (String)entry.getKey();           
	        // That text is searched for as literal text inside each key. The first match in
	        // HashMap order wins.
	        Matcher matcher = Pattern.compile(Pattern.quote(literal)).matcher(key);
	        if(matcher.find())
	        {
	        	ramfsDir = (String)entry.getValue();
	        	break;
	        }
		}
		
		log.info("ramfsDir: "+ramfsDir);
		
		// No key matched, so there is no RAMFS area to check.
		if("".equals(ramfsDir)) {
			return;
		}
		File ramfs = new File(ramfsDir);
		
		File list[] = ramfs.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read.
		if (list == null) {
			return;
		}
		log.info(" Number of files: "+list.length);
		
		if(list.length > cmdListLogFiles.MAX_RMFS_FILES) {
			System.out.println(cmdListLogFiles.TOO_MANY_FILES);
			log.info("Too many files in the : "+ramfsDir);
			for(int i=0;i<list.length;i++) {
				System.out.println(list[i].getAbsolutePath());
			}
		}
	}

    /*
    ** Lists the files under the base path that match the given name, optionally
    ** in detail, sorted or paged, and writes the result to the output stream.
    */
    public String executeCmd(String base, String optStr, String fopts[]) {
			List fileList = new ArrayList();
			String returnString = "Success";;

			// Both gobblers must be set through the setters before this call.
			sgOut.setStream(pi);
			sgOut.start();
			
			sgIn.setStream(ro);
			sgIn.start();
    	
		fname = optStr;
		// Options are parsed only when the first element is non-empty; otherwise every flag keeps
		// its default.
		if (fopts != null && fopts[0] != null 
		  && fopts[0].length() > 0) {
		    // now interpret options
		    parseOpts(fopts);
		} 
		else {
		    opts = new String("");
		}
		
    	log.debug("basePath: " + base + ", fname: " + fname + ", opt: " + optMask + "\n");
    	
    	
		// A return of 0 is success, 2 is reported as not found, and any other value as an invalid
		// path or name.
		int listRet = fl.getFileList(fileList, optMask, base, fname);
    	if(listRet == 0 && fileList.size() > 0) {
	    	SimpleDateFormat formatter = new SimpleDateFormat("dd MMM,yyyy HH:mm:ss");    		
	
	    	Calendar timeStamp = Calendar.getInstance();
	
	    	int dcount = 0;
	    	int fcount = 0;
	    	int maxflen = 0;
	    	int columns = 1;
	    	int colcnt = 0;
	    	int linecnt = 0;
	    	
	    	// First pass counts files and finds the longest file name; directories affect neither.
	    	// A longest name of 39 characters gives two columns, one of 40 gives one.
	    	for (int i=0;i< fileList.size();i++) {
	    		File f = (File)fileList.get(i);	    	
	    		if (f.isFile()) {
		    		fcount++;
	    			if (f.getName().length() > maxflen) {
	    				maxflen = f.getName().length();
	    			}
				}
			}
			if (maxflen < cmdListLogFiles.COLWIDTH2) {
				columns = 2;
			}
			
			for (int i=0;i< fileList.size();i++) {
				File f = (File)fileList.get(i);
				if (f.isDirectory()) {
					// A directory always starts its own line, so a pending left-column name is
					// ended first.
					if (colcnt != 0) {
						strOut.append(new String("\n"));
					    colcnt = 0;
					}
					
		    		if (optLong) {
						timeStamp.setTimeInMillis(f.lastModified());
						if (fl.getWildPath()) {
							// With a wildcard path the name is shown relative to base: base "/a"
							// and path "/a/b/c" give "b/c"; the +1 skips the separator.
							String dpath = f.getPath().substring(base.length()+1);
		    				strOut.append(formatter.format(timeStamp.getTime()) + "      <dir>    " + dpath + "\n");
						}
						else {
							strOut.append(formatter.format(timeStamp.getTime()) + "      <dir>    " + f.getName() + "\n");
						}
	    			}
	    			else {
						if (fl.getWildPath()) {
							String dpath = f.getPath().substring(base.length()+1);
    						strOut.append(new String("<dir>   " + dpath + "\n"));
    					}
    					else {
    						strOut.append(new String("<dir>   " + f.getName() + "\n"));
    					}
	    			}
	    			linecnt++;
    				dcount++;
	    		} else if (f.isFile()) {
	    				
					if (optLong) {
					    timeStamp.setTimeInMillis(f.lastModified());
						DecimalFormat df = new DecimalFormat ( );
						String len = df.format(f.length());
						// Right-aligns the grouped size in 10 characters, for example a
						// 9-character "1,234,567" gets one leading space.
						int padding = 10 - len.length();
						if (padding > 0) {
							len = spaces.substring(0,padding)+len;
						}
		    			if (fl.getWildPath()) {
	    					strOut.append(formatter.format(timeStamp.getTime()) + "   " + len + "    " + f.getName() + "\n");
	    				}
	    				else {
	    					strOut.append(formatter.format(timeStamp.getTime()) + "   " + len + "  " + f.getName() + "\n");
	    				}
						linecnt++;
	    			}
	    			else {
	    				if (columns == 1) {
	    					linecnt++;
	    					strOut.append(f.getName() + "\n" );
	    				}
	    				else {
							// colcnt 0 places a name in the left column, padded to 40; colcnt 1
							// places it on the right and ends the line, and only then is linecnt
							// raised.
							if (colcnt == 0) {
								int padding = cmdListLogFiles.COLWIDTH2 - f.getName().length();
								strOut.append(f.getName());
						    	if (padding > 0) {
									strOut.append(spaces.substring(0,padding));
								}
								colcnt = 1;
							} else if (colcnt == 1) {
								linecnt++;
    							strOut.append(f.getName() + "\n");
    							colcnt = 0;
	    					}
	    				}
					}
				}
				else {
					// An entry that is neither a file nor a directory marks the whole result as
					// Failure, but listing continues.
					linecnt++;
					returnString = "Failure";
					log.info("file unknown type = " + f.getPath());
				}
				
				// Ends any half line, sends the prompt, then replaces the buffer with PAGE_CLEAN
				// so the next write erases the prompt; ri.read blocks until a key arrives.
				if (optPage && linecnt > LINES_PER_PAGE) {
					if (colcnt != 0) {
						strOut.append(new String("\n"));
					    colcnt = 0;
					}
					strOut.append(PAGE_COMMENT);					
					updateOutput();
						strOut.setLength(0);
						strOut.append(PAGE_CLEAN);
    					int cmd;
    					try {
							cmd = (char)ri.read();
							log.info("cmdListLogFiles - got cmd = " + cmd);
						}
						catch (IOException ioe) {
							log.info("cmdListLogFiles:ri.read IOException " + ioe);
							// A failed read falls through to the else branch below and is treated
							// as a request for a new page.
							cmd = 0x3f;
						}
						// enter shows one more line, 'q' quits, anything else shows a new page
						if (cmd == 10) {
							// Leaving linecnt at 22 makes the next counted line push it to 23, so
							// the prompt returns after one line.
							linecnt = LINES_PER_PAGE;
						}
						else if (cmd == 113) {
						    pageQuit = true;
						    break;
						}
						else {
							linecnt = 0;
						}
					}
					// destroy is set by destroyCmd, so a destroy during listing stops the loop
					// here.
					if (destroy) {
						break;
					}
				}
				if (colcnt != 0) {
					strOut.append(new String("\n"));
				}					    		
	    		// Totals are still appended after a q quit, since that only leaves the loop.
	    		strOut.append(new String("dir count = " + dcount + ", "));
	    		strOut.append(new String("file count = " + fcount + "\n"));
	    }
	    else if(listRet == 0 && fileList.size() == 0) {
    		strOut.append(new String("dir count = 0, file count = 0\n"));
	    }
	    else if (listRet == 2) {
	    	strOut.append("no such file or directory can be found\n");
	    }
	    else {
	    	strOut.append("invalid path or name\n");
	    }
	    
	    // After a destroy the pipes are already closed, so output is sent only when not destroyed,
	    // or when the user quit with q.
	    if (!destroy || pageQuit) {
			updateOutput();
			try {
			    po.close();
				ri.close();
				sgIn.stopStream();
			}
			catch(Throwable t)
			{
				System.out.println("IOException\n");
				t.printStackTrace();
			}
        }
	    
	    // Runs whether or not output was sent.
	    checkRamFsFiles(base + "/" + optStr);
		return returnString;
	}
	
	private void updateOutput() {
		int piCnt;

		try
        {
			// Waits in 50 ms steps until pi is empty, so each page reaches the reader before
			// paging waits for a key; any failure calls destroyCmd, which stops the listing.
			po.write(strOut.toString().getBytes());
			po.flush();
			
			piCnt = pi.available();
			while (piCnt != 0) {
				try {
					Thread.sleep(50);
				} 
				catch (InterruptedException ie) {}
				piCnt = pi.available();
			}
		}
		catch(Throwable t)
		{
			try
			{
			destroyCmd();
			}
			catch(Throwable d)
			{
			}
		}
	}
	
	/** 
	 * Stop streams and destroy self.
	 *
	 */
	
	public void destroyCmd() throws Throwable {
	
			log.debug("List files destroyCmd");
			try
	        {
			    po.close();
				ri.close();
				ro.close();
				sgIn.stopStream();
			}
			catch(Throwable t)
			{
				log.debug("destroyCmd IOException\n");
				t.printStackTrace();
			}
			// Set after the pipes are closed, so the listing loop sees it only once further writes
			// would fail.
			destroy = true;
			try {
				Thread.sleep(100);
			} 
			catch (InterruptedException ie) {}
	}
    
    /**
     * Matches case-insensitive prefixes, for example "DETAIL" sets optLong; with "date size" the
     * mask gets 2 and size is ignored. Unknown options are skipped.
     */
    private void parseOpts(String[] popts) {
    	for (int idx=0;idx<popts.length;idx++) {
    	    String option = (String)popts[idx].toLowerCase();
    	    
    	    if (option.startsWith("rev")) {
    			optMask |= 1;
    	    }
    	    else if (option.startsWith("det")) {
    			optLong = true;
    	    }
    	    else if (option.startsWith("pag")) {
    			optPage = true;
    	    }
    	    else if ((optMask & 4) == 0 && option.startsWith("dat")) { 
    			optMask |= 2;
    	    } 
    	    else if ((optMask & 2) == 0 && option.startsWith("siz")) {
    			optMask |= 4;
    	    }     	    	
    	}
    }
}
