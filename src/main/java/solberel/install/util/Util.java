/*
 * Static helpers for an installer: they check whether a chosen folder holds the expected server or
 * Java files, parse property keys, copy and delete files, build relative paths, rewrite jar
 * archives, search drives for java executables, open files in outside programs and switch Swing
 * components on or off. Most console output goes through log, debug, print and println, which
 * print only while the shared DEBUG flag is true. The jar methods stream data through copy, which
 * reads into one static buffer shared by every caller. getString loads the "resource" bundle on
 * first use and keeps it in rb.
 */
package solberel.install.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipException;

import javax.swing.text.JTextComponent;

public class Util{

	/**
	 * Public and mutable. The log, debug and print helpers check it on every call, so clearing it
	 * silences their output at once.
	 */
	public static boolean DEBUG = true;
	private static final int BUFFER_SIZE = 2048;
	private static ResourceBundle rb = null;
	/**
	 * Allocated once and reused by every copy call, rather than created per call.
	 */
	private static byte[] buffer = new byte[BUFFER_SIZE];

	// Various file functions
	//
	public static boolean isJRun4x(String jrunHome)
	{
		// Returns true only when lib/jrun.jar exists and servers exists as a directory under the
		// given home. The path is joined with the platform separator, so a null home becomes the
		// text "null".
		File jrunJar = new File(jrunHome + File.separator + "lib" + File.separator + "jrun.jar");
		File serversDir = new File(jrunHome + File.separator + "servers");
		if(jrunJar.exists() && serversDir.exists() && serversDir.isDirectory())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static boolean isJRun3Home(String jrunHome)
	{
		// Same test as isJRun4x plus lib/ejipt.jar, so any folder that passes this check also
		// passes isJRun4x.
		File jrunJar = new File(jrunHome + File.separator + "lib" + File.separator + "jrun.jar");
		File ejiptJar = new File(jrunHome + File.separator + "lib" + File.separator + "ejipt.jar");
		File serversDir = new File(jrunHome + File.separator + "servers");
		if(jrunJar.exists() && ejiptJar.exists() && serversDir.exists() && serversDir.isDirectory())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static boolean isJavaHome(String javaHome)
	{
		// A folder counts as a Java home when lib/rt.jar exists under it. Whether that path is a
		// file or a folder is not checked.
		File rtJar = new File(javaHome + File.separator + "lib" + File.separator + "rt.jar");
		return (rtJar.exists()) ? true : false ;
	}

	public static boolean isJDKHome(String javaHome)
	{
		// Looks only for lib/tools.jar and does not depend on isJavaHome.
		File toolsJar = new File(javaHome + File.separator + "lib" + File.separator + "tools.jar");
		return (toolsJar.exists()) ? true : false ;
	}
	
	/**
	 * Accepts keys of two or three dot-separated parts: server.action or server.action.property.
	 * For example, "ejipt.loadSQL.params" has server "ejipt", an action starting with loadSQL and
	 * the property params, so it returns true. "ejipt.x" fails because x neither starts with a
	 * listed prefix nor ends with SQL.
	 */
	public static boolean matchJRunEnvEntry(String str)
	{
		if(isNullString(str))
		{
			return false;
		}
		// StringTokenizer drops empty pieces, so "ejipt..findAll" counts as two tokens and is
		// treated like "ejipt.findAll".
		StringTokenizer st = new StringTokenizer(str, ".");
		int cnt = st.countTokens();
		if (cnt <=1 || cnt >3)
		{
			return false;
		}
		else
		{
			String server="";
			String action = "";
			String property = "";
			// The loop body runs once: with cnt at 2 or 3 it takes every token in one pass, so
			// hasMoreTokens is false afterwards.
			while(st.hasMoreTokens()){
				server = st.nextToken();
				action = st.nextToken();
				if(cnt == 3){
				   property = st.nextToken();
				}
			}
			if(!server.equals("ejipt"))
			{
				return false;
			}
			// An action is rejected only if it matches none of these tests. For example, "findAll"
			// and "mySQL" pass, but "update" fails.
			if(!action.startsWith("createSQL") && !action.startsWith("postCreateSQL") && 
				!action.startsWith("loadSQL") && !action.startsWith("storeSQL") && 
				!action.startsWith("removeSQL") && !action.startsWith("find")&&!action.endsWith("SQL"))
			{
				return false;
			}

			// Two-part keys leave property empty, which passes. A third part must be one of the
			// four listed names.
			if(!property.equals("") && 
				!property.equals("source") && 
				!property.equals("params") && 
				!property.equals("paramTypes") &&
				!property.equals("fields"))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The exception message is looked up through getString, so the argument is a bundle key, not
	 * the message text.
	 */
	public static void checkNull(Object obj,String resBundleException) throws Exception
	{
		if(obj == null)
			throw new Exception(getString(resBundleException));
	}

	/**
	 * True for null and for the empty string. A string of spaces only counts as non-empty.
	 */
	public static boolean isNullString(String str)
	{
		if( str != null && str.length() > 0)
			return false;
		else
			return true;
	}

	/**
	 * Loads the bundle named "resource" for the default locale on the first call and keeps it in
	 * rb. A missing bundle or key raises MissingResourceException from ResourceBundle.
	 */
	public static String getString(String str)
	{
		if(rb == null)
		{
			rb = ResourceBundle.getBundle("resource");
		}
		return rb.getString(str);
	}

	public static void log(String msg)
	{
		if(DEBUG)
		{
			// Goes through the two-argument form, which checks DEBUG again.
			log(" JRunWizard Log ", msg);
		}
	}

	public static void log(String logger, String msg)
	{
		if(DEBUG)
		{
			// The logger name follows the date text with no separator, so it must carry its own
			// spaces.
			System.out.println("[" + new Date() + logger + "]: " + msg);
		}
	}

	public static void debug(String msg, Exception e)
	{
		if(DEBUG)
		{
			log(msg + ": " + e);
			e.printStackTrace();
		}
	}

	public static void debug(Exception e)
	{
		// The message passed on already holds the exception text. The other overload logs it and
		// then prints the stack trace.
		debug(e.getMessage() + " : " + e,  e);
	}

	public static void println(Object obj)
	{
		if(DEBUG)
			System.out.println(obj);
	}

	public static void println(int i)
	{
		if(DEBUG)
			System.out.println(i);
	}

	public static void print(Object obj)
	{
		if(DEBUG)
			System.out.print(obj);
	}

	public static void print(int i)
	{
		if(DEBUG)
			System.out.print(i);
	}

	public static void printArray(Object[] arr)
	{
		if(DEBUG)
		{
			// A null array prints nothing instead of throwing.
			if( arr != null)
			{
				for (int i = 0; i < arr.length; i++)
					System.out.println(arr[i]);
			}
		}
	}

	public static void printStackTrace(Exception e)
	{
		if(DEBUG)
			e.printStackTrace();
	}

	public static void copyFile(File copyfrom, File copyto) throws IOException
	{
		// Checking existence first makes the error name the missing source. The target is created,
		// or truncated if it exists, by FileOutputStream.
		if(! copyfrom .exists())
		{
			throw new FileNotFoundException(copyfrom + "does not exist.");
		}
		FileInputStream fis = new FileInputStream(copyfrom);
		FileOutputStream fos = new FileOutputStream(copyto);
		copy(fis, fos);
		fis.close();
		fos.close();
	}

	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		// len starts at 0 only so that the loop runs at least once. The loop ends when read
		// returns -1 at end of stream, and a read of 0 bytes writes nothing and loops again.
		int len = 0;
		while(len != -1)
		{
			try
			{
			len = in.read(buffer, 0, buffer.length);
			}
			catch ( EOFException eof)
			{
				eof.printStackTrace();
				return;
			}	

			if ( len != -1)
			{
			out.write(buffer, 0, len);
			}
		}
	}


	/* Deletes the directory recursively.
	 * Returns the count of files and directories visited, counting the directory itself.
	 * Throws SecurityException if access is denied.
	 */
	
	public static int deleteDirectory( File directory) throws SecurityException {
	    // A null or non-directory argument returns 0 and deletes nothing, so a plain file passed
	    // here stays in place.
	    if (directory == null)
	    	return 0;
	    
	    if (!directory.isDirectory())
	    	return 0;
	    
	    // Starts at 1 for this directory. Example: a folder holding two files and one empty
	    // subfolder returns 1 + 2 + 1 = 4.
	    int count = 1;
	
	    File[] contents = directory.listFiles();
	
	    for (int i = 0; i < contents.length; i++) {
	    	
	      File oneFile = contents[i];
	
	      if (oneFile.isDirectory()) 
	      {
	        // Subfolders are emptied and removed first, because File.delete removes only an empty
	        // directory.
	        count = count + deleteDirectory(oneFile);
	      }
	      else 
	      {
	        count = count + 1;
	        oneFile.delete();
	      }
	    }
	
	    // Runs after the loop, when the directory should be empty. The results of delete are
	    // ignored, so the count gives entries visited, not entries removed.
	    directory.delete();
	
	    return count;
  	}
	
	
	/**
	 * Walks up from the target's parent until it meets relativeToDir, adding each folder passed to
	 * the front of downPath. If no ancestor matches, relativeToDir moves up one level, the walk
	 * restarts and ".." plus a separator is added to upPath. Example: relativeToDir /a/b and
	 * actualFile /a/c/d.txt give no match on the first pass; relParent then becomes /a, and /a/c
	 * yields "../c/d.txt". If no common ancestor is found, it returns "".
	 */
	public static String getRelativePath(File relativeToDir, File actualFile) throws Exception
	{
		if (relativeToDir == null)
			throw new FileNotFoundException("First argument cannot be null");
		
		// The same path yields an empty string, not ".".
		if(relativeToDir.equals(actualFile))
			return "";
	
		String relStr = "";
		
		File relParent = relativeToDir;
		File actParent = actualFile.getParentFile();
		// A target with no parent is compared as its own parent.
		if(actParent == null)
			actParent = actualFile;
		
		// A direct child returns just the file name.
		if(relParent.equals(actParent))
			return actualFile.getName();
		
		boolean found = false;
		String upPath = "";
		String downPath = actualFile.getName();
		// Absolute copy of the starting parent. It restarts the upward walk each time relParent
		// moves up a level; matching uses File.equals on path names, not canonical paths.
		File tempParent = new File(actParent.getAbsolutePath());
		
		while(relParent != null)
		{
			while(actParent != null)
			{
				if(relParent.equals(actParent))
				{
					found = true;
					break;
				}
				else
				{
					downPath = actParent.getName() + File.separator + downPath;
				}
				
				actParent = actParent.getParentFile();
			}
			if(found)
			{
				relStr = upPath + downPath;
				break;
			}
			else
			{
				relParent = relParent.getParentFile();
				actParent = new File(tempParent.getAbsolutePath());
				downPath = actualFile.getName();
				upPath = upPath + ".." + File.separator;
			}
		}	
		return relStr;
	}

	public static String checkNullString(String str)
	{
		return  (  str ==  null ) ? "" : str ;
	}

	/**
	 * Returns the text before the last occurrence of str: ("a/b/c", "/") gives "a/b". With no
	 * occurrence it returns mainstr whole, and a null argument gives "".
	 */
	public static String getFirstSubString(String mainstr, String str)
	{
		String ret;
		if(mainstr==null || str==null)
		{
			ret="";
		}
		else
		{
			int lastIndex=mainstr.lastIndexOf(str);
			if(lastIndex==-1)
			{
				ret=mainstr;
			}
			else
			{
				ret=mainstr.substring(0,lastIndex);
			}
		}
		return ret;
	}

	/**
	 * Returns the text after the last occurrence, starting one character past its index: ("a/b/c",
	 * "/") gives "c". With no occurrence it returns mainstr, and a null argument gives "".
	 */
	public static String getLastSubString(String mainstr, String str)
	{
		String ret;
		if(mainstr==null || str==null)
		{
			ret="";
		}
		else
		{
			int lastIndex=mainstr.lastIndexOf(str);
			if(lastIndex==-1)
			{
				ret=mainstr;
			}
			else
			{
				ret=mainstr.substring(lastIndex+1);
			}
		}
		return ret;
	}


	/**
	 * Scans again from the start after each replacement, so replacements can chain: ("aaa", "aa",
	 * "a") gives "aa", then "a".
	 */
	public static String replaceString(String mainstr, String oldstr, String newstr)
	{
		int begin=0, end=0;
		while (mainstr.indexOf(oldstr)!=-1)
		{
			begin=mainstr.indexOf(oldstr);
			end=begin+oldstr.length();
			mainstr=mainstr.substring(0,begin) + newstr + mainstr.substring(end);
		}
		return mainstr;
	}

	public static void wrongReplaceString(String mainstr, String oldstr,
	String newstr)
	{
		int begin=0, end=0;
		while (mainstr.indexOf(oldstr)!=-1)
		{
			begin=mainstr.indexOf(oldstr);
			end=begin+oldstr.length();
			mainstr=mainstr.substring(0,begin) + newstr + mainstr.substring(end);
		}
	}

	/**
	 * Adds sep after every element, the last one included: {"a","b"} with ';' gives "a;b;". An
	 * empty array gives "".
	 */
	public static String arrayToString(String[] str, char sep)
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < str.length; i++)
		{
			sb.append(str[i]);
			sb.append(sep);
		}	
		return sb.toString();
	}

	/**
	 * Keeps only String elements, in their original order. Returns null, not an empty array, when
	 * v is null, empty or holds no strings.
	 */
	public static String[] toStringArray(Vector v)
	{
		if(v == null || v.size() <=0)
			return null;
		Vector v1 = new Vector();
		for(int i = 0; i < v.size(); i++)
		{
			if(v.elementAt(i) instanceof String)
				v1.addElement(v.elementAt(i));
		}
		if(v1.size() <= 0)
		{
			return null;
		}
		String[] strArr = new String[v1.size()];
		for(int i = 0; i < v1.size(); i++)	
		{
			strArr[i] = (String)v1.elementAt(i);
		}

		return strArr;
	}

	/**
	 * Picks a launcher by exact match on os.name. On the listed Windows names the URL goes to the
	 * command shell with /C; anywhere else it goes to a fixed browser command with an empty third
	 * argument. The process is started and not waited for.
	 */
	public static void showHtml(String url) throws Exception
	{
		String osName = System.getProperty("os.name");
		String[] cmd= new String[3];

	  	if (osName.equals("Windows NT") || osName.equals("Windows 2000"))
			{
				cmd[0] = "cmd.exe";
				cmd[1] = "/C";
				cmd[2] = url;
			}
		else if (osName.equals("Windows 95") || osName.equals("Windows 98"))
			{
				cmd[0] = "command.com";
				cmd[1] = "/C";
				cmd[2] = url;
			}
		else
			{
				cmd[0] = "netscape";
				cmd[1] = url;
				cmd[2] = ""; 
			}
		Runtime rt = Runtime.getRuntime();
		rt.exec(cmd);
	}

	/**
	 * The listed Windows names get a two-element command with the absolute path. All other systems
	 * open the file in a terminal pager, which needs four elements, so cmd is replaced.
	 */
	public static void showText(File f) throws Exception
	{
		String osName = System.getProperty("os.name");
		String[] cmd = new String[2];

		if (osName.equals("Windows NT") || osName.equals("Windows 2000"))
		{
			cmd[0] = "notepad.exe";
			cmd[1] = f.getAbsolutePath();
		}
		else if (osName.equals("Windows 95") || osName.equals("Windows 98"))
		{
			cmd[0] = "notepad.exe";
			cmd[1] = f.getAbsolutePath();
		}
		else
		{
			cmd = new String[] {"xterm", "-e", "more", f.getAbsolutePath()};
		}

		Runtime rt = Runtime.getRuntime();
		rt.exec(cmd);
	}

		//Util function to center the window on the screen at the
		//Middle heigth/width of the display
		// with the current size of the window win.

		public static void centerWindow(Window win)
		{
			// Uses the window's current size, so call it after pack or setSize. Example: a
			// 1920x1080 screen and an 800x600 window give (560, 240); a window larger than the
			// screen gets negative coordinates.
			Dimension d = Toolkit.getDefaultToolkit( ).getScreenSize( );
			int xpos = ( d.width - win.getSize( ).width)/2;
			int ypos = ( d.height -win.getSize( ).height)/2;
			win.setLocation(xpos, ypos);
		}

	/**
	 * Recurses into each child that is a Container before applying setTextEnable to that child, so
	 * nested panels and their fields all change. The container passed in is not itself changed.
	 */
	public static void setUIState( Container comp, boolean enable)
	{
		Component [] allcomps = comp.getComponents();
		for(int i = 0; i < allcomps.length; i++)
		{
			if(allcomps[i] instanceof Container)
			{
				setUIState((Container)allcomps[i], enable);			
			}
			setTextEnable(allcomps[i], enable);
		}
	}

	/**
	 * Text components also get a background colour: the system control colour when disabled, white
	 * when enabled. Other components change only their enabled state.
	 */
	public static void setTextEnable( Component comp, boolean enable)
	{
		comp.setEnabled(enable);
		if(comp instanceof JTextComponent && !enable)
		{
			comp.setBackground(SystemColor.control);
		}
		else if( comp instanceof JTextComponent )
		{
			comp.setBackground(Color.white);
		}
	}

	/**
	 * Same colour rule as setTextEnable, but for editability. Since comp is declared as a
	 * JTextComponent, only editable decides the branch.
	 */
	public static void setTextEditable(JTextComponent comp, boolean editable)
	{
		comp.setEditable(editable);
		if(comp instanceof JTextComponent && !editable)
		{
			comp.setBackground(SystemColor.control);
		}
		else if( comp instanceof JTextComponent )
		{
			comp.setBackground(Color.white);
		}
	}


	/**
	 * Writes a new jar at destFileName that holds each File in beanfiles under its path relative
	 * to relativeDir, with separators turned into '/'. It then adds ejbJarXml as
	 * META-INF/ejb-jar.xml, and every entry is stamped with the current time.
	 */
	public static void packageEjbJar(String destFileName, File 
					relativeDir, Vector beanfiles, String ejbJarXml)
						throws FileNotFoundException, 
								IOException
	{
		FileOutputStream fo = new FileOutputStream(destFileName);
		JarOutputStream jo = new JarOutputStream(fo);
		for(int i = 0; i < beanfiles.size(); i++)
		{
			File jarfile = (File) beanfiles.elementAt(i);
			String relEntry = "";
			try
			{
				relEntry = getRelativePath(relativeDir, jarfile);
				relEntry = relEntry.replace(File.separatorChar, '/');
			}
			catch( Exception e)
			{
				// A failure to compute the relative path skips this file silently instead of
				// stopping the whole jar.
				continue;
			}
			if(! jarfile.exists())
			{
				log( jarfile.getAbsolutePath() + " does not exist.");
				continue;
			}
			
			FileInputStream fin = new FileInputStream(jarfile);
			JarEntry jarEntry = new JarEntry(relEntry);
			jarEntry.setTime(System.currentTimeMillis());
			jo.putNextEntry(jarEntry);		
			Util.copy(fin, jo);
			jo.closeEntry();
			fin.close();
		}
		// Written after the bean files, so it is the last entry in the archive.
		String ejb_jar_name = "META-INF/ejb-jar.xml";
		JarEntry ejb_jar_xml_entry = new JarEntry( ejb_jar_name );
		ejb_jar_xml_entry.setTime(System.currentTimeMillis());
		jo.putNextEntry(ejb_jar_xml_entry);	
		File ejbJarXmlFile = new File(ejbJarXml);	
		FileInputStream ddFin = new FileInputStream(ejbJarXmlFile);
		Util.copy(ddFin, jo);
		jo.closeEntry();
		ddFin.close();
		jo.flush();
		jo.close();		
	}
		
	
	//removeJarEntries : returns the no of elements remaining in the jar;
	//	if none remain, the jar file is deleted and 0 is returned.
	public static int removeJarEntries(String jarFileStr, String[] removeEntries)
					throws FileNotFoundException,
							IOException
	{
	    // The new jar is first built as name.tmp beside the original, or in the working directory
	    // when the path has no parent folder.
	    File jarFile = new File(jarFileStr);
   			File tempJarFile = null;		
		if(jarFile.getParentFile() != null && jarFile.getParentFile().isDirectory())
	  	 	tempJarFile = new File(jarFile.getParentFile(), jarFile.getName() + ".tmp" );
		else
  			tempJarFile = new File(System.getProperty("user.dir"), jarFile.getName()+ ".tmp" );
     		// The first pass only reads entry names and keeps every entry not named exactly in
     		// removeEntries. Names are compared case-sensitively.
     		JarInputStream fin = new JarInputStream(new FileInputStream(jarFile));
     		JarEntry nextEntry = null;
     		Vector remainingEntries = new Vector();
     		try
     		{
     			while(true)
     			{
     				boolean found = false;
     				nextEntry = fin.getNextJarEntry();
     				if(nextEntry == null)
     				{
     					fin.close();
     					break;
     				}
     		
     				for(int i = 0; i < removeEntries.length; i++)
     				{
     					if(nextEntry.getName().equals(removeEntries[i]))
     					{
     						found = true;
     						break;
     					}
     				}
     				if(! found) remainingEntries.addElement(nextEntry);
     			}
     		}
     		catch(ZipException e)
     		{
     			// A damaged or unreadable archive ends the scan early and keeps the entries
     			// collected so far.
     			fin.close();
     		}
     		catch(IOException e)
     		{
     			fin.close();
     		}
		// The second pass opens the original as a JarFile to read the kept entries' data and
		// writes them, with fresh timestamps, to the temp jar.
		if(remainingEntries.size() > 0)
		{     
			FileOutputStream fo = new FileOutputStream(tempJarFile);
			JarOutputStream jo = new JarOutputStream(fo);

			JarFile origJarFile = new JarFile(jarFile);
			InputStream jarStream = null;

	     			for(int i = 0; i < remainingEntries.size(); i++)
	     			{
	     				JarEntry entry = (JarEntry)remainingEntries.elementAt(i);
	     				jarStream = origJarFile.getInputStream(entry);
	     				JarEntry jarEntry = new JarEntry(entry.getName());
	     				jarEntry.setTime(System.currentTimeMillis());		
	     				jo.putNextEntry(jarEntry);
	     				Util.copy(jarStream, jo);
	     				jo.closeEntry();
	     				jarStream.close();
	     			}
	     			jo.flush();
	     			jo.close();
			//delete the original file
				jarFile.delete();
			//copy the temp file to the original name
				FileInputStream fis = new FileInputStream(tempJarFile); 
				FileOutputStream fos = new FileOutputStream(jarFile);
				Util.copy(fis, fos);
				fis.close();
				fos.flush();
				fos.close();
			//remove the temp file	
				tempJarFile.delete();	    
	     			// Returns the number of entries kept. For example, a jar of five entries with
	     			// two removed returns 3.
	     			return remainingEntries.size();	     				
	     		}	     			
	     		else
	     		{
	     			// With nothing left, the original jar is deleted instead of being left empty.
	     			jarFile.delete();
	     			tempJarFile.delete();	     								
	     			return 0;		
		}
	}	

	
	public static void addEjbJarXmlEntry(File jarFile, File ejbJarXmlFile)
							throws FileNotFoundException,
										IOException
	{
		FileOutputStream fo = new FileOutputStream(jarFile);	
		JarOutputStream jo = new JarOutputStream(fo);	
		String ejb_jar_name = "META-INF/ejb-jar.xml";			
		JarEntry ejb_jar_xml_entry = new JarEntry( ejb_jar_name );			
		ejb_jar_xml_entry.setTime(System.currentTimeMillis());			
		jo.putNextEntry( ejb_jar_xml_entry);			
		FileInputStream ddFin = new FileInputStream(ejbJarXmlFile);			
		Util.copy(ddFin, jo);			
		jo.closeEntry();						
		jo.flush();				
		jo.close();			
		ddFin.close();	
	}
	
	

	
	/**
	 * Searches every file-system root recursively and returns the absolute paths of java
	 * executables. It returns null when none are found, because toStringArray returns null for an
	 * empty vector.
	 */
	public static String[] loadAvailableJdk()
	{
		Vector allJdk = new Vector();
		File[] fsRoots = File.listRoots();
		if (fsRoots != null && fsRoots.length >0 )
		{
			for(int i = 0; i < fsRoots.length; i++)
			{
				loadJdk(fsRoots[i], allJdk);
			}
		}
		return toStringArray(allJdk);
	}		 //end of  method


	public static void loadJdk( File dir,  Vector v)
	{
		if (!dir.isDirectory())
			return;
		
		String matchStr = null;
		
		// Windows is detected by the substring "window" in the lowercased os.name, and the
		// executable name then gets the .exe suffix.
		if(System.getProperty("os.name").toLowerCase().indexOf("window") >= 0)
		{
			matchStr = "bin"+ File.separator + "java.exe";
		}
		else
		{
			matchStr = "bin"+ File.separator + "java";
		}
		
		
		File[] fileList = dir.listFiles();
		// unreadable directories yield no listing
		if(fileList == null)
			return;
		
		for(int i = 0;  i < fileList.length ; i++)
		{
			// Prints every path visited whatever DEBUG is set to, since it calls System.out
			// directly.
			System.out.println(fileList[i].getAbsolutePath());
		
			// A link to a folder is not followed, so a link back up the tree can't loop.
			if( fileList[i].isDirectory() )
			{
				if( !Files.isSymbolicLink(fileList[i].toPath()) )
					loadJdk(fileList[i],v);
			}
			else
			{
				// The match is a suffix test on the full path, so any file named java inside a bin
				// folder counts, wherever it sits.
				if(fileList[i].getAbsolutePath().endsWith(matchStr) )
				{
					v.addElement(fileList[i].getAbsolutePath());
				}
			}
		
		}
		
	}//end of  loadJdk


	/**
	 * Copies f line by line into a temp file, writes each string as a new line, then copies the
	 * temp file back over f. Lines are rewritten with the platform line ending, and a null or
	 * empty array leaves f untouched.
	 */
	public static void append(String[] strArr, File f) throws Exception
	{
		if(strArr == null || strArr.length <= 0)
			return;
			
		File tmpFile =  File.createTempFile("jb_jrun", "config");
	
		BufferedReader bfr = new BufferedReader(new FileReader(f));
		PrintWriter prw = new PrintWriter(new FileWriter(tmpFile));

  		String str = null;
  		
  		while((str = bfr.readLine()) != null)
  		{
  			prw.println(str);
  		}

  		for(int i = 0; i < strArr.length; i++)
  		{
			prw.println(strArr[i]);
  		}
	
		bfr.close();
		prw.close();
	
		// Copying back only after both streams are closed makes sure the temp file has been fully
		// flushed.
		Util.copyFile(tmpFile, f);
	}

//main function for testing the Util functions

	public static void main(String[] args)
	{
		// Manual check of append against a fixed Windows path, with errors reported through debug.
		try
		{
			String[] app = new String[]{"test", "hello"};
			File f = new File("c:\\temp\\testappend");
			append(app, f);
		}
		catch(Exception e)
		{
			debug(e);
		}
	}//end of main


}
