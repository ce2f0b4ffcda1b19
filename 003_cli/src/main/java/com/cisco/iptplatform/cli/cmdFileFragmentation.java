/*
 * Reports how fragmented files are by running filefrag and stat under sudo through m_Exec. A
 * single file, or the newest N files of a directory, are measured here: the extent count is
 * divided by size over the I/O block size and shown as a percentage. The most-fragmented view and
 * the directory-wide report are handed to an external wrapper, Const.CLI_FRAG_WRAPPER, together
 * with three temp files, and its exit codes are mapped through errorMap. m_iExitResult starts at
 * 1, is set to 0 once arguments are accepted, and is overwritten by the wrapper's exit code.
 * fragCmd and the option flags are instance state that persists between calls on the same object.
 */
package com.cisco.iptplatform.cli;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Class to find the Fragmentation of files
 *
 */
public class cmdFileFragmentation extends cmdBase {

    /**
     * Mode keywords are compared after trimming the argument.
     */
    private static final String MOST_RECENT = "recent";
    private static final String MOST_FRAGMENTED = "fragmented";
    private static final String PER_FILE = "file";
    /**
     * Caps numOfFiles, so "20" is accepted and "21" is rejected.
     */
    public static final int CLI_MAX_FILES_FRAGMENTION = 20;
    public static final String CLI_FRAG_MAX_FILE_MSG = "The maximum allowed value is " + CLI_MAX_FILES_FRAGMENTION;
    private boolean isVerbose = false;
    private boolean isDetail = false;
    /**
     * Set by the directory-wide executeCmd; when it is true, fileFrag writes its lines to
     * frag_analysis.txt in directory instead of printing them.
     */
    private boolean useAnalysisFile = false;
    private String directory = new String("");
    private String outPutFileName = null;
    /**
     * Maps wrapper exit codes to messages; codes other than 1 and 2 are printed as "Error code:N".
     */
    private HashMap errorMap = new HashMap();
    private StringBuffer fragCmd = new StringBuffer("");

    cmdFileFragmentation() {
        super("cmdFileFragmentation");
        m_iExitResult = 1;
        //Check who is the owner of filefrag cmd
        m_Exec.exec("sudo /usr/bin/stat --format=%U /usr/sbin/filefrag ");
        if (m_Exec.getOutput().trim().equalsIgnoreCase("root")) {
            fragCmd.append("/usr/sbin/filefrag ");
        } else {
            fragCmd.append(Const.CLI_FILE_FRAG);
        }
        //adding the error messages to the errorMap
        errorMap.put(new Integer(1), "The directory is empty");
        errorMap.put(new Integer(2), "A missing option.");
    }

    /**
     * Returns the absolute path of a new "frag*.tmp" file that is deleted when the JVM exits; if
     * creation fails it prints a message and returns an empty string.
     */
    public String createTemp() {
        File tempFile;
        String path1 = new String();
        try {

            tempFile = File.createTempFile("frag", ".tmp");
            tempFile.deleteOnExit();
            path1 = tempFile.getAbsolutePath();
        } catch (Exception e) {
            Info("Error executing command.Required temp files could not be created.");
            Print("Error executing command.Required temp files could not be created.");
        }
        return path1;
    }

    /**
     * Shows the fragmentation of the most recent or the most fragmented files in a directory.
     * @param mode "recent" or "fragmented"
     * @param dir directory to examine
     * @param numOfFiles number of files to show
     * @return empty string
     */
    public String executeCmd(String mode, String dir, String numOfFiles) {
        // Temp paths are created before validation; only fragmented mode passes them to the
        // wrapper.
        String fragsort1 = createTemp();
        String fragsort2 = createTemp();
        String fragsort3 = createTemp();
        Info("mode=" + mode + " dir=" + dir + " numOfFiles = " + numOfFiles);
        if (dir != null) {
            directory = dir;
        }


        // Only plain digits pass, so "5" is accepted while "-5" and "5.0" are rejected; "0" also
        // passes.
        if (!numOfFiles.trim().matches("\\d+")) {
            Trace("Only numeric values are allowed.", true);
            return ("");
        }

        int numFilesToDisplay = Integer.valueOf(numOfFiles.trim()).intValue();
        if (numFilesToDisplay > CLI_MAX_FILES_FRAGMENTION) {
            Trace(CLI_FRAG_MAX_FILE_MSG, true);
            return ("");
        }

        // Arguments are accepted at this point; only an unknown mode sets the result back to 1.
        m_iExitResult = 0;
        if (mode.trim().equals(MOST_RECENT)) {

            showFragOfRecentFiles(dir, numOfFiles);

        } else if (mode.trim().equals(MOST_FRAGMENTED)) {
            // The wrapper scans the whole directory, so the user must confirm first; declining
            // prints nothing more and leaves the result at 0.
            boolean userInput = cmdUtils.AskUser("\n\nThis command can take significantly long time,\nand can also effect the system wide\u001b[1m IOWAIT on your system.\u001b[0m");
            if (userInput) {
                showMostFragmentedFiles(dir, numOfFiles, fragsort1, fragsort2, fragsort3);
            }
        } else {
            Trace("Internal CLI failure", true);
            m_iExitResult = 1;
        }
        //Done
        return ("");
    }

