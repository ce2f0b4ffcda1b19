/*
 * Extends the file name and path pair with upgrade metadata: checksum, upgrade type, validation
 * and signing flags, a timestamp and a version. Every setter logs the value it stores. The
 * constructors differ in what they leave behind: the no-argument one keeps the field defaults, the
 * two-argument one blanks the strings and clears validation, and the full one takes every value
 * except signing. The type checks compare the stored type against the two public type constants.
 */
package com.cisco.iptplatform.cli;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdAPIUpgradeFile extends cmdAPIPlatformFile {

        private static Log  log = LogFactory.getLog(cmdAPIUpgradeFile.class);

    	private String checksum = "";
    	public final static String CHECKSUM_KEY = "cmdUpgradeFile.checksum";
    	
    	// Assume upgrade file default.
    	private String upgradeType = "cmdUpgradeFile.type.upgrade";
    	public final static String UPGRADE_TYPE_KEY = "cmdUpgradeFile.type";
    	public final static String UPGRADE_TYPE_UPGRADE = "cmdUpgradeFile.type.upgrade";
        public final static String UPGRADE_TYPE_OPTION = "cmdUpgradeFile.type.option";

    	private boolean validated = false;
    	public final static String VALIDATED_KEY = "cmdUpgradeFile.validated";

    	/**
    	 * Neither constructor sets this field, so it stays true unless setSigned is called.
    	 */
    	private boolean signed = true;
    	public final static String SIGNED_KEY = "cmdUpgradeFile.signed";

    	private String essuTimestamp = "";
    	public final static String ESSU_TIMESTAMP_KEY = "cmdUpgradeFile.essu.timestamp";
    	
    	private String version = "";
    	public final static String VERSION_KEY = "cmdUpgradeFile.version";
    	
    	public cmdAPIUpgradeFile() {}
    	
    	/**
    	 * Passing "" as the type replaces the upgrade default, so both isOptionFile() and
    	 * isUpgradeFile() return false until setUpgradeType is called.
    	 */
    	public cmdAPIUpgradeFile(String name, String path) {
    		setName(name);
    		setPath(path);
    		setChecksum("");
    		setUpgradeType("");
    		setValidated(false);
    		setEssuTimestamp("");
    		setVersion("");
    	}
    	
    	/**
    	 * Values are stored as given, with no checks, so a type other than the two constants
    	 * leaves both type checks false.
    	 */
    	public cmdAPIUpgradeFile(String name, String path, String checksum, String upgradeType, 
    			boolean validated, String essuTimestamp, String version) {
    		setName(name);
    		setPath(path);
    		setChecksum(checksum);
    		setUpgradeType(upgradeType);
    		setValidated(validated);
    		setEssuTimestamp(essuTimestamp);
    		setVersion(version);
    	}
    	
    	public String getChecksum() {
    		return checksum;
    	}
    	
    	public void setChecksum(String checksum) {
    		log.info("checksum = [" + checksum + "]");
    		this.checksum = checksum;
    	}
    	
    	public String getUpgradeType() {
    		return upgradeType;
    	}
    	
    	public void setUpgradeType(String upgradeType) {
    		log.info("upgradeType = [" + upgradeType + "]");
    		this.upgradeType = upgradeType;
    	}
    	
    	public boolean isValidated() {
    		return validated;
    	}
    	
    	public void setValidated(boolean validated) {
    		log.info("validated = [" + validated + "]");
    		this.validated = validated;
    	}
    	
    	public String getEssuTimestamp() {
    		return essuTimestamp;
    	}
    	
    	public void setEssuTimestamp(String essuTimestamp) {
    		log.info("essuTimestamp = [" + essuTimestamp + "]");
    		this.essuTimestamp = essuTimestamp;
    	}
    	
    	public boolean isSigned() {
    		return signed;
    	}
    	
    	public void setSigned(boolean signed) {
    		log.info("signed = [" + signed + "]");
    		this.signed = signed;
    	}
    	
    	public String getVersion() {
    		return version;
    	}
    	
    	public void setVersion(String version) {
    		log.info("version = [" + version + "]");
    		this.version = version;
    	}
    	
    	/**
    	 * The match is exact and case-sensitive, so only UPGRADE_TYPE_OPTION counts; null or ""
    	 * gives false.
    	 */
    	public boolean isOptionFile() {
    		return UPGRADE_TYPE_OPTION.equals(getUpgradeType());
    	}
    	
    	public boolean isUpgradeFile() {
    		return UPGRADE_TYPE_UPGRADE.equals(getUpgradeType());
    	}
    }
