#!/bin/bash
# Stand-in for the platform's Network Fault Tolerance script: -c bonds eth0 and eth1 into bond0,
# -u undoes it, -d exits 0 when it is on. The bond is kept in the stand-in appliance's ifcfg files
# and takes effect at its next network restart.
. /usr/local/bin/base_scripts/sysconfig_keys.sh
bond=$IFCFG_DIR/ifcfg-bond0
case "$1" in
    -d) [ -f "$bond" ] ;;
    -c) [ -f "$bond" ] && { echo "Network Fault Tolerance is already configured"; exit 1; }
        {
            echo "DEVICE=bond0"
            echo "BOOTPROTO=none"
            echo "ONBOOT=yes"
            for k in IPADDR NETMASK GATEWAY; do
                v=$(get_key "$IFCFG_DIR/ifcfg-eth0" $k)
                [ -n "$v" ] && echo "$k=$v"
            done
            echo 'BONDING_OPTS="mode=active-backup miimon=100"'
        } > "$bond"
        for eth in eth0 eth1; do
            set_key "$IFCFG_DIR/ifcfg-$eth" MASTER bond0
            set_key "$IFCFG_DIR/ifcfg-$eth" SLAVE yes
        done ;;
    -u) [ -f "$bond" ] || { echo "Network Fault Tolerance is not configured"; exit 1; }
        rm -f "$bond"
        for eth in eth0 eth1; do
            del_key "$IFCFG_DIR/ifcfg-$eth" MASTER
            del_key "$IFCFG_DIR/ifcfg-$eth" SLAVE
        done ;;
    *)  echo "usage: networkFaultTolerance.sh -c|-u|-d"; exit 2 ;;
esac
