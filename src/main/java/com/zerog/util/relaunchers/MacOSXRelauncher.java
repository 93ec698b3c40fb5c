/*
 * Prepares and starts a macOS installer run from a temporary directory. The constructor locates
 * the installer jar and derives the paths of the helper files next to it. The inherited relaunch
 * sequence picks the temporary location, then copies the helper zips, properties, icon and
 * optionally an authenticator bundle through copyJar. It then writes sea_loc and runs
 * launchInstaller. launchInstaller writes script.sh, which changes into the temporary directory
 * and starts java in the background with the command that ExecutableCommand builds from
 * relauncher.properties merged with the user properties.
 */
package com.zerog.util.relaunchers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.Assertions;
import unnamed.MacOSXUtil;
import unnamed.StreamUtil;
import unnamed.ExternalCommand;

public class MacOSXRelauncher extends JavaRelauncher {

	/**
	 * Canonical path of the jar or zip that holds this class, set by locateJar while the super
	 * constructor runs; it has no initializer, so the value assigned during super(args) is kept.
	 */
	private String jarPath;

	/**
	 * Paths of the helper files that sit in the same directory as jarPath, filled in by the
	 * constructor and read by copyJar and joinClassPath.
	 */
	private String executeZipPath = null;
	private String installScriptZipPath = null;
	private String mediaFilesPropsPath = null;
	private String installedMediasPropsPath = null;
	private String relauncherPropsPath = null;

	public static final String fileSeparator = File.separator;

	/**
	 * main
	 */
	public static void main(final String[] args) {
		System.out.println("executing from " + System.getProperty("user.dir"));

		// Stays 0 unless construction, property loading or relaunching throws an Exception, in
		// which case the JVM exits with 2000.
		int exitCode = 0;
		try {
			final JavaRelauncher relauncher = new MacOSXRelauncher(args);
			// Must run before relaunch, because createCommand merges userProperties into
			// relauncher.properties; installer.properties from the working directory is read
			// first, then each "-f file" argument in order, so later files override earlier keys.
			relauncher.loadPropertyFiles(args);
			relauncher.relaunch();
		} catch (final Exception e) {
			e.printStackTrace();
			System.err.println("Exception in main(): [" + e.getClass().getName()
					+ "]" + e.getMessage());
			exitCode = 2000;
		}

		System.err.println("Leaving MacOSXRelauncher.main");
		System.exit(exitCode);
	}

	/**
	 * MacOSXRelauncher
	 */
	public MacOSXRelauncher(final String[] args) {
		// The super constructor calls the overridden locateJar, which sets jarPath; the field
		// initializers that reset the other paths to null run only after this call, which is why
		// they are assigned below.
		super(args);

		// resolve the location of our jars
		final String dirPath = new File(jarPath).getParent() + fileSeparator;

		// For jarPath "/v/A.app/Contents/Java/x.zip", dirPath is "/v/A.app/Contents/Java/" and
		// Execute.zip resolves to "/v/A.app/Contents/Java/Execute.zip".
		executeZipPath = dirPath + "Execute.zip";
		installScriptZipPath = dirPath + "installscript.zip";
		mediaFilesPropsPath = dirPath + "MediaFiles.properties";
		installedMediasPropsPath = dirPath + "InstalledMedias.properties";
		relauncherPropsPath = dirPath + "relauncher.properties";

		System.out.println("MacOSXRelauncher::()- getCurrentJarFilePath()="
				+ getJarFile());

	}

