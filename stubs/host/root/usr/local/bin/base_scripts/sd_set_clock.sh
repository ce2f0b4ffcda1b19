#!/bin/bash
# Stand-in for the appliance's set-clock script: "sd_set_clock.sh YYYY-MM-DD HH:MM:SS" sets the
# stand-in appliance's clock, /usr/local/platform/conf/clock_offset (the seconds it is ahead of this
# machine's clock, as the stand-in "sudo /bin/date" keeps it); this machine's clock is left alone.
[[ "$1 $2" =~ ^[0-9]{4}-[0-9]{2}-[0-9]{2}\ [0-9]{2}:[0-9]{2}:[0-9]{2}$ ]] || {
    echo "usage: $0 YYYY-MM-DD HH:MM:SS" >&2; exit 2; }
when=$(date -d "$1 $2" +%s) || exit 1
echo $((when - $(date +%s))) > /usr/local/platform/conf/clock_offset
date -d "@$when"
