#!/bin/bash
# Stand-in for the platform's hardware settings query, reading this machine: -raidstatus prints the
# software RAID arrays (/proc/mdstat), -raid the RAID driver, -bios the BIOS vendor, version and
# date. Exit 1 when the machine has none.
case "$1" in
    -raidstatus)
        arrays=$(grep '^md' /proc/mdstat 2>/dev/null)
        [ -n "$arrays" ] || { echo "No RAID arrays configured"; exit 0; }
        cat /proc/mdstat ;;
    -raid)
        grep -q '^md' /proc/mdstat 2>/dev/null || { echo "no RAID controller" >&2; exit 1; }
        echo "Linux software RAID (md), $(head -1 /proc/mdstat)" ;;
    -bios)
        d=/sys/class/dmi/id
        [ -r $d/bios_version ] || { echo "no BIOS information on this machine" >&2; exit 1; }
        echo "Vendor: $(cat $d/bios_vendor 2>/dev/null)"
        echo "Version: $(cat $d/bios_version)"
        echo "Date: $(cat $d/bios_date 2>/dev/null)" ;;
    *) echo "usage: sam_hw_settings.sh -raidstatus|-raid|-bios" >&2; exit 2 ;;
esac
