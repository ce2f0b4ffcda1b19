#!/bin/bash
# Stand-in for the product's script that lets the first node (publisher) restore this node without
# a password: it records that it was asked in /var/log/active/uccx/log/authorize_remote_node.log.
mkdir -p /var/log/active/uccx/log
echo "$(date '+%F %T') the publisher is authorized to restore this node" >> /var/log/active/uccx/log/authorize_remote_node.log
