#!/usr/bin/env bash
# Builds the JNI stand-in libzyblame.so (stubs/com/brivolix/lame/zyblame.c over Debian's libmp3lame) into <build dir>/native.
# Called by Maven in generate-sources: native.sh <build dir> <base dir> <java home>
set -euo pipefail
out=$1/native; src=$2/stubs/com/brivolix/lame/zyblame.c; jh=$3
mkdir -p "$out"
if [ ! -f "$out/libzyblame.so" ] || [ "$src" -nt "$out/libzyblame.so" ]; then
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" "$src" -lmp3lame -o "$out/libzyblame.so"
fi
