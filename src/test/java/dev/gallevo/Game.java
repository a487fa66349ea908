package dev.gallevo;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/** Boots the game's start (the stand-in's launcher) in a JVM of its own, types the lines as a player would,
 *  and returns everything it printed. */
final class Game {
    private Game() {}

    /** A shared opening followed by a test's own lines. */
    static String[] with(String[] first, String... then) {
        String[] all = new String[first.length + then.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(then, 0, all, first.length, then.length);
        return all;
    }

    static String play(String... lines) {
        try {
            // Uses the same java binary and class path as the test run. Stderr is merged so all
            // child output arrives in one stream.
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main")
                    .redirectErrorStream(true).start();
            try (Writer w = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8)) {
                for (String l : lines) w.write(l + "\n");
                // "quit" ends the session; closing the writer closes the child's stdin.
                w.write("quit\n");
            }
            // Output is read to its end before waiting, so the child cannot stall on a full pipe.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(2, TimeUnit.MINUTES)) p.destroyForcibly();
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
