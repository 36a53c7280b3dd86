#!/bin/sh
# Stand-in for the release's Forte launcher; the installer fills in the four homes.
JRUN_HOME=<JRUN_HOME>
JRUNWIZARD_HOME=<JRUNWIZARD_HOME>
JAVA_HOME=<JAVA_HOME>
FORTE_HOME=<FORTE_HOME>
echo "Forte with JRun stand-in: $FORTE_HOME, $JRUN_HOME, $JRUNWIZARD_HOME, $JAVA_HOME"
