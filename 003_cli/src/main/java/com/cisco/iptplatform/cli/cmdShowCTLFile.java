package com.cisco.iptplatform.cli;

import com.cisco.cpi.certMgmt.CMCTLParser;

/**
 * Prints the contents of the CTL file at a fixed path by calling CMCTLParser.
 */
public class cmdShowCTLFile extends cmdBase
{
	private static final String CTLFILE_NAME = "/var/log/active/cm/tftpdata/CTLFile.tlv";
	private static final String CTLFILE_PATH = "/var/log/active/cm/tftpdata";
	private boolean isShowCTL = true;	

  cmdShowCTLFile()
  {
    super("cmdShowCTLFile");
  }

  /**
   * Execute the ctl parser command
   *
   * @throws Exception 
   */
  public String executeCmd() throws Exception
  {
		// Use ctl parser tool to parse and display the CTL File contents...
		String CTLFile = CTLFILE_NAME;
		String destPath = CTLFILE_PATH;
		CMCTLParser parser = new CMCTLParser(CTLFile);
		// Only parseCTL failures are caught and reported. A failure while constructing the parser
		// propagates from executeCmd.
		try
		{
			parser.parseCTL(destPath, isShowCTL);
		}
		catch (Exception e)
		{
			System.out.println("Error parsing the CTL File.\n");
			m_log.error("cmdShowCTLFile: Error parsing the CTL File", e);
			m_iExitResult = 1;
			return "Failure";
		}

	  // The empty string is returned when parsing succeeded.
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
	return this.m_sErrorResult;
}

public void destroyCmd() throws Throwable {
    m_log.debug("cmdShowCTLFile: caught <ctrl><c>");;
    m_Exec.Destroy();
}

}
