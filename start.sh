#!/bin/bash
# Starts jukeBox under Robolectric and prints its first screen: ./start.sh MUSIC_FOLDER [--tv]
set -e
folder=$(cd "$1" && pwd)
cd "$(dirname "$0")"
tv=false
if [ "$2" = --tv ]; then tv=true; fi
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dfolder="$folder" -Dtv=$tv -Dstyle.color=never
