#!/bin/bash
# Stand-in for the platform's system report: probes this machine (hardware, RAID and BIOS through
# the platform's hardware scripts, kernel, processors, memory, disks, network interfaces, kernel
# messages) and writes the report to /var/log/active/platform/log/sysreport_<time>.txt.
name=sysreport_$(date +%Y%m%d_%H%M%S).txt
dir=/var/log/active/platform/log
mkdir -p $dir || exit 1
section() { echo "=== $1"; shift; "$@" 2>&1; echo; }
{
    section "Date" date
    section "Host" hostname
    section "Hardware" /usr/local/bin/base_scripts/sd_hwdetect ALL
    section "RAID" /usr/local/bin/base_scripts/sam_hw_settings.sh -raidstatus
    section "BIOS" /usr/local/bin/base_scripts/sam_hw_settings.sh -bios
    section "Kernel" uname -a
    section "Processors" grep -E '^(processor|model name|cpu MHz)' /proc/cpuinfo
    section "Memory" free -k
    section "Disks" df -k
    section "Block devices" cat /proc/partitions
    section "Network interfaces" ip -s link
    section "Uptime" uptime
    section "Kernel messages" bash -c 'dmesg 2>/dev/null | tail -50 || echo "not readable"'
} > $dir/$name || exit 1
echo "The system report has been written."
echo "To view it use the CLI command: file view activelog platform/log/$name"
