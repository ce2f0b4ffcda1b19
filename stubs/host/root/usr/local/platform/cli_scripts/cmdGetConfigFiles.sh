#!/bin/bash
# Stand-in for the platform's configuration gathering: puts this appliance's configuration files
# (the platform's settings, products, services and command files, and the host, name server,
# network and time settings that exist) into /var/log/active/platform/cli/configfiles_<time>.tgz.
name=configfiles_$(date +%Y%m%d_%H%M%S).tgz
dir=/var/log/active/platform/cli
mkdir -p $dir || exit 1
files=()
for f in /usr/local/platform/conf/*.xml /usr/local/platform/conf/*.properties \
         /usr/local/platform/conf/*.conf /etc/hosts /etc/hostname /etc/resolv.conf \
         /etc/sysconfig/network /etc/sysconfig/network-scripts/ifcfg-* /etc/ntp.conf /etc/timezone; do
    [ -f "$f" ] && files+=("${f#/}")
done
tar -C / -czf $dir/$name "${files[@]}" || exit 1
printf '%s\n' "${files[@]/#//}"
echo
echo "${#files[@]} configuration files gathered into activelog platform/cli/$name"
