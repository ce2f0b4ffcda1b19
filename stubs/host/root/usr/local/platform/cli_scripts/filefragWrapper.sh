#!/bin/bash
# Stand-in for the platform's fragmentation report, with this machine's filefrag:
#   -count <n> -dir <dir> -operation most <tmp1> <tmp2> <tmp3>   the n most fragmented files
#   -dir <dir> -operation all -file <name> <tmp4> <tmp5> <tmp6>   every file, into <dir>/<name>
# of the directory's files (not its subdirectories), each "<name> : <extents> extents, <blocks>
# blocks, <pct> % fragmented". The scratch files are used for the unsorted report. Exit 1 when the
# directory holds no file, 2 when an option is missing.
count=""; dir=""; op=""; out=""; tmp=()
while [ $# -gt 0 ]; do
    case "$1" in
        -count) count=$2; shift ;;
        -dir) dir=$2; shift ;;
        -operation) op=$2; shift ;;
        -file) out=$2; shift ;;
        *) tmp+=("$1") ;;
    esac
    shift
done
[ -n "$dir" ] && [ ${#tmp[@]} -ge 1 ] || exit 2
case "$op" in most) [[ $count =~ ^[0-9]+$ ]] || exit 2 ;; all) [ -n "$out" ] || exit 2 ;; *) exit 2 ;; esac
: > "${tmp[0]}"
for f in "$dir"/*; do
    [ -f "$f" ] || continue
    ext=$(/usr/sbin/filefrag "$f" 2>/dev/null | sed -n 's/.*: \([0-9]*\) extents\{0,1\} found.*/\1/p')
    read -r size io <<< "$(stat --format='%s %o' "$f")"
    blocks=$(( io > 0 ? (size + io - 1) / io : 0 ))
    pct=0
    [ "${ext:-0}" -gt 1 ] && [ $blocks -gt 0 ] && pct=$(( ext * 100 / blocks ))
    echo "${ext:-0} $(basename "$f") : ${ext:-0} extents, $blocks blocks, $pct % fragmented" >> "${tmp[0]}"
done
[ -s "${tmp[0]}" ] || exit 1
if [ "$op" = most ]; then
    sort -k1,1rn "${tmp[0]}" | head -n "$count" | cut -d' ' -f2-
else
    sort -k2 "${tmp[0]}" | cut -d' ' -f2- > "$dir/$out"
fi