    /**
     * Shows the fragmentation of a single file.
     * @param mode "file"
     * @param dir directory of the file
     * @param file name of the file
     * @param options optional "detail" or "verbose" option
     * @return empty string
     */
    public String executeCmd(String mode, String dir, String file, String[] options) {
        Info("mode=" + mode + " dir= " + dir + " file= " + file);


        // Only options[0] is checked, by prefix, so "detail", "details" and "verbose" are all
        // accepted.
        if (options != null && (!(options[0].trim().startsWith("det"))) && (!(options[0].trim().startsWith("ver")))) {
            Trace(options[0] + " " + "Invalid option", true);
            return "";
        }

        // The path is built as dir + "/" + file and checked for existence before directory is
        // updated.
        File f = new File(dir + "/" + file);
        if (!f.exists()) {
            Trace(file + " " + "file does not exist." , true);
            return "";
        }

        if (dir != null) {
            directory = dir;
        }
        if (mode.trim().equals(PER_FILE)) {

            fileFrag(file, options);

        } else {
            Trace("Internal CLI failure", true);

        }
        //Done
        m_iExitResult = 0;
        return ("");
    }

   /**
     * Generates a fragmentation report for all files in a directory.
     * @return empty string
     */
    public String executeCmd(String mode, String dir, String path, String relative_name, String outputFile) {
        String fragsort4 = createTemp();
        String fragsort5 = createTemp();
        String fragsort6 = createTemp();
        // Marks this instance so that any later fileFrag output goes to frag_analysis.txt.
        this.useAnalysisFile = true;
        Info("mode=" + mode + " dir=" + dir);
        if (dir != null) {
            directory = dir;
        }
        m_iExitResult = 0;
        if (mode.trim().equals("all")) {
            boolean userInput = cmdUtils.AskUser("\n\nThis command can take significantly long time,\nand can also effect the system wide\u001b[1m IOWAIT on your system.\u001b[0m");
            if (userInput) {
                generateDirWideFragmentationReport(dir, path, relative_name, outputFile, fragsort4, fragsort5, fragsort6);
            }
        } else {
            Trace("Internal CLI failure", true);
        }
        //Done
        Info("Done executing the command");
        return "";
    }

    /**
     * Wraps the single file in a one-element array and asks for exactly one result.
     */
    private void fileFrag(String file, String[] options) {
        File[] files = new File[1];
        files[0] = new File(directory + "/" + file);
        Print("\n");
        fileFrag(files, 1, true, options);
    }

