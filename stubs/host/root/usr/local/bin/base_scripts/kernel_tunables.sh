#!/bin/bash
# Stand-in for the platform's kernel settings script, connection tracking part:
# "ipconntrack get ipconntrack_max", "ipconntrack get utilization" and
# "ipconntrack set ipconntrack_max=<n>". The limit is kept in the stand-in
# /etc/sysconfig/kernel_tunables (this machine's kernel is not changed); the entries in use are
# this machine's own count.
. /usr/local/bin/base_scripts/sysconfig_keys.sh
f=/etc/sysconfig/kernel_tunables
[ "$1" = ipconntrack ] || { echo "usage: kernel_tunables.sh ipconntrack get|set ..."; exit 1; }
max=$(get_key "$f" ipconntrack_max)
case "$2 $3" in
    "get ipconntrack_max") echo "ip_conntrack_max: $max" ;;
    "get utilization")     used=$(cat /proc/sys/net/netfilter/nf_conntrack_count 2>/dev/null || echo 0)
                           echo "ip_conntrack utilization: $used of $max entries ($((used * 100 / max))%)" ;;
    "set ipconntrack_max="*)
        n=${3#ipconntrack_max=}
        echo "$n" | grep -Eq '^[0-9]+$' && [ "$n" -ge 1 ] || { echo "Invalid value: $n"; exit 1; }
        set_key "$f" ipconntrack_max "$n" ;;
    *) echo "Unknown operation: $2 $3"; exit 1 ;;
esac
