/*
 * Copies classpath resources to files and keeps a ".orig" copy of a file before it is overwritten
 * or removed, optionally telling the user first through InstallerUI.showMessage. The actual byte
 * copying is left to Util.copy and Util.copyFile. The backup is written next to the target, at its
 * absolute path plus ".orig".
 */
package solberel.install.util;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import solberel.install.InstallerUI;

public class InstallerUtils
{
    public static void copyResourceFile(String resource, String copyTo)
	throws Exception
    {
        // The target is created or truncated before the resource is looked up, so a missing
        // resource leaves an empty file and no error.
        try (FileOutputStream fos = new FileOutputStream(copyTo))
        {
            URL url = InstallerUtils.class.getClassLoader().getResource(
                resource);
            if (url != null)
                Util.copy(url.openStream(), fos);
        }
    }

    public static void backupFile(String filePath, boolean bPrompt,
				  InstallerUI installerui)
	throws Exception
    {
        File f = new File(filePath);

        // A missing file is skipped without a message or backup.
        if (f.exists())
	{
	    if (bPrompt)
                installerui.showMessage("Will copy old version of " +
                                        filePath + " to *.orig");

            // For "conf/a.xml" this is the absolute path ending in "conf/a.xml.orig"; the original
            // stays in place.
            File backup = new File(f.getAbsolutePath() + ".orig");
            Util.copyFile(f, backup);
        }
    }

    /**
     * Moves the file aside rather than copying it, so afterwards filePath no longer exists.
     */
    public static void removeFileWithBackup(String filePath, boolean bPrompt,
                                            InstallerUI installerui)
        throws Exception
    {
        File f = new File(filePath);

        if (f.exists())
        {
            if (bPrompt)
                installerui.showMessage("Will rename " + filePath +
                                        " to *.orig");

            File newFile = new File(f.getAbsolutePath() + ".orig");
            // An old backup is deleted first so the rename has a free target; the boolean results
            // of delete and renameTo are not checked.
            if (newFile.exists())
                newFile.delete();

            f.renameTo(newFile);
        }
    }

    public static void copyResourceFileWithBackup(String resource,
                                                  String copyTo,
                                                  boolean bPrompt,
                                                  InstallerUI installerui)
        throws Exception
    {
        // The backup must come first, because opening the FileOutputStream below truncates copyTo.
        backupFile(copyTo, bPrompt, installerui);
        try (FileOutputStream fos = new FileOutputStream(copyTo))
        {
            URL url = Util.class.getClassLoader().getResource(
                resource);
            // Unlike copyResourceFile, a missing resource throws; copyTo is then already empty,
            // and its old content survives only in the ".orig" copy.
            if (url != null)
                Util.copy(url.openStream(), fos);
            else
                throw new Exception("Couldn't copy " + resource + " to " + copyTo);
        }
    }

    public static void copyResourceFileWithBackup(String resource,
                                                  String copyTo,
                                                  InstallerUI installerui)
        throws Exception
    {
        // Always prompts before the backup.
        copyResourceFileWithBackup(resource, copyTo, true, installerui);
    }
}
