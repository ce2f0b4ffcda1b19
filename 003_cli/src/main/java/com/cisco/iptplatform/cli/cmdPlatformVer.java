/*
 * Reports installed package versions for the active side or for the inactive side reached through
 * a chroot of /partB, or reports the product ("master") version and installed option names. The
 * report is written into the po/pi pipe, which the caller's sgOut gobbler reads, and paging keys
 * come back through the ro/ri pipe fed by sgIn. Both gobblers must be set before executeCmd, which
 * uses them without null checks. executeCmd probes grub.conf for an inactive side, runs grep or
 * rpm via do_grep/do_rpm, then fills rpmVersion, exitVal and errStr for the getters. destroyCmd
 * may run from another thread to abort paging and kill the child process.
 */
package com.cisco.iptplatform.cli;

import com.cisco.platform.install.iproduct.Product;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;

/**
 * To find version details of all the rpms installed
 */

public class cmdPlatformVer {

    // Properties
    private static Log log = null;

    /**
     * Boot config whose "title" lines are counted to decide whether a second, inactive side is
     * installed.
     */
    private static final String FILE_PATH_GRUB = new String("/grub/boot/grub/grub.conf");
    private static final String GREP_GRUB_PATTERN = new String("title");
    /**
     * -w matches "title" only as a whole word and -c prints just the count of matching lines, so
     * stdout is a single number and newline.
     */
    private static final String GREP_COUNT_OPT = new String("-wc");
    /**
     * rpm -qa prints every installed package, one per line; narrowing to the requested name
     * happens in executeCmd.
     */
    private static final String RPM_OPT = new String("-qa");

    /**
     * Prepended to the rpm command line so rpm runs under sudo chroot of /partB and queries that
     * root's package database (used for the inactive side).
     */
    private static final String RPM_PREFIX = new String("sudo /usr/sbin/chroot /partB");
    /**
     * rpmname value that selects the product version plus installed options instead of an rpm
     * listing.
     */
    private static final String MASTER_PKG = new String("master");

    /**
     * The page test is linecnt > LINES_PER_PAGE, so the first prompt appears after 23 lines, not
     * 22.
     */
    private static int LINES_PER_PAGE = 22;
    private static String PAGE_COMMENT = new String(":enter for 1 line, space for one page, q to quit");
    /**
     * Carriage return, spaces, carriage return overwrite the paging prompt in place; it is sent
     * together with the next line of output.
     */
    private static String PAGE_CLEAN = new String("\r                                                 \r");

    /**
     * Directories whose entry names are printed as the installed software options in the master
     * report.
     */
    private static final String COPFILESDIR_ACTIVE = new String("/var/log/active/installed_options/");
    private static final String COPFILESDIR_INACTIVE = new String("/var/log/inactive/installed_options/");

    /**
     * Supplied by the caller; sgOut is given pi to read the report, sgIn is given ro.
     */
    StreamGobbler sgOut = null;
    StreamGobbler sgIn = null;

    /**
     * po is written by updateOutput and pi is read by sgOut; pi.available() tells updateOutput
     * when sgOut has consumed a write.
     */
    PipedOutputStream po = null;
    PipedInputStream pi = null;
    /**
     * Bytes sgIn writes into ro are read from ri as paging keys.
     */
    PipedOutputStream ro = null;
    PipedInputStream ri = null;

    /**
     * Starts at 1 and is set to 0 only after a report has been written.
     */
    int exitVal = 1;
    /**
     * strOut stages text until updateOutput pushes it into po; errStr collects error messages and
     * child stderr and is never cleared, so repeated calls keep appending.
     */
    StringBuffer strOut = new StringBuffer();
    StringBuffer errStr = new StringBuffer();
    StringBuffer confirm = new StringBuffer();
    /**
     * Latest child started by do_grep or do_rpm, kept so destroyCmd can kill it.
     */
    Process proc = null;

    /**
     * Set by destroyCmd; ends the listing loop and silences write errors in updateOutput.
     */
    boolean cntrlC = false;

    String rpmVersion = new String("");
    /**
     * Reset at the start of each executeCmd and cleared on any failure, not only a missing
     * inactive side; it gates whether a report is written.
     */
    boolean inactiveAvailable = true;

    /**
     * Only ever set to true, so once a paging option is seen it stays on for later calls on the
     * same instance.
     */
    boolean optPage = false;


