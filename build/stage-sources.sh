#!/usr/bin/env bash
# Builds only a chosen subset of the source files.
# kotlin-maven-plugin has no includes/excludes and always adds the project's compile source roots,
# and javac (maven-compiler-plugin) compiles excluded files anyway when included ones use them
# (-sourcepath): so neither compiler is pointed at src/main/java itself. Instead this script
# fills target/staged-src/<set> with symlinks to the chosen files, and the pom's
# <sourceDirectory>/<testSourceDirectory> are those staged dirs.
#   <list file> absent  -> every file of <src dir> is staged
#   (one symlink per file: kotlinc does not descend into a symlinked directory)
#   <list file> present -> one bash glob (relative to <src dir>, ** allowed) per line;
#                          '!glob' removes; '#' starts a comment
# usage: stage-sources.sh <src dir> <list file> <staged dir>
set -euo pipefail
SRC=$1; LIST=$2; DEST=$3
rm -rf "$DEST"; mkdir -p "$DEST"
[ -d "$SRC" ] || { echo "stage-sources: no $SRC"; exit 0; }
shopt -s globstar nullglob
declare -A keep=()
cd "$SRC"
if [ ! -f "$LIST" ]; then
  for f in **/*; do [ -f "$f" ] && keep[$f]=1; done
fi
[ -f "$LIST" ] && while IFS= read -r line || [ -n "$line" ]; do
  line=${line%%#*}; line=$(echo "$line" | xargs)      # strip comment and blanks
  [ -n "$line" ] || continue
  if [ "${line:0:1}" = "!" ]; then
    for f in ${line:1}; do unset 'keep[$f]'; done
  else
    matched=0
    for f in $line; do [ -f "$f" ] && keep[$f]=1 && matched=1; done
    [ $matched = 1 ] || echo "stage-sources: WARNING: '$line' matches no file in $SRC" >&2
  fi
done < "$LIST"
for f in "${!keep[@]}"; do
  mkdir -p "$DEST/$(dirname "$f")"
  ln -s "$SRC/$f" "$DEST/$f"
done
echo "stage-sources: ${#keep[@]} files of $SRC ($([ -f "$LIST" ] && echo "listed in $(basename "$LIST")" || echo "all: no $(basename "$LIST")")) -> $DEST"
