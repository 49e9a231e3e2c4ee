#!/usr/bin/env bash
# Starts PrileRen on this machine with the host stand-ins of stubs/: the registry (a .reg file,
# copied to target/registry.reg on first use), the ODBC driver, H2 for SQL Anywhere and the rules server.
# Build first with `mvn -B package`. Arguments go to prileren.PrileRenMain (or to MAIN, if set).
here=$(cd "$(dirname "$0")/.." && pwd)
[ -f "$here/target/registry.reg" ] || cp "$here/stubs/registry.reg" "$here/target/registry.reg"
# the vendor's rules server stand-in (stubs/www) at the registry seed's url, unless it already answers
(exec 3<>/dev/tcp/127.0.0.1/8089) 2>/dev/null || (python3 -m http.server --bind 127.0.0.1 --directory "$here/stubs/www" 8089 >/dev/null 2>&1 &)
exec java -Djava.util.prefs.PreferencesFactory=stubs.RegistryPreferencesFactory \
	-Dstubs.registry="$here/target/registry.reg" \
	-cp "$here/target/PrileRen.jar:$here/target/lib/*:$here/target/test-classes:$here/target/stubs-lib/*" \
	"${MAIN:-prileren.PrileRenMain}" "$@"
