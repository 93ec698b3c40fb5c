import com.zerog.ia.installer.Main;

/**
 * The installer's start under the name launchers and the self-extracting jar use: java -cp <installer> install [options].
 */
public class install
{
    public static void main(String[] args) throws Throwable
    {
        Main.main(args);
    }
}
