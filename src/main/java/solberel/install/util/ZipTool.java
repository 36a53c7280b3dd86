/*
 * Extracts zip streams into a folder, extracts a single named entry from a zip file, and zips a
 * whole folder into a file. Both extraction paths build each entry's parent folder with
 * getZipEntryPath and pass every output path through checkedFile, which rejects any path that
 * resolves outside the destination. Errors are thrown again as plain Exception carrying only the
 * original message.
 */
package solberel.install.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipTool
{
	
  final static String _sep = System.getProperty("file.separator");

    private ZipTool() {
	}

    /**
    * unzip into the given path
    * @param in The ZipInputStream to be unzipped
    * @param destPath The path into which the zip entries will be unzipped;
    * missing directories are created.
    */

    public static void unZipToPath(ZipInputStream in, String destPath) throws Exception
    {
        try {			
			byte[] buf = new byte[1024];
			int len;
			ZipEntry entry;
			while((entry = in.getNextEntry()) != null) {
				// The entry's parent folder is built from its name without the last part:
				// "docs/img/a.png" under /out gives /out/docs/img/.
				String path = destPath + _sep + getZipEntryPath(entry);

				// Checked before mkdirs, so no folder is ever created outside destPath.
				File entryDir = checkedFile(destPath, path);
				if ( !entryDir.exists() ) {
					entryDir.mkdirs();
				}
                                 
                if ( !entry.isDirectory() )  { 
                    // The file path comes from the entry's name and is checked separately from the
                    // folder path.
                    OutputStream out = new FileOutputStream(checkedFile(destPath, destPath + _sep + entry));
                    // read returns only the current entry's data and stops at its end;
                    // getNextEntry then moves to the next one.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                }
            }
		}
		catch (java.io.IOException e) {
		  throw new java.lang.Exception(e.getMessage());
		}
    }

    private static File checkedFile(String destPath, String path) throws IOException {
        // Canonical paths resolve ".." segments and links before the prefix test. The trailing
        // separator keeps /out from matching /outside, and the second test allows the destination
        // folder itself. Example: base /out/ and entry ../etc/x resolve to /etc/x, which is
        // rejected.
        String base = new File(destPath + _sep).getCanonicalPath();
        if ( !base.endsWith(File.separator) ) base += File.separator;
        File target = new File(path);
        String targetPath = target.getCanonicalPath();
        if ( !targetPath.startsWith(base) && !(targetPath + File.separator).equals(base) )
            throw new IOException("Zip entry is outside of the target directory: " + path);
        return target;
    }

    private static String getZipEntryPath(ZipEntry entry) {
        // The delimiters are backslash, comma and slash. The last token is dropped, so the result
        // is the folder part with _sep after each name, and a name with no delimiter gives "".
        StringTokenizer sTok = new StringTokenizer(entry.toString(), "\\,/");
		StringBuffer path = new StringBuffer();
        while (sTok.hasMoreElements()) {
            String s = sTok.nextToken();
			if ( sTok.hasMoreElements() ) 
			{
				path.append(s + _sep);
			}
        }
		return path.toString();
    }

	/**
	* Unzip a single file into a given path
	*/
    public static void unZipSingleFile(String zipFile, String destPath,
        String zipEntryPath) throws Exception {
        ZipInputStream in	= null;
        OutputStream out	= null;
        boolean found		= false;

		try {
            in = new ZipInputStream(new FileInputStream(zipFile));
            byte[] buf = new byte[1024];
            int len;
            ZipEntry entry;
            while((entry =  in.getNextEntry()) != null) {
                // Backslashes in the requested path become '/' and the match ignores case, so
                // Dir\File.txt finds dir/file.txt.
                String tmpZipEntryPath = zipEntryPath.replace('\\','/');
				if ( tmpZipEntryPath.equalsIgnoreCase(entry.getName()) == false )
				{
					continue;
				}
                String path = destPath + _sep + getZipEntryPath(entry);

                File entryDir = checkedFile(destPath, path);
                if ( !entryDir.exists() ) {
                    entryDir.mkdirs();
                }
                                 
                if ( !entry.isDirectory() )  { 
                    out = new FileOutputStream(checkedFile(destPath, destPath + _sep + entry));
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                // Only the first matching entry is extracted. If none matches, found stays false
                // and the bundle message ZipTool.FileNotFound is thrown after the streams are
                // closed.
                found = true;
                break;
            }
		}
		catch(java.lang.Exception e) {
          throw new java.lang.Exception(e.getMessage());
        } finally {
			// Closes both streams on success and on failure; out stays null when the match was a
			// directory.
			if ( in != null )  in.close();
			if ( out != null ) out.close();
		}

        if ( found == false) throw new java.lang.Exception(Util.getString("ZipTool.FileNotFound"));
    }


/**
* utility recursive method for zipping a complete directory
*/
  private static void zipDirectory(String path, ZipOutputStream _out,
                                   String _fName, int origPathLength
                                   ) throws Exception {
    try {
      File f = new File(path);
      // Walks folders depth first and names each file entry by its path minus the first
      // origPathLength+1 characters, using '/'. Example: root /tmp/src (8 characters) and file
      // /tmp/src/a/b.txt give the entry a/b.txt.
      if (f.isDirectory() == true) {
        File[] fs = f.listFiles();
        for (int i = 0; i < fs.length; i++) {
          // Folders get no entry of their own, so empty folders are not stored.
          if (fs[i].isDirectory())
            zipDirectory(fs[i].getPath().replace('\\', '/'), _out,
                         _fName, origPathLength);
          else {
            String pth = fs[i].getPath();
            // Skips the output zip itself when it lies inside the folder being zipped, by
            // comparing raw path strings.
            if (pth.equals(_fName) == false) {

              FileInputStream in = new FileInputStream(pth);
              // create a new zip entry
              _out.putNextEntry(
			 		new ZipEntry( pth.substring(origPathLength+1).replace('\\','/') ));
              
			  byte[] buf = new byte[1024];
              int len;
              while ((len = in.read(buf)) > 0) {
                _out.write(buf, 0, len);
              }
              _out.closeEntry();
              in.close();
            }
          }
        }
      }
    }
    catch (Exception e) {
      throw new Exception(e.getMessage());
    }
  }
/**
* zip an entire directory into a file specifed by the String fname
* @param path The directory that has to be zipped
* @param _fName The zip file name
* @param overWrite Whether an existing zip file may be replaced
*/
  public static void zipDir(String path, String _fName, boolean overWrite) throws Exception {
		try {
			File file = new File(_fName);
			// An existing target is refused unless overWrite is set, with the bundle message
			// ZipTool.FileExists.
			if ( file.exists() && !overWrite) 
                throw new Exception(Util.getString("ZipTool.FileExists"));

             // path.length() names entries relative to path, so path must not end with a separator
             // or the first character of each name is cut off.
             ZipOutputStream _out = new ZipOutputStream(new FileOutputStream(file));
            


            // start recursively zipping
            zipDirectory(path, _out, _fName, path.length());

            _out.close();
        } 
        catch (java.lang.Exception e) { 
            throw new java.lang.Exception(e.getMessage());
        }
    }

	public static void main(String[] args) {
		try {
			 // Manual check that zips a fixed folder without overwriting.
			 zipDir("d:\\temp", "d:\\foo.zip", false );
		}
		catch(Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
