// Stand-in for Minecraft's ParticleTypes (not the real class): only what the mod calls.
package net.minecraft.core.particles;

/** The vanilla particle types the mod names. Where the vanilla name is not known here, the id is the
 *  field name (minecraft:f_123744_); particles are only recorded, so only identity matters. */
public class ParticleTypes {
    /**
     * Each type here is a plain object with a fixed id that no registry holds, unlike the game,
     * where each of these fields is registered in the particle type registry under its id.
     */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("block");
    public static final ParticleType<DustParticleOptions> f_123811_ = new ParticleType<>("dust");
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("f_123744_");
    public static final SimpleParticleType f_123747_ = new SimpleParticleType("f_123747_");
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("f_123748_");
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("f_123755_");
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("f_123756_");
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("f_123759_");
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("f_123760_");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("f_123762_");
    public static final SimpleParticleType f_123765_ = new SimpleParticleType("f_123765_");
    public static final SimpleParticleType f_123766_ = new SimpleParticleType("f_123766_");
    public static final SimpleParticleType f_123777_ = new SimpleParticleType("f_123777_");
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("f_123789_");
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("f_123796_");
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("f_123797_");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("end_rod");
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("explosion");
    public static final SimpleParticleType f_123815_ = new SimpleParticleType("f_123815_");
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType f_175834_ = new SimpleParticleType("f_175834_");
    public static final SimpleParticleType f_235902_ = new SimpleParticleType("sonic_boom");
}
