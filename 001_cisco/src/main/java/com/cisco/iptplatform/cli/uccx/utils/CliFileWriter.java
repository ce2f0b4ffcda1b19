/*
 * Writes row and column output to a file by collecting fields in a StringBuffer and writing it
 * through a BufferedWriter on each flush. Columns are separated by ", ", and header rows get a
 * dashed underline. Every IOException is rethrown as UccxCliException. close flushes pending text,
 * then closes the file, so the writer cannot be used after close.
 */
package com.cisco.iptplatform.cli.uccx.utils;

import com.cisco.iptplatform.cli.uccx.UccxCliConstants;
import com.cisco.iptplatform.cli.uccx.UccxCliException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class CliFileWriter implements CliOutputWriter {

	private final String filename;
	private final BufferedWriter internalWriter;
	private final StringBuffer buffer;

	/**
	 * @param pFilename path of the output file
	 * @throws UccxCliException
	 */
	public CliFileWriter(String pFilename) throws UccxCliException {
		filename = pFilename;
		File f = new File(pFilename);
        File parentDir = f.getParentFile();
        try {
        	// Only the parent and grandparent levels are created, and mkdir results are ignored.
        	// For "a/b/c/out.txt" where only "a" exists, "a/b" and then "a/b/c" are made. If "a"
        	// is missing too, both mkdir calls fail and the FileWriter below throws an
        	// IOException.
        	if (parentDir != null && !parentDir.exists()) {
				// create subdirectory level by level ...
				File gParentDir = parentDir.getParentFile();
				if (gParentDir != null && !gParentDir.exists()) {
					gParentDir.mkdir();
				}
				// create subdirectory
				parentDir.mkdir();
			}
            // A FileWriter opened without append truncates any existing file at this path.
            internalWriter = new BufferedWriter(new FileWriter(pFilename));
            buffer = new StringBuffer(50);
        }
        catch (IOException exception) {
            throw new UccxCliException(exception, "Internal CLI Error: " +exception.toString());
        }
	}

	/*
	 * Public methods
	 */
	public void close() throws UccxCliException {
		try {
			flush();
			internalWriter.flush();
			internalWriter.close();
		} catch (IOException exception) {
			throw new UccxCliException(exception, "Internal CLI Error: " +exception.toString());
		}
	}

	public void flush() throws UccxCliException {
		try {
			internalWriter.write(buffer.toString());
			internalWriter.flush();
			// The buffer is cleared only after the write succeeds, so a failed write leaves the
			// text in place for a later flush.
			buffer.setLength(0);
		} catch (IOException exception) {
			throw new UccxCliException(exception, "Internal CLI Error: " +exception.toString());
		}
	}

	public String getLocation() {
		return filename;
	}

	public void writeColumnSeparator() {
		buffer.append(",");
		buffer.append(" ");
	}

	public void writeField(String pStr) {
		buffer.append(pStr);
	}

	public void writeLineSeparator() {
		buffer.append(UccxCliConstants.NL);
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
			// The dash segments have the same length rule and overflow limit as the console
			// writer.
			writeField("----------------------------------------------------------------------------------------".substring(0, keyword.length()));
			if(i != size-1)
				writeField("-");
		}
		writeLineSeparator();
	}
	
	/**
	 * The alignment value is ignored here too.
	 */
	public void writeField(String str, int pAlign) {
		writeField(str);
	}
}
