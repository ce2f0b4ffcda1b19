package com.cisco.iptplatform.cli.uccx.utils;

import com.cisco.iptplatform.cli.cmdUtils;
import com.cisco.iptplatform.cli.uccx.UccxCliConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Prints the contents in a tabular format on the console.
 *
 */
public class CliConsoleTableWriter implements CliOutputWriter {

    private static final int INITIAL_SIZE_10 = 10;
    private static final String CONST_DASHES  =
       "----------------------------------------------------------------------------------------";
    private static final String CONST_DASH = "-";
    private static final String COL_SEPARATOR = " ";
    /**
     * If true, flush sends the buffer through cmdUtils pagination. Otherwise it prints it in one
     * call.
     */
    private final boolean pageOutput;
    /** Stores the data printed by the user encountered; flushed when writer is closed. */
    private final List<ArrayList<StringWrapper>> tableBuffer;
    private final List<Integer> colWidth;
    /**
     * This stays 0 until writeHeaders runs, so any field written earlier is silently dropped.
     */
    private int numOfColums = 0;
    private int currentRow;
    private int currentCol;

    /**
     * Create a CliConsoleTableWriter instance.
     *
     * @param pPageCommandOutput - flag to indicate if the printed data is to be paginated.
     */
    public CliConsoleTableWriter(final boolean pPageCommandOutput) {
        super();
        tableBuffer = new ArrayList<ArrayList<StringWrapper>>(INITIAL_SIZE_10);
        tableBuffer.add(new ArrayList<StringWrapper>(INITIAL_SIZE_10));
        colWidth = new ArrayList<Integer>(INITIAL_SIZE_10);

        currentRow = 0;
        currentCol = 0;

        pageOutput = pPageCommandOutput;
        cmdUtils.ResetPagination();
    }

    /**
     * To free up the resources allocated to this instance, it should be closed once the required
     * operations are complete.
     */
    public void close() {
        // An untouched writer holds exactly one empty row, as left by the constructor or by flush.
        // Closing it prints nothing.
        if ((tableBuffer.size() != 0)
            && ((tableBuffer.size() != 1) || (tableBuffer.get(0).size() != 0))) {
            flush();
        }
    }

    /**
     * Commits all the pending changes and data to the console.
     */
    public void flush() {
        String str;
        String format;
        String width;
        final StringBuilder builder = new StringBuilder();

        for (ArrayList<StringWrapper> ele : tableBuffer) {
            for (int idx = 0; idx < ele.size(); idx++) {
                final StringWrapper strWrapper = ele.get(idx);
                str = strWrapper.getString();

                // A field of a single "-" is widened to the long dash line. The format below then
                // cuts it to the column width, so separators match each column.
                if (CONST_DASH.equalsIgnoreCase(str)) {
                    str = CONST_DASHES;
                }

                // Format to get the desired width
                width = String.valueOf(colWidth.get(idx));
                switch (strWrapper.getAlignment()) {
                // 901 means right alignment. Any other value, including the 900 that writeField
                // uses, is left-aligned.
                case 901: {
                    // Right alignment
                    format = new StringBuilder(10)
                            .append("%1$")
                            .append(width)
                            .append('.')
                            .append(width)
                            .append('s')
                            .toString();
                    builder.append(String.format(format, str));
                    break;
                }
                default: {
                    // Left alignment is default
                    format = new StringBuilder(10)
                            .append("%1$-")
                            .append(width)
                            .append('.')
                            .append(width)
                            .append('s')
                            .toString();
                    builder.append(String.format(format, str));
                    break;
                }
                }

                builder.append(COL_SEPARATOR);
            }
            builder.append(UccxCliConstants.NL);
        }

        if (pageOutput) {
            builder.append(UccxCliConstants.NL);
            builder.append(UccxCliConstants.NL);
            cmdUtils.PaginateBuffer(new StringBuffer(50).append(builder.toString()));
            cmdUtils.Trace("", true);
            cmdUtils.Trace("", true);
        } else {
            cmdUtils.Trace(builder.toString(), true);
        }

        // Column widths are reset to zero, and numOfColums is kept, so further rows can be written
        // without calling writeHeaders again.
        tableBuffer.clear();
        tableBuffer.add(new ArrayList<StringWrapper>(INITIAL_SIZE_10));
        Collections.fill(colWidth, 0);
        currentRow = 0;
        currentCol = 0;
    }

    public String getLocation() {
        return "table_console";
    }

    public void writeColumnSeparator() {
    }

    /**
     * pStr must not be null. Fields past numOfColums are ignored, and a column widens to its
     * longest field.
     */
    public void writeField(final String pStr) {
        if (currentCol < numOfColums) {
            if (pStr.length() > colWidth.get(currentCol)) {
                colWidth.set(currentCol, pStr.length());
            }
            // 900 is the left alignment
            tableBuffer.get(currentRow).add(new StringWrapper(pStr, 900));
            currentCol++;
        }
    }

    public void writeField(final String pStr, final int pAlign) {
        if (currentCol < numOfColums) {
            if (pStr.length() > colWidth.get(currentCol)) {
                colWidth.set(currentCol, pStr.length());
            }
            tableBuffer.get(currentRow).add(new StringWrapper(pStr, pAlign));
            currentCol++;
        }
    }

    /**
     * Each call opens a new empty row, so a trailing call leaves an empty row that flush prints as
     * a blank line.
     */
    public void writeLineSeparator() {
        tableBuffer.add(new ArrayList<StringWrapper>(INITIAL_SIZE_10));
        currentRow++;
        currentCol = 0;
    }

    public void writeHeaders(final List<String> headers) {
        String string;

        // colWidth is reset so widths start from the header lengths. Headers are upper-cased
        // before they are measured.
        numOfColums = headers.size();
        colWidth.clear();

        //headers line
        for (int idx = 0; idx < numOfColums; idx++) {
            string = headers.get(idx).toUpperCase();
            colWidth.add(string.length());
            writeField(string);
        }
        writeLineSeparator();
        //separator line
        for (int idx = 0; idx < numOfColums; idx++) {
            writeField(CONST_DASH);
        }
        writeLineSeparator();
    }

    /**
     * Wrapper class for storing string with their alignment.
     *
     */
    static class StringWrapper {

        private final String str;
        private final int align;
        /**
         * Create a StringWrapper object.
         *
         * @param pStr -the string to be stored in this object.
         * @param pAlign -the alignment of the string.
         */
        StringWrapper(final String pStr, final int pAlign) {
            super();
            str = pStr;
            align = pAlign;
        }

        String getString() {
            return str;
        }

        int getAlignment() {
            return align;
        }

        public String toString() {
            return str;
        }
    }

}