    /**
     * Creates the logger and connects both pipe pairs; failures are only printed.
     */
    public cmdPlatformVer() {
        po = new PipedOutputStream();
        try {
            log = LogFactory.getLog(cmdPlatformVer.class);
        } catch (LogConfigurationException l) {
            System.out.println("LogConfigurationException creating logger");
            l.printStackTrace();
        }
        try {
            po = new PipedOutputStream();
            pi = new PipedInputStream(po);
            ri = new PipedInputStream();
            ro = new PipedOutputStream(ri);
        } catch (Throwable t) {
            System.out.println("IOException creating piped streams");
            t.printStackTrace();
        }
    }

    public void setProcOutStream(StreamGobbler sg) {
        sgOut = sg;
    }

    public void setProcInStream(StreamGobbler sg) {
        sgIn = sg;
    }

    public int getExitValue() {
        return exitVal;
    }

    public String getExitString() {
        return (errStr.toString());
    }

    /**
     * Appends the version of the first product returned by Product.getProducts, for the active or
     * inactive side, to outStr. Returns 0 on success and 1 on null input, no products, a null
     * version or an exception, because an exception leaves ver null.
     */
    private int getProductVersion(StringBuffer outStr, boolean active) {
        String ver = null;
        Vector<String> productList = null;

        if (outStr == null) {
            log.error("Invalid input to getProductVersion");
            return 1;
        }
       
        try {
            Product prod = new Product();

            productList = prod.getProducts();
            if (productList == null || productList.isEmpty()) {
                log.error("Cannot get any installed products");
                return 1;
            }

            if (active) {
                ver = prod.getActiveProductVersion(productList.get(0));
            }
            else {
                ver = prod.getInactiveProductVersion(productList.get(0));
            }
        } catch (Throwable t) {
           log.error("Exception while getting the version info");
           t.printStackTrace();
        }
        
        if (ver != null) {
            outStr.append(ver);
            log.info("getProductVersion returns version " + ver);
            
            return 0;
        }
        else {
            return 1;
        }
    }
    
