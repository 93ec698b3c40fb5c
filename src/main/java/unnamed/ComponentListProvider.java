package unnamed;

import java.util.List;

/**
 * A panel that lists the labels of its prompts (for assistive technology).
 */
public interface ComponentListProvider
{
    void addPromptTo(List components);
}
