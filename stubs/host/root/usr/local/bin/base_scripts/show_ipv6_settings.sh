#!/bin/bash
# Stand-in for the platform's IPv6 settings report: -i tells whether IPv6 is on, -d whether the
# DHCPv6 client is on, from the stand-in appliance's ifcfg-eth0.
. /usr/local/bin/base_scripts/sysconfig_keys.sh
case "$1" in
    -i) key=IPV6INIT; what="IPv6" ;;
    -d) key=DHCPV6C; what="IPv6 DHCP" ;;
    *)  echo "usage: show_ipv6_settings.sh -i|-d"; exit 1 ;;
esac
if [ "$(get_key "$IFCFG_DIR/ifcfg-eth0" $key)" = yes ]; then
    echo "$what is enabled"
else
    echo "$what is disabled"
fi
