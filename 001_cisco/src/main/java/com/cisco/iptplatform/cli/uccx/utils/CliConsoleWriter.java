/*
 * Collects table output (fields, tab-separated columns, line breaks and a dashed underline row
 * under the headers) in one StringBuffer until flush sends it to the console and empties it. When
 * paging is on, flush adds a newline and passes the buffer to cmdUtils.PaginateBuffer; otherwise
 * the text goes to cmdUtils.Trace in one call.
 */
package com.cisco.iptplatform.cli.uccx.utils;

import com.cisco.iptplatform.cli.cmdUtils;
import com.cisco.iptplatform.cli.uccx.UccxCliConstants;

import java.util.List;

public class CliConsoleWriter implements CliOutputWriter {

	private final boolean pageOutput;
	private final StringBuffer stringBuffer = new StringBuffer(50);

	private static final String COL_SEPARATOR = "\t";

	/**
	 * @param pPageCommandOutput whether the output is paginated
	 */
	public CliConsoleWriter(boolean pPageCommandOutput) {
		pageOutput = pPageCommandOutput;
		// Each new writer resets the shared pagination state before it buffers anything.
		cmdUtils.ResetPagination();
	}

	/*
	 * Public Methods
	 */
	public void close() {
		// Flushing only when text is pending keeps an empty close from emitting a stray newline in
		// paging mode.
		if (stringBuffer.length() != 0)
			flush();
	}

	public void flush() {
		if (pageOutput) {
			stringBuffer.append(UccxCliConstants.NL);
			cmdUtils.PaginateBuffer(stringBuffer);
		} else {
			cmdUtils.Trace(stringBuffer.toString(), true);
		}
		stringBuffer.setLength(0);
	}

	public String getLocation() {
		return "console";
	}

	public void writeColumnSeparator() {
		stringBuffer.append(COL_SEPARATOR);
	}

	public void writeField(String pStr) {
		stringBuffer.append(pStr);
	}

	public void writeLineSeparator() {
		stringBuffer.append(UccxCliConstants.NL);
	}
	
	public void writeHeaders(List<String> headers)
	{
		int size = headers.size();
		for(int i=0; i<size; i++)
		{
			String header = (String)headers.get(i);
			writeField(header.toUpperCase());
			if(i!= size-1)
				writeColumnSeparator();
		}
		writeLineSeparator();
		for(int i=0; i<size; i++)
		{
			String keyword = (String)headers.get(i);
			// Each dash segment is as long as its header, so "Name" gives "----", and segments are
			// joined by "-"; a header longer than the dash literal throws
			// StringIndexOutOfBoundsException.
			writeField("----------------------------------------------------------------------------------------".substring(0, keyword.length()));
			if(i != size-1)
				writeField("-");
		}
		writeLineSeparator();
	}

	/**
	 * The alignment argument is ignored, so both overloads write the same text.
	 */
	public void writeField(String str, int pAlign) {
		writeField(str);
	}

}
