#!/bin/bash
# Part of install.sh: makes the stand-in appliance's certificate store and trust list files anew.
# Store: /usr/local/platform/certs/<unit>/certs/<unit>.pem (own, self-signed, key in <unit>/keys)
# and <unit>-trust/trust-certs/<host>.pem (trusted); read by the stand-in CertificateManager.
# Trust lists: /var/log/active/cm/tftpdata/CTLFile.tlv and ITLFile.tlv in the format the stand-in
# parsers read (com.cisco.cpi.certMgmt.TrustListFile). The bulk certificate SFTP settings are
# forgotten.
set -e
store=/usr/local/platform/certs
# the values of platformConfig.xml, as the stand-in CertificateManager names a regenerated one
val() {
    sed -n "s:.*<$1>.*<ParamValue>\([^<]*\)</ParamValue>.*:\1:p" /usr/local/platform/conf/platformConfig.xml
}
host=$(val LocalHostName)
subject="/C=$(val Country)/ST=$(val State)/L=$(val Location)/O=$(val Org)/OU=$(val Unit)/CN=$host"
rm -rf "$store" /usr/local/platform/conf/bulkSftp.properties
for unit in tomcat ipsec CallManager CAPF TVS; do
    mkdir -p "$store/$unit/certs" "$store/$unit/keys"
    openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 1825 -subj "$subject" \
        -keyout "$store/$unit/keys/$unit.key" -out "$store/$unit/certs/$unit.pem" 2>/dev/null
done
for unit in tomcat ipsec CallManager; do
    mkdir -p "$store/$unit-trust/trust-certs"
    cp "$store/$unit/certs/$unit.pem" "$store/$unit-trust/trust-certs/$host.pem"
done

# field TAG FILE: one field, the tag byte, the value's length in two bytes, then the value.
field() {
    local n
    n=$(stat -c %s "$2")
    printf "\\x$(printf %02x "$1")\\x$(printf %02x $((n >> 8)))\\x$(printf %02x $((n & 255)))"
    cat "$2"
}
# record FUNCTION UNIT: a record with the function, host, address and the unit's certificate.
record() {
    local r t
    r=$(mktemp) t=$(mktemp)
    printf %s "$1" > "$t"; field 17 "$t" > "$r"
    printf %s "$host" > "$t"; field 18 "$t" >> "$r"
    printf %s 127.0.0.1 > "$t"; field 19 "$t" >> "$r"
    openssl x509 -in "$store/$2/certs/$2.pem" -outform DER -out "$t"; field 20 "$t" >> "$r"
    field 2 "$r"
    rm -f "$r" "$t"
}
trustlist() {
    local t
    t=$(mktemp)
    printf 1.0 > "$t"
    field 1 "$t"
    rm -f "$t"
    while [ $# -gt 0 ]; do
        record "$1" "$2"
        shift 2
    done
}
tftp=/var/log/active/cm/tftpdata
mkdir -p "$tftp"
trustlist "CCM+TFTP" CallManager CAPF CAPF > "$tftp/CTLFile.tlv"
trustlist "CCM+TFTP" CallManager TVS TVS CAPF CAPF > "$tftp/ITLFile.tlv"
