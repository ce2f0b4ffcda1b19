/*
 * Maps one object of type T to and from an XML file through XStream with a DOM driver. The
 * (String, T) constructor registers the class's simple name as its XML alias. It then either loads
 * the file, replacing the given object, or writes the object out when the file is absent.
 * set_fileName repeats this load-or-create step. Read and write failures print a stack trace and
 * return null or false instead of throwing.
 */
package com.cisco.iptplatform.cli;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class XmlObjectTransformer <T> {
	T xmlObject;
	private boolean debug = false;

	private XStream xstream = null;
	private String fileName = "";


	public XmlObjectTransformer(String xmlConfFile,T t){
		this();
		this.fileName = xmlConfFile;
		this.xmlObject = t;
		xstream.alias(xmlObject.getClass().getSimpleName(), xmlObject.getClass());
		// When the file exists, the passed object is discarded for the file's contents; a failed
		// read leaves xmlObject null.
		if(new File(fileName).exists()) xmlObject = xmlReadFile();
		else WriteXMLObject();
	}

	public XmlObjectTransformer(T t){
		this();
		this.xmlObject = t;
		xstream.alias(xmlObject.getClass().getSimpleName(), xmlObject.getClass());
	}

	public XmlObjectTransformer(File xmlConfFile){
		this();
		this.fileName = xmlConfFile.getAbsolutePath();
	}

	public XmlObjectTransformer(String xmlConfFile){
		this();
		this.fileName = xmlConfFile;
	}

	/**
	 * Every other constructor calls this first, so xstream is set before any alias is registered.
	 */
	public XmlObjectTransformer() {
		xstream = new XStream(new DomDriver());
	}

	public void set_debug(boolean b) {
		debug = b;
	}

	public boolean get_debug() {
		return debug;
	}
	public T get_xmlObject() {
		return xmlObject;
	}

	public void set_xmlObject(T o) {
		this.xmlObject = o;
	}


	public String get_fileName() {
		return this.fileName;
	}

	private void initXMLFile(){
		// Writes the current object only when the file is missing, then always reads back, so
		// xmlObject ends up matching what is on disk.
		if(!new File(fileName).exists()) WriteXMLObject();
		xmlObject = xmlReadFile();
	}

	public void set_fileName(String file) {
		this.fileName = file;
		initXMLFile();
	}
	public void set_fileName(File file) {
		set_fileName(file.getAbsolutePath());
	}


	public void defineAlias(String className, Class c) {
		xstream.alias(className, c);
	}

	public void defineAlias() {
		if(xmlObject == null) return;
		xstream.alias(xmlObject.getClass().getSimpleName(), xmlObject.getClass());
	}

	public T xmlReadFile() {
		// An empty name means no file has been set, so nothing is read.
		if("".equals(fileName)) return null;
		T t = null;
		FileReader fr = null;
		try {
			// The cast is unchecked; XML holding another type only fails once the caller uses the
			// result as T.
			t = (T) xstream.fromXML(fr = new FileReader(fileName));
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {if(fr != null) fr.close();} catch (IOException e) {}
		}
		return t;
	}


	public String objectToXML() {
		if(xmlObject == null) return null;
		return xstream.toXML(xmlObject);
	}

	public boolean WriteXMLObject() {
		if("".equals(fileName)) return false;
		FileWriter w = null;
		try {
			w = new FileWriter(fileName);
			// With a null xmlObject, objectToXML returns null and this write throws; the catch
			// then returns false.
			w.write(this.objectToXML());
			w.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			// Closes the writer when an exception skipped the explicit close; closing it a second
			// time has no effect.
			try {if(w != null) w.close();} catch (IOException e) {}
		}
	}
}
