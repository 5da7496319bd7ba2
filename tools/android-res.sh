#!/usr/bin/env bash
# Android resources without the Android SDK: Debian's aapt2 + framework-res.apk (API 29).
#  0. unpack the AARs Maven copied; their classes go to target/classes or target/test-classes;
#     merge the library manifests into the app's (tools/merge-manifests.py)
#  1. aapt2 compile   each unpacked AAR's res/ (cached per AAR) and the app's src/main/res
#  2. aapt2 link      -I framework-res.apk (API 29) -I android-stub.apk (post-29 android:* ids,
#                     built here from android.R in the android-all jar), all library res as
#                     overlays, app res last -> target/aapt/resources.ap_ and the app's R.java;
#                     then a small R.java per library package whose nested classes extend the
#                     app's (libraries read their own R at run time, and AARs carry no R class)
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode);
#     Robolectric 4.18.1 reads exactly android_merged_manifest, android_resource_apk and
#     android_custom_package from it (assets travel inside the apk, -A)
# Called by maven-antrun-plugin at generate-sources with these variables set:
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${AAR_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${R_DIR:?}" "${ANDROID_ALL_JAR:?}"
TEST_CONFIG_DIR=$TEST_CLASSES_DIR/com/android/tools
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for f in aapt2 javap; do
  command -v $f >/dev/null || { echo "android-res: $f not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "android-res: $FW missing (apt-get install android-framework-res)" >&2; exit 1; }

# --- AARs: unpack each one (maven-dependency-plugin copied them to $AAR_DIR/{main,test}-files) and
#     put its classes.jar + libs/*.jar into the class output dir, so javac/kotlinc/surefire see them
if command -v unzip >/dev/null; then
  unzip_to() { unzip -q -o "$1" -d "$2"; }
else
  unzip_to() { mkdir -p "$2"; (cd "$2" && jar xf "$1"); }   # the JDK's jar: slower (a JVM per archive)
fi
unpack_aars() {  # $1 = main|test  $2 = class output dir
  local files=$AAR_DIR/$1-files out=$AAR_DIR/$1 stamp=$2/META-INF/aar-classes.$1 n=0
  [ -d "$files" ] || return 0
  mkdir -p "$out" "$2/META-INF"
  if [ -f "$stamp" ] && [ -z "$(find "$files" -newer "$stamp" -print -quit)" ]; then return 0; fi
  for aar in "$files"/*.aar; do
    [ -e "$aar" ] || continue
    # test-files also holds the main AARs (includeScope=test takes all): those went to main already
    [ "$1" = test ] && [ -e "$AAR_DIR/main-files/$(basename "$aar")" ] && continue
    local d=$out/$(basename "$aar" .aar)
    rm -rf "$d"; unzip_to "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip_to "$j" "$2"
    done
    n=$((n+1))
  done
  rm -f "$2/META-INF/MANIFEST.MF"; rm -rf "$2/META-INF/versions"; rm -f "$2/module-info.class"
  touch "$stamp"
  echo "android-res: $n $1 AARs unpacked into $2"
}
unpack_aars main "$CLASSES_DIR"
unpack_aars test "$TEST_CLASSES_DIR"
AAR_DIR=$AAR_DIR/main

W=$TARGET/aapt
TOOLS=$(cd "$(dirname "$0")" && pwd)
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
mkdir -p "$W/flat" "$R_DIR" "$TEST_CONFIG_DIR"
APK=$W/resources.ap_

# up to date? (outputs newer than every input)
if [ -f "$APK" ] && [ -f "$TEST_CONFIG_DIR/test_config.properties" ] && [ -d "$R_DIR" ] &&
   [ -z "$(find "$MANIFEST" "$RES" "$AAR_DIR" "$(dirname "$0")" $([ -d "$ASSETS" ] && echo "$ASSETS") -newer "$APK" -print -quit)" ]; then
  echo "android-res: up to date"
  exit 0
fi
t0=$(date +%s)

APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
[ -n "$APP_PKG" ] || { echo "android-res: $MANIFEST has no package=\"...\"" >&2; exit 1; }
overlays=()
pkgs=()
tocompile=()
lib_assets=()
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  n=$(basename "$d")
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  has_res=0
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    has_res=1
    overlays+=(-R "$W/flat/$n.zip")
    [ -f "$W/flat/$n.zip" ] || tocompile+=("$d")
  fi
  [ -d "$d/assets" ] && lib_assets+=(-A "$d/assets")
  # a library needs its R class if it has resources or its R.txt names any
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && { [ $has_res = 1 ] || [ -s "$d/R.txt" ]; }; then
    pkgs+=("$pkg")
  fi
done
compile_lib() {  # $1 = unpacked AAR dir
  set -e
  local d=$1 n res
  n=$(basename "$d"); res=$d/res
  if grep -q -s "<macro" "$d"/res/values*/*.xml; then   # aapt2 2.19 knows no <macro>
    python3 "$TOOLS/expand-res-macros.py" "$d/res" "$W/res-expanded/$n"
    res=$W/res-expanded/$n
  fi
  if [[ $n == $EXO2_UI ]]; then   # ExoPlayer 2's layouts as exo2_*: media3-ui has layouts of the same names (see the R classes below)
    rm -rf "$W/res-exo2"; cp -r "$res" "$W/res-exo2"; res=$W/res-exo2
    for f in "$res"/layout*/exo_*.xml; do mv "$f" "$(dirname "$f")/exo2_${f##*/exo_}"; done
    sed -i 's#@layout/exo_#@layout/exo2_#g' "$res"/layout*/*.xml
  fi
  aapt2 compile --dir "$res" -o "$W/flat/$n.zip.tmp"     # a failed compile still writes a zip
  mv "$W/flat/$n.zip.tmp" "$W/flat/$n.zip"
}
export -f compile_lib; export W TOOLS
# ExoPlayer 2's UI and media3's UI (its successor) both hold layouts named exo_player_view, ...,
# each naming its own library's classes; in one resource table one would win and the other
# library's views would inflate the wrong classes. ExoPlayer 2's are compiled as exo2_* and its R
# reads them under their own names.
export EXO2_UI=com.google.android.exoplayer.exoplayer-ui-*
for d in "$AAR_DIR"/$EXO2_UI; do  # compiled before this rename: again
  z=$W/flat/$(basename "$d").zip; [ -f "$z" ] && [ ! "$z" -nt "$TOOLS/android-res.sh" ] && tocompile+=("$d")
done
if [ ${#tocompile[@]} -gt 0 ]; then
  printf '%s\0' "${tocompile[@]}" | xargs -0 -n1 -P "$(nproc)" bash -c 'compile_lib "$0"'
fi
rm -f "$W/app.zip"
if [ -d "$RES" ]; then
  aapt2 compile --dir "$RES" -o "$W/app.zip"
  overlays+=(-R "$W/app.zip")
fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# merged manifest: the app's + the libraries' <application> children (providers, activities, ...)
python3 "$TOOLS/merge-manifests.py" "$MANIFEST" "$W/AndroidManifest.xml" "$AAR_DIR"/*/AndroidManifest.xml
MANIFEST=$W/AndroidManifest.xml
assets=()
[ -d "$ASSETS" ] && assets=(-A "$ASSETS")
assets+=("${lib_assets[@]}")

# android:* resources that are newer than API 29: a stub "android" package with their real ids
make_stub() {  # $1 = file with lines "type name"
  local s=$W/stub
  rm -rf "$s"; mkdir -p "$s/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$s/AndroidManifest.xml"
  {
    echo '<resources>'
    while read -r type name; do
      field=${name//./_}
      mkdir -p "$W/android-R"
      [ -f "$W/android-R/$type.txt" ] || javap -constants -cp "$ANDROID_ALL_JAR" "android.R\$$type" > "$W/android-R/$type.txt"
      id=$(sed -n "s/.* int $field = \(-\?[0-9]*\);/\1/p" "$W/android-R/$type.txt")
      [ -n "$id" ] || { echo "android-res: android:$type/$name is not in $ANDROID_ALL_JAR either" >&2; exit 1; }
      case $type in
        attr)  echo "  <attr name=\"$name\" format=\"reference|color|float|dimension|integer|boolean|string|fraction\"/>";;
        color) echo "  <color name=\"$name\">#ff000000</color>";;
        dimen) echo "  <dimen name=\"$name\">0dp</dimen>";;
        style) echo "  <style name=\"$name\"/>";;
        string) echo "  <string name=\"$name\">$name</string>";;
        integer) echo "  <integer name=\"$name\">0</integer>";;
        bool) echo "  <bool name=\"$name\">false</bool>";;
        *) echo "android-res: cannot stub android:$type/$name" >&2; exit 1;;
      esac
      printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$id"
    done < "$1"
    echo '</resources>'
  } > "$s/res/values/public.xml"
  aapt2 compile --dir "$s/res" -o "$s/res.zip"
  aapt2 link -x --manifest "$s/AndroidManifest.xml" -R "$s/res.zip" --auto-add-overlay -o "$W/android-stub.apk"
}

