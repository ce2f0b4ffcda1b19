package com.cisco.iptplatform.cli;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Test helper: the CLI started the way a user starts it, in its own JVM with its input piped, so
 * a test types lines and reads what came back. The stand-in appliance is installed once per test
 * JVM, as CI installs it.
 */
public class CliSession
{
    private static boolean installed = false;
    private final Process process;
    private final OutputStream in;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public CliSession() throws IOException
    {
        installAppliance();
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), CliMain.class.getName());
        pb.redirectErrorStream(true);
        process = pb.start();
        in = process.getOutputStream();
        final InputStream stdout = process.getInputStream();
        Thread reader = new Thread()
        {
            @Override
            public void run()
            {
                byte[] buf = new byte[4096];
                int n;
                try
                {
                    while ((n = stdout.read(buf)) > 0)
                    {
                        synchronized (out)
                        {
                            out.write(buf, 0, n);
                        }
                    }
                }
                catch (IOException e)
                {
                    // the CLI ended
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    /** Runs the lines, then quit, and returns all the CLI printed. */
    public static String run(String... lines) throws Exception
    {
        CliSession s = new CliSession();
        for (String line : lines)
        {
            s.type(line + "\n");
        }
        return s.close();
    }

    /** Installs the stand-in appliance root, as .ci/run does. */
    public static synchronized void installAppliance() throws IOException
    {
        if (installed)
        {
            return;
        }
        File script = new File(System.getProperty("user.dir"), "../stubs/host/install.sh");
        try
        {
            Process p = new ProcessBuilder("bash", script.getPath()).inheritIO().start();
            if (p.waitFor() != 0)
            {
                throw new IOException(script + " failed");
            }
        }
        catch (InterruptedException e)
        {
            throw new IOException(e);
        }
        installed = true;
    }

    public void type(String text) throws IOException
    {
        in.write(text.getBytes());
        in.flush();
    }

    public String output()
    {
        synchronized (out)
        {
            return out.toString();
        }
    }

    /** Waits until the output holds the text; the output so far, or null after timeoutMs. */
    public String waitFor(String text, long timeoutMs) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end)
        {
            String o = output();
            if (o.contains(text))
            {
                return o;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Types the line and waits (up to a minute) until the text comes back after it. */
    public void step(String line, String expect) throws Exception
    {
        int from = output().length();
        type(line + "\n");
        long end = System.currentTimeMillis() + 60000;
        while (output().indexOf(expect, from) < 0)
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("no \"" + expect + "\" after \"" + line + "\":\n" + close());
            }
            Thread.sleep(50);
        }
    }

    /** Types quit, ends the input and returns all the CLI printed. */
    public String close() throws Exception
    {
        try
        {
            type("quit\n");
            in.close();
        }
        catch (IOException e)
        {
            // the CLI ended already
        }
        if (!process.waitFor(120, java.util.concurrent.TimeUnit.SECONDS))
        {
            process.destroyForcibly();
            throw new AssertionError("the CLI did not end:\n" + output());
        }
        Thread.sleep(100);
        return output();
    }
}
