// Part of the stand-in's launcher (not Forge or Minecraft code): plays Forge's loader and the game from a terminal.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * {@code Launcher [--dir <world folder>] [--gametest] [--with <mod id>]} ({@code --with} counts that
 * mod as loaded; the launcher plays Distant Horizons' part, see {@link DistantHorizons}). Reads typed lines: {@code /command},
 * {@code key <mapping> [down|up]}, {@code use}, {@code attack}, {@code look <yaw> <pitch>},
 * {@code tick [n]}, {@code screen}, {@code click <n>}, {@code type <text>}, {@code hud}, {@code tooltip}, {@code creative}, {@code mods}, {@code quit}.
 */
public final class Launcher {
    public static void main(String[] args) throws Exception {
        Path dir = Path.of("run");
        boolean gametest = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir")) dir = Path.of(args[++i]);
            else if (args[i].equals("--gametest")) gametest = true;
            else if (args[i].equals("--with")) net.minecraftforge.fml.ModList.get().mods.add(args[++i]);
        }
        if (gametest) {
            Output out = new Output(true);
            ModLoader.load(dir, out);
            int failed = GameTests.runAll(dir.resolve("gametest"), out);
            System.exit(failed == 0 ? 0 : 1);
        }
        Game game = Game.start(dir, true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("quit")) break;
            try {
                game.run(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
                e.printStackTrace();
            }
        }
        game.stop();
        System.exit(0);
    }

    private Launcher() {}
}
