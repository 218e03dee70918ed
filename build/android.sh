#!/usr/bin/env bash
# Unpacks the AndroidX AARs (classes onto the class path, res for aapt) and runs aapt,
# which writes R for every package and the resource APK that Robolectric reads.
# Usage: android.sh <target dir> <colon-separated R packages>
set -euo pipefail
target="$1"; packages="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
aapt_jar=/usr/share/android-framework-res/framework-res.apk

unpack() { # <aar dir> <classes dir>
  local dir="$1" classes="$2"
  [ -d "$dir" ] || return 0
  mkdir -p "$classes"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    local name; name="$(basename "$aar" .aar)"
    local out="$target/aar/$name"
    if [ ! -d "$out" ]; then
      mkdir -p "$out"
      unzip -q -o "$aar" -d "$out"
      if [ -d "$out/res" ]; then
        # Debian's aapt v1 reads only the older resource syntax.
        find "$out/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
        find "$out/res" -name '*.xml' -path '*/layout*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
      fi
    fi
    [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -x 'META-INF/*' -d "$classes"
    # Kotlin finds top-level functions (such as core-ktx's extensions) through the module file.
    [ -f "$out/classes.jar" ] && { unzip -q -o "$out/classes.jar" 'META-INF/*.kotlin_module' -d "$classes" 2>/dev/null || true; }
    for jar in "$out"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"; done
    echo "$out"
  done
}

unpack "$target/aars/main" "$target/classes" > "$target/aar-main.txt"
unpack "$target/aars/test" "$target/test-classes" > /dev/null

res_args=(-S "$base/src/main/res")
extra="$packages"
while read -r out; do
  [ -d "$out/res" ] && res_args+=(-S "$out/res")
  pkg="$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  [ -n "$pkg" ] && extra="$extra:$pkg"
done < "$target/aar-main.txt"

gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
# The app's assets (default skin theme, icon font definition) go into the resource APK that Robolectric reads.
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$aapt_jar" \
  "${res_args[@]}" "${asset_args[@]}" -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"
