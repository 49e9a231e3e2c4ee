#!/bin/sh
# Builds the stand-in for the compression DLL compacta_bricolsoft (compacta_bricolsoft.c, needs gcc and
# Debian's libzip-dev) as a shared library named as UtilCompactacao.CriaLib loads it: compacta_bricolsoft.dll
# in the program's base directory (the jar's folder, target/ by default).
# usage: stubs/native/build.sh [output folder]
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here/../../target}
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -o "$out/compacta_bricolsoft.dll" "$here/compacta_bricolsoft.c" -lzip
