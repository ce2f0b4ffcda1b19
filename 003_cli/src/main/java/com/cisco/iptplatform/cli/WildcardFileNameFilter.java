package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.FileFilter;

class WildcardFileNameFilter implements FileFilter 
{

    private String[] patterns = null;
    private boolean wildBeg = false;
    private boolean wildEnd = false;

    WildcardFileNameFilter(String pattern) 
    { 
    // Compact consecutive wild card characters.
    String compactPattern = pattern.replaceAll("\\*+", "*");

    if (!compactPattern.equals("*")) 
    {
        int first = compactPattern.indexOf('*');
        if (first >= 0) 
        {
        // Divide at *'s, discarding them.
        patterns = compactPattern.split("\\*");
        if (first == 0) 
        {
            wildBeg = true;
        }
        if (compactPattern.endsWith("*")) 
        {
            wildEnd = true;
        }
        } 
    }
    }

    @Override
    public boolean accept(File f) 
    { 
	// If no wild card (*) given, accept everything.
    if (patterns == null) 
    {
        return true;
    }

    // Get file name.
    String name = f.getName();

    // Start at beginning of name and check for the first pattern.
    int idx = name.indexOf(patterns[0]);
    if (idx >= 0) 
    {
        if (wildBeg || idx <= 0) 
        {
        int i = 1;
        int len = patterns[0].length();
        while (i < patterns.length)
        {
            try
            {
                idx = name.indexOf(patterns[i], idx + len);
            }
            catch (Exception e)
            {
                return false;
            }
            if (idx < 0) 
            {
            return false;
            }
            len = patterns[i++].length();
        }

        if (!wildEnd) 
            {
            // Ensure proper ending, if any.
                if (!name.endsWith(patterns[i - 1])) 
                {
                    return false;
                }
            }
            return true; 
        }
    }
    return false; 
	}
    }