	/**
	 * Replaces the single jar copy with copies of each helper file into the parent of the
	 * temporary jar; the first IOException stops the remaining copies and is only printed.
	 */
	public void copyJar() {
		final File executeZipFile = new File(executeZipPath);

		try {
			// copy our Execute helper jar to the temporary directory
			copyFile(executeZipFile, new File(getTempJarFile().getParent(),
					"Execute.zip"));

			// copy our installscript helper jar to the temporary directory
			copyFile(new File(installScriptZipPath), new File(getTempJarFile()
					.getParent(), "installscript.zip"));

			//copy our main, or, IA classes to a zip file in the temp. directory
			final File jarFile = new File(jarPath);
			// The jar is copied under the fixed name IAClasses.zip, which buildClassPath expects.
			copyFile(jarFile, new File(getTempJarFile().getParent(),
					"IAClasses.zip"));

			// write the Manifest.mf file
			super.writeManifest();

			// copy our MediaFiles.properties to the temporary directory
			copyFile(new File(mediaFilesPropsPath), new File(getTempJarFile()
					.getParent(), "MediaFiles.properties"));

			// copy our 1st Media's InstalledMedia.properties to the temporary
			// directory
			copyFile(new File(installedMediasPropsPath), new File(
					getTempJarFile().getParent(), "InstalledMedias.properties"));

			// copy the jar files icon
			copyFile(new File(jarFile.getParentFile().getParent(),
					"SelfExtractor.icns"), new File(
					getTempJarFile().getParent(), "SelfExtractor.icns"));

			// copy the relauncher.properties
			copyFile(new File(relauncherPropsPath), new File(getTempJarFile()
					.getParent(), "relauncher.properties"));

			// copy the authentication application into the temporary directory
			if (MacOSXUtil.requiresAuthentication()){

				// Copies PkgInfo, Info.plist, everything in Contents/MacOS and MainMenu.nib, the
				// jpg/png/tiff/tif images in Contents/Resources and the top-level files of each
				// .lproj folder into the temporary "auth" directory, keeping their layout.
				final File authApp = new File(MacOSXUtil.getAuthenticatorAppPath());

				final File relauncherAuthRC = new File(getTempJarFile()
						.getParent(), "auth");
				relauncherAuthRC.mkdir();

				final Vector files = new Vector();

				files.addElement(new File(authApp, "Contents/PkgInfo"));
				files.addElement(new File(authApp, "Contents/Info.plist"));

				final File macOS = new File(authApp, "Contents/MacOS");
				final String[] macOSFiles = macOS.list();
				for (int i = 0; i < macOSFiles.length; i++) {
					files.addElement(new File(macOS, macOSFiles[i]));
				}

				final File nib = new File(authApp,
						"Contents/Resources/MainMenu.nib");
				final String[] nibFiles = nib.list();
				for (int i = 0; i < nibFiles.length; i++) {
					files.addElement(new File(nib, nibFiles[i]));
				}

				//all images that may be required
				final String[] images = new File(authApp, "Contents/Resources")
						.list(new FilenameFilter() {
							public boolean accept(final File dir,
									final String name) {
								// Takes the text after the last dot; a name without a dot yields
								// the whole name, which then matches only if the name itself is,
								// for example, "png".
								final String suffix = name.substring(name
										.lastIndexOf(".") + 1);
								return "jpg".equals(suffix)
										|| "png".equals(suffix)
										|| "tiff".equals(suffix)
										|| "tif".equals(suffix);
							}
						});
				for (int i = 0; i < images.length; i++) {
					final File resources = new File(authApp,
							"Contents/Resources");

					files.addElement(new File(resources, images[i]));
				}

				//all localized files that may be required
				final File resources = new File(authApp, "Contents/Resources");
				final String[] lprojs = resources
						.list(new FilenameFilter() {
							public boolean accept(final File dir,
									final String name) {
								// Only directories ending in ".lproj" are kept; their files are
								// listed one level deep below, not recursively.
								return (new File(dir, name)).isDirectory()
										&& name.endsWith(".lproj");
							}
						});

				for (int i = 0; i < lprojs.length; i++) {
					final String[] lprojFiles = (new File(resources, lprojs[i]))
							.list();

					for (int j = 0; j < lprojFiles.length; j++) {

						final File localized = new File(resources, lprojs[i]);
						files
								.addElement(new File(localized, lprojFiles[j]));
					}

				}

				final byte[] buf = new byte[2048];

				final Enumeration authFiles = files.elements();
				while (authFiles.hasMoreElements()) {
					final File file = (File) authFiles.nextElement();
					// Strips the authenticator path prefix, so "<authApp>/Contents/Info.plist"
					// becomes "auth/Contents/Info.plist", and missing parent directories are
					// created first.
					final File atomicDuplicate = new File(
							relauncherAuthRC,
							file
									.getPath()
									.substring(authApp.getPath().length()));
					if (!atomicDuplicate.getParentFile().exists()) {
						atomicDuplicate.getParentFile().mkdirs();
					}

					StreamUtil.copy(new FileInputStream(file),
							new FileOutputStream(atomicDuplicate), true);

				}

			}

		}// try
		catch (final IOException e) {
			e.printStackTrace();
		}// catch

	}

