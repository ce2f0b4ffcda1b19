#!/bin/bash
# Stand-in for the appliance's file dump and tail (file_tail.sh is a link to this script):
# file_dump.sh [-recent] -f <file> [-hex] [-grep <re>] prints the file, unpacked when gzip'ed;
# file_tail.sh [-recent] -f <file> [-n <lines>] [-hex] [-grep <re>] prints its last lines, and
# without -n follows the file until stopped. With -recent, -f may name a directory: its most
# recently changed file is taken. -grep keeps the lines holding the expression, -hex prints hex and
# characters.
while [ $# -gt 0 ]; do
    case "$1" in
        -recent) recent=1 ;;
        -f) shift; file=$1 ;;
        -n) shift; lines=$1 ;;
        -hex) hex=1 ;;
        -grep) shift; re=$1 ;;
    esac
    shift
done
if [ -n "$recent" ] && [ -d "$file" ]; then
    file=$(ls -t "$file" | while read -r f; do [ -f "$file/$f" ] && { echo "$file/$f"; break; }; done)
fi
[ -f "$file" ] || { echo "no such file: $file"; exit 1; }
[ -n "$recent" ] && echo "file: $file"
if [ "${0##*/}" = file_tail.sh ] && [ -z "$lines" ]; then
    [ -z "$hex" ] && exec tail -f -- "$file"
    trap 'pkill -P $$; exit 0' TERM
    tail -f -- "$file" | od -A x -t x1z -v &
    wait
    exit 0
fi
zcat -f -- "$file" | if [ -n "$lines" ]; then tail -n "$lines"; else cat; fi \
    | if [ -n "$re" ]; then grep -e "$re"; else cat; fi \
    | if [ -n "$hex" ]; then od -A x -t x1z -v; else cat; fi
