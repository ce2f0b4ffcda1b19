# Helper of the stand-in base scripts (sourced, not a platform script): reads and changes the
# KEY=value lines of the stand-in appliance's settings files under /etc/sysconfig.
IFCFG_DIR=/etc/sysconfig/network-scripts
NETWORK_FILE=/etc/sysconfig/network
LOG=/var/log/active/platform/log/restart.log

get_key() { # file key
    sed -n "s/^$2=\"\{0,1\}\([^\"]*\)\"\{0,1\}\$/\1/p" "$1" 2>/dev/null | tail -n 1
}

set_key() { # file key value
    touch "$1"
    if grep -q "^$2=" "$1"; then
        sed -i "s|^$2=.*|$2=$3|" "$1"
    else
        echo "$2=$3" >> "$1"
    fi
}

del_key() { # file key
    [ -f "$1" ] && sed -i "/^$2=/d" "$1"
    return 0
}

is_ipv4() {
    echo "$1" | grep -Eq '^([0-9]{1,3}\.){3}[0-9]{1,3}$' || return 1
    for o in $(echo "$1" | tr . ' '); do [ "$o" -le 255 ] || return 1; done
}

record() { # what was asked, for the restart stand-ins
    mkdir -p "$(dirname "$LOG")"
    echo "$(date '+%Y-%m-%d %H:%M:%S') $*" >> "$LOG"
}
