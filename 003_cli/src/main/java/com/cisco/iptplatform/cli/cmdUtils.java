package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shared helpers of the CLI commands: questions asked on the console, paging, reading keys from a
 * command's pipes, file and time helpers, and a few platform checks.
 *
 * The static prompts read the console: the keyboard queue that the CLI's start fills, or
 * System.in when a command runs on its own. The Ctrl-C flag is static, so a flag set on one
 * instance is seen on every other.
 */
public class cmdUtils
{
    private static Log log = LogFactory.getLog(cmdUtils.class);

    /** Program that runs the rest of a command line; first word of the lines the commands run. */
    public static String sScriptLauncher = Const.CLI_PLATFORM_BIN + "/cliScriptLauncher";

    /** getInput styles: a line, or one key (the value 1, which cmdSearchLogFiles passes). */
    public static final int GET_STYLE_STRING = 0;
    private static final int GET_STYLE_KEY = 1;

    /** getInput return codes. */
    public static final int GET_RET_OK = 0;
    public static final int GET_RET_CNTRL_C = 1;
    private static final int GET_RET_IO_ERROR = 2;

    private static final int ECHO_NORMAL = 0;
    private static final int ECHO_STAR = 1;
    private static final int ECHO_NONE = 2;

    private static final int CNTRL_C = 3;
    private static final int LINES_PER_PAGE = 22;
    private static final int POLL_MS = 20;

    private static volatile boolean cntrlC = false;
    private static int linesShown = 0;
    private static BlockingQueue<Integer> keyboard = null;
    private static volatile boolean keyboardWaiting = false;
    private static volatile boolean pipeWaiting = false;

    private int echoMode = ECHO_NORMAL;
    private String response = "";

    public cmdUtils()
    {
    }

    // ------------------------------------------------------------------ console of the CLI's start

    /**
     * The CLI's start hands over the keys it reads; the static prompts then take their keys from
     * this queue instead of System.in.
     */
    static void setKeyboard(BlockingQueue<Integer> keys)
    {
        keyboard = keys;
    }

    /** True while a static prompt is waiting for keys from the console. */
    static boolean isKeyboardWaiting()
    {
        return keyboardWaiting;
    }

    /** True while getInput is waiting for keys from a command's pipe. */
    static boolean isPipeWaiting()
    {
        return pipeWaiting;
    }

    private static int readConsoleKey() throws IOException
    {
        if (keyboard == null)
        {
            return System.in.read();
        }
        try
        {
            Integer key = null;
            while (key == null)
            {
                key = keyboard.poll(POLL_MS, TimeUnit.MILLISECONDS);
            }
            if (key.intValue() < 0)
            {
                // the end of the input stays for the next prompt
                keyboard.add(key);
            }
            return key.intValue();
        }
        catch (InterruptedException e)
        {
            return -1;
        }
    }

    /**
     * Reads a line from the console with the given echo; null on Ctrl-C or end of input.
     */
    private static String readConsoleLine(int echo)
    {
        StringBuilder line = new StringBuilder();
        keyboardWaiting = true;
        try
        {
            while (true)
            {
                int c = readConsoleKey();
                if (c < 0)
                {
                    return line.length() > 0 ? line.toString() : null;
                }
                if (c == CNTRL_C)
                {
                    cntrlC = true;
                    System.out.println();
                    return null;
                }
                if (c == '\n' || c == '\r')
                {
                    System.out.println();
                    return line.toString();
                }
                if (c == 8 || c == 127)
                {
                    if (line.length() > 0)
                    {
                        line.setLength(line.length() - 1);
                        if (echo != ECHO_NONE)
                        {
                            System.out.print("\b \b");
                        }
                    }
                }
                else
                {
                    line.append((char) c);
                    if (echo == ECHO_NORMAL)
                    {
                        System.out.print((char) c);
                    }
                    else if (echo == ECHO_STAR)
                    {
                        System.out.print('*');
                    }
                }
                System.out.flush();
            }
        }
        catch (IOException e)
        {
            log.info("cmdUtils: console read failed: " + e.getMessage());
            return null;
        }
        finally
        {
            keyboardWaiting = false;
        }
    }

