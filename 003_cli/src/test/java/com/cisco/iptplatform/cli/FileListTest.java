/*
 * Tests FileList.getFileList on a temporary tree under TemporaryFolder, with fixed sizes and
 * modification times, and checks both the return code and the files it adds to the list. list
 * turns each found path into a name relative to the base and checks that the path stays under the
 * base. The later tests cover the sort options, the cwd normaliser, and DateFileFilter on a fresh
 * listing.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The lister behind file list, view, delete and get: what a name finds, its return codes and
 * orders, and the date filter of file get.
 */
public class FileListTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String base;

    @Before
    public void makeFiles() throws Exception
    {
        base = tmp.getRoot().getPath();
        // Times are in milliseconds. Under a/ the oldest file is old (1.0e12), then mid (1.2e12),
        // then new (1.3e12). Sizes run the other way: 300, 200 and 100 bytes.
        file("a/old.log", 300, 1000000000000L);
        file("a/new.log", 100, 1300000000000L);
        file("a/mid.txt", 200, 1200000000000L);
        file("b/x.log", 10, 1100000000000L);
        file("b/deep/y.log", 10, 1100000000000L);
        // An empty directory, used to show that listing it succeeds with no entries.
        new File(base, "empty").mkdir();
    }

    private void file(String name, int size, long time) throws Exception
    {
        File f = new File(base, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        // The time is set after the write, because writing the content would update it again.
        f.setLastModified(time);
    }

    private List<String> list(int opts, String name, int expectedReturn)
    {
        List<File> files = new ArrayList<File>();
        // The return code is checked for every call, including calls expected to fail, where the
        // list is still checked for paths outside the base.
        assertEquals(name, expectedReturn, new FileList().getFileList(files, opts, base, name));
        List<String> names = new ArrayList<String>();
        for (File f : files)
        {
            assertTrue(f.getPath(), f.getPath().startsWith(base + "/"));
            names.add(f.getPath().substring(base.length() + 1));
        }
        return names;
    }

    @Test
    public void aNameFindsAFileTheEntriesOfADirectoryOrWhatItsWildcardsMatch()
    {
        assertEquals("[a/new.log]", list(0, "a/new.log", 0).toString());
        assertEquals("[a/mid.txt, a/new.log, a/old.log]", list(0, "a", 0).toString());
        assertEquals("[a/new.log, a/old.log, b/x.log]", list(0, "*/*.log", 0).toString());
        // Option 8 descends into subdirectories, so both b/deep itself and the file inside it are
        // listed.
        assertEquals("[b/deep, b/deep/y.log, b/x.log]", list(8, "b", 0).toString());
        assertEquals("[b/deep/y.log, b/x.log]", list(8, "b/*.log", 0).toString());
        assertEquals("[]", list(0, "empty", 0).toString());
        // Leading slash, "..", "." and the wildcard are resolved against the base, and the name
        // reaches only a/new.log.
        assertEquals("[a/new.log]", list(0, "/b/../a/./n*", 0).toString());

        // Return code 2 means nothing matched, whether the name, the pattern or the directory is
        // missing.
        list(0, "a/none.log", 2);
        list(0, "a/z*", 2);
        list(0, "c/*", 2);
        // Return code 1 means that the name leaves the base, or that the base is not a directory,
        // as in the next line.
        list(0, "../a", 1);
        assertEquals(1, new FileList().getFileList(new ArrayList(), 0, base + "/a/new.log", "*"));

        FileList fl = new FileList();
        fl.getFileList(new ArrayList(), 0, base, "*/x.log");
        // getWildPath is true only when a wildcard stands in a directory part of the name, not
        // only in the last part.
        assertTrue(fl.getWildPath());
        fl.getFileList(new ArrayList(), 0, base, "a/*.log");
        assertFalse(fl.getWildPath());
    }

    @Test
    public void entriesAreSortedByNameDateOrSizeAndReversed()
    {
        assertEquals("[a/old.log, a/mid.txt, a/new.log]", list(2, "a/*", 0).toString());
        assertEquals("[a/new.log, a/mid.txt, a/old.log]", list(2 | 1, "a/*", 0).toString());
        // The order fits option 4 as smallest first (100 < 200 < 300 bytes).
        assertEquals("[a/new.log, a/mid.txt, a/old.log]", list(4, "a/*", 0).toString());
        // Bit 1 alone reverses the name order.
        assertEquals("[a/old.log, a/new.log, a/mid.txt]", list(1, "a/*", 0).toString());
    }

    @Test
    public void aCwdNameIsNormalisedAndMayNotLeaveTheBase()
    {
        FileList fl = new FileList();
        // Leading and trailing slashes are dropped, and "." and ".." are resolved.
        assertEquals("a/c", fl.processAnalyseFileName("/a/./b/../c/"));
        assertEquals(".", fl.processAnalyseFileName("."));
        // A name that resolves to nothing becomes ".".
        assertEquals(".", fl.processAnalyseFileName("a/.."));
        // A name that climbs above the base gives null.
        assertNull(fl.processAnalyseFileName("a/../../etc"));
    }

    @Test
    public void fileGetsDateFiltersKeepOnlyFilesChangedInTheRange()
    {
        List files = new ArrayList();
        new FileList().getFileList(files, 0, base, "a/*");
        // Only mid (1.2e12) lies between 1.1e12 and 1.25e12. old (1.0e12) is too early and new
        // (1.3e12) is too late.
        DateFileFilter.filterByStartAndEndDates(files, 1100000000000L, 1250000000000L);
        assertEquals("[" + base + "/a/mid.txt]", files.toString());
        files.clear();
        new FileList().getFileList(files, 0, base, "a/*");
        DateFileFilter.filterByStartDate(files, 1100000000000L);
        // With only a start date of 1.1e12, mid and new stay and old is dropped, so 2 remain.
        assertEquals(2, files.size());
    }
}
