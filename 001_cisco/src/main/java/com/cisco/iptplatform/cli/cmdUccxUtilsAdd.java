/*
 * Implements two CLI commands that edit configuration files on disk. The three-argument executeCmd
 * parses an XML registry of configurable properties. readComponentKey then finds the component and
 * key in it and stores the target properties file, delimiter and case rule in instance fields, and
 * saveKeyValue appends the new value to that properties file. The one-argument executeCmd adds an
 * uploaded jar to the engine's classpath XML: isInsideFolder confines the name to the upload
 * folder, isDuplicate(File,String) rejects paths already listed, and insertAtStart writes the new
 * entry first. Both commands print their result string and return it.
 */
package com.cisco.iptplatform.cli;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class cmdUccxUtilsAdd extends AbstractUccxCliCmd {


    /**
     * Parsed registry document. The three-argument executeCmd sets it and readComponentKey reads
     * it, so it must be parsed before the lookup runs.
     */
    Document document = null;
    /**
     * delimiter, isCaseSensitive and propertyFileName start with defaults and are overwritten by
     * readComponentKey on a match. saveKeyValue and isDuplicate(String,String) read them
     * afterwards, so the lookup must come first on the same instance.
     */
    String delimiter = "";
    String isCaseSensitive = "yes";
    String propertyFileName = "";
   
    private static final String CLASS_NAME = "cmdUccxUtilsAdd";

    public cmdUccxUtilsAdd() {
        super(CLASS_NAME);
    }

    /**
     * Main function for cmdUccxUtilsAdd command - when added to a component
     */
    public String executeCmd(String componentName , String keyName , String keyValue) {
        String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        String retValue = " Command successful.";
        
        if (m_log != null && m_log.isDebugEnabled()) {

            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod);
            buff.append("with component = ");
            buff.append(componentName);
            buff.append(", keyName = ");
            buff.append(keyName);            
            buff.append(", keyValue = ");
            buff.append(keyValue);   
            m_log.debug(buff);
        }

        // Arguments are checked in the order component, key, value. The first null or empty one is
        // reported, and nothing is read or written.
        if(componentName == null || componentName.length() <= 0) {
        	if (m_log != null && m_log.isErrorEnabled()){
        		m_log.error(logClassAndMethod + "Missing component name   ");
        	}
        	printOnConsole("Component name is missing");
        	retValue = " Command failed.";
        } else
        if(keyName == null || keyName.length() <= 0) {
        	if (m_log != null && m_log.isErrorEnabled()){
        		m_log.error(logClassAndMethod + "Missing key name  ");
        	}
        	printOnConsole("key name is missing");
        	retValue = " Command failed.";
        } else
        if(keyValue == null || keyValue.length() <= 0) {
        	if (m_log != null && m_log.isErrorEnabled()){
        		m_log.error(logClassAndMethod + "Missing key value  ");
        	}
        	printOnConsole("key value is missing");
        	retValue = " Command failed.";
        } else
        {
        	// Any exception from parsing, the lookup or saving ends up in the catch below and
        	// turns the result into failure. That includes the RuntimeException that saveKeyValue
        	// throws on a failed write.
        	try{
        		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setValidating(false);
                // External general and parameter entities are turned off, so the parser does not
                // fetch outside content while reading the registry.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                document = builder.parse("/opt/cisco/uccx/CLI/config_properties.xml"); 
                boolean res = readComponentKey(componentName, keyName);
                if (m_log != null && m_log.isDebugEnabled()) {

                    StringBuilder buff = new StringBuilder(50);
                    buff.append(logClassAndMethod);
                    buff.append("with property configurable = ");
                    buff.append(res);
                    buff.append(", delimiter= ");
                    buff.append(delimiter);            
                    buff.append(", is case sensitive= ");
                    buff.append(isCaseSensitive);   
                    buff.append(", propertyFileName= ");
                    buff.append(propertyFileName);   
                    m_log.debug(buff);
                }
                // No matching component/key pair means propertyFileName was never set, so nothing
                // is saved.
                if(res == false)
                {
                    printOnConsole("either component name or key name is incorrect");
                	retValue = " Command failed.";
                }
                else
                {
                    // saveKeyValue returns quietly when the key is missing from the properties
                    // file or the value is already present, so the result still reads as success
                    // in those cases.
                    saveKeyValue(keyName, keyValue);
                }

            }
        	catch (Exception e){
                m_log.error(e.toString());
                retValue = " Command failed.";
            }
        }
        
        // Print result//
        printOnConsole(retValue);

        return retValue;
    }

    /**
     * Adds one jar file name, taken relative to the upload classpath folder, as the first
     * ClassPath entry of the engine configuration XML. The name is checked for containment,
     * existence and duplication before anything is written.
     */
    public String executeCmd(String customjar) {
        String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        String retValue = " Command successful.";
          
        if (m_log != null && m_log.isDebugEnabled()) {

            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod);
            buff.append("with custom_classpath = ");
            buff.append(customjar);
            m_log.debug(buff);
        }	    
        
	    if(customjar == null || customjar.length() <= 0) {
	    	if (m_log != null && m_log.isErrorEnabled()){
	    		m_log.error(logClassAndMethod + "Missing jarfilename   ");
	    	}
	    	printOnConsole("Jar name is missing");
	    	retValue = " Command failed.";
	    }
	    else
	    {
	    	try
	    	{ 
	    		String classpathDir = "/opt/cisco/uccx/Documents/User/default/classpath/";
	    		// Plain string concatenation, with no normalising. The containment test below
	    		// works on canonical forms, while the duplicate test and the written Path
	    		// attribute use this raw string.
	    		String fullclasspath = classpathDir+customjar;
	    		
	    		File xmlfile = new File("/opt/cisco/uccx/conf/UCCX_EngineCfg.xml");
	    		// Example: a name of ../x.jar resolves to the folder's parent and is refused,
	    		// while sub/x.jar stays inside and passes.
	    		if(!isInsideFolder(classpathDir, fullclasspath))
	    		{
	    			printOnConsole("The jarfilename is not a valid uploaded jar");
	    			retValue = " Command failed.";
	    		}
	    		else if(!isDuplicate(xmlfile,fullclasspath))
	    		{
	    			// insertAtStart reports a failed parse or write as false, which becomes
	    			// failure here.
	    			if(insertAtStart(xmlfile,fullclasspath))
	    				retValue = " Command successful.";
	    			else
	    				retValue = " Command failed.";
	    		}
	    		else
	    		{
	    			printOnConsole("Already added to classpath");
	    			retValue = " Command failed.";
	    		}    
	    	
	        } catch (NullPointerException ne) {
	    		m_log.error(ne);
	    		printOnConsole("The jarfilename is not a valid uploaded jar");
	    		retValue = " Command failed.";
	    	
	        } catch (Exception e){
	            m_log.error(e);
	            retValue = " Command failed.";
	        }
        
	    }
	    
        // Print result//
        printOnConsole(retValue);

        return retValue;
    }
   
    
    /**
     * Appends keyValue to the current value of keyName in propertyFileName and rewrites the file.
     * A load failure is only logged and leaves prop empty, so the key check returns early. A key
     * not already in the file is never added.
     */
    private void saveKeyValue(String keyName, String keyValue) 
	{
        FileWriter fw = null;
        FileReader fr = null;
        Properties prop = new Properties();
        String value = null;
        try {
            fr = new FileReader(propertyFileName);
            prop.load(fr);
        } catch(Exception Ex) {
            m_log.error(Ex.toString());
        } finally {
        	try {
                fr.close();
            } catch(Exception Exc) {
                m_log.error(Exc.toString());            
            }
        }
        if(!prop.containsKey(keyName))
        {
            return;
        }
        value = prop.getProperty(keyName);                         
        // Split the available value to array list if already available and check for duplicate
        if(value != null)
        {
            try
            {                          
                // Example with delimiter ",": a stored "a,b" plus a new "c" becomes "a,b,c", and
                // an empty stored value becomes just "c". When isCaseSensitive is "no", a new "B"
                // matches "b" and the file is left untouched.
                if(!("".equals(delimiter)) )
                {
                    if(isDuplicate(value, keyValue)) 
                        return;
                    if("".equals(value))
                        value = keyValue;
                    else
                        value += delimiter+keyValue;
                }
                prop.setProperty(keyName, value);
                fw = new FileWriter(propertyFileName);
                // store rewrites the whole file from prop, starting with a comment line and a
                // timestamp line. Comments that were in the original file are not carried over.
                prop.store(fw, "");

            } catch(Exception Ex) {
                m_log.error(Ex);
                // Wrapping the exception in a RuntimeException lets the caller's catch-all report
                // failure.
                throw new RuntimeException(Ex);

            } finally {
            	try {
            		fw.close();
				} catch (Exception exc) {
                    m_log.error(exc);
				}
            }
        }
   	}

    /**
     * Resolves both paths with getCanonicalPath, which removes . and .. segments and follows
     * symbolic links. It then requires the target to start with the base plus a separator. The
     * separator stops a sibling such as classpathX from matching, and it means the folder itself
     * does not count as inside.
     */
    private boolean isInsideFolder(String folder, String path) throws IOException
    {
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * The delimiter is matched literally, as it is written when values are joined. Example: "a,b" split on "," gives
     * ["a","b"]. Only "no", in any case, makes the match case-insensitive; any other setting
     * compares exactly.
     */
    private boolean isDuplicate(String value, String tosearch)
    {
        // String.split drops trailing empty pieces, so "a,b," yields ["a","b"].
        String[] values = value.split(Pattern.quote(delimiter));           
        for(int i=0; i< values.length ;i++)
        {
            if("no".equalsIgnoreCase(isCaseSensitive))
            {
                if(values[i].equalsIgnoreCase(tosearch))            
                    return true;
            }
            else if(values[i].equals(tosearch))            
                return true;
        }
        return false;
    }
 
    /**
     * Searches the component elements for one whose first name descendant has text equal to
     * compName. It then checks that component's key elements for one whose first name text equals
     * keyName. On the first match it copies the component's file text and the key's delimiter and
     * iscasesensitive texts into the fields and returns true. Otherwise the fields keep their
     * previous values and it returns false.
     */
    private boolean readComponentKey(String compName , String keyName)
    {
        if(document !=null )
        {
            NodeList compNodes = document.getDocumentElement().getElementsByTagName("component");
            int len = compNodes.getLength();
            for (int i = 0; i < len; i++) {
                Node node_i = compNodes.item(i);
                if (node_i.getNodeType() == Node.ELEMENT_NODE) {                       
                    // getElementsByTagName searches all descendants in document order, so item(0)
                    // is the first name element anywhere under the component.
                    NodeList nodes = ((Element) node_i).getElementsByTagName("name");
                    if (nodes.getLength() > 0) {            
                        String nodeName = nodes.item(0).getFirstChild().getNodeValue();
                        if (nodeName.equals(compName)) {                                 
                            NodeList keyNodes = ((Element)node_i).getElementsByTagName("key");
                            int nodelen = keyNodes.getLength();
                            for(int j=0; j< nodelen; j++)
                            {
                                Element keyNode = (Element)keyNodes.item(j);
                                String key = keyNode.getElementsByTagName("name").item(0).getFirstChild().getNodeValue();
                                if (key.equals(keyName))
                                {
                                    propertyFileName = ((Element)node_i).getElementsByTagName("file").item(0).getFirstChild().getNodeValue();
                                    delimiter = keyNode.getElementsByTagName("delimiter").item(0).getFirstChild().getNodeValue();
                                    isCaseSensitive = keyNode.getElementsByTagName("iscasesensitive").item(0).getFirstChild().getNodeValue();
                                    return true;
                                }
                            }                            
                        }
                    }
                }
            }    
        }
        return false;
    }
    
    
    /**
     * Returns true when any ClassPath element under any ClassPaths element has a Path attribute
     * equal to classpath, using a case-sensitive match on the unnormalised path. A missing jar
     * file or an unparsable configuration is signalled with NullPointerException rather than by
     * the return value.
     */
    private boolean isDuplicate(File xmlfile,String classpath) throws NullPointerException
    {
    	boolean isPresent = false;
    	Document document = null ; 
    	if(!new File(classpath).exists())
    		throw new NullPointerException("The jarfile specified is not present in \"/opt/cisco/uccx/Documents/User/default/classpath/\""
    				+ xmlfile + " does not exist");
    	else{ 
    	
	        document = getDocument(xmlfile);
	        if( document != null ) {    
	        NodeList compNodes = document.getDocumentElement().getElementsByTagName("ClassPaths");
	        int len = compNodes.getLength();
	        for( int i=0; i<len; i++) {
	            Node node_i = compNodes.item(i);
	            if (node_i.getNodeType() == Node.ELEMENT_NODE) {                       
	                NodeList nodes = ((Element) node_i).getElementsByTagName("ClassPath");
	                int nodelen = nodes.getLength();
	                for(int j=0; j<nodelen; j++){
	                	if(classpath.equals(((Element)nodes.item(j)).getAttribute("Path"))){
	                		isPresent = true;
	                		// break leaves only the inner loop. The outer loop keeps scanning, but
	                		// isPresent stays true.
	                		break;
	                	}
	                }
	            } 
	        }
	        }
	        else
	        	throw new NullPointerException("Not able to obtain UCCX_EngineCfg.xml document to check duplicates");
    	}
        return isPresent;
    }
    
    /**
     * For each ClassPaths element, copies the first ClassPath element, sets Path on the copy and
     * inserts it before the original. It then writes the whole document back over xmlfile. Returns
     * false when the file cannot be parsed or written, and throws NullPointerException when the
     * jar does not exist.
     */
    private boolean insertAtStart(File xmlfile,String classpath)
    {
        Document document = null ;
        boolean retValue = true;
        
    	if(!new File(classpath).exists())
    		throw new NullPointerException("The jarfile specified is not present in \"/opt/cisco/uccx/Documents/User/default/classpath/\""
    				+ xmlfile + " does not exist");
    	else{  
    	
	        document = getDocument(xmlfile);
	        if( document != null ) {    
	        	NodeList compNodes = document.getDocumentElement().getElementsByTagName("ClassPaths");
		        int len = compNodes.getLength();
		        for( int i=0; i<len; i++) {
		            Node node_i = compNodes.item(i);
		            if (node_i.getNodeType() == Node.ELEMENT_NODE) {                       
		                NodeList nodes = ((Element) node_i).getElementsByTagName("ClassPath");
			            // cloneNode(false) keeps the element's attributes but not its children, so
			            // any other attributes of the first entry carry over to the new one before
			            // Path is replaced.
			            Node newnode = ((Element) nodes.item(0)).cloneNode(false);
			            ((Element) newnode).setAttribute("Path", classpath);
			            m_log.info("Inserting at the beginning of the classpath");
			           	((Element) node_i).insertBefore(newnode,nodes.item(0));
			           	m_log.info("Inserted successfully");
			           	// The NodeList is live, so after the insertion it already holds the new
			           	// node at index 0, and the logged order reflects the updated list.
			           	int nodelen = nodes.getLength();
			           	m_log.info("ClassPath order");
			           	for(int j=0; j<nodelen; j++){
			        	   m_log.info(((Element)nodes.item(j)).getAttribute("Path"));
			           	}
		            }        
		        }
		        
		        TransformerFactory transformerFactory = TransformerFactory.newInstance();
		        
		    	
		        try {
					Transformer transformer = transformerFactory.newTransformer();
					transformer.setOutputProperty(OutputKeys.INDENT, "yes");
					DOMSource source = new DOMSource(document);
					// The finally block closes the stream even if the transform fails. A failure
					// in close alone also yields false.
					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(xmlfile));
					try {
						StreamResult result = new StreamResult(out); 
						transformer.transform(source, result);
					} finally {
						try {
							out.close();
						} catch (IOException e2) {
							m_log.error(e2);
							retValue = false;
						}
					}
				} catch (FileNotFoundException e1) {
					 m_log.error(e1);
					 retValue = false;	
				}catch (TransformerConfigurationException e) {
					m_log.error(e);
					retValue = false;
				} catch (TransformerException e) {
					m_log.error(e);
					retValue = false;
				}
	        }
	        else
	          return false;
    	}
    	return retValue;
    }
    
    /**
     * Parses xmlFile with external entities disabled. On any parse, I/O or configuration error it
     * logs the error and returns null, which callers treat as an unreadable configuration.
     */
    private Document getDocument(File xmlFile)
    {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         DocumentBuilder builder = null;
         factory.setValidating(false);
   	     Document document ;
         
         try
         {
         	 factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         	 factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         	 builder = factory.newDocumentBuilder();
         	 document = builder.parse(new BufferedInputStream(new FileInputStream(xmlFile)));
        }
         catch (SAXException e) {
     		m_log.error(e);
     		document= null; 
          } 
         catch (IOException e) {
     		m_log.error(e);
     		document= null; 
          } 
         catch (ParserConfigurationException e) 
         {
     		m_log.error(e);
     		document= null;
         } 
        
        return document;
    }


}
