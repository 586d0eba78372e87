#!/usr/bin/env bash
# Starts a real Eclipse 4.31 IDE workbench, assembled from Maven Central under target/eclipse, with
# the plug-in bundles com.fenreren.mint and com.fenreren.map.interpreter and the stand-in bundle.
#   ./eclipse.sh              build the bundles, then start the IDE (workspace: target/eclipse/workspace)
#   ./eclipse.sh open FILE    open FILE (e.g. examples/example.map) in the running IDE
# It needs a display ($DISPLAY) and is run from any folder; the IDE's working folder is this one.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
dir=$top/target/eclipse
bus="unix:path=$dir/session-bus"

if [ "${1:-}" = open ]; then
  [ -f "${2:-}" ] || { echo "usage: $0 open FILE" >&2; exit 2; }
  file=$(cd "$(dirname "$2")" && pwd)/$(basename "$2")
  DBUS_SESSION_BUS_ADDRESS=$bus exec gdbus call --session --dest org.eclipse.swt.SWT \
    --object-path /org/eclipse/swt --method org.eclipse.swt.FileOpen "['$file']"
fi

if [ -z "${DISPLAY:-}" ]; then
  echo "No display: DISPLAY is not set. Without a screen, start a virtual one first:" >&2
  echo "  Xvfb :99 -screen 0 1600x1000x24 &  export DISPLAY=:99  (Debian package xvfb)" >&2
  exit 1
fi

missing=""
for p in libgtk-3-0 dbus-x11 libglib2.0-bin; do dpkg -s $p >/dev/null 2>&1 || missing="$missing $p"; done
if [ -n "$missing" ]; then
  if [ "$(id -u)" = 0 ]; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
  else
    echo "Install first: sudo apt-get install$missing" >&2; exit 1
  fi
fi

# the bundles, and the interpreter's jar in the stand-in platform
mvn -B -q package -DskipTests

if [ ! -f "$dir/jars/.complete" ]; then
  mvn -B -q -f eclipse/pom.xml dependency:copy-dependencies -DoutputDirectory="$dir/jars"
  # Batik and its helpers are no bundles on Maven Central: one bundle holds them all. commons-jxpath
  # requires packages that no bundle here gives: they become optional.
  python3 - "$dir/jars" <<'PY'
import os, re, sys, zipfile
jars = sys.argv[1]
merged = ["batik-css", "batik-util", "batik-i18n", "batik-constants", "batik-shared-resources",
          "xmlgraphics-commons", "xml-apis-ext", "commons-logging"]
def unwrap(manifest):
    return manifest.replace("\r\n", "\n").replace("\n ", "")
def wrap(line):
    return line[:70] + "".join("\n " + line[i:i + 69] for i in range(70, len(line), 69))
entries, packages = {}, set()
for name in sorted(os.listdir(jars)):
    if any(name.startswith(m + "-") for m in merged):
        with zipfile.ZipFile(os.path.join(jars, name)) as z:
            for e in z.namelist():
                if not e.endswith("/") and not e.startswith("META-INF/") and e not in entries:
                    entries[e] = z.read(e)
                    if e.endswith(".class"):
                        packages.add(os.path.dirname(e).replace("/", "."))
        os.rename(os.path.join(jars, name), os.path.join(jars, name + ".merged"))
exports = ",".join(sorted(p + (';version="1.3.0"' if p.startswith("org.w3c.css.sac") else "") for p in packages))
manifest = "\n".join(wrap(l) for l in ["Manifest-Version: 1.0", "Bundle-ManifestVersion: 2",
    "Bundle-SymbolicName: org.apache.batik.css", "Bundle-Version: 1.17.0",
    "Export-Package: " + exports, "DynamicImport-Package: *"]) + "\n"
with zipfile.ZipFile(os.path.join(jars, "org.apache.batik.css-1.17.0.jar"), "w") as z:
    z.writestr("META-INF/MANIFEST.MF", manifest)
    for e, data in entries.items():
        z.writestr(e, data)
path = os.path.join(jars, "commons-jxpath-1.3.jar")
with zipfile.ZipFile(path) as z:
    files = {e: z.read(e) for e in z.namelist()}
lines = unwrap(files["META-INF/MANIFEST.MF"].decode()).split("\n")
optional = re.compile(r"^(javax\.servlet[\w.]*|org\.apache\.commons\.beanutils|org\.jdom[\w.]*)$")
for n, line in enumerate(lines):
    if line.startswith("Import-Package: "):
        parts = re.findall(r'(?:[^,"]|"[^"]*")+', line[len("Import-Package: "):])
        lines[n] = "Import-Package: " + ",".join(p + ";resolution:=optional" if optional.match(p) else p for p in parts)
files["META-INF/MANIFEST.MF"] = "\n".join(wrap(l) for l in lines).encode()
with zipfile.ZipFile(path, "w") as z:
    for e, data in files.items():
        z.writestr(e, data)
PY
  touch "$dir/jars/.complete"
fi

osgi=$(ls "$dir"/jars/org.eclipse.osgi-3*.jar)
launcher=$(ls "$dir"/jars/org.eclipse.equinox.launcher-*.jar)
bundles=""
for jar in "$dir"/jars/*.jar target/com.fenreren.mint.jar target/com.fenreren.map.interpreter.jar target/com.fenreren.microej.workbench.std.jar; do
  case "$jar" in "$osgi"|"$launcher") continue ;; esac
  jar=$(cd "$(dirname "$jar")" && pwd)/$(basename "$jar")
  case "$(basename "$jar")" in
    org.apache.felix.scr-*) start=@2:start ;;
    org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start=@2:start ;;
    org.eclipse.core.runtime-*) start=@start ;;
    *) start="" ;;
  esac
  bundles="$bundles${bundles:+,}reference\\:file\\:$jar$start"
done
mkdir -p "$dir/configuration"
cat > "$dir/configuration/config.ini" <<INI
osgi.framework=file\\:$osgi
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI

if ! DBUS_SESSION_BUS_ADDRESS=$bus gdbus call --session --dest org.freedesktop.DBus --object-path /org/freedesktop/DBus \
    --method org.freedesktop.DBus.GetId >/dev/null 2>&1; then
  rm -f "$dir/session-bus"
  dbus-daemon --session --fork --address="$bus" >/dev/null
fi
export DBUS_SESSION_BUS_ADDRESS=$bus NO_AT_BRIDGE=1
# the stand-in platform registry lists the platforms under stubs/: stubs/platform
exec java -Dosgi.framework="file:$osgi" -Dfenreren.platforms.dir="$top/stubs" -jar "$launcher" -configuration "file:$dir/configuration" \
  -data "$dir/workspace" -application org.eclipse.ui.ide.workbench -consoleLog
