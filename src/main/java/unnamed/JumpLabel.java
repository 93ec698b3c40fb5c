package unnamed;

import com.zerog.ia.installer.Action;

/**
 * A named place in a sequence that a jump action can move the run to; running it does nothing.
 */
public class JumpLabel extends Action
{
    private String labelName = "";

    public String getLabelName() { return labelName; }
    public void setLabelName(String s) { labelName = s; }

    public String getVisualNameSelf()
    {
        return labelName;
    }
}
