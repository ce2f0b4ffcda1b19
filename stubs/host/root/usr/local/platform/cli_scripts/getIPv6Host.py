#!/usr/bin/python3
# Stand-in for the platform's IPv6 lookup script: getIPv6Host.py -H<host> prints the IPv6
# addresses of a name, or the name of an IPv6 address, as this machine's resolver gives them.
import socket
import sys

hosts = [a[2:] for a in sys.argv[1:] if a.startswith("-H") and len(a) > 2]
if not hosts:
    sys.exit("usage: getIPv6Host.py -H<host>")
host = hosts[0]
try:
    if ":" in host:
        print("Address %s is host %s" % (host, socket.gethostbyaddr(host)[0]))
    else:
        found = []
        for info in socket.getaddrinfo(host, None, socket.AF_INET6):
            if info[4][0] not in found:
                found.append(info[4][0])
                print("Host %s has IPv6 address %s" % (host, info[4][0]))
except (OSError, UnicodeError):
    print("Cannot resolve %s" % host)
    sys.exit(1)
