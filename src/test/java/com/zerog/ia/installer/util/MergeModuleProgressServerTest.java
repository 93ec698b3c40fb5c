/*
 * Starts a MergeModuleProgressServer on a temporary folder and appends percentages to its
 * perDone.txt, one before and one after a pause. A listener collects every value the server passes
 * on, and the test stops the server once it has both.
 */
package com.zerog.ia.installer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.MergeModuleProgressListener;

class MergeModuleProgressServerTest
{
    /** The server passes on each percentage a child appends to perDone.txt, including lines written after it started. */
    @Test
    void passesOnThePercentagesTheChildWrites(@TempDir Path tmp) throws Exception
    {
        // A Vector is used because the listener may run on a different thread from the test, which
        // reads its size; Vector's methods are synchronized.
        final Vector percents = new Vector();
        MergeModuleProgressServer server = new MergeModuleProgressServer();
        server.setPath(tmp.toString());
        server.addListener(new MergeModuleProgressListener()
        {
            public void setPercentDone(int percent) { percents.addElement(Integer.valueOf(percent)); }
            public void disconnected() { }
        });
        server.start();
        Path perDone = tmp.resolve("perDone.txt");
        // Polls for up to 50 × 20 ms = 1 s until the server has created perDone.txt, because
        // APPEND throws NoSuchFileException on a file that does not exist.
        for (int i = 0; i < 50 && !Files.exists(perDone); i++) {
            Thread.sleep(20);
        }
        Files.write(perDone, "50\n".getBytes(), StandardOpenOption.APPEND);
        // The pause lets the first line be read before the second arrives, so the test covers
        // lines written after reading has begun.
        Thread.sleep(300);
        Files.write(perDone, "100\n".getBytes(), StandardOpenOption.APPEND);
        // Waits up to 1 s for both values before stopping the server, so a slow read does not cut
        // the list short.
        for (int i = 0; i < 50 && percents.size() < 2; i++) {
            Thread.sleep(20);
        }
        server.stop();
        assertEquals("[50, 100]", percents.toString());
    }
}
