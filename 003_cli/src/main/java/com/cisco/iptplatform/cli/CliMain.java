package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.io.FilterOutputStream;
import java.io.PipedInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The CLI's start: merges the command files, then reads typed lines, finds each line's command in
 * the command tree and runs its class on a cmdClassThread, relaying the command's output and the
 * keys typed while it runs, until quit or exit.
 *
 * Command files: commands > level1 (one root) > level2 name= (first word) > ... > command verb=
 * (the last word of the command). After the verb come the typed values. A command names its class
 * and, with its arg children, the values passed to executeCmd, in order:
 * value="x" a fixed string, word="n" the n-th typed value (else default=, else null),
 * words="n" the typed values from the n-th on as String[] (null when none), join="n" the same
 * joined by spaces, and no attribute a null; type= String (default), String[], int or boolean;
 * raw="true" keeps the quotes of a quoted value; prefix= is put before a word= value.
 * min= and max= bound the number of typed values, and match= on the command is a pattern that
 * the typed values, joined by spaces, must fit; help= is shown by help and when they do not fit.
 */
public class CliMain
{
    private static Logger log = Logger.getLogger(CliMain.class);

    private static final String LOG4J_CONF = "/usr/local/platform/conf/cli_log4j.xml";
    private static final int USER_PRIV = 4;
    private static final int CNTRL_C = 3;
    private static final int POLL_WINDOW_MS = 300;
    private static final int END = -1;

    private final LinkedBlockingDeque<Integer> keys = new LinkedBlockingDeque<Integer>();
    private volatile long lastOutput = 0;
    private String pollSite;
    private long pollSince;
    private long pollSleeps;
    private final boolean terminal = System.console() != null;
    private final CliPlatformConfiguration config = new CliPlatformConfiguration();
    private final LinkedList<String> history = new LinkedList<String>();
    private final List<String> namespaces = new ArrayList<String>();
    private CliXMLInterfaceFileMerger merger;
    private List<Element> roots;
    private String sttySaved = null;

    public static void main(String[] args)
    {
        File log4j = new File(LOG4J_CONF);
        if (log4j.canRead())
        {
            DOMConfigurator.configure(LOG4J_CONF);
        }
        System.exit(new CliMain().run());
    }

    int run()
    {
        namespaces.addAll(config.get_namespaceSet());
        String productNamespace = new CliProductSpecificConfiguration().getPackageName();
        if (!namespaces.contains(productNamespace))
        {
            namespaces.add(productNamespace);
        }

        CliSettings settings = CliSettings.getInstance();
        settings.setAccName(System.getProperty("user.name"));
        settings.setAccPriv(USER_PRIV);
        // The session is the platform administrator's: nothing here adds other CLI accounts.
        settings.setMaster(true);
        settings.setSessionTimeout(config.get_sessionTimeout());
        settings.setHostName(cliAlarms.instance().getSshClientIp());
        settings.setisPagination(terminal);

        try
        {
            merger = new CliXMLInterfaceFileMerger(new File(config.get_xmlInterfaceFile()));
            File merged = new File(CliConfigurationConstatants.XML_CLI_COMMANDS);
            if (merger.needMerging(true).getFirst().booleanValue() && merged.exists())
            {
                merged.delete();
            }
            merger.mergeXmlFilesIfNeeded();
        }
        catch (Exception e)
        {
            System.out.println("Cannot start: " + e.getMessage());
            return 1;
        }
        if (!loadTree())
        {
            System.out.println("Cannot start: cannot read " + CliConfigurationConstatants.XML_CLI_COMMANDS);
            return 1;
        }

        startKeyReader();
        cmdUtils.setKeyboard(keys);
        try
        {
            System.out.println("\nWelcome to the Platform Command Line Interface\n");
            while (true)
            {
                String line = readLine(settings.getAccName() + ":");
                if (line == null)
                {
                    break;
                }
                line = line.trim();
                if (splitLine(line).isEmpty())
                {
                    continue;
                }
                remember(line);
                if (line.equalsIgnoreCase("quit") || line.equalsIgnoreCase("exit"))
                {
                    break;
                }
                if (merger.needMerging().getSecond().booleanValue())
                {
                    loadTree();
                }
                execute(line);
            }
        }
        finally
        {
            restoreTerminal();
        }
        return 0;
    }

