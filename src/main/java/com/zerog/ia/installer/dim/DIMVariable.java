package com.zerog.ia.installer.dim;

/**
 * A path variable of the designer given to a DIM import: source paths of the DIM may name it as $NAME$.
 */
public class DIMVariable
{
    private String name;
    private String value;

    public DIMVariable(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
