package unnamed;

import java.awt.Font;

/**
 * A widget of the installer panels whose font the panels set.
 */
public interface UIComponent
{
    void setFont(Font font);
}
