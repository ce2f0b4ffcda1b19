#!/bin/bash
# Stand-in for the platform's disk statistics script: this machine's iostat (device
# statistics with times), <iterations> reports <interval> seconds apart, on the screen or into
# <file>.
[[ $1 =~ ^[0-9]+$ && $2 =~ ^[0-9]+$ && $# -le 3 ]] || { echo "usage: cmdIOStat.sh <interval> <iterations> [<file>]" >&2; exit 2; }
if [ -n "$3" ]; then
    /usr/bin/iostat -t "$1" "$2" > "$3"
else
    /usr/bin/iostat -t "$1" "$2"
fi
