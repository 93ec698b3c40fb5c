package com.zerog.ia.installer.util;

import java.util.StringTokenizer;

import unnamed.BidiSupport;

/**
 * This is a class used to hold a mnemonic character code and it's correlated String value.
 *  
 */
public class MnemonicString
{
    /**
     * 0xFFFF marks "no mnemonic". isMnemonicSpecified compares against it.
     */
    private char mnemonicChar = 0xFFFF;
    private String text;
    

    /**
     * Create an instance of this class using the default mnemonic character or a
     * mnemonic specified by the user using the following convention:
     * <p>
     * <code>String string = "&Baseball"
     * MnemonicString ms = new MnemonicString(string);
     * ms.getMnemonicChar() returns 'B'
     * </code>
     * 
     * @param s
     *                String text to be displayed.
     */
    public MnemonicString(String s)
    {
        this(new String(s), '&');
    }

    /**
     * @param s
     *                String text to be examined for a mnemonic character
     * @param mnemonicDelimiter
     *                not used; '&' always marks the mnemonic character
     */
    public MnemonicString(String s, char mnemonicDelimiter)
    {
        super();
        // Example: "Save &As" gives "Save As" with 'A' at index 5. "R&&D" gives "R&D" with no
        // mnemonic. Only the first single '&' counts, and a trailing '&' is dropped.
        int mnemonicIndex = -1;
        StringBuffer stringBuf = new StringBuffer();
        String delimStr = BidiSupport.getInstance().normalize(s);
        StringTokenizer tokenizer = new StringTokenizer(delimStr,
                "&", true);

        // Arabic detection runs on the normalized text while it still contains the '&' markers.
        boolean arabicString = BidiSupport.getInstance().isArabicString(delimStr);

        while (tokenizer.hasMoreTokens())
        {
            String nextToken = tokenizer.nextToken();
            if (nextToken.equals("&"))
            {
                if (tokenizer.hasMoreTokens())
                {
                    String nextToken2 = tokenizer.nextToken();
                    boolean isDoubleDelim = nextToken2.equals("&");
                    if (!isDoubleDelim && mnemonicIndex == -1)
                    {
                        // mnemonic delimited char
                        mnemonicChar = nextToken2.charAt(0);
                        mnemonicIndex = stringBuf.length();
                    }
                    stringBuf.append(nextToken2);
                }

            }
            else
            {
                // plain text
                stringBuf.append(nextToken);
            }
        }
        // Both branches pass the index measured in the stripped text. Only the Arabic flag
        // differs.
        if (arabicString)
        {
            text = BidiSupport.getInstance().handleBidiString(stringBuf,
                    mnemonicIndex, true, mnemonicChar, this).toString();
        }
        else
        {
            text = BidiSupport.getInstance().handleBidiString(stringBuf, mnemonicIndex,
                    false, mnemonicChar, this).toString();
        }

    }

    public String toString()
    {
        return text;
    }

    /**
     * @return char that represents the key, may be 0 if it is not set
     */
    public char getMnemonicChar()
    {
        // Callers get 0, never the internal 0xFFFF marker, when no mnemonic was found.
        if (isMnemonicSpecified())
            return mnemonicChar;
        else
            return 0;
    }

    public boolean isMnemonicSpecified()
    {
        return (mnemonicChar != (char) 0xFFFF);
    }

    /**
     * @param mneumonicChar
     *                The character that represents the key character
     */
    public void setMnemonicChar(char mneumonicChar)
    {
        this.mnemonicChar = mneumonicChar;
    }

}
