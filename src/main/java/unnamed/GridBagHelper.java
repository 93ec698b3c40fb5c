package unnamed;

import java.awt.GridBagConstraints;

/**
 * Gives a panel the grid-bag constraints it fills in before each add.
 */
public interface GridBagHelper
{
    GridBagConstraints gridConstraints = new GridBagConstraints();
}
