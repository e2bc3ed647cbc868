#!/bin/bash
# Run by Maven (generate-sources). The AndroidX POMs name AAR dependencies as jars, so each AAR is
# fetched alone (a nested Maven run); their classes go into target/classes, and Debian's aapt makes
# R for the app and every library package, and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
[ "$T/resources.ap_" -nt "$0" ] && [ "$T/resources.ap_" -nt src/main/AndroidManifest.xml ] && exit 0
AARS=(
  androidx.compose.runtime:runtime{,-saveable}-android:1.7.6
  androidx.compose.ui:ui{,-graphics,-text,-unit,-geometry,-util,-test,-test-junit4}-android:1.7.6
  androidx.compose.foundation:foundation{,-layout}-android:1.7.6
  androidx.compose.animation:animation{,-core}-android:1.7.6
  androidx.compose.material:material-{icons-core,icons-extended,ripple}-android:1.7.6
  androidx.compose.material3:material3-android:1.3.1
  androidx.activity:activity{,-compose}:1.9.3 androidx.core:core{,-ktx}:1.13.1
  androidx.lifecycle:lifecycle-{runtime-android,runtime-compose-android,viewmodel-android,viewmodel-savedstate}:2.8.7
  androidx.savedstate:savedstate:1.2.1 androidx.emoji2:emoji2:1.3.0 androidx.tracing:tracing:1.0.0
  androidx.customview:customview-poolingcontainer:1.0.0 androidx.arch.core:core-runtime:2.2.0
  com.google.android.gms:play-services-{tasks:18.2.0,basement:18.4.0}
  androidx.test:{core:1.5.0,monitor:1.8.0} androidx.test.ext:junit:1.1.5
  androidx.test.espresso:espresso-{core:3.5.0,idling-resource:3.7.0}
)
mkdir -p "$T"
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
  for c in "${AARS[@]}"; do
    IFS=: read -r g a v <<<"$c"
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type>"
    echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
  done
  echo '</dependencies></project>'
} >"$T/aar-pom.xml"
mvn -q -B -f "$T/aar-pom.xml" dependency:copy-dependencies -DoutputDirectory="$T/aars"
rm -rf "$T/aar" "$T/r" && mkdir -p "$T/aar" "$T/r" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
for f in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
  done
  if [ -d "$d/res" ]; then
    # aapt1 reads neither android:lStar nor the <id name="..."/> shorthand.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e '/android:lStar/d' \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$T/r" -F "$T/resources.ap_" --extra-packages "$extra"
javac -nowarn -d "$T/classes" $(find "$T/r" -name R.java)
cat >"$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.quavador.comerciante
P
