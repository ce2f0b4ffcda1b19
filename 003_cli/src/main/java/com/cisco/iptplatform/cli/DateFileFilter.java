package com.cisco.iptplatform.cli;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Filters a list of Files in place by their time of last change (ms since the epoch).
 */
public final class DateFileFilter
{
    private DateFileFilter()
    {
    }

    /** Removes the files changed before startMs. */
    public static void filterByStartDate(List files, long startMs)
    {
        filterByStartAndEndDates(files, startMs, Long.MAX_VALUE);
    }

    /** Removes the files changed before startMs or after endMs. */
    public static void filterByStartAndEndDates(List files, long startMs, long endMs)
    {
        for (Iterator i = files.iterator(); i.hasNext();)
        {
            long changed = ((File) i.next()).lastModified();
            if (changed < startMs || changed > endMs)
            {
                i.remove();
            }
        }
    }
}
