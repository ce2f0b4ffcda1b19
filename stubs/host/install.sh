#!/bin/bash
# Installs the stand-in appliance on this machine (run as root; the machines this runs on are
# throwaway): the Debian packages whose programs the commands run, the stand-in files and scripts
# kept under stubs/host/root at the same paths under /, and the program's own files (command files,
# log configuration). Installing again puts every stand-in file back to its first state.
set -e
here=$(cd "$(dirname "$0")" && pwd)
top=$(cd "$here/../.." && pwd)

PACKAGES="
sudo
iputils-ping
iputils-arping
iproute2
ethtool
traceroute
ndisc6
bind9-host
net-tools
procps
psmisc
sysstat
lsof
e2fsprogs
util-linux
tar
gzip
openssl
openssh-server
openssh-client
sshpass
tzdata
xmlstarlet
ntpsec-ntpdig
python3-minimal
cracklib-runtime
snmp
snmpd
python3
python-is-python3
rpm
gdb
curl
"
missing=""
for p in $PACKAGES; do
    dpkg -s "$p" >/dev/null 2>&1 || missing="$missing $p"
done
if [ -n "$missing" ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q --no-install-recommends $missing || {
        apt-get update -q && apt-get install -y -q --no-install-recommends $missing
    }
fi

# Stand-in appliance files and scripts.
# Files the commands create go too, so that each install starts from the same state.
rm -f /etc/sysconfig/network-scripts/ifcfg-bond0
cp -a "$here/root/." /
mkdir -p /var/log/active/platform/log /var/log/active/platform/cli /var/log/install \
    /var/log/active/installed_options /var/log/inactive/installed_options

# The program's own files.
conf=/usr/local/platform/conf
mkdir -p "$conf/cli/interface" "$conf/cli/plugins"
rm -f "$conf/cliCommands.xml" "$conf"/cli/interface/*.xml "$conf"/cli/plugins/*.xml
cp -a "$top/003_cli/src/main/conf/." "$conf/"
if [ -d "$top/001_cisco/src/main/conf" ]; then
    cp -a "$top/001_cisco/src/main/conf/." "$conf/"
fi

# An SFTP server on loopback, for the commands that send or fetch files: user sftpuser, password
# Sftp-test-1, files under /home/sftpuser.
id sftpuser >/dev/null 2>&1 || useradd -m -s /bin/bash sftpuser
echo 'sftpuser:Sftp-test-1' | chpasswd
if ! ss -ltn 2>/dev/null | grep -q '127.0.0.1:22 '; then
    mkdir -p /run/sshd
    /usr/sbin/sshd -o ListenAddress=127.0.0.1 -o PasswordAuthentication=yes
fi

# Certificates: the certificate store and the trust list files.
bash "$here/certs.sh"

# The product plug-in's configuration store (/opt/cisco/uccx/conf/config), put back to its first
# state; the record of node 1, this machine, names this machine's host and address.
rm -rf /opt/cisco/uccx/conf/config /opt/cisco/uccx/conf/archiveInProgress.txt
cp -a "$here/root/opt/cisco/uccx/conf/config" /opt/cisco/uccx/conf/
node_ip=$(getent ahostsv4 "$(hostname)" | awk 'NR==1 {print $1}')
mkdir -p /opt/cisco/uccx/conf/config/NodeConfig /var/log/active/uccx/log /var/log/active/uccx/cli
printf '# Node 1: this machine.\ncomputerName=%s\nipAddresses=%s\ninstallPath=/opt/cisco/uccx\n' \
    "$(hostname -s)" "${node_ip:-127.0.0.1}" > /opt/cisco/uccx/conf/config/NodeConfig/1

# Passwords: the minimum length that controlPasswdMinLen.sh shows.
grep -q '^PASS_MIN_LEN' /etc/login.defs || echo 'PASS_MIN_LEN 8' >> /etc/login.defs

# Database (stand-in idbl, H2, and the database tools' stand-ins): the user the database scripts
# run as, the dbl trace folder, and a fresh start: the databases are made again from their schema
# at their first use.
id informix >/dev/null 2>&1 || useradd -r -M -s /usr/sbin/nologin informix
mkdir -p /var/log/active/cm/trace/dbl
rm -rf /usr/local/cm/db/h2 /usr/local/cm/db/active /usr/local/cm/db/adminpassword \
    /usr/local/cm/db/repl/setup /usr/local/cm/db/repl/timeout /var/log/active/cm/trace/dbl/sqlhistory.log

# Backup and restore: the backup master agent's state, job logs and local backups start empty.
rm -rf /usr/local/platform/drf /var/log/active/platform/drf /common/chroot/backup

# Platform status and packages: Debian's rpm answers about the packages of the active side
# (/var/lib/rpm) and of the inactive side, the partition /partB, into which rpm is copied for
# "chroot /partB /bin/rpm". Each side's database holds the packages of its list
# usr/local/platform/conf/rpm-packages, built as empty packages. The core files of each side, the
# login record, and the disk usage of the platform's installation recorded as installed. The
# earlier stand-in /usr/local/bin/rpm goes, so that Debian's rpm answers. The inactive side runs
# the same programs as this machine, so that the program a core file of it names is there: its
# bin (beside its own rpm), sbin, usr/bin and usr/sbin lead to this machine's.
rm -f /usr/local/bin/rpm
build_rpmdb() {
    local root=$1 work nvr name vr
    work=$(mktemp -d)
    for nvr in $(grep -v '^#' "$root/usr/local/platform/conf/rpm-packages"); do
        name=${nvr%-*-*}; vr=${nvr#"$name"-}
        printf 'Name: %s\nVersion: %s\nRelease: %s\nSummary: %s\nLicense: none\nBuildArch: noarch\n%%description\nStand-in package.\n%%files\n' \
            "$name" "${vr%-*}" "${vr##*-}" "$name" > "$work/$name.spec"
        /usr/bin/rpmbuild -bb --quiet --define "_topdir $work" "$work/$name.spec" >/dev/null
    done
    rm -rf "$root/var/lib/rpm"
    mkdir -p "$root/var/lib/rpm"
    /usr/bin/rpm -i --justdb --nodeps --root "$root" --dbpath /var/lib/rpm "$work"/RPMS/noarch/*.rpm 2>/dev/null
    rm -rf "$work"
}
mkdir -p /partB/bin /partB/etc/rpm /partB/usr/lib/rpm
cp /usr/bin/rpm /partB/bin/rpm
find /usr/bin -mindepth 1 -maxdepth 1 ! -name rpm -exec ln -sfn -t /partB/bin {} +
ln -sfn /usr/sbin /partB/sbin
ln -sfn /usr/bin /partB/usr/bin
ln -sfn /usr/sbin /partB/usr/sbin
for lib in $(ldd /usr/bin/rpm | grep -o '/[^ ]*'); do cp --parents -L "$lib" /partB/; done
cp /usr/lib/rpm/rpmrc /usr/lib/rpm/macros /partB/usr/lib/rpm/
cp /etc/rpm/macros /partB/etc/rpm/macros
build_rpmdb /
build_rpmdb /partB
mkdir -p /var/log/active/core/analyze /partB/var/log/active/core/analyze /usr/local/cm/tftp
touch /var/log/wtmp
du -b -x -a --separate-dirs -- /usr/local/platform > /var/log/install/diskusage.txt

# The plug-in's call-control, speech, live data and property commands: the users their scripts run
# as; the class path with which the scripts run the plug-in's classes; the telephony client
# installed here (12.5) and the newer one the call-control server offers (14.0), each a jar whose
# manifest gives its version; no uploaded jars; the call-control server's database made anew.
for u in uccxuser ccxcluster; do
    id "$u" >/dev/null 2>&1 || useradd -r -M -s /usr/sbin/nologin "$u"
done
echo "$top/001_cisco/target/classes:$top/stubs/target/classes:$top/001_cisco/target/lib/*" \
    > /opt/cisco/uccx/CLI/scripts/classpath
client_jar() { # <jar> <version>
    printf 'Implementation-Title: telephony client\nImplementation-Version: %s\n' "$2" > "$1.mf"
    rm -f "$1"
    jar cfm "$1" "$1.mf"
    rm -f "$1.mf"
}
mkdir -p /usr/local/cm/plugins /opt/cisco/uccx/Documents/User/default/classpath
client_jar /opt/cisco/uccx/.jtapi/lib/jtapi.jar '12.5(1.10000)-22'
client_jar /usr/local/cm/plugins/jtapi.jar '14.0(1.10000)-7'
chown -R uccxuser /opt/cisco/uccx/.jtapi/lib
chown ccxcluster /opt/cisco/uccx/conf/cuicSync.cron
rm -rf /usr/local/cm/db/axl /opt/cisco/uccx/Documents/User/default/classpath/*

# Upgrade and import: the stand-in installer starts with no upgrade under way, and no floppy disk
# is in the drive.
[ -L /mnt/floppy ] && rm /mnt/floppy
rm -rf /var/lib/floppy-disk
rm -f /var/log/install/upgrade-state.properties /var/log/install/upgrade.pid /var/log/install/checksum.pid \
    /var/log/install/fileAuth.pid

# Web application: the TFTP upload area, emptied.
rm -rf /usr/local/cm/tftp
mkdir -p /usr/local/cm/tftp

# Log files: the folder file get compresses into.
mkdir -p /common/download

# The product plug-in's database server (stand-in: H2, see /usr/local/cm/db/informix/etc/h2.sh),
# whose tools run as informix (made above): its engine, the build's H2; a fresh start (the
# databases are made again from their schema at their first use); its message log and dump
# folder; the server's address (sqlhosts.uccx) and the cluster's (profile.ini), for the integrity
# check.
ifx=/usr/local/cm/db/informix
rm -rf "$ifx/data" "$ifx/log" /var/log/active/uccx/hrdata
mkdir -p "$ifx/data" "$ifx/lib" "$ifx/log/dump" /var/log/active/uccx/hrdata
: > "$ifx/log/online.log"
chown informix "$ifx/data" "$ifx/log/online.log" /var/log/active/uccx/hrdata
h2v=$(sed -n 's:.*<artifactId>h2</artifactId><version>\([^<]*\)</version>.*:\1:p' "$top/pom.xml")
for jar in "$top/001_cisco/target/lib/h2-$h2v.jar" "$HOME/.m2/repository/com/h2database/h2/$h2v/h2-$h2v.jar"; do
    [ -f "$jar" ] && { install -m 644 "$jar" "$ifx/lib/h2.jar"; break; }
done
printf '%s onsoctcp %s 1504\n' "$(sed -n 's/^instanceName=//p' /opt/cisco/uccx/conf/config/DBComponentConfig/1)" \
    "$(hostname -s)" > "$ifx/etc/sqlhosts.uccx"
mkdir -p /opt/cisco/uccx/ClusterData
printf 'ipAddress=%s\n' "${node_ip:-127.0.0.1}" > /opt/cisco/uccx/ClusterData/profile.ini
