package com.cisco.iptplatform.cli;

/**
 * Thrown when a file filter is handed an empty list of files.
 */
public class FileListEmptyException extends Exception
{
    public FileListEmptyException(String message)
    {
        super(message);
    }
}
