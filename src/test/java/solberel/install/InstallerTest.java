/*
 * Unit tests of Installer's page registry, navigation events, busy cursor and message dialogs.
 * They use bare AbstractDisplayPanel pages linked by name instead of a real installer's pages.
 */
package solberel.install;

import static org.junit.Assert.*;

import java.awt.Cursor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import solberel.Gui;
import solberel.install.standard.AbstractDisplayPanel;

public class InstallerTest
{
    @After public void dispose() { Gui.disposeAll(); }

    /**
     * Builds a page with the given previous and next names. An empty next marks it as the last
     * page, which is what turns Next into Finish.
     */
    static AbstractDisplayPanel page(Installer inst, String name, String previous, String next)
    {
        AbstractDisplayPanel p = new AbstractDisplayPanel(inst);
        p.setName(name);
        p.setPreviousDisplay(previous);
        p.setNextDisplay(next);
        p.setLastDisplay(next.isEmpty());
        return p;
    }

    /**
     * Runs addPanel or removePanel and expects an exception whose message contains why; only that
     * fragment is matched, so the wording around it may vary.
     */
    static void assertRefused(String why, Installer inst, DisplayPanelInterface pnl, boolean add)
    {
        Exception e = assertThrows(Exception.class, () -> { if (add) inst.addPanel(pnl); else inst.removePanel(pnl); });
        assertTrue(e.getMessage(), e.getMessage().contains(why));
    }

    @Test public void addPanelAndRemovePanelRefuseWhatTheyCannotTake() throws Exception
    {
        Installer inst = new Installer("t");
        inst.addPanel(page(inst, "a", "", ""));
        // A dynamic proxy implements the interface without being a Swing component. Every method
        // returns "b", so its name is new and non-empty, and only its type is left to be refused.
        DisplayPanelInterface notComponent = (DisplayPanelInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {DisplayPanelInterface.class}, (proxy, method, args) -> "b");
        assertRefused("only an object of type JComponent", inst, notComponent, true);
        assertRefused("cannot have empty name", inst, page(inst, "", "", ""), true);
        assertRefused("same name already exists", inst, page(inst, "a", "", ""), true);
        // Installer.DUMMY cannot be used as a page name.
        assertRefused("reserved name", inst, page(inst, Installer.DUMMY, "", ""), true);
        // Removing a page that was never added is refused as well.
        assertRefused("No such", inst, page(inst, "c", "", ""), false);
    }

    @Test public void listenersHearBackNextAndFinishFromThePageBeingLeft() throws Exception
    {
        Installer inst = new Installer("t");
        inst.addPanel(page(inst, "a", "", "b"));
        inst.addPanel(page(inst, "b", "a", ""));
        List<String> heard = new ArrayList<>();
        // Each event is recorded as its type plus the name of its source page.
        inst.addDisplayChangeListener(dce -> heard.add(dce.getType() + " " + ((DisplayPanelInterface) dce.getSource()).getName()));
        inst.setCurrentDisplay("a");
        Gui.click(inst, ButtonPanel.NEXT);
        assertEquals("b", inst.getCurrentDisplay().getName());
        // Finish on the last page is reported but stays on b, so the following Back starts from b.
        Gui.click(inst, ButtonPanel.FINISH);
        Gui.click(inst, "< Back");
        assertEquals("a", inst.getCurrentDisplay().getName());
        // Three clicks give exactly three events in click order; setCurrentDisplay("a") gives
        // none.
        assertEquals(List.of(DisplayChangeEvent.NEXT + " a", DisplayChangeEvent.FINISH + " b", DisplayChangeEvent.BACK + " b"), heard);

        inst.setBusy(true);
        // The cursor is read straight back from the frame after each call.
        assertEquals(Cursor.WAIT_CURSOR, inst.getCursor().getType());
        inst.setBusy(false);
        assertEquals(Cursor.DEFAULT_CURSOR, inst.getCursor().getType());
    }

    @Test public void dialogsShowTheMessageAndYesConfirms() throws Exception
    {
        Installer inst = new Installer("t");
        // Gui.run answers each dialog and returns its message, so one entry per call shows each
        // method opened exactly one dialog.
        assertEquals(List.of("note"), Gui.run(() -> inst.showMessage("note")));
        assertEquals(List.of("careful"), Gui.run(() -> inst.showWarningMessage("careful")));
        boolean[] yes = new boolean[1];
        // Gui.run answers with Yes, which showConfirmationMessage must report as true.
        assertEquals(List.of("sure?"), Gui.run(() -> yes[0] = inst.showConfirmationMessage("sure?")));
        assertTrue(yes[0]);
    }
}
