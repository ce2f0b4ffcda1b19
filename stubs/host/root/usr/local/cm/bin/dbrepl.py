# Shared part of the stand-in database replication scripts (DbReplStatus.py, DbReplRepair.py,
# InformixPerm.py, DbReplStop.py, dropAdminDb.py). The cluster is this machine alone. The state of
# replication is kept in files under /usr/local/cm/db/repl: "syscdr" is there while the replication
# administration database exists, "setup" while an automatic setup runs, "timeout" holds the setup
# timeout in seconds.
import os
import socket
import sys

REPL = "/usr/local/cm/db/repl"


def nodes():
    return [socket.gethostname().split(".")[0]]


def check_node(node):
    """The node names the command line may carry: all, or a node of the cluster."""
    names = nodes() + [socket.gethostname(), "localhost"]
    if node != "all" and node not in names:
        print("Node %s is not in the cluster (nodes: %s)" % (node, ", ".join(nodes())))
        sys.exit(1)


def path(name):
    return os.path.join(REPL, name)


def exists(name):
    return os.path.exists(path(name))


def write(name, text):
    os.makedirs(REPL, exist_ok=True)
    with open(path(name), "w") as f:
        f.write(text)


def remove(name):
    if exists(name):
        os.remove(path(name))
        return True
    return False


def timeout():
    try:
        with open(path("timeout")) as f:
            return int(f.read().strip())
    except (OSError, ValueError):
        return 300
