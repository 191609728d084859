#!/usr/bin/env bash
# Starts the stand-in SDK backend (stubserver.StubServer) in its own JVM on 127.0.0.1:443 over TLS,
# with a keystore made here for the hosts in stubs/server/hosts. It exits when the calling process ends.
# Usage: run.sh [build dir] [keystore] [address]. A server already answering there is used as it is.
set -e
cd "$(dirname "$0")/../.."
B=$(realpath -m "${1:-target}"); KS=$(realpath -m "${2:-$B/stub.p12}"); A=${3:-127.0.0.1}
mkdir -p "$B"
if [ ! -f "$KS" ]; then
  SAN=$(grep -v '^#' stubs/server/hosts | awk '{printf "%sdns:%s", (n++ ? "," : ""), $2}')
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example -ext "SAN=$SAN" \
    -keystore "$KS" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
fi
(exec 3<>/dev/tcp/$A/443) 2>/dev/null && { echo "stand-in server already running"; exit 0; }
nohup java -Dstub.addr=$A -cp "$B/classes" stubserver.StubServer "$KS" stubs/server/data.json "${OWNER_PID:-$PPID}" > "$B/server.log" 2>&1 &
for i in $(seq 1 100); do (exec 3<>/dev/tcp/$A/443) 2>/dev/null && exit 0; sleep 0.2; done
echo "stand-in server did not start:"; cat "$B/server.log"; exit 1
