#!/bin/sh
# Stand-in for the appliance's install process monitor: exits 0 when a process running the named
# script (e.g. upgrade_install.sh) is on this machine, 1 otherwise. This script's own shell, whose
# arguments name it too, does not count.
pgrep -f -- "$1" | grep -qvx "$$"
