/*
 * Drives a scripted, hands-free run of the game client and records screenshots and check results.
 * The static initializer reads system properties, picks one tour and fills STEPS with delayed
 * steps (at) and condition steps (when). tick() first dismisses onboarding and creates or reopens
 * a world called "showcase". Once a player exists it runs at most one step per tick, never while a
 * screenshot is pending. Steps issue chat commands, move the camera, press ability keys or run
 * work on the server thread through srv(), and check() results go to MECH_TESTS, which some tours
 * write to a report file before their last step ends the run.
 */
package com.ixsanix.client;

import com.ixsanix.IxsaNix;
import com.ixsanix.data.HeroData;
import com.ixsanix.entity.MoonCrawler;
import com.ixsanix.entity.Selenite;
import com.ixsanix.entity.VectorWreck;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.HeroRegistry;
import com.ixsanix.hero.vector.JetRamAbility;
import com.ixsanix.item.HeroOriginItem;
import com.ixsanix.network.C2SAbilityKey;
import com.ixsanix.network.C2SFlight;
import com.ixsanix.network.C2SVectorChoice;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.registry.ModEntities;
import com.ixsanix.registry.ModItems;
import com.ixsanix.world.ModDimensions;
import com.ixsanix.world.SpaceTravel;
import com.ixsanix.world.VectorMech;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Дирижёр: пошагово ведёт игру через скрипт, снимает скриншоты и выходит. */
public final class DevShowcase {

    /**
     * Read once at class load. Without -Dixsanix.showcase=true the static block adds no
     * steps, and tick() and frame() return at once.
     */
    private static final boolean ENABLED = Boolean.getBoolean("ixsanix.showcase");

    // ============================================================ дирижёр

    private record Step(int delay, BooleanSupplier until, Runnable action) {}

    /**
     * The whole script, in run order. It is filled only while the class initializes, by the static
     * block and the tour methods it calls. A Step with a null condition waits `delay` ticks; a
     * Step with a condition polls it instead and ignores `delay`.
     */
    private static final List<Step> STEPS = new ArrayList<>();

    /**
     * Appends a timed step. tick() pre-increments timer before comparing, so wait 0 and wait 1
     * both fire on the first tick after the previous step, and wait 2 fires on the second.
     */
    private static void at(int wait, Runnable r) {
        STEPS.add(new Step(wait, null, r));
    }

    /**
     * Appends a condition step. tick() evaluates the condition once per tick, so a condition may
     * do work on each call, and several do re-aim the camera. The action runs when the condition
     * returns true, or anyway once it has been polled 1500 times.
     */
    private static void when(BooleanSupplier c, Runnable r) {
        STEPS.add(new Step(0, c, r));
    }

    /**
     * Step bodies dereference player and level fields without null checks. They can do this
     * because tick() runs no step while the player is null.
     */
    private static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    /**
     * Sends the text through the local player's connection. Every caller passes the command
     * without a leading slash, and relative coordinates (~ and ^) resolve against the player at
     * the moment of sending.
     */
    private static void cmd(String command) {
        mc().f_91074_.f_108617_.m_246623_(command);
    }

    /**
     * Position of the next step in STEPS. It only ever grows, and once it equals STEPS.size()
     * tick() runs nothing more.
     */
    private static int index;

    /**
     * Ticks counted toward the current timed step. It is reset to 0 each time a timed step fires,
     * so delays are measured from the previous step and not from the start of the tour.
     */
    private static int timer;

    /**
     * Number of polls of the current condition step. tick() runs the step anyway when this passes
     * 1500, and resets it to 0 whenever a condition step fires.
     */
    private static int waited;

    /**
     * Makes the world request happen only once, even though the title screen stays up for several
     * ticks after the request.
     */
    private static boolean worldRequested;

    /**
     * Screenshot name without the .png extension. While it is non-null, tick() returns early, so
     * the step after a shot() waits until frame() has taken the picture.
     */
    private static String pendingShot;

    /**
     * Frames left before frame() captures. shot() sets it to 2, so the capture happens on the
     * second frame() call after the request.
     */
    private static int pendingFrames;

    /**
     * Zombie height taken just before the uppercut hit. A later step logs it next to the new
     * height, or 0 if no zombie was found at that point.
     */
    private static double zombieY0;

    // ================================================= MECH_TESTS

    private static final List<String> MECH_TESTS = new CopyOnWriteArrayList<>();

