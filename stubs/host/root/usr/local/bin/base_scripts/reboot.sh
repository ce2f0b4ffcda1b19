#!/bin/bash
# Stand-in for the platform's reboot script: records that a reboot was asked for (in
# /var/log/active/platform/log/restart.log) and returns; this machine is not rebooted, nor shut
# down for --taos-shutdown true. --taos-resultfile <file> gets the outcome its callers read:
# <switch-version-result><result>ok</result><description>..</description></switch-version-result>.
. /usr/local/bin/base_scripts/sysconfig_keys.sh
record "reboot.sh $*"
what=restart; result=""
while [ $# -gt 0 ]; do
    case "$1" in
        --taos-shutdown) [ "$2" = true ] && what=shutdown; shift ;;
        --taos-resultfile) result=$2; shift ;;
        --taos-*) shift ;;
    esac
    shift
done
[ -z "$result" ] || printf '<switch-version-result><result>ok</result><description>The system %s has been started.</description></switch-version-result>\n' \
    "$what" > "$result"
