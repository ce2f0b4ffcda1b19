#!/bin/bash
# Stand-in for the appliance's sftp wrapper: sftp_connect_wrapper.sh -o Port=<port> --prompt
# [--verify --fingerprint <fp>] -b <batch file> <user>@<host>, password in TAOS_PASSWORD. It runs
# the batch with this machine's sftp (through sshpass), printing what sftp prints. A host whose
# key is not in the SFTP account's known_hosts is refused, with the key's fingerprint, until it is
# called again with --verify and that fingerprint: then the key is added.
PATH=/usr/sbin:/usr/bin:/sbin:/bin
known=/home/sftpuser/.ssh/known_hosts
port=22
while [ $# -gt 0 ]; do
    case "$1" in
        -o) shift; case "$1" in Port=*) port=${1#Port=} ;; esac ;;
        --verify) verify=1 ;;
        --fingerprint) shift; fp=$1 ;;
        -b) shift; batch=$1 ;;
        --prompt) ;;
        *) target=$1 ;;
    esac
    shift
done
host=${target#*@}
entry=$host
[ "$port" = 22 ] || entry="[$host]:$port"
mkdir -p "${known%/*}"
if ! ssh-keygen -F "$entry" -f "$known" >/dev/null 2>&1; then
    key=$(ssh-keyscan -p "$port" -t ed25519 "$host" 2>/dev/null)
    if [ -z "$key" ]; then
        echo "ssh: connect to host $host port $port: Connection refused"
        exit 255
    fi
    actual=$(echo "$key" | ssh-keygen -lf - | awk '{print $2}')
    if [ -z "$verify" ]; then
        echo "The authenticity of host '$entry' can't be established."
        echo "ED25519 key fingerprint is $actual."
        echo "Are you sure you want to continue connecting (yes/no)?"
        echo "Host key verification failed."
        exit 255
    fi
    if [ "$fp" != "$actual" ]; then
        echo "Host key verification failed."
        exit 255
    fi
    echo "$key" >> "$known"
fi
SSHPASS=$TAOS_PASSWORD exec sshpass -e sftp -o Port="$port" -o BatchMode=no -o StrictHostKeyChecking=yes \
    -o UserKnownHostsFile="$known" -b "$batch" "$target" 2>&1