link() {
  local stub=()
  [ -s "$W/android-stub.txt" ] && stub=(-I "$W/android-stub.apk")
  rm -rf "$R_DIR"; mkdir -p "$R_DIR"
  aapt2 link -I "$FW" "${stub[@]}" --manifest "$MANIFEST" --auto-add-overlay \
    "${overlays[@]}" "${assets[@]}" \
    --java "$R_DIR" -o "$APK" 2> "$W/link.log"
}

[ -s "$W/android-stub.txt" ] && [ ! -f "$W/android-stub.apk" ] && make_stub "$W/android-stub.txt"
touch "$W/android-stub.txt"
tries=0
until link; do
  # aapt2 reports a batch of 'resource android:color/system_accent1_10 not found' at a time:
  # add them to the stub and link again
  # (and, for style items, 'style attribute 'android:attr/windowSplashScreenBackground' not found')
  grep -o -E "(resource |style attribute ')android:[a-z]*/[A-Za-z0-9_.]*'? not found" "$W/link.log" |
    sed -E "s/.*android:([a-z]*)\/([A-Za-z0-9_.]*)'? not found/\1 \2/" > "$W/missing.txt" || true
  tries=$((tries+1))
  if [ ! -s "$W/missing.txt" ] || [ $tries -gt 20 ]; then cat "$W/link.log" >&2; exit 1; fi
  sort -u "$W/missing.txt" "$W/android-stub.txt" > "$W/android-stub.new"
  mv "$W/android-stub.new" "$W/android-stub.txt"
  make_stub "$W/android-stub.txt"
