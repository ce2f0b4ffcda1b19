/*
 * Stand-in for the host platform's command runner (not part of this project): runs a command line
 * on this machine and keeps its output, error text and exit value.
 */
package com.cisco.cpi.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmExecCommand {

    private static Log log = LogFactory.getLog(cmExecCommand.class);

    private StringBuffer output = new StringBuffer();
    private StringBuffer error = new StringBuffer();
    private int returnValue = 0;
    private volatile Process process = null;
    private volatile boolean destroyed = false;
    private boolean realTimeDisplay = false;
    private boolean useOutputBuffer = false;
    private File paginationFile = null;
    private Pattern grep = null;

    public cmExecCommand() {
    }

    /** Runs the line, split into words; double-quoted text is one word. */
    public void exec(String cmdLine) {
        run(split(cmdLine), null);
    }

    /** As exec(String); the flag (wait for the end) is always honoured: the call returns at the end. */
    public void exec(String cmdLine, boolean wait) {
        exec(cmdLine);
    }

    public void exec(String[] argv) {
        run(argv, null);
    }

    /** Runs the command with these NAME=value variables added to its environment. */
    public void exec(String[] argv, String[] env) {
        run(argv, env);
    }

    public void exec(String cmdLine, String[] env) {
        run(split(cmdLine), env);
    }

    /** Runs the line through bash, so pipes and redirections work. */
    public void execViaBash(String cmdLine) {
        run(new String[] { "/bin/bash", "-c", cmdLine }, null);
    }

    public String getOutput() {
        return output.toString();
    }

    public String getError() {
        return error.toString();
    }

    public int getReturnValue() {
        return returnValue;
    }

    /** Kills the running command. */
    public void Destroy() {
        destroyed = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    public boolean IsDestroyed() {
        return destroyed;
    }

    /**
     * Standard output is shown as it comes (unless a pagination file takes it, to be paged
     * afterwards), and is then not kept unless SetUseOutputBuffer(true).
     */
    public void SetStdOutRealTimeDisplay(boolean on) {
        realTimeDisplay = on;
    }

    /** Keeps standard output for getOutput even when it is shown or written to a file. */
    public void SetUseOutputBuffer(boolean on) {
        useOutputBuffer = on;
    }

    /** Only the output lines in which the expression is found are kept. */
    public void SetGrepOutput(boolean on, String regex) {
        grep = on ? Pattern.compile(regex) : null;
    }

    /**
     * true: standard output of the next commands is appended to a new temporary file, returned
     * (null when it cannot be made); false: back to the output buffer.
     */
    public File SetPaginationFile(boolean on) {
        if (!on) {
            paginationFile = null;
            return null;
        }
        try {
            paginationFile = File.createTempFile("cliPage", ".txt");
            paginationFile.deleteOnExit();
        } catch (IOException e) {
            log.error("cmExecCommand: cannot create a pagination file", e);
            paginationFile = null;
        }
        return paginationFile;
    }

    private void run(String[] argv, String[] env) {
        output.setLength(0);
        error.setLength(0);
        returnValue = 0;
        log.debug("cmExecCommand: running " + String.join(" ", argv));
        try {
            ProcessBuilder pb = new ProcessBuilder(argv);
            if (env != null) {
                for (String kv : env) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        pb.environment().put(kv.substring(0, eq), kv.substring(eq + 1));
                    }
                }
            }
            process = pb.start();
            process.getOutputStream().close();
            Thread errReader = drain(process.getErrorStream(), error);
            readOutput(process.getInputStream());
            returnValue = process.waitFor();
            errReader.join();
        } catch (IOException e) {
            error.append(e.getMessage());
            returnValue = 127;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            returnValue = 1;
        } finally {
            process = null;
        }
    }

    private void readOutput(InputStream in) throws IOException {
        boolean keep = useOutputBuffer || (!realTimeDisplay && paginationFile == null);
        Writer file = paginationFile != null ? new FileWriter(paginationFile, true) : null;
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = r.readLine()) != null) {
                if (grep != null && !grep.matcher(line).find()) {
                    continue;
                }
                if (realTimeDisplay && file == null) {
                    System.out.println(line);
                }
                if (file != null) {
                    file.write(line + "\n");
                }
                if (keep) {
                    output.append(line).append('\n');
                }
            }
        } finally {
            if (file != null) {
                file.close();
            }
        }
    }

    private static Thread drain(final InputStream in, final StringBuffer into) {
        Thread t = new Thread() {
            @Override
            public void run() {
                byte[] buf = new byte[4096];
                int n;
                try {
                    while ((n = in.read(buf)) > 0) {
                        into.append(new String(buf, 0, n));
                    }
                } catch (IOException e) {
                    log.debug("cmExecCommand: error stream closed", e);
                }
            }
        };
        t.start();
        return t;
    }

    private static String[] split(String line) {
        List<String> words = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean inWord = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                inWord = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord) {
            words.add(word.toString());
        }
        return words.toArray(new String[words.size()]);
    }
}
