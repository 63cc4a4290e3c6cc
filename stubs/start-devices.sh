#!/usr/bin/env bash
# Stand-ins for the printers, on this machine (root): what a printer would get lands in a file under $IXSANIX_DEVICES.
# - the receipt printer queue: a CUPS raw queue "receipt" whose device is socket://127.0.0.1:9100,
#   where socat listens and appends each job to $IXSANIX_DEVICES/cups.out
# - the serial printer: a socat pty linked as /dev/ttyS9, appending what is written to it to $IXSANIX_DEVICES/serial.out
set -eu
dir=${IXSANIX_DEVICES:-/tmp/ixsanix-devices}
mkdir -p "$dir"
touch "$dir/cups.out" "$dir/serial.out"
if ! ss -ltn | grep -q ':9100 '; then
	setsid socat -u TCP-LISTEN:9100,bind=127.0.0.1,reuseaddr,fork OPEN:"$dir/cups.out",creat,append </dev/null >/dev/null 2>&1 &
fi
# cupsd takes a moment to accept requests
for i in $(seq 50); do pgrep -x cupsd >/dev/null || cupsd; lpadmin -p receipt -E -v socket://127.0.0.1:9100 -o printer-error-policy=retry-job 2>/dev/null && break; sleep 0.2; done
lpstat -p receipt
if [ ! -e /dev/ttyS9 ]; then
	setsid socat -u pty,raw,echo=0,link=/dev/ttyS9 OPEN:"$dir/serial.out",creat,append </dev/null >/dev/null 2>&1 &
	for i in $(seq 50); do [ -e /dev/ttyS9 ] && break; sleep 0.1; done
fi
