#!/bin/bash
# Stand-in appliance script: synchronises the product's data to the reporting server, all of it
# with "true", else what changed. The reporting server is another machine and not here: the
# request is recorded in /var/log/active/uccx/log/cuicSync.log.
what="changed data"
[ "$1" = true ] && what="all data"
mkdir -p /var/log/active/uccx/log
echo "$(date '+%F %T') synchronisation of $what to the reporting server requested" >> /var/log/active/uccx/log/cuicSync.log
echo "Synchronisation of $what to the reporting server requested."
