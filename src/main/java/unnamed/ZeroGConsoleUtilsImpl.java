/*
 * Implements the console prompts: each one prints its text wrapped at 79 columns on the installer
 * console, or on System.out when IASys has none, then reads one trimmed line through a reader on
 * standard input that every prompt shares. Typing back at any prompt throws
 * PreviousRequestException in place of an answer. The choice lists turn the numbers typed into
 * Vector indexes. The yes/no and single-choice prompts ask again until an answer is valid, and
 * several prompts throw IllegalStateException once the input has ended.
 */
package unnamed;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The console prompts, read from standard input: "back" at any prompt asks for the previous step.
 */
public class ZeroGConsoleUtilsImpl implements ConsoleUtils
{
    /**
     * wprint breaks longer lines at the last space at or before this index.
     */
    private static final int WIDTH = 79;
    /**
     * Records which System.in the shared reader wraps, so that a stream set later with
     * System.setIn gets a fresh reader.
     */
    private static InputStream readerSource;
    private static BufferedReader reader;

    private PrintStream console()
    {
        // IASys.getConsole may return null, for example when no installer console is set up.
        PrintStream console = IASys.getConsole();
        return console != null ? console : System.out;
    }

    /** The next line typed, trimmed; null at the end of the input. "back" throws. */
    private static synchronized String readLine() throws PreviousRequestException
    {
        // One reader for all prompts, so that piped answers buffered ahead are not lost
        if (reader == null || readerSource != System.in)
        {
            // A new reader is built on the first call and again whenever System.in has been
            // replaced.
            readerSource = System.in;
            reader = new BufferedReader(new InputStreamReader(System.in));
        }
        String line;
        try
        {
            // An IOException is treated the same as the end of the input.
            line = reader.readLine();
        }
        catch (IOException unreadable)
        {
            line = null;
        }
        if (line == null) {
            return null;
        }
        // Because the line is trimmed first, " Back " also counts as back, and it is never
        // returned as an answer.
        line = line.trim();
        if (line.equalsIgnoreCase("back")) {
            throw new PreviousRequestException();
        }
        return line;
    }

    private void prompt(String text)
    {
        // Flushes without a newline, so the typing follows the prompt on the same line.
        wprint(text);
        console().flush();
    }

    /** Prints the text wrapped at the console width, keeping its own line breaks. */
    public void wprintln(String text)
    {
        wprint(text);
        console().println();
    }

    private void wprint(String text)
    {
        if (text == null) {
            return;
        }
        // With returnDelims set to true, each "\n" comes back as its own token, so blank lines and
        // the text's own line breaks are kept.
        StringTokenizer lines = new StringTokenizer(text, "\n", true);
        StringBuffer result = new StringBuffer();
        while (lines.hasMoreTokens())
        {
            String line = lines.nextToken();
            if (line.equals("\n")) {
                result.append('\n');
                continue;
            }
            // Example: a 100-character line whose last space before index 79 is at 70 prints 70
            // characters and a newline; the rest, trimmed of its leading space, is 29 characters
            // and prints as is. With no such space, the line is cut hard at 79.
            while (line.length() > WIDTH)
            {
                int cut = line.lastIndexOf(' ', WIDTH);
                if (cut <= 0) {
                    cut = WIDTH;
                }
                result.append(line.substring(0, cut)).append('\n');
                line = line.substring(cut).trim();
            }
            result.append(line);
        }
        console().print(result.toString());
    }

    public int createChoiceListAndGetValue(String prompt, Vector choices, int defaultChoice) throws PreviousRequestException
    {
        // Numbers count the real entries only; numbered[n - 1] is the Vector index of number n
        int[] numbered = new int[choices.size()];
        // count is the number of real entries. defaultNumber is the 1-based number shown for
        // defaultChoice, or -1 when that index is an empty entry or outside the list.
        int count = 0;
        int defaultNumber = -1;
        for (int i = 0; i < choices.size(); i++)
        {
            String choice = String.valueOf(choices.elementAt(i));
            // Empty entries print as blank separator lines and get no number. Example: ["A", "",
            // "B"] with defaultChoice 2 shows A as 1 and B as 2 with the arrow; numbered becomes
            // {0, 2}, so typing 2 returns index 2.
            if (choice.equals(""))
            {
                console().println();
                continue;
            }
            numbered[count++] = i;
            String marker = (i == defaultChoice) ? "  ->" : "    ";
            if (i == defaultChoice) {
                defaultNumber = count;
            }
            console().println(marker + count + "- " + choice);
        }
        console().println();
        while (true)
        {
            prompt(prompt + (defaultNumber > 0 ? " (DEFAULT: " + defaultNumber + "): " : ": "));
            String answer = readLine();
            // An empty or ended answer takes the default. Without a default, an ended input
            // throws, because asking again would read null forever, while an empty line only asks
            // again.
            if (answer == null || answer.equals(""))
            {
                if (defaultNumber > 0) {
                    return defaultChoice;
                }
                if (answer == null) {
                    throw new IllegalStateException("The console input ended before a choice was made");
                }
                continue;
            }
            try
            {
                int number = Integer.parseInt(answer);
                // Numbers out of range fall through to the message, as unparsable answers do.
                if (number >= 1 && number <= count) {
                    return numbered[number - 1];
                }
            }
            catch (NumberFormatException notNumber)
            {
                // asked again below
            }
            console().println();
            console().println("Please enter a number between 1 and " + count + ".");
        }
    }

