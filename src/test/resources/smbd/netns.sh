#!/bin/sh
# The NAS screen tests' private network, inside this machine only: two network namespaces joined
# by one veth pair and routed nowhere else, nas-srv (the NAS, 10.77.0.2/24) and nas-cli (the
# phone, 10.77.0.3/24). The NAS runs start.sh's smbd and nmbd, bound only to its veth end, with
# every file of the server under DIR. The screen tests run in the phone's namespace
# (ip netns exec nas-cli mvn ...), where the app's own scan sweeps 10.77.0.0/24 and nothing else.
# Usage: sh netns.sh DIR up|stop|down
#   up: builds what is missing and starts the server; stop: the NAS goes away as when it is
#   switched off (its link goes down, smbd and nmbd stop); down: removes both namespaces.
set -e
PATH="$PATH:/usr/sbin:/sbin"
here=$(cd "$(dirname "$0")" && pwd)
case "$2" in
up)
    for ns in nas-srv nas-cli; do
        [ -e /run/netns/$ns ] || ip netns add $ns
    done
    ip -n nas-srv link show nas-srv0 >/dev/null 2>&1 \
        || ip link add nas-srv0 netns nas-srv type veth peer name nas-cli0 netns nas-cli
    ip -n nas-srv addr replace 10.77.0.2/24 dev nas-srv0
    ip -n nas-cli addr replace 10.77.0.3/24 dev nas-cli0
    for ns in nas-srv nas-cli; do
        ip -n $ns link set lo up
        ip -n $ns link set ${ns}0 up
    done
    ip netns exec nas-srv env SMB_INTERFACE=nas-srv0 sh "$here/start.sh" "$1"
    ;;
stop)
    ip -n nas-srv link set nas-srv0 down
    sh "$here/start.sh" "$1" stop
    ;;
down)
    for ns in nas-srv nas-cli; do
        if [ -e /run/netns/$ns ]; then
            pids=$(ip netns pids $ns)
            [ -z "$pids" ] || kill $pids
            ip netns del $ns
        fi
    done
    ;;
*)
    echo "usage: sh netns.sh DIR up|stop|down" >&2
    exit 2
    ;;
esac
