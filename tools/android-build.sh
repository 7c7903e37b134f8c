#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into BUILD/aar (classes into BUILD/classes, test AARs into
# BUILD/test-classes), compiles the app's resources together with theirs through Debian's aapt
# into BUILD/resources.ap_ and the R classes into BUILD/generated-sources/r, and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
build=$1
top=$(cd "$(dirname "$0")/.." && pwd)
manifest=$top/src/main/AndroidManifest.xml
app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
mkdir -p "$build/classes" "$build/test-classes/com/android/tools" "$build/generated-sources/r"
rm -rf "$build/aar-unpacked"
res_args=() packages=()
unpack() { # aar, directory the classes go to
    local dir=$build/aar-unpacked/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # This aapt refuses <id name="x"/>; the same id as an item it takes.
        { grep -rl '<id ' "$dir/res" || true; } | xargs -r sed -i 's/<id \([^>]*\)\/>/<item type="id" \1\/>/g'
        res_args+=(-S "$dir/res")
        local package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # androidx.lifecycle.runtime's R$id is a source of the app's own.
        [ "$package" != androidx.lifecycle.runtime ] && packages+=("$package")
    fi
    return 0
}
for aar in "$build"/aar/*.aar; do unpack "$aar" "$build/classes"; done
for aar in "$build"/test-aar/*.aar; do unpack "$aar" "$build/test-classes"; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$top/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$build/resources.ap_" -J "$build/generated-sources/r" --extra-packages "$extra"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$build/resources.ap_
android_merged_manifest=$manifest
android_custom_package=$app_package
PROPS
