#!/bin/sh
# Starts the private Samba server the NAS tests log on to: smbd on the loopback interface only
# (nothing listens beyond this machine), with one share "nas" and one user "nasuser" that this
# script creates. Every file of the server lives under DIR, the share's in DIR/nas unless
# SMB_SHARE names another folder (netns.sh's). Does nothing if it already runs; "stop" stops it
# and waits until it has gone. Usage: sh start.sh DIR [stop]
# SMB_INTERFACE names another interface to serve on instead (netns.sh's private network); there
# nmbd answers the NetBIOS name queries of the NAS scan too.
set -e
PATH="$PATH:/usr/sbin:/sbin"
iface=${SMB_INTERFACE:-lo}
disable_netbios=no
[ "$iface" != lo ] || disable_netbios=yes
mkdir -p "$1"
dir=$(cd "$1" && pwd)
share=${SMB_SHARE:-$dir/nas}
if [ -f "$dir/run/smbd.pid" ] && kill -0 "$(cat "$dir/run/smbd.pid")" 2>/dev/null; then
    if [ "$2" = stop ]; then
        pids=$(cat "$dir"/run/*mbd.pid)
        kill $pids 2>/dev/null || true
        for pid in $pids; do
            while kill -0 $pid 2>/dev/null; do sleep 0.1; done
        done
    fi
    exit 0
fi
[ "$2" != stop ] || exit 0
mkdir -p "$dir/private" "$dir/lock" "$dir/state" "$dir/cache" "$dir/run" "$dir/log" "$share"
chmod 0777 "$share"
cat > "$dir/smb.conf" <<CONF
[global]
    interfaces = $iface
    bind interfaces only = yes
    smb ports = 445
    netbios name = NAS-SERVER
    disable netbios = $disable_netbios
    server role = standalone server
    map to guest = never
    passdb backend = tdbsam:$dir/private/passdb.tdb
    private dir = $dir/private
    lock directory = $dir/lock
    state directory = $dir/state
    cache directory = $dir/cache
    pid directory = $dir/run
    ncalrpc dir = $dir/run/ncalrpc
    log file = $dir/log/smbd.log
    load printers = no
    printcap name = /dev/null
    disable spoolss = yes
[nas]
    path = $share
    read only = no
    valid users = nasuser
CONF
id nasuser >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin nasuser
printf 'nas-pass\nnas-pass\n' | smbpasswd -c "$dir/smb.conf" -s -a nasuser >/dev/null
smbd -D -s "$dir/smb.conf"
[ "$disable_netbios" = yes ] || nmbd -D -s "$dir/smb.conf"
