/*
 * Helper of the stand-ins, not a platform class: reads a stand-in trust list file (CTLFile.tlv,
 * ITLFile.tlv), which the call-control server's TFTP service would publish and stubs/host/certs.sh
 * writes at install. The file is a run of fields, each a one-byte tag, a two-byte big-endian length
 * and the value: tag 1 the file version, tag 2 a record whose value holds the record's fields,
 * tag 17 its function, 18 its host name, 19 its IP address and 20 its DER certificate. Unknown
 * tags are skipped.
 */
package com.cisco.cpi.certMgmt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

final class TrustListFile {

    private static final int VERSION = 1;
    private static final int RECORD = 2;
    private static final int FUNCTION = 17;
    private static final int HOST = 18;
    private static final int IP = 19;
    private static final int CERT = 20;

    private TrustListFile() {
    }

    /** The file's text, printed when show is set. */
    static String parse(String path, String kind, boolean show) throws Exception {
        File f = new File(path);
        byte[] data = Files.readAllBytes(f.toPath());
        StringBuilder out = new StringBuilder();
        out.append("Length of ").append(kind).append(" file: ").append(data.length)
                .append("\nThe ").append(kind).append(" file was last modified on ").append(new Date(f.lastModified()))
                .append("\n\nParse ").append(kind).append(" File\n----------------\n");
        int records = 0;
        for (int at = 0; at < data.length;) {
            int tag = data[at] & 0xff;
            int len = length(data, at, data.length);
            if (tag == VERSION) {
                out.append("Version: ").append(new String(data, at + 3, len, "US-ASCII")).append('\n');
            } else if (tag == RECORD) {
                out.append('\n').append(kind).append(" Record #: ").append(++records).append("\n----\n");
                record(data, at + 3, at + 3 + len, out);
            }
            at += 3 + len;
        }
        out.append("\nThe ").append(kind).append(" file holds ").append(records).append(" record(s).\n");
        if (show) {
            System.out.print(out);
        }
        return out.toString();
    }

    private static void record(byte[] data, int from, int to, StringBuilder out) throws Exception {
        for (int at = from; at < to;) {
            int tag = data[at] & 0xff;
            int len = length(data, at, to);
            String text = new String(data, at + 3, len, "US-ASCII");
            if (tag == FUNCTION) {
                out.append("FUNCTION         : ").append(text).append('\n');
            } else if (tag == HOST) {
                out.append("HOST NAME        : ").append(text).append('\n');
            } else if (tag == IP) {
                out.append("IP ADDRESS       : ").append(text).append('\n');
            } else if (tag == CERT) {
                X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(data, at + 3, len));
                out.append("SUBJECT NAME     : ").append(c.getSubjectX500Principal().getName())
                        .append("\nISSUER NAME      : ").append(c.getIssuerX500Principal().getName())
                        .append("\nSERIAL NUMBER    : ").append(c.getSerialNumber().toString(16))
                        .append("\nVALID FROM       : ").append(c.getNotBefore())
                        .append("\nVALID TO         : ").append(c.getNotAfter()).append('\n');
            }
            at += 3 + len;
        }
    }

    private static int length(byte[] data, int at, int end) throws IOException {
        if (at + 3 > end) {
            throw new IOException("truncated field at byte " + at);
        }
        int len = ((data[at + 1] & 0xff) << 8) | (data[at + 2] & 0xff);
        if (at + 3 + len > end) {
            throw new IOException("truncated field at byte " + at);
        }
        return len;
    }
}
