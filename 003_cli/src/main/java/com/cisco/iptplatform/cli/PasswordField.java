package com.cisco.iptplatform.cli;

/**
 * Reads a password from the console without echo, as the other console prompts of cmdUtils do.
 */
public class PasswordField
{
    public static String readPassword(String prompt)
    {
        return cmdUtils.AskForPassword(prompt);
    }
}
