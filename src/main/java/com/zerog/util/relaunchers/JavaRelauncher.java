package com.zerog.util.relaunchers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.DebugLog;
import unnamed.TempDirectory;
import unnamed.ExternalCommand;
import unnamed.Platform;

/**
 * Copies the jar holding this class to a fresh temporary directory and starts the installer from
 * that copy in a new JVM.
 */
public class JavaRelauncher {
	private File jarFile = null;
	private File tempJarFile = null;
	private String[] args = null;
	private static byte[] copyBuffer = new byte[128 * 1024];

	public Properties userProperties = new Properties();

	public static void main(final String[] args) throws Throwable {
		new JavaRelauncher(args).relaunch();

		System.err.println("Leaving javaSEA.main");

	} // main

	/**
	 * Constructs a JavaRelauncher object.
	 */
	public JavaRelauncher(final String[] args) {
		this.args = args;
		try {
			// locateJar can be overridden; a subclass override runs here, before the subclass's
			// field initializers and constructor body.
			jarFile = locateJar();
		} catch (final java.io.FileNotFoundException e) {
			// can't find the jar!
			DebugLog.logError("unable to locate the jar which contains the installer");
			// Exit code 4001 means the installer jar was not found; findJavaExecutable uses 4000.
			System.exit(4001);
		}
	}

	/**
	 * Returns the current jar file name.
	 * 
	 * @return The current jar file name.
	 */
	public File getJarFile() {
		return jarFile;
	}

	/**
	 * Returns the temporary jar file name.
	 * 
	 * @return The temporary jar file name.
	 */
	public File getTempJarFile() {
		return tempJarFile;
	}

	/**
	 * Copies the jar to a temporary location and launches the installer from there.
	 */
	public void relaunch() {
		// resolve the location of the temp jar file
		tempJarFile = resolveTempJar();

		// now copy this jar to the temp location
		copyJar();

		// Write sea_loc file here
		writeSeaLocFile();

		// now launch this new temp jar!
		launchInstaller();
	}

	/**
	 * Figures out the name of the java launcher jar so we can copy it over.
	 */
	public File locateJar() throws FileNotFoundException {
		// Only the simple class name is searched for. For example,
		// com.zerog.util.relaunchers.JavaRelauncher gives "JavaRelauncher.class". Because of
		// getClass(), a subclass searches for its own class file.
		final String classFileName = getClass().getName()
				.substring(getClass().getName().lastIndexOf(".") + 1) + ".class";
		DebugLog.logDebug("searching for the location of "
				+ classFileName + "...");
		final String classPath = System.getProperty("java.class.path");
		final StringTokenizer tokenizer = new StringTokenizer(classPath,
				File.pathSeparator);

		while (tokenizer.hasMoreElements()) {
			final String entryPath = (String) tokenizer.nextElement();
			// Directory entries on the class path are skipped, so running from unpacked classes
			// ends in FileNotFoundException.
			if (entryPath.endsWith(".jar") || entryPath.endsWith(".zip")) {

				DebugLog.logDebug("examining "
						+ entryPath + "...");

				Enumeration enumeration = null;
				try {
					final ZipFile zip = new ZipFile(entryPath);
					enumeration = zip.entries();

					while (enumeration != null && enumeration.hasMoreElements()) {
						final ZipEntry entry = (ZipEntry) enumeration.nextElement();
						// The first jar or zip in class path order that holds a matching entry
						// wins.
						if (entry.getName().endsWith(classFileName)) {

							DebugLog.logDebug("located "
									+ entry.getName() + " in "
									+ entryPath);
							zip.close();
							return new File(entryPath);
						}
					} // while enum has more
					zip.close();
				} // try
				catch (final IOException e) {
					// An unreadable archive is reported, and the search goes on with the next
					// entry.
					System.out
							.println("could not examine '"
									+ entryPath + "'");
				} // catch
			} // if entry ends with .jar or .zip
		} // while

		// if we got here we didn't find the file
		throw new FileNotFoundException();
	} // locateJar

