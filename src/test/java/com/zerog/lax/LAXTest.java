/*
 * Writes a .lax file naming this class as the main class and runs LAX.main on it. The test then
 * checks the exact arguments that reached this class's main.
 */
package com.zerog.lax;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LAXTest
{
    /**
     * Static, because LAX calls main on the class named in the file, and main leaves the received
     * arguments here for the assertion to read.
     */
    static String[] received;

    public static void main(String[] args)
    {
        received = args;
    }

    /** LAX starts lax.main.class with lax.command.line.args (quoted paths kept whole) followed by its own remaining arguments. */
    @Test
    void startsTheMainClassWithTheLaxArgumentsThenTheRest(@TempDir Path tmp) throws Throwable
    {
        // The quoted path contains a space and is still expected to arrive as a single argument.
        Path lax = Files.write(tmp.resolve("module.lax"), Arrays.asList(
            "lax.main.class=com.zerog.lax.LAXTest",
            "lax.command.line.args=-f \"/tmp/a dir/module.properties\" -l en"));
        // The trailing "lax_no_temp_file" is LAX's own argument and is expected to be passed on
        // after the ones from the file.
        LAX.main(new String[] {lax.toString(), "lax_no_temp_file"});
        assertArrayEquals(new String[] {"-f", "/tmp/a dir/module.properties", "-l", "en", "lax_no_temp_file"}, received);
    }
}
