#!/bin/sh
# Stand-in for the appliance's NTP server check: -s <server> exits 0 when the server answers an
# NTP query (ntpdig, which only reads the server's time and sets no clock), else 1.
[ "$1" = "-s" ] && [ -n "$2" ] || { echo "usage: $0 -s <server>" >&2; exit 2; }
ntpdig -t 1 "$2" >/dev/null 2>&1 || { echo "$2: no answer to an NTP query" >&2; exit 1; }
