#!/usr/bin/python3
# Stand-in for the call-control server's script that prints the history of SQL statements: the
# statements the stand-in idbl ran, from its history file.
HISTORY = "/var/log/active/cm/trace/dbl/sqlhistory.log"
try:
    with open(HISTORY) as f:
        lines = f.read().splitlines()
except OSError:
    lines = []
for l in lines:
    print(l)
print("%d statement(s) in the history" % len(lines))
