#!/bin/bash
# Replacement written for this project: builds the native libraries the app loads,
# OUTDIR/libCppLib.so (CppLib.c) and OUTDIR/libopus.so (opus_jni.c over Debian's libopus).
# Usage: bash stubs/native/build.sh OUTDIR
set -e
out=${1:?usage: build.sh OUTDIR}
src=$(dirname "$0")
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p "$out"
flags="-shared -fPIC -O2 -I$jdk/include -I$jdk/include/linux"
gcc $flags -o "$out/libCppLib.so" "$src/CppLib.c"
# Linked to libopus by its real file name, so it never resolves to this wrapper of the same name.
gcc $flags -o "$out/libopus.so" "$src/opus_jni.c" -l:libopus.so.0
