package unnamed;

/**
 * Keeps, by variable name, the widgets whose values are stored when the user presses Next.
 */
public interface InputComponentRegistry
{
    /** The widget's own value (its text, or "1"/"0" for a button) goes into the variable. */
    void putComponent(String variableName, InputComponent component);

    /** The variable is "1" when the widget has the value chosen, "0" otherwise. */
    void putComponentWithValue(String variableName, InputComponent component, String value);
}
