/*
 * Names a file by its directory and file name, giving it value equality and a sort order that can
 * put either field first. Each instance carries its own ordering flag, which compareTo reads from
 * the object it is called on. The size and existence checks build the full path from the two
 * fields at call time, so the file can change between calls.
 */
package com.cisco.iptplatform.cli;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdAPIPlatformFile implements Comparable {

        private static Log  log = LogFactory.getLog(cmdAPIPlatformFile.class);
    	private String name = "";
    	private String path = "";
    	/**
    	 * Set through setOrderByName or setOrderByPath; it defaults to name-first ordering.
    	 */
    	private boolean orderByname = true;
    	
    	public final static String NAME_KEY = "cmdAPIPlatformFile.name";
    	public final static String PATH_KEY = "cmdAPIPlatformFile.path";
    	
    	public cmdAPIPlatformFile() {}
    	
    	public cmdAPIPlatformFile(String name, String path) {
    		setName(name);
    		setPath(path);
    	}
    	
    	public String getPath() {
    		return path;
    	}
    	
    	public void setPath(String path) {
    		log.info("path = [" + path + "]");
    		this.path = path;
    	}
    	
    	public String getName() {
    		return name;
    	}
    	
    	public void setName(String name) {
    		log.info("name = [" + name + "]");
    		this.name = name;
    	}

    	public void setOrderByName() {
    		orderByname = true;
    		log.info("orderByname = [" + orderByname + "]");
    	}
    	
    	public void setOrderByPath() {
    		orderByname = false;
    		log.info("orderByname = [" + orderByname + "]");
    	}
    	
    	/**
    	 * Compares both fields, matching the two fields that hashCode combines, so equal objects
    	 * hash alike; a null name or path throws here.
    	 */
    	@Override
    	public boolean equals(Object o) {
    		if(!(o instanceof cmdAPIPlatformFile))
    			return false;
    		cmdAPIPlatformFile n = (cmdAPIPlatformFile)o;
    		return (n.path.equals(path) && n.name.equals(name));
    	}
    	
    	@Override	
    	public int hashCode () {
    		 return 31*(path.hashCode()) + name.hashCode();
    	}
    	
    	@Override
    	public String toString() {
    		return path + File.separator + name;
    	}
    	
    	/**
    	 * With name ordering, ("a.log","/x") sorts before ("b.log","/a") because names decide
    	 * first; with path ordering the same pair reverses, since "/a" precedes "/x". Any object
    	 * that is not of this type compares as -1.
    	 */
    	@Override
    	public int compareTo(Object o) {
    		if(! (o instanceof cmdAPIPlatformFile))
    			return -1;
    		cmdAPIPlatformFile n = (cmdAPIPlatformFile)o;
    		if( orderByname ) {
    			int lastCmp = name.compareTo(n.name);
    			return (lastCmp != 0 ? lastCmp :  path.compareTo(n.path));
    		}
    		int lastCmp = path.compareTo(n.path);
    		return (lastCmp != 0 ? lastCmp : name.compareTo(n.name));
    	}
    	
    	public boolean exists() {
    		return (new File(getPath() + File.separator + getName())).exists();
    	}
    	
    	/**
    	 * Integer division by 1048576 truncates, so a 1,572,864-byte file reports 1 and any file
    	 * under one megabyte reports 0; -1 means the file was not found.
    	 */
    	public long getFileSize() {
    		    		
    		long fileSize = -1;
    		if (exists()){
    			fileSize = ((new File(getPath() + File.separator + getName()).length())/(1024*1024));
    		}
    			
    		return fileSize;
    	}
    	
    	public String getCompletePath(){
    		return getPath() + File.separator + getName();
    	}
    }
