#!/usr/bin/env bash
# Maven helper for building/testing an Android app without Gradle (run by maven-antrun-plugin).
#
#   android-prep.sh <basedir> main <aapt2.jar|aapt2|aapt> <framework>
#     1. extracts every AAR that Maven copied to target/aar-files/ into target/aar/<name>/
#     2. unzips their classes.jar and libs/*.jar into target/classes, so javac, kotlinc and
#        surefire all see them (Maven itself puts no AAR on a class path)
#     3. resources: R.java for the app package and for every AAR package that has resources
#        (target/generated-sources/r), binary resources target/resources.ap_, and
#        target/test-classes/com/android/tools/test_config.properties that points Robolectric at
#        src/main/AndroidManifest.xml and target/resources.ap_
#        - default: Debian's aapt2 (package aapt, /usr/bin/aapt2; amd64 and arm64) with <framework> = a directory
#          holding AndroidManifest.xml + resources.arsc unpacked from android-all 14 (API 34); the script zips
#          them into target/tools/framework.apk for `aapt2 link -I`. Debian's aapt2 (10.0.0) cannot read the
#          API 35 resources.arsc of android-all 15 (offset16/compact type chunks) nor zip64 jars (android-all 13).
#        - aapt2 from Maven Central (com.android.tools.build:aapt2:<v>:jar:linux, x86-64 only) also reads
#          the android-all 15 jar itself (<framework> = android-all-*.jar)
#        - Debian's aapt (v1) links against /usr/share/android-framework-res/framework-res.apk (API 29):
#          fails on androidx.core >= 1.6 (android:lStar); old library sets only
#   android-prep.sh <basedir> test
#     unzips classes of test-only AARs (target/aar-test-files/, e.g. androidx.test:monitor) into target/test-classes
set -euo pipefail
base=$1; mode=$2
t=${BUILD_DIR:-$base/target}

x() { # x <zip> <destdir> [entries...]: unzip, or the JDK's jar tool where unzip is missing
  local z=$1 d=$2; shift 2; mkdir -p "$d"
  if command -v unzip >/dev/null; then unzip -qo "$z" "$@" -d "$d" || [ $? -eq 11 ]   # 11: no such entry
  else (cd "$d" && jar xf "$z" "$@"); fi
}

expand_macros() { # expand_macros <res dir>
  # <macro> resources (material >= 1.6) are compile-time text substitutions that Debian's aapt2 10.0 does not know
  # ("unknown resource type 'macro'"): replace every @macro/<name> by the macro's value, then drop the definitions
  # (what newer aapt2 does itself). Handles the one-line form that AARs ship (<macro name="n">?attr/x</macro>).
  local res=$1 sc
  grep -rqs '<macro ' "$res" --include='*.xml' || return 0
  sc=$(mktemp)
  grep -h -o '<macro name="[^"]*">[^<"]*</macro>' "$res"/values*/*.xml \
    | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#\1\t\2#' \
    | awk -F'\t' '{ n=$1; v=$2; gsub(/[\\&|]/, "\\\\&", v)
                    printf "s|@macro/%s([^A-Za-z0-9_.])|%s\\1|g\n", n, v }' > "$sc"
  grep -rl '@macro/' "$res" --include='*.xml' | xargs -r sed -i -E -f "$sc"
  find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<macro name="[^"]*">[^<"]*</macro>##g' {} +
  rm -f "$sc"
  if grep -rqs -e '@macro/' -e '<macro ' "$res" --include='*.xml'; then
    echo "android-prep: macros left unexpanded in $res" >&2; return 1; fi
}

unpack_aars() { # unpack_aars <aar-files dir> <extract dir> <classes dir>
  local src=$1 ex=$2 out=$3; mkdir -p "$ex" "$out"
  shopt -s nullglob
  for aar in "$src"/*.aar; do
    local n d; n=$(basename "$aar" .aar); d=$ex/$n
    [ -d "$d" ] && [ ! "$aar" -nt "$d" ] && continue      # already done
    rm -rf "$d"; x "$aar" "$d"
    [ -f "$d/classes.jar" ] && x "$d/classes.jar" "$out"
    for j in "$d"/libs/*.jar; do x "$j" "$out"; done
    # aapt v1 knows no <id name="x"/> (aapt2 does): rewrite as <item name="x" type="id"/>
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)" */>#<item name="\1" type="id"/>#g' {} +
    [ -d "$d/res" ] && expand_macros "$d/res"
    touch "$d"
  done
  rm -f "$out/META-INF/MANIFEST.MF"
}

