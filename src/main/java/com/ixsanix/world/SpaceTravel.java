package com.ixsanix.world;

import com.ixsanix.IxsaNix;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.Hero;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.network.S2CTravel;
import com.ixsanix.registry.ModSounds;

import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Dimension handling: overworld to space, space to moon and back, re-entry, sun heat and low gravity. */
@Mod.EventBusSubscriber(modid = "ixsanix")
public final class SpaceTravel {
    /**
     * Key of the compound in the player's persistent data. Its "cd" entry counts the ticks left
     * before another transition may fire.
     */
    private static final String TAG = "ixsanix_travel";
    /**
     * Read once at class load from a JVM system property. It is false unless the property is set
     * to "true".
     */
    private static final boolean DEBUG = Boolean.getBoolean("ixsanix.showcase");

    /**
     * Added to vertical speed each airborne tick on the moon. Against the standard 0.08 per tick
     * gravity this leaves 0.014, about 17.5% of normal.
     */
    public static final double MOON_GRAVITY_CANCEL = 0.066;

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent e) {
        // Runs once per tick on the server only. Spectators never travel or burn.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p) || p.m_5833_()) return;
        // getCompound hands back a fresh empty tag when none exists, so changes must be put back
        // to persist.
        CompoundTag tag = p.getPersistentData().m_128469_(TAG);
        int cd = tag.m_128451_("cd");
        HeroData d = HeroData.get(p);
        // Sun heat runs every tick in space, even during the cooldown after a jump.
        if (p.m_9236_().m_46472_() == ModDimensions.SPACE)
            sunHeat(p, d, d == null ? null : d.hero(), p.m_20182_());
        // go() sets the cooldown to 40, so no border check fires for two seconds after arrival.
        // Data is marked dirty at cd 40, 35, …, 5.
        if (cd > 0) { tag.m_128405_("cd", cd - 1); p.getPersistentData().m_128365_(TAG, tag);
            if (d != null && cd % 5 == 0) d.dirty = true; return; }

        boolean flying = d != null && d.flying();
        Level lvl = p.m_9236_();
        Vec3 pos = p.m_20182_();
        if (lvl.m_46472_() == Level.f_46428_) {
            if (DEBUG && pos.f_82480_ > 600.0 && p.f_19797_ % 40 == 0)
                IxsaNix.LOGGER.info("[travel] overworld y={} flying={}", (int) pos.f_82480_, flying);
            // Only a flying player crosses upward.
            if (flying && pos.f_82480_ > ModDimensions.OVERWORLD_EXIT_Y) // crossing into space needs flight
                go(p, ModDimensions.SPACE, ModDimensions.spaceX(pos.f_82479_), ModDimensions.spaceY(pos.f_82480_),
                        ModDimensions.spaceZ(pos.f_82481_), p.m_146908_(), p.m_146909_(), tag);
        } else if (lvl.m_46472_() == ModDimensions.SPACE) {
            Hero h = d == null ? null : d.hero();
            // suit auto-deploys the wings in vacuum: a worn suit means you're flying, no click needed
            if (d != null && d.suit() && h != null && h.flight() != null && !d.flying()) d.setFlying(true);
            // Checked before re-entry, so moon capture wins whenever both would apply.
            double dm = pos.m_82554_(ModDimensions.MOON_CENTER);
            // latitude limit of the space map
            double zMax = ModDimensions.MAX_LAT * ModDimensions.EARTH_RADIUS;
            if (dm < 560.0) { // bound: captured into lunar orbit
                Vec3 rel = pos.m_82546_(ModDimensions.MOON_CENTER);
                // Moon x/z are offsets from MOON_CENTER times 3. The moon exit below divides by 3,
                // so the two mappings undo each other horizontally.
                go(p, ModDimensions.MOON, rel.f_82479_ * 3.0, ModDimensions.moonY(dm), rel.f_82481_ * 3.0, p.m_146908_(), p.m_146909_(), tag);
            } else if (pos.f_82480_ < ModDimensions.REENTRY_Y) { // re-entry into the overworld
                land(p, pos, tag);
            } else if (Math.abs(pos.f_82481_) > zMax) { // held back inside the latitude limit
                // Pulled back 2 blocks inside the limit so the next tick does not fire again. x
                // and y are kept.
                p.m_6021_(pos.f_82479_, pos.f_82480_, Math.signum(pos.f_82481_) * (zMax - 2.0));
            }
        } else if (lvl.m_46472_() == ModDimensions.MOON && flying && pos.f_82480_ > ModDimensions.MOON_EXIT_Y) {
            // flying above the moon's ceiling leaves into space, placed on the sphere around the moon
            Vec3 c = ModDimensions.MOON_CENTER;
            double r = ModDimensions.moonDistance(pos.f_82480_);
            // Undoes the ×3 scaling applied on capture.
            double ox = pos.f_82479_ / 3.0, oz = pos.f_82481_ / 3.0;
            double horizontal = Math.sqrt(ox * ox + oz * oz);
            // The offset is capped at 90% of r so r² − ox² − oz² stays positive. Example: r = 600
            // and offset 1000 give 540, then height √(360000 − 291600) ≈ 261.5.
            if (horizontal > r * 0.9) { ox *= r * 0.9 / horizontal; oz *= r * 0.9 / horizontal; }
            // The player lands on the upper half of a sphere of radius r around the moon centre.
            go(p, ModDimensions.SPACE, c.f_82479_ + ox, c.f_82480_ + Math.sqrt(r * r - ox * ox - oz * oz), c.f_82481_ + oz,
                    p.m_146908_(), p.m_146909_(), tag);
        }
    }

    public static final ResourceKey<DamageType> SUN_DAMAGE =
            ResourceKey.m_135785_(Registries.DAMAGE_TYPE, IxsaNix.id("sun"));

    /** Heat + solar pushout, once per tick, thresholded by true surface distance. */
    private static void sunHeat(ServerPlayer p, HeroData d, Hero h, Vec3 pos) {
        // Zero or negative means at or inside the surface.
        double s = ModDimensions.sunSurfaceDistance(pos);
        if (s > ModDimensions.SUN_BURN) return;
        // h is only non-null when d is, since it comes from d.hero(). Immunity needs a hero, a
        // worn suit and canEnterSun.
        boolean immune = h != null && d.suit() && h.canEnterSun();
        if (immune) return;
        // At s = 800, k = 0.5. At s ≤ 0, k = 1.
        double k = 1.0 - Math.max(0.0, s) / ModDimensions.SUN_BURN; // 0 at the rim → 1 at the photosphere
        if (!p.m_7500_()) {
            // Refreshed every tick, so the player keeps burning (4 to 10 fire ticks) while within
            // 1600 blocks.
            p.setRemainingFireTicks(4 + (int) (k * 6));
            // close to the surface the damage ticks four times as often
            int period = s < ModDimensions.SUN_LETHAL ? 5 : 20;
            if (p.f_19797_ % period == 0) {
                // Damage runs from 1 at the rim to 10 near the surface; s = 800 gives 3.25. At or
                // inside the surface it is 1000.
                float dmg = s <= 0 ? 1000f : (float)(1 + k * k * 9);
                DamageSource src = new DamageSource(p.m_9236_().m_9598_()
                        .m_175515_(Registries.DAMAGE_TYPE).m_246971_(SUN_DAMAGE));
                p.m_6469_(src, dmg);
                // 60 is a multiple of both periods, so the message shows every 60 ticks.
                if (p.f_19797_ % 60 == 0) p.m_5661_(
                        Component.m_237115_("msg.ixsanix.sun.burn").m_130940_(ChatFormatting.GOLD), true);
            }
        }
        // almost at the surface: thrown back out away from the sun
        if (s < 30.0) {
            // This sits outside the creative check, so creative players are pushed out too.
            Vec3 out = pos.m_82546_(ModDimensions.SUN_CENTER).m_82541_();
            // The target is 1234 blocks from the centre on the same ray, with outward speed 1.2.
            Vec3 target = ModDimensions.SUN_CENTER.m_82549_(out.m_82490_(1234.0));
            p.m_6021_(target.f_82479_, target.f_82480_, target.f_82481_);
            p.m_20256_(out.m_82490_(1.2));
            // Makes the new velocity reach the client.
            p.f_19864_ = true;
        }
    }

    private static void land(ServerPlayer p, Vec3 pos, CompoundTag tag) {
        // Space x/z become longitude/latitude, then overworld x/z. Height is mapped separately.
        double lat = ModDimensions.latOf(pos.f_82481_), lon = ModDimensions.lonOf(pos.f_82479_);
        double x = ModDimensions.overworldX(lon), z = ModDimensions.overworldZ(lat);
        double y = ModDimensions.overworldY(pos.f_82480_);
        // polar re-entry: move the landing site to the nearest snow or ice biome
        if (Math.abs(lat) > ModDimensions.POLAR_LAT) {
            ServerLevel ow = p.getServer().m_129880_(Level.f_46428_);
            // A missing overworld or a fruitless search keeps the mapped point.
            BlockPos found = ow == null ? null : nearestSnow(ow, (int) x, (int) z);
            if (DEBUG) IxsaNix.LOGGER.info("[travel] polar re-entry at {} {} -> snow {}", (int) x, (int) z, found);
            // Only x/z move, to the block centre. y stays the mapped re-entry height.
            if (found != null) { x = found.m_123341_() + 0.5; z = found.m_123343_() + 0.5; }
        }
        go(p, Level.f_46428_, x, y, z, p.m_146908_(), p.m_146909_(), tag);
    }

    /** snow/ice surface found by searching rings outward from the landing estimate */
    private static BlockPos nearestSnow(ServerLevel ow, int x0, int z0) {
        BiomeSource src = ow.m_7726_().m_8481_().m_62218_();
        Climate.Sampler sampler = ow.m_7726_().m_214994_().m_224579_();
        // Rings are 48 blocks apart, out to 6400. At r = 0, n = max(1, 0) = 1, so the start point
        // is checked once. n keeps points about 48 apart on each ring; r = 480 gives 62.
        for (int r = 0, step = 48; r <= 6400; r += step) {
            int n = Math.max(1, (int) (Math.PI * 2 * r / step));
            for (int i = 0; i < n; i++) {
                double a = i * 2 * Math.PI / n;
                int x = x0 + (int) (Math.cos(a) * r), z = z0 + (int) (Math.sin(a) * r);
                // Biome lookup uses quart coordinates (block >> 2). Quart y 16 is block height 64.
                byte c = EarthMap.classify(src.m_203407_(x >> 2, 16, z >> 2, sampler));
                // land() only uses x and z of this position.
                if (c == EarthMap.SNOW || c == EarthMap.PEAK) return new BlockPos(x, 64, z);
            }
        }
        return null;
    }

    public static void go(ServerPlayer p, ResourceKey<Level> dim, double x, double y, double z, float yaw, float pitch,
                           CompoundTag tag) {
        ServerLevel target = p.getServer().m_129880_(dim);
        // An unknown dimension does nothing, and no cooldown is set.
        if (target == null) return;
        if (DEBUG) IxsaNix.LOGGER.info("[travel] {} -> {} at {} {} {}",
                p.m_9236_().m_46472_().m_135782_(), dim.m_135782_(), (int) x, (int) y, (int) z);
        HeroData d = HeroData.get(p);
        // Read before the move, because the player's data is fetched again afterwards.
        boolean wasFlying = d != null && d.flying();
        if (tag == null) tag = p.getPersistentData().m_128469_(TAG);
        tag.m_128405_("cd", 40);
        p.getPersistentData().m_128365_(TAG, tag);
        boolean sameLevel = p.m_9236_() == target;
        // Cross-dimension transitions get a travel effect on the client; same-level teleports stay instant.
        if (!sameLevel)
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new S2CTravel());
        if (sameLevel) p.m_8999_(target, x, y, z, yaw, pitch);
        else {
            // Keeps the current velocity and view angles across the dimension change.
            Vec3 vel = p.m_20184_();
            p.changeDimension(target, new ITeleporter() {
                public PortalInfo getPortalInfo(Entity e, ServerLevel dest, Function<ServerLevel, PortalInfo> def) {
                    return new PortalInfo(new Vec3(x, y, z), vel, yaw, pitch);
                }
                // Suppresses the default sound; this method plays its own below.
                public boolean playTeleportSound(ServerPlayer player, ServerLevel src, ServerLevel dest) { return false; }
            });
        }
        p.reviveCaps();      // changeDimension builds a fresh player copy — re-read its capabilities
        d = HeroData.get(p);
        if (d != null && wasFlying) d.setFlying(true); // preserve wings through atmosphere crossings
        if (d != null) d.dirty = true;
        // With a null player the sound reaches everyone nearby, the traveller included. Arriving
        // anywhere but the overworld plays the space sound.
        target.m_6263_(null, x, y, z, dim == Level.f_46428_ ? ModSounds.REENTRY_FIRE.get() : ModSounds.SPACE_ENTER.get(),
                SoundSource.PLAYERS, 1.5f, 1f);
        if (sameLevel) return;
    }

    /** Space: gravity fully cancelled and no fall build-up for anything not flying.
     *  Moon: most of the gravity cancelled while airborne and out of water. */
    @SubscribeEvent
    public static void livingTick(LivingEvent.LivingTickEvent e) {
        LivingEntity le = e.getEntity();
        // Entities that already ignore gravity are left alone.
        if (le.m_20068_()) return;
        var dim = le.m_9236_().m_46472_();
        if (dim == ModDimensions.SPACE) {
            if (le instanceof Player pl && pl.m_150110_().f_35935_) return;  // creative flight already floats
            HeroData d = le instanceof Player pl ? HeroData.get(pl) : null;
            if (d != null && d.flying()) return;
            // Gives back last tick's 0.08 gravity after its 0.98 drag (0.0784), so there is no net pull;
            // a vertical speed of exactly 0 was set after that (arrival, teleport) and holds none.
            Vec3 v = le.m_20184_();
            if (v.f_82480_ != 0) le.m_20334_(v.f_82479_, v.f_82480_ + 0.08 * 0.98, v.f_82481_);
            le.m_183634_();
        } else if (dim == ModDimensions.MOON) {
            if (le.m_20096_() || le.m_20069_()) return;
            if (le instanceof Player pl && pl.m_150110_().f_35935_) return;
            HeroData d = le instanceof Player pl2 ? HeroData.get(pl2) : null;
            if (d != null && d.flying()) return;
            Vec3 v = le.m_20184_();
            le.m_20334_(v.f_82479_, v.f_82480_ + MOON_GRAVITY_CANCEL, v.f_82481_);
        }
    }

    @SubscribeEvent
    public static void fall(LivingFallEvent e) {
        var dim = e.getEntity().m_9236_().m_46472_();
        // Fall distance is cut to 20%, so a 20-block fall counts as 4.
        if (dim == ModDimensions.MOON) e.setDistance(e.getDistance() * 0.2f);
        else if (dim == ModDimensions.SPACE) e.setCanceled(true); // no fall damage in space
    }

    // re-sync the hero the moment the level actually changes
    @SubscribeEvent
    public static void changed(PlayerEvent.PlayerChangedDimensionEvent e) {
        // Fires on any dimension change, including ones not made through go().
        if (e.getEntity() instanceof ServerPlayer p) {
            HeroData d = HeroData.get(p);
            if (d != null) d.dirty = true;
        }
    }

    private SpaceTravel() {}
}
