/*
 * Shows an installer page with four mutually exclusive radio buttons and routes the installer to
 * the directory panel for the chosen option. The constructor builds the button group, lays the
 * buttons out in one column and registers a listener on the shared InstallerUI. On each display
 * change from this panel, the listener reads the selected button's action command and passes the
 * matching panel's NAME to setNextDisplay.
 */
package solberel.ide.install;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import solberel.install.DisplayChangeEvent;
import solberel.install.DisplayChangeListener;
import solberel.install.DisplayPanelInterface;
import solberel.install.InstallerUI;
import solberel.install.standard.AbstractDisplayPanel;
import solberel.util.RB;

public class ChooseIdePanel extends AbstractDisplayPanel {

    public static String NAME = "ChooseIde";
    public static String TITLE = RB.getString(ChooseIdePanel.class, "UI_INSTALL_IDE_TITLE");
    public static String DESCRIPTION = RB.getString(ChooseIdePanel.class, "UI_INSTALL_IDE_DESCRIPTION");
    public static String JBUILDER = "JBuilder";
    public static String INTELLIJ = "IntelliJ";
    public static String STANDALONE = "Standalone";
    public static String FORTE = "Forte";

    private ButtonGroup btnGrp = new ButtonGroup();
    private JRadioButton jbuilderBtn = new JRadioButton(JBUILDER);
    private JRadioButton forteBtn = new JRadioButton(FORTE);
    private JRadioButton intellijBtn = new JRadioButton(INTELLIJ);
    private JRadioButton standaloneBtn = new JRadioButton(STANDALONE);

    public ChooseIdePanel(InstallerUI installerui) {
        super(installerui);
        setName(NAME);
        setTitle(TITLE);
        setDescription(DESCRIPTION);

        // The group's selection is read through its ButtonModel, whose action command stays null
        // unless set here, so without these calls the listener would call equals on null.
        jbuilderBtn.setActionCommand(JBUILDER);
        forteBtn.setActionCommand(FORTE);
        standaloneBtn.setActionCommand(STANDALONE);
        intellijBtn.setActionCommand(INTELLIJ);

        btnGrp.add(jbuilderBtn);
        btnGrp.add(intellijBtn);
        btnGrp.add(forteBtn);
        btnGrp.add(standaloneBtn);
        init();
        addUIListeners();

        // Until a listener run sees a selection, the next display names this panel itself.
        setNextDisplay(NAME);
    }

    private void init() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        // Each button sits in column 1 of its own row, 1 to 4, with a 20-pixel top gap; weightx 1
        // with BOTH fill stretches it across the panel's width.
        gbc.insets = new Insets(20, 10, 0, 10);
        add(jbuilderBtn, gbc);
        gbc.gridy = 2;
        add(forteBtn, gbc);
        gbc.gridy = 3;
        add(intellijBtn, gbc);
        gbc.gridy = 4;
        add(standaloneBtn, gbc);
    }

    private void addUIListeners() {
        installerui.addDisplayChangeListener( new DisplayChangeListener() {
            public void displayChanged(DisplayChangeEvent dce) {
                DisplayPanelInterface dci = (DisplayPanelInterface) dce.getSource();
                // The listener also receives events from other panels, so the instanceof test
                // limits it to this one; the null check covers no button picked, leaving the next
                // display unchanged.
                if (dci instanceof ChooseIdePanel && btnGrp.getSelection()!=null) {
                    String str = btnGrp.getSelection().getActionCommand();
                    if (str.equals (JBUILDER)) dci.setNextDisplay (JBuilderPanel.NAME);
                    if (str.equals (FORTE)) dci.setNextDisplay (FortePanel.NAME);
                    if (str.equals (INTELLIJ)) dci.setNextDisplay (IntelliJPanel.NAME);
                    if (str.equals (STANDALONE)) dci.setNextDisplay (StandalonePanel.NAME);
                }
            }
        });
    }
}