if [ "$mode" = test ]; then
  unpack_aars "$t/aar-test-files" "$t/aar-test" "$t/test-classes"; exit 0
fi

tool=$3; fw=$4
unpack_aars "$t/aar-files" "$t/aar" "$t/classes"

manifest=$base/src/main/AndroidManifest.xml
gen=$t/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$t/test-classes/com/android/tools"
libres=(); pkgs=(); assets=()
for d in "$t"/aar/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] && libres+=("${d}res")
  [ -d "${d}assets" ] && assets+=(-A "${d}assets")
  if [ -s "${d}R.txt" ] && [ -f "${d}AndroidManifest.xml" ]; then   # library with resources -> needs an R class
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets" "${assets[@]}")
pkgs+=(com.welnolin.idcheckio.sdk)   # the embedded SDK reads the app's merged resources through its own R
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

case "$tool" in
  *.jar)   # aapt2 as shipped on Maven Central: a jar holding the binary
    mkdir -p "$t/tools"; x "$tool" "$t/tools" aapt2; chmod +x "$t/tools/aapt2"; tool=$t/tools/aapt2 ;;
esac
if [ -d "$fw" ]; then   # unpacked framework resources -> apk (stored entries; zip, or the JDK's jar tool)
  mkdir -p "$t/tools"; rm -f "$t/tools/framework.apk"
  if command -v zip >/dev/null; then (cd "$fw" && zip -q -0 "$t/tools/framework.apk" AndroidManifest.xml resources.arsc)
  else (cd "$fw" && jar --create --no-compress --no-manifest --file "$t/tools/framework.apk" AndroidManifest.xml resources.arsc); fi
  fw=$t/tools/framework.apk
fi
if "$tool" version 2>&1 | grep -q '2\.[0-9]'; then
  # aapt2: compile each res dir, link; -R overlays: later wins, so libraries first, the app last
  c=$t/aapt2; rm -rf "$c"; mkdir -p "$c"
  R=()
  for r in "${libres[@]}"; do n=$(basename "$(dirname "$r")"); "$tool" compile --dir "$r" -o "$c/$n.zip"; R+=(-R "$c/$n.zip"); done
  if [ -d "$base/src/main/res" ]; then "$tool" compile --dir "$base/src/main/res" -o "$c/app.zip"; R+=(-R "$c/app.zip"); fi
  # tools/stable-ids.txt: ids that sources of the first commit hold as numbers keep their values;
  # --warn-manifest-validation: aapt2 10 does not know <queries> (API 30), which the manifest declares
  "$tool" link -I "$fw" --manifest "$manifest" --warn-manifest-validation --auto-add-overlay --stable-ids "$base/tools/stable-ids.txt" "${R[@]}" "${assets[@]}" \
    --java "$gen" ${extra:+--extra-packages "$extra"} -o "$t/resources.ap_"
else
  # Debian aapt v1: -S dirs, first wins, so the app first
  S=(); [ -d "$base/src/main/res" ] && S+=(-S "$base/src/main/res")
  for r in "${libres[@]}"; do S+=(-S "$r"); done
  "$tool" package -f -m --auto-add-overlay -M "$manifest" -I "$fw" "${S[@]}" "${assets[@]}" \
    -J "$gen" ${extra:+--extra-packages "$extra"} -F "$t/resources.ap_"
fi
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$manifest" "$t/resources.ap_" \
  > "$t/test-classes/com/android/tools/test_config.properties"
echo "android-prep: $(ls "$t"/aar | wc -l) AARs, ${#libres[@]} with res, $(find "$gen" -name R.java | wc -l) R.java"
