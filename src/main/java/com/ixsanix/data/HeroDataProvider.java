/*
 * Gives a holder one HeroData through a capability: getCapability hands it out only for
 * HeroData.CAP, and NBT save and load go to HeroData.save and HeroData.load.
 */
package com.ixsanix.data;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HeroDataProvider implements ICapabilitySerializable<CompoundTag> {

    private final HeroData data = new HeroData();
    /**
     * Not final, because getCapability swaps in a new optional after invalidate; the new one still
     * wraps the same data object, so state survives.
     */
    private LazyOptional<HeroData> opt = LazyOptional.of(() -> data);

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Rebuild the optional if it was invalidated earlier.
        if (!opt.isPresent()) opt = LazyOptional.of(() -> data);
        return HeroData.CAP.orEmpty(cap, opt);
    }

    @Override public CompoundTag serializeNBT() { return data.save(); }
    @Override public void deserializeNBT(CompoundTag nbt) { data.load(nbt); }

    /**
     * Later capability lookups still succeed, because getCapability rebuilds the optional.
     */
    public void invalidate() { opt.invalidate(); }
}
