#!/bin/bash
# Stand-in for the platform's CLI script that removes the DNS domain: drops the domain (search)
# lines of the stand-in appliance's /etc/sysconfig/resolv.conf and of this machine's
# /etc/resolv.conf (written in place).
for f in /etc/sysconfig/resolv.conf /etc/resolv.conf; do
    tmp=$(mktemp)
    grep -v '^\(search\|domain\)[[:space:]]' "$f" > "$tmp"
    cat "$tmp" > "$f"
    rm -f "$tmp"
done
