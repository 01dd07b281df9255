#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar-files: their classes go to target/classes,
# their resources are linked with the app's by aapt into the R classes and target/resources.ap_,
# which Robolectric finds through com/android/tools/test_config.properties. The app's assets
# (target/assets: the partner app's stand-in package, packed from stubs/zhiwang) go in with them.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r $T/assets
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/assets
res_args=()
packages=()
for aar in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qq -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; fi
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -M stubs/zhiwang/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/assets/zhiwang.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A $T/assets \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dranevex.savingplus
PROPS
