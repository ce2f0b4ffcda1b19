/*
 * Stand-in for the host platform's description of an install file (not part of this project), as
 * the stand-in installer (manager.SoftwareManager) finds it: an upgrade archive
 * (cisco-ipt-k9-patch...<version>...tar.gz) or an option (.cop), either of them signed (.sgn).
 * Its version and ES/SU time stamp come from its name, its checksum from its download, and a
 * file the installer refuses carries the reason (reject code).
 */
package com.cisco.vos.platform.api.element;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpgradeFile implements Comparable<UpgradeFile> {

    /** Where the installer downloads the files it installs. */
    public static final String DOWNLOAD_DIR = "/common/download/";

    private static final Pattern VERSION = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+-\\d+");
    private static final Pattern TIMESTAMP = Pattern.compile("utc(\\d{14})");

    private final String name;
    private String rejectCode = "";
    private String checksum = "";

    public UpgradeFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The name of the file once its download is checked: a signed file loses ".sgn". */
    public String getPostValidatedFilename() {
        return name.replaceFirst("\\.sgn$", "");
    }

    /** An upgrade of the platform, as opposed to an option (COP file). */
    public boolean isUpgradeFile() {
        return !name.matches(".*\\.cop(\\.sgn)?");
    }

    /** The version the upgrade installs, from its name; "" for an option or a name without one. */
    public String getVersion() {
        Matcher m = VERSION.matcher(name);
        return isUpgradeFile() && m.find() ? m.group() : "";
    }

    /** The time stamp of an engineering special or service update (utc<yyyyMMddHHmmss>), or "". */
    public String getEssuTimestamp() {
        Matcher m = TIMESTAMP.matcher(name);
        return m.find() ? m.group(1) : "";
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /** Why the installer refuses the file; "" when it accepts it. */
    public String getRejectCode() {
        return rejectCode;
    }

    public void setRejectCode(String rejectCode) {
        this.rejectCode = rejectCode;
    }

    /** The megabytes of the file downloaded so far. */
    public long getFileSize() {
        return new File(DOWNLOAD_DIR + name).length() / (1024 * 1024);
    }

    public int compareTo(UpgradeFile other) {
        return name.compareTo(other.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
