/*
 * Stand-in for the host platform's ITL file parser (not part of this project): prints the records
 * of a stand-in initial trust list file (format: TrustListFile).
 */
package com.cisco.cpi.certMgmt;

public class CMITLParser {

    private final String itlFile;

    public CMITLParser(String itlFile) {
        this.itlFile = itlFile;
    }

    /** Prints the file when show is set; destDir, the file's directory, is not written. */
    public String parseITL(String destDir, boolean show) throws Exception {
        return TrustListFile.parse(itlFile, "ITL", show);
    }
}
