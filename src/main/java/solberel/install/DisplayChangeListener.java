/*
 * Callback registered through InstallerUI.addDisplayChangeListener to hear page transitions.
 */
package solberel.install;

/**
 * Told of each Back, Next and Finish, with the display being left as the event's source.
 */
public interface DisplayChangeListener
{
    public void displayChanged(DisplayChangeEvent dce);
}
