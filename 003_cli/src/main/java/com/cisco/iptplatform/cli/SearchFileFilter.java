/*
 * Filters a list of File objects in place, keeping only regular files whose contents match a
 * case-insensitive pattern, by running grep or zgrep through /bin/sh under a CPU-limit script. The
 * three-argument searchFilter runs one process per file and checks its first output line. The
 * four-argument variant joins quoted paths into batches, gathers each batch's output through
 * executeCmd into one newline-separated buffer, then prunes the list against it. Both pause 10 ms
 * between commands and stop once the CommandInfo reports the command killed, which can leave
 * unchecked entries in the list.
 */
package com.cisco.iptplatform.cli;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class SearchFileFilter {
    private static Log log = LogFactory.getLog(SearchFileFilter.class);
    /**
     * Shared static helper whose isCompressedFile choice decides between zgrep and grep for every
     * call of both filters.
     */
    public static cmdUtils cmdU = new cmdUtils();
    
    /**
     * Removes from the list every entry that is not a file containing the pattern,
     * running one grep per file.
     * @param files List
     * @param pattern String
     * @param cli CommandInfo
     * @throws FileListEmptyException
     * @throws IOException
     */
    public static void searchFilter(List files, String pattern, CommandInfo cli)
        throws FileListEmptyException, IOException {
        
        if (files == null || files.size() == 0) {
            throw new FileListEmptyException("com.cisco.iptplatform.cli.SearchFileFilter.searchFilter(): file list empty.");
        }
        
        Runtime rt = Runtime.getRuntime();
        BufferedReader br = null;
        // Reset for each entry; true means the entry is removed at the end of the iteration.
        boolean flag = false;
        String grepCmdPrefix = "";
        final StringBuffer grepCmd = new StringBuffer();
        // Reused for every process; only the third element, the command line that sh -c runs, is
        // replaced per file.
        final String[] grepCmdArgs = {"/bin/sh", "-c",""};
        String grepOutputFile = null;
        String filename = null;

        // Let's go through files one by one
        Iterator i = files.iterator();
        
        while (i.hasNext()) {
            final File fp = (File) i.next();
            flag = false;
            if (!fp.isFile()) {
                // not a regular file, remove
                flag = true;
                
            } else {
                try {
                    grepCmd.setLength(0);
                    filename = fp.getAbsolutePath();
                    
                    // Compressed files need zgrep so the pattern is matched against decompressed
                    // content.
                    if (cmdU.isCompressedFile(filename)) {
                        // compressed file
                        grepCmdPrefix = "zgrep -il " + shellQuote(pattern) + " ";
                    }
                    else {
                        grepCmdPrefix = "grep -il " + shellQuote(pattern) + " ";
                    }                    
                    // The grep command, with its already quoted path, is quoted again as one word
                    // so the script gets it as its first argument and 10 as its second. For
                    // pattern err and /a/b.log, the inner text grep -il 'err' '/a/b.log' becomes
                    // 'grep -il '\''err'\'' '\''/a/b.log'\''', which the shell turns back into the
                    // inner text.
                    grepCmd.append("/usr/local/bin/base_scripts/cpulimit_script.sh ")
                        .append(shellQuote(grepCmdPrefix + shellQuote(filename))).append(" 10");
                    
                    grepCmdArgs[2]= grepCmd.toString();
                    
                    Process pr = rt.exec(grepCmdArgs);
                    
                    br = new BufferedReader(new InputStreamReader(pr.getInputStream()));
                    
                    // With -l grep prints only the names of matching files, so a first line
                    // containing the path means a match; no output, or output without the path,
                    // marks the file for removal.
                    if ((grepOutputFile = br.readLine()) != null) {
                        if (grepOutputFile.indexOf(filename) != -1) {
                            log.debug(filename + " matched.");
                            flag = false;
                        } else {
                            flag = true;
                        }                        
                    } else {
                        // File did not match
                        flag = true;
                    }
                    // Output is read before waiting so the process cannot block on a full pipe;
                    // the exit status is not examined.
                    pr.waitFor();
                    br.close();
                    br = null;
                } catch (Exception ex) {
                    // Any failure, such as a process that cannot start, aborts the whole filter;
                    // entries already removed stay removed.
                    log .error("Error while invoking SearchFileFilter.searchFilter().");
                    log.error(ExceptionUtil.getStackTraceAsString(ex));
                    throw new IOException(
                    "SearchFileFilter.searchFilter(): error executing grep command.");
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException ie) {
                            // ignore
                        }
                    }
                }
            }
            if (flag) {
                // remove from the list
                try {
                    // Removing through the iterator keeps the ongoing iteration valid.
                    i.remove();
                } catch (Exception ex) {
                    log.error(
                    "com.cisco.iptplatform.cli.SearchFileFilter.searchFilter(): " + fp.getName()
                    + " cannot be removed from iterator: " + ex);
                }
            }
            
            try {
                Thread.sleep(10);
            } catch (InterruptedException ie) {
                // ignore
            }
            
            // Checked after every entry, so a kill leaves the remaining entries unfiltered.
            if (cli.isCommandKilled()) {
                break;
            }
            
        } // end while
        
        return;
    }

    /**
     * Method that takes in a variable number of files
     * and does a grep for a search string.
     * @param files List
     * @param batchSize int
     * @param pattern String
     * @param cli CommandInfo
     * @throws FileListEmptyException
     * @throws IOException
     */

    public static void searchFilter(List files, int batchSize, String pattern, CommandInfo cli)
    throws FileListEmptyException, IOException {
        final int fsize;
        if (files == null || (fsize = files.size()) == 0) {
            throw new FileListEmptyException("com.cisco.iptplatform.cli.SearchFileFilter.searchFilter(): file list empty.");
        }
        
        // Examples: batchSize 0 gives 1; batchSize 50 with 120 files gives 50; batchSize 200 with
        // 120 files gives 120, one batch.
        int stepSize = 0;
        if (batchSize <= 0) {
            stepSize = 1;
        } else if (batchSize > 0 && batchSize < fsize){
            stepSize = batchSize;
        } else {
            stepSize = fsize;
        }
        log.debug("stepSize=" + stepSize);
        
        String grepCmdPrefix = "";
        final StringBuffer buf = new StringBuffer();
        // The leading newline lets the first path also be found as a whole line by the check near
        // the end of the method.
        final StringBuffer matchedFiles = new StringBuffer("\n");
        final String[] grepCmdArgs = {"/bin/sh", "-c",""};
        String filename = null;
        int count = 0;
        
        // Let's go through files one by one
        // and append to a buffer
        // we go with the assumption that "grep -l somestring file1, file2"
        // will give correct results
        final Iterator i = files.iterator();
        
        while (i.hasNext()) {
            final File fp = (File) i.next();
            if (fp.isFile()) {
                buf.append(shellQuote(fp.getAbsolutePath())).append(" ");
                // filename follows the latest path until a compressed one is seen, then sticks, so
                // one compressed file switches the whole batch to zgrep.
                if (filename == null || !cmdU.isCompressedFile(filename)) {
                    filename = fp.getAbsolutePath();
                }
                
                ++ count;
            }
            
            // Only regular files advance count, so a batch runs once stepSize of them have been
            // collected.
            if (count < stepSize) {
                continue;
            }
            
            if (buf.length() != 0) {
                try {
                    
                    if (cmdU.isCompressedFile(filename)) {
                        grepCmdPrefix = "zgrep -il " + shellQuote(pattern) + " ";
                    }
                    else {
                        grepCmdPrefix = "grep -il " + shellQuote(pattern) + " ";
                    }
                    
                    // The batch's grep command, with its quoted path list, is quoted once more to
                    // form the script's first argument, as in the single-file version.
                    grepCmdArgs[2] = "/usr/local/cm/bin/cpulimit_script.sh "
                        + shellQuote(grepCmdPrefix + buf.toString()) + " 10";
                    
                    log.debug("executing cmd:" + grepCmdArgs[2]);
                    // If a batch fails, it is logged and an IOException is thrown.
                    matchedFiles.append(executeCmd (grepCmdArgs, cli));
                } catch (Exception ex) {
                    log.error("Command=" + grepCmdArgs[2]);
                    throw new IOException("SearchFileFilter.searchFilter(): error executing grep command.");
                } finally {
                    // Clearing here means that after the loop buf holds only a trailing batch
                    // smaller than stepSize.
                    buf.setLength(0);
                    filename = null;
                }
                
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
            // Reset after each completed batch; entries that aren't files and arrive between
            // batches leave it at zero.
            count = 0;
            if (cli.isCommandKilled()) {
                break;
            }
        } // end while
        
        // Runs the leftover files that never filled a batch, for example the last 20 of 120 files
        // with stepSize 50.
        if (buf.length() != 0) {
            try {
                // The prefix is rebuilt only when no batch ran yet or the leftover holds a
                // compressed file; otherwise the last batch's prefix is reused.
                if (grepCmdPrefix.length() == 0 || cmdU.isCompressedFile(filename)) {
                    if (cmdU.isCompressedFile(filename)) {
                        grepCmdPrefix = "zgrep -il " + shellQuote(pattern) + " ";
                    }
                    else {
                        grepCmdPrefix = "grep -il " + shellQuote(pattern) + " ";
                    }
                }
                grepCmdArgs[2] = "/usr/local/cm/bin/cpulimit_script.sh "
                    + shellQuote(grepCmdPrefix + buf.toString()) + " 10";
                matchedFiles.append(executeCmd (grepCmdArgs, cli));
            } catch (Exception ex) {
                log.error("Command=" + grepCmdArgs[2]);
                throw new IOException("SearchFileFilter.searchFilter(): error executing grep command.");
            }
        }
        
        // Now that we have the list of files that matched
        // Let's prune out those that don't match
        final Iterator i2 = files.iterator();
        final StringBuffer mtchList = matchedFiles;
        // Entries that were never grepped, such as directories, are absent from the output and so
        // are removed too.
        while (i2.hasNext()) {
            File fp = (File) i2.next();
            
            // A file is kept only if its absolute path appears as a whole line in the
            // newline-joined grep output.
            if (mtchList.indexOf("\n" + fp.getAbsolutePath() + "\n") == -1) {
                try {
                    i2.remove();
                } catch (Exception ex) {
                    // should not happen
                    log.error(
                    "com.cisco.iptplatform.cli.SearchFileFilter.searchFilter(): " + fp.getName()
                    + " cannot be removed from iterator: " + ex);
                }
            }
            // A kill stops pruning, so unvisited entries stay in the list whether they matched or
            // not.
            if (cli.isCommandKilled()) {
                break;
            }
        }
        return;
    }

    /**
     * Wraps s in single quotes and turns each embedded quote into '\'' so the shell reads one
     * literal word; it's becomes 'it'\''s'.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Collects every stdout line, each ending with a newline; on a kill it destroys the process
     * and returns what was read so far. It does not wait for the process to exit.
     */
    private static StringBuffer executeCmd(String[] grepCmdArgs, CommandInfo cli)
    throws IOException {
        BufferedReader br1 = null;
        StringBuffer toReturn = null;
        try {
            final Runtime rt = Runtime.getRuntime();
            final Process pr = rt.exec(grepCmdArgs );
            br1 = new BufferedReader(new InputStreamReader(pr.getInputStream()));
            String grepCmdOutput = null;
            toReturn = new StringBuffer();
            while ((grepCmdOutput = br1.readLine()) != null) {
                log.debug("Grep output:" + grepCmdOutput);
                toReturn.append(grepCmdOutput).append("\n");
                
                if (cli.isCommandKilled()) {
                    pr.destroy();
                    break;
                }
            }
        } catch (Exception e1) {
            log.error("Error while invoking SearchFileFilter.executeCmd().");
            log.error(ExceptionUtil.getStackTraceAsString(e1));
            throw new IOException("Error while invoking SearchFileFilter.executeCmd():" + e1);
        } finally {
            if (br1 != null) {
                try {
                    br1.close();
                } catch (IOException ie) {
                    // ignore
                }
            }
        }
        // Non-null on any normal return, possibly empty when nothing matched.
        return toReturn;
    }
}