	/**
	 * Performs a physical copy of the real jar to the temporary location.
	 */
	public void copyJar() {
		try {
			// writeManifest runs only if the copy succeeded. An IOException is only printed, and
			// relaunch still goes on.
			copyFile(jarFile, tempJarFile);

			writeManifest();

		}// try
		catch (final IOException e) {
			e.printStackTrace();
		}// catch

	}

	/**
	 * Copies the contents of one file to another.
	 */
	public void copyFile(final File srcFile, final File dstFile) throws IOException {
		InputStream iStr = null;
		OutputStream oStr = null;
		try {
			// Create the I/O streams.
			iStr = new FileInputStream(srcFile.getAbsolutePath());
			oStr = new FileOutputStream(dstFile.getAbsolutePath());

			copyStream(iStr, oStr);

			oStr.flush();
			oStr.close();

			iStr.close();
		} finally {
			if (oStr != null) {
				oStr.flush();

				oStr.close();
			}
			if (iStr != null) {
				iStr.close();
			}
		}
	}

	/**
	 * Copies all data from the input stream to the output stream.
	 * 
	 * @return The number of bytes copied.
	 */
	public long copyStream(final InputStream iStr, final OutputStream oStr) throws IOException {
		// Empty input writes nothing and returns 0, which leaves an empty destination file.
		long dataCount = 0;

		int bytesRead = iStr.read(copyBuffer);
		// Copy the data.
		while (bytesRead != -1) {

			oStr.write(copyBuffer, 0, bytesRead);
			dataCount += bytesRead;
			bytesRead = iStr.read(copyBuffer);
		}
		oStr.flush();

		return dataCount;
	}

