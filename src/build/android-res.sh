#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin).
#  1. puts every AAR's classes.jar (+ libs/*.jar) onto the class path by unzipping it into
#     target/classes (compile/runtime AARs) or target/test-classes (test-only AARs); the .aar
#     files are listed in target/aar-files/{main,test}.txt by maven-dependency-plugin;
#  2. runs Debian's aapt over src/main/res + every AAR's res/, writing R.java for the app
#     package, the app's extra packages and every AAR's package, plus the resources apk
#     and the manifest that Robolectric reads (see test_config.properties).
#  3. copies the R of each R2 package to R2 (ButterKnife's R2, final ids).
# Usage: android-res.sh BASEDIR BUILDDIR EXTRA_PACKAGES R2_PACKAGES (colon separated, may be empty)
set -euo pipefail
base=$1 out=$2 extra=${3:-} r2=${4:-}
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }

gen=$out/generated-sources/r
and=$out/android
mkdir -p "$gen" "$and" "$out/classes" "$out/test-classes"

# unzip each AAR listed in target/aar-files/<main|test>.txt (written by maven-dependency-plugin)
# into target/aar/<main|test>/<file name>/, then its classes.jar and libs/*.jar into the class
# folder that Maven puts on the class path.
unpack() { # $1 = main|test, $2 = class folder
  local a d j list=$out/aar-files/$1.txt keep=" "
  [ -f "$list" ] || { echo "$list missing (maven-dependency-plugin build-classpath)" >&2; exit 1; }
  mkdir -p "$out/aar/$1"
  for a in $(tr ':' ' ' < "$list"); do
    d=$out/aar/$1/$(basename "$a" .aar)
    keep+="$(basename "$d") "
    [ "$d/.done" -nt "$a" ] && continue # already unpacked (keeps incremental compiles)
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qq -o "$j" -d "$2"
    done
    touch "$d/.done"
  done
  for d in "$out/aar/$1"/*/; do # an AAR that is no longer a dependency
    case "$keep" in *" $(basename "$d") "*) ;; *)
      echo "WARNING: $(basename "$d") is no longer a dependency; run 'mvn clean'" >&2
      rm -rf "$d";;
    esac
  done
  return 0
}
unpack main "$out/classes"
unpack test "$out/test-classes"

res=(-S "$base/src/main/res")
pkgs=()
[ -n "$extra" ] && pkgs+=("$extra")
for d in "$out"/aar/main/*/; do
  if [ -d "$d"res ]; then
    # AAR values.xml files are written for aapt2; make two of its forms readable by aapt v1:
    # <id name="x"/> -> <item type="id" name="x"/>; <attr name="android:x" format="y"/> inside
    # a declare-styleable -> <attr name="android:x"/> (else "Attribute android:x has already
    # been defined").
    [ -f "$d".res-fixed ] || find "$d"res -path '*/values*/*.xml' -exec perl -0pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr\b([^>]*?)name="(android:[^"]+)"([^>]*)>}{my($x,$n,$y)=($1,$2,$3);
        $x=~s/\s*format="[^"]*"//; $y=~s/\s*format="[^"]*"//; "<attr$x name=\"$n\"$y>"}ge;
    ' {} +
    touch "$d".res-fixed
    res+=(-S "${d}res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra_all=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

cp "$base/src/main/AndroidManifest.xml" "$and/AndroidManifest.xml"
rm -rf "$and/r"; mkdir -p "$and/r"
aapt package -f -m --auto-add-overlay \
  -M "$and/AndroidManifest.xml" \
  -I "$fw" \
  "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra_all" \
  -J "$and/r" \
  -F "$and/resources.ap_"
# aapt v1 writes every resource into every R (about 2 MB each). The app package keeps its R;
# every other R (and each R2) is written as subclasses of the app's R classes, which hold
# the same ids: inherited constants compile as constants, and the JVM finds inherited static
# fields for the libraries' classes.
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$and/AndroidManifest.xml" | head -n1)
appr=$and/r/${app//.//}/R.java
sed -i 's/^    public static final class \([a-z]*\) {/    public static class \1 {/' "$appr"
inner=$(sed -n 's/^    public static class \([a-z]*\) {/\1/p' "$appr")
write_r() { # $1 = package, $2 = class name
  local f=$and/r/${1//.//}/$2.java c
  mkdir -p "$(dirname "$f")"
  { echo "/* made by android-res.sh: the ids of $app.R */"; echo "package $1;"
    echo "public final class $2 {"
    for c in $inner; do echo "    public static final class $c extends $app.R.$c {}"; done
    echo "}"; } > "$f"
}
for f in $(find "$and/r" -name R.java); do
  p=$(sed -n 's/^package \(.*\);/\1/p' "$f")
  [ "$p" = "$app" ] || write_r "$p" R
done
for p in $(tr ':' ' ' <<< "$r2"); do write_r "$p" R2; done
# replace the R sources only when they changed, so that an unchanged build compiles nothing
if ! diff -rq "$and/r" "$gen" >/dev/null 2>&1; then rm -rf "$gen"; mv "$and/r" "$gen"; fi
