#!/usr/bin/env bash
# Builds the landed parts plus the given ones, in a build folder of its own, so that several parts can be
# tried side by side in one checkout:
#   tools/part-build.sh NAME GOAL [PATTERN...]
# NAME: the build folder is target-NAME; GOAL: compile, test, test -Dtest=X ...; each PATTERN is an entry of the
# pom's src.excluded list that this build takes in (e.g. 'fr/raldario/core/**').
set -euo pipefail
cd "$(dirname "$0")/.."
name=$1; goal=$2; shift 2
excluded=$(python3 - "$@" <<'PY'
import re, sys
pom = open('pom.xml').read()
lst = re.search(r'<src.excluded>(.*?)</src.excluded>', pom, re.S).group(1).split()
print(' '.join(p for p in lst if p not in sys.argv[1:]))
PY
)
exec mvn -B $goal -Dbuild.dir="$PWD/target-$name" -Dsrc.excluded="$excluded ${EXTRA_EXCLUDED:-}"
