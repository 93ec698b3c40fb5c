package isus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

/**
 * Stand-in for the update agent isus.Agent of us.jar (FLEXnet Connect), which is proprietary and absent. It contacts no
 * server: it keeps each product's registration in the product base folder, <ID>.properties (id, version, LCID, host and
 * properties such as ScheduleInterval), <ID>.trl (the calls it was given, in order) and <ID>.pf (the update schedule), where
 * <ID> is the product id without braces and dashes, in capitals. Each Register call is also appended to registrations.txt in
 * the agent's own folder: the setting (system property) isus.agent.home, else .isus in the user's home.
 * Run as a program (the launcher: -p {id} [-appmenu]) in the base folder, it shows the product's registration.
 */
public class Agent
{
    private File baseDir = new File(System.getProperty("user.dir"));

    public void setProductBaseDir(String dir)
    {
        baseDir = new File(dir);
    }

    public void Register(String productId, String version, String lcid) throws IOException
    {
        Properties product = load(productId, ".properties");
        product.setProperty("ProductId", productId);
        product.setProperty("Version", version);
        product.setProperty("LCID", lcid);
        product.setProperty("BaseDir", baseDir.getAbsolutePath());
        store(productId, product, ".properties");
        trail(productId, "Register " + productId + " " + version + " " + lcid);
        schedule(productId, product);

        File home = new File(System.getProperty("isus.agent.home", System.getProperty("user.home") + File.separator + ".isus"));
        home.mkdirs();
        PrintWriter out = new PrintWriter(new FileWriter(new File(home, "registrations.txt"), true));
        out.println(productId + "\t" + version + "\t" + lcid + "\t" + baseDir.getAbsolutePath());
        out.close();
    }

    /** The update server the product is checked against; recorded only, never contacted. */
    public void SetHost(String productId, String url) throws IOException
    {
        Properties product = load(productId, ".properties");
        product.setProperty("Host", url);
        store(productId, product, ".properties");
        trail(productId, "SetHost " + productId + " " + url);
    }

    public void setProperty(String productId, String name, String value) throws IOException
    {
        Properties product = load(productId, ".properties");
        product.setProperty(name, value);
        store(productId, product, ".properties");
        trail(productId, "setProperty " + productId + " " + name + " " + value);
        schedule(productId, product);
    }

    /** The next check: ScheduleInterval days after the registration, or only when asked when there is no interval. */
    private void schedule(String productId, Properties product) throws IOException
    {
        Properties schedule = load(productId, ".pf");
        if (schedule.getProperty("Registered") == null) {
            schedule.setProperty("Registered", String.valueOf(System.currentTimeMillis()));
        }
        String interval = product.getProperty("ScheduleInterval");
        if (interval == null) {
            schedule.setProperty("NextCheck", "on request");
        } else {
            long next = Long.parseLong(schedule.getProperty("Registered")) + Long.parseLong(interval.trim()) * 86400000L;
            schedule.setProperty("NextCheck", new Date(next).toString());
        }
        store(productId, schedule, ".pf");
    }

    private File file(String productId, String suffix)
    {
        String id = productId.replace("{", "").replace("}", "").replace("-", "").toUpperCase();
        return new File(baseDir, id + suffix);
    }

    private Properties load(String productId, String suffix) throws IOException
    {
        Properties properties = new Properties();
        File file = file(productId, suffix);
        if (file.isFile())
        {
            InputStream in = new FileInputStream(file);
            properties.load(in);
            in.close();
        }
        return properties;
    }

    private void store(String productId, Properties properties, String suffix) throws IOException
    {
        OutputStream out = new FileOutputStream(file(productId, suffix));
        properties.store(out, "isus.Agent stand-in");
        out.close();
    }

    private void trail(String productId, String call) throws IOException
    {
        PrintWriter out = new PrintWriter(new FileWriter(file(productId, ".trl"), true));
        out.println(call);
        out.close();
    }

    public static void main(String[] args) throws IOException
    {
        String productId = null;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-p")) {
                productId = args[i + 1];
            }
        }
        Agent agent = new Agent();
        if (productId == null || !agent.file(productId, ".properties").isFile())
        {
            System.err.println("Not registered: " + productId);
            System.exit(1);
        }
        Properties product = agent.load(productId, ".properties");
        agent.trail(productId, "Launch " + productId);
        System.out.println(product.getProperty("ProductId") + " version " + product.getProperty("Version") + ", LCID "
                + product.getProperty("LCID") + ", host " + product.getProperty("Host", "(default)") + ", next check "
                + agent.load(productId, ".pf").getProperty("NextCheck"));
    }
}
