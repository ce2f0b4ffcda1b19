#!/bin/bash
# Stand-in for the platform's open ports script: cmdLSOF.sh [OP|ALL] [PROC <pid,pid...>]
# [GREP <regex>] lists this machine's open ports (OP: listening TCP and UDP ports with their
# processes, ALL: all network files), of the given processes only, and only the lines that match.
while [ $# -gt 0 ]; do
    case "$1" in
        OP|ALL) mode=$1 ;;
        PROC) pids=$2; shift ;;
        GREP) re=$2; shift ;;
    esac
    shift
done
args=(-nP -i)
[ -n "$pids" ] && args+=(-a -p "$pids")
out=$(lsof "${args[@]}") || exit 1
[ "$mode" = OP ] && out=$(echo "$out" | awk 'NR == 1 || / UDP / || /\(LISTEN\)/')
if [ -n "$re" ]; then
    body=$(echo "$out" | sed 1d | grep -E -- "$re") || exit 1
    out=$(echo "$out" | head -n 1; echo "$body")
fi
echo "$out"
