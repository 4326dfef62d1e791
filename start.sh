#!/usr/bin/env bash
# Starts the stand-in server with the mod loaded (see README.md). Commands are read from stdin.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
[ -f "$root/001_mtzcompanions/target/classpath.txt" ] || mvn -B -q -f "$root/pom.xml" package -DskipTests >&2
mkdir -p "${MTZ_RUN_DIR:-$root/run}"
cd "${MTZ_RUN_DIR:-$root/run}"
exec java -javaagent:"$root/stubs/target/stubs-1.0.0.jar=client" \
  -cp "$root/001_mtzcompanions/target/mtzcompanions-1.0.0.jar:$(cat "$root/001_mtzcompanions/target/classpath.txt")" \
  standin.ServerStart
