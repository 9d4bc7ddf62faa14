#!/usr/bin/env bash
# Compiles every source file less the README's leave-outs (profile "all") and prints the
# compile errors left, per file, then the total. The Kotlin pass runs first; when it fails,
# the Java pass runs on its own so that its errors are counted too.
cd "$(dirname "$0")/.."
T=${BUILD_DIR:-target}
log=$T/errors.log
mkdir -p "$T"
mvn -B -Pall -DbuildDir="$(realpath "$T")" compile > "$log" 2>&1
if grep -q 'kotlin-maven-plugin.*compile.*failed\|Compilation failure' "$log" && ! grep -q '\.java:\[' "$log"; then
    mvn -B -Pall -DbuildDir="$(realpath "$T")" -Dkotlin.phase=none compile >> "$log" 2>&1
fi
grep -E '^\[ERROR\] /.*\.(java|kt):\[' "$log" | sort -u > "$T/errors.txt"
sed -E 's#^\[ERROR\] '"$PWD"'/##; s#:\[.*##' "$T/errors.txt" | sort | uniq -c | sort -rn
echo "total: $(wc -l < "$T/errors.txt") errors"
