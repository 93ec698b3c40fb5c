package unnamed;

/**
 * A table row the designer lets the user edit.
 */
public interface EditableEntry
{
}
