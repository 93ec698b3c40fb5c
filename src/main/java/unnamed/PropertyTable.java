package unnamed;

import java.util.Properties;

/**
 * Key and value pairs read from a properties file.
 */
public class PropertyTable extends Properties
{
}
