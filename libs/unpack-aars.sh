#!/usr/bin/env bash
# Unzips each AAR that copy-dependencies collected into target/aar/<name>/ (res/, manifest, R.txt stay for aapt)
# and merges its classes.jar and libs/*.jar into target/classes, so the other modules see them on the class path.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar && mkdir -p aar classes
for f in aar-files/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd classes && unzip -q -o "../$j" -x 'META-INF/*')
    done
done
exit 0
