/*
 * Turns tracing on or off for a named task by writing the enable and tracelevel keys of its
 * preferences hive, and reports progress through a pipe that a StreamGobbler reads. executeCmd
 * checks the command and flag and maps the level name through traceLevelMap. It then asks
 * findhive, root by root in hivesPathMap, to resolve the task name to a hive that already holds an
 * enable value of 0 or 1, and subsys_settrace writes the new values into the first match. When no
 * root matches, tasks_list prints the task names each root supports. Every message goes through
 * strOut and updateOutput, so setProcOutStream must be called before executeCmd.
 */
package com.cisco.iptplatform.cli;

import com.cisco.ccm.util.prefs.Preferences;
import com.cisco.ccm.util.prefs.PreferencesException;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdSetTrace {
	/**
	 * sgOut receives the reading end of the pipe and relays what updateOutput writes; sgIn is only
	 * stopped in destroyCmd.
	 */
	StreamGobbler sgOut = null;
	StreamGobbler sgIn = null;
	Process proc = null;
	StringBuffer errStr=new StringBuffer();
	/**
	 * Stays 1 unless a trace setting is saved, in which case executeCmd sets it to 0.
	 */
	int exitVal = 1;
	StringBuffer sgStr=new StringBuffer("");
	/**
	 * Pipe connected in the constructor: updateOutput writes into po and the gobbler reads pi.
	 */
	PipedOutputStream po = null;
	PipedInputStream pi = null;
	/**
	 * Holds the current message; updateOutput sends its whole content, so callers reset it before
	 * appending.
	 */
	StringBuffer strOut = new StringBuffer("");
	/**
	 * Maps a level name to the value stored under tracelevel; the lookup is case sensitive, so
	 * "error" is not found.
	 */
	private Hashtable<String, String> traceLevelMap = new Hashtable<String, String>();
  /**
   * Maps a subsystem id (CM or PLATFORM) to a table with a display "name" and the "rootPath"
   * directory searched for hives.
   */
  private Hashtable<Integer, Hashtable> hivesPathMap = new Hashtable<Integer, Hashtable>();
  private static final String ROOTPATH_CM = "/usr/local/cm/conf";
  private static final String ROOTPATH_PLATFORM = "/usr/local/platform/conf";
  private static final String SEP = "/";
	private static final String TRACEFILE = "trace";
	private static final String SDIFILE = "sdi";
	private static final String XMLFILE = "prefs.xml";
	private static final String KEY_FLAG = "enable";
	private static final String KEY_LEVEL = "tracelevel";
	private static final String DEFAULT_VAL = "NotDefined";
	/**
	 * Subsystem ids used as keys of hivesPathMap and passed to Preferences as the ssid.
	 */
	private static final int CM = 1;
	private static final int PLATFORM = 4;
  private static Log log = LogFactory.getLog(cmdSetTrace.class);


	public cmdSetTrace() {

		try {
			po = new PipedOutputStream();
			pi = new PipedInputStream(po);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// Initialise the trace levels hash table

		traceLevelMap.put("Error", new String("1"));
		traceLevelMap.put("Special", new String("3"));
		traceLevelMap.put("State_Transition", new String("7"));
		traceLevelMap.put("Significant", new String("15"));
		traceLevelMap.put("Entry_exit", new String("31"));
		traceLevelMap.put("Arbitrary", new String("63"));
		traceLevelMap.put("Detailed", new String("127"));

    // Initialise the hive path HashTable
    // Call Manager CLUSTER
    Hashtable<String, String> hash1 = new Hashtable<String, String>();
    hash1.put("name", "Call Manager");
    hash1.put("rootPath", ROOTPATH_CM);
    hivesPathMap.put(new Integer(CM), hash1);
    // Platform CLUSTER
    Hashtable<String, String> hash2 = new Hashtable<String, String>();
    hash2.put("name", "Platform");
    hash2.put("rootPath", ROOTPATH_PLATFORM);
    hivesPathMap.put(new Integer(PLATFORM), hash2);
	}

	/*
	 * StreamGobbler to sg instance variable
	 */

	public void setProcOutStream(StreamGobbler sg) {
		sgOut = sg;
	}
	public void setProcInStream(StreamGobbler sg) {
		sgIn = sg;
	}
	public int getExitValue()
	{
		return exitVal;
	}
	public String getExitString()
	{
		return errStr.toString();
	}


       /*
	* Executes the command.
	*/


	public String executeCmd(String cmdname, String flagname,
					String arg1, String arg2)
	{

		/*
		 * start the stream gobbler here.
		 */
		sgOut.setStream(pi);
		// Started before any output so that updateOutput's wait for the pipe to drain can finish.
		sgOut.start();
    log.debug("Executing the command set trace: cmdname: " + cmdname + " flagname: " + flagname +
              " arg1 : " + arg1 + " arg2: " + arg2);

		// Only the "trace" subcommand is accepted; for anything else the message goes to the pipe,
		// an empty string is returned and exitVal stays 1.
		if (!( cmdname.equals(TRACEFILE) )) {
			strOut.setLength(0);
			strOut.append("Invalid set trace command: ");
			strOut.append(cmdname);
			strOut.append("\n");
			updateOutput();
			strOut.setLength(0);
			sgOut.stopStream();
			return strOut.toString();
		}

		// leveldone becomes false only for an unknown level name under enable; levelval keeps 15,
		// the Significant value, when arg1 is empty or unknown.
		boolean leveldone = true;
		boolean flagdone = false;
		boolean done = false;

		StringBuffer cmhive = new StringBuffer("");
		StringBuffer platformhive = new StringBuffer("");
		String tname = "";
		String levelval = "15";
		// The argument order differs: enable takes the level in arg1 and the task name in arg2,
		// while disable takes the task name in arg1.
		if (flagname.equalsIgnoreCase("enable")) {
			flagdone = true;
			tname = arg2;
			if (! arg1.equals("")) {
				String levelStr =(String) (traceLevelMap.get(arg1)) ;
				if (levelStr == null) {
					leveldone = false;
				} else {
					levelval = levelStr ;
				}
			}
		} else if (flagname.equalsIgnoreCase("disable")) {
			flagdone = true;
			leveldone = true;
			tname = arg1;
		}

		if (flagdone) {
			// An unknown level only warns; the command continues with the default level.
			if (! leveldone) {
				strOut.setLength(0);
				strOut.append( "tracelevel must be one of Error, Detailed etc. " );
				strOut.append( "Incorrect tracelevel: ");
				strOut.append(arg1);
				strOut.append("\n");
				strOut.append("Use default level Significant\n");
				updateOutput();
			}
			cmhive.append(tname);
			platformhive.append(tname);

      // Tries each root in the Hashtable's iteration order and stops at the first one where
      // findhive resolves the name; findhive rewrites cmhive to the resolved hive, such as
      // "foo/sdi".
      Iterator it = hivesPathMap.keySet().iterator();
      boolean hiveFound = false;
      while (it.hasNext()) {
        Integer key = (Integer)it.next();
        String path = (String)hivesPathMap.get(key).get("rootPath");
        hiveFound = findhive(key.intValue() , path, cmhive);
        if(hiveFound) {
          done = subsys_settrace(key.intValue() , path,
                                 cmhive.toString(), flagname, levelval);
          break;
        }
      }

      // No root knows the name, so each root's supported task names are printed and the command
      // fails.
      if (!hiveFound) {
        log.debug("The " + tname + " is an unknown application; it's trace can not be set through CLI.");
        Iterator hivesIt = hivesPathMap.keySet().iterator();
        while (hivesIt.hasNext()) {
          Integer key = (Integer)hivesIt.next();
          String path = (String)hivesPathMap.get(key).get("rootPath");
          tasks_list(key.intValue() , path);
        }
        done = false;
      }

			if (done) {
				strOut.setLength(0);
				strOut.append("Successful in setting trace settings for tname ");
				strOut.append(tname);
				strOut.append("\n");
				updateOutput();
				strOut.setLength(0);
				exitVal = 0;
			}
		} else {
			strOut.setLength(0);
			strOut.append( "Incorrect trace enable/disable flag: ");
			strOut.append(flagname);
			strOut.append("\n");
			updateOutput();
		}

		// Closing the writing end lets the gobbler's reads see end of stream before stopStream.
		try {
			po.close();
		} catch(IOException poe) {
		}

		/*
		 * stop the stream gobbler here.
		 */
		sgOut.stopStream();
		// The returned text is strOut's current content, which is emptied after a success and
		// otherwise still holds the last message already sent through the pipe.
		return strOut.toString();
	}

       /*
	* Destroy the command
	*/
	public void destroyCmd()
	{
		// Each resource is released only if it was set; close errors are ignored so that proc is
		// still destroyed when present.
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
		try
		{
			if (pi != null)
				pi.close();
			if (po != null)
				po.close();
		}
		catch (Throwable t)
		{
		}
		if (proc != null)
			proc.destroy();
	}

	/**
	 * Opens the hive for ssid and writes enable=1 plus tracelevel when the flag is "enable", or
	 * enable=0 for any other flag, then saves and closes; it returns false if Preferences throws,
	 * after a best-effort close.
	 */
	public boolean subsys_settrace(int ssid, String root,
			String hive, String flagval, String level) {

		Preferences prefs = null;
		try  {
      prefs = new Preferences(ssid, hive);

			String key = KEY_FLAG;

			if (flagval.equalsIgnoreCase("enable")) {
				prefs.put(key, "1");
				key = KEY_LEVEL;
				prefs.put(key, level);
			} else {
				prefs.put(key, "0");
			}
			prefs.save();
			prefs.close();
			return true;
		} catch (PreferencesException e) {
			e.printStackTrace();
			if (prefs != null) try { prefs.close(); } catch (Exception ce) { }
			return false;
		}
	}

	/**
	 * Resolves a task name to a hive under rootpath by trying name/sdi, then name/trace, then the
	 * name itself. A candidate counts only if rootpath/candidate/prefs.xml is a readable file and
	 * findtrace finds an enable value of 0 or 1. For "foo" under the CM root, the first check is
	 * /usr/local/cm/conf/foo/sdi/prefs.xml. On an sdi or trace match the buffer is replaced with
	 * the candidate so the caller writes to that hive; an exception in any check ends the search
	 * with false.
	 */
	public boolean findhive(int ssid, String rootpath,
									StringBuffer hive)
	{
		String fullname = new String(rootpath);
		// First look for the sdi hive

		String newhive = new String(hive.toString());

		newhive = hive.toString();
		newhive = newhive + SEP;
		newhive = newhive + SDIFILE;

		fullname = rootpath;
		fullname = fullname + SEP;
		fullname = fullname + newhive;
		fullname = fullname + SEP;
		fullname = fullname + XMLFILE;

		try {
			File thefile = new File(fullname);
			if (thefile.exists() && thefile.isFile() && thefile.canRead()
					&& findtrace(ssid, newhive)) {
				hive.setLength(0);
				hive.append(newhive);
				log.debug("Found the file " + fullname);
				log.debug("The trace will be modfied in above file");

				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		// Now look for trace
		fullname = rootpath;
		newhive = hive.toString();
		newhive = newhive + SEP;
		newhive = newhive + TRACEFILE;

		fullname = fullname + SEP;
		fullname = fullname + newhive;
		fullname = fullname + SEP;
		fullname = fullname + XMLFILE;

		try {
			File thefile = new File(fullname);
			if (thefile.exists() && thefile.isFile() && thefile.canRead()
					&& findtrace(ssid, newhive)) {
				hive.setLength(0);
				hive.append(newhive);
					log.debug("Found the file " + fullname);
					log.debug("The trace will be modfied in above file");

				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		// Check the hive name itself
		fullname = rootpath;

		fullname = fullname + SEP;
		fullname = fullname + hive.toString();
		fullname = fullname + SEP;
		fullname = fullname + XMLFILE;

		try {
			File thefile = new File(fullname);
			if (thefile.exists() && thefile.isFile() && thefile.canRead()
					&& findtrace(ssid, hive.toString())) {
				log.debug("Found the file " + fullname);
					log.debug("The trace will be modfied in above file");
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Collects the entries of rootpath whose names findhive resolves, skips duplicates, and sends
	 * them after a heading naming the subsystem; if the directory is missing or unreadable nothing
	 * is sent.
	 */
	public void tasks_list(int ssid, String rootpath)
	{
		StringBuffer hive = new StringBuffer("");
		ArrayList<String> taskList = new ArrayList<String>();
	  String taskName = (String)hivesPathMap.get(new Integer(ssid)).get("name");
    strOut.setLength(0);
		strOut.append("The supported task names for " + taskName + " are:");
    try {
      File dir = new File(rootpath);
      if (dir.exists() && dir.isDirectory() && dir.canRead()) {
        File [] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
          String dname = files[i].getName();
          // findhive may rewrite the buffer, so it is reset to the entry name on each pass, and
          // dname rather than the buffer is recorded.
          hive.setLength(0);
          hive.append(dname);
          if (findhive(ssid, rootpath, hive) && (! taskList.contains(dname))) {
            taskList.add(dname);
            strOut.append(" ");
            strOut.append(dname);
            }
          }
          strOut.append("\n");
          updateOutput();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        return;
      }
    }


  /**
   * Writes strOut into the pipe, then polls every 50 ms until the gobbler has read everything, so
   * each message is emitted before the next one is built; errors are printed, not thrown.
   */
  private void updateOutput() {
		try{
			po.write(strOut.toString().getBytes());
			po.flush();
			int piCnt=pi.available();
			while(piCnt != 0 ) {
				try {
					Thread.sleep(50);			// Sleep till the pipe is empty
				} catch (InterruptedException ie) {
				}
				piCnt=pi.available();
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}

  /**
   * Returns true only when the hive's enable key reads "1" or "0"; a missing key or a Preferences
   * failure leaves DEFAULT_VAL, so both give false.
   */
  private boolean findtrace(int ssid, String hive) {

		String flagval = DEFAULT_VAL;
	
		Preferences prefs = null;
		try  {
      prefs = new Preferences(ssid, hive);
			String key = KEY_FLAG;
			flagval = prefs.get(key,DEFAULT_VAL);
			prefs.close();
		} catch (PreferencesException e) {
		e.printStackTrace();
		if (prefs != null) try { prefs.close(); } catch (Exception ce) { }
		}
		if (flagval.equals("1") || flagval.equals("0")) {
			return true;
		}
		return false;
	}
}
