/*
 * Stand-in for the platform's service manager client (not part of this project), which starts,
 * stops and reports the platform's services. The stand-in appliance runs none of them: the
 * services are those of the service manager's configuration, the Service elements of
 * /usr/local/platform/conf/services.conf, and a stopped one is marked there State="STOPPED", so
 * that start, stop and list agree.
 */
package com.cisco.ccm.serviceability.serviceactivation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServiceMgrCommunicator {

    static final String SERVICES_CONF = "/usr/local/platform/conf/services.conf";
    static final int NO_SUCH_SERVICE = 1;
    static final int CONF_NOT_READ = 2;
    private static final String STATE = "State";
    private static final String STOPPED = "STOPPED";

    public ServiceMgrCommunicator() {
    }

    /** Starts (true) or stops the given services (ServiceInfo), each by its name. */
    public ServMResponse doServicesControl(boolean start, Vector services) {
        ServMResponse resp = new ServMResponse();
        synchronized (ServiceMgrCommunicator.class) {
            try {
                Document doc = load();
                for (Object o : services) {
                    ServiceInfo si = (ServiceInfo) o;
                    Element e = find(doc, si.getServiceName());
                    if (e == null) {
                        resp.fail(NO_SUCH_SERVICE, "service " + si.getServiceName() + " is not installed");
                        continue;
                    }
                    if (start) {
                        e.removeAttribute(STATE);
                    } else {
                        e.setAttribute(STATE, STOPPED);
                    }
                    si.setServiceStatus(start ? 0 : 1);
                    resp.getServiceInfoList().add(si);
                }
                TransformerFactory.newInstance().newTransformer()
                        .transform(new DOMSource(doc), new StreamResult(new File(SERVICES_CONF)));
            } catch (Exception e) {
                resp.fail(CONF_NOT_READ, "cannot change " + SERVICES_CONF + ": " + e.getMessage());
            }
        }
        return resp;
    }

    /** The status of the given services, or of every installed service when none is given. */
    public ServMResponse getServiceStatus(Vector services) {
        ServMResponse resp = new ServMResponse();
        Document doc;
        synchronized (ServiceMgrCommunicator.class) {
            try {
                doc = load();
            } catch (Exception e) {
                resp.fail(CONF_NOT_READ, "cannot read " + SERVICES_CONF + ": " + e.getMessage());
                return resp;
            }
        }
        List<String> names = new ArrayList<String>();
        for (Object o : services) {
            names.add(((ServiceInfo) o).getServiceName());
        }
        if (names.isEmpty()) {
            NodeList all = doc.getElementsByTagName("Service");
            for (int i = 0; i < all.getLength(); i++) {
                names.add(((Element) all.item(i)).getAttribute("Name"));
            }
        }
        for (String name : names) {
            ServiceInfo si = new ServiceInfo();
            si.setServiceName(name);
            Element e = find(doc, name);
            si.setServiceStatus(e == null ? 2 : STOPPED.equals(e.getAttribute(STATE)) ? 1 : 0);
            resp.getServiceInfoList().add(si);
        }
        return resp;
    }

    private static Document load() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(SERVICES_CONF));
    }

    private static Element find(Document doc, String name) {
        NodeList all = doc.getElementsByTagName("Service");
        for (int i = 0; i < all.getLength(); i++) {
            if (((Element) all.item(i)).getAttribute("Name").equals(name)) {
                return (Element) all.item(i);
            }
        }
        return null;
    }
}
