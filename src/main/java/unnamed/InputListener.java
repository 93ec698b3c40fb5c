package unnamed;

/**
 * Hears each change of a text field's text.
 */
public interface InputListener
{
    void onTextChanged(TextChangeEvent event);
}
