#!/bin/bash
# Stand-in for the platform's control of the minimum password length; only -s (show) is called:
# prints "Minimum password length:<n>" from PASS_MIN_LEN in /etc/login.defs (which install.sh
# sets), exits 2 when it is not set there and 3 when the file is missing.
defs=/etc/login.defs
[ "$1" = -s ] || { echo "usage: controlPasswdMinLen.sh -s" >&2; exit 1; }
[ -f "$defs" ] || exit 3
n=$(awk '$1 == "PASS_MIN_LEN" { n = $2 } END { print n }' "$defs")
[ -n "$n" ] || exit 2
echo "Minimum password length:$n"
