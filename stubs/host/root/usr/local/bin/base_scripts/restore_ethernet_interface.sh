#!/bin/bash
# Stand-in for the platform's port restore script: -p <port> -i <ip> -n <mask> -g <gateway> gives
# the port a minimal static setup in the stand-in appliance's ifcfg files, removes Network Fault
# Tolerance and restarts the (stand-in) network.
. /usr/local/bin/base_scripts/sysconfig_keys.sh
while getopts p:i:n:g: o; do
    case $o in p) port=$OPTARG ;; i) ip=$OPTARG ;; n) mask=$OPTARG ;; g) gw=$OPTARG ;; *) exit 1 ;; esac
done
[ "$port" = eth0 ] && is_ipv4 "$ip" && is_ipv4 "$mask" && is_ipv4 "$gw" || { echo "Invalid arguments"; exit 1; }
printf 'DEVICE=%s\nBOOTPROTO=none\nONBOOT=yes\nIPADDR=%s\nNETMASK=%s\nGATEWAY=%s\n' \
    "$port" "$ip" "$mask" "$gw" > "$IFCFG_DIR/ifcfg-$port"
rm -f "$IFCFG_DIR/ifcfg-bond0"
del_key "$IFCFG_DIR/ifcfg-eth1" MASTER
del_key "$IFCFG_DIR/ifcfg-eth1" SLAVE
/etc/init.d/network restart
echo "$port restored: address $ip, mask $mask, gateway $gw"
