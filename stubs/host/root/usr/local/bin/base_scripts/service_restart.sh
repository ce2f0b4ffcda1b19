#!/bin/bash
# Stand-in for the platform's restart of a service ("utils service restart <name>"): the service,
# named by the words given, must be one of /usr/local/platform/conf/services.conf; it is marked
# running there (its State="STOPPED" goes), the restart is recorded in
# /var/log/active/platform/log/restart.log, and nothing is restarted.
conf=/usr/local/platform/conf/services.conf
log=/var/log/active/platform/log/restart.log
name="$*"
[ -n "$name" ] || { echo "usage: utils service restart <service name>"; exit 1; }
grep -qF "Name=\"$name\"" "$conf" || { echo "Service $name is not installed"; exit 1; }
pattern=$(printf '%s' "Name=\"$name\"" | sed 's/[][\.*^$/]/\\&/g')
sed -i "/$pattern/s/ State=\"STOPPED\"//" "$conf"
mkdir -p "$(dirname "$log")"
echo "$(date '+%Y-%m-%d %H:%M:%S') service restart $name" >> "$log"
echo "Service $name restarted."
