/*
 * Stand-in for the host platform's IPsec manager (not part of this project). The IPsec policies
 * and their associations are kept in the stand-in appliance's store,
 * /usr/local/platform/conf/ipsec.properties:
 *   <policy>.status=enabled|disabled
 *   <policy>.<association>.<field>=<value>   the fields getAssociation gives; status too
 * Names are kept in lower case and matched ignoring case. Nothing is applied to this machine's
 * network: enabling, disabling and deleting change the store, which show ipsec status reads.
 */
package com.cisco.cpi.ipsec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class IPSecManager {

    public static final String STORE = "/usr/local/platform/conf/ipsec.properties";
    private static final String STATUS = "status";

    IPSecManager() {
    }

    /** The policies' names, in lower case and sorted. */
    public List<String> getPolicyNames() throws IOException {
        return names(load(), "");
    }

    /** The associations of a policy, in lower case and sorted; none for an unknown policy. */
    public List<String> getAssociationNames(String policy) throws IOException {
        return names(load(), key(policy));
    }

    /** The fields of an association, or null when there is no such association. */
    public Map<String, String> getAssociation(String policy, String assoc) throws IOException {
        String prefix = key(policy, assoc);
        Map<String, String> fields = new HashMap<String, String>();
        Properties p = load();
        for (String k : p.stringPropertyNames()) {
            if (k.startsWith(prefix)) {
                fields.put(k.substring(prefix.length()), p.getProperty(k));
            }
        }
        return fields.isEmpty() ? null : fields;
    }

    public void enablePolicy(String policy) throws IOException {
        setStatus(key(policy), "enabled");
    }

    public void disablePolicy(String policy) throws IOException {
        setStatus(key(policy), "disabled");
    }

    public void enableAssociation(String policy, String assoc) throws IOException {
        setStatus(key(policy, assoc), "enabled");
    }

    public void disableAssociation(String policy, String assoc) throws IOException {
        setStatus(key(policy, assoc), "disabled");
    }

    public void deletePolicy(String policy) throws IOException {
        delete(key(policy));
    }

    public void deleteAssociation(String policy, String assoc) throws IOException {
        delete(key(policy, assoc));
    }

    private static String key(String... names) {
        StringBuilder k = new StringBuilder();
        for (String n : names) {
            k.append(n.toLowerCase(Locale.ROOT)).append('.');
        }
        return k.toString();
    }

    /** The names that stand between the prefix and ".status". */
    private static List<String> names(Properties p, String prefix) {
        TreeSet<String> found = new TreeSet<String>();
        for (String k : p.stringPropertyNames()) {
            String rest = k.startsWith(prefix) ? k.substring(prefix.length()) : "";
            int dot = rest.indexOf('.');
            if (dot > 0 && rest.substring(dot + 1).equals(STATUS)) {
                found.add(rest.substring(0, dot));
            }
        }
        return new ArrayList<String>(found);
    }

    private static synchronized void setStatus(String prefix, String status) throws IOException {
        Properties p = load();
        if (p.getProperty(prefix + STATUS) == null) {
            throw new IOException("No IPsec policy or association " + prefix.replaceAll("\\.$", ""));
        }
        p.setProperty(prefix + STATUS, status);
        save(p);
    }

    private static synchronized void delete(String prefix) throws IOException {
        Properties p = load();
        if (p.getProperty(prefix + STATUS) == null) {
            throw new IOException("No IPsec policy or association " + prefix.replaceAll("\\.$", ""));
        }
        for (String k : p.stringPropertyNames()) {
            if (k.startsWith(prefix)) {
                p.remove(k);
            }
        }
        save(p);
    }

    private static Properties load() throws IOException {
        Properties p = new Properties();
        File f = new File(STORE);
        if (f.exists()) {
            InputStream in = new FileInputStream(f);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        return p;
    }

    private static void save(Properties p) throws IOException {
        OutputStream out = new FileOutputStream(STORE);
        try {
            p.store(out, "IPsec policies and associations");
        } finally {
            out.close();
        }
    }
}
