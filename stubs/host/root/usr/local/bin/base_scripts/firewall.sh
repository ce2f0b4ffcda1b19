#!/bin/bash
# Stand-in for the platform's firewall control, acting on the stand-in appliance's firewall
# state, never on this machine's network:
#   firewall.sh [ipv6] enable | disable <minutes> | status | debug <minutes>|off | list
# The state of each of ipv4 and ipv6 (disabled until, debug until, in seconds since 1970; 0 =
# not) is kept in /usr/local/platform/conf/firewall/state; a disabled firewall comes back on
# by itself when its time is up. list shows the rules of /usr/local/platform/conf/firewall/<v>.rules.
dir=/usr/local/platform/conf/firewall
v=ipv4
[ "$1" = ipv6 ] && { v=ipv6; shift; }
ipv4_off=0 ipv4_debug=0 ipv6_off=0 ipv6_debug=0
[ -f "$dir/state" ] && . "$dir/state"
now=$(date +%s)
off_var=${v}_off debug_var=${v}_debug
off=${!off_var} debug=${!debug_var}
[ "$off" -le "$now" ] && off=0
[ "$debug" -le "$now" ] && debug=0
at() { date -d "@$1" '+%F %T'; }
minutes() { [[ $1 =~ ^[0-9]+$ ]] && [ "$1" -ge 1 ] && [ "$1" -le 1440 ] || {
    echo "firewall.sh: minutes must be 1 to 1440" >&2; exit 2; }; }
case "$1" in
    enable) off=0; echo "The $v firewall is enabled." ;;
    disable) minutes "$2"; off=$((now + $2 * 60))
        echo "The $v firewall is disabled until $(at $off); it is enabled again then." ;;
    debug)
        if [ "$2" = off ]; then debug=0; echo "Debugging of the $v firewall is off."
        else minutes "$2"; debug=$((now + $2 * 60)); echo "Debugging of the $v firewall is on until $(at $debug)."; fi ;;
    status)
        [ "$off" = 0 ] && echo "Status of the $v firewall: enabled" ||
            echo "Status of the $v firewall: disabled until $(at $off)"
        [ "$debug" = 0 ] && echo "Debugging: off" || echo "Debugging: on until $(at $debug)" ;;
    list)
        if [ "$off" = 0 ]; then grep -v "^#" "$dir/$v.rules"
        else echo "The $v firewall is disabled until $(at $off): every packet is accepted."; fi ;;
    *) echo "usage: firewall.sh [ipv6] enable|disable <minutes>|status|debug <minutes>|off|list" >&2; exit 2 ;;
esac
printf -v "$off_var" %s "$off"; printf -v "$debug_var" %s "$debug"
printf '# Stand-in appliance: firewall state, kept by base_scripts/firewall.sh.\nipv4_off=%s\nipv4_debug=%s\nipv6_off=%s\nipv6_debug=%s\n' "$ipv4_off" "$ipv4_debug" "$ipv6_off" "$ipv6_debug" > "$dir/state"
