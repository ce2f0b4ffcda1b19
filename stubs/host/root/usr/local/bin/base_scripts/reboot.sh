#!/bin/bash
# Stand-in for the platform's reboot script: records that a reboot was asked for (in
# /var/log/active/platform/log/restart.log) and returns; this machine is not rebooted.
. /usr/local/bin/base_scripts/sysconfig_keys.sh
record "reboot.sh $*"
