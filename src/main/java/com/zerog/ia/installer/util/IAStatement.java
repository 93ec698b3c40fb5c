package com.zerog.ia.installer.util;

/**
 * A localized sentence with #TOKEN# placeholders to fill in.
 */
public class IAStatement
{
    private String text;

    public IAStatement(String text)
    {
        this.text = text;
    }

    /** Replaces every occurrence of the token by the value. */
    public void replace(String token, String value)
    {
        StringBuffer result = new StringBuffer();
        int position = 0;
        int found;
        // Each search resumes after the match in the original text, so a value containing the
        // token is not replaced again. For example, "#N# of #N#" with 3 gives "3 of 3".
        while ((found = text.indexOf(token, position)) >= 0)
        {
            result.append(text.substring(position, found)).append(value);
            position = found + token.length();
        }
        text = result.append(text.substring(position)).toString();
    }

    public String toString()
    {
        return text;
    }
}