    /**
     * Runs one query and writes the report to the pipe. side must be "active" or "inactive";
     * rpmname is "master", "*" for all packages, or a pattern; an option starting with "pa" turns
     * on paging. The returned string is always "success"; results are read through getExitValue,
     * getExitString, getRpmVersion and getInactiveAvailable.
     */
    public String executeCmd(String side, String rpmname, String[] options) {

        int exitLocal = 1;

        if (log != null) {
            log.info("cmdPlatformVer:start executeCmd" + " side: " + side + " rpm: " + rpmname);
        }

        boolean canReadInactive = false;
        boolean masterPkg = false;
        boolean allPkgs = false;
        inactiveAvailable = true;

        StringBuffer grepStr = new StringBuffer("");
        StringBuffer rpmStr = new StringBuffer("");

        int linecnt = 0;
        String[] copFilesList = null;

        // The gobblers start before any output because updateOutput blocks until pi is drained,
        // which needs a running reader.
        sgOut.setStream(pi);
        sgOut.start();

        sgIn.setStream(ro);
        sgIn.start();

        if (options != null) {
            for (int idx = 0; idx < options.length; idx++) {
                // Matching is case-insensitive on a prefix, so "PAGE" or "paging" both enable
                // paging.
                String thisoption = options[idx].toLowerCase();
                if (thisoption.startsWith("pa")) {
                    // PAGE
                    optPage = true;
                }
            }
        }

        if (rpmname.equals(MASTER_PKG)) {
            // MASTER package - version for the upgrade
            log.info("Getting Master Package Version");
            masterPkg = true;
        } else if (rpmname.equals("*")) {
            log.info("Getting All Packages Version");
            allPkgs = true;
        }

        // Verify access to inactive side
        if (side.equals("inactive")) {
            // Runs grep -wc title on grub.conf and collects its stdout, for example "2\n", in
            // grepStr.
            exitLocal = do_grep(grepStr, GREP_COUNT_OPT, GREP_GRUB_PATTERN, FILE_PATH_GRUB);

            // Exactly two titles in grub means an inactive side is present
            if ((exitLocal == 0) && grepStr.toString().equals("2\n"))
                canReadInactive = true;
        }

        // Also reached when grep itself failed or the file is missing, since canReadInactive then
        // stays false.
        if ((side.equals("inactive") && (!canReadInactive))) {
            exitVal = 1;
            errStr.append("No Inactive side available");
            inactiveAvailable = false;
        }

        if (inactiveAvailable) {
            if (side.equals("active")) {
                if (masterPkg) {
                    // Master version comes from the product info, not from rpm
                    exitLocal = getProductVersion(rpmStr, true);
                    copFilesList = getCOPFileList(COPFILESDIR_ACTIVE);
                } else {
                    exitLocal = do_rpm(rpmStr, "", RPM_OPT, "");
                }
            } else if (side.equals("inactive")) {
                if (masterPkg) {
                    exitLocal = getProductVersion(rpmStr, false);
                    copFilesList = getCOPFileList(COPFILESDIR_INACTIVE);
                } else {
                    exitLocal = do_rpm(rpmStr, RPM_PREFIX, RPM_OPT, "");
                }
            } else {
                exitVal = 1;
                errStr.append("Invalid side parameter (" + side + ")");
                inactiveAvailable = false;
            }
        }

        // Reached with grep's nonzero status when the inactive probe failed, with the initial 1
        // when side was invalid, or with a failed product or rpm query; both messages then end up
        // in errStr.
        if (exitLocal != 0) {
            exitVal = exitLocal;
            errStr.append("Internal failure getting packages information");
            inactiveAvailable = false;
        }

        StringBuffer rpmList = new StringBuffer("");
        if (inactiveAvailable) {
            if (!masterPkg) {
                // Getting version for provided package
                Pattern patt = null;

                if (side.equals("active")) {
                    strOut.append("Active Side Package(s): ");
                } else {
                    strOut.append("Inactive Side Package(s): ");
                }
                if (allPkgs) {
                    strOut.append("for all packages\n");
                } else {
                    strOut.append("for " + rpmname + " package(s)\n");
                }
                // The header is flushed on its own before any package lines.
                updateOutput();
                strOut.setLength(0);

                log.info("cmdPlatformVer:rpmname " + rpmname);
                String[] files = rpmStr.toString().split("\n");
                
                if (!allPkgs) {
                    // Strip a leading and trailing '*' wildcard before compiling the pattern
                    int startPos = 0;
                    int endPos   = 0;
                    if (rpmname.startsWith ("*")) 
                        startPos = 1;
                    if (rpmname.endsWith ("*")) 
                        endPos = 1;
                    
                    // Example: "*kernel*" gives "kernel". find() matches anywhere in a line, so
                    // the stars add nothing, and the rest is a Java regex where "." matches any
                    // character. A lone "*" never gets here because allPkgs is already true, which
                    // keeps the substring bounds valid; "**" becomes empty and lists everything.
                    String tmpRpmname = rpmname.substring (startPos, rpmname.length()-endPos);
                    if (tmpRpmname.length() > 0) {
                        try {
                            patt = Pattern.compile(tmpRpmname);
                        } catch (PatternSyntaxException pse) {
                            // An invalid regex falls back to listing every package.
                            log.info("cmdPlatformVer:Pattern.compile Exception " + pse.getMessage());
                            log.info("cmdPlatformVer:Ignore Exception..Display all the Packages");
                            allPkgs = true;
                        }
                    }
                    else
                        allPkgs = true;
                }
                for (int idx = 0; idx < files.length; idx++) {
                    Matcher matchPatt;

                    // patt is non-null whenever allPkgs is false here, because compilation
                    // succeeded.
                    if (allPkgs || ((matchPatt = patt.matcher(files[idx])).find())) {
                        rpmList.append(files[idx] + "\n");
                        strOut.append(files[idx] + "\n");
                        updateOutput();
                        strOut.setLength(0);
                        linecnt++;

                        // Paging
                        if (optPage && (linecnt > LINES_PER_PAGE)) {
                            strOut.append(PAGE_COMMENT);
                            updateOutput();
                            strOut.setLength(0);

                            // Wait for the user's paging key
                            int cmd;
                            try {
                                // Blocks until sgIn delivers a byte or ro is closed, as destroyCmd
                                // does.
                                cmd = (char) ri.read();
                            } catch (IOException ioe) {
                                log.info("cmdPlatformVer:ri.read IOException " + ioe);
                                // An I/O failure is treated like space, showing the next page.
                                cmd = (int) '?';
                            }

                            strOut.append(PAGE_CLEAN);
                            if (cmd == '\n') {
                                linecnt = LINES_PER_PAGE;
                            } else if (cmd == 'q' || cntrlC) { // q or control-C
                                break;
                            } else {
                                linecnt = 0;
                            }
                        }

                        // Also stops on an abort that arrives while no prompt is waiting.
                        if (cntrlC)
                            break;
                    }
                }

                strOut.append("\n");
                // Holds only the matching lines actually shown, so a q stop truncates it.
                rpmVersion = rpmList.toString();
            } else {
                // Master package - version for the upgrade
                if (side.equals("active")) {
                    strOut.append("Active Master Version: ");
                } else {
                    strOut.append("Inactive Master Version: ");
                }
                // rpmStr here holds the product version text from getProductVersion.
                strOut.append(rpmStr + "\n");
               rpmVersion = rpmStr.toString();
               
                // For COP file list - adding Installed Options.
                if (side.equals("active")) {
                    strOut.append("Active Version Installed Software Options: \n");
                } else {
                    strOut.append("Inactive Version Installed Software Options: \n");
                }

                // null when the directory is missing, unreadable or not a directory.
                if (copFilesList == null || copFilesList.length == 0) {
                    strOut.append("No Installed Software Options Found.\n");
                } else {

                    for (int idx = 0; idx < copFilesList.length; idx++) {
                        strOut.append(copFilesList[idx] + "\n");
                    }
                }

            }

            // Flushes the remaining text; exitVal becomes 0 even if no package matched.
            updateOutput();
            exitVal = 0;
        }

        // Cleanup
        try {
            po.close();
            ro.close();
            ri.close();
            sgIn.stopStream();
            sgOut.stopStream();

        } catch (Throwable t) {
            System.out.println("IOException" + "\n");
            t.printStackTrace();
        }

        // The result is reported through the getters, never through this value.
        return ("success");
    }