    // ------------------------------------------------------------------ command tree

    private boolean loadTree()
    {
        DOMBean dom = new DOMBean(CliConfigurationConstatants.XML_CLI_COMMANDS);
        if (!dom.getFileReader())
        {
            log.error("cannot read the command file", dom.getFileReadException());
            return false;
        }
        roots = new ArrayList<Element>();
        for (Object o : dom.findElem(dom.getFirstElem("commands"), "level1", "", ""))
        {
            roots.add((Element) o);
        }
        return !roots.isEmpty();
    }

    /** Typed words; a double-quoted part is one word. [0] as typed, [1] without the quotes. */
    static List<String[]> splitLine(String line)
    {
        List<String[]> words = new ArrayList<String[]>();
        StringBuilder raw = new StringBuilder();
        StringBuilder plain = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i <= line.length(); i++)
        {
            char c = i < line.length() ? line.charAt(i) : ' ';
            if (c == '"')
            {
                quoted = !quoted;
                raw.append(c);
            }
            else if (Character.isWhitespace(c) && !quoted)
            {
                if (raw.length() > 0)
                {
                    words.add(new String[] { raw.toString(), plain.toString() });
                    raw.setLength(0);
                    plain.setLength(0);
                }
            }
            else
            {
                raw.append(c);
                plain.append(c);
            }
        }
        return words;
    }

    private static List<Element> children(Element parent, String tag)
    {
        List<Element> found = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag)))
            {
                found.add((Element) n);
            }
        }
        return found;
    }

    private static boolean isLevel(Element e)
    {
        return e.getTagName().startsWith("level");
    }

    private static String word(Element e)
    {
        return isLevel(e) ? e.getAttribute("name") : e.getAttribute("verb");
    }

    private static int intAttr(Element e, String name, int dflt)
    {
        String v = e.getAttribute(name);
        return v.length() == 0 ? dflt : Integer.parseInt(v);
    }

    private boolean allowed(Element e)
    {
        return intAttr(e, "priv", 0) <= CliSettings.getInstance().getAccPriv();
    }

    /** A found command and its typed values. */
    private static class Match
    {
        Element command;
        List<String[]> values;
    }

    /**
     * The deepest command whose words the line starts with and whose bounds fit the rest;
     * deeper levels are tried before a command of the same word.
     */
    private Match find(List<Element> levels, List<String[]> words, int at)
    {
        if (at >= words.size())
        {
            return null;
        }
        String w = words.get(at)[1];
        for (Element level : levels)
        {
            for (Element child : children(level, null))
            {
                if (isLevel(child) && allowed(child) && w.equalsIgnoreCase(word(child)))
                {
                    List<Element> next = new ArrayList<Element>();
                    next.add(child);
                    Match m = find(next, words, at + 1);
                    if (m != null)
                    {
                        return m;
                    }
                }
            }
        }
        int typed = words.size() - at - 1;
        for (Element level : levels)
        {
            for (Element cmd : children(level, "command"))
            {
                if (allowed(cmd) && w.equalsIgnoreCase(word(cmd)) && typed >= intAttr(cmd, "min", 0)
                        && typed <= intAttr(cmd, "max", Integer.MAX_VALUE)
                        && (!cmd.hasAttribute("match") || joinPlain(words.subList(at + 1, words.size()))
                                .matches(cmd.getAttribute("match"))))
                {
                    Match m = new Match();
                    m.command = cmd;
                    m.values = words.subList(at + 1, words.size());
                    return m;
                }
            }
        }
        return null;
    }

    /** The elements the words lead to, as far as they match; the roots when none does. */
    private List<Element> path(List<String[]> words)
    {
        List<Element> path = new ArrayList<Element>();
        List<Element> current = roots;
        for (String[] w : words)
        {
            Element next = null;
            for (Element level : current)
            {
                for (Element child : children(level, null))
                {
                    if (next == null && allowed(child) && w[1].equalsIgnoreCase(word(child)))
                    {
                        next = child;
                    }
                }
            }
            if (next == null)
            {
                break;
            }
            path.add(next);
            if (!isLevel(next))
            {
                break;
            }
            current = new ArrayList<Element>();
            current.add(next);
        }
        return path;
    }

    /** Help for the typed words: the words that may follow them, or the usage of a command. */
    private void help(List<String[]> words)
    {
        List<Element> path = path(words);
        List<Element> under = roots;
        StringBuilder typed = new StringBuilder();
        for (Element e : path)
        {
            typed.append(word(e)).append(' ');
        }
        if (!path.isEmpty())
        {
            Element last = path.get(path.size() - 1);
            if (!isLevel(last))
            {
                for (Element cmd : children(last.getParentNode() instanceof Element
                        ? (Element) last.getParentNode() : last, "command"))
                {
                    if (word(cmd).equals(word(last)) && allowed(cmd))
                    {
                        System.out.println("  " + usage(cmd, typed.toString().trim()));
                    }
                }
                return;
            }
            under = new ArrayList<Element>();
            under.add(last);
        }
        System.out.println(typed.length() == 0 ? "Commands:" : "Words after \"" + typed.toString().trim() + "\":");
        List<String> listed = new ArrayList<String>();
        for (Element level : under)
        {
            for (Element child : children(level, null))
            {
                String w = word(child);
                if (allowed(child) && !listed.contains(w))
                {
                    listed.add(w);
                    System.out.println(String.format("  %-24s %s", w, child.getAttribute("help")));
                }
            }
        }
    }

    private static String usage(Element cmd, String words)
    {
        String help = cmd.getAttribute("help");
        return help.length() > 0 ? help : words;
    }

    // ------------------------------------------------------------------ running a command

    private void execute(String line)
    {
        List<String[]> words = splitLine(line);
        if (words.get(0)[1].equalsIgnoreCase("help") || words.get(0)[1].equals("?"))
        {
            help(words.subList(1, words.size()));
            return;
        }
        Match m = find(roots, words, 0);
        if (m == null)
        {
            List<Element> path = path(words);
            if (path.isEmpty())
            {
                System.out.println("Unknown command: " + line);
            }
            else if (!isLevel(path.get(path.size() - 1)))
            {
                System.out.println("Invalid number of values. Usage:");
            }
            else if (path.size() == words.size())
            {
                System.out.println("Incomplete command.");
            }
            else
            {
                System.out.println("Unknown word: " + words.get(path.size())[0]);
            }
            help(words.subList(0, path.size()));
            return;
        }
        run(m, line);
    }

    private void run(Match m, String line)
    {
        List<Element> argSpecs = children(m.command, "arg");
        Class[] types = new Class[argSpecs.size()];
        Object[] values = new Object[argSpecs.size()];
        for (int i = 0; i < argSpecs.size(); i++)
        {
            Element a = argSpecs.get(i);
            String type = a.hasAttribute("type") ? a.getAttribute("type") : "String";
            types[i] = type.equals("String[]") ? String[].class
                    : type.equals("int") ? int.class : type.equals("boolean") ? boolean.class : String.class;
            Object v = argValue(a, m.values);
            if (types[i] == int.class)
            {
                try
                {
                    v = Integer.valueOf(String.valueOf(v));
                }
                catch (NumberFormatException e)
                {
                    System.out.println("Invalid number: " + v);
                    return;
                }
            }
            else if (types[i] == boolean.class)
            {
                v = Boolean.valueOf(String.valueOf(v));
            }
            values[i] = v;
        }

        MyClassLoader loader = new MyClassLoader();
        Class c = null;
        String name = m.command.getAttribute("class");
        if (name.indexOf('.') > 0)
        {
            c = loader.getMyClass(name);
        }
        for (int i = 0; c == null && i < namespaces.size(); i++)
        {
            c = loader.getMyClass(namespaces.get(i) + name);
        }
        Method exec = c == null ? null : loader.getEvalMethod(types);
        if (exec == null)
        {
            System.out.println("Internal CLI error: the command " + name + " cannot be run.");
            return;
        }
        Method out = loader.getSetProcOutMethod();
        Method in = loader.getSetProcInMethod();
        Method kill = null;
        try
        {
            // A class without destroyCmd (cmdSettings, cmdShowSettings) cannot be stopped; asking
            // MyClassLoader for it would print a notice on the console.
            c.getMethod("destroyCmd");
            kill = loader.getDestroyMethod();
        }
        catch (NoSuchMethodException e)
        {
        }
        Method exitValue = loader.getGetExitValueMethod();
        Method exitString = loader.getGetExitStringMethod();

        cmdClassThread t = new cmdClassThread(c);
        t.setCliCommand(line);
        t.set_changesLicenseMAC("true".equals(m.command.getAttribute("licenseMAC")));
        if (t.setCmdInstance() != cmdClassThread.RET_OK)
        {
            return;
        }
        StreamGobbler sgOut = new StreamGobbler();
        StreamGobbler sgIn = new StreamGobbler();
        if (out != null && t.setCmdStream(out, new Object[] { sgOut }) != cmdClassThread.RET_OK)
        {
            return;
        }
        if (in != null && t.setCmdStream(in, new Object[] { sgIn }) != cmdClassThread.RET_OK)
        {
            return;
        }
        t.setCmdMethod(exec, values);
        cliAlarms.instance().cliAlarmCommandStarted(line);
        new cmdUtils().clrCntrlC();
        cmdUtils.ResetPagination();
        t.start();
        relay(t, sgOut, sgIn, kill);

        int rc = t.setGetExitValue(exitValue);
        String msg = t.setGetExitString(exitString);
        if (rc != 0 && msg != null && msg.trim().length() > 0)
        {
            System.out.println(msg);
        }
        System.out.flush();
    }

    private static Object argValue(Element a, List<String[]> typed)
    {
        int form = "true".equals(a.getAttribute("raw")) ? 0 : 1;
        if (a.hasAttribute("value"))
        {
            return a.getAttribute("value");
        }
        if (a.hasAttribute("word"))
        {
            int n = Integer.parseInt(a.getAttribute("word"));
            if (n <= typed.size())
            {
                return a.getAttribute("prefix") + typed.get(n - 1)[form];
            }
            return a.hasAttribute("default") ? a.getAttribute("default") : null;
        }
        if (a.hasAttribute("words") || a.hasAttribute("join"))
        {
            int n = Integer.parseInt(a.hasAttribute("words") ? a.getAttribute("words") : a.getAttribute("join"));
            List<String> rest = new ArrayList<String>();
            for (int i = n - 1; i < typed.size(); i++)
            {
                rest.add(typed.get(i)[form]);
            }
            if (a.hasAttribute("join"))
            {
                return rest.isEmpty() && a.hasAttribute("default") ? a.getAttribute("default") : join(rest);
            }
            return rest.isEmpty() ? null : rest.toArray(new String[rest.size()]);
        }
        return null;
    }

    private static String joinPlain(List<String[]> typed)
    {
        List<String> plain = new ArrayList<String>();
        for (String[] w : typed)
        {
            plain.add(w[1]);
        }
        return join(plain);
    }

    private static String join(List<String> words)
    {
        StringBuilder s = new StringBuilder();
        for (String w : words)
        {
            s.append(s.length() > 0 ? " " : "").append(w);
        }
        return s.toString();
    }

    /**
     * While the command runs: shows its output, hands it a typed key when it asks for one (a
     * console prompt takes its keys itself), and turns Ctrl-C into destroyCmd. Keys it does not
     * ask for stay for the next prompt.
     */
    private void relay(cmdClassThread t, StreamGobbler sgOut, StreamGobbler sgIn, Method kill)
    {
        Integer pending = null;
        Integer handed = null;
        boolean inLine = false;
        long lineHanded = 0;
        pollSite = null;
        while (t.isAlive())
        {
            flushOutput(sgOut);
            Integer k = keys.peek();
            if (pending == null && k != null && !cmdUtils.isKeyboardWaiting())
            {
                if (k.intValue() == CNTRL_C)
                {
                    keys.poll();
                    new cmdUtils().setCntrlC();
                    if (kill != null)
                    {
                        t.setCmdDestroy(kill);
                    }
                }
                // One key at a time, once the command has read the last and its pipes are empty:
                // the first of a line when the command asks for it, the rest of the line as it
                // reads them. After a line end it is given time to stop asking. A poll loop must
                // find the pipes empty and print nothing all along: one that waits for its output
                // to be read does not ask.
                else if (k.intValue() != END && unread(t.targetObj) > 0)
                {
                    pollSite = null;
                }
                else if (k.intValue() != END && (inLine || asks(t))
                        && System.currentTimeMillis() - lineHanded > POLL_WINDOW_MS)
                {
                    pending = handed = keys.poll();
                    inLine = pending.intValue() != '\n';
                    if (!inLine)
                    {
                        lineHanded = System.currentTimeMillis();
                        pollSite = null;
                    }
                }
            }
            if (pending != null && mailboxEmpty(sgIn))
            {
                sgIn.setStr(pending.intValue());
                pending = null;
            }
            try
            {
                t.join(10);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        try
        {
            Thread.sleep(20);
        }
        catch (InterruptedException ignored)
        {
            // finish at once
        }
        flushOutput(sgOut);
        sgOut.stopStream();
        sgOut.interrupt();
        sgIn.stopStream();
        sgIn.interrupt();
        // A key the command never took goes back to the keyboard for the next line.
        if (pending == null && handed != null && unread(t.targetObj) == 1)
        {
            pending = handed;
        }
        if (pending != null)
        {
            keys.addFirst(pending);
        }
        synchronized (sgIn)
        {
            if (sgIn.nChar != 0)
            {
                keys.addFirst(Integer.valueOf(sgIn.nChar));
                sgIn.nChar = 0;
            }
        }
    }

    /**
     * True while the command asks for a key: it waits in getInput, reads or polls its key pipe,
     * or has slept in short turns (or yielded) in one method for a while without printing, as a
     * loop that polls its pipe does. A command that works, prints, waits on a program or the
     * network, or sleeps long does not.
     */
    private boolean asks(Thread t)
    {
        if (cmdUtils.isPipeWaiting())
        {
            return true;
        }
        StackTraceElement[] stack = t.getStackTrace();
        String site = null;
        for (StackTraceElement e : stack)
        {
            String c = e.getClassName();
            if (c.equals("java.io.PipedInputStream")
                    && (e.getMethodName().equals("read") || e.getMethodName().equals("available")))
            {
                return true;
            }
            if (site == null && !c.startsWith("java.") && !c.startsWith("jdk.") && !c.startsWith("sun."))
            {
                site = c + "." + e.getMethodName();
            }
        }
        long now = System.currentTimeMillis();
        if (site == null || !site.equals(pollSite) || lastOutput >= pollSince)
        {
            pollSite = site;
            pollSince = now;
            pollSleeps = waitedCount(t);
        }
        long since = now - pollSince;
        if (pollSite == null || since < POLL_WINDOW_MS || !stack[0].getClassName().equals("java.lang.Thread"))
        {
            return false;
        }
        // at least two sleeps in each POLL_WINDOW_MS
        return stack[0].getMethodName().equals("yield") || (waitedCount(t) - pollSleeps) * POLL_WINDOW_MS >= 2 * since;
    }

    /** The bytes that wait in the command's pipes: a key handed to it waits there until it reads it. */
    private static int unread(Object cmd)
    {
        int n = 0;
        for (Class c = cmd.getClass(); c != null; c = c.getSuperclass())
        {
            for (Field f : c.getDeclaredFields())
            {
                try
                {
                    f.setAccessible(true);
                    if (f.get(cmd) instanceof PipedInputStream)
                    {
                        n += ((PipedInputStream) f.get(cmd)).available();
                    }
                }
                catch (Exception e)
                {
                    // a closed pipe, or a field of the platform's own classes
                }
            }
        }
        return n;
    }

    /** How many times the thread has waited or slept so far. */
    private static long waitedCount(Thread t)
    {
        ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(t.getId());
        return info == null ? 0 : info.getWaitedCount();
    }

    private static boolean mailboxEmpty(StreamGobbler sg)
    {
        synchronized (sg)
        {
            return sg.nChar == 0;
        }
    }

    private static void flushOutput(StreamGobbler sgOut)
    {
        if (sgOut.getLen() > 0)
        {
            System.out.print(sgOut.getStr());
        }
        System.out.flush();
    }

    // ------------------------------------------------------------------ keyboard and prompt

    private void startKeyReader()
    {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new FilterOutputStream(console)
        {
            @Override
            public void write(int b) throws IOException
            {
                lastOutput = System.currentTimeMillis();
                out.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException
            {
                lastOutput = System.currentTimeMillis();
                out.write(b, off, len);
            }
        }, true));
        if (terminal)
        {
            sttySaved = stty("-g").trim();
            stty("-icanon -echo -isig min 1");
        }
        // Commands that read System.in themselves get the keys as the static prompts do.
        final java.io.InputStream keyboard = System.in;
        System.setIn(cmdUtils.consoleInput());
        Thread reader = new Thread("CliKeyReader")
        {
            @Override
            public void run()
            {
                try
                {
                    int c;
                    while ((c = keyboard.read()) >= 0)
                    {
                        keys.put(Integer.valueOf(c));
                    }
                }
                catch (Exception e)
                {
                    log.info("keyboard closed: " + e.getMessage());
                }
                keys.add(Integer.valueOf(END));
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private String stty(String args)
    {
        try
        {
            ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", "stty " + args);
            pb.redirectInput(new File("/dev/tty"));
            Process p = pb.start();
            String out = new String(readAll(p.getInputStream()));
            p.waitFor();
            return out;
        }
        catch (Exception e)
        {
            log.info("stty " + args + ": " + e.getMessage());
            return "";
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException
    {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0)
        {
            b.write(c);
        }
        return b.toByteArray();
    }

    private void restoreTerminal()
    {
        if (sttySaved != null && sttySaved.length() > 0)
        {
            stty(sttySaved);
        }
    }

    private void remember(String line)
    {
        history.remove(line);
        history.addLast(line);
        while (history.size() > config.get_commandHistorySize())
        {
            history.removeFirst();
        }
    }

    /**
     * Reads a line with echo, backspace and the arrow keys for history; null at the end of the
     * input or when the session times out.
     */
    private String readLine(String prompt)
    {
        StringBuilder line = new StringBuilder();
        int back = history.size();
        System.out.print(prompt);
        System.out.flush();
        long timeoutMs = CliSettings.getInstance().getSessionTimeout() * 60L * 1000L;
        while (true)
        {
            Integer k;
            try
            {
                k = keys.poll(timeoutMs, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e)
            {
                return null;
            }
            if (k == null)
            {
                System.out.println("\nSession timed out.");
                return null;
            }
            int c = k.intValue();
            if (c == END)
            {
                keys.addFirst(k);
                System.out.println();
                return line.length() > 0 ? line.toString() : null;
            }
            if (c == '\n' || c == '\r')
            {
                System.out.println();
                return line.toString();
            }
            if (c == CNTRL_C)
            {
                System.out.println("^C");
                line.setLength(0);
                System.out.print(prompt);
            }
            else if (c == 8 || c == 127)
            {
                if (line.length() > 0)
                {
                    line.setLength(line.length() - 1);
                    System.out.print("\b \b");
                }
            }
            else if (c == 27)
            {
                int c1 = nextKey();
                int c2 = nextKey();
                if (c1 == '[' && (c2 == 'A' || c2 == 'B') && !history.isEmpty())
                {
                    back = c2 == 'A' ? Math.max(0, back - 1) : Math.min(history.size(), back + 1);
                    for (int i = 0; i < line.length(); i++)
                    {
                        System.out.print("\b \b");
                    }
                    line.setLength(0);
                    line.append(back < history.size() ? history.get(back) : "");
                    System.out.print(line);
                }
            }
            else if (c >= ' ')
            {
                line.append((char) c);
                System.out.print((char) c);
            }
            System.out.flush();
        }
    }

    private int nextKey()
    {
        try
        {
            Integer k = keys.poll(100, TimeUnit.MILLISECONDS);
            return k == null ? END : k.intValue();
        }
        catch (InterruptedException e)
        {
            return END;
        }
    }
}
