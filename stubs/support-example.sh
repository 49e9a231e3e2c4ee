#!/usr/bin/env bash
# Stand-in for the accounting system (contabil.exe) starting the support utility: starts a process named
# contabil.exe, encrypts the parameters as the host does (AES/CBC with the key and IV of
# ExportController.loadParams, Base64) and runs a copy of the product jar named
# UtilitarioExportacaoSuporte.jar with exp_emp=<params> or imp_emp=<params>; stubs/ goes on PATH for the
# tasklist stand-in, target/test-classes and target/stubs-lib for the ODBC, registry and H2 stand-ins.
# Build first: mvn -B package (it also builds the compression library stand-in, target/compacta_bricolsoft.dll).
# usage: stubs/support-example.sh exp <caminho> [key=value...]   export (odbc=origem empresas_exportar=1,2)
#        stubs/support-example.sh imp <arquivo.trSuporte> [key=value...]   import into destino
# CONTABIL=no leaves contabil.exe out. Later key=value tokens replace the defaults.
set -eu
here=$(cd "$(dirname "$0")/.." && pwd)
target=${TARGET:-$here/target}
op=$1 caminho=$2
shift 2

[ -f "$target/registry.reg" ] || cp "$here/stubs/registry.reg" "$target/registry.reg"
cp "$target/PrileRen.jar" "$target/UtilitarioExportacaoSuporte.jar"
# the vendor's rules server stand-in, as stubs/run.sh starts it
(exec 3<>/dev/tcp/127.0.0.1/8089) 2>/dev/null || (python3 -m http.server --bind 127.0.0.1 --directory "$here/stubs/www" 8089 >/dev/null 2>&1 &)

pid=0
if [ "${CONTABIL:-yes}" != no ]; then
	bin=$(mktemp -d)
	ln -s "$(command -v sleep)" "$bin/contabil.exe"
	"$bin/contabil.exe" 86400 &
	pid=$!
	trap 'kill $pid; rm -r "$bin"' EXIT
fi

if [ "$op" = exp ]; then
	params="pid=$pid@odbc=origem@caminho=$caminho@empresas_exportar=1,2"
	arg=exp_emp
else
	params="pid=$pid@odbc=destino@caminho=$caminho"
	arg=imp_emp
fi
for t in "$@"; do
	params=$(printf '%s' "$params" | tr @ '\n' | grep -v "^${t%%=*}=" | paste -sd @)@$t
done
hex() { printf '%s' "$1" | od -An -tx1 | tr -d ' \n'; }
enc=$(printf '%s' "$params" | openssl enc -aes-128-cbc -K "$(hex PLACEHOLDER_KEY1)" -iv "$(hex PLACEHOLDER_IV_1)" -base64 -A)

PATH="$here/stubs:$PATH" java -Djava.util.prefs.PreferencesFactory=stubs.RegistryPreferencesFactory \
	-Dstubs.registry="$target/registry.reg" \
	-cp "$target/UtilitarioExportacaoSuporte.jar:$target/test-classes:$target/stubs-lib/*" \
	prileren.PrileRenMain "$arg=$enc"
