package unnamed;

/**
 * Sent to a piece's listeners when the piece starts to install.
 */
public class StartEvent extends PieceEvent
{
    public StartEvent(Object piece)
    {
        super(piece);
    }
}
