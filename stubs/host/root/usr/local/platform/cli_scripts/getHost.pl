#!/usr/bin/perl
# Stand-in for the platform's host lookup script: getHost.pl -host=<name or IPv4 address> prints
# the addresses of a name, or the name of an address, as this machine's resolver gives them.
use strict;
use Socket;

my ($host) = map { /^-host=(.*)$/ ? $1 : () } @ARGV;
die "usage: getHost.pl -host=<host>\n" unless defined $host && length $host;
if ($host =~ /^\d+\.\d+\.\d+\.\d+$/) {
    my $name = gethostbyaddr(inet_aton($host), AF_INET);
    if (!defined $name) { print "Cannot resolve $host\n"; exit 1; }
    print "Address $host is host $name\n";
} else {
    my @addrs = gethostbyname($host);
    if (!@addrs) { print "Cannot resolve $host\n"; exit 1; }
    print "Host $addrs[0] has address " . inet_ntoa($_) . "\n" for @addrs[4 .. $#addrs];
}
