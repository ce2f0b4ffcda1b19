#!/bin/bash
# Stand-in for the platform installer's stop script: ends the installer script that runs (its
# process id in /var/log/install/upgrade.pid) with the programs it started, and notes it in the
# given upgrade log: CANCEL when the upgrade is canceled, INSTALL before a new install starts.
# Usage: sd_cancelInstall.sh CANCEL|INSTALL <log>
stop() {
    local child
    for child in $(pgrep -P "$1"); do
        stop "$child"
    done
    kill -TERM "$1" 2>/dev/null
}
pid=$(cat /var/log/install/upgrade.pid 2>/dev/null)
if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null; then
    stop "$pid"
    stopped=": the running install step (process $pid) is stopped"
fi
rm -f /var/log/install/upgrade.pid /var/log/install/checksum.pid /var/log/install/fileAuth.pid
if [ -n "$2" ]; then
    [ "$1" = CANCEL ] && what="The upgrade is canceled" || what="A new install starts"
    echo "$(date '+%F %T') $what$stopped" >> "$2"
fi
exit 0
