/*
 * Deploys by copying files into one local folder rather than by talking to a server: each
 * operation runs to its end before it returns, so the ProgressObject it gives back is already
 * completed or failed and never sends events, where JSR-88 managers may report progress
 * asynchronously through listeners.
 */
package standin.jee;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Vector;

import javax.enterprise.deploy.model.DeployableObject;
import javax.enterprise.deploy.shared.ActionType;
import javax.enterprise.deploy.shared.CommandType;
import javax.enterprise.deploy.shared.DConfigBeanVersionType;
import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.shared.StateType;
import javax.enterprise.deploy.spi.DeploymentConfiguration;
import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.status.ClientConfiguration;
import javax.enterprise.deploy.spi.status.DeploymentStatus;
import javax.enterprise.deploy.spi.status.ProgressListener;
import javax.enterprise.deploy.spi.status.ProgressObject;

/**
 * STAND-IN for the JSR-88 deployment manager of an Apache Geronimo server (none can be had here): one target, the
 * server's deploy folder. distribute copies the archive there under its
 * name (its plan beside it as NAME.plan), undeploy removes both; a module's id is the archive's file name and every deployed
 * module counts as running. Operations finish before they return.
 */
public class FolderDeploymentManager implements DeploymentManager
{
    private final Target target = new FolderTarget();
    private final File deployFolder;

    public FolderDeploymentManager(File deployFolder)
    {
        this.deployFolder = deployFolder;
    }

    public File getDeployFolder()
    {
        return deployFolder;
    }

    public Target[] getTargets()
    {
        return new Target[] {target};
    }

    public TargetModuleID[] getRunningModules(ModuleType type, Target[] targets)
    {
        return getAvailableModules(type, targets);
    }

    public TargetModuleID[] getNonRunningModules(ModuleType type, Target[] targets)
    {
        // Always empty: any archive in the folder counts as running, and start and stop only check
        // that the file exists without changing any state.
        return new TargetModuleID[0];
    }

    public TargetModuleID[] getAvailableModules(ModuleType type, Target[] targets)
    {
        Vector found = new Vector();
        String[] names = getDeployFolder().list();
        for (int i = 0; names != null && i < names.length; i++) {
            if (type.equals(typeOf(names[i]))) {
                found.addElement(new Module(names[i]));
            }
        }
        TargetModuleID[] modules = new TargetModuleID[found.size()];
        found.copyInto(modules);
        return modules;
    }

    public ProgressObject distribute(Target[] targets, File archive, File plan)
    {
        try
        {
            File folder = getDeployFolder();
            folder.mkdirs();
            copy(new FileInputStream(archive), new File(folder, archive.getName()));
            if (plan != null) {
                copy(new FileInputStream(plan), new File(folder, archive.getName() + ".plan"));
            }
            return new Result(CommandType.DISTRIBUTE, new TargetModuleID[] {new Module(archive.getName())}, null);
        }
        catch (IOException failed)
        {
            return new Result(CommandType.DISTRIBUTE, new TargetModuleID[0], failed.toString());
        }
    }

    public ProgressObject distribute(Target[] targets, InputStream archive, InputStream plan)
    {
        throw new UnsupportedOperationException("the folder deployer needs the archive's file name");
    }

    public ProgressObject distribute(Target[] targets, ModuleType type, InputStream archive, InputStream plan)
    {
        throw new UnsupportedOperationException("the folder deployer needs the archive's file name");
    }

    public ProgressObject start(TargetModuleID[] modules)
    {
        return check(CommandType.START, modules);
    }

    public ProgressObject stop(TargetModuleID[] modules)
    {
        return check(CommandType.STOP, modules);
    }

    public ProgressObject undeploy(TargetModuleID[] modules)
    {
        Result result = check(CommandType.UNDEPLOY, modules);
        for (int i = 0; !result.isFailed() && i < modules.length; i++)
        {
            File archive = new File(getDeployFolder(), modules[i].getModuleID());
            new File(getDeployFolder(), modules[i].getModuleID() + ".plan").delete();
            if (!archive.delete()) {
                return new Result(CommandType.UNDEPLOY, modules, "unable to remove " + archive);
            }
        }
        return result;
    }

    public boolean isRedeploySupported()
    {
        return false;
    }

    public ProgressObject redeploy(TargetModuleID[] modules, File archive, File plan)
    {
        throw new UnsupportedOperationException("redeploy");
    }

