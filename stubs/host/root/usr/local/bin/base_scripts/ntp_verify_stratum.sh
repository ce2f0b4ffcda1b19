#!/bin/sh
# Stand-in for the appliance's NTP stratum check. -g prints the stratum levels the appliance takes,
# "low:high": above high a server is refused, from low to high it is taken with a warning.
# -s <server> asks the server (ntpdig, which sets no clock) and prints its stratum.
LOW=3
HIGH=5
case "$1" in
-g) echo "$LOW:$HIGH" ;;
-s) [ -n "$2" ] || exit 2
    answer=$(ntpdig -t 1 "$2" 2>/dev/null) || { echo "$2: no answer to an NTP query" >&2; exit 1; }
    # ntpdig's line: <date> <time> (<zone>) <offset> +/- <error> <name> <address> s<stratum> <leap>
    echo "$answer" | tail -n 1 | tr ' ' '\n' | sed -n 's/^s\([0-9][0-9]*\)$/\1/p' | head -n 1 | grep . ||
        { echo "$2: no stratum in the answer" >&2; exit 1; } ;;
*) echo "usage: $0 -g | -s <server>" >&2; exit 2 ;;
esac
