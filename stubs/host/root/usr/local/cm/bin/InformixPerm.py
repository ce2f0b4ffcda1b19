#!/usr/bin/python3
# Stand-in for the call-control server's database permission and replication helper:
#   InformixPerm.py Reset <node>|all NULL       sets replication up again (see dbrepl.py)
#   InformixPerm.py SetRepliTime <seconds> <os> keeps the replication setup timeout
#   InformixPerm.py DBNOTIFY <pattern>|NULL NULL prints the database change notifications kept in
#                                                /usr/local/cm/db/dbnotify.txt, those with the
#                                                pattern only unless it is NULL
import sys
sys.path.insert(0, "/usr/local/cm/bin")
import dbrepl

op = sys.argv[1] if len(sys.argv) > 1 else ""
arg = sys.argv[2] if len(sys.argv) > 2 else ""
if op == "Reset":
    dbrepl.check_node(arg)
    dbrepl.remove("syscdr")
    dbrepl.write("syscdr", "")
    print("Replication reset on %s: administration database created again" % ", ".join(dbrepl.nodes()))
elif op == "SetRepliTime" and arg.isdigit():
    dbrepl.write("timeout", arg + "\n")
    print("Replication setup timeout set to %s seconds" % arg)
elif op == "DBNOTIFY":
    with open("/usr/local/cm/db/dbnotify.txt") as f:
        lines = [l.rstrip("\n") for l in f if not l.startswith("#")]
    shown = [l for l in lines[1:] if arg in ("NULL", "") or arg.lower() in l.lower()]
    print(lines[0])
    for l in shown:
        print(l)
    print("%d notification(s)" % len(shown))
else:
    print("usage: InformixPerm.py Reset <node>|all NULL | SetRepliTime <seconds> <os> | DBNOTIFY <pattern>|NULL NULL")
    sys.exit(1)
