#!/bin/bash
# Stand-in for the platform's DHCP check after a network restart: exits 2 when eth0 holds no IPv4
# address, 3 when no name server is known, 4 when the host name does not resolve.
ip -4 addr show dev eth0 2>/dev/null | grep -q 'inet ' || { echo "eth0 has no IPv4 address"; exit 2; }
grep -q '^nameserver' /etc/resolv.conf || { echo "No DNS server"; exit 3; }
getent hosts "$(hostname)" >/dev/null || { echo "$(hostname) does not resolve"; exit 4; }
exit 0
