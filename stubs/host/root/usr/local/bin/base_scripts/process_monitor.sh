#!/bin/sh
# Stand-in for the appliance's install process monitor: exits 0 when a process running the named
# script (e.g. upgrade_install.sh) is on this machine, 1 otherwise. Runs of this script, whose
# arguments name it too, do not count: neither this one, its pipeline's children before they
# start their programs, nor another check made at the same time.
pgrep -af -- "$1" | grep -v process_monitor.sh | grep -q .
