#!/usr/bin/env bash
# Called by pom.xml in generate-sources: unpacks the library AARs (Maven puts none on a class path)
# and makes R and target/resources.ap_ with Debian's aapt, for the compiler and for Robolectric.
# Arguments: the local Maven repository, the target folder, the main AARs, the test AARs (each a
# space-separated list).
set -euo pipefail
repo=$1 out=$2 main_aars=$3 test_aars=$4

unpack() { # $1: the folder that takes the classes; $2: the AARs
  mkdir -p "$1"
  for aar in $2; do
    rel=${aar#"$repo"/}; dir=${rel%/*/*}; artifact=${dir##*/}; group=${dir%/*}
    folder=$out/aars/${group//\//.}.$artifact
    unzip -q -o "$aar" -d "$folder"
    if [ -f "$folder/classes.jar" ]; then
      unzip -q -o "$folder/classes.jar" -d "$1"
    fi
    echo "$folder" >> "$out/aars/$(basename "$1").list"
  done
}

rm -rf "$out/aars"
mkdir -p "$out/aars"
unpack "$out/classes" "$main_aars"
unpack "$out/test-classes" "$test_aars"

res=() packages=()
while read -r folder; do
  if [ -d "$folder/res" ]; then res+=(-S "$folder/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$folder/AndroidManifest.xml" | head -1)")
done < "$out/aars/classes.list"

mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

# Robolectric finds the app's manifest and resources through this file.
mkdir -p "$out/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_custom_package=com.sollavia.agro\n' "$out/resources.ap_" \
  > "$out/test-classes/com/android/tools/test_config.properties"
