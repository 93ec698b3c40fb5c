package unnamed;

import java.util.EventObject;

/**
 * An event of the install walk about one piece (or the thread working for it).
 */
public class PieceEvent extends EventObject
{
    public PieceEvent(Object piece)
    {
        super(piece);
    }

    /**
     * The same object as getSource(): a piece or the thread working for it.
     */
    public Object getPiece()
    {
        return getSource();
    }
}
