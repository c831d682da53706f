#!/usr/bin/env bash
# Links the app's resources with every AAR's (Debian's aapt against the API 29 framework): writes R.java for the app
# and each library package, R2 (a copy of R for the ButterKnife users), the resources file, and Robolectric's
# test_config.properties. Usage: aapt.sh [output dir] (default: app/target).
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
out=${1:-$app/target}
gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$root/src/main/assets" "$root/src/main/res"
libres=() pkgs=()
for d in "$root"/libs/target/aar/*/; do
    [ -d "$d/res" ] && libres+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${libres[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$gen" -F "$out/resources.ap_"
sed 's/^public final class R {/public final class R2 {/' "$gen/com/jalvinor/app/R.java" > "$gen/com/jalvinor/app/R2.java"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.jalvinor.app
PROPS
