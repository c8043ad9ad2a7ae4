#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes go to the class path), links the app's and the libraries'
# resources with Debian's aapt, writes R for every package, and tells Robolectric where the linked resources are.
# Called by Maven in generate-sources: android-res.sh <build dir> <base dir>
set -euo pipefail
out=$1; base=$2
aars=$out/aars; gen=$out/generated-sources/r; classes=$out/classes
pkg=com.syronix.bangbangshizi
# packages the code imports R from, beside the app's own
extra=com.brivolix.bangbangshizi.hybrid:com.syronix.design:com.syronix.plugin:com.dradenor.lib:com.apm.applog:com.baidu.homework.share:com.dradenor.api
mkdir -p "$gen" "$classes" "$out/test-classes/com/android/tools"
res_args=()
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  if [ ! -f "$dir/.unpacked" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    if [ -d "$dir/res" ]; then
      # aapt 1 reads neither <id name=".."/> in values, nor a format on a framework attribute, nor the API 31
      # attribute android:lStar
      grep -rl --include=*.xml -e '<attr format="[^"]*" name="android:' "$dir/res" | xargs -r sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' || true
      grep -rl --include=*.xml -e '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
      # nor a forward reference to an id that a later view in the same layout declares
      grep -rl --include=*.xml -e '"@id/' "$dir/res" | grep /layout | xargs -r sed -i 's#"@id/#"@+id/#g' || true
      grep -rl --include=*.xml -e 'android:lStar' "$dir/res" | xargs -r sed -i '/android:lStar/d' || true
    fi
    touch "$dir/.unpacked"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && extra="$extra:$p"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
