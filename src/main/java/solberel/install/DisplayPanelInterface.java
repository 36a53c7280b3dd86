/*
 * Pages refer to each other by name rather than by reference, matching
 * InstallerUI.setCurrentDisplay(String); an installer moves by looking up these names.
 */
package solberel.install;

import javax.swing.Icon;

/**
 * A named page of the installer, linked to the pages before and after it by name.
 */
public interface DisplayPanelInterface
{
    public String getName();
    public String getTitle();
    public String getDescription();
    public Icon getIcon();
    public String getNextDisplay();
    public String getPreviousDisplay();
    public boolean isLastDisplay();
    /**
     * Lets a page's successor be set after the page is built, as the tests do when wiring pages
     * together.
     */
    public void setNextDisplay(String name);
}
