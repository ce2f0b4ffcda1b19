package com.cisco.iptplatform.cli.uccx.utils;

import com.cisco.iptplatform.cli.uccx.UccxCliException;

import java.util.List;

/**
 * Interface defining responsibilities of an output source that renderers of CLI commands
 * use to deliever the output of CLI commands
 * 
 */
public interface CliOutputWriter
{
    // Static readonly member and type definitions
    public static final int ALIGN_LEFT = 900;
    /**
     * ALIGN_LEFT and ALIGN_RIGHT are the values for writeField's pAlignment. CliConsoleWriter and
     * CliFileWriter accept them but write the text unchanged. Both buffer output, so nothing is
     * guaranteed to appear until flush or close is called.
     */
    public static final int ALIGN_RIGHT = 901;

    // General management members
    
    /**
     * Write the headers for columns
     * @param headers
     */
    public void writeHeaders(List<String> headers);

    /**
     * Writes the string to the output
     * @param pStr string to write out
     */
    public void writeField( String pStr );

    /**
     * Writes the string to the output using the 
     * alignment specified by pAlignment
     * @param pStr string to write out
     */
    public void writeField( String pStr, int pAlignment );

    /**
     * Writes the column separator character or string
     */
    public void writeColumnSeparator();

    /**
     * Writes the end of line separator character or string
     */
    public void writeLineSeparator();
    
	/**
	 * @return the location of the output
	 */
    public String getLocation();

	/**
	 * Flush any output that is buffered
	 */
    public void flush() throws UccxCliException;

    /**
     * Close the resources acquired for writing
     */
    public void close() throws UccxCliException;
}
