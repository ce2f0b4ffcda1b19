#!/bin/bash
# Stand-in for the platform's system command script, only its remote support part:
#   systemcmd.sh rs getstatus|en|di|cr <account> <days>|getacc|getdv
# The remote support flag and the one remote support account (name, passphrase, expiry) are kept
# in /usr/local/platform/conf/remoteSupport.conf; each call writes its answer to the response
# file the CLI reads: /var/log/install/rs-enable.xml (flag), rs-account.xml (account),
# rs-dv.xml (decoder version), with result ok, or fail with errorcode and errortext.
state=/usr/local/platform/conf/remoteSupport.conf
out=/var/log/install
DECODER_VERSION=1.0
flag=Off account="" passphrase="" expiry=0
[ -f "$state" ] && . "$state"

save() {
    printf 'flag=%s\naccount=%s\npassphrase=%s\nexpiry=%s\n' "$flag" "$account" "$passphrase" "$expiry" > "$state"
}

# respond <file> <base tag> <child> <value> ...
respond() {
    local file=$1 tag=$2
    shift 2
    {
        echo "<$tag>"
        while [ $# -gt 1 ]; do echo "  <$1>$2</$1>"; shift 2; done
        echo "</$tag>"
    } > "$out/$file"
}

# the account's children of a response
fields() {
    fields=(description "Remote support account" account "$account" passphrase "$passphrase"
        validity "$(date -u -d "@$expiry" '+%m-%d-%Y:%H:%M:%S (GMT)')")
}

[ "$1" = rs ] || { echo "systemcmd.sh stand-in: only rs" >&2; exit 2; }
mkdir -p "$out"
case "$2" in
    getstatus)
        respond rs-enable.xml remotesupport-getremotesupportflag result ok flag "$flag" ;;
    en|di)
        [ "$2" = en ] && flag=On || { flag=Off account="" passphrase="" expiry=0; }
        save
        respond rs-enable.xml remotesupport-getremotesupportflag result ok flag "$flag" ;;
    cr)
        tag=remotesupport-createaccount
        if [ "$flag" != On ]; then
            respond rs-account.xml $tag result fail errorcode C001 errortext "Remote support is not enabled"
        elif ! [[ $3 =~ ^[a-z][a-z0-9]{2,14}$ ]]; then
            respond rs-account.xml $tag result fail errorcode C002 \
                errortext "Invalid account name: 3 to 15 lower case letters and digits, starting with a letter"
        elif ! [[ $4 =~ ^[0-9]{1,2}$ ]] || [ "$4" -lt 1 ] || [ "$4" -gt 30 ]; then
            respond rs-account.xml $tag result fail errorcode C003 errortext "The account life must be 1 to 30 days"
        elif [ -n "$account" ] && [ "$expiry" -gt "$(date +%s)" ]; then
            fields
            respond rs-account.xml $tag result fail errorcode C101 errortext "A remote support account exists already" \
                "${fields[@]}"
        else
            account=$3
            passphrase=$(tr -dc 'a-z0-9' < /dev/urandom | head -c 12)
            expiry=$(( $(date +%s) + $4 * 86400 ))
            save
            fields
            respond rs-account.xml $tag result ok "${fields[@]}"
        fi ;;
    getacc)
        tag=remotesupport-displayaccount
        if [ -z "$account" ]; then
            respond rs-account.xml $tag result fail errorcode D003 errortext "No remote support account exists"
        elif [ "$expiry" -le "$(date +%s)" ]; then
            respond rs-account.xml $tag result fail errorcode D002 errortext "The remote support account $account has expired"
        else
            fields
            respond rs-account.xml $tag result ok "${fields[@]}"
        fi ;;
    getdv)
        respond rs-dv.xml remotesupport-decoderversion result ok version "$DECODER_VERSION" ;;
    *)
        echo "usage: systemcmd.sh rs getstatus|en|di|cr <account> <days>|getacc|getdv" >&2; exit 2 ;;
esac
