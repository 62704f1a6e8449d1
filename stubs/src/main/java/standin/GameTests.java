// Part of the stand-in's launcher (not Forge or Minecraft code): runs the mod's game tests.
package standin;

import java.nio.file.Path;

/** PLACEHOLDER: helper L1 writes this. */
public final class GameTests {
    public static int runAll(Path dir, Output out) { return 0; }
}