	/**
	 * Creates a temporary jar file name.
	 * 
	 * @return the name of the temporary jar file.
	 */
	private File resolveTempJar() {
		// Windows gets its own directory under the user's home instead of a TempDirectory.
		if (Platform.IS_WINDOWS)
			return createWindowsTempJar();

		TempDirectory tempLocation = null;
		try {
			tempLocation = TempDirectory.create();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// If TempDirectory.create failed, tempLocation is null and File resolves the jar name
		// against the working directory.
		final File tempJar = new File(tempLocation, jarFile.getName());
		return tempJar;
	}

	private File createWindowsTempJar() {
		File resultingFile = null;

		// on windows the temp directory is placed under user.home
		final String userProfile = System.getProperties().getProperty("user.home");
		File potentialDirectory = new File(userProfile, "Local Settings/Temp");
		if (!potentialDirectory.exists())
			potentialDirectory = new File(userProfile);

		// This gives, for example, <home>/Local Settings/Temp/I0.4172.../installer.jar. The random
		// suffix gives a new directory per run, and the result of mkdir is not checked.
		resultingFile = new File(potentialDirectory, "I" + Math.random());
		resultingFile.mkdir();
		DebugLog.logInfo("relauncher temp location on windoze is: "
				+ resultingFile.getPath());

		resultingFile = new File(resultingFile, jarFile.getName());

		return resultingFile;
	}

	/**
	 * Tests whether or not this is a 1.1 JRE.
	 * 
	 * @return True if it is, false if it isn't.
	 */
	public boolean isJava11() {

		final String javaVersion = System.getProperty("java.version");

		// True for versions such as "1.1.8".
		if (javaVersion.startsWith("1.1")) {
			return true;
		}

		return false;
	} // isJava11

	/**
	 * Launches the installer in a new process with exactly the same args it was started with.
	 */
	public void launchInstaller() {

		final ExternalCommand process = new ExternalCommand(findJavaExecutable());

		final Vector params = new Vector();

		final Enumeration enum2 = System.getProperties().keys();

		while (enum2.hasMoreElements()) {
			final String key = (String) enum2.nextElement();
			// Only system properties whose keys start with "lax" or "ia" are forwarded, each as
			// -Dkey=value.
			if (key.startsWith("lax") || key.startsWith("ia")) {
				final String value = System.getProperty(key);

				params.addElement("-D" + key + "=" + value);
			}
		}
		// Passes the child the temporary directory that holds the copied jar.
		params.addElement("-Drelaunched=" + tempJarFile.getParent());

		// JDK 1.1 launchers take -classpath; -cp is accepted from 1.2 on.
		if (isJava11()) {
			params.addElement("-classpath");
		} else {
			params.addElement("-cp");
		}

		final String newClassPath = buildClassPath();
		params.addElement(newClassPath);

		// "install" is the main class, the same one named in the written manifest. The original
		// arguments follow unchanged.
		params.addElement("install");
		for (int i = 0; i < args.length; i++) {
			params.addElement(args[i]);
		}
		process.setCommandArguments(params);

		// set the process properties
		process.setWaitForCompletion(false);
		// The child starts in the temp directory and is not waited for, so this process may exit
		// right after starting it.
		process.setWorkingDirectory(new File(tempJarFile.getParent()));
		process.setCaptureOutput(false);

		// have it launch the process
		process.run();

	} // launchInstaller

	/**
	 * Figures out where the java executable is.
	 * 
	 * @return The location of the java executable.
	 */
	public String findJavaExecutable() {

		final String fileSeparator = File.separator;
		final String javaHomeLocation = System.getProperty("java.home");

		// try to find java.exe first...

		String extension = "";

		if (Platform.IS_WINDOWS) {
			extension = ".exe";
		} else if (Platform.isCurrentPlatform("NetWare")) {
			extension = ".nlm";
		}

		// File(parent, child) tolerates the leading separator, giving for example
		// <java.home>/bin/java.exe on Windows.
		File javaLocation = new File(javaHomeLocation, fileSeparator + "bin" + fileSeparator + "java" + extension);

		// If bin/java is missing, bin/jre with the same extension is tried next.
		if (!javaLocation.exists()) {
			// couldn't find java.exe; try and find jre.exe...
			javaLocation = new File(javaHomeLocation, fileSeparator + "bin" + fileSeparator + "jre" + extension);
			if (!javaLocation.exists()) {
				// if we're here, we couldn't find either java.exe or jre.exe
				System.err.println("neither 'java" + extension + "' nor 'jre" + extension + "' was found under "
						+ javaHomeLocation + fileSeparator + "bin! This is very bad!");
				System.exit(4000);
			}
		}

		return javaLocation.getAbsolutePath();
	}

	/**
	 * Write out the sea_loc file to tell the installer where the SEA executable jar is.
	 */
	private void writeSeaLocFile() {
		FileOutputStream locFile = null;
		FileOutputStream iaDebugFile = null;

		try {
			DebugLog.logDebug("creating sea_loc file at: "
					+ tempJarFile.getParent());
			locFile = new FileOutputStream(tempJarFile.getParent() + File.separator + "sea_loc");
			// Writes the original jar's absolute path in the platform default charset, with no
			// trailing newline.
			locFile.write(jarFile.getAbsolutePath().getBytes());

			final File debugFile = new File("ia_debug");
			// A file named ia_debug in the working directory is relayed as an ia_debug marker next
			// to the temp jar.
			if (debugFile.exists()) {
				//if there is a file called 'ia_debug' in the CWD, then generate an ia_debug file in the temp area
				//to turn on debugging
				iaDebugFile = new FileOutputStream(tempJarFile.getParent() + File.separator + "ia_debug");
				iaDebugFile.write("debugging enabled".getBytes());
				iaDebugFile.close();
			}

		} catch (final FileNotFoundException e) {
			System.err.println("JavaRelauncher: fileNotFoundException");
			e.printStackTrace();
		} catch (final IOException e) {
			System.err.println("JavaRelauncher: fileNotFoundException");
			e.printStackTrace();
		} finally {
			try {
				if (locFile != null) {
					locFile.close();
				}
				if (iaDebugFile != null) {
					iaDebugFile.close();
				}
			} catch (final IOException ex) {
			}
		}

	}

	public void writeManifest() {
		FileOutputStream manifestFile = null;
		try {
			// The manifest is written beside the temp jar, not into it.
			manifestFile = new FileOutputStream(tempJarFile.getParent() + File.separator + "Manifest.mf");
			manifestFile.write(("Manifest-Version: 1.0\n").getBytes());
			manifestFile.write(("Main-Class: install" + "\n").getBytes());
			manifestFile.write(("Created-By: 5.0 (Zero G Software)\n").getBytes());

		} catch (final FileNotFoundException e) {
			System.err.println("JavaRelauncher: manifest fileNotFoundException");
			e.printStackTrace();
		} catch (final IOException e) {
			System.err.println("JavaRelauncher: manifest fileNotFoundException");
			e.printStackTrace();
		} finally {
			try {
				if (manifestFile != null) {
					manifestFile.flush();
					manifestFile.close();
				}
			} catch (final IOException ex) {
			}
		}

	}

	/**
	 * Builds a replacement for the class path pointing to the temporary classes on this relauncher's class path.
	 */
	public String buildClassPath() {

		String oldClassPath = null;

		try {
			// The result is the temp jar first, then the original class path minus the original
			// jar. It is null if the canonical path cannot be resolved.
			final String[] classes = { tempJarFile.getCanonicalPath() };

			oldClassPath = joinClassPath(classes);
		}// try
		catch (final IOException e) {
			System.err.println("JavaRelauncher: getNewClassPath");
			e.printStackTrace();
		}// catch

		return oldClassPath;

	}

	/**
	 * Adds the old class path contained in the "java.class.path" system property to the incoming string array of class
	 * paths so that a new class path is created which is a concatenation of the two.
	 */
	private String joinClassPath(final String[] classes) {

		String oldClassPath = null;
		String osSpecificSeparator = null;

		if (Platform.IS_WINDOWS)
			osSpecificSeparator = ";";
		else
			osSpecificSeparator = ":";

		if (classes != null) {
			// set the oldClassPath to the value of the first path
			oldClassPath = classes[0];

			// then add each of the other paths with the appropriate
			// separator for this os
			for (int i = 1; i < classes.length; i++)
				oldClassPath += osSpecificSeparator + classes[i];

		}// if classes != null

		final String classPath = System.getProperty("java.class.path");

		final StringTokenizer tokenizer = new StringTokenizer(classPath, osSpecificSeparator);

		while (tokenizer.hasMoreTokens()) {
			final String tmpTknVal = tokenizer.nextToken();

			// File.equals compares path strings, so the jar is dropped only where it appears
			// exactly as locateJar found it. For example, class path "/a/inst.jar:/lib/x.jar" with
			// the temp jar at /tmp/I0.5/inst.jar gives "/tmp/I0.5/inst.jar:/lib/x.jar".
			if (!new File(tmpTknVal).equals(getJarFile())) {
				oldClassPath += osSpecificSeparator + tmpTknVal;
			}
		} // while

		return oldClassPath;

	}

	/**
	 * Add all properties in a property file into userProperties
	 * 
	 * @param propertyFile
	 */
	private void loadProperties(final File propertyFile) {
		final Properties tmpProperties = new Properties();
		try {
			final FileInputStream in = new FileInputStream(propertyFile);
			try {
				tmpProperties.load(in);
			} finally {
				in.close();
			}

			final Enumeration e = tmpProperties.keys();
			while (e.hasMoreElements()) {
				final String key = (String) e.nextElement();
				// Keys from this file overwrite keys that earlier files already put into
				// userProperties.
				userProperties.setProperty(key, tmpProperties.getProperty(key));
			}
		} catch (final IOException e) {
			// A file that cannot be read is reported and skipped; keys loaded from earlier files
			// stay.
			System.err.println("could not merge properties from " + propertyFile.getPath());
		}
	}

	public void loadPropertyFiles(final String[] args) {
		// installer.properties in the working directory is read first, so any -f file named later
		// overrides its keys.
		final File defaultPropsFile = new File(System.getProperty("user.dir"), "installer.properties");
		if (defaultPropsFile.exists()) {
			System.out.println("reading "
					+ defaultPropsFile.getPath());
			loadProperties(defaultPropsFile);
		}
		for (int i = 0; i < args.length; i++) {
			final String arg = args[i];
			// A trailing "-f" with no file name is ignored, and named files that don't exist are
			// skipped silently.
			if (arg.equals("-f") && i + 1 < args.length) {
				i++;
				final File propsFile = new File(args[i]);
				if (propsFile.exists()) {
					System.out.println("reading "
							+ propsFile.getPath());
					loadProperties(propsFile);
				}
			}
		}
	}

}// JavaRelauncher