    private void fileFrag(File[] files, int num, boolean displayMessage, String[] options) {
        if (files == null || files.length == 0) {
            Trace("There are no files in the directory.", true);
            return;
        }
        // Clamps the count to the files present; for example, 20 requested with 7 files gives 7.
        num = (num > files.length) ? files.length : num;

        // " -v " is appended to the shared fragCmd, so it stays on that buffer for later calls on
        // this instance.
        if ((options != null) && (options[0].trim().startsWith("ver"))) {
            isVerbose = true;
            fragCmd.append(" -v ");
            Debug("Using Verbose style of output for files");
        }

        if ((options != null) && (options[0].trim().startsWith("det"))) {
            //display detailed output
            isDetail = true;
        }
        StringBuffer theMessage = new StringBuffer();
        PrintWriter outToFile = null;
        try {
            // Any old analysis file is deleted and recreated; if opening fails the error is logged
            // and outToFile stays null.
            if (useAnalysisFile) {
                outPutFileName = new String(directory + "/" + "frag_analysis.txt");
                File fragAnalyisisFile = new File(outPutFileName);
                if (fragAnalyisisFile.exists()) {
                    fragAnalyisisFile.delete();
                }
                outToFile = new PrintWriter(new BufferedWriter(new FileWriter(outPutFileName)));
            }

        } catch (IOException ioe) {
            Error("Exception: " + ioe.getLocalizedMessage());
        }

        Info(" fragCmd = " + fragCmd.toString());

        for (int i = 0; i < num; i++) {
            File file = files[i];
            // run filefrag on the file to get its extent count
            m_Exec.exec("sudo " + fragCmd.toString() + " " + file.getAbsolutePath());
            int exitValue = m_Exec.getReturnValue();
            if (exitValue != 0) {
                Trace("Unable to execute " + fragCmd.toString(), true);
                Trace("Error: " + m_Exec.getOutput() + "" + m_Exec.getError(), true);
                if (outToFile != null) {
                    outToFile.close();
                }
                return;
            }
            cmdUtils.ResetPagination();

            String extentOutPut = new String("");
            
            // In verbose mode the raw filefrag output is paginated and the loop stops after the
            // first file, with no percentage.
            if(isVerbose)
            {
            	//Paginate the output, if verbose
            	cmdUtils.Paginate(m_Exec.getOutput());
            	break;
            	
            }            

            extentOutPut = m_Exec.getOutput();

            
            // filefrag prints "path: 3 extents found". The last colon segment, " 3 extents found",
            // split on spaces gives "", "3", ..., so index 1 holds the extent count 3.
            String outputArray [] = extentOutPut.split(":");
            String extentA[] = outputArray[outputArray.length - 1].split(" ");
            int extent = Integer.parseInt(extentA[1]);

            // file size and optimal I/O block size
            m_Exec.exec("sudo stat --format=%s:%o " + file.getAbsolutePath());
            String blocksEtc[] = m_Exec.getOutput().split(":");
            long blocks = 0;
            int ioBlockSize = 0;

            // If parsing fails, both values stay 0 and the error is only logged at debug level.
            try {
                blocks = Long.valueOf(blocksEtc[0].trim());
                ioBlockSize = Integer.valueOf(blocksEtc[1].trim());
            } catch (Exception e) {
                Debug("msg =" + e.getMessage());
            }

            theMessage.append(file.getName());
            // For example, 1048576 / 4096 gives 256 blocks; a zero block size gives 0 blocks
            // instead of dividing.
            long blocksConsumed = (ioBlockSize == 0) ? 0 : blocks / ioBlockSize;
            double fragPercent = 0;
            // A single extent counts as 0%; 3 extents over 256 blocks give 3/256*100 = 1.171875%.
            if (extent > 1) {
                //file is fragmented
                fragPercent = ((double) extent / (double) blocksConsumed) * 100;
                Info("extent=" + extent + " blocksConsumed = " + blocksConsumed + " fragPercent = " + fragPercent);
            }
            // "#.##" rounds to two decimals and drops trailing zeros, so 1.171875 prints as "1.17"
            // and 0 prints as "0".
            DecimalFormat f = new DecimalFormat("#.##");
            theMessage.append(" : " + f.format(fragPercent) + " % fragmented.");
            if (isDetail) {
                theMessage.append(" (Extents = " + extent + " Blocks consumed = " + blocksConsumed + " )");
            }
            if (useAnalysisFile) {
                outToFile.println(theMessage.toString());
            } else {
                Print(theMessage.toString());
            }
            // The buffer is cleared so that each file gets its own line.
            theMessage.setLength(0);
        }
        if (outToFile != null) {
            outToFile.close();
        }

    }

    private void showMostFragmentedFiles(String dirString,
            String numOfFiles,
            String fragsort1,
            String fragsort2,
            String fragsort3) {


        // The wrapper receives the count, the directory, operation "most" and the three temp file
        // paths as positional arguments.
        String command =  Const.CLI_FRAG_WRAPPER 
                + " -count " + numOfFiles + " -dir " + dirString + " -operation most" + " " + fragsort1 + " " + fragsort2 + " " + fragsort3;
        Info("Executing: " + command);
        m_Exec.exec(command);
        // The wrapper's exit code is stored in m_iExitResult, so getExitValue reports it.
        if ((m_iExitResult = m_Exec.getReturnValue()) != 0) {
            if (errorMap.containsKey(Integer.valueOf(m_iExitResult))) {
                Print((String) errorMap.get(Integer.valueOf(m_iExitResult)));
            } else {
                Print("Error code:" + m_iExitResult);
            }
            Info("Failure in " + Const.CLI_FRAG_WRAPPER + " exit code: " + m_iExitResult);
            return;
        }
            // On success the wrapper's output is shown page by page.
            cmdUtils.PaginateBuffer(m_Exec.getOutput());
        Info("Command Completed");
    }

