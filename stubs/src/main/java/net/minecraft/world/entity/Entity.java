// Stand-in for Minecraft's Entity (not the real class): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityEvent;

/**
 * Any object in a level: position, old position, motion, rotation, ground and collision flags,
 * tick count, id and UUID, removal, size, synched data and Forge's persistent data.
 * The level ticks an entity by calling m_8119_ (tick); tick saves the old position and rotation
 * and counts tickCount up before the entity's own work.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private boolean onGround;
    /** DATA_NO_GRAVITY: synched, so the client's physics of an entity (its own player too) knows it. */
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.m_135353_(Entity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135035_);
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean invulnerable;
    private int remainingFireTicks;
    private float maxUpStep;
    private Entity vehicle;
    private RemovalReason removalReason;
    private Component customName;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private AABB bb;
    private CompoundTag persistentData;
    private net.minecraftforge.common.capabilities.CapabilityDispatcher capabilities;

    /** xo, yo, zo: the position at the start of the tick. */
    public double f_19854_, f_19855_, f_19856_;
    /** yRotO, xRotO */
    public float f_19859_, f_19860_;
    /** horizontalCollision, verticalCollision */
    public boolean f_19862_, f_19863_;
    /** hurtMarked: motion changed on the server this tick. */
    public boolean f_19864_;
    /** hasImpulse */
    public boolean f_19812_;
    /** noPhysics: moves through blocks. */
    public boolean f_19794_;
    /** fallDistance */
    public float f_19789_;
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime */
    public int f_19802_;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** entityData */
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.dimensions = type.m_20680_();
        this.eyeHeight = dimensions.f_20378_ * 0.85F;
        this.bb = dimensions.m_20393_(0, 0, 0);
        this.f_19804_ = new SynchedEntityData(this);
        this.f_19804_.m_135372_(DATA_NO_GRAVITY, false);
        this.m_8097_();
    }

    // ---- identity ----

    /** getId */
    public int m_19879_() { return id; }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    /** setUUID */
    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    /** setId: a client copy takes the id of the server entity it mirrors. */
    public void m_20234_(int id) { this.id = id; }

    /** getEntityData */
    public SynchedEntityData m_20088_() { return f_19804_; }

    /**
     * isControlledByLocalInstance: this side moves the entity by its own physics. True on the
     * server; client copies follow the server instead (the local player says true).
     */
    public boolean m_6109_() { return level == null || !level.f_46443_; }

    /** getType */
    public EntityType<?> m_6095_() { return type; }

    /** level */
    public Level m_9236_() { return level; }

    /** setLevel (dimension changes). */
    public void setLevel(Level level) { this.level = level; }

    /** damageSources */
    public DamageSources m_269291_() { return level.damageSources(); }

    /** getRandom */
    public RandomSource m_217043_() { return f_19796_; }

    /** Forge: the capabilities attached by AttachCapabilitiesEvent, gathered on first use. */
    private net.minecraftforge.common.capabilities.CapabilityDispatcher caps() {
        if (capabilities == null) {
            capabilities = net.minecraftforge.common.capabilities.CapabilityDispatcher.gather(Entity.class, this);
        }
        return capabilities;
    }

    /** Forge: getCapability */
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(
            net.minecraftforge.common.capabilities.Capability<T> cap) {
        return caps().getCapability(cap, null);
    }

    /** Forge: the capabilities answer again after invalidateCaps (used to copy from a dead player). */
    public void reviveCaps() { caps().revive(); }

    /** Forge: as when the entity is removed; lookups yield nothing until reviveCaps. */
    public void invalidateCaps() { caps().invalidate(); }

    /** Forge: data kept with the entity and saved with it. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- position ----

    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** getX */
    public double m_20185_() { return x; }

    /** getY */
    public double m_20186_() { return y; }

    /** getZ */
    public double m_20189_() { return z; }

    /** getY(scale): a height within the box, 0 at the feet and 1 at the top. */
    public double m_20227_(double scale) { return y + dimensions.f_20378_ * scale; }

    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    /** getBlockX */
    public int m_146903_() { return Mth.m_14107_(x); }

    /** getBlockY */
    public int m_146904_() { return Mth.m_14107_(y); }

    /** getBlockZ */
    public int m_146907_() { return Mth.m_14107_(z); }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = dimensions.m_20393_(x, y, z);
    }

    /** setPos(Vec3) */
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    /** moveTo: place with rotation, old position included (no interpolation from the old spot). */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
    }

    /** moveTo(Vec3) */
    public void m_20219_(Vec3 pos) { m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yRot, xRot); }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** teleportToWithTicket: a teleport (chunks are always loaded in the stand-in). */
    public void m_6027_(double x, double y, double z) {
        m_6021_(x, y, z);
    }

    /** lerpTo: the client moves an entity to where the server says it is. */
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    /** getPosition(partialTick): interpolated between the old and the current position. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, f_19854_, x), Mth.m_14139_(partialTick, f_19855_, y), Mth.m_14139_(partialTick, f_19856_, z));
    }

    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); }

    /** getEyePosition(partialTick) */
    public Vec3 m_20299_(float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, f_19854_, x), Mth.m_14139_(partialTick, f_19855_, y) + eyeHeight, Mth.m_14139_(partialTick, f_19856_, z));
    }

    /** distanceTo */
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    /** distanceToSqr */
    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- motion ----

    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    /** setDeltaMovement(x, y, z) */
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    /** push: adds to the motion. */
    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        this.f_19812_ = true;
    }

    /** onGround */
    public boolean m_20096_() { return onGround; }

    /** setOnGround */
    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    /** isNoGravity */
    public boolean m_20068_() { return f_19804_.m_135370_(DATA_NO_GRAVITY); }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) { f_19804_.m_135381_(DATA_NO_GRAVITY, noGravity); }

    /** setMaxUpStep */
    public void m_274367_(float step) { this.maxUpStep = step; }

    /** resetFallDistance */
    public void m_183634_() { this.f_19789_ = 0.0F; }

    /**
     * move: moves by the given amount, stopped by blocks that block motion (axis by axis, y first),
     * stepping up ledges up to maxUpStep; sets the collision and ground flags and handles falls.
     */
    public void m_6478_(MoverType type, Vec3 motion) {
        if (f_19794_) {
            m_6034_(x + motion.f_82479_, y + motion.f_82480_, z + motion.f_82481_);
            return;
        }
        double dx = motion.f_82479_, dy = motion.f_82480_, dz = motion.f_82481_;
        double half = dimensions.f_20377_ / 2.0;
        double h = dimensions.f_20378_;
        double[] box = {x - half, y, z - half, x + half, y + h, z + half};
        double my = collide(1, dy, box);
        box[1] += my; box[4] += my;
        double mx = collide(0, dx, box);
        box[0] += mx; box[3] += mx;
        double mz = collide(2, dz, box);
        box[2] += mz; box[5] += mz;
        boolean hBlocked = mx != dx || mz != dz;
        boolean grounded = onGround || (dy != my && dy < 0);
        if (hBlocked && grounded && maxUpStep > 0) {
            double[] step = {x - half, y, z - half, x + half, y + h, z + half};
            double up = collide(1, maxUpStep, step);
            step[1] += up; step[4] += up;
            double sx = collide(0, dx, step);
            step[0] += sx; step[3] += sx;
            double sz = collide(2, dz, step);
            step[2] += sz; step[5] += sz;
            double down = collide(1, -up, step);
            if (sx * sx + sz * sz > mx * mx + mz * mz + 1.0E-7) {
                mx = sx; mz = sz; my = up + down;
            }
        }
        this.f_19862_ = mx != dx || mz != dz;
        this.f_19863_ = dy != my;
        this.onGround = f_19863_ && dy < 0.0;
        m_6034_(x + mx, y + my, z + mz);
        checkFallDamage(my, onGround);
        Vec3 v = deltaMovement;
        m_20334_(mx != dx ? 0.0 : v.f_82479_, f_19863_ ? 0.0 : v.f_82480_, mz != dz ? 0.0 : v.f_82481_);
    }

    /** checkFallDamage: a move down adds to the fall; landing takes it (causeFallDamage). */
    public void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            if (f_19789_ > 0.0F) {
                m_142535_(f_19789_, 1.0F, m_269291_().fall());
                m_183634_();
            }
        } else if (dy < 0.0) {
            this.f_19789_ -= (float) dy;
        }
    }

    /** How far the box can move along one axis (0 x, 1 y, 2 z) before a solid block stops it. */
    private double collide(int axis, double d, double[] box) {
        if (d == 0.0 || level == null) return d;
        int a1 = (axis + 1) % 3, a2 = (axis + 2) % 3;
        int lo1 = (int) Math.floor(box[a1] + 1.0E-7), hi1 = (int) Math.ceil(box[a1 + 3] - 1.0E-7) - 1;
        int lo2 = (int) Math.floor(box[a2] + 1.0E-7), hi2 = (int) Math.ceil(box[a2 + 3] - 1.0E-7) - 1;
        if (d > 0) {
            double face = box[axis + 3];
            int start = (int) Math.ceil(face - 1.0E-7), end = (int) Math.ceil(face + d - 1.0E-7) - 1;
            for (int i = start; i <= end; i++)
                if (layerSolid(axis, i, a1, lo1, hi1, a2, lo2, hi2)) return Math.max(0.0, Math.min(d, i - face));
        } else {
            double face = box[axis];
            int start = (int) Math.floor(face + 1.0E-7) - 1, end = (int) Math.floor(face + d + 1.0E-7);
            for (int i = start; i >= end; i--)
                if (layerSolid(axis, i, a1, lo1, hi1, a2, lo2, hi2)) return Math.min(0.0, Math.max(d, i + 1 - face));
        }
        return d;
    }

    private boolean layerSolid(int axis, int i, int a1, int lo1, int hi1, int a2, int lo2, int hi2) {
        int[] c = new int[3];
        c[axis] = i;
        for (int p = lo1; p <= hi1; p++) {
            for (int q = lo2; q <= hi2; q++) {
                c[a1] = p;
                c[a2] = q;
                if (level.m_8055_(new BlockPos(c[0], c[1], c[2])).blocksMotion()) return true;
            }
        }
        return false;
    }

    // ---- rotation ----

    /** getYRot */
    public float m_146908_() { return yRot; }

    /** getXRot */
    public float m_146909_() { return xRot; }

    /** setYRot */
    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F));
    }

    /** getViewXRot(partialTick) */
    public float m_5686_(float partialTick) {
        return partialTick == 1.0F ? xRot : Mth.m_14179_(partialTick, f_19860_, xRot);
    }

    private float viewYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : Mth.m_14179_(partialTick, f_19859_, yRot);
    }

    /** getYHeadRot: plain entities look where they face. */
    public float m_6080_() { return 0.0F; }

    /** setYHeadRot */
    public void m_5616_(float yHeadRot) {
    }

    /** setYBodyRot */
    public void m_5618_(float yBodyRot) {
    }

    /** getLookAngle */
    public Vec3 m_20154_() { return Vec3.m_82498_(xRot, yRot); }

    /** getViewVector(partialTick) */
    public Vec3 m_20252_(float partialTick) { return Vec3.m_82498_(m_5686_(partialTick), viewYRot(partialTick)); }

    /** pick: the first block hit along the view, up to the given distance. */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 from = m_20299_(partialTick);
        Vec3 to = from.m_82549_(m_20252_(partialTick).m_82490_(distance));
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- size ----

    /** getBoundingBox */
    public AABB m_20191_() { return bb; }

    /** getBbWidth */
    public float m_20205_() { return dimensions.f_20377_; }

    /** getBbHeight */
    public float m_20206_() { return dimensions.f_20378_; }

    /** getEyeHeight */
    public float m_20192_() { return eyeHeight; }

    /** getDimensions */
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }

    /** refreshDimensions: asks getDimensions again; Forge's EntityEvent.Size may change the result. */
    public void m_6210_() {
        EntityDimensions old = dimensions;
        Pose pose = Pose.STANDING;
        EntityDimensions wanted = m_6972_(pose);
        EntityEvent.Size event = new EntityEvent.Size(this, pose, old, wanted, eyeHeight, wanted.f_20378_ * 0.85F);
        MinecraftForge.EVENT_BUS.post(event);
        this.dimensions = event.getNewSize();
        this.eyeHeight = event.getNewEyeHeight();
        this.bb = dimensions.m_20393_(x, y, z);
    }

    // ---- state flags ----

    /** isSpectator */
    public boolean m_5833_() { return false; }

    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }

    /** isCrouching */
    public boolean m_6047_() { return shiftKeyDown; }

    /** isSprinting */
    public boolean m_20142_() { return sprinting; }

    /** setSprinting */
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }

    /** isInvisible: living entities are invisible under the invisibility effect. */
    public boolean m_20145_() { return false; }

    /** isInWater: the block at the feet holds a fluid. */
    public boolean m_20069_() {
        return level != null && !level.m_8055_(m_20183_()).m_60819_().m_76178_();
    }

    /** isOnFire */
    public boolean m_6060_() { return remainingFireTicks > 0 && !type.m_20672_(); }

    /** clearFire */
    public void m_20095_() { this.remainingFireTicks = 0; }

    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }

    public double getEyeY() { return y + eyeHeight; }

    public double getRandomX(double scale) { return x + (2.0 * f_19796_.m_188500_() - 1.0) * dimensions.f_20377_ * scale; }

    public double getRandomZ(double scale) { return z + (2.0 * f_19796_.m_188500_() - 1.0) * dimensions.f_20377_ * scale; }

    public net.minecraft.server.MinecraftServer getServer() { return level.m_7654_(); }

    /** isPassenger */
    public boolean m_20159_() { return vehicle != null; }

    /** isPassengerOfSameVehicle */
    /** isPassengerOfSameVehicle: both share a root vehicle (an entity with no vehicle is its own root). */
    public boolean m_20365_(Entity other) { return rootVehicle() == other.rootVehicle(); }

    private Entity rootVehicle() {
        Entity e = this;
        while (e.vehicle != null) e = e.vehicle;
        return e;
    }

    /** isAlliedTo: no scoreboard teams in the stand-in, so only tamed animals have allies (their owner). */
    public boolean m_7307_(Entity other) {
        return false;
    }

    /** isPickable: can be targeted by a look or a projectile. */
    public boolean m_6087_() { return false; }

    /** isPushable */
    public boolean m_6094_() { return false; }

    /** isAttackable */
    public boolean m_6097_() { return true; }

    /** getPickRadius */
    public float m_6143_() { return 0.0F; }

    /** shouldBeSaved */
    public boolean m_142391_() { return removalReason == null || removalReason.m_146966_(); }

    /** shouldRenderAtSqrDistance */
    public boolean m_6783_(double distanceSqr) {
        double size = bbSize() * 64.0;
        if (Double.isNaN(size)) size = 1.0;
        return distanceSqr < size * size;
    }

    private double bbSize() {
        return (dimensions.f_20377_ * 2.0 + dimensions.f_20378_) / 3.0;
    }

    /** setCustomName */
    public void m_6593_(Component name) { this.customName = name; }

    /** getCustomName: null when the entity has none. */
    public Component getCustomName() { return customName; }

    // ---- life ----

    /** tick: the level calls this once per game tick. */
    public void m_8119_() {
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
        this.f_19797_++;
        m_6075_();
    }

    /** baseTick: fire, invulnerability time and the void. */
    public void m_6075_() {
        if (f_19802_ > 0) f_19802_--;
        if (remainingFireTicks > 0) {
            if (type.m_20672_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && !level.f_46443_) m_6469_(m_269291_().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (y < level.m_141937_() - 64) m_6469_(m_269291_().fellOutOfWorld(), 4.0F);
    }

    /** hurt: plain entities ignore damage unless they override this. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    /** causeFallDamage: false when nothing happened; living entities take damage. */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** interact: a player uses an empty or item hand on this entity. */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** isAlive */
    public boolean m_6084_() { return !m_213877_(); }

    /** isRemoved */
    public boolean m_213877_() { return removalReason != null; }

    /** getRemovalReason */
    public RemovalReason m_146911_() { return removalReason; }

    /** remove */
    public void remove(RemovalReason reason) {
        if (this.removalReason == null) this.removalReason = reason;
    }

    /** discard */
    public void m_146870_() { remove(RemovalReason.DISCARDED); }

    /** kill */
    public void m_6074_() { remove(RemovalReason.KILLED); }

    /** spawnAtLocation: drops the stack as an item entity at the entity's feet. */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || m_9236_().f_46443_) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }

    /** startSeenByPlayer: a player started tracking this entity. */
    public void m_6457_(ServerPlayer player) {
    }

    /** stopSeenByPlayer: a player stopped tracking this entity (out of range, left, or the entity was removed). */
    public void m_6452_(ServerPlayer player) {
    }

    /** playSound: sounds are dropped by the stand-in. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /** playStepSound */
    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    /** getAddEntityPacket */
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    // ---- synched data and saving ----

    /** defineSynchedData: entities add their synched values here. */
    protected void m_8097_() {
    }

    /** onSyncedDataUpdated */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) {
    }

    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {
    }

    /** saveWithoutId: position, motion, rotation, flags, UUID and Forge data, then the entity's own data. */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (m_20068_()) tag.m_128379_("NoGravity", true);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        tag.m_128365_("ForgeCaps", caps().serializeNBT());
        m_7380_(tag);
        return tag;
    }

    /** load: reads what saveWithoutId wrote. */
    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        m_146922_(tag.m_128457_("Yaw"));
        m_146926_(tag.m_128457_("Pitch"));
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.remainingFireTicks = tag.m_128448_("Fire");
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) this.uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("CustomName")) this.customName = Component.m_237113_(tag.m_128461_("CustomName"));
        m_20242_(tag.m_128471_("NoGravity"));
        if (tag.m_128441_("ForgeData")) this.persistentData = tag.m_128469_("ForgeData");
        if (tag.m_128441_("ForgeCaps")) caps().deserializeNBT(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]",
                getClass().getSimpleName(), type.m_147048_(), id, x, y, z);
    }

    public enum RemovalReason {
        KILLED(false),
        DISCARDED(false),
        UNLOADED_TO_CHUNK(true),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean save;

        RemovalReason(boolean save) {
            this.save = save;
        }

        /** shouldSave */
        public boolean m_146966_() { return save; }
    }
}
