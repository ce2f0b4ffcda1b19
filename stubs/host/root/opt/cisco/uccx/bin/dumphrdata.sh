#!/bin/bash
# Stand-in for the product's reporting data export: dumphrdata.sh <archive.tar> <table:column,...>
# "<start>" "<end>". For each table, the rows of the reporting database (db_cra) whose column lies
# between the two dates (an empty date or column: no bound) go to <table>.unl, '|' between the
# fields after a line of column names; the files are put in the archive under
# /var/log/active/uccx/hrdata. The database is read through the stand-in server (see
# /usr/local/cm/db/informix/etc/h2.sh).
. /usr/local/cm/db/informix/etc/h2.sh
out=/var/log/active/uccx/hrdata
[ $# -eq 4 ] && [[ "$1" =~ ^[A-Za-z0-9_.-]+\.tar$ ]] || {
    echo 'usage: dumphrdata.sh <name>.tar <table:column,...> "<start>" "<end>"' >&2; exit 1; }
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
IFS=, read -ra pairs <<< "$2"
for pair in "${pairs[@]}"; do
    table=${pair%%:*}
    column=${pair#*:}
    [[ "$table" =~ ^[a-z_][a-z0-9_]*$ && "$column" =~ ^[a-z0-9_]*$ ]] || { echo "Invalid table: $pair" >&2; exit 1; }
    unload db_cra "SELECT * FROM $table" "$work/all" || { echo "Cannot read table $table" >&2; exit 1; }
    awk -F'|' -v col="$column" -v from="$3" -v to="$4" '
        NR == 1 { for (i = 1; i <= NF; i++) if ($i == col) c = i; if (col != "" && !c) exit 2; print; next }
        !c || ((from == "" || $c >= from) && (to == "" || $c <= to))' "$work/all" > "$work/$table.unl" \
        || { echo "Table $table has no column $column" >&2; exit 1; }
    echo "$table: $(($(wc -l < "$work/$table.unl") - 1)) rows"
done
mkdir -p "$out"
tar -cf "$out/$1" -C "$work" $(cd "$work" && ls *.unl) || exit 1
echo "The reporting data is in the file uccx/hrdata/$1"