    /**
     * Shows the choices with their check marks and reads lines of numbers, each number switching its entry,
     * until an empty line. Entries listed in locked cannot be switched. Returns the indexes switched an odd
     * number of times.
     */
    public int[] createMultiChoiceListAndGetValues(String prompt, Vector choices, int[] locked, boolean[] selected)
        throws PreviousRequestException
    {
        // The starting check marks are copied only as far as both arrays reach; any entries beyond
        // that start cleared.
        boolean[] state = new boolean[choices.size()];
        for (int i = 0; selected != null && i < state.length && i < selected.length; i++) {
            state[i] = selected[i];
        }
        // Keeps the parity of switches, so an entry switched twice drops out of the result.
        boolean[] switched = new boolean[choices.size()];
        while (true)
        {
            for (int i = 0; i < choices.size(); i++) {
                console().println("    " + (i + 1) + "- [" + (state[i] ? "X" : " ") + "] " + choices.elementAt(i));
            }
            console().println();
            prompt(prompt + ": ");
            String answer = readLine();
            // An empty line or the end of the input ends the loop, so this list cannot fail on
            // ended input.
            if (answer == null || answer.equals("")) {
                break;
            }
            // Numbers may be separated by commas or spaces: "1, 3 3" switches entry 1 once and
            // entry 3 twice, so only index 0 is returned.
            StringTokenizer numbers = new StringTokenizer(answer, ", ");
            while (numbers.hasMoreTokens())
            {
                String token = numbers.nextToken();
                int index = -1;
                try
                {
                    index = Integer.parseInt(token) - 1;
                }
                catch (NumberFormatException notNumber)
                {
                    // reported below
                }
                // A token that is not a number leaves index at -1 and is reported here, as
                // out-of-range numbers are.
                if (index < 0 || index >= choices.size()) {
                    console().println("Not a choice: " + token);
                } else if (isLocked(locked, index)) {
                    console().println("This entry cannot be changed: " + token);
                } else {
                    state[index] = !state[index];
                    switched[index] = !switched[index];
                }
            }
            console().println();
        }
        // The first pass counts the entries to size the array and the second fills it, giving the
        // indexes in ascending order.
        int count = 0;
        for (int i = 0; i < switched.length; i++) {
            if (switched[i]) {
                count++;
            }
        }
        int[] result = new int[count];
        count = 0;
        for (int i = 0; i < switched.length; i++) {
            if (switched[i]) {
                result[count++] = i;
            }
        }
        return result;
    }

    private static boolean isLocked(int[] locked, int index)
    {
        // A null locked array means that no entry is locked.
        for (int i = 0; locked != null && i < locked.length; i++) {
            if (locked[i] == index) {
                return true;
            }
        }
        return false;
    }

    /** The line typed, "" at the end of the input; with hideInput the typing is not echoed where a terminal allows. */
    public String promptAndGetValue(String prompt, boolean hideInput) throws PreviousRequestException
    {
        prompt(prompt + ": ");
        // System.console() returns null when the VM has no terminal, for example when the input is
        // piped.
        Console terminal = System.console();
        // The terminal is read directly only while System.in is still the stream the shared reader
        // wraps, or no reader exists yet; otherwise the replaced stream is read through readLine.
        if (hideInput && terminal != null && (readerSource == null || System.in == readerSource))
        {
            char[] typed = terminal.readPassword();
            // readPassword returns null at the end of the input, and the answer is then "". Back
            // is checked here because this path does not go through readLine.
            String answer = typed == null ? "" : new String(typed).trim();
            if (answer.equalsIgnoreCase("back")) {
                throw new PreviousRequestException();
            }
            return answer;
        }
        String answer = readLine();
        // On this path an ended input throws instead of returning "".
        if (answer == null) {
            throw new IllegalStateException("The console input ended before the prompt was answered");
        }
        return answer;
    }

    public boolean promptAndYesNoChoice(String prompt) throws PreviousRequestException
    {
        while (true)
        {
            prompt(prompt + " ");
            String answer = readLine();
            if (answer == null) {
                throw new IllegalStateException("The console input ended before Y or N was answered");
            }
            // Any answer other than y, yes, n or no, in any case, prompts again with no message.
            if (answer.equalsIgnoreCase("y") || answer.equalsIgnoreCase("yes")) {
                return true;
            }
            if (answer.equalsIgnoreCase("n") || answer.equalsIgnoreCase("no")) {
                return false;
            }
        }
    }

    public void enterToContinue(String prompt) throws PreviousRequestException
    {
        prompt(prompt + ": ");
        // The line read is dropped; only Enter, or back, matters, and an ended input simply
        // returns.
        readLine();
    }
}
