/*
 * Stand-in for the host platform's telephony client installer (not part of this project): installs
 * the client that the call-control server offers, http://<server>/plugins/jtapi.jar, as
 * <client root>/.jtapi/lib/jtapi.jar.
 */
package com.cisco.jtapiclient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class JtapiClientInstall {

    private JtapiClientInstall() {
    }

    /** The install directory and Java home are those the installer would run with; not needed here. */
    public static boolean installJtapiClient(String installDir, InetAddress callManager, String jtapiRoot,
            String javaHome) throws JtapiClientInstallException {
        File lib = new File(jtapiRoot, ".jtapi/lib");
        String url = "http://" + callManager.getHostAddress() + "/plugins/jtapi.jar";
        try {
            File part = File.createTempFile("jtapi", ".part", lib);
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Files.move(part.toPath(), new File(lib, "jtapi.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                part.delete();
            }
        } catch (IOException e) {
            throw new JtapiClientInstallException("cannot install the client from " + url + " into " + lib + ": " + e);
        }
        return true;
    }
}
