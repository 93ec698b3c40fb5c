package com.zerog.util.zip;

import com.zerog.resources.ZGBuildOutputStream;

import java.io.OutputStream;

/**
 * The zip of custom code being built for an installer: each action adds the classes and libraries it needs at install time.
 */
public class ZipCreator extends ZGBuildOutputStream
{
    public ZipCreator(OutputStream out)
    {
        super(out);
    }
}
