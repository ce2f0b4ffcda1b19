#!/bin/bash
# Stand-in for the platform installer's listing script: writes the names of the install files of
# source_dir (upgrade archives *.tar.gz and options *.cop, each of them maybe signed: *.sgn) into
# dest_file, one a line. method=local: a directory of this machine; method=sftp or ftp: a directory
# on remote_host, as user_name with the password in $TAOS_PASSWORD (sftp through sshpass, ftp
# through curl). Log and outcome: see upgrade_common.sh.
# Usage: file_list.sh method=local|sftp|ftp source_dir=<dir> dest_file=<file> [remote_host=<host> user_name=<user>]
. "$(dirname "$0")/upgrade_common.sh"
[ -n "$source_dir" ] && [ -n "$dest_file" ] || finish failed "usage: file_list.sh method=local|sftp|ftp source_dir=<dir> dest_file=<file> [remote_host=<host> user_name=<user>]"
log "Listing the install files of $source_dir (${method}${remote_host:+ on $remote_host})"
case "$method" in
    local)
        [ -d "$source_dir" ] || finish failed "The directory $source_dir was not found."
        names=$(find "$source_dir/" -maxdepth 1 -type f -printf '%f\n') ;;
    sftp)
        names=$(printf 'ls -1 "%s"\n' "$source_dir" | remote) \
            || finish failed "The files of $source_dir on $remote_host could not be listed: $(echo $names)"
        names=$(echo "$names" | sed 's|.*/||') ;;
    ftp)
        names=$(curl -sS --list-only --user "$user_name:$TAOS_PASSWORD" "ftp://$remote_host/$source_dir/" 2>&1) \
            || finish failed "The files of $source_dir on $remote_host could not be listed: $names" ;;
    *)
        finish failed "Unknown transfer method: $method" ;;
esac
echo "$names" | grep -E '\.(tar\.gz|cop)(\.sgn)?$' | sort > "$dest_file"
finish ok "$(wc -l < "$dest_file") install files found in $source_dir"