    private static int readConsoleSingleKey()
    {
        keyboardWaiting = true;
        try
        {
            return readConsoleKey();
        }
        catch (IOException e)
        {
            return -1;
        }
        finally
        {
            keyboardWaiting = false;
        }
    }

    /**
     * The console as System.in, for the commands that read it themselves while the CLI's start
     * reads the keyboard: a read waits for one key, as a static prompt does, and echoes it; Ctrl-C
     * ends the input.
     */
    static InputStream consoleInput()
    {
        return new InputStream()
        {
            @Override
            public int read()
            {
                int c = readConsoleSingleKey();
                if (c == CNTRL_C)
                {
                    cntrlC = true;
                    return -1;
                }
                if (c >= ' ' || c == '\n')
                {
                    System.out.print((char) c);
                    System.out.flush();
                }
                return c;
            }

            @Override
            public int read(byte[] b, int off, int len)
            {
                int c = len == 0 ? 0 : read();
                if (c < 0)
                {
                    return -1;
                }
                if (len > 0)
                {
                    b[off] = (byte) c;
                }
                return len == 0 ? 0 : 1;
            }
        };
    }

    // ------------------------------------------------------------------ static prompts

    /**
     * Shows the warning and asks whether to go on; true for "y" or "yes".
     */
    public static boolean AskUser(String warning)
    {
        System.out.println(warning);
        System.out.print("Continue (y/n)?");
        System.out.flush();
        String answer = readConsoleLine(ECHO_NORMAL);
        if (answer == null)
        {
            return false;
        }
        answer = answer.trim();
        return answer.equalsIgnoreCase("y") || answer.equalsIgnoreCase("yes");
    }

    /**
     * Asks for a password without echo.
     */
    public static String AskForPassword(String prompt)
    {
        System.out.print(prompt);
        System.out.flush();
        String answer = readConsoleLine(ECHO_NONE);
        return answer == null ? "" : answer;
    }

    /**
     * Asks until the answer is one of the valid ones (any case) and returns that entry; "" on
     * Ctrl-C or end of input.
     */
    public static String GetResponse(String prompt, String[] valid)
    {
        return GetResponse(prompt, new ArrayList<String>(Arrays.asList(valid)));
    }

    public static String GetResponse(String prompt, ArrayList<String> valid)
    {
        while (true)
        {
            System.out.print(prompt);
            System.out.flush();
            String answer = readConsoleLine(ECHO_NORMAL);
            if (answer == null)
            {
                return "";
            }
            answer = answer.trim();
            for (String v : valid)
            {
                if (v.equalsIgnoreCase(answer))
                {
                    return v;
                }
            }
        }
    }

    // ------------------------------------------------------------------ paging

    public static void ResetPagination()
    {
        linesShown = 0;
    }

    public static boolean PaginateBuffer(StringBuffer text)
    {
        return Paginate(text.toString());
    }

    public static boolean PaginateBuffer(String text)
    {
        return Paginate(text);
    }

    /**
     * Prints the text a line at a time; with pagination on, stops after each screen until a key
     * is pressed: enter for one more line, space for a page, q to quit. False when the user quit.
     */
    public static boolean Paginate(String text)
    {
        if (text == null)
        {
            return true;
        }
        if (text.endsWith("\n"))
        {
            text = text.substring(0, text.length() - 1);
        }
        for (String line : text.split("\n", -1))
        {
            if (!showLine(line))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Pages the file's lines; clearAfter empties the file afterwards, for a scratch file that is
     * written again. False when the user quit.
     */
    public static boolean PaginateFile(File f, boolean clearAfter)
    {
        boolean go = true;
        if (f == null)
        {
            return true;
        }
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new FileReader(f));
            String line;
            while (go && (line = in.readLine()) != null)
            {
                go = showLine(line);
            }
        }
        catch (IOException e)
        {
            log.info("cmdUtils: cannot page " + f + ": " + e.getMessage());
        }
        finally
        {
            closeQuietly(in);
        }
        if (clearAfter)
        {
            try
            {
                new FileOutputStream(f).close();
            }
            catch (IOException e)
            {
                log.info("cmdUtils: cannot clear " + f + ": " + e.getMessage());
            }
        }
        return go;
    }

