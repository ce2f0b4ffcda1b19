#!/bin/bash
# Stand-in for the platform's process listing, done with this machine's ps and lsof.
#   -list | -cpu <n> | -memory <n>   every process, or the n using most CPU or memory
#   -name <program> | -search <text> | -user <user> | -pid <pid>   the processes that fit
#   -fd <pid>     the files the process has open
#   -detail       more columns and the whole command line; -vm  virtual and resident memory
#   -cont         again every 5 seconds until stopped
#   -file <name>  into /var/log/active/platform/log/<name> instead of the screen
usage() { echo "usage: listProcesses.sh [-list|-cpu N|-memory N|-name P|-search T|-user U|-pid N|-fd N] [-detail] [-vm] [-cont] [-file NAME]" >&2; exit 2; }
sel=(-e); sort=""; count=""; search=""; fd=""; detail=""; vm=""; cont=""; file=""
while [ $# -gt 0 ]; do
    case "$1" in
        -list) ;;
        -cpu|-memory) [[ $2 =~ ^[0-9]+$ ]] || usage
            count=$2; sort=$([ "$1" = -cpu ] && echo -pcpu || echo -rss); shift ;;
        -name) [ -n "$2" ] || usage; sel=(-C "$2"); shift ;;
        -user) [ -n "$2" ] || usage; sel=(-u "$2"); shift ;;
        -pid) [[ $2 =~ ^[0-9]+$ ]] || { echo "invalid process id: $2" >&2; exit 1; }; sel=(-p "$2"); shift ;;
        -fd) [[ $2 =~ ^[0-9]+$ ]] || { echo "invalid process id: $2" >&2; exit 1; }; fd=$2; shift ;;
        -search) [ -n "$2" ] || usage; search=$2; shift ;;
        -detail) detail=1 ;;
        -vm) vm=1 ;;
        -cont) cont=1 ;;
        -file) [[ $2 =~ ^[^/]+$ ]] || usage; file=/var/log/active/platform/log/$2; shift ;;
        *) usage ;;
    esac
    shift
done
cols=pid,ppid,user,pcpu,pmem,stat
[ -n "$detail" ] && cols=pid,ppid,user,ni,pri,pcpu,pmem,stat,lstart
[ -n "$vm" ] && cols=$cols,vsz,rss
cols=$cols,time,$([ -n "$detail" ] && echo args || echo comm)

list() {
    if [ -n "$fd" ]; then
        lsof -w -p "$fd" || { echo "no process $fd" >&2; return 1; }
        return 0
    fi
    if [ -n "$search" ]; then
        # the processes whose command line holds the text, this listing left out
        pids=""
        for d in /proc/[0-9]*; do
            c=$(tr '\0' ' ' < "$d/cmdline" 2>/dev/null)
            [[ -n $c && $c == *"$search"* && $c != *listProcesses.sh* ]] && pids="$pids,${d#/proc/}"
        done
        [ -n "$pids" ] || { ps -o "$cols" -p $$ | head -1; return 0; }
        sel=(-p "${pids#,}")
    fi
    err=$(mktemp)
    if [ -n "$sort" ]; then
        ps "${sel[@]}" -o "$cols" --sort="$sort" 2>"$err" | head -n $((count + 1))
    else
        ps "${sel[@]}" -o "$cols" 2>"$err"
    fi
    rc=$?
    [ -s "$err" ] && head -1 "$err" >&2
    rm -f "$err"
    # ps exits 1 when nothing fits; only an error message makes it a failure
    [ $rc = 0 ] || [ -z "$(ps "${sel[@]}" -o pid= 2>&1 >/dev/null)" ]
}

run() {
    while :; do
        [ -n "$cont" ] && date
        list || return 1
        [ -n "$cont" ] || return 0
        echo
        sleep 5
    done
}
if [ -n "$file" ]; then
    run > "$file"
else
    run
fi
