/*
 * Helper of the stand-ins, not a platform class: reads and writes the values of the stand-in
 * appliance's platform configuration, /usr/local/platform/conf/platformConfig.xml, where each
 * setting is PlatformData/<Tag>/ParamValue and a tag may repeat (NtpServer).
 */
package com.cisco.vos.platform.api.manager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PlatformConfig {

    public static final String FILE = "/usr/local/platform/conf/platformConfig.xml";
    private static final String VALUE = "ParamValue";

    private PlatformConfig() {
    }

    /** The first value of the tag, or null. */
    public static synchronized String get(String tag) {
        List<String> all = getAll(tag);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The value of a nested setting, PlatformData/<tag>/<child>/ParamValue (CertX509/Org), or null. */
    public static synchronized String get(String tag, String child) {
        for (Element e : elements(load(), tag)) {
            NodeList c = e.getElementsByTagName(child);
            if (c.getLength() > 0) {
                NodeList v = ((Element) c.item(0)).getElementsByTagName(VALUE);
                return v.getLength() > 0 ? v.item(0).getTextContent().trim() : "";
            }
        }
        return null;
    }

    /** Every value of a tag that may repeat, in file order. */
    public static synchronized List<String> getAll(String tag) {
        List<String> values = new ArrayList<String>();
        Document doc = load();
        for (Element e : elements(doc, tag)) {
            NodeList v = e.getElementsByTagName(VALUE);
            values.add(v.getLength() > 0 ? v.item(0).getTextContent().trim() : "");
        }
        return values;
    }

    /** Sets the first value of the tag, adding the tag when it is missing. */
    public static synchronized void set(String tag, String value) {
        Document doc = load();
        List<Element> found = elements(doc, tag);
        Element e = found.isEmpty() ? add(doc, tag) : found.get(0);
        value(doc, e).setTextContent(value);
        save(doc);
    }

    /** Replaces every value of a repeating tag with these. */
    public static synchronized void setAll(String tag, List<String> values) {
        Document doc = load();
        for (Element e : elements(doc, tag)) {
            e.getParentNode().removeChild(e);
        }
        for (String v : values) {
            value(doc, add(doc, tag)).setTextContent(v);
        }
        save(doc);
    }

    private static Document load() {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(new File(FILE));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + FILE + ": " + e.getMessage(), e);
        }
    }

    private static void save(Document doc) {
        try {
            TransformerFactory.newInstance().newTransformer()
                    .transform(new DOMSource(doc), new StreamResult(new File(FILE)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot write " + FILE + ": " + e.getMessage(), e);
        }
    }

    private static List<Element> elements(Document doc, String tag) {
        List<Element> found = new ArrayList<Element>();
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                found.add((Element) n);
            }
        }
        return found;
    }

    private static Element add(Document doc, String tag) {
        Element e = doc.createElement(tag);
        doc.getDocumentElement().appendChild(e);
        doc.getDocumentElement().appendChild(doc.createTextNode("\n"));
        return e;
    }

    private static Element value(Document doc, Element e) {
        NodeList v = e.getElementsByTagName(VALUE);
        if (v.getLength() > 0) {
            return (Element) v.item(0);
        }
        Element p = doc.createElement(VALUE);
        e.appendChild(p);
        return p;
    }
}
