/*
 * Stand-in for the host platform's telephony client installer (not part of this project): whether
 * the platform runs in FIPS mode (this machine's kernel setting /proc/sys/crypto/fips_enabled),
 * and the download of the client's FIPS libraries from the call-control server. That download is
 * not rebuilt: it checks that the server's plugin service answers.
 */
package com.cisco.jtapiclient;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class JTAPIFIPSService {

    public boolean isFIPSEnabledInUCCXPlatform() {
        File f = new File("/proc/sys/crypto/fips_enabled");
        try {
            return f.isFile() && new String(Files.readAllBytes(f.toPath()), "US-ASCII").trim().equals("1");
        } catch (IOException e) {
            return false;
        }
    }

    public boolean downloadFIPSDependencies(int nodeId, String cucmHost) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + cucmHost + "/plugins/").openConnection();
        c.setRequestMethod("HEAD");
        try {
            return c.getResponseCode() < 500;
        } finally {
            c.disconnect();
        }
    }
}
