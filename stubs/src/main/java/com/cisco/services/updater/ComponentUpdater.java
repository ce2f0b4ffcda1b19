/*
 * Stand-in for the host platform's component updater (not part of this project): reads the
 * version of a component jar in a local directory, or of the one a server offers for download.
 */
package com.cisco.services.updater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarFile;

public class ComponentUpdater {

    public Component queryLocalComponentVersion(String jarName, String dir) throws IOException {
        return version(new File(dir, jarName));
    }

    /** Downloads <serverUrl>/<jarName> and reads its version. */
    public Component queryServerComponentVersion(String jarName, String serverUrl) throws IOException {
        File tmp = File.createTempFile("component", ".jar");
        try {
            InputStream in = new URL(serverUrl + "/" + jarName).openStream();
            try {
                Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            return version(tmp);
        } finally {
            tmp.delete();
        }
    }

    private static Component version(File jar) throws IOException {
        JarFile j = new JarFile(jar);
        try {
            return new Component(jar.getName(), j.getManifest());
        } finally {
            j.close();
        }
    }
}
