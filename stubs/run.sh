#!/usr/bin/env bash
# Starts PrileRen on this machine with the host stand-ins of stubs/: the registry (a .reg file,
# copied to target/registry.reg on first use), the ODBC driver and H2 for SQL Anywhere.
# Build first with `mvn -B package`. Arguments go to prileren.PrileRenMain (or to MAIN, if set).
here=$(cd "$(dirname "$0")/.." && pwd)
[ -f "$here/target/registry.reg" ] || cp "$here/stubs/registry.reg" "$here/target/registry.reg"
exec java -Djava.util.prefs.PreferencesFactory=stubs.RegistryPreferencesFactory \
	-Dstubs.registry="$here/target/registry.reg" \
	-cp "$here/target/PrileRen.jar:$here/target/lib/*:$here/target/test-classes:$here/target/stubs-lib/*" \
	"${MAIN:-prileren.PrileRenMain}" "$@"
