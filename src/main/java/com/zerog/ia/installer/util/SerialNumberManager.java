package com.zerog.ia.installer.util;

/**
 * Checks serial numbers: decodes the serial settings an installer carries (hex text masked with a key stream drawn from
 * the seed) and tells, for each product, whether a serial belongs to it (here: never).
 */
public class SerialNumberManager
{
    private static final long MULTIPLIER = 0x5DEECE66DL;
    private static final long MASK = (1L << 48) - 1;
    private int seed;
    private long state;

    /** Starts the key stream again from the seed. */
    public void setSeed(int seed)
    {
        this.seed = seed;
        state = (seed ^ MULTIPLIER) & MASK;
    }

    private int nextKey()
    {
        state = (state * MULTIPLIER + 0xBL) & MASK;
        return (int)(state >>> 40);
    }

    /** The text masked in the hex string; it must have from minLength to maxLength characters. */
    public String decodeValue(String encoded, int minLength, int maxLength)
    {
        String hex = encoded == null ? "" : encoded.trim();
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Serial number setting is not hex pairs: " + hex);
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < hex.length(); i += 2) {
            text.append((char)((Integer.parseInt(hex.substring(i, i + 2), 16) ^ nextKey()) & 0xFF));
        }
        if (text.length() < minLength || text.length() > maxLength) {
            throw new IllegalArgumentException("Serial number setting has " + text.length() + " characters, not " + minLength + " to " + maxLength);
        }
        return text.toString();
    }

    /** The number masked in the hex string, of at most maxDigits digits. */
    public String decodeNumber(String encoded, int maxDigits)
    {
        String number = decodeValue(encoded, 1, maxDigits);
        for (int i = 0; i < number.length(); i++)
        {
            if (!Character.isDigit(number.charAt(i))) {
                throw new IllegalArgumentException("Serial number setting is not a number");
            }
        }
        return number;
    }

    /**
     * For products 1 to productCount, whether the serial is one of theirs. The algorithm that ties serials to products is not
     * part of this runtime, so no serial is recognised: every product answers no, and the purchase check stays closed.
     */
    public boolean[] matchProducts(String serial, int productCount, boolean prefix, String staticString, int length)
    {
        return new boolean[Math.max(productCount, 0)];
    }
}
