#!/usr/bin/env bash
# Builds the JNI libraries into <build dir>/native: the stand-in libzyblame.so (stubs/com/brivolix/lame/zyblame.c over
# Debian's libmp3lame) and the app's libtraceroute.so (src/main/native/traceroute.c).
# Called by Maven in generate-sources: native.sh <build dir> <base dir> <java home>
set -euo pipefail
out=$1/native; base=$2; jh=$3
mkdir -p "$out"
build() { # build <source> <library> [link flags]
  local src=$1 lib=$out/$2; shift 2
  if [ ! -f "$lib" ] || [ "$src" -nt "$lib" ]; then
    gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" "$src" "$@" -o "$lib"
  fi
}
build "$base/stubs/com/brivolix/lame/zyblame.c" libzyblame.so -lmp3lame
build "$base/src/main/native/traceroute.c" libtraceroute.so
