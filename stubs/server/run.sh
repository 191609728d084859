#!/usr/bin/env bash
# Starts the stand-in SDK backend (stubserver.StubServer) in its own JVM on 127.0.0.1:443 over TLS,
# with a keystore made here for the hosts in stubs/server/hosts. It exits when the calling process ends.
set -e
cd "$(dirname "$0")/../.."
mkdir -p target
if [ ! -f target/stub.p12 ]; then
  SAN=$(grep -v '^#' stubs/server/hosts | awk '{printf "%sdns:%s", (n++ ? "," : ""), $2}')
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example -ext "SAN=$SAN" \
    -keystore target/stub.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
fi
[ -f target/server.pid ] && kill "$(cat target/server.pid)" 2>/dev/null && sleep 1 || true
nohup java -cp target/classes stubserver.StubServer target/stub.p12 stubs/server/data.json "${OWNER_PID:-$PPID}" > target/server.log 2>&1 &
echo $! > target/server.pid
for i in $(seq 1 100); do (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && exit 0; sleep 0.2; done
echo "stand-in server did not start:"; cat target/server.log; exit 1