    /**
     * Writes the fragmentation details of all the files in the given dir to the
     * file given by the user, and prints the 'file view' syntax to view it.
     */
    private void generateDirWideFragmentationReport(String dirString,
            String path,
            String relative_name,
            String outputFile,
            String fragsort4,
            String fragsort5,
            String fragsort6) {

		// With an empty file name there is no overwrite prompt and no view hint, but the wrapper
		// still runs with "-file" and the empty name.
		if (!outputFile.equals("")) {
            try 
			{
				File newfile = new File(dirString + "/" + outputFile);
                boolean flag = newfile.exists();
				if (flag)
                {
                	// Declining to overwrite returns before the wrapper runs, leaving the result
                	// at 0.
                	boolean userInput = cmdUtils.AskUser("File already exists.It shall be overwritten ");
                    if(!userInput)
                    {
                    	Trace("Enter another filename. ", true);
                        return;
                    }
				}
			} catch (Exception e) {
                Info("Error while creating file provided by user");
            }
            Print("Fragmetation details stored in " + outputFile);
            // For example, path "activelog", relative_name "tmp" and file "out.txt" give "file
            // view activelog tmp/out.txt".
            Print("To view the file Use command: \nfile view " + path + " " + relative_name + "/" + outputFile);
        }
        String command = Const.CLI_FRAG_WRAPPER + " -dir " + dirString + " -operation all" + " -file " + outputFile + " " + fragsort4 + " " + fragsort5 + " " + fragsort6;
        Info("Executing: " + command);
        m_Exec.exec(command);
        if ((m_iExitResult = m_Exec.getReturnValue()) != 0) {
            if (errorMap.containsKey(Integer.valueOf(m_iExitResult))) {
                Print((String) errorMap.get(Integer.valueOf(m_iExitResult)));
            } else {
                Print("Error code:" + m_iExitResult);
            }
            Info("Failure in " + Const.CLI_FRAG_WRAPPER + " exit code: " + m_iExitResult);
            return;
        }
        Info("Done generating frag detail for the dir " + dirString);
    }

    private void showFragOfRecentFiles(String dirString, String numOfFiles) {
        File dir = new File(dirString);
        if (!dir.isDirectory()) {
            Trace("Internal CLI failure", true);
            Debug("Dir " + dir + " is not a directory");
            return;
        }
        boolean displayFileMessage = true;
        // numOfFiles has already been checked as digits and capped by executeCmd.
        int numFilesToDisplay = Integer.valueOf(numOfFiles.trim()).intValue();
        File[] files = dir.listFiles();
        // The listing is sorted newest first, so fileFrag measures the most recently modified
        // files.
        Arrays.sort(files, DATE_COMPARATOR);
        fileFrag(files, numFilesToDisplay, displayFileMessage,null);
        Info("Done showing fragmentation details of the most recent files in dir");
    }
    /**
     * Two Date objects are reused on every compare, so one instance should not serve concurrent
     * sorts. Comparing d2 with d1 gives descending order: for times 100 and 200, compare returns
     * positive, so the file with time 200 comes first.
     */
    private final Comparator DATE_COMPARATOR = new Comparator() {
        private Date d1 = new Date();
        private Date d2 = new Date();

        @Override
        public int compare(Object f1, Object f2) {
            d1.setTime(((File) f1).lastModified());
            d2.setTime(((File) f2).lastModified());
            return (d2.compareTo(d1));
        }
    };

    /**
     * method to get the exit value of the command
     * @return exit value
     */
    @Override
    public int getExitValue() {

        return (m_iExitResult);
    }

    @Override
    public String getExitString() {
        return (m_sErrorResult);
    }

        /**
     *
     * @see com.cisco.iptplatform.cli.cmdBase#destroyCmd()
     */
    @Override
    public void destroyCmd() throws Throwable {
        // Ctrl-C only logs and kills the process m_Exec is currently running.
        Info("caught <ctrl><c>");
        m_Exec.Destroy();
    }
}
