package com.cisco.iptplatform.cli;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A parsed XML file with element lookups. An empty attribute name or value in a lookup means no
 * filter on it; lookups return an empty Vector, never null, when nothing matches.
 */
public class DOMBean {

    private static Logger log = Logger.getLogger(DOMBean.class);
    private String fileName;
    private Document document = null;
    private Exception fileReadException = null;

    public DOMBean(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Parses the file; true when it could be read.
     */
    public boolean getFileReader() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(new File(fileName));
            fileReadException = null;
            return true;
        } catch (Exception e) {
            fileReadException = e;
            document = null;
            return false;
        }
    }

    public String getFileName() {
        return fileName;
    }

    public Exception getFileReadException() {
        return fileReadException;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * The first element with this tag in the document, or null.
     */
    public Element getFirstElem(String tag) {
        if (document == null) {
            return null;
        }
        NodeList list = document.getElementsByTagName(tag);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    /**
     * Direct children of parent with this tag, filtered by attribute.
     */
    public Vector findElem(Element parent, String tag, String attr, String value) {
        Vector<Element> found = new Vector<Element>();
        if (parent == null) {
            return found;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && matches((Element) n, tag, attr, value)) {
                found.add((Element) n);
            }
        }
        return found;
    }

    /**
     * All descendants of root with this tag, in document order, filtered by attribute.
     */
    public Vector findAllElem(Element root, String tag, String attr, String value) {
        Vector<Element> found = new Vector<Element>();
        if (root == null) {
            return found;
        }
        NodeList list = root.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            if (matches(e, tag, attr, value)) {
                found.add(e);
            }
        }
        return found;
    }

    private static boolean matches(Element e, String tag, String attr, String value) {
        if (!e.getTagName().equals(tag)) {
            return false;
        }
        if (attr == null || attr.length() == 0 || value == null || value.length() == 0) {
            return true;
        }
        return value.equals(e.getAttribute(attr));
    }

    /**
     * Writes the document to path.
     */
    public void dumpToAFile(String path) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.transform(new DOMSource(document), new StreamResult(new File(path)));
        } catch (Exception e) {
            log.error("cannot write " + path, e);
        }
    }
}
