#!/bin/bash
# Stand-in for the platform installer's download script: copies file_name from source_dir (method
# local, sftp or ftp, as file_list.sh) into dest_dir; then, while /var/log/install/checksum.pid
# exists, writes its MD5 checksum into dest_dir/<file_name>.md5 ("<file_name> = <checksum>");
# then, while /var/log/install/fileAuth.pid exists, checks it: it must be a whole gzip'ed tar
# archive. The stand-in checks no signatures: a signed file (signed_file, or signed=true) is the
# archive itself, kept under its name without ".sgn". Log and outcome: see upgrade_common.sh.
# Usage: upgrade_get_file.sh method=local|sftp|ftp source_dir=<dir> file_name=<name> dest_dir=<dir>
#   [signed_file] [remote_host=<host> user_name=<user>]
. "$(dirname "$0")/upgrade_common.sh"
[ -n "$source_dir" ] && [ -n "$file_name" ] && [ -n "$dest_dir" ] \
    || finish failed "usage: upgrade_get_file.sh method=local|sftp|ftp source_dir=<dir> file_name=<name> dest_dir=<dir> [signed_file] [remote_host=<host> user_name=<user>]"
mkdir -p "$dest_dir"
target="${dest_dir%/}/$file_name"
rm -f "$target" "$target.md5"
log "Downloading $file_name from $source_dir (${method}${remote_host:+ on $remote_host})"
case "$method" in
    local) err=$(cp "$source_dir/$file_name" "$target" 2>&1) ;;
    sftp) err=$(printf 'get "%s/%s" "%s"\n' "$source_dir" "$file_name" "$target" | remote) ;;
    ftp) err=$(curl -sS --user "$user_name:$TAOS_PASSWORD" -o "$target" "ftp://$remote_host/$source_dir/$file_name" 2>&1) ;;
    *) finish failed "Unknown transfer method: $method" ;;
esac || finish failed "$file_name could not be downloaded: $(echo $err)"

echo $$ > /var/log/install/checksum.pid
log "Checksumming $file_name"
sum=$(md5sum "$target" | cut -d' ' -f1)
echo "$file_name = $sum" > "$target.md5"
rm -f /var/log/install/checksum.pid

echo $$ > /var/log/install/fileAuth.pid
log "Checking $file_name"
if ! tar -tzf "$target" > /dev/null 2>&1; then
    rm -f "$target"
    finish failed "$file_name is not a valid install file: it is not a whole gzip'ed tar archive."
fi
if [ -n "$flag_signed_file" ] || [ "$signed_file" = true ] || [ "$signed" = true ]; then
    mv "$target" "${target%.sgn}"
fi
finish ok "$file_name is downloaded and checked; MD5 checksum $sum"
