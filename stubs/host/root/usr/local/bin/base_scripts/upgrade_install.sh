#!/bin/bash
# Stand-in for the platform installer's upgrade script: installs the downloaded upgrade archive
# dest_dir/<prefix><version>*.tar.gz on the inactive side of the stand-in appliance: the archive's
# contents are listed into the log, then the version becomes the inactive side's in
# /usr/local/platform/conf/product.properties and in the boot menu /grub/boot/grub/grub.conf.
# With "boot", the sides are then switched by grub_swap.sh, which records the restart.
# Log and outcome: see upgrade_common.sh.
# Usage: upgrade_install.sh version=<version> dest_dir=<dir> work_dir=<dir> [boot] prefix=<file name prefix>
. "$(dirname "$0")/upgrade_common.sh"
[ -n "$version" ] && [ -n "$dest_dir" ] || finish failed "usage: upgrade_install.sh version=<version> dest_dir=<dir> work_dir=<dir> [boot] prefix=<prefix>"
file=$(ls -1 "${dest_dir%/}/$prefix$version"*.tar.gz 2>/dev/null | head -1)
[ -n "$file" ] || finish failed "No downloaded upgrade file of version $version is in $dest_dir."
log "Installing $(basename "$file") (version $version) on the inactive side"
tar -tzf "$file" 2>/dev/null | sed 's/^/    /' >> "${ILOG_FILE:-/dev/null}" || finish failed "$(basename "$file") cannot be read."

props=/usr/local/platform/conf/product.properties
grub=/grub/boot/grub/grub.conf
product=$(sed -n 's/^products=\([^,]*\).*/\1/p' $props)
if grep -q "^$product\.inactive=" $props; then
    sed -i "s/^$product\.inactive=.*/$product.inactive=$version/" $props
else
    echo "$product.inactive=$version" >> $props
fi
if grep -q '^title Inactive side' $grub; then
    sed -i "s/^title Inactive side (.*)/title Inactive side ($version)/" $grub
else
    printf 'title Inactive side (%s)\n\troot (hd0,2)\n' "$version" >> $grub
fi
log "Version $version is installed on the inactive side"
if [ -n "$flag_boot" ]; then
    log "Switching to version $version"
    "$(dirname "$0")/grub_swap.sh" --taos-basepath /usr/local/bin --taos-logfile "${ILOG_FILE:-/dev/null}" \
        || finish failed "Version $version is installed on the inactive side, but the switch to it failed."
fi
finish ok "The upgrade to version $version is complete."
