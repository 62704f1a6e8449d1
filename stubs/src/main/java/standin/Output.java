// Part of the stand-in's launcher (not Forge or Minecraft code): where the launcher prints.
package standin;

import java.util.ArrayList;
import java.util.List;

/** Lines the launcher shows the player: printed, and kept so tests can read them. */
public final class Output {
    private final List<String> lines = new ArrayList<>();
    private final boolean echo;

    public Output(boolean echo) { this.echo = echo; }

    public synchronized void print(String line) {
        lines.add(line);
        if (echo) System.out.println(line);
    }

    /** Everything printed so far. */
    public synchronized List<String> lines() { return new ArrayList<>(lines); }

    /** Lines printed from index {@code from} on. */
    public synchronized List<String> since(int from) { return new ArrayList<>(lines.subList(Math.min(from, lines.size()), lines.size())); }

    public synchronized int size() { return lines.size(); }
}
