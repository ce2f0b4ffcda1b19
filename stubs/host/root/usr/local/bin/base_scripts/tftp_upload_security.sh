#!/bin/bash
# Stand-in for the appliance's permission script of uploaded TFTP files:
# "tftp_upload_security.sh <file> <upload area>" makes the file, which must be a regular file inside
# the upload area, readable by all (as the TFTP server needs) and its directories searchable.
file=$(realpath -e -- "$1" 2>/dev/null) && area=$(realpath -e -- "$2" 2>/dev/null) &&
    [ -f "$file" ] && [ "${file#"$area"/}" != "$file" ] || { echo "$1: not a file in $2" >&2; exit 1; }
chmod 0644 "$file"
d=$(dirname "$file")
while [ "$d" != "$area" ]; do chmod a+rx "$d"; d=$(dirname "$d"); done
