#!/bin/sh
# Stand-in for the appliance's NTP reachability check: -s <address> exits 0 when the server answers
# an NTP query, else 1 (the same check as ntp_validate_servers.sh).
exec /usr/local/bin/base_scripts/ntp_validate_servers.sh "$@"
