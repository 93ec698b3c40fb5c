/*
 * Decodes an XMLEncoder installer script into an Installer, optionally checking its digest first.
 * It then walks every piece the installer holds (its actions, sets, bundles, components and
 * uninstaller) and recurses through rules and visual children to set each piece's installer and
 * parent. loadVerified serves a built installer's script, loadInstaller a project file or merge
 * module zip, and load any stream.
 */
package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
 * Reads the installer script (InstallScript.iap_xml, java.beans.XMLEncoder form) into its Installer, and ties every piece to it.
 */
public class ScriptLoader
{
    public static Installer loadVerified(InputStream in, ScriptDigest digest) throws IOException, ScriptModifiedException
    {
        // The script is buffered whole because it is read twice, once for the digest and once for
        // decoding; a null digest skips the check.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StreamUtil.copy(in, bytes);
        if (digest != null) {
            digest.verify(bytes.toByteArray());
        }
        return load(new ByteArrayInputStream(bytes.toByteArray()));
    }

    /** The installer of a project file, or of the InstallScript.iap_xml in a merge module zip; null when unreadable. */
    public static Installer loadInstaller(File project)
    {
        try
        {
            if (project.getName().endsWith(".zip"))
            {
                ZipFile zip = new ZipFile(project);
                try
                {
                    // The zip is closed only after load has decoded the whole script from the
                    // entry stream.
                    return load(zip.getInputStream(zip.getEntry("InstallScript.iap_xml")));
                }
                finally
                {
                    zip.close();
                }
            }
            return load(new FileInputStream(project));
        }
        catch (Exception unreadable)
        {
            DebugLog.logError("Unable to load " + project + ": " + unreadable);
            return null;
        }
    }

    public static Installer load(InputStream in)
    {
        // The listener turns every decoding error into an IllegalStateException, so decoding stops
        // instead of going on; from loadInstaller that exception is caught and gives null.
        XMLDecoder decoder = new XMLDecoder(in, null, new ExceptionListener()
        {
            public void exceptionThrown(Exception failure)
            {
                throw new IllegalStateException("Unable to read the installer script: " + failure, failure);
            }
        });
        try
        {
            Installer installer = (Installer)decoder.readObject();
            // The installer is itself a piece, so it is attached to itself first. The collections
            // below may be null, which attachAll skips, but getInstallComponents must return an
            // Enumeration.
            attach(installer, installer);
            attachAll(installer, installer.getPreInstallActions());
            attachAll(installer, installer.getPostInstallActions());
            attachAll(installer, installer.getPreUninstallActions());
            attachAll(installer, installer.getPostUninstallActions());
            attachAll(installer, installer.getInstallSets());
            attachAll(installer, installer.getInstallBundles());
            attachAll(installer, toVector(installer.getInstallComponents()));
            if (installer.getUninstaller() != null) {
                attach(installer, installer.getUninstaller());
            }
            return installer;
        }
        finally
        {
            // Closing the decoder also closes the input stream it reads.
            decoder.close();
        }
    }

    private static Vector toVector(Enumeration elements)
    {
        Vector vector = new Vector();
        while (elements.hasMoreElements()) {
            vector.addElement(elements.nextElement());
        }
        return vector;
    }

    private static void attachAll(Installer installer, Vector pieces)
    {
        for (int i = 0; pieces != null && i < pieces.size(); i++) {
            attach(installer, (InstallPiece)pieces.elementAt(i));
        }
    }

    /** Sets the installer of the piece, its rules and its visual children, and each child's parent. */
    private static void attach(Installer installer, InstallPiece piece)
    {
        piece.setInstaller(installer);
        Vector rules = piece.getRules();
        for (int i = 0; i < rules.size(); i++)
        {
            InstallPiece rule = (InstallPiece)rules.elementAt(i);
            // Rules get the piece as their visual parent just as visual children do, and the
            // recursion means nested rules and children all receive the installer; getRules must
            // not return null.
            rule.setVisualParent(piece);
            attach(installer, rule);
        }
        Enumeration children = piece.getVisualChildren();
        while (children.hasMoreElements())
        {
            InstallPiece child = (InstallPiece)children.nextElement();
            child.setVisualParent(piece);
            attach(installer, child);
        }
    }
}
