#!/usr/bin/env bash
# Unpacks every aar that Maven copied to target/aars: its classes (and libs/*.jar) into target/classes,
# its res handed to Debian's aapt, which makes R and the resource table that Robolectric loads.
set -euo pipefail
alvo="$1"
cd "$(dirname "$0")/.."
mkdir -p "$alvo/classes" "$alvo/aar" "$alvo/generated-sources/r"
res=(-S src/main/res)
pacotes=()
while IFS= read -r aar; do
  nome=$(basename "$aar" .aar)
  dir="$alvo/aar/$nome"
  if [ ! -f "$dir/.feito" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$alvo/classes" -x 'META-INF/*'
    done
    touch "$dir/.feito"
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pacotes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done < <(find "$alvo/aars" -name '*.aar' | sort)
extra=$(IFS=:; echo "${pacotes[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$alvo/generated-sources/r" --extra-packages "$extra" -F "$alvo/resources.ap_"
