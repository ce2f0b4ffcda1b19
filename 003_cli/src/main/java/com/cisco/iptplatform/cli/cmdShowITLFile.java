/*
 * Prints the contents of a fixed ITL file by passing its path, its directory and a show flag to
 * CMITLParser, with exit state kept in inherited cmdBase fields.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.certMgmt.CMITLParser;

public class cmdShowITLFile extends cmdBase {

	private static final String ITLFILE_NAME = "/var/log/active/cm/tftpdata/ITLFile.tlv";
	private static final String ITLFILE_PATH = "/var/log/active/cm/tftpdata";

	private boolean isShowITL = true;

	cmdShowITLFile() {
		super("cmdShowITLFile");
	}

	public String executeCmd() throws Exception {

		String ITLFile = ITLFILE_NAME;
		String destPath = ITLFILE_PATH;
		CMITLParser parser = new CMITLParser(ITLFile);
		// On a parse failure it prints a message, logs the exception, sets m_iExitResult to 1 and
		// returns "Failure"; on success it returns an empty string.
		try {
			parser.parseITL(destPath, isShowITL);
		} catch (Exception e) {
			System.out.println("Error parsing the ITL File !!!");
			m_log.error("cmdShowITLFile: Error parsing the ITL File", e);
			m_iExitResult = 1;
			return "Failure";
		}
		return "";
	}

	public void setProcOutStream(StreamGobbler sg) {

	}

	public void setProcInStream(StreamGobbler sg) {

	}

	public int getExitValue() {
		return m_iExitResult;
	}

	public String getExitString() {
		return m_sErrorResult;
	}

	/**
	 * Runs on Ctrl-C, logging the event and then calling Destroy on the inherited m_Exec.
	 */
	public void destroyCmd() throws Throwable {
		m_log.debug("cmdShowITLFile: caught <ctrl><c>");
		m_Exec.Destroy();
	}

}
