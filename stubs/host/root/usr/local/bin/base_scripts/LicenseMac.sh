#!/bin/bash
# Stand-in for the platform's licence MAC query: prints the hardware address of this machine's
# eth0 (of its first network interface when there is no eth0), without colons.
nic=/sys/class/net/eth0
[ -e $nic ] || nic=$(ls -d /sys/class/net/* | grep -v '/lo$' | head -1)
[ -r "$nic/address" ] || { echo "no network interface" >&2; exit 1; }
tr -d ':' < "$nic/address"
