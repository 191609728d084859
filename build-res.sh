#!/usr/bin/env bash
# Unpacks the AAR dependencies into <build dir>/classes and compiles src/main/res with Debian's aapt into
# <build dir>/resources.ap_ and R.java (com.torrevan.logic, com.torrevan.baselib and the AARs' packages).
set -e
cd "$(dirname "$0")"
B=$(realpath -m "${1:-target}")
S=""; P="com.torrevan.baselib"
mkdir -p $B/classes $B/generated-sources/r $B/test-classes/com/android/tools
cd $B/aar
for a in *.aar; do n=${a%.aar}; mkdir -p $n; (cd $n && jar xf ../$a)
  if [ -d $n/res ]; then
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' $n/res/values/values.xml 2>/dev/null || true
    S="$S -S $B/aar/$n/res"; P="$P:$(grep -o 'package="[^"]*"' $n/AndroidManifest.xml | cut -d'"' -f2)"
  fi
  [ "$n" = monitor ] || [ ! -f $n/classes.jar ] || (cd ../classes && jar xf ../aar/$n/classes.jar)
done
for j in *.jar; do (cd ../classes && jar xf ../aar/$j); done
cd - >/dev/null
aapt package -f -m -J $B/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay \
  --extra-packages $P -I /usr/share/android-framework-res/framework-res.apk -F $B/resources.ap_ -A src/main/assets
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' \
  "$B/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" > $B/test-classes/com/android/tools/test_config.properties
