#!/bin/sh
# Stand-in for the appliance's file check before a delete: file_test.sh -inuse|-sticky <path>.
# Exit 1: the path does not exist; -inuse: 4 when a process has it open; -sticky: 5 when it lies
# in a directory with the sticky bit (a system directory); else 0.
[ -e "$2" ] || exit 1
case "$1" in
    -inuse) fuser -s "$2" 2>/dev/null && exit 4 ;;
    -sticky) [ -k "$(dirname "$2")" ] && exit 5 ;;
esac
exit 0
