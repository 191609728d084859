#!/usr/bin/env bash
# Unpacks the AAR dependencies into target/classes and compiles src/main/res with Debian's aapt into
# target/resources.ap_ and R.java (com.torrevan.logic, com.torrevan.baselib and the AARs' packages).
set -e
S=""; P="com.torrevan.baselib"
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
cd target/aar
for a in *.aar; do n=${a%.aar}; mkdir -p $n; (cd $n && jar xf ../$a)
  if [ -d $n/res ]; then
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' $n/res/values/values.xml 2>/dev/null || true
    S="$S -S target/aar/$n/res"; P="$P:$(grep -o 'package="[^"]*"' $n/AndroidManifest.xml | cut -d'"' -f2)"
  fi
  [ "$n" = monitor ] || [ ! -f $n/classes.jar ] || (cd ../classes && jar xf ../aar/$n/classes.jar)
done
for j in *.jar; do (cd ../classes && jar xf ../aar/$j); done
cd ../..
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay \
  --extra-packages $P -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ $A
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" > target/test-classes/com/android/tools/test_config.properties
