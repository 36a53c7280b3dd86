@echo off
rem Stand-in for the JRun wizard release's launcher; the installer fills in the two homes.
set JRUN_HOME=<JRUN_HOME>
set JRUNWIZARD_HOME=<JRUNWIZARD_HOME>
echo JRun wizard stand-in: JRun home %JRUN_HOME%, wizard home %JRUNWIZARD_HOME%
