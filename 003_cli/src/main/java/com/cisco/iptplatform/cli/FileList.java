package com.cisco.iptplatform.cli;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the files named by a path under a base directory, for the file commands. The name is
 * relative to the base; each part may hold '*' wildcards. A directory gives its entries, a file
 * itself, a wildcard part the entries it matches. Option bits: 1 reverse, 2 sort by date, 4 sort
 * by size (else by name), 8 recursive (files of sub-directories too).
 */
public class FileList
{
    private static final int OPT_REVERSE = 1;
    private static final int OPT_DATE = 2;
    private static final int OPT_SIZE = 4;
    private static final int OPT_RECURSIVE = 8;

    /** getFileList return codes. */
    private static final int LIST_OK = 0;
    private static final int LIST_INVALID = 1;
    private static final int LIST_NOT_FOUND = 2;

    private boolean wildPath = false;

    public FileList()
    {
    }

    /** True when the last listing went through directories named with wildcards. */
    public boolean getWildPath()
    {
        return wildPath;
    }

    /**
     * The name as a plain relative path: no empty, "." or ".." parts ("." when nothing is left);
     * null when it leads out of the base.
     */
    public String processAnalyseFileName(String name)
    {
        if (name == null)
        {
            return null;
        }
        LinkedList<String> parts = new LinkedList<String>();
        for (String p : name.split("/"))
        {
            if (p.equals(".."))
            {
                if (parts.isEmpty())
                {
                    return null;
                }
                parts.removeLast();
            }
            else if (p.length() > 0 && !p.equals("."))
            {
                parts.add(p);
            }
        }
        if (parts.isEmpty())
        {
            return ".";
        }
        StringBuilder path = new StringBuilder();
        for (String p : parts)
        {
            path.append(path.length() > 0 ? "/" : "").append(p);
        }
        return path.toString();
    }

    /**
     * Fills out with the Files named by fname under basePath, sorted as optMask says. LIST_OK
     * (an empty directory gives an empty list), LIST_NOT_FOUND, or LIST_INVALID for a name that
     * leads out of the base or a base that is no directory.
     */
    public int getFileList(List out, int optMask, String basePath, String fname)
    {
        wildPath = false;
        String rel = processAnalyseFileName(fname);
        File base = new File(basePath);
        if (rel == null || !base.isDirectory())
        {
            return LIST_INVALID;
        }
        boolean recursive = (optMask & OPT_RECURSIVE) != 0;
        List<File> found = new ArrayList<File>();
        List<File> dirs = new ArrayList<File>();
        dirs.add(base);
        String[] parts = rel.equals(".") ? new String[0] : rel.split("/");
        for (int i = 0; i < parts.length - 1; i++)
        {
            wildPath |= parts[i].indexOf('*') >= 0;
            List<File> next = new ArrayList<File>();
            for (File dir : dirs)
            {
                for (File f : match(dir, parts[i]))
                {
                    if (f.isDirectory())
                    {
                        next.add(f);
                    }
                }
            }
            dirs = next;
        }
        String last = parts.length == 0 ? "" : parts[parts.length - 1];
        boolean namedDir = false;
        for (File dir : dirs)
        {
            File f = parts.length == 0 ? dir : new File(dir, last);
            if (last.indexOf('*') >= 0)
            {
                addEntries(dir, last, recursive, found);
            }
            else if (f.isDirectory())
            {
                addEntries(f, "*", recursive, found);
                namedDir = true;
            }
            else if (f.exists())
            {
                found.add(f);
            }
        }
        if (found.isEmpty() && !namedDir)
        {
            return LIST_NOT_FOUND;
        }
        sort(found, optMask);
        out.addAll(found);
        return LIST_OK;
    }

    /** The entries of dir that the name (with or without wildcards) names. */
    private static List<File> match(File dir, String name)
    {
        if (name.indexOf('*') < 0)
        {
            File f = new File(dir, name);
            return f.exists() ? Collections.singletonList(f) : Collections.<File>emptyList();
        }
        File[] entries = dir.listFiles(new WildcardFileNameFilter(name));
        return entries == null ? Collections.<File>emptyList() : Arrays.asList(entries);
    }

    /** Adds the entries of dir that match the pattern; recursive: those of its sub-directories too. */
    private static void addEntries(File dir, String pattern, boolean recursive, List<File> found)
    {
        found.addAll(match(dir, pattern));
        if (recursive)
        {
            File[] entries = dir.listFiles();
            for (int i = 0; entries != null && i < entries.length; i++)
            {
                if (entries[i].isDirectory())
                {
                    addEntries(entries[i], pattern, true, found);
                }
            }
        }
    }

    private static void sort(List<File> files, int optMask)
    {
        Comparator<File> order;
        if ((optMask & OPT_DATE) != 0)
        {
            order = new Comparator<File>()
            {
                public int compare(File a, File b)
                {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            };
        }
        else if ((optMask & OPT_SIZE) != 0)
        {
            order = new Comparator<File>()
            {
                public int compare(File a, File b)
                {
                    return Long.compare(a.length(), b.length());
                }
            };
        }
        else
        {
            order = new Comparator<File>()
            {
                public int compare(File a, File b)
                {
                    return a.getPath().compareTo(b.getPath());
                }
            };
        }
        Collections.sort(files, order);
        if ((optMask & OPT_REVERSE) != 0)
        {
            Collections.reverse(files);
        }
    }
}