    private static boolean showLine(String line)
    {
        if (CliSettings.getInstance().getisPagination() && linesShown >= LINES_PER_PAGE)
        {
            System.out.print("options: <enter> one line, <space> one page, q quit ");
            System.out.flush();
            int key = readConsoleSingleKey();
            System.out.print("\r                                                    \r");
            if (key < 0 || key == 'q' || key == 'Q' || key == CNTRL_C)
            {
                System.out.println();
                return false;
            }
            linesShown = (key == ' ') ? 0 : LINES_PER_PAGE - 1;
        }
        System.out.println(line);
        linesShown++;
        return true;
    }

    public static void Trace(String text, boolean printToScreen)
    {
        if (printToScreen)
        {
            System.out.println(text);
        }
        log.info(text);
    }

    public static String AllignRight(String text, int width)
    {
        return String.format("%" + width + "s", text);
    }

    public static String AllignCenter(String text, int width)
    {
        int pad = width - text.length();
        if (pad <= 0)
        {
            return text;
        }
        int left = pad / 2;
        return String.format("%" + (left + text.length()) + "s%" + (pad - left) + "s", text, "");
    }

    // ------------------------------------------------------------------ keys from a command's pipe

    /**
     * Reads from ri the keys that the input gobbler writes for this command: a line (ended by
     * enter, with backspace) or a single key, echoed to po as the echo mode says. Polls so that
     * Ctrl-C ends the wait.
     */
    public int getInput(int style, PipedInputStream ri, PipedOutputStream po, PipedInputStream pi)
    {
        StringBuilder line = new StringBuilder();
        response = "";
        pipeWaiting = true;
        try
        {
            while (true)
            {
                while (ri.available() == 0)
                {
                    if (cntrlC)
                    {
                        return GET_RET_CNTRL_C;
                    }
                    try
                    {
                        Thread.sleep(POLL_MS);
                    }
                    catch (InterruptedException e)
                    {
                        return GET_RET_CNTRL_C;
                    }
                }
                int c = ri.read();
                if (c < 0)
                {
                    return GET_RET_IO_ERROR;
                }
                if (c == CNTRL_C)
                {
                    cntrlC = true;
                    return GET_RET_CNTRL_C;
                }
                if (style == GET_STYLE_KEY)
                {
                    response = (c == '\n' || c == '\r') ? "" : String.valueOf((char) c);
                    return GET_RET_OK;
                }
                if (c == '\n' || c == '\r')
                {
                    echo(po, "\n");
                    response = line.toString();
                    return GET_RET_OK;
                }
                if (c == 8 || c == 127)
                {
                    if (line.length() > 0)
                    {
                        line.setLength(line.length() - 1);
                        if (echoMode != ECHO_NONE)
                        {
                            echo(po, "\b \b");
                        }
                    }
                    continue;
                }
                line.append((char) c);
                if (echoMode == ECHO_NORMAL)
                {
                    echo(po, String.valueOf((char) c));
                }
                else if (echoMode == ECHO_STAR)
                {
                    echo(po, "*");
                }
            }
        }
        catch (IOException e)
        {
            log.info("cmdUtils:getInput " + e.getMessage());
            return GET_RET_IO_ERROR;
        }
        finally
        {
            pipeWaiting = false;
        }
    }

    private static void echo(OutputStream po, String s) throws IOException
    {
        if (po != null)
        {
            po.write(s.getBytes());
            po.flush();
        }
    }

    public String getResponse()
    {
        return response;
    }

