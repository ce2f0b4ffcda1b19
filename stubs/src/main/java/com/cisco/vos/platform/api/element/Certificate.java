/*
 * Stand-in for the host platform's certificate element (not part of this project): one file of
 * the stand-in certificate store, as CertificateManager lists it.
 */
package com.cisco.vos.platform.api.element;

public class Certificate {

    private final CertificateGroup group;
    private final String certificateName;
    private final String name;
    private final String description;

    public Certificate(CertificateGroup group, String certificateName, String name, String description) {
        this.group = group;
        this.certificateName = certificateName;
        this.name = name;
        this.description = description;
    }

    public CertificateGroup getCertificateGroup() {
        return group;
    }

    /** The unit, e.g. "tomcat". */
    public String getCertificateName() {
        return certificateName;
    }

    /** The file, e.g. "tomcat.pem". */
    public String getName() {
        return name;
    }

    /** Null when the file holds no readable certificate. */
    public String getDescription() {
        return description;
    }
}
