#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aar (it puts none
# on a class path) onto the class paths, then makes R and the resource package with Debian's aapt,
# and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=target

unpack() { # $1: folder of .aar files, $2: classes folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      # unzip exits 11 where a jar holds nothing but META-INF (support-v4 itself).
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; fi
    done
  done
}
unpack $t/aar/main $t/classes
unpack $t/aar/test $t/test-classes

res=(-S src/main/res)
for r in $t/aar/main/*/res; do [ -d "$r" ] && res+=(-S "$r"); done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:com.edmodo.cropper

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.dalravel.dsfactor
PROPS
