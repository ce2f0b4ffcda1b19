/*
 * Serializable holder of product settings: file and directory locations, a package-name prefix,
 * and feature flags for backups, alarming, clustering and upgrade I/O handling. Callers build it
 * with a constructor that fixes the feature defaults and then adjust any field through the
 * setters. Only the two upgrade flags have synchronized accessors; every other getter and setter
 * is a plain unsynchronized read or write.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.Serializable;

/*
 * Describes product-specific settings for the CLI, such as:
 * Whether a cluster is enabled.
 * The package name which the reflection calls are constructed from.
 * The location of the product-specific trace directory and messages file.
 */
public class CliProductSpecificConfiguration implements Serializable,
		CliConfigurationConstatants {

	private static final long serialVersionUID = 4961042417822909360L;
	/**
	 * Stays "not using" unless the one-argument constructor or setLocalSFTPdir replaces it.
	 */
	private String localSFTPdir = "not using";
	private String localSFTPFileName = "archieve";
	private boolean supportsTapeBackups;
	private boolean supportsLocalBackups;
	private boolean supportsAlarming;
	private boolean supportsIDSDB;
	private String productSpecificMessagesFile = "/usr/local/platform/conf/cli/productSpecificCliMessages.txt";
	private boolean supportsCluster = true;
	private String productSpecificTraceDir = "";
	/**
	 * Ends with a dot so that a simple class name can be appended directly to form a fully
	 * qualified name.
	 */
	private String packageName = "com.cisco.iptplatform.cli.";
	// iowaitWarningForUpgrade is used to determine whether or not to
	// warn user about high IO wait for some product.
	private boolean iowaitWarningForUpgrade;
	// enableIOThrottlingForUpgrade is used to determine whether
	// to enable IO throttling for install operation.
	private boolean enableIOThrottlingForUpgrade;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getProductSpecificTraceDir() {
		// Trimmed on both read and write, so a value stored with surrounding spaces still comes
		// back without them.
		return productSpecificTraceDir.trim();
	}

	public void setProductSpecificTraceDir(String productSpecificTraceDir) {
		// A null argument throws NullPointerException here rather than clearing the directory.
		this.productSpecificTraceDir = productSpecificTraceDir.trim();
	}

	
	public boolean isSupportsCluster() {
		return supportsCluster;
	}
	public void setSupportsCluster(boolean supportsCluster) {
		this.supportsCluster = supportsCluster;
	}
	/**
	 * Defaults: tape backups, alarming and IDSDB on, local backups off; clustering is on from its
	 * initializer and both upgrade flags start false.
	 */
	public CliProductSpecificConfiguration() {
		this.supportsTapeBackups = true;
		this.supportsLocalBackups = false;
		this.supportsAlarming = true;
 		this.supportsIDSDB = true;
	}
	public CliProductSpecificConfiguration(String dir){
		// Runs the no-argument constructor first, so the feature defaults are set before the
		// directory is overridden.
		this();
		this.localSFTPdir = dir;
	}
	public String getProductSpecificMessagesFile() {
		return productSpecificMessagesFile;
	}
	public void setProductSpecificMessagesFile(String productSpecificMessagesFile) {
		this.productSpecificMessagesFile = productSpecificMessagesFile;
	}
	public void setProductSpecificMessagesFile(File productSpecificMessagesFile) {
		// Stores the absolute path, so a relative File is resolved against the current working
		// directory at call time.
		this.productSpecificMessagesFile = productSpecificMessagesFile.getAbsolutePath();
	}
	public boolean getSupportsAlarming() {
		return supportsAlarming;
	}
	public void setSupportsAlarming(boolean b) {
		this.supportsAlarming = b;
	}

	public String getLocalSFTPdir() {
		return localSFTPdir;
	}
	public void setLocalSFTPdir(String localSFTPdir) {
		this.localSFTPdir = localSFTPdir;
	}
	public String getLocalSFTPFileName() {
		return localSFTPFileName;
	}
	public void setLocalSFTPFileName(String localSFTPFileName) {
		this.localSFTPFileName = localSFTPFileName;
	}
	public boolean getSupportsTapeBackups() {
		return supportsTapeBackups;
	}
	public void setSupportsTapeBackups(boolean b) {
		this.supportsTapeBackups = b;
	}
	public boolean getSupportsLocalBackups() {
		return supportsLocalBackups;
	}
	public void setSupportsLocalBackups(boolean b) {
		this.supportsLocalBackups = b;
	}
	public boolean getSupportsIDSDB() {
		return supportsIDSDB;
	}
	public void setSupportsIDSDB(boolean supportsIDSDB) {
		this.supportsIDSDB = supportsIDSDB;
	}
	/**
	 * These four accessors lock on the instance, unlike the rest of the class.
	 */
	public synchronized boolean isEnableIOThrottlingForUpgrade() {
		return enableIOThrottlingForUpgrade;
	}
	public synchronized boolean isIowaitWarningForUpgrade() {
		return iowaitWarningForUpgrade;
	}
	public synchronized void setEnableIOThrottlingForUpgrade(boolean enableIOThrottlingForUpgrade) {
		this.enableIOThrottlingForUpgrade = enableIOThrottlingForUpgrade;
	}
	public synchronized void setIowaitWarningForUpgrade(boolean iowaitWarningForUpgrade) {
		this.iowaitWarningForUpgrade = iowaitWarningForUpgrade;
	}

}
