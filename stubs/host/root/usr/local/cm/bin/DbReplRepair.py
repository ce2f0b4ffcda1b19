#!/usr/bin/python3
# Stand-in for the call-control server's replication repair script: DbReplRepair.py <node>|all.
# The cluster is this machine alone (see dbrepl.py), so there is no other copy of the data to
# repair from; it says so, or that replication is not set up.
import sys
sys.path.insert(0, "/usr/local/cm/bin")
import dbrepl

node = sys.argv[1] if len(sys.argv) > 1 else ""
dbrepl.check_node(node)
if not dbrepl.exists("syscdr"):
    print("Replication is not set up; run utils dbreplication reset first")
    sys.exit(1)
for n in dbrepl.nodes():
    print("%s: the only node of the cluster holds the only copy of the data; nothing to repair" % n)
