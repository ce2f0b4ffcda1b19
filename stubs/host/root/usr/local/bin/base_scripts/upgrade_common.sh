# Helper of the stand-in installer scripts (file_list.sh, upgrade_get_file.sh, upgrade_install.sh,
# locale_install.sh), sourced by them: the name=value words of the command line become variables
# (lower-case names only; a word without "=" sets flag_<word>=1), progress lines go to the upgrade
# log $ILOG_FILE, and finish writes the outcome to $ILOG_RESULTS_FILE
# (<upgrade-result><result>ok|failed</result><description>..</description></upgrade-result>) and,
# on failure, its reason to the error output. While a script runs, its process id is in
# /var/log/install/upgrade.pid, for sd_cancelInstall.sh.
for word in "$@"; do
    if [[ "$word" =~ ^([a-z_]+)=(.*)$ ]]; then
        printf -v "${BASH_REMATCH[1]}" '%s' "${BASH_REMATCH[2]}"
    elif [[ "$word" =~ ^[a-z_]+$ ]]; then
        printf -v "flag_$word" 1
    fi
done

log() {
    [ -n "$ILOG_FILE" ] && echo "$(date '+%F %T') $*" >> "$ILOG_FILE"
    return 0
}

# finish ok|failed <description>: ends the script.
finish() {
    log "$2"
    if [ -n "$ILOG_RESULTS_FILE" ]; then
        printf '<upgrade-result><result>%s</result><description>%s</description></upgrade-result>\n' "$1" \
            "$(printf '%s' "$2" | sed -e 's/&/\&amp;/g' -e 's/</\&lt;/g' -e 's/>/\&gt;/g')" > "$ILOG_RESULTS_FILE"
    fi
    rm -f /var/log/install/upgrade.pid /var/log/install/checksum.pid /var/log/install/fileAuth.pid
    [ "$1" = ok ] && exit 0
    echo "$2" >&2
    exit 1
}

# remote: runs the sftp commands read from the input on $remote_host as $user_name ($TAOS_PASSWORD)
# and prints what sftp printed, errors included, but not the commands it echoes.
remote() {
    local out rc
    out=$(SSHPASS="$TAOS_PASSWORD" sshpass -e sftp -q -o BatchMode=no -o StrictHostKeyChecking=no \
        -o UserKnownHostsFile=/dev/null -o LogLevel=ERROR -o ConnectTimeout=15 -b - "$user_name@$remote_host" 2>&1)
    rc=$?
    [ $rc = 5 ] && out="the server refused the user name or password"
    grep -v '^sftp>' <<< "$out"
    return $rc
}

mkdir -p /var/log/install
echo $$ > /var/log/install/upgrade.pid
