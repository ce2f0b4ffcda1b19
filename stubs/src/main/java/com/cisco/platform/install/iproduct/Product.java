/*
 * Stand-in for the host platform's installed-product query (not part of this project): reads the
 * products and the versions of the active and inactive sides from the stand-in appliance's
 * /usr/local/platform/conf/product.properties ("products", "<product>.active",
 * "<product>.inactive", "deployment"). A file that cannot be read holds no products; asking
 * for the deployment then throws the read error.
 */
package com.cisco.platform.install.iproduct;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

public class Product {

    static final String PRODUCT_FILE = "/usr/local/platform/conf/product.properties";

    private final Properties props = new Properties();
    private IOException readError = null;

    public Product() {
        try {
            InputStream in = new FileInputStream(PRODUCT_FILE);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            readError = e;
        }
    }

    public Vector<String> getProducts() {
        Vector<String> products = new Vector<String>();
        for (String p : props.getProperty("products", "").split(",")) {
            if (p.trim().length() > 0) {
                products.add(p.trim());
            }
        }
        return products;
    }

    /** True when "deployment" says standalone. */
    public boolean isDeployedStandalone() throws IOException {
        if (readError != null) {
            throw readError;
        }
        return "standalone".equalsIgnoreCase(props.getProperty("deployment", "").trim());
    }

    /** Names are compared ignoring case ("ViPR", "vipr"). */
    public boolean isProductInstalled(String product) {
        for (String p : getProducts()) {
            if (p.equalsIgnoreCase(product)) {
                return true;
            }
        }
        return false;
    }

    public String getActiveProductVersion(String product) {
        return props.getProperty(product + ".active");
    }

    /** null when the inactive side holds no version. */
    public String getInactiveProductVersion(String product) {
        String v = props.getProperty(product + ".inactive");
        return v == null || v.trim().length() == 0 ? null : v.trim();
    }
}
