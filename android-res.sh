#!/bin/sh
# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin copied every AAR to
# target/aar. Puts AAR classes in target/classes, compiles app + AAR res with aapt into
# target/android/resources.ap_ and R.java (one per package, same ids) into target/generated-sources/r,
# and writes the build-system properties that Robolectric reads.
set -eu
T=target X=target/aar-x FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $X $T/generated-sources/r $T/android
mkdir -p $X $T/classes $T/generated-sources/r $T/android $T/test-classes/com/android/tools
RES= PKGS=com.talvidor.mylibrary
for aar in $T/aar/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes; fi
  done
  case $d in */album-*) continue ;; esac  # classes only: its res needs the old support libraries
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  fi
done
# aapt (v1) rejects aapt2's <id name=".."/>; android:lStar (API 31) is not in the API 29 framework-res:
# a local attr keeps androidx.core's R.styleable.ColorStateListItem_android_lStar field.
sed -i -e 's|<id \(name="[^"]*"\) */>|<item type="id" \1/>|g' \
  -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' $X/*/res/values*/*.xml
aapt package -f -m --debug-mode --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I $FW --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/android/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=com.simsaleapp
EOP
