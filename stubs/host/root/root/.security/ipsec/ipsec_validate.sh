#!/bin/bash
# Stand-in for the platform's IPsec check of a peer (the web application's secure ping): finds
# the active associations (enabled, of an enabled policy) of the stand-in appliance's IPsec store,
# /usr/local/platform/conf/ipsec.properties, whose destination is the host or its address, then
# pings the host. No IPsec is set up on this machine, so the ping is a plain one.
store=/usr/local/platform/conf/ipsec.properties
host=$1
[ -n "$host" ] || { echo "usage: $0 <host>" >&2; exit 2; }
addr=$(getent ahostsv4 "$host" | awk 'NR==1 {print $1}')
val() { sed -n "s/^$1=//p" "$store" 2>/dev/null | sed 's/\\\(.\)/\1/g'; }
found=""
for key in $(sed -n 's/^\([^.#=]*\.[^.#=]*\)\.destAddr=.*/\1/p' "$store" 2>/dev/null); do
    dest=$(val "$key\.destAddr")
    if [ "$dest" = "$host" ] || { [ -n "$addr" ] && [ "$dest" = "$addr" ]; }; then
        if [ "$(val "${key%%.*}\.status")" = enabled ] && [ "$(val "$key\.status")" = enabled ]; then
            found="$found ${key/./\/}"
        fi
    fi
done
if [ -z "$found" ]; then
    echo "No active IPsec association with $host."
    exit 1
fi
echo "Active IPsec associations with $host:$found"
ping -c 3 "$host"
