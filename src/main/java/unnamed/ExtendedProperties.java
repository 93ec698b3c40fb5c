package unnamed;

import java.util.Properties;

/**
 * Properties whose values the installer writes out for a merge module's parent.
 */
public class ExtendedProperties extends Properties
{
}