    public ProgressObject redeploy(TargetModuleID[] modules, InputStream archive, InputStream plan)
    {
        throw new UnsupportedOperationException("redeploy");
    }

    public DeploymentConfiguration createConfiguration(DeployableObject module)
    {
        throw new UnsupportedOperationException("createConfiguration");
    }

    /**
     * Does nothing, as there is no server connection to release.
     */
    public void release()
    {
    }

    public Locale getDefaultLocale() { return Locale.getDefault(); }
    public Locale getCurrentLocale() { return Locale.getDefault(); }
    /**
     * Throws for every locale, even the default one that isLocaleSupported accepts; the JSR-88
     * interface throws only for an unsupported locale.
     */
    public void setLocale(Locale locale) { throw new UnsupportedOperationException("setLocale"); }
    public Locale[] getSupportedLocales() { return new Locale[] {Locale.getDefault()}; }
    public boolean isLocaleSupported(Locale locale) { return Locale.getDefault().equals(locale); }
    public DConfigBeanVersionType getDConfigBeanVersion() { return DConfigBeanVersionType.V1_4; }
    public boolean isDConfigBeanVersionSupported(DConfigBeanVersionType version) { return DConfigBeanVersionType.V1_4.equals(version); }
    /**
     * Ignores the version without any check, whereas the JSR-88 interface rejects an unsupported
     * version with an exception.
     */
    public void setDConfigBeanVersion(DConfigBeanVersionType version) { }

    /** Succeeds when every module is in the folder. */
    private Result check(CommandType command, TargetModuleID[] modules)
    {
        for (int i = 0; i < modules.length; i++) {
            if (!new File(getDeployFolder(), modules[i].getModuleID()).isFile()) {
                return new Result(command, modules, modules[i].getModuleID() + " is not deployed");
            }
        }
        return new Result(command, modules, null);
    }

    private static ModuleType typeOf(String name)
    {
        String lower = name.toLowerCase();
        if (lower.endsWith(".ear")) {
            return ModuleType.EAR;
        }
        if (lower.endsWith(".war")) {
            return ModuleType.WAR;
        }
        if (lower.endsWith(".rar")) {
            return ModuleType.RAR;
        }
        return lower.endsWith(".jar") ? ModuleType.EJB : null;
    }

    private static void copy(InputStream in, File to) throws IOException
    {
        OutputStream out = new FileOutputStream(to);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        out.close();
        in.close();
    }

    private class FolderTarget implements Target
    {
        public String getName() { return "folder"; }
        public String getDescription() { return getDeployFolder().getPath(); }
    }

    private class Module implements TargetModuleID
    {
        private final String id;

        Module(String id) { this.id = id; }
        public Target getTarget() { return target; }
        public String getModuleID() { return id; }
        public String getWebURL() { return null; }
        public TargetModuleID getParentTargetModuleID() { return null; }
        public TargetModuleID[] getChildTargetModuleID() { return null; }
        public String toString() { return id + " on " + target.getName(); }
    }

    /** A finished operation: completed, or failed with the message. */
    private static class Result implements ProgressObject, DeploymentStatus
    {
        private final CommandType command;
        private final TargetModuleID[] modules;
        private final String failure;

        Result(CommandType command, TargetModuleID[] modules, String failure)
        {
            this.command = command;
            this.modules = modules;
            this.failure = failure;
        }

        public DeploymentStatus getDeploymentStatus() { return this; }
        public TargetModuleID[] getResultTargetModuleIDs() { return modules; }
        public ClientConfiguration getClientConfiguration(TargetModuleID module) { return null; }
        public boolean isCancelSupported() { return false; }
        public void cancel() { }
        public boolean isStopSupported() { return false; }
        public void stop() { }
        public void addProgressListener(ProgressListener listener) { }
        public void removeProgressListener(ProgressListener listener) { }
        public StateType getState() { return failure == null ? StateType.COMPLETED : StateType.FAILED; }
        public CommandType getCommand() { return command; }
        public ActionType getAction() { return ActionType.EXECUTE; }
        public String getMessage() { return failure == null ? command + " done" : failure; }
        public boolean isCompleted() { return failure == null; }
        public boolean isFailed() { return failure != null; }
        public boolean isRunning() { return false; }
    }
}
