/*
 * Abstracts a readable resource that reports its modification time and size.
 */
package com.zerog.ia.installer.context;

import java.io.IOException;
import java.io.InputStream;

public interface FileActionResource {
    long getLastModified();

    long getSize();

    InputStream getInputStream() throws IOException;
}
