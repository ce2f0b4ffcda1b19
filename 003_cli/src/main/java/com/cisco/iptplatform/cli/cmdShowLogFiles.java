/*
 * Shows one log file on the console a page at a time and lets the user move between 20-line pages
 * with single-key commands. executeCmd resolves the name to a list of files and requires exactly
 * one regular file. If that file is compressed, it is unpacked to a temporary file. A first pass
 * records the byte offset at which each page starts, and a second, interactive pass seeks to those
 * offsets. The readfile and readcmd fields are shared with destroyCmd, which clears them to stop
 * both loops and also deletes any temporary file.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class cmdShowLogFiles extends cmdBase {

    // number of lines displayed before pausing
    public static final int READ_SIZE = 20;
    
    private static final String ZCAT = "/bin/zcat";
    
    /**
     * Non-null only while a decompressed copy is being viewed; both executeCmd and destroyCmd
     * delete that file when this is set.
     */
    private File unzipFile = null;
    
    private FileList list_of_files = new FileList();
    
    private StringBuffer outputString = new StringBuffer("");
    /**
     * readfile keeps the page loops running, and readcmd decides whether the page just read is
     * printed with a prompt; both are fields so that destroyCmd can clear them.
     */
    private boolean readfile = true;
    private boolean readcmd = true;

    public cmdShowLogFiles() {
        super("cmdShowLogFiles");
    }

    public String executeCmd(String basePath, String fname) {
        List<File> fileList = new ArrayList<File>();
        RandomAccessFile ra = null;
        Vector<Long> vpos = new Vector<Long>();
        int posIdx = 0;
        int exitVal = 0;
        int totalLines = 0;
        int fileCount = 0;
        File FileToView = null;
        // get the file list from fname
        list_of_files.getFileList(fileList, 0, basePath, fname);
        Info("filelist count " + fileList.size() + "\n");

        // Only regular files are counted and directories are ignored; when more than one regular
        // file is found, FileToView holds the last one.
        for (int i = 0; i < fileList.size(); i++) {
            File f = (File) fileList.get(i);
            if (f.isFile()) {
                fileCount++;
                FileToView = f;
            }
        }

        if (fileCount == 1) {
            Info("trying " + FileToView.getPath() + "\n");
           
            // Cleared so that the cleanup at the end only deletes a copy made during this call.
            unzipFile = null;
            if (cmdutils.isCompressedFile(FileToView.getPath())) {
              // Unzip
              String unzipPath = cmdutils.unCompressFile(FileToView.getPath());
              // A null path means decompression failed, so the call prints a message and returns
              // an empty string with nothing to delete.
              if (unzipPath == null) {
                System.out.println("File " + FileToView.getPath() +
                                   " cannot be opened, please try later.");
                exitVal = 1;
                return "";
              }
              unzipFile = new File(unzipPath);
              FileToView = unzipFile;
            }
            
            // get an input stream for fname
            try {
                ra = new RandomAccessFile(FileToView, "r");
            } catch (FileNotFoundException fnf) {
                outputString.append(fname + ": File not found \n");
                exitVal = 1;
            }

            if (exitVal == 0) {
                int lCnt = 0;
                String line = new String("");
                char cmd = 'q';

                // First pass: each iteration stores the current offset as the start of a page and
                // then reads up to READ_SIZE lines. Reaching end of file or hitting a read error
                // ends the pass. When the line count is an exact multiple of READ_SIZE, one more
                // offset, at end of file, is still stored.
                while (readfile) {
                    lCnt = 0;
                    long posTemp;
                    try {
                        posTemp = ra.getFilePointer();
                    } catch (IOException ioe) {
                        posTemp = 0;
                        readfile = false;
                    }
                    Long posL = Long.valueOf(posTemp);

                    vpos.addElement(posL);

                    // record page start offsets, READ_SIZE lines per page
                    while (lCnt < READ_SIZE) {
                        try {
                            line = ra.readLine();
                        } catch (IOException ioe) {
                            exitVal = 1;
                            readfile = false;
                            break;
                        }
                        // break out if no more lines
                        if (line == null) {
                            readfile = false;
                            break;
                        }
                        // just advance the counter
                        lCnt++;
                    }
                }

                totalLines = (vpos.size() - 1) * READ_SIZE + lCnt;
                posIdx = 0;
                // Set back to true so the same flag now drives the interactive loop.
                readfile = true;
                while (readfile) {
                    outputString.append("\n");
                    lCnt = 0;
                    // seek the file to starting point
                    Long posDesired = (Long) vpos.get(posIdx);
                    try {
                        // Seeking to a stored offset lets 'p' and 'b' show earlier pages again
                        // without rescanning the file.
                        ra.seek(posDesired.longValue());
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    while (lCnt < READ_SIZE) {
                        try {
                            line = ra.readLine();
                        } catch (IOException ioe) {
                            outputString.append("Error reading file\n");
                            exitVal = 1;
                        }
                        // break out if no more lines
                        if (line == null) {
                            outputString.append("\nend of the file reached");
                            break;
                        }
                        outputString.append(line + "\n");
                        // just advance the counter
                        lCnt++;
                        // If destroyCmd clears readfile, display stops after the current line.
                        if (!readfile) {
                            break;
                        }
                    }
                    
                    // The page is printed only when readcmd is true; otherwise its text is built
                    // and then thrown away by setLength(0) at the bottom of the loop.
                    if (readcmd) {
                        int endLine = (posIdx + 1) * READ_SIZE;
                        if (endLine > totalLines) {
                            endLine = totalLines;
                        }
                        // These ANSI escape sequences turn bold text on for the prompt and back
                        // off after it.
                        outputString.append("\u001b[1m");
                        outputString
                                .append("\noptions: q=quit, n=next, p=prev, b=begin, e=end (lines "
                                        + (posIdx * READ_SIZE + 1)
                                        + " - "
                                        + endLine
                                        + " of "
                                        + totalLines + ") : ");
                        outputString.append("\u001b[0m");
                        System.out.print(outputString.toString());
                    }
                    try {
                        int inputChar = System.in.read();
                        // A negative value means end of input and is treated like 'q', as is an
                        // IOException.
                        cmd = inputChar < 0 ? 'q' : (Character.toChars(inputChar))[0];
                    } catch (IOException ioe) {
                        cmd = 'q';
                    }

                    // Reset before each command. 'p' on the first page, 'n' on the last page and
                    // any other character, such as a newline, clear it, so the next key is read
                    // without redrawing the page.
                    readcmd = true;
                    switch (cmd) {
                    case 'q':
                        readfile = false;
                        readcmd = false;
                        break;
                    case 'p':
                        lCnt = 0;
                        if (posIdx > 0) {
                            posIdx--;
                        } else {
                            readcmd = false;
                        }
                        break;
                    case 'n':
                        lCnt = 0;
                        if (posIdx + 1 < vpos.size()) {
                            posIdx++;
                        } else {
                            readcmd = false;
                        }
                        break;
                    case 'e':
                        lCnt = 0;
                        // Jumps to the last stored offset, vpos.size() - 1, or to 0 when there is
                        // only one entry.
                        posIdx = vpos.size();
                        if (posIdx > 1) {
                            posIdx--;
                        } else {
                            posIdx = 0;
                        }
                        break;
                    case 'b':
                        lCnt = 0;
                        posIdx = 0;
                        break;
                    default:
                        lCnt = 10;
                        readcmd = false;
                        break;
                    }
                    outputString.setLength(0);
                }
              try {
                  ra.close();
              } catch (IOException ioe) {
                  ioe.printStackTrace();
              }
            }
        } else if (fileCount == 0) {
            outputString.append(fname + ": File not found.\n");
        } else if (fileCount > 1) {
            outputString.append("Only one file can be viewed.\n");
        }

        // Both flags are false only after a quit or a destroy, and in that case a newline ends the
        // prompt line.
        if (!readcmd && !readfile)
            outputString.append("\n");
        System.out.print(outputString.toString());
        // A failed deletion is logged and appended to the returned string, but that happens after
        // the string has already been printed.
        if (unzipFile != null) {
          if (!cmdutils.deleteFile(unzipFile)) {
            Debug("Error deleting temp file: " + unzipFile);
            outputString.append("Error deleting temp file: " + unzipFile);
          }
        }
        return (outputString.toString());
    }

    /**
     * Clearing both flags makes the paging loops stop at their next check. Any Throwable from
     * closing po, ri and sgIn is printed and ignored, so the short wait and the temporary-file
     * deletion still run.
     */
    public void destroyCmd() throws Throwable {
        readfile = false;
        readcmd = false;

        try {
            po.close();
            ri.close();
            sgIn.stopStream();
        } catch (Throwable t) {
            System.out.println("IOException\n");
            t.printStackTrace();
        }
        // give a little time to shutdown
        try {
            Thread.sleep(100);
        } catch (InterruptedException exception) {
            // do nothing
        }
        if (unzipFile != null) {
          if (!cmdutils.deleteFile(unzipFile)) {
            Debug("Error deleting temp file: " + unzipFile);
            outputString.append("Error deleting temp file: " + unzipFile);
          }
        }
    }

}