	/**
	 * The class path starts with the canonical temporary jar path followed by the three helper
	 * zips in the temporary directory, and then the remaining entries of the current class path.
	 */
	public String buildClassPath() {

		final String pathToExecuteJar = getTempJarFile().getParent()
				+ fileSeparator + "Execute.zip";
		final String pathToInstallScriptJar = getTempJarFile().getParent()
				+ fileSeparator + "installscript.zip";
		final String pathToIAJar = getTempJarFile().getParent()
				+ fileSeparator + "IAClasses.zip";

		String oldClassPath = null;

		try {
			final String[] classes = { getTempJarFile().getCanonicalPath(),
					pathToExecuteJar, pathToInstallScriptJar, pathToIAJar, };

			oldClassPath = joinClassPath(classes);
		}// try
		catch (final IOException e) {
			System.err.println("MacOSXRelauncher: getNewClassPath");
			e.printStackTrace();
		}// catch

		return oldClassPath;

	}

	/**
	 * Uses ":" as separator regardless of platform, and is called by this class's buildClassPath
	 * rather than the superclass's private version.
	 */
	private String joinClassPath(final String[] classes) {

		String oldClassPath = null;
		final String osSpecificSeparator = ":";

		if (classes != null) {
			// set the oldClassPath to the value of the first path
			oldClassPath = classes[0];

			// then add each of the other paths with the appropriate
			// separator for this os
			for (int i = 1; i < classes.length; i++)
				oldClassPath += osSpecificSeparator + classes[i];

		}// if classes != null

		final String classPath = System
				.getProperty("java.class.path");

		final StringTokenizer tokenizer = new StringTokenizer(classPath,
				osSpecificSeparator);

		// keep the old entries except the original helper zips and jar
		while (tokenizer.hasMoreTokens()) {
			final String tmpTknVal = tokenizer.nextToken();

			// Drops entries whose text equals an original helper path or jarPath exactly; for
			// class path "/d/Execute.zip:/d/x.zip:/lib/y.jar" where /d/x.zip is jarPath, only
			// "/lib/y.jar" is appended.
			if (tmpTknVal.compareTo(executeZipPath) != 0
					&& tmpTknVal.compareTo(installScriptZipPath) != 0
					&& tmpTknVal.compareTo(jarPath) != 0)
				oldClassPath += osSpecificSeparator + tmpTknVal;
		}

		return oldClassPath;

	}

	/**
	 * Launches the installer in a new process with exactly the same args it was
	 * started with.
	 */
	public void launchInstaller() {

		try {
			// The script must be fully written before sh runs it, because the java command is read
			// from script.sh in the temporary directory.
			writeScript();

			final Process p = null;
			final File tempDirectory = new File(getTempJarFile().getParent());
			final String cmdLineArgs[] = {
					"sh",
					tempDirectory.getCanonicalPath() + fileSeparator
							+ "script.sh" };
			final ExternalCommand processStarter = new ExternalCommand(cmdLineArgs, false,
					false);
			processStarter.run();

		}//try
		catch (final IOException e) {
			e.printStackTrace();
		}//catch

	} // launchInstaller

	/**
	 * Merges the user properties into the relauncher properties, saves them and
	 * builds the command that launches the installer.
	 * 
	 * @return the command used to launch the installer.
	 */
	public ExecutableCommand createCommand() throws IOException {

		// relauncher.properties is read from the temporary directory, so copyJar must already have
		// copied it there; a missing file throws FileNotFoundException to the caller.
		final Properties props = new Properties();

		final File relauncherProps = new File(getTempJarFile().getParent(),
				"relauncher.properties");

		final FileInputStream fIn = new FileInputStream(relauncherProps);

		try {
			props.load(fIn);
		} finally {
			fIn.close();
		}
		// User property values overwrite relauncher values with the same key.
		final Enumeration userKeys = userProperties.keys();
		while (userKeys.hasMoreElements()) {
			final String key = (String) userKeys.nextElement();
			System.out.println("merging " + key
					+ " from user properties into relauncher properties");
			props.setProperty(key, userProperties.getProperty(key));
		}

		// Records the copied "auth" directory so the relaunched installer can find the
		// authenticator.
		if (MacOSXUtil.requiresAuthentication()) {
			props.put("OSX_AUTH_RC",
					(new File(getTempJarFile().getParent(), "auth"))
							.getAbsolutePath());
		}

		// The merged properties replace the copied relauncher.properties; a failure here is only
		// logged and the command is still built.
		try {
			System.out.println("saving relauncher properties to: "+relauncherProps.getPath());
			final FileOutputStream fOut = new FileOutputStream(relauncherProps);
			props.store(fOut, "reconfigured lax properties");
			fOut.close();
		} catch (final Exception e) {
			System.err.println("could not store relauncher properties");
		}

		// A non-numeric heap.initial or heap.max makes this constructor throw
		// NumberFormatException, which is not caught by writeScript or launchInstaller and reaches
		// main, giving exit code 2000.
		final ExecutableCommand command = new ExecutableCommand(props);

		final File icon = new File(getTempJarFile().getParent(),
				"SelfExtractor.icns");
		command.setIconPath(icon.getPath());
		command.addClassPath(buildClassPath());

		command.setMainClass("com.zerog.lax.LAX");

		return command;
	}

