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
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p) || p.isSpectator()) return;
        // getCompound hands back a fresh empty tag when none exists, so changes must be put back
        // to persist.
        CompoundTag tag = p.getPersistentData().getCompound(TAG);
        int cd = tag.getInt("cd");
        HeroData d = HeroData.get(p);
        // Sun heat runs every tick in space, even during the cooldown after a jump.
        if (p.level().dimension() == ModDimensions.SPACE)
            sunHeat(p, d, d == null ? null : d.hero(), p.position());
        // go() sets the cooldown to 40, so no border check fires for two seconds after arrival.
        // Data is marked dirty at cd 40, 35, …, 5.
        if (cd > 0) { tag.putInt("cd", cd - 1); p.getPersistentData().put(TAG, tag);
            if (d != null && cd % 5 == 0) d.dirty = true; return; }

        boolean flying = d != null && d.flying();
        Level lvl = p.level();
        Vec3 pos = p.position();
        if (lvl.dimension() == Level.OVERWORLD) {
            if (DEBUG && pos.y > 600.0 && p.tickCount % 40 == 0)
                IxsaNix.LOGGER.info("[travel] overworld y={} flying={}", (int) pos.y, flying);
            // Only a flying player crosses upward.
            if (flying && pos.y > 1563.0) // crossing into space needs flight
                go(p, ModDimensions.SPACE, ModDimensions.spaceX(pos.x), ModDimensions.spaceY(pos.y),
                        ModDimensions.spaceZ(pos.z), p.getYRot(), p.getXRot(), tag);
        } else if (lvl.dimension() == ModDimensions.SPACE) {
            Hero h = d == null ? null : d.hero();
            // suit auto-deploys the wings in vacuum: a worn suit means you're flying, no click needed
            if (d != null && d.suit() && h != null && h.flight() != null && !d.flying()) d.setFlying(true);
            // Checked before re-entry, so moon capture wins whenever both would apply.
            double dm = pos.distanceTo(ModDimensions.MOON_CENTER);
            // latitude limit of the space map
            double zMax = ModDimensions.MAX_LAT * 3500.0;
            if (dm < 560.0) { // bound: captured into lunar orbit
                Vec3 rel = pos.subtract(ModDimensions.MOON_CENTER);
                // Moon x/z are offsets from MOON_CENTER times 3. The moon exit below divides by 3,
                // so the two mappings undo each other horizontally.
                go(p, ModDimensions.MOON, rel.x * 3.0, ModDimensions.moonY(dm), rel.z * 3.0, p.getYRot(), p.getXRot(), tag);
            } else if (pos.y < 397.9612584879667) { // re-entry into the overworld
                land(p, pos, tag);
            } else if (Math.abs(pos.z) > zMax) { // held back inside the latitude limit
                // Pulled back 2 blocks inside the limit so the next tick does not fire again. x
                // and y are kept.
                p.teleportTo(pos.x, pos.y, Math.signum(pos.z) * (zMax - 2.0));
            }
        } else if (lvl.dimension() == ModDimensions.MOON && flying && pos.y > 330.0) {
            // flying above the moon's ceiling leaves into space, placed on the sphere around the moon
            Vec3 c = ModDimensions.MOON_CENTER;
            double r = ModDimensions.moonDistance(pos.y);
            // Undoes the ×3 scaling applied on capture.
            double ox = pos.x / 3.0, oz = pos.z / 3.0;
            double f2 = Math.sqrt(ox * ox + oz * oz);
            // The offset is capped at 90% of r so r² − ox² − oz² stays positive. Example: r = 600
            // and offset 1000 give 540, then height √(360000 − 291600) ≈ 261.5.
            if (f2 > r * 0.9) { ox *= r * 0.9 / f2; oz *= r * 0.9 / f2; }
            // The player lands on the upper half of a sphere of radius r around the moon centre.
            go(p, ModDimensions.SPACE, c.x + ox, c.y + Math.sqrt(r * r - ox * ox - oz * oz), c.z + oz,
                    p.getYRot(), p.getXRot(), tag);
        }
    }

    public static final ResourceKey<DamageType> SUN_DAMAGE =
            ResourceKey.create(Registries.DAMAGE_TYPE, IxsaNix.id("sun"));

    /** Heat + solar pushout, once per tick, thresholded by true surface distance. */
    private static void sunHeat(ServerPlayer p, HeroData d, Hero h, Vec3 pos) {
        // Zero or negative means at or inside the surface.
        double s = ModDimensions.sunSurfaceDistance(pos);
        if (s > 1600.0) return;
        // h is only non-null when d is, since it comes from d.hero(). Immunity needs a hero, a
        // worn suit and canEnterSun.
        boolean immune = h != null && d.suit() && h.canEnterSun();
        if (immune) return;
        // At s = 800, k = 0.5. At s ≤ 0, k = 1.
        double k = 1.0 - Math.max(0.0, s) / 1600.0; // 0 at the rim → 1 at the photosphere
        if (!p.isCreative()) {
            // Refreshed every tick, so the player keeps burning (4 to 10 fire ticks) while within
            // 1600 blocks.
            p.setRemainingFireTicks(4 + (int) (k * 6));
            // close to the surface the damage ticks four times as often
            int period = s < 450.0 ? 5 : 20;
            if (p.tickCount % period == 0) {
                // Damage runs from 1 at the rim to 10 near the surface; s = 800 gives 3.25. At or
                // inside the surface it is 1000.
                float dmg = s <= 0 ? 1000f : (float)(1 + k * k * 9);
                DamageSource src = new DamageSource(p.level().registryAccess()
                        .registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(SUN_DAMAGE));
                p.hurt(src, dmg);
                // 60 is a multiple of both periods, so the message shows every 60 ticks.
                if (p.tickCount % 60 == 0) p.displayClientMessage(
                        Component.translatable("msg.ixsanix.sun.burn").withStyle(ChatFormatting.GOLD), true);
            }
        }
        // almost at the surface: thrown back out away from the sun
        if (s < 30.0) {
            // This sits outside the creative check, so creative players are pushed out too.
            Vec3 out = pos.subtract(ModDimensions.SUN_CENTER).normalize();
            // The target is 1234 blocks from the centre on the same ray, with outward speed 1.2.
            Vec3 target = ModDimensions.SUN_CENTER.add(out.scale(1234.0));
            p.teleportTo(target.x, target.y, target.z);
            p.setDeltaMovement(out.scale(1.2));
            // Makes the new velocity reach the client.
            p.hurtMarked = true;
        }
    }

    private static void land(ServerPlayer p, Vec3 pos, CompoundTag tag) {
        // Space x/z become longitude/latitude, then overworld x/z. Height is mapped separately.
        double lat = ModDimensions.latOf(pos.z), lon = ModDimensions.lonOf(pos.x);
        double x = ModDimensions.overworldX(lon), z = ModDimensions.overworldZ(lat);
        double y = ModDimensions.overworldY(pos.y);
        // polar re-entry: move the landing site to the nearest snow or ice biome
        if (Math.abs(lat) > ModDimensions.POLAR_LAT) {
            ServerLevel ow = p.getServer().getLevel(Level.OVERWORLD);
            // A missing overworld or a fruitless search keeps the mapped point.
            BlockPos found = ow == null ? null : nearestSnow(ow, (int) x, (int) z);
            if (DEBUG) IxsaNix.LOGGER.info("[travel] polar re-entry at {} {} -> snow {}", (int) x, (int) z, found);
            // Only x/z move, to the block centre. y stays the mapped re-entry height.
            if (found != null) { x = found.getX() + 0.5; z = found.getZ() + 0.5; }
        }
        go(p, Level.OVERWORLD, x, y, z, p.getYRot(), p.getXRot(), tag);
    }

    /** snow/ice surface found by searching rings outward from the landing estimate */
    private static BlockPos nearestSnow(ServerLevel ow, int x0, int z0) {
        BiomeSource src = ow.getChunkSource().getGenerator().getBiomeSource();
        Climate.Sampler sampler = ow.getChunkSource().randomState().sampler();
        // Rings are 48 blocks apart, out to 6400. At r = 0, n = max(1, 0) = 1, so the start point
        // is checked once. n keeps points about 48 apart on each ring; r = 480 gives 62.
        for (int r = 0, step = 48; r <= 6400; r += step) {
            int n = Math.max(1, (int) (Math.PI * 2 * r / step));
            for (int i = 0; i < n; i++) {
                double a = i * 2 * Math.PI / n;
                int x = x0 + (int) (Math.cos(a) * r), z = z0 + (int) (Math.sin(a) * r);
                // Biome lookup uses quart coordinates (block >> 2). Quart y 16 is block height 64.
                byte c = EarthMap.classify(src.getNoiseBiome(x >> 2, 16, z >> 2, sampler));
                // land() only uses x and z of this position.
                if (c == 14 || c == 20) return new BlockPos(x, 64, z);
            }
        }
        return null;
    }

    public static void go(ServerPlayer p, ResourceKey<Level> dim, double x, double y, double z, float yaw, float pitch,
                           CompoundTag tag) {
        ServerLevel target = p.getServer().getLevel(dim);
        // An unknown dimension does nothing, and no cooldown is set.
        if (target == null) return;
        if (DEBUG) IxsaNix.LOGGER.info("[travel] {} -> {} at {} {} {}",
                p.level().dimension().location(), dim.location(), (int) x, (int) y, (int) z);
        HeroData d = HeroData.get(p);
        // Read before the move, because the player's data is fetched again afterwards.
        boolean wasFlying = d != null && d.flying();
        if (tag == null) tag = p.getPersistentData().getCompound(TAG);
        tag.putInt("cd", 40);
        p.getPersistentData().put(TAG, tag);
        boolean sameLevel = p.level() == target;
        // Cross-dimension transitions get a travel effect on the client; same-level teleports stay instant.
        if (!sameLevel)
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new S2CTravel());
        if (sameLevel) p.teleportTo(target, x, y, z, yaw, pitch);
        else {
            // Keeps the current velocity and view angles across the dimension change.
            Vec3 vel = p.getDeltaMovement();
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
        target.playSound(null, x, y, z, dim == Level.OVERWORLD ? ModSounds.REENTRY_FIRE.get() : ModSounds.SPACE_ENTER.get(),
                SoundSource.PLAYERS, 1.5f, 1f);
        if (sameLevel) return;
    }

    /** Space: gravity fully cancelled and no fall build-up for anything not flying.
     *  Moon: most of the gravity cancelled while airborne and out of water. */
    @SubscribeEvent
    public static void livingTick(LivingEvent.LivingTickEvent e) {
        LivingEntity le = e.getEntity();
        // Entities that already ignore gravity are left alone.
        if (le.isNoGravity()) return;
        var dim = le.level().dimension();
        if (dim == ModDimensions.SPACE) {
            if (le instanceof Player pl && pl.getAbilities().flying) return;  // creative flight already floats
            HeroData d = le instanceof Player pl ? HeroData.get(pl) : null;
            if (d != null && d.flying()) return;
            // Offsets the standard 0.08 per tick gravity, so there is no net pull.
            Vec3 v = le.getDeltaMovement(); le.setDeltaMovement(v.x, v.y + 0.08, v.z);
            le.resetFallDistance();
        } else if (dim == ModDimensions.MOON) {
            if (le.onGround() || le.isInWater()) return;
            if (le instanceof Player pl && pl.getAbilities().flying) return;
            HeroData d = le instanceof Player pl2 ? HeroData.get(pl2) : null;
            if (d != null && d.flying()) return;
            Vec3 v = le.getDeltaMovement();
            le.setDeltaMovement(v.x, v.y + MOON_GRAVITY_CANCEL, v.z);
        }
    }

    @SubscribeEvent
    public static void fall(LivingFallEvent e) {
        var dim = e.getEntity().level().dimension();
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
