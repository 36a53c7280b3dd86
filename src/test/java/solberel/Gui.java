/*
 * Every interaction goes through run, which posts work with invokeLater rather than invokeAndWait.
 * That way a modal dialog opened by the work cannot block the test thread, which has to answer it.
 * click and the installer tests build on run. find is the single lookup used by button, by the
 * dialog poll and by the tests. exitRun keeps all state in the child JVM; the test gets back only
 * the files that child leaves in its working directory.
 */
package solberel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import solberel.install.Installer;

/**
 * Test helper: drives Swing components on the event thread, answers the dialogs they open, and
 * runs the paths that end in System.exit in a JVM of their own.
 */
public class Gui
{
    /** Runs r on the event thread, answers each dialog it opens with Yes; returns and prints their messages. */
    public static List<String> run(Runnable r) throws Exception
    {
        // Holds each answered dialog's message, in the order the dialogs appeared.
        List<String> messages = new ArrayList<>();
        SwingUtilities.invokeLater(r);
        // A modal dialog pumps events, so each wait returns once r is done or a dialog is open.
        for (int idle = 0; idle < 2; )
        {
            // A one-element array lets the lambda on the event thread hand the pane back to this
            // thread.
            JOptionPane[] pane = new JOptionPane[1];
            SwingUtilities.invokeAndWait(() -> pane[0] = openPane());
            // idle counts polls in a row with no dialog. Two are needed to stop, because after a
            // dialog is answered r may resume and open another one.
            if (pane[0] == null) { idle++; continue; }
            idle = 0;
            messages.add(String.valueOf(pane[0].getMessage()));
            System.out.println("dialog: " + pane[0].getMessage());
            // Setting the value closes the dialog JOptionPane built and returns YES_OPTION to the
            // code in r waiting on it.
            SwingUtilities.invokeAndWait(() -> pane[0].setValue(JOptionPane.YES_OPTION));
        }
        return messages;
    }

    private static JOptionPane openPane()
    {
        // Only a visible JDialog counts. The first one found decides the result, so null is
        // returned if that dialog holds no JOptionPane, even when a later dialog does.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isVisible())
                return find(w, JOptionPane.class, p -> true);
        return null;
    }

    /** The first component of the type under root, depth first, that test accepts, or null. */
    public static <T> T find(Container root, Class<T> type, Predicate<T> test)
    {
        // Depth first: a match is returned before its own children are searched, and root itself
        // is never tested.
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container)
            {
                T t = find((Container) c, type, test);
                if (t != null) return t;
            }
        }
        return null;
    }

    public static AbstractButton button(Container root, String text)
    {
        // Matches the button text exactly and returns null when no button has that text.
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    public static List<String> click(Container root, String text) throws Exception
    {
        AbstractButton b = button(root, text);
        // Clicks on the event thread and returns the messages of any dialogs the click opened.
        return run(() -> b.doClick());
    }

    public static Installer installer()
    {
        // Returns the first visible Installer among all frames of this JVM, or null.
        for (Frame f : Frame.getFrames())
            if (f instanceof Installer && f.isVisible()) return (Installer) f;
        return null;
    }

    public static void disposeAll()
    {
        // Disposes hidden windows as well, so no frame from one test is still visible in the next.
        for (Window w : Window.getWindows()) w.dispose();
    }

    public static String read(File f) throws Exception
    {
        return Files.readString(f.toPath());
    }

    public static void copyTree(File from, File to) throws Exception
    {
        try (Stream<Path> paths = Files.walk(from.toPath()))
        {
            // A Stream has no Iterable form, so the method reference supplies its iterator.
            // Files.walk lists each directory before its contents, so parent folders exist before
            // files are copied into them.
            for (Path p : (Iterable<Path>) paths::iterator)
            {
                Path t = to.toPath().resolve(from.toPath().relativize(p).toString());
                // Files.copy throws if the target already exists, so to must not already hold any
                // of from's files.
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t);
            }
        }
    }

    /**
     * Runs main's class in a new JVM with the test classpath, user.home set to dir, dir as the
     * working directory and stubs/bin first on PATH. Returns its output and "exit N" as last line.
     */
    public static String exitRun(Class<?> main, File dir, String... args) throws Exception
    {
        // The child uses the same java binary and classpath as the test, so the test classes' main
        // methods can be found.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Duser.home=" + dir, main.getName()));
        cmd.addAll(List.of(args));
        File out = new File(dir, "out.txt");
        // stderr is merged into out.txt, so the returned text holds both streams.
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                                                   .redirectOutput(out);
        // Putting stubs/bin first makes its commands win over system commands of the same name.
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator
                                     + System.getenv("PATH"));
        Process p = pb.start();
        // A child still running after 60 seconds is killed, so a hung window cannot stall the
        // suite; the second waitFor then gets the exit code the kill produced.
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
        // For example, output "ready\n" with exit code 1 gives "ready\nexit 1", the form the
        // callers match with endsWith.
        return Files.readString(out.toPath()) + "exit " + p.waitFor();
    }
}
