/*
 * Keeps one parsed Document per file name in a map that load fills and get, set and del share, so
 * a change made by set or del stays in memory for later calls on the same instance. Each public
 * call loads the document, walks the path with find, then reads the text, or changes it and writes
 * the whole document back with save. Results are 0 for success, 10 when the file cannot be read or
 * written, and 30 when the path leads to no element. A document stays cached even when save fails.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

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

/**
 * Reads, writes and removes the text of an element of an XML file, named by its path from the
 * root element: {"PlatformData", "LocalHostName", "ParamValue"}. An index array picks which
 * occurrence of the tag to take at each level (0 = the first). A file is parsed once per
 * instance; forceReload makes the next call read it again.
 */
public class SetTag {

    private static final int TAG_OK = 0;
    private static final int TAG_FILE_ERROR = 10;
    private static final int TAG_NOT_FOUND = 30;

    private static Logger log = Logger.getLogger(SetTag.class);
    /**
     * Keyed by the file name exactly as passed, so two spellings of one path get two separate
     * documents.
     */
    private Map<String, Document> documents = new HashMap<String, Document>();

    public SetTag() {
    }

    public void forceReload() {
        documents.clear();
    }

    public int get(String xmlFile, StringBuffer out, String[] path) {
        return get(xmlFile, out, path, null);
    }

    /**
     * Appends the element's text to out.
     */
    public int get(String xmlFile, StringBuffer out, String[] path, int[] index) {
        // Reads never create anything, so a missing file gives null here and then TAG_FILE_ERROR.
        Document doc = load(xmlFile, false);
        if (doc == null) {
            return TAG_FILE_ERROR;
        }
        Element e = find(doc, path, index, false);
        if (e == null) {
            return TAG_NOT_FOUND;
        }
        out.append(e.getTextContent().trim());
        return TAG_OK;
    }

    public int set(String xmlFile, String value, String[] path) {
        return set(xmlFile, value, path, null);
    }

    /**
     * Sets the element's text, creating the elements of the path that are missing, and writes
     * the file.
     */
    public int set(String xmlFile, String value, String[] path, int[] index) {
        // With create true, a missing file starts as an empty document; nothing reaches the disk
        // until save.
        Document doc = load(xmlFile, true);
        if (doc == null) {
            return TAG_FILE_ERROR;
        }
        Element e = find(doc, path, index, true);
        if (e == null) {
            return TAG_NOT_FOUND;
        }
        e.setTextContent(value);
        return save(doc, xmlFile);
    }

    public int del(String xmlFile, String[] path) {
        return del(xmlFile, path, null);
    }

    /**
     * Removes the element at the path, with what it holds, and writes the file.
     */
    public int del(String xmlFile, String[] path, int[] index) {
        Document doc = load(xmlFile, false);
        if (doc == null) {
            return TAG_FILE_ERROR;
        }
        Element e = find(doc, path, index, false);
        if (e == null) {
            return TAG_NOT_FOUND;
        }
        // The root element is never removed; asking for it gives TAG_FILE_ERROR.
        if (e == doc.getDocumentElement()) {
            return TAG_FILE_ERROR;
        }
        e.getParentNode().removeChild(e);
        return save(doc, xmlFile);
    }

    private Document load(String xmlFile, boolean create) {
        // A cached document is returned even when the file has since changed or gone; only
        // forceReload drops it.
        Document doc = documents.get(xmlFile);
        if (doc != null) {
            return doc;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuses any DOCTYPE, so a file that has one fails to parse and load returns null.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            File f = new File(xmlFile);
            if (f.exists()) {
                doc = builder.parse(f);
            } else if (create) {
                doc = builder.newDocument();
            } else {
                return null;
            }
        } catch (Exception e) {
            log.error("SetTag: cannot read " + xmlFile + ": " + e.getMessage());
            return null;
        }
        // Only successful loads are cached, so a failed read is tried again on the next call.
        documents.put(xmlFile, doc);
        return doc;
    }

    private static Element find(Document doc, String[] path, int[] index, boolean create) {
        Element root = doc.getDocumentElement();
        if (root == null) {
            if (!create) {
                return null;
            }
            // In a new, empty document the first path entry becomes the root element.
            root = doc.createElement(path[0]);
            doc.appendChild(root);
        }
        // An existing root with another tag means the path does not apply; it is not replaced,
        // even in create mode.
        if (!root.getTagName().equals(path[0])) {
            return null;
        }
        Element current = root;
        for (int level = 1; level < path.length; level++) {
            // index[0] is never read, since the root is fixed; a null or short index array means
            // occurrence 0 at that level. Example: path {A,B,C} with index {0,2} takes the third B
            // under A, then the first C.
            int wanted = (index != null && level < index.length) ? index[level] : 0;
            Element next = null;
            int seen = 0;
            for (Node n = current.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equals(path[level])) {
                    // seen counts the matching siblings, so when none is at the wanted position it
                    // ends as the number that exist.
                    if (seen++ == wanted) {
                        next = (Element) n;
                        break;
                    }
                }
            }
            if (next == null) {
                if (!create) {
                    return null;
                }
                // Appends enough new elements to reach the wanted occurrence. Example: wanted 2
                // with one matching child leaves seen at 1; the loop makes two elements, and next
                // is the second of them, the third of its tag.
                do {
                    next = doc.createElement(path[level]);
                    current.appendChild(next);
                } while (seen++ < wanted);
            }
            current = next;
        }
        return current;
    }

    private static int save(Document doc, String xmlFile) {
        try {
            // The default Transformer writes the whole document, replacing the file's contents.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.transform(new DOMSource(doc), new StreamResult(new File(xmlFile)));
            return TAG_OK;
        } catch (Exception e) {
            log.error("SetTag: cannot write " + xmlFile + ": " + e.getMessage());
            return TAG_FILE_ERROR;
        }
    }
}
