@echo off
rem Stand-in for the release's Forte launcher; the installer fills in the four homes.
set JRUN_HOME=<JRUN_HOME>
set JRUNWIZARD_HOME=<JRUNWIZARD_HOME>
set JAVA_HOME=<JAVA_HOME>
set FORTE_HOME=<FORTE_HOME>
echo Forte with JRun stand-in: %FORTE_HOME%, %JRUN_HOME%, %JRUNWIZARD_HOME%, %JAVA_HOME%