done
[ -s "$W/android-stub.txt" ] && echo "android-res: stubbed $(wc -l < "$W/android-stub.txt") android:* resources newer than API 29 (ids from android.R in $(basename "$ANDROID_ALL_JAR")): $(tr ' ' '/' < "$W/android-stub.txt" | paste -sd' ' - | cut -c1-300)..."
grep -v -E "^$|Unknown chunk type" "$W/link.log" | head -20 >&2 || true

# R classes. aapt2 --extra-packages would write the full R (48k lines here) once per library
# package: 67 copies, 156 MB of Java. Instead: the app's R with non-final nested classes, and
# per library package an R whose nested classes extend the app's (JVM field resolution looks in
# superclasses, and libraries read R fields with getstatic, never inlined).
APP_R=$R_DIR/${APP_PKG//.//}/R.java
sed -i 's/^  public static final class /  public static class /' "$APP_R"
types=$(sed -n 's/^  public static class \([a-z_]*\) {$/\1/p' "$APP_R")
for pkg in ${extra//:/ }; do
  f=$R_DIR/${pkg//.//}/R.java
  mkdir -p "$(dirname "$f")"
  {
    echo "/* generated by tools/android-res.sh: $pkg resources are the app's */"
    echo "package $pkg;"
    echo "public final class R {"
    echo "  private R() {}"
    for t in $types; do
      if [ "$pkg.$t" = com.google.android.exoplayer2.ui.layout ]; then
        echo "  public static final class $t extends $APP_PKG.R.$t {"
        for f in "$AAR_DIR"/$EXO2_UI/res/layout/exo_*.xml; do
          l=$(basename "$f" .xml); echo "    public static final int $l = $APP_PKG.R.layout.exo2_${l#exo_};"
        done
        echo "  }"
      else
        echo "  public static final class $t extends $APP_PKG.R.$t {}"
      fi
    done
    echo "}"
  } > "$f"
done

{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$APK"
  echo "android_custom_package=$APP_PKG"
} > "$TEST_CONFIG_DIR/test_config.properties"
echo "android-res: R for $APP_PKG + $(echo "$extra" | tr ':' '\n' | grep -c .) library packages, $APK ($(( $(date +%s) - t0 ))s)"
