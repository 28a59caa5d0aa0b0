#!/usr/bin/env bash
# Recomputes both exclude lists in pom.xml (Kotlin and Java), two rounds. Run from a worktree root.
set -e
mvn -q -B generate-sources >/dev/null
python3 .ci/ktfix.py --all-java --write
python3 .ci/fixpoint.py --write
python3 .ci/ktfix.py --write
python3 .ci/fixpoint.py --write
