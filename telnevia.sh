#!/bin/bash
# Starts Telnevia on Equinox from the bundles that `mvn package` gathered in 001_telnevia/target/bundles.
# Usage: ./telnevia.sh [map.xmap]    (environment: TELNEVIA_DATA = workspace folder, TELNEVIA_OPTS = JVM options)
# The program ships English resources only, so it runs with -nl en_US.
set -e
here=$(cd "$(dirname "$0")" && pwd)
target=$here/001_telnevia/target
bundles=$target/bundles
plugin=$(ls "$target"/cn.telnevia.standard-*.jar 2>/dev/null | head -1)
if [ -z "$plugin" ] || [ ! -d "$bundles" ]; then
  echo "Build first: mvn -DskipTests package" >&2
  exit 1
fi
# Each running instance has its own configuration area, named by its process id (exec keeps it).
for old in "$target"/configuration/*; do kill -0 "${old##*/}" 2>/dev/null || rm -rf "$old"; done
conf=$target/configuration/$$
mkdir -p "$conf"
# It runs from a copy of the plug-in, so that a rebuild does not change the jar under it.
cp "$plugin" "$conf/"; plugin=$conf/$(basename "$plugin")
list=""
for jar in "$bundles"/*.jar "$plugin"; do
  name=$(basename "$jar")
  case $name in org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue;; esac
  unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | grep -q '^Bundle-SymbolicName' || continue
  case $name in
    org.apache.felix.scr-*) entry="reference:file:$jar@2:start";;
    org.eclipse.core.runtime-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) entry="reference:file:$jar@start";;
    *) entry="reference:file:$jar";;
  esac
  list="$list,$entry"
done
cat > "$conf/config.ini" <<EOT
osgi.bundles=${list#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=cn.telnevia.standard.application
eclipse.product=cn.telnevia.standard.product
eclipse.consoleLog=true
EOT
data=()
[ -n "$TELNEVIA_DATA" ] && data=(-data "file:$TELNEVIA_DATA")
exec java $TELNEVIA_OPTS -Dosgi.framework="file:$(ls "$bundles"/org.eclipse.osgi-*.jar)" \
  -jar "$(ls "$bundles"/org.eclipse.equinox.launcher-*.jar)" \
  -configuration "file:$conf" "${data[@]}" -nl en_US -nosplash -consoleLog "$@" -clearPersistedState
