package unnamed;

/**
 * A widget of the Get User Input panel whose value Next stores in a variable.
 */
public interface InputComponent
{
}
