#!/usr/bin/env bash
# Android steps Maven cannot do by itself. Run by exec-maven-plugin in generate-sources.
#  1. explode every AAR of the dependency closure (listed by dependency:build-classpath)
#     and unzip its classes.jar + libs/*.jar into target/classes (main AARs) or
#     target/test-classes (test-only AARs, e.g. androidx.test:monitor), so that kotlinc,
#     javac and surefire see them (Maven puts no AAR on any class path).
#  2. aapt (v1, Debian): R.java for the app package and for every AAR package that has
#     resources or whose R its bytecode references (library code uses its own R, e.g.
#     androidx.appcompat.R$styleable, which is not in classes.jar), plus the resource APK
#     target/resources.ap_ that Robolectric loads (binary resources mode).
# usage: android-prepare.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$1
OUT=$2
AAR=$OUT/aar
GEN=$OUT/generated-sources/r
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

unzip_into() { # zip dest ; an empty classes.jar makes unzip exit 1 (warning)
  local rc=0; unzip -qo "$1" -d "$2" || rc=$?
  [ $rc -le 1 ] || { echo "unzip $1 failed ($rc)" >&2; exit $rc; }
}

explode() { # <file listing AAR paths, ':'-separated> <explode root> <classes dir>
  local list=$1 root=$2 classes=$3 f d j n=0
  rm -rf "$root"; mkdir -p "$root" "$classes"
  [ -s "$list" ] || return 0
  IFS=: read -r -a files < "$list" || true   # file has no trailing newline
  for f in "${files[@]}"; do
    [ -n "$f" ] || continue
    d="$root/$(basename "$f" .aar)"
    [ -e "$d" ] && d="$d-$(echo "$f" | md5sum | cut -c1-8)"   # same artifactId-version, other groupId
    unzip_into "$f" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip_into "$j" "$classes"
    done
    n=$((n+1))
  done
  rm -f "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class"
  echo "android-prepare: $n AARs from $(basename "$list") -> $classes"
}
explode "$AAR/main.classpath" "$AAR/main" "$OUT/classes"
explode "$AAR/test.classpath" "$AAR/test" "$OUT/test-classes"

# Resources are written for aapt2; rewrite what aapt v1 rejects into its aapt v1 equivalent:
#  - <id name="x"/> in values (androidx.savedstate >= 1.1, activity, lifecycle >= 2.3)
#        -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/> inside declare-styleable (constraintlayout 2.0.x):
#        aapt v1 takes it for a redefinition of a framework attr -> <attr name="android:x"/>
#  - "@id/x" forward references in layouts/xml (material >= 1.3): aapt v1 needs "@+id/x"
normalize_res() { # <res dir>
  local res=$1
  { grep -rlZ -E --include='*.xml' '<id |<attr [^>]*name="android:[^"]*" format=|<attr format="[^"]*" name="android:' "$res"/values* 2>/dev/null || true; } \
    | xargs -0 -r sed -i -E \
        -e 's#<id +name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
        -e 's#<id +name="([^"]*)" *> *</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr +format="[^"]*" +name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr +name="(android:[^"]*)" +format="[^"]*"#<attr name="\1"#g'
  { grep -rlZ --include='*.xml' '"@id/' "$res"/layout* "$res"/xml* 2>/dev/null || true; } \
    | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
}
# the app's own res too, on a copy (it was written for aapt2 as well)
rm -rf "$OUT/res-app"; cp -r "$BASE/src/main/res" "$OUT/res-app"
for r in "$OUT/res-app" "$AAR"/main/*/res; do [ -d "$r" ] && normalize_res "$r"; done

res_args=(-S "$OUT/res-app")      # the first -S wins on conflicts: app overrides libraries
# R classes are not inside classes.jar: generate one for each AAR package that has resources
# or whose R the library bytecode references (e.g. a library using only its dependencies' resources)
r_refs=$({ find "$OUT/classes" -name '*.class' -print0 | xargs -0 -r grep -aohE '[A-Za-z0-9_/]*/R\$[a-z]+' || true; } | sed 's#\$[a-z]*$##' | sort -u)
pkgs=()
for d in "$AAR"/main/*/; do
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$pkg")
  elif [ -n "$pkg" ] && grep -qE "${pkg//.//}/R$" <<< "$r_refs"; then
    pkgs+=("$pkg")
  fi
done
# the code imports R from these packages too (one set of resources, an R in each)
pkgs+=(elleria elleria.library com.k.basemanager com.batch.android com.taltator.addapptr com.lorveria tv.zenbetix.witness tv.zenbetix.adsmanager unnamed)
extra=$(printf '%s\n' "${pkgs[@]}" | grep . | sort -u | paste -sd: -)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"
echo "android-prepare: aapt: $(( ${#res_args[@]} / 2 )) res dirs, R.java for app + ${#pkgs[@]} library packages, $OUT/resources.ap_"

# Each package's R.java is a full copy (100+ MB in all): keep the app's whole, with its nested
# classes made extendable, and make every other package's R classes subclasses of it (a static
# field is found through the superclass, by javac, kotlinc and the JVM alike).
APP_R=$(grep -l '^package fr.playsoft.elleria;' -r "$GEN" --include=R.java)
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$APP_R"
types=$(sed -n 's/^    public static class \([a-z_]*\) {/\1/p' "$APP_R")
find "$GEN" -name R.java ! -path "$APP_R" | while read -r r; do
  pkg=$(sed -n 's/^package \(.*\);/\1/p' "$r")
  { echo "package $pkg;"; echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends fr.playsoft.elleria.R.$t {}"; done
    echo "}"; } > "$r"
done
echo "android-prepare: R of $(find "$GEN" -name R.java | wc -l) packages, $(du -sh "$GEN" | cut -f1)"
