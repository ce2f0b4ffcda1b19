/*
 * Deletes files, or one empty directory, under a base path for the CLI, running an external test
 * script on each entry before removing it and sending messages to the user through the output
 * pipe. executeCmd reads the type and options, refuses any target inside the audit folder, and
 * asks FileList for the matching entries. Each file gets an in-use check and then a sticky-bit
 * check; each directory gets only the in-use check. After the checks comes an optional y/n prompt
 * and File.delete. Text builds up in strOut, and updateOutput writes it to the pipe and clears it,
 * so each prompt is visible before input is read. destroyCmd, used on Ctrl-C, sets destroy, which
 * ends the loops.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * This class will implement the CLI command file delete
 */
public class cmdDeleteFiles extends cmdBase {
    // Constants
    private static final String spaces="                                                                                ";
    /**
     * Run through bash with "-inuse" or "-sticky" and a quoted path; its exit status is matched
     * against the FILE_TEST_ codes below.
     */
    private static final String FILE_TEST = "/usr/local/bin/base_scripts/file_test.sh ";
    /**
     * Stored in the ftype field from the "file" or "directory" argument of executeCmd.
     */
    private static int TYPE_FILE = 0;
    private static int TYPE_DIR  = 1;
    /**
     * Exit codes of the test script. In the file in-use check, any other code lets the sticky
     * check run. In the sticky check and the directory check, any other code leaves the entry
     * alone without a message.
     */
    private static final int FILE_TEST_OK            = 0;
    private static final int FILE_TEST_DOES_NOT_EXIST= 1;
    private static final int FILE_TEST_IS_IN_USE     = 4;
    private static final int FILE_TEST_STICKY_BIT_SET= 5;
    /**
     * Top-level folder under the base path that this command refuses to delete from; it is checked
     * on the raw name and on the normalized path.
     */
    private static final String AUDIT_DIR  = "audit";    

    // Class variables 
    String opts = null;
    /**
     * Bit flags set by parseOpts and handed to FileList: 1 for "rev", 2 for "dat", 4 for "siz".
     */
    int optMask = 0;
    boolean optLong = false;
    boolean optPage = false;
    boolean destroy = false;
    /**
     * Together with destroy, decides whether executeCmd closes the pipes at the end.
     */
    boolean pageQuit = false;
    boolean optNoConfirm = false;
    /**
     * Numeric TYPE_FILE or TYPE_DIR; the executeCmd parameter of the same name shadows it, which
     * is why the method writes this.ftype.
     */
    int ftype;
    String fname = null;
    InputStream is;
    /**
     * Turns the base path, name and option mask into the list of File objects to act on.
     */
    FileList fl = new FileList();
    /**
     * Pending user output; updateOutput writes it to po and then empties it, so it never holds
     * text that was already sent.
     */
    StringBuffer strOut = new StringBuffer("");

    /** 
     * Main constructor  
     */
    public cmdDeleteFiles() {
    	super("cmdDeleteFiles");
    }

