/*
 * Stand-in for the host platform's CTL file parser (not part of this project): prints the records
 * of a stand-in certificate trust list file (format: TrustListFile).
 */
package com.cisco.cpi.certMgmt;

public class CMCTLParser {

    private final String ctlFile;

    public CMCTLParser(String ctlFile) {
        this.ctlFile = ctlFile;
    }

    /** Prints the file when show is set; destDir, the file's directory, is not written. */
    public String parseCTL(String destDir, boolean show) throws Exception {
        return TrustListFile.parse(ctlFile, "CTL", show);
    }
}
