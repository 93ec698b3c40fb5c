/*
 * Locates the server's deployment factory, connects to it through a URI built from the deployer
 * type, host and port, and runs distribute-and-start or stop-and-undeploy on the resulting
 * manager. Each public operation connects afresh and releases the manager in a finally block. When
 * the server is not bundled, loadFactory creates a class loader over the server's jars and keeps
 * it in serverLoader; connect makes it the context loader, and closeLoader disposes of it on a
 * connection failure or on release.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.exceptions.DeploymentManagerCreationException;
import javax.enterprise.deploy.spi.exceptions.TargetException;
import javax.enterprise.deploy.spi.factories.DeploymentFactory;
import javax.enterprise.deploy.spi.status.DeploymentStatus;
import javax.enterprise.deploy.spi.status.ProgressObject;

/**
 * Deploys archives to a JEE application server through JSR-88: the deployment factory named in the server's deployer jar
 * (or given as the manager class) hands out the deployment manager that distributes, starts, stops and undeploys modules.
 */
public class ArchiveDeployer
{
    public static final String FACTORY_ATTRIBUTE = "J2EE-DeploymentFactory-Implementation-Class";

    /**
     * The archive kinds findModules searches, one manager query per kind.
     */
    private static final ModuleType[] MODULE_TYPES = {ModuleType.EAR, ModuleType.WAR, ModuleType.EJB, ModuleType.RAR, ModuleType.CAR};

    private String deployerType;
    private String deployerJar;
    private String[] libraryFolders;
    private String planPath = "";
    private boolean bundleAtBuild;
    private String managerClass = "";
    /**
     * Set by loadFactory only when the server is not bundled; closeLoader closes and clears it
     * after each operation.
     */
    private URLClassLoader serverLoader;

    /** The deployer jar and the library folders are relative to the server's folder. */
    public ArchiveDeployer(String deployerType, String deployerJar, String[] libraryFolders)
    {
        this.deployerType = deployerType;
        this.deployerJar = deployerJar;
        this.libraryFolders = libraryFolders;
    }

    public String getDeployerType()
    {
        return deployerType;
    }

    public void setPlanPath(String planPath)
    {
        // A null plan is stored as empty, which deploy reads as no plan.
        this.planPath = planPath == null ? "" : planPath;
    }

    /** True when the server's archives were bundled into the installer, so its classes are on the installer's class path. */
    public void setBundleAtBuild(boolean bundleAtBuild)
    {
        this.bundleAtBuild = bundleAtBuild;
    }

    public void setManagerClass(String managerClass)
    {
        // A null class is stored as empty, leaving the choice to the deployer jar's manifest.
        this.managerClass = managerClass == null ? "" : managerClass;
    }

    /** The deployer jar: the server path itself when it is a file, else the jar in the server's folder. */
    public String resolveArchivePath(String serverPath)
    {
        File path = new File(serverPath);
        // Example: with deployerJar lib/deploy.jar, the folder /srv gives /srv/lib/deploy.jar,
        // while a path to an existing file is returned as is.
        return path.isFile() ? path.getPath() : new File(path, deployerJar).getPath();
    }

    /** The deployer jar and the server's library folders: the class path of its deployment factory. */
    public String[] listArchives(String serverPath)
    {
        // Slot 0 holds the deployer jar and each library folder follows, so two folders give three
        // paths.
        String[] archives = new String[libraryFolders.length + 1];
        archives[0] = resolveArchivePath(serverPath);
        for (int i = 0; i < libraryFolders.length; i++) {
            archives[i + 1] = new File(serverPath, libraryFolders[i]).getPath();
        }
        return archives;
    }

    /** Distributes the archive (with the plan, if one is set) to the server's targets and starts it. */
    public void deploy(String archivePath, String serverPath, boolean authenticate, String username, String password,
            String hostname, String port) throws DeployerException
    {
        File archive = new File(archivePath);
        // The archive and the plan are checked before connecting, so a bad path fails without
        // touching the server.
        if (!archive.isFile()) {
            throw new DeployerException("The archive " + archivePath + " does not exist.");
        }
        File plan = planPath.equals("") ? null : new File(planPath);
        if (plan != null && !plan.isFile()) {
            throw new DeployerException("The deployment plan " + planPath + " does not exist.");
        }
        DeploymentManager manager = connect(serverPath, authenticate, username, password, hostname, port);
        try
        {
            // Distributes to every target the manager reports; the module IDs that the
            // distribution produced are the ones started.
            ProgressObject distributed = await(manager.distribute(manager.getTargets(), archive, plan), archive.getName());
            await(manager.start(distributed.getResultTargetModuleIDs()), archive.getName());
        }
        finally
        {
            release(manager);
        }
    }

