#!/usr/bin/python3
# Stand-in for the call-control server's replication status script: DbReplStatus.py -status
# <node>|all prints the replication state of the cluster's nodes (see dbrepl.py).
import sys
sys.path.insert(0, "/usr/local/cm/bin")
import dbrepl

node = sys.argv[2] if len(sys.argv) > 2 and sys.argv[1] == "-status" else "all"
dbrepl.check_node(node)
print("Replication setup timeout: %d seconds" % dbrepl.timeout())
print("Automatic setup running: %s" % ("yes" if dbrepl.exists("setup") else "no"))
print("%-20s %-12s %s" % ("Server", "Connected", "Replication state"))
for n in dbrepl.nodes():
    if node in ("all", n) or node in ("localhost",) or node.split(".")[0] == n:
        if dbrepl.exists("syscdr"):
            print("%-20s %-12s %s" % (n, "local", "2 (set up; the only node, nothing to exchange)"))
        else:
            print("%-20s %-12s %s" % (n, "-", "0 (not set up: no replication administration database)"))