    static {
        // Only the first matching property selects a tour, in the order lunar, vector, v04, quick,
        // then the default. Every branch requires ENABLED, so without it STEPS stays empty.
        if (ENABLED && Boolean.getBoolean("ixsanix.lunar")) {
            // ixsanix.part picks the lunar variant: "fixes" or "photos" select those tours, and
            // any other value or no value runs lunarTour.
            if ("fixes".equals(System.getProperty("ixsanix.part"))) lunarFixTour();
            else if ("photos".equals(System.getProperty("ixsanix.part"))) lunarPhotos();
            else lunarTour();
        } else if (ENABLED && Boolean.getBoolean("ixsanix.vector")) {
            vectorTour();
        } else if (ENABLED && Boolean.getBoolean("ixsanix.v04")) {
            v04();
        } else if (ENABLED && Boolean.getBoolean("ixsanix.quick")) {
            // быстрый прогон: мобы Луны крупным планом
            at(100, () -> { cmd("pulsar hero zenit"); cmd("pulsar moon"); });
            // Waits until the client level is the moon dimension and the player's m_20096_ returns
            // true. The empty action means this step only holds back the steps after it.
            when(() -> mc().f_91073_.m_46472_() == ModDimensions.MOON && mc().f_91074_.m_20096_(), () -> {});
            // Removes every non-player entity and flattens a 25 by 25 square around the player.
            // The offsets run from -12 to 12: air up to 8 blocks above the feet, and regolith one
            // block below them.
            at(20, () -> {
                cmd("kill @e[type=!player]");
                look(0, 10);
                mc().f_91066_.m_92157_(CameraType.FIRST_PERSON);
                mc().f_91066_.f_92062_ = true;
                cmd("fill ~-12 ~ ~-12 ~12 ~8 ~12 minecraft:air");
                cmd("fill ~-12 ~-1 ~-12 ~12 ~-1 ~12 ixsanix:moon_regolith");
            });
            // Two creatures with NoAI, placed 4 and 6 blocks ahead, so both stay in the frame for
            // the group shot.
            at(5, () -> {
                // две цели в одном кадре
                cmd("summon ixsanix:moon_crawler ~-1.5 ~0.2 ~4 {NoAI:1b,Rotation:[160f,0f]}");
                cmd("summon ixsanix:selenite ~2 ~0.2 ~6 {NoAI:1b,Rotation:[200f,0f]}");
            });
            // Logs every Mob near the player as "type id@position" before the group shot. This
            // makes it visible in the log whether both summons landed.
            at(40, () -> {
                log("mobs: {}", mc().f_91073_.m_45976_(net.minecraft.world.entity.Mob.class,
                        mc().f_91074_.m_20191_().m_82400_(20)).stream()
                        .map(e -> e.m_6095_().m_147048_() + "@" + e.m_20183_().m_123344_()).toList());
                shot("q_mobs");
            });
            // Aiming and capturing are separate steps, 10 ticks apart, for each creature. If
            // nearest finds nothing, the aim is skipped and the shot still happens.
            at(2, () -> { var c = nearest(MoonCrawler.class); if (c != null) lookAt(c.m_20182_()); });
            at(10, () -> shot("q_crawler"));
            at(2, () -> { var c = nearest(Selenite.class); if (c != null) lookAt(c.m_146892_().m_82492_(0, 0.8, 0)); });
            at(10, () -> shot("q_selenite"));
            // Each tour's script ends with this same m_91395_ call, run 20 ticks after its last
            // shot.
            at(20, () -> mc().m_91395_());
        } else if (ENABLED) {
        // The default tour waits 140 ticks after the world loads before its first step. That step
        // freezes time and weather, stops mob spawning, makes the player zenit and builds a flat
        // grass field with a paved pad under the player.
        at(140, () -> {
            cmd("gamerule doDaylightCycle false");
            cmd("time set 5000");
            cmd("weather clear");
            cmd("gamerule doMobSpawning false");
            cmd("pulsar hero zenit");
            cmd("gamerule sendCommandFeedback false");
            cmd("difficulty normal");
            // ровная площадка, чтобы ничто не пряталось за холмами
            cmd("fill ~-12 ~ ~-12 ~12 ~12 ~12 minecraft:air");
            cmd("fill ~-12 ~-1 ~-12 ~12 ~-1 ~12 minecraft:grass_block");
            // Each pair is an x and z offset for one tree. Java's % keeps the sign, so -12 % 2 ==
            // 0 gives a birch, while -9 % 2 == -1 gives an oak.
            for (int[] t : new int[][]{{-9, -6}, {-12, 3}, {-7, 9}, {6, -11}, {11, -4}, {-15, -12},
                    {14, 8}, {3, 14}, {-4, -15}}) {
                cmd("place feature minecraft:" + (t[0] % 2 == 0 ? "birch" : "oak") + " ~" + t[0] + " ~ ~" + t[1]);
            }
            // арена для кадра — вокруг игрока
            cmd("fill ~-3 ~-1 ~-3 ~3 ~-1 ~3 minecraft:polished_deepslate");
            // The 5 by 5 stone brick square overwrites the middle of the 7 by 7 deepslate square
            // laid just before it, leaving a one-block deepslate border.
            cmd("fill ~-2 ~-1 ~-2 ~2 ~-1 ~2 minecraft:stone_bricks");
            // The camera mode and view angles are set in the same step as the build, so the first
            // combo step starts from this framing.
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            mc().f_91066_.f_92062_ = false;
            look(-35, 12);
        });
        // 1. Серия ударов Zenit по зомби
        at(40, () -> {
            // The same call that clearChat() wraps, so no command output shows in the combo
            // frames.
            mc().f_91065_.m_93076_().m_93795_(false);
            look(0, 10);
            // толстый зомби: 400 HP и шлем
            cmd("summon minecraft:zombie ^ ^ ^2.4 {PersistenceRequired:1b,Health:400f,Attributes:[{Name:\"generic.max_health\",Base:400d},{Name:\"generic.knockback_resistance\",Base:0.5d}],ArmorItems:[{},{},{},{id:\"minecraft:iron_helmet\",Count:1b}],ActiveEffects:[{Id:2,Amplifier:9b,Duration:100000,ShowParticles:0b}]}");
        });
        // The zombie from the previous step is 2.4 blocks ahead. hit() finds it by class, not by
        // what the crosshair is on.
        at(20, () -> {
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            hit();
        });
        // по кадру на каждый шаг комбо
        when(() -> stepReached(0), () -> {});
        // Captures three ticks after the server reports combo step 0, or after stepReached gives
        // up at 41 polls.
        at(3, () -> shot("01_combo_1_jab"));
        // hit() turns the view 32 degrees after each blow, so this caret teleport places the
        // zombie 2.4 blocks along the turned facing. The next hit() then re-aims at it.
        at(2, () -> cmd("tp @e[type=zombie,limit=1,sort=nearest] ^ ^ ^2.4"));
        at(2, () -> hit());
        when(() -> stepReached(1), () -> {});
        at(3, () -> shot("02_combo_2_cross"));
        at(2, () -> cmd("tp @e[type=zombie,limit=1,sort=nearest] ^ ^ ^2.4"));
        at(2, () -> hit());
        when(() -> stepReached(2), () -> {});
        at(3, () -> shot("03_combo_3_hook"));
        at(2, () -> cmd("tp @e[type=zombie,limit=1,sort=nearest] ^ ^ ^2.4"));
        // Knockback resistance drops from the summoned 0.5 to 0 just before the uppercut, so the
        // lift measured after it is not damped.
        at(1, () -> cmd("attribute @e[type=zombie,limit=1,sort=nearest] minecraft:generic.knockback_resistance base set 0"));
        // The height is recorded in the same step as the hit, immediately before it.
        at(1, () -> {
            var z = nearest(net.minecraft.world.entity.monster.Zombie.class);
            zombieY0 = z == null ? 0 : z.m_20186_();
            hit();
        });
        when(() -> stepReached(3), () -> {});
        at(3, () -> shot("04_combo_4_uppercut"));
        // замер высоты после апперкота
        at(4, () -> {
            var z = nearest(net.minecraft.world.entity.monster.Zombie.class);
            log("uppercut lift: zombie y {} -> {} (combo step {})", zombieY0,
                    z == null ? -1 : z.m_20186_(),
                    com.ixsanix.data.HeroData.get(mc().f_91074_).comboStep());
        });
        at(3, () -> hit());                      // удар в подброшенную цель
        when(() -> stepReached(4), () -> {});
        at(3, () -> shot("05_combo_5_collapse"));
        // Logs the combo step the server holds after the fifth blow, for comparison with the next
        // two log lines.
        at(3, () -> log("after finisher combo step {}", com.ixsanix.data.HeroData.get(mc().f_91074_).comboStep()));
        // после добивания серия начинается заново
        at(20, () -> cmd("tp @e[type=zombie,limit=1,sort=nearest] ^ ^ ^2.4"));
        // One more hit right after the finisher. The log six ticks later expects step 0.
        at(2, () -> hit());
        // A value other than 0 means the combo did not restart after the finisher.
        at(6, () -> log("next hit combo step {} (expected 0)", com.ixsanix.data.HeroData.get(mc().f_91074_).comboStep()));
        // удар после паузы: проверка сброса серии
        at(70, () -> cmd("tp @e[type=zombie,limit=1,sort=nearest] ^ ^ ^2.4"));
        // This hit comes after a 70-tick gap, to test that the combo resets after a pause.
        at(2, () -> hit());
        // The message itself tells how to read the logged value: 0 means the combo was reset, 1
        // means it was not.
        at(6, () -> log("after a pause combo step {} (expected 0 = reset, 1 = not reset)", com.ixsanix.data.HeroData.get(mc().f_91074_).comboStep()));

        // 2. Бег, затем зависание в полёте
        at(2, () -> { cmd("kill @e[type=zombie]"); mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK); });
        // Presses two key mappings down and calls m_6858_(true). The next step calls m_6858_(true)
        // again after switching the camera, and both keys stay down until the release step three
        // steps later.
        at(10, () -> { look(90, 15); mc().f_91066_.f_92085_.m_7249_(true); mc().f_91066_.f_92091_.m_7249_(true); mc().f_91074_.m_6858_(true); });
        at(12, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); mc().f_91074_.m_6858_(true); });
        at(6, () -> shot("06_run"));
        at(2, () -> { mc().f_91066_.f_92085_.m_7249_(false); mc().f_91066_.f_92091_.m_7249_(false); });
        // Asks FlightController to start flying 10 ticks after the keys are released. The hover
        // shot comes 65 ticks later.
        at(10, () -> FlightController.requestToggle(mc().f_91074_, true));
        at(50, () -> look(200, 10));
        at(15, () -> shot("07_hover"));
        // Turns flight off and puts back the behind camera and the opening view angles before the
        // ability section.
        at(2, () -> { FlightController.requestToggle(mc().f_91074_, false); mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK); look(-35, 12); });

        // 3. Способности на клавишах и заряд в HUD
        at(40, () -> { mc().f_91065_.m_93076_().m_93795_(false); key(0, true); });
        // Each key() press is followed by a release. Slot 0 is held for two ticks and slot 2 for
        // two ticks, four ticks later.
        at(2, () -> key(0, false));
        at(4, () -> key(2, true));
        at(2, () -> key(2, false));
        // Slot 1 stays pressed through the 24-tick wait and the HUD shot, and is let go only after
        // the capture.
        at(30, () -> key(1, true));
        at(24, () -> shot("08_hud_cooldowns_charge"));
        at(2, () -> key(1, false));

        // 4. Экран настроек HUD, затем компактный стиль справа сверху
        at(10, () -> mc().m_91152_(new HudSettingsScreen(null)));
        at(10, () -> shot("09_hud_settings_screen"));
        // Switches the HUD config to top right, compact, scale 1.3, then closes the settings
        // screen by passing null to the same method that opened it.
        at(2, () -> {
            HudConfig.POSITION.set(HudConfig.Position.TOP_RIGHT);
            HudConfig.STYLE.set(HudConfig.Style.COMPACT);
            HudConfig.SCALE.set(1.3);
            mc().m_91152_(null);
        });
        at(10, () -> shot("10_hud_compact_top_right"));
        // Puts the HUD back to middle left, full style, scale 1.0 before the space flight, so
        // later shots use that layout.
        at(2, () -> { HudConfig.POSITION.set(HudConfig.Position.MIDDLE_LEFT); HudConfig.STYLE.set(HudConfig.Style.FULL); HudConfig.SCALE.set(1.0); });

        // 5. Полёт сквозь атмосферу в космос
        at(2, () -> {
            // Logs the take-off spot with the coordinates cast to int, which truncates toward
            // zero.
            FlightController.requestToggle(mc().f_91074_, true);
            log("leaving Earth at x={} z={}", (int) mc().f_91074_.m_20185_(), (int) mc().f_91074_.m_20189_());
        });
        // повторяем запрос раз в секунду, пока сервер не включит полёт
        when(() -> {
            // Sends a new request only when the player's f_19797_ is a multiple of 20 and flying()
            // is still false. This spaces the retries 20 ticks apart instead of sending one every
            // tick.
            if (!HeroData.get(mc().f_91074_).flying() && mc().f_91074_.f_19797_ % 20 == 0) {
                FlightController.requestToggle(mc().f_91074_, true);
            }
            // The gate opens as soon as HeroData reports flying, or after tick()'s 1500-poll
            // limit.
            return HeroData.get(mc().f_91074_).flying();
        }, () -> {});
        // The teleport to y=560 comes 30 ticks after flight is confirmed. The scripted input
        // starts 20 ticks later still.
        at(30, () -> {
            cmd("tp @s ~ 560 ~");
            look(-35, -80);                          // в небо — разгоняемся вертикально
        });
        // Hands the flight input to a scripted four-value array. Later steps set it to all zeros
        // or to null, and the same {1, 0, 0, 1} array starts every scripted climb in this class.
        at(20, () -> FlightController.scripted = new float[]{1, 0, 0, 1});
        // The condition is polled every tick while climbing, so the shot fires on the first tick
        // above y=640.
        when(() -> mc().f_91074_.m_20186_() > 640, () -> shot("11_upper_atmosphere"));
        // Holds the script until the client level becomes the SPACE dimension.
        when(() -> mc().f_91073_.m_46472_() == ModDimensions.SPACE, () -> {});
        // Logs the arrival point and whether EarthMapClient already has a map at that moment.
        at(5, () -> log("arrived in space at x={} z={} (map ready: {})",
                (int) mc().f_91074_.m_20185_(), (int) mc().f_91074_.m_20189_(), EarthMapClient.hasMap()));
        // ждём закрытия экрана перехода
        when(() -> mc().f_91080_ == null, () -> {});
        // Captures 4 ticks after the current screen becomes null.
        at(4, () -> shot("12_space_arrival_flash"));
        // The input switches to all zeros and is not cleared to null, so the scripted array stays
        // in place while the camera is moved.
        at(2, () -> FlightController.scripted = new float[]{0, 0, 0, 0});
        // космос: Земля под игроком
        at(50, () -> { look(20, 75); mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK); });
        // Each globe and moon shot below waits 20 to 40 ticks after a teleport or view change.
        at(20, () -> shot("13_space_real_earth_below"));

        // 6. Глобус с разных точек
        at(2, () -> { cmd("tp @s ~ 2600 ~"); look(0, 89); mc().f_91066_.f_92062_ = true; });
        // The three globe views use absolute teleports except the first, which keeps the current x
        // and z.
        at(40, () -> shot("14_globe_from_2600"));
        at(2, () -> { cmd("tp @s 3000 1200 -900"); look(-30, 60); });
        at(40, () -> shot("15_globe_other_side"));
        at(2, () -> { cmd("tp @s 0 1500 -3300"); look(0, 70); });
        at(40, () -> shot("16_globe_north_pole"));

        // 7. Луна над головой
        at(2, () -> { mc().f_91066_.f_92062_ = false; cmd("tp @s 0 2600 0"); look(172, -3); });
        at(30, () -> shot("17_space_moon_above"));
        // 8. Перелёт к Луне
        at(2, () -> { lookAt(ModDimensions.MOON_CENTER); FlightController.scripted = new float[]{1, 0, 0, 1}; });
        // aim() computes the direction from the current eye position, so the aim at MOON_CENTER is
        // repeated here because the scripted flight has moved the player since the last aim.
        at(120, () -> { lookAt(ModDimensions.MOON_CENTER); shot("18_space_cruise_dust"); });
        // Fires once the player is closer than 1150 to MOON_CENTER. The action aims again right
        // before the shot.
        when(() -> mc().f_91074_.m_20182_().m_82554_(ModDimensions.MOON_CENTER) < 1150, () -> {
            lookAt(ModDimensions.MOON_CENTER);
            shot("19_moon_approach");
        });
        // The input is zeroed on the first tick in the MOON dimension. The arrival shot comes 90
        // ticks later.
        when(() -> mc().f_91073_.m_46472_() == ModDimensions.MOON, () -> FlightController.scripted = new float[]{0, 0, 0, 0});
        at(90, () -> { look(200, 35); shot("20_moon_arrival"); });
        // 9. Падение в лунной гравитации
        at(2, () -> { FlightController.scripted = null; FlightController.requestToggle(mc().f_91074_, false);
            // The scripted array was set to null and flight switched off in this same step, so the
            // fall that follows is the one being filmed.
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); look(200, -10); });
        at(45, () -> shot("21_moon_low_gravity_fall"));
        // Waits for m_20096_ to return true after the fall.
        when(() -> mc().f_91074_.m_20096_(), () -> {});
        // Земля с Луны
        at(30, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK); look(107, -24); });
        at(20, () -> shot("22_earth_from_moon"));
        // Sets f_92062_ for the landscape shot. The mob section clears it again.
        at(2, () -> { look(250, 4); mc().f_91066_.f_92062_ = true; });
        at(20, () -> shot("23_moon_landscape"));

        // 10. Мобы Луны
        at(2, () -> { mc().f_91066_.f_92062_ = false; cmd("gamerule doMobSpawning true"); cmd("gamemode survival"); cmd("effect give @s minecraft:resistance 900 4 true"); });
        // Allows 300 ticks of natural spawning, then counts crawlers and selenites in the search
        // box sized 128 around the player.
        at(300, () -> log("natural moon spawns: crawlers={} selenites={}",
                mc().f_91073_.m_45976_(com.ixsanix.entity.MoonCrawler.class, mc().f_91074_.m_20191_().m_82400_(128)).size(),
                mc().f_91073_.m_45976_(com.ixsanix.entity.Selenite.class, mc().f_91074_.m_20191_().m_82400_(128)).size()));
        // Clears entities and the inventory, heals the player, and carves a room 29 wide (x -14 to
        // 14), 11 high and 23 deep (z -4 to 18) with a regolith floor.
        at(2, () -> {
            cmd("kill @e[type=!player]");
            look(0, 6);
            mc().f_91066_.m_92157_(net.minecraft.client.CameraType.FIRST_PERSON);
            cmd("clear @s");
            cmd("effect give @s minecraft:instant_health 1 5 true");
            cmd("fill ~-14 ~ ~-4 ~14 ~10 ~18 minecraft:air");
            cmd("fill ~-14 ~-1 ~-4 ~14 ~-1 ~18 ixsanix:moon_regolith");
        });
        // The crawler has NoAI and a fixed rotation, so it stays where the 30-tick aim step will
        // find it.
        at(5, () -> { mc().f_91065_.m_93076_().m_93795_(false);
            cmd("summon ixsanix:moon_crawler ~-0.8 ~0.1 ~4.5 {NoAI:1b,Rotation:[150f,0f]}"); });   // NoAI — чтобы не ушёл из кадра
        // Aims 0.6 above the crawler's position. If nearest finds none within 40, the view is left
        // as it was.
        at(30, () -> {
            var c = nearest(com.ixsanix.entity.MoonCrawler.class);
            if (c != null) lookAt(c.m_20182_().m_82520_(0, 0.6, 0));
        });
        at(5, () -> shot("24_moon_crawler"));
        // This crawler has no NoAI and is placed 11 blocks out, so the leap shot depends on it
        // closing in by itself.
        at(2, () -> { cmd("kill @e[type=!player]"); look(0, 6);
            cmd("summon ixsanix:moon_crawler ~ ~0.1 ~11"); });                      // сам придёт в кадр
        // Re-aims at the crawler on every poll. It passes when the crawler reports isLeaping and
        // is more than 1.2 above the player's y; if it never does, the 1500-poll cap still takes
        // the shot.
        when(() -> {
            var c = (com.ixsanix.entity.MoonCrawler) nearest(com.ixsanix.entity.MoonCrawler.class);
            if (c != null) lookAt(c.m_20182_().m_82520_(0, 0.4, 0));
            return c != null && c.isLeaping() && c.m_20186_() > mc().f_91074_.m_20186_() + 1.2;
        }, () -> shot("25_moon_crawler_leap"));
        // Clears the live crawler and summons a frozen selenite 5.5 ahead for the close shot.
        at(30, () -> {
            cmd("kill @e[type=!player]");
            look(0, 0);
            cmd("summon ixsanix:selenite ~1 ~0.1 ~5.5 {NoAI:1b,Rotation:[190f,0f]}");   // крупно, в упор
        });
        // Aims 1.5 above the selenite's position, higher than for the crawler.
        at(30, () -> {
            var c = nearest(com.ixsanix.entity.Selenite.class);
            if (c != null) lookAt(c.m_20182_().m_82520_(0, 1.5, 0));
        });
        at(5, () -> shot("26_selenite"));
        // A live selenite 12 blocks away. The next condition waits for it to fire.
        at(2, () -> { cmd("kill @e[type=!player]"); cmd("summon ixsanix:selenite ~ ~0.1 ~12"); });
        // ждём первого выстрела
        when(() -> { var c = nearest(com.ixsanix.entity.Selenite.class);
            // Keeps the camera on the selenite while it polls for any SeleniteBolt within
            // nearest's 40-block search.
            if (c != null) lookAt(c.m_20182_().m_82520_(0, 1.3, 0)); return nearest(com.ixsanix.entity.SeleniteBolt.class) != null; },
                () -> {});
        // The shot is taken 4 ticks after a bolt first appears.
        at(4, () -> shot("27_selenite_shoots"));

        // 11. Возвращение на Землю у полюса
        at(2, () -> { cmd("kill @e[type=!player]"); cmd("gamemode creative"); });
        // Switches to creative in the previous step, then moves to the space dimension with the
        // pulsar command.
        at(10, () -> cmd("pulsar space"));
        // Turns flight on, teleports to a fixed point below y=0 in space, points the view straight
        // down and starts the scripted climb input. Reaching Level.f_46428_, which the lunar code
        // treats as Earth, ends the section.
        at(40, () -> {
            FlightController.requestToggle(mc().f_91074_, true);
            cmd("tp @s 0 -150 -4400");
            look(0, 89);
            FlightController.scripted = new float[]{1, 0, 0, 1};
        });
        // Waits for the client level to become Level.f_46428_.
        when(() -> mc().f_91073_.m_46472_() == net.minecraft.world.level.Level.f_46428_, () -> {});
        // The scripted input is released and flight turned off 30 ticks after arriving, so the
        // player comes down without scripted input.
        at(30, () -> { FlightController.scripted = null; FlightController.requestToggle(mc().f_91074_, false); });
        // Passes as soon as either m_20096_ or m_20069_ is true, so landing in water also
        // continues the script.
        when(() -> mc().f_91074_.m_20096_() || mc().f_91074_.m_20069_(), () -> {});
        // Logs the landing position and biome. The biome key prints as "?" when m_203543_ yields
        // no key.
        at(40, () -> {
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            look(30, 25);
            var b = mc().f_91073_.m_204166_(mc().f_91074_.m_20183_());
            log("polar landing at x={} y={} z={} biome={}", (int) mc().f_91074_.m_20185_(), (int) mc().f_91074_.m_20186_(),
                    (int) mc().f_91074_.m_20189_(), b.m_203543_().map(k -> k.m_135782_().toString()).orElse("?"));
        });
        // Last frame of the default tour; the exit step follows 20 ticks later.
        at(10, () -> shot("28_reentry_polar"));

        // The log line marks the end of the script before the client is shut down.
        at(20, () -> { IxsaNix.LOGGER.info("[showcase] done"); mc().m_91395_(); });
        }
    }

    /**
     * Poll counter shared by comboArrived and stepReached. Each resets it to 0 when it returns
     * true, and steps run one at a time, so only one of them uses it at once.
     */
    private static int waitTicks;
    /**
     * comboTick read just before each Echo kick; comboArrived treats a different value as proof
     * that the server counted the kick.
     */
    private static long lastComboTick;
    /**
     * Summon command for a 400 HP, fully knockback-resistant, NoAI zombie with a helmet. The Echo
     * section summons the same text from inline literals.
     */
    private static final String ZOMBIE =
            "summon minecraft:zombie ^ ^ ^2.6 "
            + "{PersistenceRequired:1b,Health:400f,"
            + "Attributes:[{Name:\"generic.max_health\",Base:400d},{Name:\"generic.knockback_resistance\",Base:1.0d}],"
            + "NoAI:1b,"
            + "ArmorItems:[{},{},{},{id:\"minecraft:iron_helmet\",Count:1b}],"
            + "ActiveEffects:[{Id:11,Amplifier:4b,Duration:100000,ShowParticles:0b}]}";

    /**
     * Aims at t first, then turns the yaw by yawOff and keeps the pitch aim() produced. Because it
     * goes through lookAt, it also cancels any cam() hold.
     */
    private static void lookAtSide(Vec3 t, float yawOff) {
        lookAt(t);
        var p = mc().f_91074_;
        look(p.m_146908_() + yawOff, p.m_146909_());
    }

    /** Мгновенно наводит взгляд на точку. */
    private static void lookAt(Vec3 t) {
        camT = null;                          // ручная наводка отменяет удержание cam()
        aim(t);
    }

    /**
     * Turns a target point into yaw and pitch from the player's eye. A target one block toward +z
     * gives yaw 0, one toward +x gives atan2(-1, 0) = -90, and dy=1 over a horizontal distance of
     * 1 gives pitch -45; negative pitch looks up.
     */
    private static void aim(Vec3 t) {
        Vec3 v = t.m_82546_(mc().f_91074_.m_146892_());
        float yaw = (float) Math.toDegrees(Math.atan2(-v.f_82479_, v.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(v.f_82480_, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_)));
        look(yaw, pitch);
    }
    /**
     * Player height recorded at the start of repairTour. The fleeing pilot is spawned at this
     * height, and the floor check allows it to be 0.1 lower.
     */
    private static double QA_FLOOR;

    /** Бьёт ближайшего зомби напрямую, без прицела, и отводит взгляд в сторону. */
    private static void hit() {
        // Without a zombie inside nearest's 40-block search, only a warning is logged and the view
        // does not move.
        var z = nearest(Zombie.class);
        if (z == null) { IxsaNix.LOGGER.warn("[showcase] no zombie"); return; }
        // Aims 0.4 below the zombie's m_146892_ point before attacking, so the swing points at the
        // target in third-person frames.
        lookAt(z.m_146892_().m_82492_(0, 0.4, 0));
        // The attack goes through f_91072_ with the entity itself, and the arm swing is sent
        // separately on the next line.
        mc().f_91072_.m_105223_(mc().f_91074_, z);
        mc().f_91074_.m_6674_(InteractionHand.MAIN_HAND);
        // After the hit the yaw is turned 32 degrees and the pitch set to 15. Callers that want to
        // face the zombie again, such as the Echo first-person kick, turn back by 32.
        mc().f_91074_.m_146922_(mc().f_91074_.m_146908_() + 32);
        mc().f_91074_.m_146926_(15);
    }

    /**
     * Writes the yaw to the player and to three more yaw fields as well as the pitch. Every
     * scripted turn in this class goes through here, either directly or via aim().
     */
    private static void look(float yaw, float pitch) {
        var p = mc().f_91074_;
        p.m_146922_(yaw);
        p.m_146926_(pitch);
        p.f_20885_ = yaw;
        p.f_20883_ = yaw;
        p.f_20884_ = yaw;
    }

    /**
     * Sends the ability key state for one slot to the server, with false as the third argument.
     * The script always pairs a press with a later release step for the same slot.
     */
    private static void key(int slot, boolean down) {
        ModNetwork.sendToServer(new C2SAbilityKey(slot, down, false));
    }

    /**
     * Returns the instance of class c with the smallest m_20280_ value against the player, taken
     * from a search sized 40 around the player, or null when none is found. Anything farther out
     * is treated as absent by every caller.
     */
    private static Entity nearest(Class<? extends Entity> c) {
        var p = mc().f_91074_;
        return mc().f_91073_.m_45976_(c, p.m_20191_().m_82400_(40)).stream()
                .min(Comparator.comparingDouble(e -> e.m_20280_(p))).orElse(null);
    }

    /** Скриншот снимается через пару кадров, когда мир уже отрисован. */
    private static void shot(String name) {
        // Only records the request. The capture happens in frame(), and tick() stays paused until
        // it has.
        pendingShot = name;
        pendingFrames = 2;
    }

    /**
     * Adds the "[showcase]" tag used by all of the script's log output, including the done message
     * and the screenshot callback.
     */
    private static void log(String f, Object... a) {
        IxsaNix.LOGGER.info("[showcase] " + f, a);
    }

    /**
     * Position recorded at the end of v04's first step. worldRewindScene and several Echo steps
     * teleport back here, and before that step runs it holds Vec3.f_82478_.
     */
    private static Vec3 arena = Vec3.f_82478_;

    /** Ставит ближайшего зомби перед игроком. */
    private static void tpZombie() {
        // Uses 2.6, the distance the Echo section summons its zombies at, while the default combo
        // uses 2.4.
        cmd("tp @e[type=zombie,limit=1,sort=nearest] ^ ^ ^2.6");
    }

    /**
     * A single flight request with no retry, unlike the default tour's polling loop.
     */
    private static void flyOn() { com.ixsanix.client.FlightController.requestToggle(mc().f_91074_, true); }

    /**
     * Appends steps; nothing runs when this is called. The first step teleports to arena facing
     * yaw 0 and pitch 25, so the animals summoned next are placed relative to that facing.
     */
    private static void worldRewindScene() {
        at(5, () -> {
            cmd("tp @s " + arena.f_82479_ + " " + arena.f_82480_ + " " + arena.f_82481_ + " 0 25");
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        });
        // Five NoAI mobs set 4 to 7 blocks ahead, around where the TNT lands five blocks out.
        at(5, () -> {
            cmd("summon minecraft:cow ~-1.6 ~ ~4 {NoAI:1b}");
            cmd("summon minecraft:cow ~1.6 ~ ~4.5 {NoAI:1b}");
            cmd("summon minecraft:sheep ~0.4 ~ ~6 {NoAI:1b}");
            cmd("summon minecraft:creeper ~2.5 ~ ~7 {NoAI:1b}");
            cmd("summon minecraft:pig ~-2.6 ~ ~6.2 {NoAI:1b}");
            look(0, 32);
        });
        // Waits 140 ticks, then logs each animal's type and position as the baseline for the
        // rewind comparison.
        at(140, () -> { look(0, 32); logAnimals("before"); shot("v34b_world_rewind_before"); });
        at(2, () -> {
            // взрыв ТНТ и подожжённый крипер
            cmd("summon minecraft:tnt ~ ~ ~5 {Fuse:16}");
            cmd("data merge entity @e[type=minecraft:creeper,limit=1,sort=nearest] {ignited:1b,Fuse:14}");
        });
        // The positions are logged again after the blasts, before the rewind key is pressed.
        at(30, () -> { logAnimals("after tnt"); shot("v34c_world_rewind_explosion"); });
        // Slot 1 is pressed here and released after the 12-tick shot and a further 30 ticks.
        at(4, () -> key(1, true));
        at(12, () -> shot("v34d_world_rewind_rewinding"));
        at(30, () -> key(1, false));
        // Counts animals and creepers in a search sized 20 around the player, to compare with the
        // baseline logs.
        at(40, () -> {
            look(0, 32);
            log("after world rewind: {} animals, {} creepers",
                mc().f_91073_.m_45976_(Animal.class, mc().f_91074_.m_20191_().m_82400_(20)).size(),
                mc().f_91073_.m_45976_(Creeper.class, mc().f_91074_.m_20191_().m_82400_(20)).size());
            shot("v34e_world_rewind_restored");
        });
        // Removes everything but the player so the next section starts from an empty arena.
        at(5, () -> cmd("kill @e[type=!player]"));
    }

    // ─── Doctor Vector: лаборатория и камера ────────────────────

    private static net.minecraft.world.phys.Vec3 lab;
    /**
     * Target for the cam() hold. tick() re-aims at camT each tick while the player is within 0.3
     * of camPos; lookAt() sets camT to null.
     */
    private static net.minecraft.world.phys.Vec3 camPos, camT;
    /**
     * Counts held ticks. Starting from 0, tick() clears camT when it passes 6, so the aim is
     * repeated seven times.
     */
    private static int camHold;

    /**
     * Casts the nearest DoctorVector. Like nearest, it returns null when none is within 40, and
     * every caller checks for that.
     */
    private static com.ixsanix.entity.DoctorVector boss() {
        return (com.ixsanix.entity.DoctorVector) nearest(com.ixsanix.entity.DoctorVector.class);
    }

    /**
     * Logs the player's block position and yaw together with every animal found in the search
     * sized 40, as "type id@position".
     */
    private static void logAnimals(String when) {
        var p = mc().f_91074_;
        log("{}: player {} yaw {}; animals {}", when, p.m_20183_(), p.m_146908_(), mc().f_91073_.m_45976_(Animal.class, p.m_20191_().m_82400_(40)).stream().map(e -> e.m_6095_().m_147048_() + "@" + e.m_20183_().m_123344_()).toList());
    }

    /**
     * Teleports relative to lab, which is null until vectorTour's first step has run. Only steps
     * that come after it may call this, cam or camB.
     */
    private static void stand(double dx, double dy, double dz) {
        cmd("tp @s " + (lab.f_82479_ + dx) + " " + (lab.f_82480_ + dy) + " " + (lab.f_82481_ + dz));
    }

    /**
     * Boss commands are sent through the pulsar command with the given arguments appended.
     */
    private static void bossCmd(String a) { cmd("pulsar boss " + a); }

    /**
     * Clears chat before a shot so command output does not show in the picture.
     */
    private static void clearChat() { mc().f_91065_.m_93076_().m_93795_(false); }

    /** Скриптованная камера относительно центра зала: игрок встаёт в точку и смотрит на цель,
     *  tick() ещё несколько тиков удерживает взгляд. */
    private static void cam(double dx, double dy, double dz, double tx, double ty, double tz) {
        // Stores the absolute stand and look points and resets camHold, so tick() keeps the aim
        // after the teleport below has moved the player.
        camPos = lab.m_82520_(dx, dy, dz);
        camT = lab.m_82520_(tx, ty, tz);
        camHold = 0;
        // The teleport faces the target right away. The hold in tick() then re-applies the same
        // aim for seven ticks.
        cmd("tp @s " + (lab.f_82479_ + dx) + " " + (lab.f_82480_ + dy) + " " + (lab.f_82481_ + dz)
                + " facing " + (lab.f_82479_ + tx) + " " + (lab.f_82480_ + ty) + " " + (lab.f_82481_ + tz));
    }

    /** Камера относительно босса — стоим там, где он сейчас, глядим на него же. */
    private static void camB(double dx, double dy, double dz, double tx, double ty, double tz) {
        // Turns offsets around the boss into offsets around lab by adding the boss position minus
        // lab. With the boss at lab+(0,0,10), camB(2,0,-3.6, 0,2.6,0) stands at lab+(2,0,6.4) and
        // looks at lab+(0,2.6,10).
        var d = boss();
        // Without a boss nothing moves, and the camera keeps its previous position.
        if (d == null) return;
        cam(d.m_20185_() - lab.f_82479_ + dx, d.m_20186_() - lab.f_82480_ + dy, d.m_20189_() - lab.f_82481_ + dz,
                d.m_20185_() - lab.f_82479_ + tx, d.m_20186_() - lab.f_82480_ + ty, d.m_20189_() - lab.f_82481_ + tz);
    }

    /** Проверка/вмешательство на стороне сервера прямо из локального мира. */
    private static void srv(java.util.function.Consumer<net.minecraft.server.level.ServerPlayer> work) {
        // When m_91092_ gives no server, the work is dropped and its checks add nothing to
        // MECH_TESTS.
        var server = mc().m_91092_();
        java.util.UUID id = mc().f_91074_.m_20148_();
        if (server != null) {
            // The work is queued on the server's executor and runs later on the server thread. Its
            // results are not visible in the step that called srv().
            server.execute(() -> {
                // The server-side player is found again by UUID, and nothing runs if that lookup
                // returns null.
                var p = server.m_6846_().m_11259_(id);
                if (p != null) work.accept(p);
            });
        }
    }

    /**
     * Checks are made on the server thread inside srv() as well as on the client thread, which is
     * why MECH_TESTS is a CopyOnWriteArrayList.
     */
    private static void check(String name, boolean ok) {
        String line = (ok ? "PASS " : "FAIL ") + name;
        MECH_TESTS.add(line);
        log("[mech-test] {}", line);
    }
    /**
     * The first VectorWreck within 12 of the player for which ownedBy(p) is true, or null. Several
     * checks call it again after moving or changing the wreck.
     */
    private static VectorWreck parked(net.minecraft.server.level.ServerPlayer p) {
        return p.m_284548_().m_6443_(VectorWreck.class, p.m_20191_().m_82400_(12),
                        e -> e.ownedBy(p)).stream().findFirst().orElse(null);
    }

    /**
     * Runs in the existing "showcase" world, because tick() reopens that save for part=repair. It
     * relies on the robot state saved by an earlier run.
     */
    private static void repairTour() {
        // Removes every other entity within 160, empties the inventory, switches to survival, sets
        // the vector hero and heals fully before the first check.
        at(20, () -> srv(p -> {
            for (var e : p.m_284548_().m_6443_(net.minecraft.world.entity.Entity.class,
                    p.m_20191_().m_82400_(160), e -> e != p)) e.m_146870_();
            p.m_150109_().m_6211_();
            p.m_143403_(GameType.SURVIVAL);
            HeroActions.setHero(p, HeroRegistry.get("ixsanix:vector"));
            p.m_21153_(p.m_21233_());
            QA_FLOOR = p.m_20186_();
            // Exact float comparison with 4.0. Any other m_20206_ value after the reload records
            // FAIL.
            check("world reload still restores robot dimensions", p.m_20206_() == 4.0F);
            // A Doctor Vector with its AI off, placed 2.2 to the side as a size reference for the
            // front shot.
            var b = new com.ixsanix.entity.DoctorVector(ModEntities.DOCTOR_VECTOR.get(), p.m_9236_());
            b.aiOn = false;
            b.m_7678_(p.m_20185_() + 2.2, p.m_20186_(), p.m_20189_() - .6, 180, 0);
            p.m_284548_().m_7967_(b);
        }));
        // Sets an option to 95 for the third-person front shot; the cockpit step sets it back to
        // 70.
        at(20, () -> {
            mc().f_91066_.m_92157_(net.minecraft.client.CameraType.THIRD_PERSON_FRONT);
            mc().f_91066_.m_231837_().m_231514_(95);
            look(0, 8);
        });
        at(25, () -> { clearChat(); shot("m10_final_robots_front"); });
        at(2, () -> {
            mc().f_91066_.m_92157_(net.minecraft.client.CameraType.FIRST_PERSON);
            mc().f_91066_.m_231837_().m_231514_(70);
            look(0, 0);
        });
        at(20, () -> { clearChat(); shot("m11_final_cockpit"); });
        // Triggers a jet ram and leaves the robot in the same server task. The check 15 ticks
        // later looks for leftover movement.
        at(2, () -> srv(p -> {
            HeroData d = HeroData.get(p);
            new JetRamAbility().onPress(p, d);
            VectorMech.exit(p, d, false);
        }));
        // Passes when the suit is off and m_165924_ of the motion is under 0.3. The wreck then
        // takes 100 damage, and the player gets 3 repair kits and uses one on it.
        at(15, () -> srv(p -> {
            check("scheduled ram stops after leaving robot", !HeroData.get(p).suit()
                    && p.m_20184_().m_165924_() < 0.3);
            var w = parked(p);
            if (w != null) {
                w.m_6469_(p.m_269291_().m_269264_(), 100F);
                p.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND,
                        new ItemStack(ModItems.VECTOR_REPAIR_KIT.get(), 3));
                w.m_6096_(p, net.minecraft.world.InteractionHand.MAIN_HAND);
            }
        }));
        // Aims 1.6 above the wreck so the crosshair lands on it for the repair HUD.
        at(4, () -> {
            var w = nearest(VectorWreck.class);
            if (w != null) lookAt(w.m_20182_().m_82520_(0, 1.6, 0));
        });
        // Reads the client's f_91077_. It passes only if the crosshair result is an entity hit on
        // a VectorWreck.
        at(8, () -> {
            boolean targeted = mc().f_91077_ instanceof net.minecraft.world.phys.EntityHitResult hit
                    && hit.m_82443_() instanceof VectorWreck;
            check("repair HUD can pick owned non-living robot", targeted);
            clearChat();
            shot("m12_final_repair_percent");
        });
        // Expects a hull of exactly 130 with 2 kits left after one use, then re-enters and spawns
        // a pilot 5 and 4 blocks away at QA_FLOOR, with state 1 and frozenTimer false.
        at(42, () -> srv(p -> {
            var w = parked(p);
            check("final repair restores exactly 40 hull", w != null && w.hull() == 130F
                    && p.m_21205_().m_41613_() == 2);
            if (w != null) w.enter(p);
            check("final reentry restores large model state",
                    HeroData.get(p).suit() && p.m_20206_() == 4F);
            var pilot = new com.ixsanix.entity.VectorPilot(
                    ModEntities.VECTOR_PILOT.get(), p.m_9236_());
            // The pilot is placed at QA_FLOOR, not at the player's current height, so the floor
            // check compares against where the run started.
            pilot.m_6027_(p.m_20185_() + 5, QA_FLOOR, p.m_20189_() + 4);
            pilot.setState(1);
            pilot.frozenTimer = false;
            p.m_284548_().m_7967_(pilot);
        }));
        // After 70 ticks it checks the first pilot in a search sized 48. An empty list counts as
        // FAIL.
        at(70, () -> srv(p -> {
            var pilots = p.m_284548_().m_45976_(com.ixsanix.entity.VectorPilot.class,
                    p.m_20191_().m_82400_(48));
            check("fleeing doctor stays above laboratory floor", !pilots.isEmpty()
                    && pilots.get(0).m_20186_() >= QA_FLOOR - .1);
            try {
                // The report goes to f_91069_, the directory screenshots are saved under. A write
                // error is only logged.
                java.nio.file.Files.write(java.nio.file.Path.of(mc().f_91069_.toString(),
                        "repair-test-report.txt"), MECH_TESTS);
            } catch (Exception ex) { log("qa report error {}", ex.toString()); }
        }));
        at(20, () -> mc().m_91395_());
    }

    /**
     * Reached when ixsanix.part is exactly "mech", after the laboratory step. The checks run in
     * order and build on each other's state: the choice of hero, the robot hull values, ejection,
     * and the boss and story return.
     */
    private static void mechTour() {
        // босс рядом с игроком для сравнения масштаба
        at(40, () -> {
            cmd("clear @s");
            cmd("pulsar hero zenit");
            // Summons the boss with Director:1b next to the zenit player, for the scale comparison
            // shot.
            cmd("summon ixsanix:doctor_vector ~2 ~ ~-1 {Director:1b,Rotation:[180f,0f]}");
            mc().f_91066_.m_231837_().m_231514_(95);
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            look(0, 9);
        });
        at(35, () -> { clearChat(); shot("m01_boss_scale"); });

        // Switches the server player to survival, puts an ABSORBER_CORE in the main hand and calls
        // the item's m_7203_ directly. The next shot captures the screen that opens.
        at(2, () -> {
            mc().f_91066_.m_92157_(CameraType.FIRST_PERSON);
            mc().f_91066_.m_231837_().m_231514_(70);
            srv(p -> {
                p.m_143403_(GameType.SURVIVAL);
                p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ABSORBER_CORE.get()));
                ((HeroOriginItem) p.m_21205_().m_41720_()).m_7203_(
                        p.m_9236_(), p, InteractionHand.MAIN_HAND);
            });
        });
        at(20, () -> shot("m02_confirmation"));
        // Sends a refusal, then closes the screen. The check 10 ticks later expects nothing to
        // have changed.
        at(2, () -> {
            ModNetwork.sendToServer(new C2SVectorChoice(false));
            mc().m_91152_(null);
        });
        // Passes when the hero id still ends with "zenit" and the core is still held. The item is
        // then used again for the accepting path.
        at(10, () -> srv(p -> {
            check("cancel keeps hero and core", HeroData.get(p).heroId().endsWith("zenit")
                    && p.m_21205_().m_150930_(ModItems.ABSORBER_CORE.get()));
            ((HeroOriginItem) p.m_21205_().m_41720_()).m_7203_(
                    p.m_9236_(), p, InteractionHand.MAIN_HAND);
        }));
        // Closes the newly opened screen and sends acceptance.
        at(15, () -> {
            mc().m_91152_(null);
            ModNetwork.sendToServer(new C2SVectorChoice(true));
        });
        // The first check expects villainLocked, the suit on and an empty hand. The second expects
        // m_20206_ of exactly 4 and m_20192_ above 3.
        at(15, () -> srv(p -> {
            var d = HeroData.get(p);
            check("confirmed villain consumes exactly one core",
                    d.villainLocked && d.suit() && p.m_21205_().m_41619_());
            check("large hitbox and eye height", p.m_20206_() == 4F && p.m_20192_() > 3F);
            // Uses a PULSAR_HEART while locked as a villain. The check expects the stack to still
            // hold 1, then clears the hand.
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PULSAR_HEART.get()));
            ((HeroOriginItem) p.m_21205_().m_41720_()).m_7203_(
                    p.m_9236_(), p, InteractionHand.MAIN_HAND);
            check("hero origin blocked after villain choice",
                    d.villainLocked && p.m_21205_().m_41613_() == 1);
            p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }));
        at(50, () -> { look(0, 0); clearChat(); shot("m03_cockpit_ready"); });

        at(2, () -> {
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            mc().f_91066_.m_231837_().m_231514_(95);
            look(0, 8);
        });
        at(20, () -> { clearChat(); shot("m04_player_robot_scale"); });

        // Takes 20 damage and passes only if vectorHull dropped while health stayed the same. Hull
        // is then set to 36 and marked dirty for the cockpit damage shot.
        at(2, () -> srv(p -> {
            var d = HeroData.get(p);
            float hp = p.m_21223_(), hull = d.vectorHull;
            p.m_6469_(p.m_269291_().m_269264_(), 20);
            check("damage hits hull not pilot", d.vectorHull < hull && p.m_21223_() == hp);
            d.vectorHull = 36;
            d.dirty = true;
        }));
        at(2, () -> {
            mc().f_91066_.m_92157_(CameraType.FIRST_PERSON);
            mc().f_91066_.m_231837_().m_231514_(70);
            look(0, 0);
        });
        at(20, () -> { clearChat(); shot("m05_cockpit_damage"); });

        // Sends the suit toggle as a flight packet to leave the robot.
        at(2, () -> ModNetwork.sendToServer(new C2SFlight(C2SFlight.SUIT_TOGGLE, 0)));
        // Expects a parked wreck with hull 36 and a pilot height under 2. Entering at 36 must
        // fail, and the check name ties that to a 50 percent limit.
        at(25, () -> srv(p -> {
            var d = HeroData.get(p);
            var w = parked(p);
            check("voluntary exit creates owned robot", !d.suit() && w != null && w.hull() == 36F);
            check("pilot dimensions restored", p.m_20206_() < 2F);
            if (w != null) {
                w.enter(p);
                check("cannot enter below 50 percent", !d.suit());
                p.m_21008_(InteractionHand.MAIN_HAND,
                        new ItemStack(ModItems.VECTOR_REPAIR_KIT.get(), 8));
                // The first kit is used now; the check 40 ticks later expects 76 hull and 7 kits,
                // one use of +40 from 36.
                w.m_6096_(p, InteractionHand.MAIN_HAND);
            }
        }));
        at(12, () -> {
            var w = nearest(VectorWreck.class);
            if (w != null) lookAt(w.m_20182_().m_82520_(0, 1.6, 0));
            clearChat(); shot("m06_repair");
        });
        at(40, () -> srv(p -> {
            var w = parked(p);
            check("repair adds 25 percent and consumes one kit",
                    w != null && w.hull() == 76F && p.m_21205_().m_41613_() == 7);
            // A second use takes the hull to 116 with 6 kits, high enough for the entry below.
            if (w != null) w.m_6096_(p, InteractionHand.MAIN_HAND);
        }));
        at(50, () -> srv(p -> {
            var w = parked(p);
            check("second repair enables entry", w != null && w.hull() == 116F
                    && p.m_21205_().m_41613_() == 6);
            // Saves the wreck into a tag, loads it into a new VectorWreck and compares ownership
            // and hull, then re-enters and expects the original wreck to report m_213877_.
            if (w != null) {
                var tag = new net.minecraft.nbt.CompoundTag();
                w.m_20240_(tag);
                var loaded = new VectorWreck(ModEntities.VECTOR_WRECK.get(), p.m_9236_());
                loaded.m_20258_(tag);
                check("parked ownership and hull survive save/load",
                        loaded.ownedBy(p) && loaded.hull() == w.hull());
                w.enter(p);
                check("reentry removes duplicate parked machine",
                        HeroData.get(p).suit() && w.m_213877_());
            }
        }));

        // Sets grace to 0, hull to 2 and f_19802_ to 0 before 30 damage. It passes if the player
        // is still alive and vectorFailure has started.
        at(20, () -> srv(p -> {
            var d = HeroData.get(p);
            d.vectorGrace = 0;
            d.vectorHull = 2;
            p.f_19802_ = 0;
            p.m_6469_(p.m_269291_().m_269264_(), 30);
            check("lethal hull damage starts emergency countdown", p.m_6084_() && d.vectorFailure > 0);
            p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }));
        at(8, () -> { clearChat(); shot("m07a_emergency_cockpit"); });
        // 28 ticks later it expects the pilot alive, out of the suit, with a broken parked wreck
        // nearby.
        at(28, () -> {
            srv(p -> check("automatic ejection saves pilot", p.m_6084_()
                    && !HeroData.get(p).suit() && parked(p) != null && parked(p).broken()));
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            mc().f_91066_.m_231837_().m_231514_(95);
            look(95, 10);
            clearChat(); shot("m07_ejection");
        });
        // Both pilot gadgets must start a cooldown. A HeroData save/load round trip must keep
        // villainLocked and a non-null vectorRobot.
        at(90, () -> srv(p -> {
            var d = HeroData.get(p);
            check("pilot remains alive after visual explosion", p.m_6084_() && !d.suit());
            VectorMech.pilotAbility(p, d, 1);
            check("scientist smoke gadget cooldown", d.cooldown(1) > 0);
            VectorMech.pilotAbility(p, d, 2);
            check("mini jet gadget cooldown", d.cooldown(2) > 0);
            var loaded = new HeroData();
            loaded.load(d.save());
            check("villain path survives player save/load",
                loaded.villainLocked && loaded.vectorRobot != null);
        }));
        at(35, () -> {
            mc().f_91066_.m_92157_(CameraType.FIRST_PERSON);
            look(0, 10); clearChat(); shot("m08_pilot");
        });

        // clear the space above the lab and give each boss an airborne target
        at(2, () -> srv(p -> {
            // Clears y 7 to 14 over a 37 by 37 square centred on lab, then gives each boss in
            // range its AI back and a flagged EntityType.f_20501_ target 10 blocks up and 9 along
            // x.
            p.m_143403_(GameType.CREATIVE);
            var b = BlockPos.m_274446_(lab);
            // 37 by 37 by 8 blocks, each set with flag 2.
            for (int x = -18; x <= 18; x++) for (int z = -18; z <= 18; z++) for (int y = 7; y <= 14; y++) {
                p.m_284548_().m_7731_(b.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 2);
            }
            for (var boss : p.m_284548_().m_45976_(com.ixsanix.entity.DoctorVector.class,
                    p.m_20191_().m_82400_(80))) {
                boss.aiOn = true;
                var z = EntityType.f_20501_.m_20615_(p.m_284548_()); z.m_21557_(true); z.m_20242_(true);
                z.m_6027_(boss.m_20185_() + 9, boss.m_20186_() + 10, boss.m_20189_());
                p.m_284548_().m_7967_(z);
                boss.m_6710_(z);
            }
        }));
        // After 100 ticks the first boss must report thrusting() and be more than 2 above lab. It
        // then takes 8 damage so the next check can see the shield.
        at(100, () -> srv(p -> {
            var b = p.m_284548_().m_45976_(com.ixsanix.entity.DoctorVector.class,
                    p.m_20191_().m_82400_(80)).stream().findFirst().orElse(null);
            check("boss pursues elevated target with jetpack",
                    b != null && b.thrusting() && b.m_20186_() > lab.f_82480_ + 2);
            if (b != null) b.m_6469_(b.m_269291_().m_269264_(), 8);
        }));
        at(8, () -> { var b = boss(); if (b != null) lookAt(b.m_20182_().m_82520_(0, 2, 0)); clearChat(); shot("m09_boss_air"); });
        at(15, () -> srv(p -> {
            var b = p.m_284548_().m_45976_(com.ixsanix.entity.DoctorVector.class,
                    p.m_20191_().m_82400_(80)).stream().findFirst().orElse(null);
            check("boss reacts with shield", b != null && b.shieldTicks() > 0);

            // story return: scheduling, the return spawn, then mercy and finishing
            // through real pilot interactions
            var saga = com.ixsanix.world.VectorSaga.get(p.f_8924_);
            // planReturn is called with finalDeath cleared. The check expects returnAt between
            // 72000 and 120000 ticks ahead, which is 3 to 5 days of 24000 ticks.
            saga.finalDeath = false;
            saga.planReturn(p.m_284548_(), p, 0);
            check("return scheduled in 3 to 5 game days", saga.returnAt
                    - p.f_8924_.m_129783_().m_46467_() >= 72_000
                    && saga.returnAt - p.f_8924_.m_129783_().m_46467_() <= 120_000);
            var sl = p.m_284548_();
            for (var old : sl.m_45976_(com.ixsanix.entity.DoctorVector.class,
                    p.m_20191_().m_82400_(150))) old.m_146870_();
            // Removes existing bosses, moves returnAt to now with warned set, then calls saga.tick
            // once so the return spawns within this task.
            saga.returnAt = p.f_8924_.m_129783_().m_46467_();
            saga.warned = true;
            saga.tick(p.f_8924_);
            var returned = sl.m_45976_(com.ixsanix.entity.DoctorVector.class,
                    p.m_20191_().m_82400_(64));
            // The returned boss must have mark() of at least 1, and m_45527_ must hold at its
            // block position.
            check("scheduled return spawns stronger robot on safe surface",
                    !returned.isEmpty() && returned.get(0).mark() >= 1
                    && sl.m_45527_(returned.get(0).m_20183_()));
            for (var old : returned) old.m_146870_();

            // Resets the saga before the mercy test. The pilot with state 2 is interacted with,
            // and the check expects state 3 and a scheduled return.
            saga.finalDeath = false; saga.returnAt = 0;
            var spare = new com.ixsanix.entity.VectorPilot(
                    ModEntities.VECTOR_PILOT.get(), sl);
            spare.m_20219_(p.m_20182_());
            spare.setState(2);
            sl.m_7967_(spare);
            spare.m_6096_(p, net.minecraft.world.InteractionHand.MAIN_HAND);
            check("actual mercy interaction schedules return",
                    spare.state() == 3
                    && saga.returnAt > 0);
            spare.m_146870_();

            var finish = new com.ixsanix.entity.VectorPilot(
                    ModEntities.VECTOR_PILOT.get(), sl);
            finish.m_20219_(p.m_20182_());
            finish.setState(2);
            sl.m_7967_(finish);
            // A second kneeling pilot takes 1 damage from the player's damage source. The check
            // expects finalDeath set and returnAt back to 0.
            finish.m_6469_(p.m_269291_().m_269075_(p), 1F);
            check("actual pilot finishing cancels story return",
                    saga.finalDeath && saga.returnAt == 0);
            // Written at the end of the same server task, so every mech check above is already in
            // MECH_TESTS.
            try {
                java.nio.file.Files.write(java.nio.file.Path.of(mc().f_91069_.toString(),
                        "mech-test-report.txt"), MECH_TESTS);
            } catch (Exception ex) { log("test report error {}", ex.toString()); }
        }));
        at(30, () -> mc().m_91395_());
    }

    /**
     * ixsanix.part may list several sections separated by commas. Wrapping it in commas makes
     * ",boss," match only a whole entry: "boss,codex" runs the boss and codex sections but not
     * player.
     */
    private static void vectorTour() {
        String part = System.getProperty("ixsanix.part", "all");
        boolean all = ("," + part + ",").contains(",all,");
        // laboratory arena with a lit floor
        at(140, () -> {
            // Starts 140 ticks after the world loads. It builds a 37 by 37 room with lit floor
            // strips, walls, a glass window, a hollow iron roof, copper equipment blocks and
            // ceiling lanterns.
            cmd("gamerule doDaylightCycle false"); cmd("time set 10500"); cmd("weather clear");
            cmd("gamerule doMobSpawning false"); cmd("gamerule sendCommandFeedback false");
            cmd("gamerule announceAdvancements false"); cmd("difficulty normal");
            cmd("fill ~-18 ~ ~-18 ~18 ~14 ~18 minecraft:air");
            cmd("fill ~-18 ~-1 ~-18 ~18 ~-1 ~18 minecraft:polished_deepslate");
            // The two sea lantern lines cross at offset -1, forming lit strips along both axes of
            // the floor.
            cmd("fill ~-18 ~-1 ~-1 ~18 ~-1 ~-1 minecraft:sea_lantern");
            cmd("fill ~-1 ~-1 ~-18 ~-1 ~-1 ~18 minecraft:sea_lantern");
            cmd("fill ~-6 ~-1 ~6 ~6 ~-1 ~18 minecraft:smooth_stone");
            cmd("fill ~-5 ~-1 ~8 ~5 ~-1 ~16 minecraft:yellow_concrete");
            cmd("fill ~-4 ~-1 ~9 ~4 ~-1 ~15 minecraft:black_concrete");
            // Doctor Vector laboratory: back wall with a window, roof, side walls
            // and two equipment blocks with lamps.
            cmd("fill ~-18 ~ ~18 ~18 ~9 ~18 minecraft:iron_block");
            cmd("fill ~-14 ~3 ~18 ~14 ~6 ~18 minecraft:light_blue_stained_glass");
            cmd("fill ~-18 ~9 ~-18 ~18 ~9 ~18 minecraft:iron_block hollow");
            cmd("fill ~-18 ~ ~-18 ~-18 ~8 ~18 minecraft:polished_blackstone_bricks");
            cmd("fill ~18 ~ ~-18 ~18 ~8 ~18 minecraft:polished_blackstone_bricks");
            cmd("fill ~-17 ~ ~10 ~-15 ~3 ~16 minecraft:waxed_oxidized_copper");
            cmd("fill ~15 ~ ~10 ~17 ~3 ~16 minecraft:waxed_exposed_copper");
            cmd("fill ~-17 ~4 ~12 ~-15 ~4 ~14 minecraft:redstone_lamp[lit=true]");
            cmd("fill ~15 ~4 ~12 ~17 ~4 ~14 minecraft:redstone_lamp[lit=true]");
            // Ceiling lantern rows at x -12, -6, 0, 6 and 12.
            for (int x = -12; x <= 12; x += 6) cmd("fill ~" + x + " ~8 ~-12 ~" + x + " ~8 ~12 minecraft:sea_lantern");
            mc().f_91066_.m_92157_(CameraType.FIRST_PERSON); mc().f_91066_.f_92062_ = false;
            look(0, 5);
            // lab is recorded here, after the build. Every stand, cam and camB call and every
            // lab-relative summon in this tour depends on it.
            lab = mc().f_91074_.m_20182_();
        });

        // mech and repair match only the exact value, and return here. Their own tours end with
        // their own exit step, so the final step of this method is never added.
        if ("mech".equals(part)) { mechTour(); return; }
        if ("repair".equals(part)) { repairTour(); return; }
        // With part "all" the boss, player and codex sections all run in that order.
        if (all || ("," + part + ",").contains(",boss,"))
        // ─── Doctor Vector boss ─────────────────────────────────────────────────
        {
        // Clears chat and inventory, then summons the boss 10 ahead facing the player.
        at(40, () -> {
            clearChat(); cmd("clear @s");
            cmd("summon ixsanix:doctor_vector ~ ~ ~10 {Rotation:[180f,0f]}");
        });
        at(10, () -> bossCmd("ai false"));                 // boss AI off; abilities are triggered by commands
        // Logs where the boss is and its health, or "none" and 0, then frames it from the side
        // with cam.
        at(30, () -> { var d = boss(); log("boss: {} hp {}", d == null ? "none" : d.m_20183_(),
                d == null ? 0F : d.m_21223_()); cam(-4, 0, 3, 0, 2.2, 10); });
        at(20, () -> { clearChat(); shot("b01_boss_intro"); });
        // The close frame is relative to the boss, so it follows wherever the boss ended up.
        at(2, () -> camB(2, 0, -3.6, 0, 2.6, 0));
        at(15, () -> { clearChat(); shot("b02_boss_close"); });
        // A 1000 HP NoAI zombie beside the boss serves as the target the boss abilities aim at.
        at(2, () -> { cam(-8, 0, 3, 1.5, 2.6, 6.5);
            cmd("summon minecraft:zombie " + (lab.f_82479_ + 4) + " " + lab.f_82480_ + " " + (lab.f_82481_ + 1)
                    + " {NoAI:1b,PersistenceRequired:1b,Health:1000f,Attributes:[{Name:\"generic.max_health\",Base:1000d}]}"); });
        at(5, () -> bossCmd("target @e[type=zombie,limit=1,sort=nearest]"));

        // The four rocket frames are 10, 10, 6 and 6 ticks apart, to catch successive stages of
        // one launch.
        at(5, () -> { clearChat(); bossCmd("rockets"); });
        at(10, () -> shot("b03_rockets_lids_open"));
        at(10, () -> shot("b04_rockets_launch"));
        at(6, () -> shot("b05_rockets_flight"));
        at(6, () -> shot("b06_rockets_swarm"));
        at(40, () -> cmd("kill @e[type=ixsanix:vector_rocket]"));
        // отдельный кадр: замороженная ракета перед камерой
        at(2, () -> { cam(0, 0, 3.0, -1.6, 1.62, 3.1);
            // A Frozen rocket placed next to the cam target, 3 blocks from the camera, for a
            // close-up that does not move.
            cmd("summon ixsanix:vector_rocket " + (lab.f_82479_ - 1.6) + " " + (lab.f_82480_ + 1.55) + " " + (lab.f_82481_ + 3.1) + " {Frozen:1b,Rotation:[-60f,-8f]}"); });
        at(12, () -> { clearChat(); shot("b07_rocket_closeup"); });
        at(2, () -> cmd("kill @e[type=ixsanix:vector_rocket]"));

        // абсорбер: зомби вблизи перед боссом
        at(2, () -> { cmd("tp @e[type=zombie,limit=1] " + (lab.f_82479_ + 1.0) + " " + lab.f_82480_ + " " + (lab.f_82481_ + 2.0));
            cam(-7.5, 0.5, 6.0, 0.5, 2.0, 6.0); });
        // The zombie was moved beside the boss and the camera placed one step earlier, so the beam
        // frames show both.
        at(4, () -> { clearChat(); bossCmd("absorb"); });
        at(18, () -> shot("b08_absorber_aim"));
        at(18, () -> shot("b09_absorber_beam"));
        at(8, () -> shot("b10_absorber_beam2"));
        at(30, () -> {});

        // The zombie is sent to y=-200 so it leaves the frame before the stun.
        at(2, () -> { cmd("tp @e[type=zombie,limit=1] ~ -200 ~"); camB(-3, 0, -5, 0, 1.8, 0); bossCmd("stun"); });
        at(20, () -> { clearChat(); shot("b11_stunned"); });
        at(50, () -> {});
        // Each ability is followed by an empty step that gives it time to finish before the next
        // one starts.
        at(2, () -> { camB(-6, 0, -4, 0, 1.8, 0); bossCmd("slam"); });
        at(10, () -> { clearChat(); shot("b12_slam_windup"); });
        at(7, () -> shot("b13_slam_impact"));
        at(25, () -> {});
        at(2, () -> { camB(-9, 0.5, -6, 0, 3, 0); bossCmd("leap"); });
        // The boss moves during the leap, so it is aimed at twice, four ticks apart, and the
        // second time in the same step as the shot.
        at(10, () -> { var d = boss(); if (d != null) lookAt(d.m_20182_().m_82520_(0, 2, 0)); });
        at(4, () -> { var d = boss(); if (d != null) lookAt(d.m_20182_().m_82520_(0, 2, 0)); clearChat(); shot("b14_leap"); });
        at(40, () -> {});
        // Puts the boss back at 9 ahead of lab facing 180 before the rage frame; the break frame
        // later uses 8.
        at(2, () -> { cmd("tp @e[type=ixsanix:doctor_vector] " + lab.f_82479_ + " " + lab.f_82480_ + " " + (lab.f_82481_ + 9) + " 180 0"); });
        at(4, () -> { camB(-2.5, 0, -6, 0, 2.2, 0); bossCmd("rage"); });
        at(22, () -> { clearChat(); shot("b15_rage"); });
        at(30, () -> {});
        at(2, () -> { cmd("tp @e[type=ixsanix:doctor_vector] " + lab.f_82479_ + " " + lab.f_82480_ + " " + (lab.f_82481_ + 8) + " 180 0"); });
        at(4, () -> { camB(-3.5, 0, -6.5, 0, 2.2, 0); bossCmd("break"); });
        at(36, () -> { clearChat(); shot("b16_breaking"); });

        // пилот катапультируется и убегает, обломок остаётся
        when(() -> nearest(com.ixsanix.entity.VectorPilot.class) != null, () -> {});
        // Aims at the pilot that ejected during the break. The preceding condition waits until one
        // exists.
        at(4, () -> { var pl = nearest(com.ixsanix.entity.VectorPilot.class);
            if (pl != null) lookAt(pl.m_20182_().m_82520_(0, 0.5, 0)); });
        at(2, () -> shot("b17_pilot_eject"));
        // The wreck frame and the two flee frames each re-aim first, since the pilot keeps moving.
        at(30, () -> { var w = nearest(com.ixsanix.entity.VectorWreck.class);
            if (w != null) lookAt(w.m_20182_().m_82520_(0, 0.6, 0)); clearChat(); shot("b18_wreck"); });
        at(30, () -> { var pl = nearest(com.ixsanix.entity.VectorPilot.class); if (pl != null) lookAt(pl.m_20182_().m_82520_(0, 1.0, 0)); });
        at(2, () -> shot("b19_pilot_flee"));
        at(40, () -> { var pl = nearest(com.ixsanix.entity.VectorPilot.class); if (pl != null) lookAt(pl.m_20182_().m_82520_(0, 1.0, 0)); });
        at(2, () -> shot("b20_pilot_flee2"));

        // Freezes the pilot and puts it into mercy, then places it 4 ahead of lab for the close
        // frame.
        at(2, () -> { cmd("pulsar pilot freeze"); cmd("pulsar pilot mercy"); });
        at(4, () -> cmd("tp @e[type=ixsanix:vector_pilot] " + lab.f_82479_ + " " + lab.f_82480_ + " " + (lab.f_82481_ + 4) + " 180 0"));
        at(4, () -> cam(0.4, 0, 1.4, 0, 0.8, 4));
        // пощада: подсказка → третье лицо → первое лицо и взаимодействие
        at(25, () -> { clearChat(); var pl = nearest(com.ixsanix.entity.VectorPilot.class);
            if (pl != null) lookAt(pl.m_20182_().m_82520_(0, 0.7, 0)); shot("b21_mercy_hint"); });
        at(2, () -> mc().f_91066_.m_92157_(net.minecraft.client.CameraType.THIRD_PERSON_BACK));
        at(10, () -> shot("b22_mercy_third"));
        at(2, () -> { mc().f_91066_.m_92157_(net.minecraft.client.CameraType.FIRST_PERSON);
            var pl = nearest(com.ixsanix.entity.VectorPilot.class);
            // Interacts with the pilot through f_91072_ in the main hand; the next shot records
            // the result.
            if (pl != null) mc().f_91072_.m_105226_(mc().f_91074_, pl, net.minecraft.world.InteractionHand.MAIN_HAND); });
        at(12, () -> shot("b23_spared"));
        // финал: пилот на коленях, игрок его добивает
        at(160, () -> {});
        // Replaces any pilot with one summoned in State 2 at the same spot and frames it from 1.6
        // away.
        at(2, () -> { clearChat();
            cmd("kill @e[type=ixsanix:vector_pilot]");
            cmd("summon ixsanix:vector_pilot " + lab.f_82479_ + " " + lab.f_82480_ + " " + (lab.f_82481_ + 4) + " {State:2,Rotation:[180f,0f]}");
            cam(0.3, 0, 1.6, 0, 0.8, 4); });
        // Logs the pilot's state, or -1 when none is found, before the kneeling shot.
        at(20, () -> { var pl = nearest(com.ixsanix.entity.VectorPilot.class);
            log("pilot state {}", pl == null ? -1 : ((com.ixsanix.entity.VectorPilot) pl).state());
            clearChat(); shot("b23z_kneel"); });
        // Attacks the kneeling pilot directly and swings the arm, as hit() does for zombies.
        at(2, () -> { var p = nearest(com.ixsanix.entity.VectorPilot.class);
            if (p != null) { mc().f_91072_.m_105223_(mc().f_91074_, p); mc().f_91074_.m_6674_(InteractionHand.MAIN_HAND); } });
        at(6, () -> shot("b24_finished"));
        at(20, () -> shot("b25_after"));
        // Removes items, experience orbs and zombies left from the fight.
        at(10, () -> { cmd("kill @e[type=item]"); cmd("kill @e[type=experience_orb]"); cmd("kill @e[type=zombie]"); });
        }


        // Shows Vector as the player: idle poses, rockets, absorber, shield, hover, cruise and jet
        // ram, with a 1000 HP zombie 9 ahead as the target.
        if (all || ("," + part + ",").contains(",player,")) {
        // 1. Vector как игрок: idle, ракеты, луч, щит, полёт и таран.
        at(20, () -> { mc().f_91065_.m_93076_().m_93795_(false); cmd("clear @s"); cmd("kill @e[type=!player]");
            // Stands at lab centre, facing the front camera.
            cmd("pulsar hero vector"); stand(0, 0, 0); mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); look(180, 8); });
        at(40, () -> { mc().f_91065_.m_93076_().m_93795_(false); shot("p01_vector_idle_front"); });
        at(2, () -> look(130, 8));
        at(10, () -> shot("p02_vector_idle_side"));
        at(2, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK); look(0, 6);
            cmd("summon minecraft:zombie " + lab.f_82479_ + " " + lab.f_82480_ + " " + (lab.f_82481_ + 9) + " {NoAI:1b,PersistenceRequired:1b,Health:1000f,Attributes:[{Name:\"generic.max_health\",Base:1000d}]}"); });
        // Aims at the zombie's middle and presses slot 0 for one tick.
        at(10, () -> { lookAt(lab.m_82520_(0, 1.2, 9)); key(0, true); });
        at(1, () -> key(0, false));
        at(9, () -> shot("p03_vector_rockets_open"));
        at(8, () -> shot("p04_vector_rockets_fire"));
        at(6, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); look(150, 10); });
        at(4, () -> shot("p05_vector_rockets_front"));
        // Slot 1 stays down through the aimed shot and the front shot, then is released 28 ticks
        // after the press.
        at(40, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK); lookAt(lab.m_82520_(0, 1.2, 9)); key(1, true); });
        at(20, () -> { lookAt(lab.m_82520_(0, 1.2, 9)); shot("p06_vector_absorber"); });
        at(2, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); look(mc().f_91074_.m_146908_() + 140, 10); });
        at(4, () -> shot("p07_vector_absorber_front"));
        // Released before the shield press, so the two abilities are not held at the same time.
        at(2, () -> key(1, false));
        at(20, () -> { look(180, 8); key(3, true); });
        at(1, () -> key(3, false));
        at(10, () -> shot("p08_vector_shield"));
        // Flight is switched on, then the player is lifted 2.2 blocks 10 ticks later for the hover
        // frames.
        at(30, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK); look(90, 0); flyOn(); });
        at(10, () -> cmd("tp @s ~ ~2.2 ~"));
        at(30, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); look(200, 5); });
        at(20, () -> shot("p09_vector_hover_front"));
        at(2, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK); look(150, 5); });
        at(15, () -> shot("p10_vector_hover_back"));
        // Facing yaw 0, the scripted input runs for 16 ticks before the cruise shot.
        at(2, () -> { look(0, 0); FlightController.scripted = new float[]{1, 0, 0, 1}; });
        at(16, () -> shot("p11_vector_cruise"));
        // Releases the input, lands the player at lab z-6, and waits for m_20096_ before the ram.
        at(2, () -> { FlightController.scripted = null; FlightController.requestToggle(mc().f_91074_, false); stand(0, 0, -6); look(0, 0); });
        when(() -> mc().f_91074_.m_20096_(), () -> {});
        // The ram is filmed 4 ticks after the one-tick press of slot 2.
        at(10, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); look(-60, 5); key(2, true); });
        at(1, () -> key(2, false));
        at(4, () -> shot("p12_vector_jet_ram"));
        at(30, () -> {});
        }
        // ─── кодекс героев и книга ───────────────────────────────
        if (all || ("," + part + ",").contains(",codex,")) {
        // Opens the codex with null passed as the screen argument. Each following step checks that
        // the codex is still the open screen before switching side or tab.
        at(20, () -> { mc().f_91066_.m_92157_(CameraType.FIRST_PERSON); mc().f_91065_.m_93076_().m_93795_(false);
            mc().m_91152_(new HeroCodexScreen(null)); });
        // side(true) with tab 0 is the first villain page; tabs 1, 3 and 2 follow, then
        // side(false) for the heroes.
        at(2, () -> { if (mc().f_91080_ instanceof HeroCodexScreen c) { c.side(true); c.tab(0); } });
        at(40, () -> shot("c1_codex_villain_story"));
        at(2, () -> { if (mc().f_91080_ instanceof HeroCodexScreen c) c.tab(1); });
        at(20, () -> shot("c2_codex_villain_abilities"));
        at(2, () -> { if (mc().f_91080_ instanceof HeroCodexScreen c) c.tab(3); });
        at(20, () -> shot("c3_codex_villain_boss"));
        at(2, () -> { if (mc().f_91080_ instanceof HeroCodexScreen c) c.tab(2); });
        at(20, () -> shot("c4_codex_villain_combo"));
        at(2, () -> { if (mc().f_91080_ instanceof HeroCodexScreen c) { c.side(false); c.tab(0); } });
        at(30, () -> shot("c5_codex_heroes"));
        // книга — предмет в руке
        at(2, () -> { mc().m_91152_(null); cmd("kill @e[type=!player]");
            cmd("pulsar clear"); cmd("give @s ixsanix:pulsar_chronicles");
            cmd("give @s ixsanix:absorber_core");
            cmd("give @s ixsanix:vector_goggles");
            cmd("give @s ixsanix:vector_blueprint"); });
        // Sets f_35977_ to the last of the first nine inventory slots holding the chronicles; it
        // stays 0 when none matches. The loop has no break, so a later match overwrites an earlier
        // one.
        at(20, () -> { mc().f_91074_.m_150109_().f_35977_ = 0;
            for (int i = 0; i < 9; i++) if (mc().f_91074_.m_150109_().m_8020_(i)
                    .m_150930_(ModItems.PULSAR_CHRONICLES.get())) mc().f_91074_.m_150109_().f_35977_ = i;
            look(0, 20); });
        at(20, () -> shot("c6_book_in_hand"));
        // Uses the item in the main hand through f_91072_. The next shot, 30 ticks later, expects
        // the codex to have opened from it.
        at(2, () -> mc().f_91072_.m_233721_(mc().f_91074_, InteractionHand.MAIN_HAND));
        at(30, () -> shot("c7_book_opens_codex"));
        }
        // Shared exit for the boss, player and codex sections.
        at(20, () -> { IxsaNix.LOGGER.info("[showcase] done"); mc().m_91395_(); });
    }

    /**
     * Builds a 29 by 29 grass arena with trees and a deepslate pad, then records the player's
     * position in arena for later returns. Which sections follow depends on ixsanix.part.
     */
    private static void v04() {
        // площадка для кадров
        at(140, () -> {
            cmd("gamerule doDaylightCycle false");
            cmd("time set 5000");
            cmd("weather clear");
            cmd("gamerule doMobSpawning false");
            cmd("pulsar hero zenit");
            cmd("gamerule sendCommandFeedback false");
            cmd("gamerule announceAdvancements false");
            cmd("fill ~-14 ~ ~-14 ~14 ~14 ~14 minecraft:air");
            cmd("fill ~-14 ~-1 ~-14 ~14 ~-1 ~14 minecraft:grass_block");
            // Same tree rule as the default tour, with even x offsets giving birch and odd ones
            // oak.
            for (int[] t : new int[][]{{-9, -6}, {-12, 3}, {-7, 9}, {6, -11}, {11, -4}, {14, 8},
                    {3, 14}, {-4, -15}}) {
                cmd("place feature minecraft:" + (t[0] % 2 == 0 ? "birch" : "oak") + " ~" + t[0] + " ~ ~" + t[1]);
            }
            cmd("fill ~-3 ~-1 ~-3 ~3 ~-1 ~3 minecraft:polished_deepslate");
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            mc().f_91066_.f_92062_ = false;
            look(-35, 12);
            arena = mc().f_91074_.m_20182_();
        });

        // "all" covers only the zenit, echo and space sections. rewind, ascent, mask, moon,
        // moonlod, codex and look run only when named explicitly.
        String part = System.getProperty("ixsanix.part", "all");
        boolean all = ("," + part + ",").contains(",all,");

        // Codex pages for Zenit and Echo, then Zenit hover, dive and slow-descent frames.
        if (all || ("," + part + ",").contains(",zenit,")) {
        // 1. кодекс: Zenit, затем Echo
        at(30, () -> { mc().f_91065_.m_93076_().m_93795_(false); mc().m_91152_(new HeroCodexScreen(null)); });
        at(40, () -> shot("v01_codex_zenit_story"));
        at(2, () -> { if (mc().f_91080_ instanceof HeroCodexScreen c) c.tab(1); });
        at(20, () -> shot("v02_codex_zenit_abilities"));
        // select(1) moves to the second hero, which the surrounding shot names call Echo.
        at(2, () -> { if (mc().f_91080_ instanceof HeroCodexScreen c) { c.select(1); c.tab(0); } });
        at(30, () -> shot("v03_codex_echo_story"));
        at(2, () -> { if (mc().f_91080_ instanceof HeroCodexScreen c) c.tab(1); });
        at(20, () -> shot("v04_codex_echo_abilities"));
        at(2, () -> { if (mc().f_91080_ instanceof HeroCodexScreen c) c.tab(2); });
        at(30, () -> shot("v05_codex_echo_combo"));
        at(2, () -> mc().m_91152_(null));

        // 2. Zenit: зависание и пикирование
        at(10, () -> flyOn());
        // Turns the camera to the front and sets f_92062_ for the three hover frames.
        at(40, () -> { look(200, 8); mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); mc().f_91066_.f_92062_ = true; });
        at(25, () -> shot("v06_zenit_hover_front"));
        at(2, () -> mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK));
        at(20, () -> shot("v07_zenit_hover_back"));
        at(2, () -> { look(110, 5); mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); });
        at(20, () -> shot("v08_zenit_hover_side"));
        // подбрасываем вверх и пикируем вниз
        at(2, () -> { cmd("tp @s ~ ~90 ~"); look(0, 0); });
        // Looks 30 degrees down and starts a scripted four-value input for the dive, filmed from
        // behind.
        at(30, () -> { look(0, 30); FlightController.scripted = new float[]{0.3f, 0, -1f, 1f};
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK); });
        // Logs the rounded y, vertical motion, the difference between y and f_19855_, the pitch,
        // and the TILT and DIVE values from anim(), right before the dive frame.
        at(14, () -> {
            log("dive: y={} vy={} dy={} pitch={} tilt={} dive={}",
                    (int) mc().f_91074_.m_20186_(), mc().f_91074_.m_20184_().f_82480_,
                    mc().f_91074_.m_20186_() - mc().f_91074_.f_19855_,
                    mc().f_91074_.m_146909_(), anim().now(AnimState.TILT),
                    anim().now(AnimState.DIVE));
            shot("v09_zenit_dive_back"); });
        at(2, () -> { look(0, 25); mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); });
        // Changes the first input value to 0 for the front dive frame; the log 10 ticks later
        // records the vertical motion and the DIVE value.
        at(1, () -> FlightController.scripted = new float[]{0, 0, -1f, 1f});
        at(10, () -> { log("dive2: vy={} dive={}", mc().f_91074_.m_20184_().f_82480_, anim().now(AnimState.DIVE)); shot("v10_zenit_dive_front"); });
        at(2, () -> { FlightController.scripted = null; look(0, 0); cmd("tp @s ~ ~40 ~"); });
        // медленный спуск
        at(10, () -> { look(0, 40); FlightController.scripted = new float[]{1f, 0, 0, 0};
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); });
        at(14, () -> shot("v11_zenit_slow_descent"));
        // Releases the input, turns flight off and teleports back to arena, then waits for
        // m_20096_.
        at(2, () -> { FlightController.scripted = null; FlightController.requestToggle(mc().f_91074_, false);
            cmd("tp @s " + arena.f_82479_ + " " + arena.f_82480_ + " " + arena.f_82481_); });
        when(() -> mc().f_91074_.m_20096_(), () -> {});
        }

        // 3. Echo: удары, рывки, способности
        if (all || ("," + part + ",").contains(",echo,")) {
        // Turns f_92062_ off and switches to echo, then waits 50 ticks before the idle frame.
        at(20, () -> { cmd("pulsar hero echo"); mc().f_91066_.f_92062_ = false;
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); look(200, 8); });
        at(50, () -> { mc().f_91065_.m_93076_().m_93795_(false); shot("v12_echo_idle_front"); });
        at(2, () -> mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK));
        at(10, () -> shot("v13_echo_back_hud"));
        // каждый следующий удар ждёт, пока сервер засчитает предыдущий
        at(2, () -> { look(0, 10);
            cmd("summon minecraft:zombie ^ ^ ^2.6 {PersistenceRequired:1b,Health:400f,Attributes:[{Name:\"generic.max_health\",Base:400d},{Name:\"generic.knockback_resistance\",Base:1.0d}],NoAI:1b,ArmorItems:[{},{},{},{id:\"minecraft:iron_helmet\",Count:1b}],ActiveEffects:[{Id:11,Amplifier:4b,Duration:100000,ShowParticles:0b}]}"); });
        // Move names for the five kick shots. Kick index step gives files v(14+2*step) and
        // v(15+2*step); for step 2 these are v18_echo_kick_3_sweep and v19_echo_kick_3_echo.
        String[] kicks = {"front_kick", "roundhouse", "sweep", "flip_kick", "echo_storm"};
        for (int i = 0; i < 5; i++) {
            // The lambdas need an effectively final copy of the loop index.
            final int step = i;
            // Only the first kick waits 20 ticks, for the summoned zombie. Later kicks follow 2
            // ticks after the previous log.
            at(i == 0 ? 20 : 2, () -> tpZombie());
            // comboTick is recorded right before the hit, so comboArrived can see when the
            // server's value changes.
            at(2, () -> { lastComboTick = com.ixsanix.data.HeroData.get(mc().f_91074_).comboTick(); hit(); });
            // Passes on the server's update or after 21 polls, whichever comes first.
            when(() -> comboArrived(), () -> {});
            // The fifth kick gets longer gaps, 4 and 7 ticks instead of 3 and 5, before its two
            // frames.
            at(step == 4 ? 4 : 3, () -> shot("v" + (14 + step * 2) + "_echo_kick_" + (step + 1) + "_" + kicks[step]));
            at(step == 4 ? 7 : 5, () -> shot("v" + (15 + step * 2) + "_echo_kick_" + (step + 1) + "_echo"));
            at(1, () -> log("echo kick {} -> server step {}", step, com.ixsanix.data.HeroData.get(mc().f_91074_).comboStep()));
        }

        // рывки в прыжке
        at(30, () -> cmd("kill @e[type=zombie]"));
        // Clears the zombies, turns to yaw 90 and calls m_6135_ on the player before the scripted
        // dashes.
        at(10, () -> { look(90, 5); mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            net.minecraft.client.Minecraft.m_91087_().f_91074_.m_6135_(); });
        // Each dash sets a direction pair and raises scriptedDash. Setting scriptedDir to null
        // afterwards ends the scripted dashes.
        at(5, () -> { EchoClient.scriptedDir = new float[]{1, 0}; EchoClient.scriptedDash = true; });
        at(4, () -> shot("v24_echo_dash_1"));
        at(4, () -> { EchoClient.scriptedDir = new float[]{0, 1}; EchoClient.scriptedDash = true; });
        at(3, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); shot("v25_echo_dash_2_ghosts"); });
        at(4, () -> { EchoClient.scriptedDir = new float[]{1, 0}; EchoClient.scriptedDash = true; });
        at(4, () -> shot("v26_echo_dash_3_flip"));
        at(2, () -> EchoClient.scriptedDir = null);
        when(() -> mc().f_91074_.m_20096_(), () -> {});
        at(3, () -> shot("v27_echo_soft_landing"));
        // After landing, the player returns to arena so the afterimage run starts from the same
        // spot.
        at(10, () -> cmd("tp @s " + arena.f_82479_ + " " + arena.f_82480_ + " " + arena.f_82481_));

        // остаточный образ после бега вперёд
        at(30, () -> {
            look(200, 10); mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            // The forward key mapping stays down for 30 ticks before slot 0 is pressed.
            mc().f_91066_.f_92085_.m_7249_(true);
        });
        at(30, () -> { mc().f_91066_.f_92085_.m_7249_(false); key(0, true); });
        at(2, () -> key(0, false));
        at(14, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            shot("v28_echo_afterimage"); });
        // перемотка после бега вперёд
        at(40, () -> mc().f_91066_.f_92085_.m_7249_(true));
        // A 25-tick run, then slot 1 is pressed; it is released 26 ticks later, after the rewind
        // frame.
        at(25, () -> { mc().f_91066_.f_92085_.m_7249_(false); key(1, true);
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK); });
        at(12, () -> shot("v29_echo_rewind"));
        at(14, () -> key(1, false));

        // петля времени на группе мобов, затем фазовый сдвиг
        at(10, () -> { look(0, 15);
            // Three mobs placed relative to the view for the time loop; only the first has NoAI
            // written out, as 0b.
            cmd("summon minecraft:zombie ^1.5 ^ ^4 {NoAI:0b}");
            cmd("summon minecraft:skeleton ^-2 ^ ^5");
            cmd("summon minecraft:zombie ^ ^ ^6"); });
        // The time loop is pressed 20 ticks after the summons, and the phase shift later uses slot
        // 3 after clearing the mobs.
        at(20, () -> key(2, true));
        at(2, () -> key(2, false));
        at(14, () -> shot("v30_echo_time_loop"));
        at(14, () -> { mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            shot("v31_echo_time_loop_front"); });
        at(50, () -> { cmd("kill @e[type=!player]"); key(3, true); });
        at(2, () -> key(3, false));
        at(12, () -> shot("v32_echo_phase_shift"));
        at(2, () -> { mc().f_91066_.m_92157_(CameraType.FIRST_PERSON); look(0, 10);
            cmd("summon minecraft:zombie ^ ^ ^2.6 {PersistenceRequired:1b,Health:400f,Attributes:[{Name:\"generic.max_health\",Base:400d},{Name:\"generic.knockback_resistance\",Base:1.0d}],NoAI:1b,ArmorItems:[{},{},{},{id:\"minecraft:iron_helmet\",Count:1b}],ActiveEffects:[{Id:11,Amplifier:4b,Duration:100000,ShowParticles:0b}]}");
            });
        // hit() leaves the view 32 degrees to the side, and the look() here turns it back, so the
        // first-person kick frame faces the zombie.
        at(20, () -> { tpZombie(); hit(); look(mc().f_91074_.m_146908_() - 32, 10); });
        at(3, () -> shot("v33_echo_first_person_kick"));

        at(30, () -> {
            cmd("kill @e[type=!player]");
            mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            // The HUD settings screen is opened 30 ticks after the cleanup, and closed right after
            // its frame.
            mc().m_91152_(new HudSettingsScreen(null));
        });
        at(15, () -> shot("v34_hud_settings_echo"));
        at(2, () -> mc().m_91152_(null));
        // The world rewind scene is appended to the end of the Echo section, so it runs only with
        // part "all" or "echo".
        worldRewindScene();
        }

        // A short entry that runs only the rewind scene, after switching to echo and waiting 60
        // ticks.
        if (("," + part + ",").contains(",rewind,")) {
            at(20, () -> { cmd("pulsar hero echo"); mc().f_91066_.f_92062_ = false; });
            at(60, () -> {});
            worldRewindScene();
        }

        // Climbs from the arena through set heights, takes debug render frames, goes up into
        // space, then re-enters and takes frames in and below the clouds.
        if (("," + part + ",").contains(",ascent,")) {
        // подъём: кадры на высотах 130–1480, затем космос и возврат
        at(20, () -> { cmd("pulsar hero zenit"); cmd("time set 5000"); cmd("weather clear");
            mc().f_91066_.f_92062_ = false; });
        at(20, () -> flyOn());
        at(4, () -> { cmd("tp @s ~ 210 ~"); look(30, 60); });

        // Logs m_109820_ 100 ticks after reaching y=210.
        at(100, () -> log("chunks: {}", mc().f_91060_.m_109820_()));
        // отладочные слои рендера по одному
        for (String d : new String[]{"", "nofog", "noterrain,noclouds,nofog", "noterrain,noclouds", ""}) {
            // Sets the ixsanix.dbg system property; each value stays in force for the 40 ticks
            // before its frame.
            at(3, () -> System.setProperty("ixsanix.dbg", d));
            at(40, () -> { log("dbg {} chunks: {}", d, mc().f_91060_.m_109820_());
                // Commas in the mode become underscores, and f_19797_ is appended so the two
                // passes with an empty mode get different file names.
                shot("dbg_" + d.replace(',', '_') + mc().f_91074_.f_19797_); });
        }
        at(3, () -> System.setProperty("ixsanix.dbg", ""));
        // Heights and pitches are paired by index, so 600 is shot with pitch 28.
        String[] hs = {"130", "210", "330", "600", "1000", "1480"};
        float[] pitch = {35f, 35f, 30f, 28f, 22f, 30f};
        for (int k = 0; k < hs.length; k++) {
            final int i = k;
            at(4, () -> { cmd("tp @s ~ " + hs[i] + " ~"); look(30, pitch[i]); });
            // The first altitude waits 120 ticks, the rest 160. Each frame is logged with the
            // PlanetLod tile and mask counts.
            at(k == 0 ? 120 : 160, () -> {
                log("alt {}: tiles loaded {} drawn {} masked chunks {} {}", hs[i],
                        PlanetLod.loadedTiles(), PlanetLod.drawnTiles(),
                        PlanetLod.maskedChunks(), mc().f_91060_.m_109820_());
                shot("a" + (i + 1) + "_alt_" + hs[i]);
            });
        }

        // взлёт в космос
        at(2, () -> { look(30, -70); FlightController.scripted = new float[]{1, 0, 0, 1}; });
        // Logs the class of any open screen on every poll during the climb, and finishes with a
        // log once the SPACE dimension is reached.
        when(() -> { if (mc().f_91080_ != null)
            log("screen during climb: {}", mc().f_91080_.getClass().getSimpleName());
            return mc().f_91073_.m_46472_() == ModDimensions.SPACE; }, () ->
            log("in space at y={} screen={}", (int) mc().f_91074_.m_20186_(), mc().f_91080_));
        // Releases the input one tick after arrival, and shoots three ticks later to record the
        // first moments in space.
        at(1, () -> { FlightController.scripted = null; look(30, 30); });
        at(3, () -> shot("a7_space_3_ticks_after"));
        at(60, () -> { log("space: tiles drawn {}", PlanetLod.drawnTiles()); shot("a8_low_orbit"); });
        at(2, () -> cmd("tp @s ~ ~600 ~"));
        at(60, () -> shot("a9_orbit_higher"));
        // спуск обратно в обычный мир
        at(2, () -> { cmd("tp @s ~ 409 ~"); look(30, 89); FlightController.scripted = new float[]{1, 0, 0, 1}; });
        // Same logging pattern for the way down, ending when the level is Level.f_46428_ again.
        when(() -> { if (mc().f_91080_ != null)
            log("screen during descent: {}", mc().f_91080_.getClass().getSimpleName());
            return mc().f_91073_.m_46472_() == net.minecraft.world.level.Level.f_46428_; }, () ->
            log("back in overworld at y={} screen={}", (int) mc().f_91074_.m_20186_(), mc().f_91080_));
        // Shots at y 262 and 200 follow, each 80 ticks after its teleport.
        at(1, () -> { FlightController.scripted = null; look(30, 40); });
        at(3, () -> shot("a10_reentry_3_ticks_after"));
        at(2, () -> { cmd("tp @s ~ 262 ~"); look(30, 55); });
        at(80, () -> shot("a11_in_cloud_deck"));
        at(2, () -> { cmd("tp @s ~ 200 ~"); look(30, 40); });
        at(80, () -> shot("a12_below_clouds"));
        }
        if (("," + part + ",").contains(",mask,")) {
            // ─── маска чанков на высотах 175 и 340 ───
            at(20, () -> { cmd("pulsar hero zenit"); cmd("time set 5000"); cmd("weather clear");
                mc().f_91066_.f_92062_ = false; });
            at(20, () -> flyOn());
            at(4, () -> { cmd("tp @s ~ 100 ~"); look(30, 50); });
            // ждём загрузки земли
            for (int i = 0; i < 6; i++) at(100, () -> log("ground wait: {}", mc().f_91060_.m_109820_()));
            at(4, () -> { cmd("tp @s ~ 175 ~"); look(30, 50); });
            // Four waits at y=175, 400 ticks, logging maskedChunks() before the frames with and
            // without the mask.
            for (int i = 0; i < 4; i++) at(100, () -> log("175: masked {} {}", PlanetLod.maskedChunks(), mc().f_91060_.m_109820_()));
            at(2, () -> shot("k1_175_mask"));
            // Each debug mode is set 3 ticks before its frame and cleared to an empty string
            // afterwards.
            at(3, () -> System.setProperty("ixsanix.dbg", "nomask"));
            at(10, () -> shot("k2_175_nomask"));
            at(3, () -> System.setProperty("ixsanix.dbg", "noterrain"));
            at(10, () -> shot("k3_175_noterrain"));
            at(3, () -> System.setProperty("ixsanix.dbg", ""));
            at(4, () -> { cmd("tp @s ~ 340 ~"); look(30, 55); });
            // Five waits at y=340, 500 ticks, before the last mask frame.
            for (int i = 0; i < 5; i++) at(100, () -> log("340: masked {} {}", PlanetLod.maskedChunks(), mc().f_91060_.m_109820_()));
            at(2, () -> shot("k4_340"));
        }

        // Goes from space down onto the Moon, takes frames high up and at y=160, then climbs back
        // out into space.
        if (("," + part + ",").contains(",moon,")) {
        // ─── Луна с орбиты, посадка и взлёт обратно в космос ───
        at(20, () -> { cmd("pulsar hero zenit"); mc().f_91066_.f_92062_ = false;
            mc().f_91066_.m_92157_(CameraType.FIRST_PERSON); });
        at(10, () -> cmd("pulsar space"));
        when(() -> mc().f_91073_.m_46472_() == ModDimensions.SPACE, () -> {});
        at(40, () -> { var m = ModDimensions.MOON_CENTER;
            // Teleports to MOON_CENTER with y+740 and z+60, each cast to int.
            cmd("tp @s " + (int) m.f_82479_ + " " + (int) (m.f_82480_ + 480 + 260) + " " + (int) (m.f_82481_ + 60));
            look(0, 75); });
        at(80, () -> shot("m1_moon_from_orbit"));
        // Looks straight down with the climb input, and polls until the MOON dimension is reached.
        at(2, () -> { look(0, 89); FlightController.scripted = new float[]{1, 0, 0, 1}; });
        when(() -> { if (mc().f_91080_ != null)
            log("screen during moon dive: {}", mc().f_91080_.getClass().getSimpleName());
            return mc().f_91073_.m_46472_() == ModDimensions.MOON; }, () ->
            log("on the moon at y={} screen={}", (int) mc().f_91074_.m_20186_(), mc().f_91080_));
        at(1, () -> { FlightController.scripted = null; look(0, 40); });
        at(3, () -> shot("m2_moon_3_ticks_after"));
        at(120, () -> { log("moon high: tiles loaded {} drawn {} masked chunks {}",
                PlanetLod.loadedTiles(), PlanetLod.drawnTiles(), PlanetLod.maskedChunks());
            shot("m3_moon_high"); });
        at(2, () -> { cmd("tp @s ~ 160 ~"); look(30, 35); });
        at(120, () -> { log("moon 160: tiles drawn {} masked {} chunks {}", PlanetLod.drawnTiles(),
                PlanetLod.maskedChunks(), mc().f_91060_.m_109820_()); shot("m4_moon_160"); });
        // From y=160, looks up and uses the climb input to leave the Moon; the condition waits for
        // the SPACE dimension.
        at(2, () -> { look(0, -80); FlightController.scripted = new float[]{1, 0, 0, 1}; });
        when(() -> { if (mc().f_91080_ != null)
            log("screen leaving moon: {}", mc().f_91080_.getClass().getSimpleName());
            return mc().f_91073_.m_46472_() == ModDimensions.SPACE; }, () ->
            log("left the moon at y={} screen={}", (int) mc().f_91074_.m_20186_(), mc().f_91080_));
        at(1, () -> { FlightController.scripted = null; look(0, 70); });
        at(3, () -> shot("m5_space_after_moon"));
        at(40, () -> shot("m6_moon_below"));
        }

        // Enters the Moon from 600 above its centre, then from y=190 compares the moon LOD under
        // several dbg modes.
        if (("," + part + ",").contains(",moonlod,")) {
            // ─── лунный LOD на высоте 190 с отладочными режимами ───
            at(20, () -> { cmd("pulsar hero zenit"); mc().f_91066_.f_92062_ = true; });
            at(10, () -> cmd("pulsar space"));
            when(() -> mc().f_91073_.m_46472_() == ModDimensions.SPACE, () -> {});
            at(40, () -> { var m = ModDimensions.MOON_CENTER;
                cmd("tp @s " + (int) m.f_82479_ + " " + (int) (m.f_82480_ + 480 + 120) + " " + (int) (m.f_82481_ + 60));
                look(0, 89); FlightController.scripted = new float[]{1, 0, 0, 1}; });
            when(() -> mc().f_91073_.m_46472_() == ModDimensions.MOON, () -> {});
            // The input is released and flight switched on one tick after arriving, so the
            // teleport to 190 is not followed by a fall.
            at(1, () -> { FlightController.scripted = null; flyOn(); });
            at(4, () -> { cmd("tp @s ~ 190 ~"); look(30, 25); });
            // Waits 450 ticks before the first frame, and logs the position and the tile and mask
            // counts.
            at(450, () -> {
                log("moonlod: pos {} drawn", mc().f_91074_.m_20182_());
                log("moonlod: drawn {} masked {} {}", PlanetLod.drawnTiles(),
                        PlanetLod.maskedChunks(), mc().f_91060_.m_109820_());
                shot("x1_moon190");
            });
            // Each mode is shown for 10 ticks, and the property is cleared before the final frame
            // 150 ticks later.
            at(2, () -> System.setProperty("ixsanix.dbg", "nomoonlod"));
            at(10, () -> shot("x2_nomoonlod"));
            at(2, () -> System.setProperty("ixsanix.dbg", "nolod0"));
            at(10, () -> shot("x3_nolod0"));
            at(2, () -> System.setProperty("ixsanix.dbg", "onlylod0"));
            at(10, () -> shot("x4_onlylod0"));
            at(2, () -> System.setProperty("ixsanix.dbg", "noflat"));
            at(10, () -> shot("x5_noflat"));
            at(2, () -> System.setProperty("ixsanix.dbg", ""));
            at(150, () -> shot("x9_later"));
        }

        // Opens the codex on the second hero's first tab for a single frame.
        if (("," + part + ",").contains(",codex,")) {
            // кодекс: история Echo
        at(30, () -> { mc().f_91065_.m_93076_().m_93795_(false);
            mc().m_91152_(new HeroCodexScreen(null)); });
        // The instanceof pattern checks the open screen before select and tab are called.
        at(2, () -> { if (mc().f_91080_ instanceof HeroCodexScreen c) { c.select(1); c.tab(0); }});
        at(40, () -> shot("c1_codex_echo"));
        at(2, () -> mc().m_91152_(null));
        }

        // Takes an orbiting-block frame and a flight HUD frame, then Earth frames at three
        // heights, a debug frame, and Moon frames at three heights.
        if (("," + part + ",").contains(",look,")) {
        // осмотр: орбита блоков, HUD полёта, Земля и Луна с разных высот
        at(20, () -> { cmd("pulsar hero zenit"); cmd("time set 5000"); cmd("weather clear");
            mc().f_91066_.f_92062_ = false; mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            look(200, 15); });
        // Slot 0 is held for two ticks, and the frame comes 25 ticks after the release.
        at(60, () -> key(0, true));
        at(2, () -> key(0, false));
        at(25, () -> shot("o1_orbit_blocks"));
        at(10, () -> flyOn());
        at(4, () -> { cmd("tp @s ~ ~12 ~"); mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK); });
        at(30, () -> shot("o2_flight_hud"));
        // Each Earth height gets 200 ticks before its logged frame, with f_92062_ set and the
        // first-person camera.
        String[] eh = {"330", "800", "1480"};
        float[] ep = {32f, 28f, 26f};
        for (int k = 0; k < eh.length; k++) {
            final int i = k;
            at(4, () -> { cmd("tp @s ~ " + eh[i] + " ~"); look(30, ep[i]);
                mc().f_91066_.f_92062_ = true; mc().f_91066_.m_92157_(CameraType.FIRST_PERSON); });
            at(200, () -> {
                log("look alt {}: tiles loaded {} drawn {} masked {} {} at {}", eh[i],
                    PlanetLod.loadedTiles(), PlanetLod.drawnTiles(), PlanetLod.maskedChunks(),
                    mc().f_91060_.m_109820_(), mc().f_91074_.m_20183_());
                shot("e" + (i + 1) + "_earth_" + eh[i]);
            });
        }
        // Two comma-separated flags at once for a single debug frame.
        at(2, () -> System.setProperty("ixsanix.dbg", "blitall,probe"));
        at(10, () -> shot("e4_blitall"));
        at(2, () -> System.setProperty("ixsanix.dbg", ""));

        // к Луне
        at(10, () -> cmd("pulsar space"));
        when(() -> mc().f_91073_.m_46472_() == ModDimensions.SPACE, () -> {});
        // Teleports 600 above MOON_CENTER and dives in with the climb input.
        at(40, () -> { var m = ModDimensions.MOON_CENTER;
            cmd("tp @s " + (int) m.f_82479_ + " " + (int) (m.f_82480_ + 480 + 120) + " " + (int) (m.f_82481_ + 60));
            look(0, 89); FlightController.scripted = new float[]{1, 0, 0, 1}; });
        // Logs the landing height once the MOON dimension is reached.
        when(() -> mc().f_91073_.m_46472_() == ModDimensions.MOON,
                () -> log("look: on the moon at y={}", (int) mc().f_91074_.m_20186_()));
        at(1, () -> FlightController.scripted = null);
        // Moon heights and pitches are paired by index, and each frame comes 180 ticks after its
        // teleport.
        String[] mh = {"300", "190", "95"};
        float[] mp = {40f, 25f, 6f};
        for (int k = 0; k < mh.length; k++) {
            final int i = k;
            at(4, () -> { cmd("tp @s ~ " + mh[i] + " ~"); look(30, mp[i]); });
            at(180, () -> {
                log("look moon {}: tiles loaded {} drawn {} masked {} {}", mh[i], PlanetLod.loadedTiles(),
                    PlanetLod.drawnTiles(), PlanetLod.maskedChunks(), mc().f_91060_.m_109820_());
                shot("l" + (i + 1) + "_moon_" + mh[i]);
            });
        }
        }

        // Goes into space, takes Earth frames at several distances, then calls pulsar sun with
        // falling distances, including a survival burn test and an attempt at a negative distance.
        if (all || ("," + part + ",").contains(",space,")) {
        // космос: Земля вблизи и издалека, затем Солнце
        at(10, () -> cmd("pulsar hero zenit"));
        at(10, () -> cmd("pulsar space"));
        // Waits for both the SPACE dimension and EarthMapClient.painted(), so the first Earth
        // frame has a painted map.
        when(() -> mc().f_91073_.m_46472_() == ModDimensions.SPACE && EarthMapClient.painted(), () -> {});
        at(40, () -> { mc().f_91066_.f_92062_ = true; look(20, 60); mc().f_91066_.m_92157_(CameraType.FIRST_PERSON); });
        at(20, () -> shot("v35_earth_close_from_orbit"));
        at(2, () -> look(20, 20));
        at(15, () -> shot("v36_earth_horizon"));
        at(2, () -> { cmd("tp @s ~ 900 ~"); look(30, 70); });
        at(30, () -> shot("v37_earth_from_900"));
        at(2, () -> { cmd("tp @s ~ 3000 ~"); look(0, 89); });
        at(30, () -> shot("v38_globe_from_3000"));
        at(2, () -> { cmd("tp @s -9000 1800 0"); look(-90, 60); });
        at(30, () -> shot("v39_earth_terminator_night"));
        // Each pulsar sun distance gets 40 ticks before its frame.
        at(2, () -> { mc().f_91066_.f_92062_ = false; cmd("pulsar sun 12000"); });
        at(40, () -> shot("v40_sun_far"));
        at(2, () -> cmd("pulsar sun 4000"));
        at(40, () -> shot("v41_sun_approach"));
        at(2, () -> cmd("pulsar sun 2300"));
        at(40, () -> shot("v42_sun_warning"));
        at(2, () -> cmd("pulsar sun 900"));
        at(40, () -> shot("v43_sun_danger"));
        // Survival for 60 ticks, then health and m_6060_ are logged with the burning frame.
        at(2, () -> cmd("gamemode survival"));
        at(60, () -> { log("sun survival: health {} onFire {}", mc().f_91074_.m_21223_(), mc().f_91074_.m_6060_());
            shot("v44_sun_burning_survival"); });
        // Back to creative and an instant_health effect before moving to distance 150.
        at(2, () -> { cmd("gamemode creative"); cmd("effect give @s minecraft:instant_health 1 5 true"); cmd("pulsar sun 150"); });
        at(40, () -> shot("v45_sun_surface"));
        at(2, () -> look(mc().f_91074_.m_146908_() + 70, 0));
        at(20, () -> shot("v46_sun_surface_side"));
        // Asks for distance -50, then logs sunSurfaceDistance, cast to int, from the player's
        // position.
        at(2, () -> cmd("pulsar sun -50"));
        at(10, () -> log("inside the sun attempt: distance to surface {}",
                (int) ModDimensions.sunSurfaceDistance(mc().f_91074_.m_20182_())));
        }
        // Exit step for every v04 section.
        at(20, () -> { IxsaNix.LOGGER.info("[showcase] done"); mc().m_91395_(); });
    }

    /** Ждёт, пока сервер засчитает новый удар серии, но не дольше 20 тиков. */
    private static boolean comboArrived() {
        // A null HeroData never counts as arrival, so a missing HeroData runs out the counter.
        var d = com.ixsanix.data.HeroData.get(mc().f_91074_);
        // ++waitTicks > 20 becomes true on the 21st poll, well before tick()'s own 1500 limit.
        if ((d != null && d.comboTick() != lastComboTick) || ++waitTicks > 20) {
            waitTicks = 0;
            return true;
        }
        return false;
    }

    /** Ждёт нужного шага комбо, но не дольше 40 тиков. */
    private static boolean stepReached(int step) {
        // Compares comboStep with the expected step; a null HeroData only advances the counter.
        var d = com.ixsanix.data.HeroData.get(mc().f_91074_);
        // Gives up on the 41st poll and resets the shared counter.
        if ((d != null && d.comboStep() == step) || ++waitTicks > 40) {
            waitTicks = 0;
            return true;
        }
        return false;
    }

    /**
     * Animation state for the local player, read in the dive logs.
     */
    private static AnimState anim() {
        return AnimManager.get(mc().f_91074_);
    }

    /**
     * Decrements pendingFrames on each call. With the 2 set by shot(), the first call leaves 1 and
     * the second captures.
     */
    public static void frame() {
        if (ENABLED && pendingShot != null && --pendingFrames <= 0) {
            // Saves "<name>.png" under f_91069_ with the image from m_91385_, and logs the message
            // the callback receives.
            Screenshot.m_92295_(mc().f_91069_, pendingShot + ".png", mc().m_91385_(),
                    m -> IxsaNix.LOGGER.info("[showcase] {}", m.getString()));
            // Clearing the name lets tick() resume the script on its next call.
            pendingShot = null;
        }
    }

    /**
     * Called once per client tick. It handles the title screen until a player exists, then keeps a
     * cam() aim and advances at most one step.
     */
    public static void tick() {
        if (!ENABLED) return;
        Minecraft mc = mc();
        // With no player, only screen handling runs, and no step runs.
        if (mc.f_91074_ == null) {
            // Replaces the onboarding screen with a new TitleScreen and sets f_263744_ to false.
            if (mc.f_91080_ instanceof AccessibilityOnboardingScreen) {
                mc.f_91066_.f_263744_ = false;
                mc.m_91152_(new TitleScreen());
            }
            // The first time the title screen is seen, it either reopens the existing save or
            // creates a new world, never both.
            if (!worldRequested && mc.f_91080_ instanceof TitleScreen) {
                worldRequested = true;
                // эти прогоны продолжают уже созданный мир
                if ("repair".equals(System.getProperty("ixsanix.part"))
                        || Boolean.getBoolean("ixsanix.lunar")
                        && ("photos".equals(System.getProperty("ixsanix.part"))
                        || "fixes".equals(System.getProperty("ixsanix.part")))) {
                    // Passes the save name "showcase" to m_233133_ with a fresh TitleScreen.
                    // Because && binds tighter than ||, this applies to part=repair on its own, or
                    // to lunar runs with part photos or fixes.
                    mc.m_231466_().m_233133_(new TitleScreen(), "showcase");
                    return;
                }
                // Creates "Showcase" in creative on normal difficulty. The fixed seed gives every
                // run the same terrain for the scripts' hard-coded positions.
                GameRules rules = new GameRules();
                mc.m_231466_().m_233157_("showcase",
                        new LevelSettings("Showcase", GameType.CREATIVE, false, Difficulty.NORMAL, true, rules,
                                WorldDataConfiguration.f_244649_),
                        new WorldOptions(20261011L, false, false),
                        ra -> ra.m_175515_(Registries.f_256729_).m_246971_(WorldPresets.f_226437_)
                                .m_203334_().m_247748_());
            }
            // Returns every tick until a player exists, even after the request has been made.
            return;
        }
        // A pending screenshot stops everything below, including the cam() hold.
        if (pendingShot != null) return;
        HeroData.get(mc.f_91074_);
        mc.m_91300_().m_94919_();
        // удерживаем взгляд cam(), пока игрок стоит в заданной точке
        if (camT != null && mc.f_91074_.m_20182_().m_82554_(camPos) < 0.3) {
            aim(camT);
            // camT is cleared on the seventh held tick, or earlier if the player moves more than
            // 0.3 from camPos.
            if (++camHold > 6) camT = null;
        }
        // Past the last step, tick() only keeps up the cam() hold.
        if (index >= STEPS.size()) return;
        Step s = STEPS.get(index);
        // A condition step never uses timer, so timer stays at 0 for the timed step after it.
        if (s.until() != null) {
            // The condition runs before the counter, so on a true poll waited is not incremented.
            if (s.until().getAsBoolean() || ++waited > 1500) {
                waited = 0;
                s.action().run();
                index++;
            }
            return;
        }
        // Every Step is built by at() or when(), so an action is never null.
        if (++timer >= s.delay()) {
            timer = 0;
            s.action().run();
            index++;
        }
    }

    // ================================================= lunar tours

    private static void lunarFixTour() {
        // Sends the player to the Moon settlement, resets the lunar quest state and cooldowns,
        // accepts "rescue" and checks the journal route in the same server task.
        at(60, () -> srv(p -> {
            var site = com.ixsanix.lunar.LunarSites.at(128,128);
            SpaceTravel.go(p,ModDimensions.MOON,134,site.y()+1,134,0,0,null);
            var d = com.ixsanix.lunar.LunarData.get(p.f_8924_);
            com.ixsanix.lunar.LunarQuests.abandon(p);
            d.profile(p.m_20148_()).cooldowns.clear();
            com.ixsanix.lunar.LunarQuests.accept(p,"rescue");
            var m=d.mission(p.m_20148_());
            check("beta2 accepted from journal location",m!=null);
            if(m!=null){
                var tag=new net.minecraft.nbt.CompoundTag();
                // The tag is built from mission fields so that LunarJournal.route can be checked
                // with the same data the journal reads.
                tag.m_128359_("Kind",m.kind);tag.m_128356_("Target",m.target.m_121878_());
                tag.m_128356_("Giver",m.giver.m_121878_());
                check("beta2 search route points to researcher",
                    com.ixsanix.client.LunarJournal.route(tag).equals(m.target));
                // >> 4 turns a block coordinate into a chunk coordinate, so the target's chunk is
                // loaded before the teleport 6 and 7 blocks from it.
                p.m_284548_().m_6325_(m.target.m_123341_()>>4,m.target.m_123343_()>>4);
                p.m_8999_(p.m_284548_(),m.target.m_123341_()+6,m.target.m_123342_(),
                    m.target.m_123343_()+7,0,0);
            }
        }));
        // Finds the escort by UUID. It gives a ration and interacts, so progress must be 1 and
        // ready false; the route for this unfinished state must then point at the giver.
        at(60, () -> srv(p -> {
            var d=com.ixsanix.lunar.LunarData.get(p.f_8924_);var m=d.mission(p.m_20148_());
            if(m==null) return;
            var e=p.m_284548_().m_8791_(m.escort);
            if(e instanceof com.ixsanix.lunar.LunarCitizen npc){
                p.m_8999_(p.m_284548_(),npc.m_20185_()+1,npc.m_20186_(),npc.m_20189_()+1,0,0);
                p.m_150109_().m_36054_(new ItemStack(com.ixsanix.lunar.LunarContent.RATION.get()));
                npc.m_6096_(p,InteractionHand.MAIN_HAND);
                check("beta2 NPC follows before completion",m.progress==1&&!m.ready);
                var tag=new net.minecraft.nbt.CompoundTag();
                // Progress and Ready are written here too, since this route case depends on them.
                tag.m_128359_("Kind",m.kind);tag.m_128405_("Progress",m.progress);
                tag.m_128379_("Ready",false);tag.m_128356_("Target",m.target.m_121878_());
                tag.m_128356_("Giver",m.giver.m_121878_());
                check("beta2 unfinished escort route points to giver",
                    com.ixsanix.client.LunarJournal.route(tag).equals(m.giver));
                com.ixsanix.lunar.LunarQuests.open(p);
            }
        }));
        // Checks on the client that the journal opened by LunarQuests.open is the current screen,
        // then takes the frame.
        at(40,()->{check("beta2 actual journal screen opens",mc().f_91080_
            instanceof com.ixsanix.client.LunarJournal);shot("beta2_01_return_instructions");});
        // Closes the journal, abandons the quest, returns to the Earth level near its spawn point
        // at y=180 as Zenit, and sets f_35935_ before calling m_6885_.
        at(20,()->{mc().m_91152_(null);srv(p->{
            com.ixsanix.lunar.LunarQuests.abandon(p);
            var earth=p.f_8924_.m_129880_(Level.f_46428_);
            var at=earth.m_220360_();
            SpaceTravel.go(p,earth.m_46472_(),at.m_123341_()+.5,180,at.m_123343_()+.5,0,0,null);
            HeroActions.setHero(p,HeroRegistry.ZENIT);
            p.m_150110_().f_35935_=true;p.m_6885_();});});
        at(80,()->{mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            mc().f_91066_.f_92062_=false;look(0,15);
            shot("beta2_02_zenit_and_ground");});
        // Moves to y=420 looking down at pitch 65, and sets f_35935_ again after the dimension
        // change.
        at(20,()->{mc().f_91066_.m_92157_(CameraType.FIRST_PERSON);look(0,65);
            srv(p->{p.m_8999_(p.m_284548_(),p.m_20185_(),420,p.m_20189_(),0,65);
                p.m_150110_().f_35935_=true;p.m_6885_();});});
        // Passes if PlanetLod drew any tiles after 160 ticks.
        at(160,()->{check("beta2 vanilla far Earth draws tiles",
            PlanetLod.drawnTiles()>0);
            shot("beta2_03_far_earth");});
        // Sets HUD scale 2.0 and an option value of 4, then calls m_5741_. The next-but-one step
        // restores 1.0 and 2, calls m_5741_ again and writes the report before exiting.
        at(20,()->{HudConfig.SCALE.set(2.0);mc().f_91066_.m_231928_().m_231514_(4);
            mc().m_5741_();});
        at(40,()->shot("beta2_04_large_hud"));
        at(20,()->{HudConfig.SCALE.set(1.0);mc().f_91066_.m_231928_().m_231514_(2);
            mc().m_5741_();try{java.nio.file.Files.write(java.nio.file.Path.of(
                mc().f_91069_.toString(),"beta2-test-report.txt"),MECH_TESTS);}
            catch(Exception ex){log("beta2 report {}",ex.toString());}mc().m_91395_();});
    }

    /**
     * Runs while the class initializes, and first loads the lines of the last lunar report into
     * MECH_TESTS. If that file cannot be read, the new report holds only this run's checks, and
     * the new report overwrites the old file at the end.
     */
    private static void lunarPhotos() {
        // the previous run's report is loaded so its checks end up in the new one
        try{MECH_TESTS.addAll(java.nio.file.Files.readAllLines(
            java.nio.file.Path.of(mc().f_91069_.toString(),"lunar-test-report.txt")));}
        catch(Exception ignored){}
        // Checks that reputation of at least 50 and exactly 3 secrets survived the world reload,
        // then places the player 12 above the settlement for the overview frame.
        at(60,()->srv(p->{var s=com.ixsanix.lunar.LunarSites.at(128,128);
            var d=com.ixsanix.lunar.LunarData.get(p.f_8924_);
            check("lunar reputation survives real world reload",d.rep(p.m_20148_(),s.id())>=50);
            check("lunar discoveries survive real world reload",d.profile(p.m_20148_()).secrets==3);
            // Sets f_35935_ and calls m_6885_ right after the teleport.
            p.m_8999_(p.m_284548_(),132,s.y()+12,153,0,0);
            p.m_150110_().f_35935_=true;p.m_6885_();}));
        at(120,()->{lookAt(com.ixsanix.lunar.LunarSites.at(128,128).center().m_252807_().m_82520_(0,3,0));
            mc().f_91066_.f_92062_=true;shot("lunar_01_settlement");});
        // Uses the charger twice with the blueprint in hand. The scanner count must rise by
        // exactly one both times, so the second use gives nothing.
        at(20,()->srv(p->{var s=com.ixsanix.lunar.LunarSites.at(128,128);
            p.m_8999_(p.m_284548_(),126,s.y()+1,126,0,0);
            p.m_20260_(false);
            p.m_21008_(InteractionHand.MAIN_HAND,new ItemStack(com.ixsanix.registry.ModItems.VECTOR_BLUEPRINT.get()));
            // The scanner count before the first use, compared after each of the two uses.
            int old=p.m_150109_().m_18947_(com.ixsanix.lunar.LunarContent.SCANNER.get().m_5456_());
            com.ixsanix.lunar.LunarQuests.block(p,s.center().m_7918_(-4,0,0),"lunar_charger");
            check("lunar mercy blueprint equipment",p.m_150109_().m_18947_(
                com.ixsanix.lunar.LunarContent.SCANNER.get().m_5456_())==old+1);
            // Same block and same id as the first call, to test that the reward is given only
            // once.
            com.ixsanix.lunar.LunarQuests.block(p,s.center().m_7918_(-4,0,0),"lunar_charger");
            check("lunar blueprint reward once",p.m_150109_().m_18947_(
                com.ixsanix.lunar.LunarContent.SCANNER.get().m_5456_())==old+1);
            // landing beacon: register on the Moon, then use a beacon on Earth to come back
            p.m_8999_(p.m_284548_(),134,s.y()+1,128,0,0);
            // Registers the beacon on the Moon before any Earth beacon is used.
            com.ixsanix.lunar.LunarQuests.block(p,s.center().m_7918_(4,0,0),"landing_beacon");
            var earth=p.f_8924_.m_129880_(Level.f_46428_);
            // Loads the chunk of the point 5,5 from the Earth spawn, and takes the height there
            // from the MOTION_BLOCKING_NO_LEAVES heightmap.
            var o=earth.m_220360_().m_7918_(5,0,5);earth.m_6325_(o.m_123341_()>>4,o.m_123343_()>>4);
            int yy=earth.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.
                MOTION_BLOCKING_NO_LEAVES,o.m_123341_(),o.m_123343_());
            var home=new net.minecraft.core.BlockPos(o.m_123341_(),yy,o.m_123343_());
            earth.m_7731_(home,com.ixsanix.lunar.LunarContent.BEACON.get().m_49966_(),3);
            SpaceTravel.go(p,earth.m_46472_(),home.m_123341_()+.5,home.m_123342_()+2,
                home.m_123343_()+.5,0,0,null);
            // The first use on Earth is made with no shard at hand; the shard is added only before
            // the second.
            com.ixsanix.lunar.LunarQuests.block(p,home,"landing_beacon");
            p.m_150109_().m_36054_(new ItemStack(
                com.ixsanix.registry.ModItems.SELENITE_SHARD.get(),1));
            int shards=p.m_150109_().m_18947_(
                com.ixsanix.registry.ModItems.SELENITE_SHARD.get());
            // m_20260_ is true only around the second beacon use and is set back to false right
            // after it.
            p.m_20260_(true);
            com.ixsanix.lunar.LunarQuests.block(p,home,"landing_beacon");
            p.m_20260_(false);
            check("lunar beacon returns across dimensions",
                p.m_9236_().m_46472_()==ModDimensions.MOON);
            check("lunar beacon consumes exactly one shard",p.m_150109_().m_18947_(
                com.ixsanix.registry.ModItems.SELENITE_SHARD.get())==shards-1);
            check("lunar beacon preserves hero",HeroData.get(p)!=null&&
                HeroData.get(p).hero()==com.ixsanix.hero.HeroRegistry.ZENIT);
        }));
        // Spawns a LunarMite near the settlement and feeds it up to 32 rations, stopping early
        // once m_21824_ returns true. The player must then be its owner.
        at(60,()->srv(p->{var s=com.ixsanix.lunar.LunarSites.at(128,128);
            p.m_8999_(p.m_284548_(),132,s.y()+1,132,0,0);
            var pet=new com.ixsanix.lunar.LunarMite(
                com.ixsanix.lunar.LunarContent.MITE.get(),p.m_9236_());
            pet.m_7678_(133,s.y()+1,135,0,0);
            p.m_284548_().m_7967_(pet);
            p.m_21008_(InteractionHand.MAIN_HAND,new ItemStack(
                com.ixsanix.lunar.LunarContent.RATION.get(),32));
            // feed until tamed
            for(int i=0;i<32&&!pet.m_21824_();i++)
                pet.m_6071_(p,InteractionHand.MAIN_HAND);
            // Compares the player's UUID with m_21805_; the equals call is on the player side, so
            // a null owner yields FAIL.
            check("lunar companion tamed",p.m_20148_().equals(pet.m_21805_()));
            pet.m_21839_(true);}));
        // The frame aims 0.25 above the mite; if none is found, the shot is taken with the current
        // view.
        at(80,()->{var e=nearest(com.ixsanix.lunar.LunarMite.class);
            if(e!=null)lookAt(e.m_20182_().m_82520_(0,.25,0));
            shot("lunar_07_companion");});
        // Opens the quest journal on the server and takes the progress frame 30 ticks later.
        at(10,()->{mc().f_91066_.f_92062_=false;
            srv(p->com.ixsanix.lunar.LunarQuests.open(p));});
        at(30,()->shot("lunar_06_progress"));
        // Writes the report before m_91395_, in the same step.
        at(30,()->{try{java.nio.file.Files.write(java.nio.file.Path.of(mc().f_91069_.toString(),
            "lunar-test-report.txt"),MECH_TESTS);}catch(Exception ex){log("test report {}",ex.toString());}
            mc().m_91395_();});
    }

    /**
     * Flies to the Moon, views the settlement, then runs each quest type to completion on the
     * server, checks rewards and serialization, and takes frames of the ancient hall, the warden
     * and the polar ice.
     */
    private static void lunarTour() {
        at(100,()->{cmd("gamerule doMobSpawning false");cmd("gamerule sendCommandFeedback false");
            cmd("pulsar hero zenit");cmd("pulsar moon");
            // Sets an option value to 6 before the Moon trip.
            mc().f_91066_.m_231984_().m_231514_(6);
            mc().f_91066_.m_92157_(CameraType.FIRST_PERSON);mc().f_91066_.f_92062_=false;});
        // Waits for the MOON dimension before any server-side teleport.
        when(()->mc().f_91073_.m_46472_()==ModDimensions.MOON, ()->{});
        at(60,()->srv(p->{var s=com.ixsanix.lunar.LunarSites.at(128,128);
            // load the settlement chunk before teleporting above it
            p.m_284548_().m_6325_(8,8);
            // Chunk 8,8 holds block 128,128 (128 >> 4 = 8). It is loaded before the teleport to
            // 166, y+20, 166 with yaw 135 and pitch 35.
            p.m_8999_(p.m_284548_(),166,s.y()+20,166,135,35);}));
        // Continues once x is past 150 and m_109821_ is above 0.
        when(()->mc().f_91074_.m_20185_() > 150 && mc().f_91060_.m_109821_() > 0,
                ()->{});
        // Aims at the settlement centre and logs the camera, m_109821_ and the block state at the
        // centre before the frame.
        at(100,()->{var s=com.ixsanix.lunar.LunarSites.at(128,128);
            lookAt(s.center().m_252807_());
            log("[lunar visual] camera={} realChunks={} board={}",
                    mc().f_91074_.m_20182_(),mc().f_91060_.m_109821_(),
                    mc().f_91073_.m_8055_(s.center()));
            mc().f_91066_.f_92062_=true;shot("lunar_01_settlement");});
        // Checks for the BOARD block at the centre and at least 4 LunarCitizen within 64, then
        // opens the journal for the next frame.
        at(20,()->{mc().f_91066_.f_92062_=false;srv(p->{
            var s=com.ixsanix.lunar.LunarSites.at(128,128);
            check("lunar generated mission terminal",p.m_284548_().m_8055_(s.center())
                    .m_60713_(com.ixsanix.lunar.LunarContent.BOARD.get()));
            check("lunar intelligent residents",p.m_284548_().m_45976_(
                com.ixsanix.lunar.LunarCitizen.class,
                new AABB(s.center()).m_82400_(64)).size()>=4);
            p.m_8999_(p.m_284548_(),134,s.y()+1,134,135,0);
            com.ixsanix.lunar.LunarQuests.open(p);});});
        at(30,()->shot("lunar_02_journal"));
        // delivery order: the reward is paid only once
        at(10,()->{mc().m_91152_(null);srv(p->{p.m_150109_().m_6211_();
            // Clears the inventory and gives 8 shards. After accept and claim the count must be 4,
            // and a second claim must leave it unchanged.
            p.m_150109_().m_36054_(new ItemStack(
                com.ixsanix.registry.ModItems.SELENITE_SHARD.get(),8));
            com.ixsanix.lunar.LunarQuests.accept(p,"delivery");
            com.ixsanix.lunar.LunarQuests.claim(p);
            int n=p.m_150109_().m_18947_(
                com.ixsanix.registry.ModItems.SELENITE_SHARD.get());
            check("lunar delivery paid once",n==4);
            com.ixsanix.lunar.LunarQuests.claim(p);
            check("lunar repeated reward blocked",p.m_150109_().m_18947_(
                com.ixsanix.registry.ModItems.SELENITE_SHARD.get())==n);});});
        // repair order: fix the relay block, then return to the giver
        at(15,()->srv(p->{com.ixsanix.lunar.LunarQuests.accept(p,"repair");
            // The mission must exist and be of kind "repair"; the rest of this task runs only when
            // it exists.
            var m=com.ixsanix.lunar.LunarData.get(p.f_8924_).mission(p.m_20148_());
            check("lunar repair accepted",m!=null&&m.kind.equals("repair"));
            if(m!=null){p.m_284548_().m_6325_(m.target.m_123341_()>>4,m.target.m_123343_()>>4);
                p.m_8999_(p.m_284548_(),m.target.m_123341_()+2,m.target.m_123342_(),
                    m.target.m_123343_(),0,0);
                // Gives 4 of Items.f_42451_ before using the relay, then returns to the giver and
                // claims. The mission must then be null.
                p.m_150109_().m_36054_(new ItemStack(Items.f_42451_,4));
                com.ixsanix.lunar.LunarQuests.block(p,m.target,"lunar_relay");
                check("lunar relay repaired",m.ready);
                p.m_8999_(p.m_284548_(),m.giver.m_123341_()+6,m.giver.m_123342_(),
                    m.giver.m_123343_()+6,0,0);
                com.ixsanix.lunar.LunarQuests.claim(p);
                check("lunar repair reward cleared mission",
                    com.ixsanix.lunar.LunarData.get(p.f_8924_).mission(p.m_20148_())==null);}
        }));
        // survey order: visit the ancient hall, then return.
        at(20,()->srv(p->{com.ixsanix.lunar.LunarQuests.accept(p,"survey");
            // The survey target is found as the site at the mission coordinates, then the player
            // is placed 23 below the site height.
            var m=com.ixsanix.lunar.LunarData.get(p.f_8924_).mission(p.m_20148_());
            if(m!=null){var s=com.ixsanix.lunar.LunarSites.at(
                    m.target.m_123341_(),m.target.m_123343_());
                p.m_284548_().m_6325_(s.x()>>4,s.z()>>4);
                p.m_8999_(p.m_284548_(),s.x()+3,s.y()-23,s.z()+3,0,0);}}));
        // 40 ticks later the survey must be ready; the player returns to the giver to claim.
        at(40,()->srv(p->{var m=com.ixsanix.lunar.LunarData.get(p.f_8924_)
            .mission(p.m_20148_());
            check("lunar ancient hall survey",m!=null&&m.ready);
            if(m!=null){p.m_8999_(p.m_284548_(),m.giver.m_123341_()+6,
                m.giver.m_123342_(),m.giver.m_123343_()+6,0,0);
                com.ixsanix.lunar.LunarQuests.claim(p);}}));
        // defence order: three waves are killed, then the reward is claimed.
        at(20,()->srv(p->{com.ixsanix.lunar.LunarQuests.accept(p,"defend");
            // Records only whether the defence mission exists.
            check("lunar defence accepted",com.ixsanix.lunar.LunarData.get(p.f_8924_)
                .mission(p.m_20148_())!=null);}));
        // Three steps 60 ticks apart, each killing the enemies listed at that moment.
        for(int wave=0;wave<3;wave++){
            at(60,()->srv(p->{var m=com.ixsanix.lunar.LunarData.get(p.f_8924_)
                .mission(p.m_20148_());
                // Iterates a copy of m.enemies, so changes the kills make to the list do not
                // disturb the loop. Missing entities are skipped.
                if(m!=null)for(var id:new java.util.ArrayList<>(m.enemies)){
                    Entity e=p.m_284548_().m_8791_(id);if(e!=null)e.m_6074_();}}));
        }
        // Expects ready with wave 3 after the three rounds, then claims.
        at(30,()->srv(p->{var m=com.ixsanix.lunar.LunarData.get(p.f_8924_)
            .mission(p.m_20148_());
            check("lunar three defence waves",m!=null&&m.ready&&m.wave==3);
            com.ixsanix.lunar.LunarQuests.claim(p);}));
        // The same four-step flow runs for rescue and escort. The enhanced-for variable kind is
        // effectively final, so the lambdas can use it.
        for(String kind:new String[]{"rescue","escort"}){
            at(15,()->srv(p->{com.ixsanix.lunar.LunarQuests.accept(p,kind);
            var m=com.ixsanix.lunar.LunarData.get(p.f_8924_).mission(p.m_20148_());
            if(m!=null){p.m_284548_().m_6325_(m.target.m_123341_()>>4,m.target.m_123343_()>>4);
                p.m_8999_(p.m_284548_(),m.target.m_123341_()+6,m.target.m_123342_(),
                    m.target.m_123343_()+7,0,0);}}));
            // The actor must be a LunarCitizen found by the mission's escort UUID; it is null when
            // the mission or the UUID is missing.
            at(60,()->srv(p->{var m=com.ixsanix.lunar.LunarData.get(p.f_8924_)
                .mission(p.m_20148_());
                Entity npc=m!=null&&m.escort!=null?p.m_284548_().m_8791_(m.escort):null;
                check("lunar "+kind+" actor spawned",npc instanceof com.ixsanix.lunar.LunarCitizen);
                if(npc instanceof com.ixsanix.lunar.LunarCitizen c){
                    // stand nearby and hand over a ration so the actor starts following
                    p.m_8999_(p.m_284548_(),c.m_20185_()+1,c.m_20186_(),c.m_20189_()+1,0,0);
                    p.m_150109_().m_36054_(new ItemStack(com.ixsanix.lunar.LunarContent.RATION.get(),1));
                    // One ration is added before the interaction. The next step expects progress
                    // 1.
                    c.m_6096_(p,InteractionHand.MAIN_HAND);
                }}));
            at(30,()->srv(p->{var m=com.ixsanix.lunar.LunarData.get(p.f_8924_)
                .mission(p.m_20148_());
                check("lunar "+kind+" following enabled",m!=null&&m.progress==1);
                if(m!=null){p.m_8999_(p.m_284548_(),m.giver.m_123341_()+6,m.giver.m_123342_(),
                        m.giver.m_123343_()+6,0,0);
                    Entity npc=p.m_284548_().m_8791_(m.escort);
                    // Moves the player and the actor next to the giver, so the return objective
                    // can be checked 40 ticks later.
                    if(npc!=null)npc.m_6027_(m.giver.m_123341_()+7,m.giver.m_123342_(),
                        m.giver.m_123343_()+7);}}));
            at(40,()->srv(p->{var m=com.ixsanix.lunar.LunarData.get(p.f_8924_)
                .mission(p.m_20148_());
                check("lunar "+kind+" return objective",m!=null&&m.ready);
                com.ixsanix.lunar.LunarQuests.claim(p);}));
        }
        // As Vector with vectorEnergy 10 and one shard, a charger use must raise the energy to
        // exactly 100. The hero is set back to Zenit afterwards.
        at(20,()->srv(p->{var s=com.ixsanix.lunar.LunarSites.at(128,128);
            p.m_8999_(p.m_284548_(),126,s.y()+1,126,0,0);
            HeroActions.setHero(p,HeroRegistry.VECTOR);
            var hd=HeroData.get(p);hd.vectorEnergy=10;
            p.m_150109_().m_36054_(new ItemStack(
                com.ixsanix.registry.ModItems.SELENITE_SHARD.get(),1));
            com.ixsanix.lunar.LunarQuests.block(p,s.center().m_7918_(-4,0,0),"lunar_charger");
            check("lunar charger restores robot",hd.vectorEnergy==100);
            HeroActions.setHero(p,HeroRegistry.ZENIT);}));
        // ancient hall: open the cache and summon the warden.
        at(20,()->srv(p->{var s=com.ixsanix.lunar.LunarSites.nearest(128,128,3);
            // Uses the site LunarSites.nearest returns for 128,128 and 3, loads its chunk and goes
            // 23 below it.
            p.m_284548_().m_6325_(s.x()>>4,s.z()>>4);
            p.m_8999_(p.m_284548_(),s.x()+4,s.y()-23,s.z()+4,0,0);
            // The cache sits at +5,-23,+5 from the site. The warden is summoned at the site's own
            // x and z at the same depth.
            var cache=new net.minecraft.core.BlockPos(s.x()+5,s.y()-23,s.z()+5);
            com.ixsanix.lunar.LunarQuests.block(p,cache,"lunar_cache");
            com.ixsanix.lunar.LunarQuests.summon(p,
                new net.minecraft.core.BlockPos(s.x(),s.y()-23,s.z()));}));
        // The warden check runs in the same step as the aim and frame.
        at(100,()->{var e=nearest(com.ixsanix.lunar.LunarWarden.class);
            if(e!=null)lookAt(e.m_146892_());
            srv(p->check("lunar warden spawned",!p.m_284548_().m_45976_(
                com.ixsanix.lunar.LunarWarden.class,
                p.m_20191_().m_82400_(30)).isEmpty()));
            mc().f_91066_.f_92062_=true;
            shot("lunar_03_ancient_warden");});
        // Finds the site again from the player's block position and uses the relay at -5,-23,+5. A
        // warden within 30 must then report stunned() above 0.
        at(10,()->srv(p->{var s=com.ixsanix.lunar.LunarSites.at(
            p.m_146903_(),p.m_146907_());
            var relay=new net.minecraft.core.BlockPos(s.x()-5,s.y()-23,s.z()+5);
            p.m_8999_(p.m_284548_(),relay.m_123341_()+1,relay.m_123342_(),
                relay.m_123343_()+1,0,0);
            com.ixsanix.lunar.LunarQuests.block(p,relay,"lunar_relay");
            var b=p.m_284548_().m_45976_(com.ixsanix.lunar.LunarWarden.class,
                p.m_20191_().m_82400_(30)).stream().findFirst().orElse(null);
            // Fails both when no warden is found and when it is not stunned.
            check("lunar relay exposes boss",b!=null&&b.stunned()>0);}));
        at(15,()->{var e=nearest(com.ixsanix.lunar.LunarWarden.class);
            if(e!=null)lookAt(e.m_146892_());
            shot("lunar_04_core_exposed");});
        // polar ice far from the settlement
        at(15,()->srv(p->{p.m_284548_().m_6325_(0,188);var y=p.m_284548_().m_6924_(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,8,3016);
            // Chunk 0,188 holds block 8,3016 (3016 >> 4 = 188). The player is placed 4 above the
            // heightmap there, looking slightly down.
            p.m_8999_(p.m_284548_(),8,y+4,3016,0,15);}));
        at(50,()->shot("lunar_05_polar_ice"));
        // Goes back to the settlement, opens the journal, and round-trips LunarData through a tag
        // to compare reputation and the discovered ledger.
        at(10,()->{mc().f_91066_.f_92062_=false;srv(p->{
            var s=com.ixsanix.lunar.LunarSites.at(128,128);
            p.m_8999_(p.m_284548_(),134,s.y()+1,134,0,0);
            com.ixsanix.lunar.LunarQuests.open(p);
            var d=com.ixsanix.lunar.LunarData.get(p.f_8924_);
            // Saves into a fresh CompoundTag and loads it as a separate copy, so the comparisons
            // do not read the live object twice.
            var copy=com.ixsanix.lunar.LunarData.load(d.m_7176_(new net.minecraft.nbt.CompoundTag()));
            check("lunar reputation survives serialization",
                copy.rep(p.m_20148_(),s.id())==d.rep(p.m_20148_(),s.id()));
            check("lunar blueprint and cache ledgers survive serialization",
                copy.discovered.equals(d.discovered));});});
        at(30,()->shot("lunar_06_progress"));
        // The lunarPhotos tour later reads this file back and adds its lines to its own report.
        at(40,()->{try{java.nio.file.Files.write(java.nio.file.Path.of(mc().f_91069_.toString(),
            "lunar-test-report.txt"),MECH_TESTS);}catch(Exception ex){log("test report error {}",ex.toString());}
            mc().m_91395_();});
    }

    /**
     * Holds only static state and the script; no instance is ever created.
     */
    private DevShowcase() {}
}