    /** Stops and undeploys the modules deployed from the archive of that name. */
    public void undeploy(String archiveName, String serverPath, boolean authenticate, String username, String password,
            String hostname, String port) throws DeployerException
    {
        DeploymentManager manager = connect(serverPath, authenticate, username, password, hostname, port);
        try
        {
            Target[] targets = manager.getTargets();
            // Running modules are stopped first, then the available ones, running or not, are
            // undeployed.
            TargetModuleID[] running = findModules(manager, targets, archiveName, true);
            if (running.length > 0) {
                await(manager.stop(running), archiveName);
            }
            TargetModuleID[] modules = findModules(manager, targets, archiveName, false);
            // Nothing deployed under that name is reported as an error rather than passed over.
            if (modules.length == 0) {
                throw new DeployerException(archiveName + " is not deployed on the server.");
            }
            await(manager.undeploy(modules), archiveName);
        }
        catch (TargetException badTarget)
        {
            // The manager's target errors become the deployer's own exception type.
            throw new DeployerException(badTarget.getMessage());
        }
        finally
        {
            release(manager);
        }
    }

    /** The URI the deployment factory is asked for: deployer:type://host[:port]. */
    public String getDeploymentURI(String hostname, String port)
    {
        String uri = "deployer:" + deployerType.toLowerCase() + "://" + (hostname == null || hostname.equals("") ? "localhost" : hostname);
        return port == null || port.equals("") ? uri : uri + ":" + port;
    }

    private DeploymentManager connect(String serverPath, boolean authenticate, String username, String password, String hostname,
            String port) throws DeployerException
    {
        String uri = getDeploymentURI(hostname, port);
        try
        {
            DeploymentFactory factory = loadFactory(serverPath);
            // A factory that does not claim the URI is rejected here, with the factory named in
            // the message.
            if (!factory.handlesURI(uri)) {
                throw new DeployerException(factory.getDisplayName() + " does not handle " + uri);
            }
            // The factory works with the server's jars: they are the context class loader while it connects.
            Thread thread = Thread.currentThread();
            ClassLoader previous = thread.getContextClassLoader();
            // Without a server loader the context loader is left as it was.
            thread.setContextClassLoader(serverLoader != null ? serverLoader : previous);
            try
            {
                // Credentials are passed only when authentication is asked for; otherwise both are
                // null.
                return factory.getDeploymentManager(uri, authenticate ? username : null, authenticate ? password : null);
            }
            finally
            {
                // Restored in any case, so the server's loader does not stay attached to the
                // calling thread.
                thread.setContextClassLoader(previous);
            }
        }
        catch (DeploymentManagerCreationException refused)
        {
            // No manager exists to release, so the loader is closed here instead.
            closeLoader();
            throw new DeployerException(refused.getMessage());
        }
        catch (DeployerException failed)
        {
            closeLoader();
            throw failed;
        }
    }

    /** The server's deployment factory, from the installer's class path when bundled, else from the server's own jars. */
    private DeploymentFactory loadFactory(String serverPath) throws DeployerException
    {
        // A manager class set explicitly wins over the one named in the deployer jar's manifest.
        String factoryClass = managerClass;
        ClassLoader loader = ArchiveDeployer.class.getClassLoader();
        // When bundled, the installer's own loader is used and no manifest is read, so
        // managerClass must then be set; otherwise the server path must exist.
        if (!bundleAtBuild)
        {
            if (serverPath == null || serverPath.equals("") || !new File(serverPath).exists()) {
                throw new DeployerException("No " + deployerType + " server found at \"" + serverPath + "\".");
            }
            // The installer's loader is the parent, so classes it already sees take precedence
            // over the server's jars.
            serverLoader = new URLClassLoader(toURLs(listArchives(serverPath)), loader);
            loader = serverLoader;
            if (factoryClass.equals("")) {
                factoryClass = readFactoryClass(resolveArchivePath(serverPath));
            }
        }
        if (factoryClass == null || factoryClass.equals("")) {
            throw new DeployerException("No JSR-88 deployment factory is named for " + deployerType + ".");
        }
        try
        {
            // The class is initialized and created through its no-argument constructor; any
            // failure, a wrong type included, becomes a DeployerException.
            return (DeploymentFactory)Class.forName(factoryClass, true, loader).newInstance();
        }
        catch (Exception notLoaded)
        {
            throw new DeployerException("Unable to load the deployment factory " + factoryClass + ": " + notLoaded);
        }
    }

