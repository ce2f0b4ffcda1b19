/*
 * Parses an XML result file into a DOM once, in the constructor, and then answers lookups of the
 * text held by a named child element of the root. One DocumentBuilder is shared by every instance
 * and is created on first use with external entities and external DTD loading turned off. If
 * parsing fails, the error is logged, doc stays null and every later lookup returns an empty
 * string.
 */
package com.cisco.iptplatform.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ParseResult
{
    private static Logger log = Logger.getLogger(ParseResult.class);

    private Document doc   = null;
    private String f;

    /**
     * Shared across instances; it is created and used only inside the synchronized block on
     * ParseResult.class, since one DocumentBuilder must not parse two files at once.
     */
    private static DocumentBuilder builder = null;

    public ParseResult(String file)
    {
        try
        {
            f = file;
            //get an instance of builder
            synchronized (ParseResult.class)
            {
            if (builder == null)
            {
                DocumentBuilderFactory     factory;
                factory = DocumentBuilderFactory.newInstance();
                // do not resolve external entities or DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                builder = factory.newDocumentBuilder();
            }

            doc = builder.parse(f);//create a Document from a file
            }
        }
        catch (Exception ex)
        {
            log.error("Could not parse result file " + f, ex);
        }
    }


    /**
     * Looks only at direct element children of the root and stops at the first whose tag equals t;
     * nested elements are not searched. For a root whose child a holds x, getTagValue("a") returns
     * x, while a matching element with no content, or no match at all, gives an empty string.
     */
    public String getTagValue(String t)
    {
        Node child = null;

        if (doc == null)
        {
            return "";
        }

        try
        {

            Element root = doc.getDocumentElement();
            NodeList nodeList = root.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++)
            {

                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element el = (Element)node;
                    if (el.getTagName().equals(t))
                    {
                        child = node.getFirstChild();
                        break;
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
            if (child == null)
            {
                return "";
            }
            return ((Text)child).getData();
        }

    }
}
