#!/bin/bash
# Stand-in appliance script: --ipaddr <new> --old_ipaddr <old> or --hostname <new> --old_hostname
# <old> tells this node that the other node of the cluster changed its address or host name. The
# other node and the services to update are not here: the change is recorded in
# /var/log/active/uccx/log/remoteNodeChange.log.
case "$1 $3" in
    "--ipaddr --old_ipaddr") what="IP address" ;;
    "--hostname --old_hostname") what="host name" ;;
    *) what="" ;;
esac
if [ -z "$what" ] || [ $# -ne 4 ]; then
    echo "usage: $0 --ipaddr NEW --old_ipaddr OLD | --hostname NEW --old_hostname OLD" >&2
    exit 2
fi
mkdir -p /var/log/active/uccx/log
echo "$(date '+%F %T') remote node $what $4 -> $2" >> /var/log/active/uccx/log/remoteNodeChange.log
echo " The remote node's $what $4 is now known as $2."