    private static String readFactoryClass(String jarPath) throws DeployerException
    {
        try
        {
            JarFile jar = new JarFile(jarPath);
            Manifest manifest = jar.getManifest();
            // The manifest is read before the jar is closed; a jar without a manifest or without
            // the attribute yields null, which loadFactory rejects.
            jar.close();
            return manifest == null ? null : manifest.getMainAttributes().getValue(FACTORY_ATTRIBUTE);
        }
        catch (IOException unreadable)
        {
            throw new DeployerException("Unable to read the deployer jar " + jarPath + ": " + unreadable.getMessage());
        }
    }

    /** The files as URLs; a folder stands for the jar and zip files in it. */
    private static URL[] toURLs(String[] paths) throws DeployerException
    {
        Vector urls = new Vector();
        try
        {
            for (int i = 0; i < paths.length; i++)
            {
                File path = new File(paths[i]);
                // Folders are listed one level deep; only .jar and .zip files are kept, and a path
                // that does not exist adds nothing.
                File[] files = path.isDirectory() ? path.listFiles() : new File[] {path};
                for (int j = 0; j < files.length; j++) {
                    if (files[j].isFile() && (files[j].getName().endsWith(".jar") || files[j].getName().endsWith(".zip"))) {
                        urls.addElement(files[j].toURI().toURL());
                    }
                }
            }
        }
        catch (MalformedURLException badPath)
        {
            throw new DeployerException(badPath.getMessage());
        }
        URL[] result = new URL[urls.size()];
        urls.copyInto(result);
        return result;
    }

    /** The modules, of every archive type, whose id is the archive's name with or without its extension. */
    private static TargetModuleID[] findModules(DeploymentManager manager, Target[] targets, String archiveName, boolean runningOnly)
            throws TargetException
    {
        // Example: shop.war gives shop, so a module registered under either name matches; a
        // leading dot, as in .war, is not taken as an extension.
        String baseName = archiveName.lastIndexOf('.') > 0 ? archiveName.substring(0, archiveName.lastIndexOf('.')) : archiveName;
        Vector found = new Vector();
        for (int i = 0; i < MODULE_TYPES.length; i++)
        {
            TargetModuleID[] modules = runningOnly ? manager.getRunningModules(MODULE_TYPES[i], targets)
                    : manager.getAvailableModules(MODULE_TYPES[i], targets);
            // A null module array from the manager is treated as empty.
            for (int j = 0; modules != null && j < modules.length; j++) {
                if (modules[j].getModuleID().equals(archiveName) || modules[j].getModuleID().equals(baseName)) {
                    found.addElement(modules[j]);
                }
            }
        }
        TargetModuleID[] result = new TargetModuleID[found.size()];
        found.copyInto(result);
        return result;
    }

    /** Waits for the server to finish the operation; its failure becomes a DeployerException. */
    private static ProgressObject await(ProgressObject progress, String archiveName) throws DeployerException
    {
        DeploymentStatus status = progress.getDeploymentStatus();
        try
        {
            // Polls the status every 200 ms until the server reports it is no longer running.
            while (status.isRunning())
            {
                Thread.sleep(200L);
                status = progress.getDeploymentStatus();
            }
        }
        catch (InterruptedException interrupted)
        {
            throw new DeployerException(status.getCommand() + " of " + archiveName + " was interrupted.");
        }
        // A finished operation that failed raises an exception carrying the server's message;
        // otherwise the progress object is returned for its result IDs.
        if (status.isFailed()) {
            throw new DeployerException(status.getCommand() + " of " + archiveName + " failed: " + status.getMessage());
        }
        return progress;
    }

    private void release(DeploymentManager manager)
    {
        manager.release();
        // The manager is released before the loader its classes came from is closed.
        closeLoader();
    }

    private void closeLoader()
    {
        if (serverLoader != null)
        {
            try
            {
                serverLoader.close();
            }
            catch (IOException ignored)
            {
                DebugLog.logError("Unable to close the server's class loader: " + ignored.getMessage());
            }
            // Cleared so later calls do nothing until loadFactory creates a new loader.
            serverLoader = null;
        }
    }
}
