#!/bin/bash
# Stand-in for the platform installer's option (COP file) script: checks the option's archive and
# records the option as installed on the active side: a file named after it (its name without
# .cop) in the options directory, which "show version active" lists. The log and result file are
# those given; see upgrade_common.sh.
# Usage: locale_install.sh --taos-locale-op install --taos-rpm-file <file> --taos-basepath <dir>
#   --taos-logfile <log> --taos-resultfile <file> --taos-optionsdir <dir>
while [ $# -gt 0 ]; do
    case "$1" in
        --taos-locale-op) op=$2 ;;
        --taos-rpm-file) file=$2 ;;
        --taos-logfile) ILOG_FILE=$2 ;;
        --taos-resultfile) ILOG_RESULTS_FILE=$2 ;;
        --taos-optionsdir) options=$2 ;;
    esac
    shift 2 || shift
done
. "$(dirname "$0")/upgrade_common.sh"
[ "$op" = install ] && [ -n "$file" ] && [ -n "$options" ] || finish failed "usage: locale_install.sh --taos-locale-op install --taos-rpm-file <file> --taos-basepath <dir> --taos-logfile <log> --taos-resultfile <file> --taos-optionsdir <dir>"
name=$(basename "$file" | sed 's/\.cop\(\.sgn\)\?$//')
log "Installing the option $name"
tar -tzf "$file" > /dev/null 2>&1 || finish failed "$(basename "$file") cannot be read."
mkdir -p "$options"
echo "installed $(date '+%F %T') from $(basename "$file")" > "${options%/}/$name"
finish ok "The option $name is installed."
