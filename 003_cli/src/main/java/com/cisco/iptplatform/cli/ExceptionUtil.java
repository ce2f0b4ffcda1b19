package com.cisco.iptplatform.cli;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns an exception into text for the log.
 */
public class ExceptionUtil
{
    public ExceptionUtil()
    {
    }

    public static String getStackTraceAsString(Throwable t)
    {
        StringWriter text = new StringWriter();
        t.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
