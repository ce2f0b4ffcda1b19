package com.cisco.iptplatform.util;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class Platform {
    //***** Logging *****//
    // create/store log object for this class
    private static Log log = LogFactory.getLog(Platform.class);

    //***** Constant definitions *****//

    // constants for internal functions only
    /** Path for the Active configuration file.  Default to platform platformConfig.xml
     */
    private static final String ACTIVE_PLATFORM_CONFIG = "/usr/local/platform/conf/platformConfig.xml";

    /** Path for the Inactive configuration file.  Default to platform platformConfig.xml
     */
    private static final String INACTIVE_PLATFORM_CONFIG = "/partB/usr/local/platform/conf/platformConfig.xml";

    /** Used for synchronization */
    private static final Object LOCK = new Object();

    /** Xml field used to store whether the node is the first node of the cluster.
     */
    public static final String FIRST_NODE = "CcmFirstNode";

    /** Xml field used to store the NTP server IP address.
     */
    public static final String NTP_SERVER = "NtpServer";

    /** Xml field used to store the ES and SU timestamp.
     */
    public static final String ES_SU_TIMESTAMP = "ESSUTimestamp";

    /** Xml field used to store the name of the parameter.
     */
    public static final String PARAM_NAME_TEXT = "ParamNameText";

    /** Xml field used to store the value of the parameter.
     */
    public static final String PARAM_VALUE = "ParamValue";

    /** Xml field used to store the default value of the parameter.
     */
    public static final String PARAM_DEFAULT_VALUE = "ParamDefaultValue"; 


    /** Gets the DOM for a configuration file
     * Will return null error if cannot load file
     * @param  file String containing name of the xml file
     * @return Document object containing model of xml file
     */
    private static Document getDoc(String file) {
        Document doc = null;

        try {
            // using JAXP
            DocumentBuilderFactory factory  = DocumentBuilderFactory.newInstance();
            DocumentBuilder        builder  = factory.newDocumentBuilder();
            doc = builder.parse( file );
        }
        catch (Exception ex) {
            log.info("Could not load the platform config file",ex);
        }
        return doc;
    }

    /** Saves the DOM for a configuration file
     * Will return false if cannot save file
     * @param  file String containing name of the xml file
     * @param  doc Document object containing model of xml file
     * @return boolean containing true for success, false for failure
     */
    private static boolean saveDoc(String file, Document doc) {
        log.info("saving the platform config file");
        File xmlOutputFile = new File(file);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(xmlOutputFile);
        }
        catch(Exception ex) {
            log.info("Could not locate the platform config file",ex);
            return false;
        }  

        Transformer transformer = null;
        try {
            transformer = TransformerFactory.newInstance().newTransformer();
        }
        catch (Exception ex) {
            log.info("Could not create the xml transformer",ex);
            closeStream(fos);
            return false;
        }
      
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(fos);

        try {
            transformer.transform(source, result);
        }
        catch(TransformerException ex) {
            log.info("Could not transform the xml file",ex);
            return false;
        }
        finally {
            closeStream(fos);
        }
        return true;
    }

    /** Closes an output stream, logging any failure
     * @param  fos FileOutputStream to close
     */
    private static void closeStream(FileOutputStream fos) {
        try {
            fos.close();
        }
        catch (Exception ex) {
            log.info("Could not close the platform config file",ex);
        }
    }

    /** Gets all elements based on their name in a DOM
     * @param  elemName String with name of the element to find
     * @param  doc Document structure to search the elements in
     * @return NodeList of elements which match the name
     */
    private static NodeList getElements(String elemName, Document doc) {
        return doc.getElementsByTagName(elemName);
    }

    /** Gets all elements based on their name in a DOM
     * @param  elemName String with name of the element to find
     * @param  searchElem Element to search the elements in
     * @return NodeList of elements which match the name
     */
    private static NodeList getElements(String elemName, Element searchElem) {
        return searchElem.getElementsByTagName(elemName);
    }


    /** Gets the first element based on it's name in a DOM
     * @param  elemName String with name of the element to find
     * @param  doc Document structure to search the elements in
     * @return Element which matches the parameters
     */
    private static Element getFirstElement(String elemName, Document doc) {
        Element firstElem = null;

        log.info("looking for first [" + elemName + "] in [docroot]");

        // get the element list
        NodeList elems = getElements(elemName, doc);

        if (elems.getLength() > 0) {
            firstElem = (Element) elems.item(0);
        }
        return firstElem;
    }

    /** Gets the first element based on it's name in a DOM
     * @param  elemName String with name of the element to find
     * @param  searchElem Element to search the element in
     * @return Element which matches the parameters
     */
    private static Element getFirstElement(String elemName, Element searchElem) {
        Element firstElem = null;
        if (searchElem != null) {
            log.info("looking for first [" + elemName + "] in [" + 
                     searchElem.getNodeName() + "]");

            // get the element list
            NodeList elems = getElements(elemName, searchElem);

            if (elems.getLength() > 0) {
                firstElem = (Element) elems.item(0);
            }
        }
        return firstElem;
    }

    /** Gets the first top level element in a doc based on it's sub element name
     * and a sub element value
     * @param  elemName String with name of the top level element to find
     * @param  subElemName String with name of the sub element to find
     * @param  subElemValue String with value of the sub element to match
     * @param  doc Document structure to search the elements in
     * @return Element which matches the parameters
     */
    private static Element getFirstElement(String elemName, String subElemName,
                                           String subElemValue, Document doc) {
        log.info("looking for first [" + elemName + "] with value [" + subElemName +
                 "].[" + subElemValue + "]");

        Element subElement = getFirstSubElement(elemName, subElemName, 
                                                subElemValue, doc);

        return (subElement == null) ? null : (Element) subElement.getParentNode();
    }

    /** Gets the first sub level element in a doc based on element name path and
     * a sub element value
     * @param  elemName String with name of the top level element to find
     * @param  subElemName String with name of the sub element to find
     * @param  subElemValue String with value of the sub element to match
     * @param  doc Document structure to search the elements in
     * @return Element which matches the parameters
     */
    private static Element getFirstSubElement(String elemName, 
                                              String subElemName,
                                              String subElemValue,
                                              Document doc) {
        log.info("looking for first [" + elemName + "].[" + subElemName + 
                 "] with value [" + subElemValue + "]");

        Element subElement = null;

        if ((doc != null) && (subElemValue != null)){
            // get the top level element list
            NodeList matchedElems = getElements(elemName, doc);

            log.info("located " + matchedElems.getLength() + 
                     " elements");

            Element currentElem = null;
            Element currentSubElem = null;
            Text currentSubTextNode = null;
            
            for (int i = 0; i < matchedElems.getLength(); i++) {
                log.info("searching element " + i);
                try {
                    // Get a node element object
                    currentElem = (Element) matchedElems.item(i);
            
                    // Get the first sub element for name match
                    currentSubElem = getFirstElement(subElemName, currentElem);

                    // Get the first text field
                    currentSubTextNode = (Text) currentSubElem.getFirstChild();

                    if (subElemValue.equals(currentSubTextNode.getNodeValue())) {
                        log.info("match located");
                        subElement = currentSubElem;
                        break;
                    }
                }
                catch (Exception ex) {
                    log.info("Could not read value for element " + i, ex);
                }
            }
        }
        return subElement;
    }

    /** Gets the top level element in a doc based on element name path
     * @param  elemName String with name of the top level element to find
     * @param  subElemName String with name of the sub element to find
     * @param  doc Document structure to search the elements in
     * @return Element which matches the parameters
     */
    private static Element getFirstSubElement(String elemName, 
                                              String subElemName,
                                              Document doc) {
        log.info("looking for first [" + elemName + "].[" + subElemName + 
                 "]");

        Element subElement = null;
        Element elem = null;
        if (doc != null) {
            // get the top level element list
            elem = getFirstElement(elemName, doc);

            if (elem != null) {
                subElement = getFirstElement(subElemName, elem);
            }
        }
        return subElement;
    }

    /** Gets the text value for an element path
     * @param  elemName String with name of the top level element to find
     * @param  subElemName String with name of the sub element to find
     * @param  doc Document structure to search the elements in
     * @return String containing the value of subElemName in elemName
     */
    private static String getFirstSubElementValue(String elemName, 
                                                  String subElemName,
                                                  Document doc) {
        String value = null;
        Element element = getFirstSubElement(elemName, subElemName, doc);
        if (element != null) {
            try {
                // get the value of the first child node
                value = element.getFirstChild().getNodeValue();
                log.info("value = [" + value + "]");
            }
            catch (Exception ex) {
                log.info("Could not load sub element's value",ex);
            }
        }
        return value;
    }
    

    /** Sets the text value for an element
     * @param  elem Element to set
     * @param  value String with value to set element to
     * @param  doc Document structure to search the elements in
     * @exception DOMException thrown if cannot set element
     * @exception InputException thrown if sub element did not exist
     */
    private static void setElementValue(Element elem, String value, Document doc) 
        throws DOMException, InputException {
        if (elem == null) {
            throw new InputException();
        }

        log.info("setting [" + elem.getNodeName() + "] to [" + value + "]");
        

        // create a text element
        Text newTextNode = doc.createTextNode(value);

        // get the first text node 
        Node currentTextNode = elem.getFirstChild();

        if (currentTextNode == null) {
            elem.appendChild(newTextNode);
        }
        else {
            elem.replaceChild(newTextNode, currentTextNode);
        }
    }

    /** Gets the text value for an element
     * @param  elem Element to set
     * @exception DOMException thrown if cannot set element
     * @return String value of the element
     */
    private static String getElementValue(Element elem) 
        throws DOMException {
        String value = "";

        if (elem != null) {
            log.info("getting the value of [" + elem.getNodeName() + "]");
        
            // get the first text node 
            Node currentTextNode = elem.getFirstChild();

            if ((currentTextNode != null) &&
                (currentTextNode.getNodeType() == Node.TEXT_NODE)) {
                value = currentTextNode.getNodeValue();
            }
        }
        return value;
    }

    /** Sets the text value for an element path
     * @param  elemName String with name of the top level element to find
     * @param  subElemName String with name of the sub element to find
     * @param  value String with value to set element to
     * @param  doc Document structure to search the elements in
     * @exception InputException thrown if sub element did not exist
     * @exception DOMException thrown if cannot set element
     */
    private static void setFirstSubElementValue(String elemName, 
                                                String subElemName,
                                                String value,
                                                Document doc) 
        throws DOMException, InputException {
        Element element = getFirstSubElement(elemName, subElemName, doc);
        if (element != null) {
            setElementValue(element, value, doc);
        }
    }


    /** Creates an element node with text in an xml document structure
     * @param  elemName String with name of the top level element to add
     * @param  parentNode Node that the new element should be added to.
     * @param  includeNewline boolean true if an initial newline should be added
     * @param  doc Document structure to add the elements to
     * @exception DOMException thrown if cannot set element
     * @exception InputException thrown if the input parameters are invalid
     * @return Element which matches the parameters
     */
    private static Element addElement(String elemName, 
                                      Node   parentNode,
                                      boolean includeNewline,
                                      Document doc) 
        throws DOMException, InputException
    {
        if ((elemName == null) || (elemName.length() == 0) ||
            (parentNode == null) || (doc == null)) {
            throw new InputException();
        }

        log.info("adding [" + parentNode.getNodeName() + "].[" + elemName + "]");

        Element newElem = doc.createElement(elemName);  
        if (includeNewline) {
            newElem.appendChild(doc.createTextNode("\n"));
        }
        parentNode.appendChild(newElem);
        // allways add the newline at the end
        parentNode.appendChild(doc.createTextNode("\n"));

        return newElem;
    }

    /** Deletes the element from an xml document structure
     * @param  elem Element to delete
     * @exception DOMException thrown if cannot delete element
     * @exception InputException thrown if elem is invalid
     */
    private static void deleteElement(Element elem) 
        throws DOMException, InputException
    {
        if (elem == null) {
            throw new InputException();
        }

        Node parentNode = elem.getParentNode();

        if (parentNode != null) {
            log.info("deleting [" + elem.getNodeName() + "] from [" +parentNode.getNodeName() + "]");

            // the following code is to make the xml file look nicer
            // if next sibling is a newline, get rid of it.
            Node nextElem = elem.getNextSibling();
            if ((nextElem != null) &&
                (nextElem.getNodeType() == Node.TEXT_NODE) &&
                ("\n".equals(nextElem.getNodeValue()))) {
                parentNode.removeChild(nextElem);
            }

            parentNode.removeChild(elem);
        }
    }

    /** This property checks if the node is the first node in the cluster
     * @return true if this node is the first node
     *         otherwise false is returned
     */
    public static boolean isFirstNode() {
        boolean isFirst = false;

        //
        // Get the boolean from the config file
        //
        synchronized(LOCK) {
            Document doc = getDoc(ACTIVE_PLATFORM_CONFIG);

            String firstNode = getFirstSubElementValue(FIRST_NODE, PARAM_VALUE, doc);
            isFirst = "yes".equals(firstNode);
        }

        return isFirst;
   }

    /** This property gets the current ES/SU timestamp of the active partition
     * @return String containing the active timestamp.
     */
    public static String getESSUTimestamp() {
        String timestamp = "";

        //
        // Get the timestamp from the config file
        //
        synchronized(LOCK) {
            Document doc = getDoc(ACTIVE_PLATFORM_CONFIG);

            timestamp = (doc == null) ? "" : getElementValue(getFirstElement(ES_SU_TIMESTAMP, doc));
            if (timestamp == null) {
                timestamp = "";
            }
        }

        return timestamp;
    }

    /** Sets the ES/SU timestamp in the config file of the inactive partition,
     * adding the element if it does not exist yet.
     * @param  timestamp String containing the 14 character timestamp
     * @return boolean containing true for success, false for failure
     */
    public static boolean setInactiveESSUTimestamp(String timestamp) {
        boolean success = false;

        synchronized(LOCK) {
            Document doc = getDoc(INACTIVE_PLATFORM_CONFIG);

            // make sure the timestamp is the correct length
            if ((timestamp == null) || (timestamp.length() != 14)) {
                return false;
            }

            try {
                Element essuTimestampElem = getFirstElement(ES_SU_TIMESTAMP, doc);
                if (essuTimestampElem == null) {
                    essuTimestampElem = addElement(ES_SU_TIMESTAMP, doc.getDocumentElement(),
                                                   false, doc);
                }                 
                setElementValue(essuTimestampElem, timestamp, doc);
                success = saveDoc(INACTIVE_PLATFORM_CONFIG,doc);
            }
            catch (Exception ex) {
                log.info("Could not set inactive ES/SU timestamp",ex);
            }
        }
        return success;
    }

    /** Method to add an NTP server to the config file.  This will not actually
     * set the ntp server in the system.  Will also add other ParamXxx elements
     * as required.
     * @param  ntpServer String containing the IP address of the server being added
     * @return boolean containing true for success, false for failure
     */
    public static boolean addNTPServer(String ntpServer) {
        log.info("Adding ntp server [" + ntpServer + "]");
        boolean success = false;

        synchronized(LOCK) {
            Document doc = getDoc(ACTIVE_PLATFORM_CONFIG);
            try {
                Element ntpElem = addElement(NTP_SERVER, doc.getDocumentElement(), true, doc);
                Element paramNameText = addElement(PARAM_NAME_TEXT, ntpElem, false, doc);
                setElementValue(paramNameText, "Address Range for NTP server", doc);
                
                Element paramDefaultValue = addElement(PARAM_DEFAULT_VALUE, ntpElem, false, doc);
                setElementValue(paramDefaultValue, "none", doc);

                Element paramValue = addElement(PARAM_VALUE, ntpElem, false, doc);
                setElementValue(paramValue, ntpServer, doc);

                success = saveDoc(ACTIVE_PLATFORM_CONFIG,doc);
            }
            catch (Exception ex) {
                log.info("Could not add NTP server",ex);
            }
        }
        return success;
    }


    /** Method to delete an NTP server from the config file.  This will not
     * actually remove the ntp server from the system.
     * @param  ntpServer String containing the IP address of the server being deleted
     * @return boolean containing true for success, false for failure
     */
    public static boolean deleteNTPServer(String ntpServer) {
        log.info("Deleting ntp server [" + ntpServer + "]");
        boolean success = false;

        synchronized(LOCK) {
            Document doc = getDoc(ACTIVE_PLATFORM_CONFIG);
            try {
                Element ntpElem = getFirstElement("NtpServer", PARAM_VALUE, ntpServer, doc);          
                deleteElement(ntpElem);
                success = saveDoc(ACTIVE_PLATFORM_CONFIG,doc);
            }
            catch (Exception ex) {
                log.info("Could not delete NTP server",ex);
            }
        }
        return success;
    }
}
