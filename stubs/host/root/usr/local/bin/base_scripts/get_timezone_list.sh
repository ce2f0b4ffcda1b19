#!/bin/sh
# Stand-in for the appliance's time zone list: writes /tmp/tzlist, one "display name|zone" line
# for each zone of tzdata's zone.tab, and UTC.
{ awk '!/^#/ { print $3 }' /usr/share/zoneinfo/zone.tab; echo Etc/UTC; } | sort -u |
    awk '{ print $1 "|" $1 }' > /tmp/tzlist
