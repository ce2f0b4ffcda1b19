#!/bin/bash
# Stand-in for the platform's version switch: makes the inactive side the active one on the
# stand-in appliance, then records a restart in /var/log/active/platform/log/restart.log as
# reboot.sh does (this machine is not restarted).
# The sides' versions are swapped in /usr/local/platform/conf/product.properties and in the boot
# menu /grub/boot/grub/grub.conf; their package databases and lists (/var/lib/rpm and
# /usr/local/platform/conf/rpm-packages with those under /partB) and their installed options
# (/var/log/active|inactive/installed_options) are exchanged.
# --taos-resultfile gets <switch-version-result><result>ok|failed</result><description>..
# Options: --taos-basepath <dir> --taos-logfile <file> --taos-resultfile <file>.
result=""
while [ $# -gt 0 ]; do
    case "$1" in
        --taos-resultfile) result=$2; shift ;;
        --taos-*) shift ;;
    esac
    shift
done
. /usr/local/bin/base_scripts/sysconfig_keys.sh
finish() {
    record "grub_swap.sh: $2"
    [ -z "$result" ] || printf '<switch-version-result><result>%s</result><description>%s</description></switch-version-result>\n' \
        "$1" "$2" > "$result"
    [ "$1" = ok ]
    exit
}
props=/usr/local/platform/conf/product.properties
product=$(sed -n 's/^products=\([^,]*\).*/\1/p' $props)
active=$(sed -n "s/^$product\.active=//p" $props)
inactive=$(sed -n "s/^$product\.inactive=//p" $props)
[ -n "$inactive" ] || finish failed "There is no inactive side to switch to."
swap() { [ -e "$1" ] && mv "$1" "$1.swap"; [ -e "$2" ] && mv "$2" "$1"; [ -e "$1.swap" ] && mv "$1.swap" "$2"; return 0; }
sed -i -e "s/^$product\.active=.*/$product.active=$inactive/" -e "s/^$product\.inactive=.*/$product.inactive=$active/" $props
sed -i -e "s/($active)/(@SWAP@)/" -e "s/($inactive)/($active)/" -e "s/(@SWAP@)/($inactive)/" /grub/boot/grub/grub.conf
swap /var/lib/rpm /partB/var/lib/rpm
swap /usr/local/platform/conf/rpm-packages /partB/usr/local/platform/conf/rpm-packages
swap /var/log/active/installed_options /var/log/inactive/installed_options
finish ok "Switched from version $active to version $inactive; the system restart has been started."