    /**
     * Aborts a running executeCmd, possibly from another thread. It stops and interrupts both
     * gobblers, closes the pipes so a blocked paging read returns, kills the child process and
     * sets cntrlC so the listing loop exits.
     */
    public void destroyCmd() {
        if (sgIn != null) {
            sgIn.stopStream();
            sgIn.interrupt();
        }
        if (sgOut != null) {
            sgOut.stopStream();
            sgOut.interrupt();
        }

        try {
            if (pi != null)
                pi.close();
            if (po != null)
                po.close();
            if (ro != null)
                ro.close();
        } catch (Throwable t) {
        }
        if (proc != null)
            proc.destroy();

        cntrlC = true;
    }

    /**
     * Runs grep and appends its stdout to resStr and its stderr to errStr; returns grep's exit
     * status, or 1 if starting or waiting failed.
     */
    int do_grep(StringBuffer resStr, String options, String pattern, String file) {
        if (log != null) {
            log.info("do_grep " + options + " " + pattern + " " + file);
        }
        // Runtime.exec splits this line on whitespace without a shell, so pattern and file must
        // not contain spaces.
        String cmdLine = new String("/bin/grep " + options + " " + pattern + " " + file);

        StreamGobbler sgLocal = new StreamGobbler();
        StreamGobbler sgErr = new StreamGobbler();

        StringBuffer errStrLoc = new StringBuffer("");
        StringBuffer logStr = new StringBuffer("");

        int exitLocal = 1;

        Runtime rt = Runtime.getRuntime();

        try {
            proc = rt.exec(cmdLine);
            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();

            sgErr.setStream(proc.getErrorStream());
            sgErr.start();

            // Wait for command to exit
            exitLocal = proc.waitFor();

            // Make sure we got the whole output
            while (sgLocal.isAlive()) {
                // stdout is drained only after its gobbler thread has ended, so no trailing output
                // is missed; stderr is drained without waiting for its thread.
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ie) {
                }
            }
            // getStr is called repeatedly until getLen reports nothing left.
            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ie) {
                }
            }
            while (sgErr.getLen() != 0) {
                errStrLoc.append(sgErr.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ie) {
                }
            }

        } catch (Throwable t) {
            System.out.println("IOException " + "cmdPlatformVer:do_grep\n");
            t.printStackTrace();
        }

        logStr.append("do_grep, status = " + exitLocal);
        if (resStr.length() != 0) {
            logStr.append("\nstdout=" + resStr.toString());
        }
        if (errStrLoc.length() != 0) {
            logStr.append("\nstderr=" + errStrLoc.toString());
        }

        sgLocal.stopStream();

        if (resStr.length() != 0)
            log.info("\n" + resStr.toString());
        errStr.append(errStrLoc);
        return (exitLocal);
    }

    /**
     * Same sequence as do_grep for rpm, with prefix (empty or the chroot command) placed before
     * the rpm path.
     */
    int do_rpm(StringBuffer resStr, String prefix, String options, String name) {
        if (log != null) {
            log.info(prefix + " do_rpm " + options + " " + name);
        }
        // With an empty prefix the leading space is dropped when exec splits the line into tokens.
        String cmdLine = new String(prefix + " /bin/rpm " + options + " " + name);

        StreamGobbler sgLocal = new StreamGobbler();
        StreamGobbler sgErr = new StreamGobbler();

        StringBuffer errStrLoc = new StringBuffer("");
        StringBuffer logStr = new StringBuffer("");

        int exitLocal = 1;

        Runtime rt = Runtime.getRuntime();

        try {
            proc = rt.exec(cmdLine);
            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();

            sgErr.setStream(proc.getErrorStream());
            sgErr.start();

            // Wait for command to exit
            exitLocal = proc.waitFor();

            // Make sure we got the whole output
            while (sgLocal.isAlive()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ie) {
                }
            }
            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ie) {
                }
            }
            while (sgErr.getLen() != 0) {
                errStrLoc.append(sgErr.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ie) {
                }
            }

        } catch (Throwable t) {
            System.out.println("IOException " + "cmdPlatformVer:do_rpm\n");
            t.printStackTrace();
        }

        logStr.append("do_rpm, status = " + exitLocal);
        if (resStr.length() != 0) {
            logStr.append("\nstdout=" + resStr.toString());
        }
        if (errStrLoc.length() != 0) {
            logStr.append("\nstderr=" + errStrLoc.toString());
        }

        sgLocal.stopStream();

        if (resStr.length() != 0)
            log.info("\n" + resStr.toString());
        errStr.append(errStrLoc);
        return (exitLocal);
    }

    /**
     * Returns the names of the entries in copFilePath, in no guaranteed order, or null when it is
     * not a readable directory; a thrown exception such as a SecurityException also yields null
     * plus a message in errStr.
     */
    String[] getCOPFileList(String copFilePath) {
        if (log != null) {
            log.info(" getCOPFileList " + copFilePath);
        }

        File copFileDir = new File(copFilePath);
        String[] copFilesList = null;

        try {
            copFilesList = copFileDir.list();
        } catch (Exception e) {
            errStr.append("Installed Options not present or Access Denied to Installed Options Directory.");
            if (log != null) {
                log.info("Installed Options not present or Access Denied to Intsalled Options Directory.");
            }
        }

        return copFilesList;
    }

    /**
     * Writes strOut into po and then polls every 50 ms until sgOut has read everything, so output,
     * the prompt and the key read stay in step. It does not clear strOut; callers do that.
     */
    private void updateOutput() {
        try {
            po.write(strOut.toString().getBytes());
            po.flush();

            // Let the output been consumed befor we write more
            int piCnt = pi.available();
            while (piCnt != 0) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                }
                piCnt = pi.available();
            }

        } catch (Throwable t) {
            // After destroyCmd has closed the pipes, write failures are expected and are not
            // printed.
            if (!cntrlC) {
                System.out.println("IOException" + "\n");
                t.printStackTrace();
            }
        }

    }

    /**
     * Returns the package lines or master version from the last executeCmd, or "" if none was
     * produced.
     */
    public synchronized String getRpmVersion() {

        log.info("getRpmVersion() = " + rpmVersion);
        return (rpmVersion);
    }

    /**
     * True only if the last executeCmd got past every check; false for a missing inactive side, a
     * bad side value or a failed query.
     */
    public synchronized boolean getInactiveAvailable() {
        log.info("getInactiveAvailable() = " + inactiveAvailable);
        return (inactiveAvailable);
    }

}
