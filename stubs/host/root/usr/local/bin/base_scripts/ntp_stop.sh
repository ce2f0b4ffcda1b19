#!/bin/sh
# Stand-in for the stop of the appliance's NTP service: records that it was asked in
# /var/log/active/platform/log/restart.log and returns.
log=/var/log/active/platform/log/restart.log
mkdir -p "$(dirname "$log")"
echo "$(date '+%Y-%m-%d %H:%M:%S') ntp stop" >> "$log"
