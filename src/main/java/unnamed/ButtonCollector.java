package unnamed;

import java.util.List;

/**
 * A panel that lists its buttons (for keyboard mnemonics).
 */
public interface ButtonCollector
{
    void collectButtons(List buttons);
}
