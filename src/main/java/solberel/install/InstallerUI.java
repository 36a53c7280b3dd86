/*
 * Frame services the pages call: moving between pages by name or in order, reading the properties
 * all pages share, showing messages and toggling the busy cursor.
 */
package solberel.install;

import java.util.Properties;

/**
 * The installer frame as the display panels see it.
 */
public interface InstallerUI
{
    public DisplayPanelInterface getCurrentDisplay();
    public void setCurrentDisplay(String name);
    public void showNextDisplay();
    public void showPreviousDisplay();
    public Properties getInstallerProperties();
    public void addDisplayChangeListener(DisplayChangeListener dcl);
    public void showMessage(String message);
    public void close();
    public void setBusy(boolean busy);
}
