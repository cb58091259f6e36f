#!/bin/bash
# Stand-in for the remote Windows computer, for tests: an X display shared by FreeRDP's shadow
# server on 127.0.0.1, which logs in a local test account through NLA.
# Usage: stubs/rdp-host.sh start|stop
# start creates the account if missing, starts Xvfb (white root window) and freerdp-shadow-cli,
# and returns once the port listens. stop ends both and waits for them. RDP_USER, RDP_PASSWORD,
# RDP_DISPLAY and RDP_PORT override the defaults tester, secret, :42 and 3389.
set -e
user=${RDP_USER:-tester}
password=${RDP_PASSWORD:-secret}
display=${RDP_DISPLAY:-:42}
port=${RDP_PORT:-3389}
dir=$(cd "$(dirname "$0")/.." && pwd)/target/rdp-host

case "$1" in
start)
    mkdir -p "$dir"
    id "$user" >/dev/null 2>&1 || useradd -M "$user"
    echo "$user:$password" | chpasswd
    # the shadow server checks the password against this NTLM hash file
    echo "$user:::$(winpr-hash -u "$user" -p "$password"):::" > "$dir/sam"
    # Xvfb writes the display number to xvfb.ready once it takes clients; -noreset keeps it taking
    # them when the shadow server's first look at the display closes the only connection
    Xvfb "$display" -screen 0 1024x768x24 -wr -noreset -displayfd 3 3>"$dir/xvfb.ready" >"$dir/xvfb.log" 2>&1 &
    echo $! > "$dir/xvfb.pid"
    for i in $(seq 50); do
        if [ -s "$dir/xvfb.ready" ]; then break; fi
        sleep 0.1
    done
    DISPLAY=$display freerdp-shadow-cli /bind-address:127.0.0.1 /port:"$port" +auth /sec:nla \
        /sam-file:"$dir/sam" >"$dir/shadow.log" 2>&1 &
    echo $! > "$dir/shadow.pid"
    for i in $(seq 50); do
        if ss -ltn | grep -q "127.0.0.1:$port "; then exit 0; fi
        sleep 0.2
    done
    echo "port $port does not listen, see $dir/shadow.log" >&2
    exit 1
    ;;
stop)
    for name in shadow xvfb; do
        if [ -f "$dir/$name.pid" ]; then
            pid=$(cat "$dir/$name.pid")
            kill "$pid" 2>/dev/null || true
            # a start right after the stop finds the display and the port free
            for i in $(seq 50); do
                kill -0 "$pid" 2>/dev/null || break
                sleep 0.1
            done
            rm -f "$dir/$name.pid"
        fi
    done
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac
