package unnamed;

/**
 * The designer's editor for the comment column of a property table.
 */
public class CommentEditor
{
}
