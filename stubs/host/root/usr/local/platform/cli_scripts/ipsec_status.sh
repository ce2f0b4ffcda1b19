#!/bin/bash
# Stand-in for the platform's IPsec status script: the state of the stand-in appliance's IPsec
# policies and associations, from its store /usr/local/platform/conf/ipsec.properties (see the
# stand-in com.cisco.cpi.ipsec.IPSecManager). An association is active when it and its policy are
# enabled. Nothing here looks at this machine's own network.
store=/usr/local/platform/conf/ipsec.properties
[ -r "$store" ] || { echo "IPsec is not configured: $store is missing" >&2; exit 1; }
# the value of a key, with the store's escapes taken off
val() { sed -n "s/^$1=//p" "$store" | sed 's/\\\(.\)/\1/g'; }
names() { sed -n "s/^$1\([^.#=]*\)\.status=.*/\1/p" "$store" | sort; }
active=0
total=0
for p in $(names ''); do
    pstatus=$(val "$p\.status")
    echo "Policy $p : $pstatus"
    for a in $(names "$p\."); do
        astatus=$(val "$p\.$a\.status")
        total=$((total + 1))
        state=inactive
        if [ "$pstatus" = enabled ] && [ "$astatus" = enabled ]; then
            state=active
            active=$((active + 1))
        fi
        printf '    Association %s : %s, %s (%s -> %s, %s mode)\n' "$a" "$astatus" "$state" \
            "$(val "$p\.$a\.srcAddr")" "$(val "$p\.$a\.destAddr")" "$(val "$p\.$a\.type")"
    done
done
echo "IPsec associations active: $active of $total"
