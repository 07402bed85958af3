#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, resources beside them) and links all
# resources with Debian's aapt into target/resources.ap_ and the R classes.
set -e
T=target
mkdir -p $T/aar-res $T/generated-sources/r $T/classes
S=""; P=""
for f in $T/aar/*.aar; do
  n=$(basename $f .aar)
  unzip -p $f classes.jar > $T/aar-$n.jar && (cd $T/classes && unzip -o -q ../aar-$n.jar -x 'META-INF/*' || true) ; rm -f $T/aar-$n.jar
  rm -rf $T/aar-res/$n && mkdir -p $T/aar-res/$n && (cd $T/aar-res/$n && unzip -o -q ../../../$f 'res/*' AndroidManifest.xml 2>/dev/null || true)
  if [ -d $T/aar-res/$n/res ] && [ -n "$(ls $T/aar-res/$n/res)" ]; then
    S="$S -S $T/aar-res/$n/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-res/$n/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S ${P:+--extra-packages ${P#:}} \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
