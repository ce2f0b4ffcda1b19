#!/bin/sh
# Stand-in for the appliance's SFTP account file script: sftp_file_commands.sh -v <file> prints
# the file of the SFTP user's .ssh directory (authorized_keys, id_dsa.pub, known_hosts).
[ "$1" = -v ] || { echo "usage: $0 -v <file>"; exit 2; }
case "$2" in
    authorized_keys|id_dsa.pub|known_hosts) ;;
    *) echo "not an SFTP account file: $2"; exit 2 ;;
esac
f=/home/sftpuser/.ssh/$2
[ -f "$f" ] || { echo "$f does not exist"; exit 1; }
cat "$f"