	/**
	 * The script changes into the temporary directory and ends the java command with "&", so sh
	 * returns while the installer keeps running.
	 */
	public void writeScript() {
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileOutputStream(getTempJarFile()
					.getParent()
					+ fileSeparator
					+ "script.sh"));
			out.println("#!/bin/sh");

			out.println("cd " + MacOSXUtil.escapeForShell(getTempJarFile().getParent()));

			out.println(createCommand().toCommand() + " &");
			out.flush();
			out.close();
			out = null;
		} catch (final IOException e) {
			System.err.println(e.getClass().getName() + ": " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Returns the enclosing .app bundle when the jar lies inside one, so getJarFile, the temporary
	 * jar name and sea_loc refer to the bundle while jarPath still names the jar itself.
	 */
	public File locateJar() throws FileNotFoundException {

		final File jarFilePath = super.locateJar();

		try {
			jarPath = jarFilePath.getCanonicalPath();

			// if the jar lies within an .app bundle, return the path to
			// the bundle
			final int startingPath = 0;
			final int endZip = jarPath.lastIndexOf(".app");
			if (endZip == -1) {
				return jarFilePath;
			}
			// lastIndexOf finds the last ".app"; adding 4 keeps the suffix, so
			// "/v/A.app/Contents/Java/x.zip" becomes "/v/A.app".
			return new File(jarPath.substring(startingPath, endZip + 4));

		}// try
		catch (final IOException e) {
			System.err.println(e.getClass().getName() + ": " + e.getMessage());
			e.printStackTrace();
		}// catch

		return jarFilePath;

	} // locateJar

	/**
	 * Builds the java command line used to launch the installer.
	 */
	private class ExecutableCommand {
		private String executable;
		private Vector classPathEntries;
		private Vector jvmOptions;
		private Vector heapOptions;
		private Vector extraArgs;
		private String mainClass;
		private String appName;
		private String appArgs;
		private String iconPath;
		private Properties systemProperties;

		/**
		 * Reads the keys args.debug.location, args.extra, heap.initial, heap.max, application.name
		 * and application.args; empty or absent values leave the defaults from initDefaults.
		 */
		public ExecutableCommand(final Properties props) {
			initDefaults();

			if (props.getProperty("args.debug.location", "").length() > 0) {
				addJvmOption("-Xdebug -Xnoagent -Djava.compiler=NONE -Xrunjdwp:transport=dt_socket,server=n,address="
						+ MacOSXUtil.escapeForShell(props.getProperty("args.debug.location")));
			}
			if (props.getProperty("args.extra", "").length() > 0) {
				addExtraArg(escapeArgs(props.getProperty("args.extra")));
			}

			int initial = 0;
			int max = 0;
			if (props.getProperty("heap.initial", "").length() > 0) {
				initial = Integer.parseInt(props.getProperty("heap.initial"));
			}
			if (props.getProperty("heap.max", "").length() > 0) {
				max = Integer.parseInt(props.getProperty("heap.max"));
			}
			setHeapSize(initial, max);

			if (props.getProperty("application.name", "").length() > 0) {
				setAppName(props.getProperty("application.name"));
			}
			if (props.getProperty("application.args", "").length() > 0) {
				setAppArgs(escapeArgs(props.getProperty("application.args")));
			}
		}

		/**
		 * Splits on whitespace, escapes each token for the shell and rejoins with single spaces,
		 * so "a   b" becomes the escaped "a" and "b" separated by one space.
		 */
		private String escapeArgs(final String args) {
			final StringBuffer escaped = new StringBuffer();
			final StringTokenizer tokenizer = new StringTokenizer(args);
			while (tokenizer.hasMoreTokens()) {
				if (escaped.length() > 0) {
					escaped.append(" ");
				}
				escaped.append(MacOSXUtil.escapeForShell(tokenizer.nextToken()));
			}
			return escaped.toString();
		}

		/**
		 * Defaults the executable to java.home/bin/java and the application name to "installer";
		 * the other strings start empty.
		 */
		private void initDefaults() {
			this.executable = System.getProperty("java.home") + fileSeparator
					+ "bin" + fileSeparator + "java";
			classPathEntries = new Vector();
			jvmOptions = new Vector();
			heapOptions = new Vector();
			extraArgs = new Vector();
			mainClass = new String();
			appName = new String("installer");
			appArgs = new String();
			iconPath = new String();
			systemProperties = new Properties();
		}

		public void addClassPath(final String path) {
			classPathEntries.addElement(path);
		}

		public void addJvmOption(final String jvmOption) {
			jvmOptions.addElement(jvmOption);
		}

		/**
		 * Only positive sizes are emitted and the number is used as given, so heap.initial=64
		 * gives "-Xms64", while 0 or an absent value adds nothing.
		 */
		public void setHeapSize(final int initial, final int max) {
			if (initial > 0) {
				heapOptions.addElement("-Xms" + initial);
			}
			if (max > 0) {
				heapOptions.addElement("-Xmx" + max);
			}
		}

		public void addExtraArg(final String extra) {
			extraArgs.addElement(extra);
		}

		public void setMainClass(final String main) {
			mainClass = main;
		}

		public void setAppName(final String name) {
			appName = name;
		}

		public void setAppArgs(final String args) {
			appArgs = args;
		}

		public void setIconPath(final String icon) {
			iconPath = icon;
		}

		/**
		 * Emits, in order, the executable, JVM options, heap options, extra arguments, class path,
		 * the auth define, system properties, main class and application arguments, each separated
		 * by a space.
		 */
		public String toCommand() {
			Assertions.check("executable path required", executable.length() > 0);
			Assertions.check("must specify a main class", mainClass.length() > 0);

			final StringBuffer buffer = new StringBuffer();

			buffer.append(executable);

			String value = null;
			for (int i = 0; i < jvmOptions.size(); i++) {
				value = (String) jvmOptions.elementAt(i);
				buffer.append(" ").append(value);
			}
			for (int i = 0; i < heapOptions.size(); i++) {
				value = (String) heapOptions.elementAt(i);
				buffer.append(" ").append(value);
			}
			for (int i = 0; i < extraArgs.size(); i++) {
				value = (String) extraArgs.elementAt(i);
				buffer.append(" ").append(value);
			}

			// Each escaped entry is followed by ":", so the class path ends with a trailing colon.
			if (!classPathEntries.isEmpty()) {
				buffer.append(" -cp ");
				for (int i = 0; i < classPathEntries.size(); i++) {
					buffer.append(
							MacOSXUtil.escapeForShell((String) classPathEntries
									.elementAt(i))).append(":");
				}
			}
			
			// The auth directory is passed as a quoted -D define in addition to the OSX_AUTH_RC
			// key saved by createCommand.
			if (MacOSXUtil.requiresAuthentication()){
				final File authDir = new File(getTempJarFile().getParent(),
						"auth");
				buffer.append(" ").append("-DOSX_AUTH_RC=\"")
						.append(authDir.getPath()).append("\"");
			}
			final Enumeration keys = systemProperties.keys();
			while (keys.hasMoreElements()) {
				final String key = (String) keys.nextElement();
				buffer.append(" ").append("-D").append(MacOSXUtil.escapeForShell(key)).append(
						"=").append(
						MacOSXUtil.escapeForShell(systemProperties
								.getProperty(key)));
			}

			// appArgs is appended even when empty, which leaves a trailing space after the main
			// class.
			buffer.append(" ").append(mainClass);
			buffer.append(" ").append(appArgs);

			System.out.println("> " + buffer.toString());
			return buffer.toString();
		}
	}

} // MacOSXRelauncher
