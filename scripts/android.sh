#!/bin/bash
# The Android part of the Maven build (run by pom.xml in generate-sources): Maven puts no AAR on a class path
# and Debian's aapt (v1) can't read resources written for aapt2. This takes the classes out of each AAR that the
# build copied (target/aar: main, target/aar-test: tests), rewrites the libraries' resources for aapt v1,
# runs aapt once for R (the app and every library package) and the resource apk, and writes the test config
# through which Robolectric finds the app.
set -e
cd "$(dirname "$0")/.."
fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] || { echo "needs Debian's aapt and $fw: apt-get install aapt android-framework-res" >&2; exit 1; }
t=$PWD/target

# redone whenever the set of libraries changes
aars=$(ls "$t"/aar/*.aar "$t"/aar-test/*.aar)
if [ "$aars" != "$(cat "$t/aar/.done" 2>/dev/null)" ]; then
  for pair in aar:classes aar-test:test-classes; do
    mkdir -p "$t/${pair#*:}"
    for aar in "$t/${pair%:*}"/*.aar; do
      rm -rf "${aar%.aar}" && mkdir -p "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "$aar")
      for jar in "${aar%.aar}"/classes.jar "${aar%.aar}"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$t/${pair#*:}" && jar xf "$jar" && rm -rf META-INF/MANIFEST.MF)
      done
    done
  done
  for res in "$t"/aar/*/res; do
    find "$res" -mindepth 1 -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
  done
  # aapt2-only forms: <macro>, <id name/>, fraction dimens, format on android: attrs in styleables, @id before @+id
  perl -0ne 'while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { print "$1\t$2\n" }' "$t"/aar/*/res/values/*.xml > "$t/aar/macros"
  find "$t"/aar/*/res -name '*.xml' -print0 | xargs -0 perl -0pi -e '
    BEGIN { local $/ = "\n"; open M, "<", "'"$t"'/aar/macros"; while (<M>) { chomp; ($k, $v) = split /\t/; $m{$k} = $v } }
    s/\s*<macro name="[^"]+">[^<]*<\/macro>//g; s/\@macro\/([\w.]+)/$m{$1}/g;
    s/<id name="([^"]+)"\s*(\/>|><\/id>)/<item type="id" name="$1"\/>/g;
    s/<dimen name="([^"]+)">([\d.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
    s/<attr format="[^"]*" name="(android:[^"]+)"\s*\/>/<attr name="$1"\/>/g;
    s/<attr name="(android:[^"]+)" format="[^"]*"\s*\/>/<attr name="$1"\/>/g;
    s/\s*<attr name="android:lStar"\/>//g; s/"\@id\//"\@+id\//g'
  echo "$aars" > "$t/aar/.done"
fi

libs=(); pkgs=()
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && libs+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
r=$t/generated-sources/r
rm -rf "$r" && mkdir -p "$r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  -I "$fw" -J "$r" -F "$t/resources.ap_"
# core's code reads ColorStateListItem_android_lStar, an API 31 attr the API 29 framework lacks
perl -pi -e 's/^(\s*public static final int )ColorStateListItem_lStar( = \w+;)/$&\n$1ColorStateListItem_android_lStar$2/;
  s/public static final class (\w+) \{/public static class $1 {/' "$r/com/pelmetec/ralrenia/R.java"
# each library's R: the same ids (one aapt run), reached through the app's R
types=$(sed -n 's/^ *public static class \(\w*\) {/\1/p' "$r/com/pelmetec/ralrenia/R.java")
for p in "${pkgs[@]}"; do
  mkdir -p "$r/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for k in $types; do echo "  public static final class $k extends com.pelmetec.ralrenia.R.$k {}"; done
    echo "}"; } > "$r/${p//.//}/R.java"
done

mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.pelmetec.ralrenia\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
