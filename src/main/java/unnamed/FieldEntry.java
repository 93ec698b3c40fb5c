package unnamed;

/**
 * A row of a designer table: a key and a number of field values.
 */
public interface FieldEntry
{
    public String getKey();

    public int getNumberFields();

    public Object getFieldValue(int col);
}
