#!/bin/bash
# Stand-in for the platform's cluster list: one line per node, "<address> <host name> <type>", the
# type Publisher (the first node) or Subscriber. This machine is the only node, named as in the
# stand-in appliance's platformConfig.xml; when it is not the first node, the first node it names
# (IPSecMasterIpAddr, IPSecMasterHost) is listed before it.
conf=/usr/local/platform/conf/platformConfig.xml
get() { xmlstarlet sel -t -v "/PlatformData/$1/ParamValue" "$conf" 2>/dev/null; }
if [ "$(get CcmFirstNode)" = yes ]; then
    echo "$(get LocalHostIP0) $(get LocalHostName) Publisher"
else
    echo "$(get IPSecMasterIpAddr) $(get IPSecMasterHost) Publisher"
    echo "$(get LocalHostIP0) $(get LocalHostName) Subscriber"
fi
