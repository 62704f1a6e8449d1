// Part of the stand-in's launcher (not Forge or Minecraft code): runs the mod's game tests.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.gametest.GameTestHolder;

/**
 * Runs every static {@code @GameTest} method of the mod's {@code @GameTestHolder} classes, one after
 * another, each over a fresh area of the overworld, ticking the server until it succeeds, throws or
 * times out.
 */
public final class GameTests {
    /** Side of the cleared box each test gets (the "empty" template plus room around it). */
    private static final int AREA = 8;

    /**
     * Runs the tests in a fresh world in {@code dir} (whatever the folder held is deleted first, so no
     * saved data of an earlier run counts). Prints one line per test and then "N passed, N failed";
     * returns the number failed.
     */
    public static int runAll(Path dir, Output out) {
        delete(dir);
        ModLoader.load(dir, out);
        List<Method> tests = new ArrayList<>();
        for (Class<?> c : ModLoader.modClasses()) {
            if (!c.isAnnotationPresent(GameTestHolder.class)) continue;
            List<Method> ms = new ArrayList<>();
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(GameTest.class) && Modifier.isStatic(m.getModifiers())) ms.add(m);
            }
            ms.sort(Comparator.comparing(Method::getName));
            tests.addAll(ms);
        }
        IntegratedServer server = new IntegratedServer(dir, out);
        server.start();
        int passed = 0, failed = 0;
        try {
            ServerLevel level = server.server.m_129783_();
            for (int i = 0; i < tests.size(); i++) {
                Method m = tests.get(i);
                String name = m.getDeclaringClass().getSimpleName().toLowerCase(Locale.ROOT) + "." + m.getName().toLowerCase(Locale.ROOT);
                String failure = run(server, level, m, i);
                if (failure == null) passed++;
                else failed++;
                out.print(name + ": " + (failure == null ? "passed" : "failed: " + failure));
            }
        } finally {
            server.stop();
        }
        out.print(passed + " passed, " + failed + " failed");
        return failed;
    }

    /** Runs one test in area number {@code index}; returns null when it passed, else why it failed. */
    private static String run(IntegratedServer server, ServerLevel level, Method m, int index) {
        BlockPos origin = prepareArea(level, index);
        GameTestHelper helper = new GameTestHelper(level, origin);
        int timeout = m.getAnnotation(GameTest.class).m_177042_();
        try {
            try {
                m.setAccessible(true);
                m.invoke(null, helper);
            } catch (InvocationTargetException e) {
                return reason(e.getCause());
            } catch (IllegalAccessException e) {
                return reason(e);
            }
            while (!helper.hasSucceeded()) {
                if (helper.getTick() >= timeout) return "timed out: didn't succeed or fail within " + timeout + " ticks";
                try {
                    server.tick();
                } catch (RuntimeException e) {
                    return "server tick: " + reason(e);
                }
                try {
                    helper.tick();
                } catch (RuntimeException e) {
                    return reason(e);
                }
            }
            return null;
        } finally {
            clearEntities(level, origin);
        }
    }

    /** A fresh area: air above a stone floor, on the ground, one area per test along +x. */
    private static BlockPos prepareArea(ServerLevel level, int index) {
        int x0 = index * (AREA + 8), z0 = 0;
        int y0 = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x0, z0);
        BlockPos origin = new BlockPos(x0, y0, z0);
        for (int x = -1; x <= AREA; x++) {
            for (int z = -1; z <= AREA; z++) {
                level.m_7731_(new BlockPos(x0 + x, y0 - 1, z0 + z), Blocks.f_50069_.m_49966_(), 3);
                for (int y = 0; y <= AREA; y++) {
                    level.m_7731_(new BlockPos(x0 + x, y0 + y, z0 + z), Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        clearEntities(level, origin);
        return origin;
    }

    private static void clearEntities(ServerLevel level, BlockPos origin) {
        AABB box = new AABB(origin.m_123341_() - 1, origin.m_123342_() - 1, origin.m_123343_() - 1,
                origin.m_123341_() + AREA + 1, origin.m_123342_() + AREA + 1, origin.m_123343_() + AREA + 1);
        for (Entity e : level.m_45976_(Entity.class, box)) {
            if (!(e instanceof Player)) e.m_146870_();
        }
    }

    private static void delete(Path dir) {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String reason(Throwable t) {
        if (t instanceof GameTestAssertException) return t.getMessage();
        StackTraceElement[] st = t.getStackTrace();
        return t + (st.length > 0 ? " at " + st[0] : "");
    }

    private GameTests() {}
}
