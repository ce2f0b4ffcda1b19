#!/bin/bash
# Stand-in for the platform's version query: get_active_version.sh --taos-resultfile <file>
# writes the active side's platform version, from the stand-in appliance's product.properties
# (platform.active, which the CLI's "show version" reads too), into <file> as
# <version-result><result>ok</result><version>..</version></version-result>. The name it is called
# by picks the side: get_inactive_version.sh gives platform.inactive.
side=active
case "$(basename "$0")" in get_inactive_version.sh) side=inactive ;; esac
result=""
while [ $# -gt 0 ]; do
    case "$1" in --taos-resultfile) result=$2; shift ;; esac
    shift
done
[ -n "$result" ] || { echo "usage: $(basename "$0") --taos-resultfile <file>" >&2; exit 2; }
version=$(sed -n "s/^platform\.$side=//p" /usr/local/platform/conf/product.properties)
if [ -n "$version" ]; then
    printf '<version-result><result>ok</result><version>%s</version></version-result>\n' "$version" > "$result"
else
    printf '<version-result><result>failed</result><description>errors.result.notokay</description></version-result>\n' > "$result"
    exit 1
fi
