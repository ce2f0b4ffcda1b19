/*
 * Implements a CLI command that clears the value of a configurable key. executeCmd validates the
 * component and key names and parses the XML registry of configurable properties into the document
 * field. readComponentKey looks up the component and key and stores the target properties file
 * name, delimiter and case rule in fields. deleteKeyValue then sets the key to an empty string in
 * that file and rewrites it. The delimiter and case rule are filled by the lookup but only logged
 * here.
 */
package com.cisco.iptplatform.cli;

import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class cmdUccxUtilsDelete extends AbstractUccxCliCmd {

    /**
     * document must be parsed before readComponentKey reads it. The three string fields take their
     * values from that lookup.
     */
    Document document = null;
    String delimiter = "";
    String isCaseSensitive = "yes";
    String propertyFileName = "";
    
    private static final String CLASS_NAME = "cmdUccxUtilsDelete";

    public cmdUccxUtilsDelete() {
        super(CLASS_NAME);
    }

    /**
     * Main function for cmdUccxUtilsDelete command - used to delete keys from config properties
     */
    public String executeCmd(String componentName , String keyName) {
        String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        String retValue = " Command successful.";
        
        if (m_log != null && m_log.isDebugEnabled()) {

            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod);
            buff.append("with component = ");
            buff.append(componentName);
            buff.append(", keyName = ");
            buff.append(keyName);  
            m_log.debug(buff);
        }

        // A null or empty component name is checked before the key name. Either one stops the
        // command before any file is read.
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
        {
        	// Any exception from parsing or the lookup ends up as failure. So does the
        	// RuntimeException that deleteKeyValue throws on a failed write.
        	try{
        		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setValidating(false);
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
                if(res == false)
                {
                    printOnConsole("either component name or key name is incorrect");
                	retValue = " Command failed.";
                }
                else
                {
                    // deleteKeyValue returns quietly when the key is absent from the properties
                    // file, so that case still reports success.
                    deleteKeyValue(keyName);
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
     * Blanks the key rather than removing it. Afterwards the file still holds keyName with an
     * empty value, for example "key=" instead of "key=a,b". A key missing from the file stays
     * missing and nothing is written.
     */
    private void deleteKeyValue(String keyName) {
        FileWriter fw = null;
        FileReader fr = null;
        Properties prop = new Properties();
        try
        {
            fr = new FileReader(propertyFileName);                
            prop.load(fr);
        }
        catch(Exception Exc)
        {
            m_log.error(Exc);
        } finally {
        	try {
                fr.close();
            } catch(Exception ex) {
                m_log.error(ex);
            } 
        }
               
        if(!prop.containsKey(keyName))
        {
            return;
        }        
        try
        {                
             prop.setProperty(keyName, "");

            fw = new FileWriter(propertyFileName);
            // store rewrites every entry from prop. Comments from the original file are not
            // carried over.
            prop.store(fw, "");

        } catch(Exception Exc) {
            m_log.error(Exc);
            throw new RuntimeException(Exc);
        } finally {
        	try {
        		fw.close();
			} catch (Exception ex) {
                m_log.error(ex);
			}
        }
    }
    
 
    /**
     * Same lookup as in the add command: it takes the first component matched by its first name
     * descendant, then the first key whose name text equals keyName. The fields change only on a
     * match.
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
                    NodeList nodes = ((Element) node_i).getElementsByTagName("name");
                    if (nodes.getLength() > 0) {            
                        String nodeName = nodes.item(0).getFirstChild().getNodeValue();
                        if (nodeName.equals(compName)) {                                 
                            NodeList keyNodes = ((Element)node_i).getElementsByTagName("key");
                            int listlen = keyNodes.getLength();
                            for(int j=0; j< listlen; j++)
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

}
