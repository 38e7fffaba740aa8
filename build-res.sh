#!/usr/bin/env bash
# Called by Maven (antrun): unpacks the AARs that Maven copied, puts their classes on the class
# path and compiles the app's resources with theirs through Debian's aapt, which writes R and the
# resource APK that Robolectric loads.
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4 framework=$5
config=target/test-classes/com/android/tools
mkdir -p "$classes" "$rdir" "$config"
res=() packages=()
for aar in "$aars"/*/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" -A src/main/assets -0 tflite -J "$rdir" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$apk"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$apk" "$PWD/src/main/AndroidManifest.xml" \
    > "$config/test_config.properties"
