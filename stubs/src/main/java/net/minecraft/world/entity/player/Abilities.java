// Stand-in for Minecraft's Abilities (not the real class): only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
    /** instabuild (creative) */
    public boolean f_35937_;
    /** invulnerable (creative and spectator): only damage that bypasses invulnerability hurts */
    public boolean invulnerable;

    /** addSaveData */
    public void m_35945_(CompoundTag tag) {
        CompoundTag t = new CompoundTag();
        t.m_128379_("flying", f_35935_);
        t.m_128379_("mayfly", f_35936_);
        t.m_128379_("instabuild", f_35937_);
        t.m_128379_("invulnerable", invulnerable);
        tag.m_128365_("abilities", t);
    }

    /** loadSaveData */
    public void m_35950_(CompoundTag tag) {
        if (!tag.m_128441_("abilities")) return;
        CompoundTag t = tag.m_128469_("abilities");
        f_35935_ = t.m_128471_("flying");
        f_35936_ = t.m_128471_("mayfly");
        f_35937_ = t.m_128471_("instabuild");
        invulnerable = t.m_128471_("invulnerable");
    }
}
