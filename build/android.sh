#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AARs that Maven copied to
# target/aar-files (their classes onto the class path in target/classes), runs Debian's aapt
# over src/main/res and the AARs' res/ to make R for the app and each library, and writes the
# resource package and the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for f in "$T"/aar-files/*.aar; do
    d="$T/aar/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' >/dev/null
    done
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    if [ -d "$d/res" ]; then
        # Forms this aapt rejects in newer library resources.
        find "$d/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res+=(-S "$d/res")
    fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^$' | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.garmefen.garmefen
PROPS