    /**
     * ftype must be "file" or "directory", fspec is a name under basePath and fopts are option
     * words. Most text is flushed to the pipe along the way, so the returned string holds only
     * what was not flushed, such as "invalid ftype". For an audit target the result is "Failed".
     */
    public String executeCmd(String ftype, String basePath, 
                             String fspec, String[] fopts) {       
        String dpath;
        int listRet;
        int ftotal;
        int fcount;
        int dtotal;
        int dcount;
        int exitLocal;
        boolean cannotDel;
        cannotDel = false;
        ftotal = fcount = 0;
        dtotal = dcount = 0;
        List fileList = new ArrayList();
        String user = CliSettings.getInstance().getAccName(); 
        
        // Parse command line:
        m_log.info("Starting the file delete request, parameters are: \n ftype: " + ftype + "\n basePath: " + basePath + "\n fspec: " +fspec );
 
        // To support wild cards, double quotes have been added.
        // So if the filespec has double quotes then we need to strip out the double quotes.
        boolean pos = fspec.indexOf("\"") != -1;
        // A quoted wildcard such as "\"*.log\"" becomes *.log, so FileList sees the bare pattern.
        if(pos) {
            fspec = fspec.replaceAll("\"","");
            m_log.info("stripped off double quotes from the file is: "+fspec);
        }
      // An unknown or null type returns before options are parsed and without closing the pipes.
      if(ftype == null) {
          strOut.append("invalid ftype\n");
          return strOut.toString();
      } else {
          if (ftype.equals("file")) {
              this.ftype = TYPE_FILE;
          } else if(ftype.equals("directory")) {              
                this.ftype = TYPE_DIR;
            } else {                
                strOut.append("invalid ftype\n");
                return strOut.toString();
           } 
        }
        
        fname = fspec;
        // Only the first word is tested; if it is null or empty, any later words are ignored too.
        if (fopts == null || fopts[0] == null || fopts[0].length() == 0) {
            opts = new String("");
        } else {
            this.parseOpts(fopts);
        }
        if(this.ftype == TYPE_FILE)
            m_log.debug("delete file basePath"+basePath+", fname="+fname+", opt="+optMask + "\n");
        else if(this.ftype == TYPE_DIR)
            m_log.debug("delete dirs basePath"+basePath+", fname="+fname+", opt="+optMask + "\n");

        // Normalizing removes ".." parts, so a name that walks back into the audit folder is still
        // caught.
        Path basePathNorm = Paths.get(basePath).toAbsolutePath().normalize();
        // Leading slashes are removed so the name resolves under the base path. For example, base
        // /var/log with name "/active/../audit/x" gives /var/log/audit/x, which the third test
        // below matches.
        Path targetPath = basePathNorm.resolve(fname.replaceFirst("^/+", "")).normalize();
        // Path.startsWith compares whole components, so "auditX" passes the third test; the two
        // text tests catch it because they compare characters.
        if(fname.startsWith(AUDIT_DIR) || fname.startsWith("/"+AUDIT_DIR) || targetPath.startsWith(basePathNorm.resolve(AUDIT_DIR))){
            
                // Returns before the file list is built and skips the pipe close at the end.
                Debug(fname+"is not a valid dir for deletion.");
                String msg = "The Audit folder files cannot be removed by "+user+".\n";
                Trace(msg,true);
                return "Failed";
            }        
            
        
        // Get file list
        listRet = fl.getFileList(fileList,optMask,basePath,fname);
        // getFileList fills fileList. A result of 0 is handled as success, 2 as nothing found, and
        // any other value as a bad path.
        if(listRet == 0) {
            ftotal = fcount = 0;
            dtotal = dcount = 0;
            cannotDel = false;
            exitLocal = 0;

            if(this.ftype == TYPE_FILE) {
                
                // The loop stops at the next entry once destroyCmd has set destroy.
                for(int i=0;i<fileList.size() && !destroy;i++) {                
                    File file = (File)fileList.get(i);
                    // Path relative to the base, used in messages; for base /x and file /x/a/b.log
                    // this gives a/b.log.
                    dpath = file.getPath().substring(basePath.length()+1);
                    if(!file.exists()) {
                        if(optLong)
                            strOut.append("file "+dpath+" does not exits\n");
                    } else {
                        // Only regular files count toward ftotal. Directories in a file request
                        // are skipped with no message, and other types are only logged.
                        if(file.isFile()) {                            
                            ftotal++;
                            try {
                                
                                String file_name = file.getName();
                                String file_parent = file.getParent();

                                // Quote the parent and name so the shell passes the path as a single literal argument.
                                String theFile = shellQuote(file_parent + "/" + file_name);
                                Info("file_name: " + file_name + " file_parent: " + file_parent);
                                Info("theFile: " + theFile); 

                                m_log.info("Executing command: file_test.sh -inuse " + theFile);
                                // The script's exit status is read on the next line through
                                // getReturnValue.
                                this.m_Exec.execViaBash(FILE_TEST + " -inuse " + theFile);

                                exitLocal = this.m_Exec.getReturnValue();
                                m_log.debug("file_test returns "+exitLocal+"\n");
                                // In-use or missing files set cannotDel, so the sticky test and
                                // deletion are skipped.
                                switch(exitLocal) {
                                case FILE_TEST_IS_IN_USE:
                                    strOut.append("file "+dpath+" is in use\n");
                                    cannotDel = true;
                                    break;
                                case FILE_TEST_DOES_NOT_EXIST:
                                    if(optLong)
                                        strOut.append("file "+dpath+" does not exits\n");
                                    cannotDel = true;
                                    break;
                                default:
                                }
                                // cannotDel is set only for the current file; the else branch
                                // below clears it again.
                                if(!cannotDel) {
                                    m_log.debug("file_test -sticky for "+file.toString()+" returns "+exitLocal+"\n");
                                    // Only FILE_TEST_OK from this second test leads to a prompt or
                                    // deletion.
                                    this.m_Exec.execViaBash(FILE_TEST + " -sticky " + theFile);
                                    exitLocal = this.m_Exec.getReturnValue();
                                    m_log.debug("file_test returns "+exitLocal+"\n");
                                    switch(exitLocal) {
                                    case FILE_TEST_OK:
                                    	// The prompt is flushed before reading input, and the
                                    	// Ctrl-C flag is cleared first. A result other than
                                    	// GET_RET_OK leaves the file without a message. Only an
                                    	// exact "y" deletes; "Y" or "yes" count as no.
                                    	if(!optNoConfirm) {
                                    		strOut.append("Delete the File "+dpath+"?\n");
                                    		strOut.append("Enter \"y\" followed by return to continue: ");
                                    		updateOutput();  
                                    		this.cmdutils.clrCntrlC(); 
                                    		int cmdRet = this.cmdutils.getInput(cmdUtils.GET_STYLE_STRING, this.ri, this.po, this.pi);
                                    		if(cmdRet == cmdUtils.GET_RET_OK) {
                                    			if(this.cmdutils.getResponse().equals("y")) {
                                    				// fcount rises only when File.delete reports
                                    				// success.
                                    				boolean booldel = file.delete(); 
                                    				if(booldel){		                                		
	                                    				if(optLong) {
	                                    					strOut.append("\nDeleting file : "+dpath+"\n");	               
	                                    				} else { 
	                                    					strOut.append("\n");
	                                    				} 
		                                    			updateOutput();  
	                                    				fcount++; 
	                                    			}else{
                                        				strOut.append("\nError deleting file : "+dpath+"\n");
                                        			}
                                    			} else {
                                    				strOut.append("\nFile : " + dpath + " was not deleted\n");
	                                    			updateOutput();    
                                    			}                                   			
                                    		}
                                    	}else{
	                                    		// With noconf the file is deleted without asking;
	                                    		// the path is printed only with the detail option.
	                                    		boolean booldel = file.delete();
	                                    		if(booldel){
		            		                    	if(optLong)	            		
		        	            		    			strOut.append("Deleting file : "+dpath+"\n");
	                                   	            	updateOutput();    
	                                    				fcount++; 
	                                    		}else{
	                                        			strOut.append("Error deleting file : "+dpath+"\n");
	                                        		}
	                                    	}
                                        break;
                                    case FILE_TEST_STICKY_BIT_SET:
                                        strOut.append("file : "+dpath+" is in a system directory and cannot be deleted\n");
                                        break;
                                    default:
                                    }                                    
                                } else {
                                    // Resets the flag so the next file in the list is tested from
                                    // scratch.
                                    cannotDel = false;
                                }
                                
                            } catch(Throwable t) {                             
                                m_log.debug("IOException cmdDeleteFiles\n");
                                t.printStackTrace();  
                                strOut.append("Error deleting file : "+dpath+"\n");
                            }
                         
                        } else if(!file.isDirectory()) {
                            m_log.info("file unknown type = "+file.getPath());
                           
                        }
              
                        // Flushes after every entry that exists, so the user sees progress file by
                        // file.
                        updateOutput();      
                    }
                }
                
            } else if(this.ftype == TYPE_DIR) {                
                // Each check below runs only while doNotExecute is still false, so only the first
                // failure is reported.
                boolean doNotExecute = false;
                // With an empty list the target itself is added, so the loop below still visits
                // it.
                if(fileList.size()==0)
                    fileList.add(new File(basePath+"/"+fname));  
                
                m_log.info("The files/dirs under "+fname+" are : "+fileList.size());                
                // Built from the raw name, not from the normalized targetPath used in the audit
                // check.
                File dir = new File(basePath+"/"+fname);
                File dirFiles[] = null;
                if(!dir.exists()) {
                    m_log.info("dir "+dir.getAbsolutePath()+" does not exists");
                    strOut.append("The directory "+dir.getName()+" does not exist.\n");
                    doNotExecute = true;
                }
                if (!doNotExecute && !dir.isDirectory()) {
                    m_log.info("dir "+dir.getAbsolutePath()+" is not a directory.");
                    strOut.append(dir.getName()+" is not a directory.\n");
                    doNotExecute = true;
                }
                if (!doNotExecute && !dir.canWrite()) {
                    m_log.info("dir "+dir.getAbsolutePath()+" can not be deleted b/c incorrect permissions");
                    strOut.append(dir.getName()+" can not be removed.\n");
                    doNotExecute = true;
                }
                // noconf is turned off for directories, so deleting a directory always asks for
                // confirmation.
                if (!doNotExecute && this.optNoConfirm) {
                    m_log.info("The option noconf can not be used for delete directory.");
                    strOut.append("noconf option not supported for directory delete.\n");
                    this.optNoConfirm = false;                                           
                }
                // A directory with entries is refused, with a hint to delete its contents first.
                // The length is read only after the earlier checks have passed.
                dirFiles = dir.listFiles();
                if (!doNotExecute && dirFiles.length > 0){
                    strOut.append("The dir "+fname+" is not empty \n"+""+"You can use 'file delete <path> " +fname+ "/* ' command to delete these files.\n");
                    doNotExecute = true;
                }
                
             
                
                if (!doNotExecute) {
                    // Each entry must be a directory with no children before it is offered for
                    // deletion.
                    for(int i=0;i<fileList.size() && !destroy;i++) {
                    File f = (File)fileList.get(i);
                    dpath = f.getPath().substring(basePath.length()+1);
                    if(!f.exists()) {
                        if(optLong)
                            strOut.append("dir "+dpath+" does not exits\n");
                    } else {
                        m_log.info("Deleting ..." + f.getAbsolutePath());
                        if(f.isDirectory()) {
                            dtotal++;

                            File[] dfiles = f.listFiles();
                            // A null listing is treated the same as an empty one.
                            if(dfiles == null || dfiles.length ==0) {                               
                                try {                                                                        
                                    // Directories get only the in-use test; no sticky test is run
                                    // for them.
                                    this.m_Exec.execViaBash(FILE_TEST + " -inuse " + shellQuote(f.toString()));
                                    exitLocal = this.m_Exec.getReturnValue();
                                    m_log.debug("file_test returns "+exitLocal+"\n");
                                    switch(exitLocal) {
                                        case FILE_TEST_OK:
                                            // As in the file branch, only an exact "y" deletes,
                                            // and a failed input read leaves the directory without
                                            // a message.
                                            if(!optNoConfirm) {
                                                strOut.append("Delete the Directory: "+dpath+"?\n");
                                                strOut.append("Enter \"y\" followed by return to continue: ");
                                                updateOutput();
                                                this.cmdutils.clrCntrlC();
                                                int cmdRet = this.cmdutils.getInput(cmdUtils.GET_STYLE_STRING, this.ri, this.po, this.pi);
                                                if(cmdRet == cmdUtils.GET_RET_OK) {
                                                    if(this.cmdutils.getResponse().equals("y")) {
                                                        boolean booldel = f.delete();
                                                        if (booldel) {
                                                            if(optLong) {
                                                                strOut.append("\nDeleting dir : "+dpath+"\n");                   
                                                            } else {
                                                                strOut.append("\n");
                                                            }
                                                            updateOutput();
                                                            dcount++; 
                                                        } else{
                                                            strOut.append("\nError deleting dir : "+dpath+"\n");
                                                        }                                                                                                                                                                     
                                                    } else {
                                                        strOut.append("\nDir " + dpath + " was not deleted\n");  
                                                        updateOutput();    
                                                    }
                                                }
                                            } else {
                                                boolean booldel = f.delete();
                                                if (booldel) {
                                                    if(optLong)                  
                                                        strOut.append("Deleting dir : "+dpath+"\n");
                                                        // Only the message depends on optLong; the flush and
                                                        // dcount run for every successful delete.
                                                        updateOutput();
                                                        dcount++;
                                                } else {
                                                    strOut.append("Error deleting dir : "+dpath+"\n");
                                                }                                                    
                                            }
                                        break;
                                        case FILE_TEST_IS_IN_USE:
                                            strOut.append("dir "+dpath+" is in use\n");
                                        break;
                                        case FILE_TEST_DOES_NOT_EXIST:
                                            if(optLong)
                                                strOut.append("dir "+dpath+" does not exist\n");
                                        break;
                                        default:
                                        }

                                } catch(Throwable t) {
                                    m_log.debug("IOException cmdDeleteFiles\n");
                                    t.printStackTrace();                                    
                                    strOut.append("Error deleting dir : "+dpath+"\n");
                                }
                                
                            } else {
                                // Reported when the entry still has children at the time it is
                                // reached.
                                strOut.append("dir is not empty : "+dpath+"\n");
                            }                       
                        } else if(!f.isFile()) {
                            m_log.info("file unknown type = "+f.getPath());
                            
                        }                            
                    }                       
                }
                
                // Flushes everything collected while walking the directory list.
                updateOutput(); 
                }
                
            }
            
            // Summary counts: found is the number of existing entries of the requested type,
            // deleted is the number removed.
            if(this.ftype == TYPE_DIR)
                strOut.append("directories: found = "+dtotal+", deleted = "+dcount+"\n");
            else
                strOut.append("files: found = "+ftotal+", deleted = "+fcount+"\n");
        } else if(listRet == 2) {
            strOut.append("no such file or directory can be found\n");
        } else {
            strOut.append("invalid path or name\n");
        }
        // After Ctrl-C, destroyCmd has already closed the pipes, so they are closed here only if
        // destroy is false or pageQuit is set.
        if(!destroy || pageQuit) {
            // Close pipes:
            updateOutput();
            try {
                // Any failure while closing is printed and ignored; the collected text is still
                // returned.
                this.po.close();
                this.ri.close();
                this.sgIn.stopStream();
            } catch(Throwable t) {
                System.out.println("IOException\n");
                t.printStackTrace();
            }
        }  
        return strOut.toString();
    }
    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen). For example, it's.log becomes 'it'\''s.log'.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Writes the pending text, then checks pi.available every 50 ms until the reading side has
     * taken everything. If the write fails it calls destroyCmd, which stops the loops. The buffer
     * is cleared in every case, so text that failed to send is dropped.
     */
    private void updateOutput() {
        // Get the output stream information
        try {
            // Just to make sure we do not miss any output from the command or stream of data
            // we will first send what is in the buffer to the output stream
            this.po.write(this.strOut.toString().getBytes());            
            this.po.flush();
            int piCnt = this.pi.available();
            while(piCnt != 0) {
                try { Thread.sleep(50); }
                catch(InterruptedException ie) {}
                piCnt = this.pi.available();
            }
        } catch(Throwable t) {
            try {
                this.destroyCmd();
            } catch(Throwable d) {}  
        }
        strOut.setLength(0);

    }
    /**
     * Sets the Ctrl-C flag, closes the pipes and stops the input gobbler, then sets destroy so
     * executeCmd's loops end and its final close is skipped.
     */
    public void destroyCmd() throws Throwable {
        m_log.debug("Delete files destroyCmd");
        this.cmdutils.setCntrlC();
        
        // Close pipes:
        try {
            this.po.close();
            this.ri.close();
            this.ro.close();
            this.sgIn.stopStream();
        } catch(Throwable t) {
            m_log.debug("destroyCmd IOException\n");
            t.printStackTrace();
        }
        // Set destory
        destroy = true;
        // Sleep briefly to let things cleanup
        try { Thread.sleep(100); } 
        catch(InterruptedException ie) {}
    }

    /**
     * Matching is by lower-cased prefix, so "Detail" or "DET" both turn on optLong.
     */
    private void parseOpts(String[] popts) {
        for(int idx=0;idx<popts.length;idx++) {
            String option = popts[idx].toLowerCase();                
            if(option.startsWith("rev"))
                optMask |= 1;           
            else if(option.startsWith("det")) 
                optLong = true;
            else if(option.startsWith("pag"))
                optPage = true;
            else if (option.startsWith("noconf")) 
            	optNoConfirm = true;
            // "dat" and "siz" exclude each other, and the first one seen wins. For example,
            // ["size","date"] sets bit 4 on "size", so "date" is ignored and optMask ends at 4.
            if((optMask&4) == 0) {
                 if(option.startsWith("dat")) {
                     optMask |= 2;
                 }
            }
            if((optMask&2) == 0) {
                 if(option.startsWith("siz")) {
                     optMask |= 4;
                 }
            }
        }
    }
    
}
