#!/usr/bin/env bash
# Compiles every source file (src/main/java, stubs/, R) with javac, excluded or not, into a scratch
# folder and writes the errors to target/check/errors.txt, with a count of errors per file in
# target/check/by-file.txt. For finding gaps; the build itself is `mvn`.
# Needs one `mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test` first.
set -u
cd "$(dirname "$0")/.."
out=${CHECK_OUT:-target/check}
rm -rf "$out/generated-sources" "$out/out" "$out"/*.txt; mkdir -p "$out/out"
# R made anew from the resources as they stand now
AARS=target/aars bash build/resources.sh "$PWD" "$PWD/$out" > "$out/aapt.txt" 2>&1 || { cat "$out/aapt.txt"; echo "aapt failed"; exit 1; }
find src/main/java stubs "$out/generated-sources/r" -name '*.java' > "$out/files.txt"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 1000000 -proc:none -implicit:none \
  -cp "$(cat target/cp.txt):$out/classes" -sourcepath "" -d "$out/out" @"$out/files.txt" > "$out/errors.txt" 2>&1
grep -oE '^[^ :]+\.java:[0-9]+: error' "$out/errors.txt" | cut -d: -f1 | sort | uniq -c | sort -rn > "$out/by-file.txt"
echo "$(grep -c ': error' "$out/errors.txt") errors in $(wc -l < "$out/by-file.txt") files (see $out/by-file.txt)"
