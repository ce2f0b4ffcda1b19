#!/bin/bash
# Stand-in for the product's script that overwrites this node's database with the other node's.
# The nodes are the records of the configuration store; the stand-in appliance is one machine, so
# there is no other node whose database it could copy, and the script fails.
nodes=$(ls /opt/cisco/uccx/conf/config/NodeConfig 2>/dev/null | wc -l)
if [ "$nodes" -lt 2 ]; then
    echo "This cluster has one node: there is no other node to copy the database from." >&2
else
    echo "The other node's database server cannot be reached from this machine." >&2
fi
exit 1
