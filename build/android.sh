#!/usr/bin/env bash
# The Android steps of the Maven build (run by exec-maven-plugin in generate-sources):
#  1. target/app-src: src/main/java less the files the pom's app.excluded list leaves out (argument 2);
#  2. each AAR (copied to target/aar) unpacked, its classes into target/classes;
#  3. Debian's aapt: R.java for the app, the resource APK, and R.java for each library package,
#     that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$1  # the build directory
app=com/lorneria/android/bsl

rm -rf "$t/app-src"; mkdir -p "$t/app-src"
cp -r "$root/src/main/java/." "$t/app-src/"
(cd "$t/app-src/$app" && for f in ${2:-}; do rm -rf $f; done)

mkdir -p "$t/classes"
res=()
for a in "$t"/aar/*.aar; do
  d=${a%.aar}/
  mark="$t/classes/.aar-$(basename "$d")"
  if [ ! -f "$mark" ]; then
    rm -rf "$d"; unzip -qo "$a" -d "$d"
    # SmartRefreshLayout is compiled against android.support: jetify its classes (build/Jetify.java)
    case "$d" in */refresh-*)
      jt="$t/jetifier"
      java -cp "$jt/asm.jar:$jt/asm-commons.jar:$jt/asm-tree.jar" "$root/build/Jetify.java" "$jt/jetifier-core.jar" "$d"classes.jar "$d"jetified.jar
      mv "$d"jetified.jar "$d"classes.jar ;;
    esac
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 2>/dev/null || true; fi
    done
    # aapt 10 reads no android:lStar; drop it from the library value files that name it
    # and rewrite what it can't read into its form: <id name=".."/> tags, a format on an android: attribute,
    # an id named before its layout defines it, an attribute named twice in a styleable
    if [ -d "$d/res" ]; then
      (grep -rl 'android:lStar' "$d/res" || true) | xargs -r sed -i '/android:lStar/d'
      (grep -rl 'format="[a-z|]*" name="android:' "$d/res" || true) | xargs -r sed -i -E 's#<attr format="[a-z|]*" name="android:#<attr name="android:#g'
      (grep -rl '"@id/' "$d/res" --include='*.xml' | grep '/layout' || true) | xargs -r sed -i 's#"@id/#"@+id/#g'
      (grep -rlE '<id name=' "$d/res" || true) | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
      python3 - "$d/res/values/values.xml" <<'PY'
import re, sys, os
p = sys.argv[1]
if os.path.exists(p):
    s = open(p, encoding='utf-8').read()
    def dedupe(m):
        seen = set()
        def one(a):
            n = a.group(1)
            if n in seen: return ''
            seen.add(n); return a.group(0)
        return re.sub(r'\s*<attr name="([^"]+)"(?:\s*/>|[^/]*?>.*?</attr>)', one, m.group(0), flags=re.S)
    open(p, 'w', encoding='utf-8').write(re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, s, flags=re.S))
PY
    fi
    touch "$mark"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
done
# the replacements in stubs/java keep their resources in stubs/res, their packages listed in stubs/res-packages
stubres=(); [ -d "$root/stubs/res" ] && stubres=(-S "$root/stubs/res")

assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
rm -rf "$t/generated-sources/r" "$t/r-txt"; mkdir -p "$t/generated-sources/r" "$t/r-txt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${stubres[@]}" "${res[@]}" "${assets[@]}" \
  -J "$t/generated-sources/r" --output-text-symbols "$t/r-txt" -F "$t/resources.ap_"

# R for each library package: the symbols its R.txt names (all of them for a stub), with the app's ids
python3 - "$t" "$root" <<'PY'
import os, re, sys, glob
t, root = sys.argv[1], sys.argv[2]
app = {}
for line in open(os.path.join(t, 'r-txt', 'R.txt')):
    k = line.split(' ', 3)
    app[(k[1], k[2])] = line.rstrip('\n')
def write(pkg, keys):
    out = {}
    for key in keys:
        if key in app:
            kind, typ, name, val = app[key].split(' ', 3)
            out.setdefault(typ, []).append('    public static %s %s = %s;' % ('final int[]' if kind == 'int[]' else 'final int', name, val.replace('{', 'new int[] {') if kind == 'int[]' else val))
    d = os.path.join(t, 'generated-sources', 'r', *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for typ in sorted(out):
            f.write('  public static final class %s {\n%s\n  }\n' % (typ, '\n'.join(out[typ])))
        f.write('}\n')
pkgs = {}
for m in glob.glob(os.path.join(t, 'aar', '*', 'AndroidManifest.xml')):
    pkg = re.search(r'package="([^"]+)"', open(m, encoding='utf-8').read()).group(1)
    rt = os.path.join(os.path.dirname(m), 'R.txt')
    if os.path.exists(rt):
        pkgs.setdefault(pkg, set()).update(tuple(l.split(' ', 3)[1:3]) for l in open(rt) if l.strip())
stubs = os.path.join(root, 'stubs', 'res-packages')
for pkg in (open(stubs).read().split() if os.path.exists(stubs) else []):
    pkgs.setdefault(pkg, set()).update(app)
for pkg, keys in pkgs.items():
    if pkg != 'com.lorneria.android.bsl' and keys:
        write(pkg, keys)
PY

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.lorneria.android.bsl
PROPS
