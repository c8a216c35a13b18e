#!/bin/sh
# The NAS screen tests' private network, inside this machine only: two network namespaces joined
# by one veth pair and routed nowhere else, the NAS's (10.77.0.2/24) and the phone's (10.77.0.3/24),
# named for DIR (nas-srv-N and nas-cli-N, N the checksum of DIR's full path), so that each
# worktree has its own. The NAS runs start.sh's smbd and nmbd, bound only to its veth end, with
# every file of the server under DIR but the share's: they are in /tmp/nas-N, as deep as a phone's
# mount (/storage/ID), and DIR/nas links to it. The NAS screen tests (*LanIT) take DIR target/nas
# and give that folder to the CIFS mount stand-in as the share's mount point.
# They run in the phone's namespace (netns.sh DIR exec mvn ...), where the app's own scan sweeps
# 10.77.0.0/24 only.
# Usage: sh netns.sh DIR up|stop|down|exec COMMAND...
#   up: builds what is missing and starts the server (a server left there by an earlier run
#   stops first); stop: the NAS goes away as when it is switched off (its link goes down, smbd
#   and nmbd stop); down: removes both namespaces and the share's folder; exec: runs COMMAND in
#   the phone's namespace.
# It needs root: run by another user (the tests under CI's sudo), it runs itself through sudo.
set -e
[ "$(id -u)" = 0 ] || exec sudo sh "$0" "$@"
PATH="$PATH:/usr/sbin:/sbin"
here=$(cd "$(dirname "$0")" && pwd)
dir=$(realpath -m "$1")
n=$(printf %s "$dir" | cksum | cut -d' ' -f1)
srv=nas-srv-$n
cli=nas-cli-$n
share=/tmp/nas-$n
case "$2" in
up)
    for ns in $srv $cli; do
        [ -e /run/netns/$ns ] || ip netns add $ns
    done
    ip -n $srv link show nas-srv0 >/dev/null 2>&1 \
        || ip link add nas-srv0 netns $srv type veth peer name nas-cli0 netns $cli
    ip -n $srv addr replace 10.77.0.2/24 dev nas-srv0
    ip -n $cli addr replace 10.77.0.3/24 dev nas-cli0
    for ns in $srv $cli; do
        ip -n $ns link set lo up
    done
    ip -n $srv link set nas-srv0 up
    ip -n $cli link set nas-cli0 up
    pids=$(ip netns pids $srv)
    if ! echo "$pids" | grep -qx "$(cat "$dir/run/smbd.pid" 2>/dev/null)"; then
        [ -z "$pids" ] || kill $pids
        while [ -n "$(ip netns pids $srv)" ]; do sleep 0.1; done
        rm -f "$dir"/run/*mbd.pid
    fi
    mkdir -p "$dir"
    [ -L "$dir/nas" ] || rm -rf "$dir/nas"
    ln -sfn "$share" "$dir/nas"
    ip netns exec $srv env SMB_INTERFACE=nas-srv0 SMB_SHARE="$share" sh "$here/start.sh" "$dir"
    ;;
stop)
    ip -n $srv link set nas-srv0 down
    sh "$here/start.sh" "$dir" stop
    ;;
down)
    for ns in $srv $cli; do
        if [ -e /run/netns/$ns ]; then
            pids=$(ip netns pids $ns)
            [ -z "$pids" ] || kill $pids
            ip netns del $ns
        fi
    done
    rm -rf "$share" "$dir/nas"
    ;;
exec)
    shift 2
    exec ip netns exec $cli "$@"
    ;;
*)
    echo "usage: sh netns.sh DIR up|stop|down|exec COMMAND..." >&2
    exit 2
    ;;
esac