    public void setCntrlC()
    {
        cntrlC = true;
    }

    public void clrCntrlC()
    {
        cntrlC = false;
    }

    public boolean getCntrlC()
    {
        return cntrlC;
    }

    public void setEchoStar()
    {
        echoMode = ECHO_STAR;
    }

    public void clrEchoStar()
    {
        echoMode = ECHO_NORMAL;
    }

    public void setEchoNone()
    {
        echoMode = ECHO_NONE;
    }

    // ------------------------------------------------------------------ command lines and files

    /**
     * Splits a command line into words; double-quoted text is one word without its quotes.
     * Never returns an empty array: an empty line gives {""}.
     */
    public static String[] ParseCommandLine(String line)
    {
        List<String> words = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean inWord = false;
        for (int i = 0; line != null && i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (c == '"')
            {
                quoted = !quoted;
                inWord = true;
            }
            else if (Character.isWhitespace(c) && !quoted)
            {
                if (inWord)
                {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            }
            else
            {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord)
        {
            words.add(word.toString());
        }
        if (words.isEmpty())
        {
            words.add("");
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * The whole file as text; "" when it cannot be read.
     */
    public static String ReadFile(String path)
    {
        StringBuilder text = new StringBuilder();
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new FileReader(path));
            String line;
            while ((line = in.readLine()) != null)
            {
                text.append(line).append('\n');
            }
        }
        catch (IOException e)
        {
            log.info("cmdUtils: cannot read " + path + ": " + e.getMessage());
            return "";
        }
        finally
        {
            closeQuietly(in);
        }
        return text.toString();
    }

    /**
     * A plain file name: letters, digits, '.', '_' and '-', not starting with a dot.
     */
    public static boolean ValidateFileName(String name)
    {
        return name != null && name.matches("[A-Za-z0-9_\\-][A-Za-z0-9._\\-]*");
    }

    /**
     * The files named by path: a file, every file of a directory, or the files whose names match
     * a last path part with '*' wildcards; recursive also takes those of sub-directories.
     */
    public static String[] FindFiles(String path, boolean recursive)
    {
        List<String> found = new ArrayList<String>();
        File f = new File(path);
        if (f.isFile())
        {
            found.add(f.getPath());
        }
        else if (f.isDirectory())
        {
            collectFiles(f, new WildcardFileNameFilter("*"), recursive, found);
        }
        else if (f.getName().indexOf('*') >= 0 && f.getParentFile() != null)
        {
            collectFiles(f.getParentFile(), new WildcardFileNameFilter(f.getName()), recursive, found);
        }
        return found.toArray(new String[found.size()]);
    }

    private static void collectFiles(File dir, WildcardFileNameFilter filter, boolean recursive, List<String> found)
    {
        File[] entries = dir.listFiles();
        if (entries == null)
        {
            return;
        }
        Arrays.sort(entries);
        for (File e : entries)
        {
            if (e.isFile() && filter.accept(e))
            {
                found.add(e.getPath());
            }
            else if (e.isDirectory() && recursive)
            {
                collectFiles(e, filter, recursive, found);
            }
        }
    }

    /**
     * The files of dir whose names contain the text; null when dir cannot be listed.
     */
    public static File[] FindFilesThatContain(String dir, String text)
    {
        File[] entries = new File(dir).listFiles();
        if (entries == null)
        {
            return null;
        }
        List<File> found = new ArrayList<File>();
        for (File e : entries)
        {
            if (e.isFile() && e.getName().contains(text))
            {
                found.add(e);
            }
        }
        return found.toArray(new File[found.size()]);
    }

    /**
     * gzip data, known by its name or its first two bytes.
     */
    public boolean isCompressedFile(String path)
    {
        if (path == null)
        {
            return false;
        }
        if (path.endsWith(".gz"))
        {
            return true;
        }
        InputStream in = null;
        try
        {
            in = new FileInputStream(path);
            return in.read() == 0x1f && in.read() == 0x8b;
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            closeQuietly(in);
        }
    }

    /**
     * Unpacks a gzip file into a temporary file; its path, or null on failure.
     */
    public String unCompressFile(String path)
    {
        InputStream in = null;
        OutputStream out = null;
        File tmp = null;
        try
        {
            tmp = File.createTempFile("cliview", ".txt");
            in = new FileInputStream(path);
            in = new GZIPInputStream(in);
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            return tmp.getPath();
        }
        catch (IOException e)
        {
            log.info("cmdUtils: cannot uncompress " + path + ": " + e.getMessage());
            closeQuietly(out);
            if (tmp != null)
            {
                tmp.delete();
            }
            return null;
        }
        finally
        {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public boolean deleteFile(File f)
    {
        return f != null && f.delete();
    }

    private static void closeQuietly(java.io.Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException e)
            {
                log.debug("cmdUtils: close failed", e);
            }
        }
    }

    // ------------------------------------------------------------------ time ranges

    /**
     * {now - value units, now} in ms for "minutes|hours|days|weeks|months" and a positive
     * number; null when either is invalid.
     */
    public static long[] GetRelativeTimeRange(String unit, String value)
    {
        long n;
        try
        {
            n = Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        if (n <= 0 || unit == null)
        {
            return null;
        }
        long minute = 60L * 1000L;
        long unitMs;
        if (unit.equalsIgnoreCase("minutes"))
            unitMs = minute;
        else if (unit.equalsIgnoreCase("hours"))
            unitMs = 60L * minute;
        else if (unit.equalsIgnoreCase("days"))
            unitMs = 24L * 60L * minute;
        else if (unit.equalsIgnoreCase("weeks"))
            unitMs = 7L * 24L * 60L * minute;
        else if (unit.equalsIgnoreCase("months"))
            unitMs = 30L * 24L * 60L * minute;
        else
            return null;
        long now = System.currentTimeMillis();
        return new long[] { now - n * unitMs, now };
    }

    /**
     * {start, end} in ms for two "MM/dd/yy HH:mm[:ss]" times (a four-digit year is read as such); null when one
     * cannot be read or the end is not after the start.
     */
    public static long[] GetAbsoluteTimeRange(String start, String end)
    {
        Long s = parseTime(start);
        Long e = parseTime(end);
        if (s == null || e == null || e.longValue() <= s.longValue())
        {
            return null;
        }
        return new long[] { s.longValue(), e.longValue() };
    }

    private static Long parseTime(String text)
    {
        String[] formats = { "MM/dd/yy HH:mm:ss", "MM/dd/yy HH:mm" };
        for (String format : formats)
        {
            SimpleDateFormat f = new SimpleDateFormat(format);
            f.setLenient(false);
            try
            {
                return Long.valueOf(f.parse(text.trim()).getTime());
            }
            catch (Exception ignored)
            {
                // try the next format
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ platform

    /**
     * True on the cluster's first node (the publisher), as platformConfig.xml says.
     */
    public static boolean isFirstNode()
    {
        StringBuffer value = new StringBuffer();
        String[] path = { Const.PLATFORM_DATA, Const.PLATFORM_FIRSTNODE, Const.PARAM_VALUE };
        return new SetTag().get(Const.PLAT_CONF_XML, value, path) == 0
                && value.toString().trim().equalsIgnoreCase("yes");
    }

    /**
     * True when this machine is a VMware virtual machine.
     */
    public static boolean vmware_check()
    {
        return ReadFile("/sys/class/dmi/id/sys_vendor").contains("VMware");
    }

    /**
     * Restarts the system through the platform's reboot script; its exit value (0 = started).
     */
    public int do_system_restart()
    {
        cmExecCommand exec = new cmExecCommand();
        exec.exec(sScriptLauncher + " sudo " + Cmd.CommandReboot);
        if (exec.getReturnValue() != 0)
        {
            log.info("cmdUtils: restart failed: " + exec.getError());
        }
        return exec.getReturnValue();
    }
}
