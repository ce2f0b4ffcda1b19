/*
 * Stand-in for the host platform's component updater (not part of this project): the version of
 * a component jar, from the Implementation-Version of its manifest, written
 * major.minor(revision.build)-extended (e.g. 12.5(1.10000)-22), and its Implementation-Title.
 */
package com.cisco.services.updater;

import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Component {

    private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)\\((\\d+)\\.(\\d+)\\)-(\\d+)");

    private final Matcher version;
    private final String description;

    Component(String name, Manifest manifest) throws IOException {
        Attributes a = manifest == null ? new Attributes() : manifest.getMainAttributes();
        String v = a.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
        version = VERSION.matcher(v == null ? "" : v.trim());
        if (!version.matches()) {
            throw new IOException(name + " has no version of the form major.minor(revision.build)-extended: " + v);
        }
        String title = a.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
        description = title == null ? "" : title;
    }

    public String getMajorVersion() {
        return version.group(1);
    }

    public String getMinorVersion() {
        return version.group(2);
    }

    public String getRevisionNumber() {
        return version.group(3);
    }

    public String getBuildNumber() {
        return version.group(4);
    }

    public String getExtendedBuildNumber() {
        return version.group(5);
    }

    public String getBuildDescription() {
        return description;
    }
}
