package unnamed;

/**
 * Sent to a piece's listeners as it installs: the fraction of its work done since the last event, and texts to show.
 */
public class ProgressEvent extends PieceEvent
{
    private float amount;
    private String title;
    private String message;
    private String status;

    public ProgressEvent(Object piece)
    {
        super(piece);
    }

    public float getAmount()
    {
        return amount;
    }

    public void setFraction(float fraction)
    {
        amount = fraction;
    }

    public String getTitle()
    {
        return title;
    }

    public String getMessage()
    {
        return message;
    }

    public String getStatus()
    {
        return status;
    }
}
