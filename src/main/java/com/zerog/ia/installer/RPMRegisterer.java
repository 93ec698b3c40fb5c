/*
 * Builds an RPM package from a spec file on the target machine and records it in the RPM database,
 * and at uninstall drops that record again. buildPackage runs rpmbuild -ba, takes the package path
 * from the last "Wrote: " line of its output, then runs rpm -Uv --replacefiles --nodeps on that
 * path, gathering failures into one IAStatus instead of throwing. uninstall runs rpm -e --justdb,
 * which removes only the database entry and leaves the files in place.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.CertifiedBourneExecPU;
import com.zerog.ia.installer.util.ExecPU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.SortComparisonObject;
import unnamed.ExternalCommand;
import unnamed.ClassInfoRegistry;

public class RPMRegisterer implements UninstallService {
    
    public static Class registererClass;

    static {
        // Registers the class under the display name "RPM Registerer".
        ClassInfoRegistry.register(registererClass == null ? (registererClass = classForName("com.zerog.ia.installer.RPMRegisterer")) : registererClass, "RPM Registerer", null);
    }

    public static IAStatus buildPackage(RPMSpec rpmSpec) {
        String packageFileName = "";

        IAStatus status = new IAStatus(rpmSpec, 95);
        // Create the Package in RPM format on installed machine
        try {
            String output = runRpmBuild(rpmSpec);
            // WARNING: The following string is E.N.U
            if (output == null || output.equals("")) {
                status.addError("There was a problem creating the RPM package. You may not be running as root or may not have installed RPM Builder correctly.", 97);
            }

            packageFileName = extractPackagePath(output);
        } catch (Exception e) {
            System.err.println("RPM Error: " + e);
            status.addError(e.toString(), 97);
        }

        // Update the RPM datbase with the built package
        try {
            updateRpmDatabase(rpmSpec, packageFileName);
        } catch (Exception e) {
            System.err.println("RPM Error (updating rpm database): " + e);
            status.addError(e.toString(), 97);
        }

        doNothing();

        return status;
    }
    
    private static String extractPackagePath(String buildOutput) {
        // Lines are scanned from the end, skipping blank ones. Example: output "Wrote: a.src.rpm"
        // then "Wrote: b.rpm" gives "b.rpm"; output with no such line gives the empty string.
        StringTokenizer st = new StringTokenizer(buildOutput, "\n");
        Vector v = new Vector();
        while (st.hasMoreTokens()) {
            v.addElement(st.nextToken());
        }

        String thePath = "";
        for (int i = v.size() - 1; i >= 0; i--) {
            String s = (String) (v.elementAt(i));
            if (s == null || "".equals(s.trim())) {
                continue;
            } else {
                int startIndex = s.indexOf("Wrote: ");
                if (startIndex != -1) {
                    thePath = s.substring(startIndex + "Wrote: ".length());
                    break;
                }
            }
        }
        return thePath;
    }

    private static String runRpmBuild(RPMSpec rpmSpec) throws Exception {
        String buildOutput = null;
        // Any Throwable is logged and swallowed, leaving null, which buildPackage reports as a
        // build problem.
        try {
            System.err.println("MAKING VIRTUAL PACKAGE: " + "rpmbuild -ba " + rpmSpec.getSpecFilePath());
            buildOutput = execCommand(new String[]{"rpmbuild", "-ba", rpmSpec.getSpecFilePath()});
        } catch (Throwable err) {
            System.err.println("There was a problem creating the RPM package. You may not be running as root or may not have installed RPM Builder correctly. error: " + err);
        }

        return buildOutput;
    }

    private static String execCommand(String[] strS) throws IOException {
        // The result of ExecPU.createExecPU is cast to CertifiedBourneExecPU; setWait(true) makes
        // execute block, so the buffer holds all of stdout, decoded with the platform default
        // charset on return.
        CertifiedBourneExecPU ex = (CertifiedBourneExecPU) ExecPU.createExecPU(strS);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ex.setStdoutOutputStream(baos);
        ex.setWait(true);
        ex.execute();
        return baos.toString();
    }

    private static void updateRpmDatabase(RPMSpec rpmSpec, String packagePath) throws Exception {
        String[] commandString = new String[5];
        commandString[0] = "rpm";
        commandString[1] = "-Uv";
        commandString[2] = "--replacefiles";
        commandString[3] = "--nodeps";
        commandString[4] = packagePath;

        // -U installs or upgrades the package, --replacefiles lets it overwrite files owned by
        // other packages, and --nodeps skips dependency checks.
        System.err.println("UPDATING RPM DATABASE: " + "rpm -Uv --replacefiles --nodeps " + packagePath);
        ExternalCommand.exec(commandString, true, "RPM reg: ", true, false);
    }

    private static void doNothing() {

    }

    public static Class classForName(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

  public int getUninstallSequenceNum() {
    return 6500;
  }
  public long getEstimatedTimeToUninstall(String str) {
    return 1L;
  }
  /**
   * uninstallerUID is passed to rpm as the package name. Failures are only logged, and an empty
   * array is always returned.
   */
  public String[] uninstall(String uninstallerUID) {
      try {
          String[] commandString
                  = {"rpm", "-e",  "--justdb", uninstallerUID};
          ExternalCommand.exec(commandString, true, "RPM reg: ", true, false);
      } catch (Exception e) {
          System.err.println(" RPMRegisterer> Error: " + e);
      } 
      return new String[0];
  }
  public String getUninstallDisplayName(String uninstallerUID) {
    return null;
  }
  public int getUninstallSortType() {
    return 0;
  }
  public SortComparisonObject createSortComparisonObject() {
    return null;
  }
  public String getUninstallFilePath(String uninstallerUID) {
    return null;
  }
  public String getUnableToUninstallMessage() {
    return null;
  }
  public void setInstaller(Installer i) {
  }

}
