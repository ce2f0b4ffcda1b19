#!/bin/bash
# Stand-in appliance script: -p <HH:MM> <AM|PM> sets the time of the daily synchronisation of the
# reporting server's data, in /opt/cisco/uccx/conf/cuicSync.cron (the stand-in of its cron entry).
cron=/opt/cisco/uccx/conf/cuicSync.cron
if [ "$1" != -p ] || [ $# -ne 3 ] || ! [[ "$2" =~ ^([0-9]{1,2}):([0-9]{2})$ ]]; then
    echo "usage: $0 -p HH:MM AM|PM" >&2
    exit 2
fi
h=$((10#${BASH_REMATCH[1]})); m=$((10#${BASH_REMATCH[2]}))
case "${3^^}" in
    AM) h=$((h % 12)) ;;
    PM) h=$((h % 12 + 12)) ;;
    *) echo "usage: $0 -p HH:MM AM|PM" >&2; exit 2 ;;
esac
comments=$(grep '^#' "$cron")
printf '%s\n%s\n' "$comments" "$m $h * * * /opt/cisco/uccx/bin/synctocuic.sh" > "$cron" || exit 1
echo "The synchronisation runs each day at $(printf '%02d:%02d' $h $m)."
