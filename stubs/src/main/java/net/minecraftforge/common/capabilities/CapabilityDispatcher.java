// Stand-in for Forge's CapabilityDispatcher (not the real class): the capabilities attached to one
// object (e.g. an Entity) through AttachCapabilitiesEvent, with their saving and invalidation.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class CapabilityDispatcher implements ICapabilityProvider {
    private final Map<ResourceLocation, ICapabilityProvider> providers;
    private final List<Runnable> listeners;
    private boolean valid = true;

    private CapabilityDispatcher(Map<ResourceLocation, ICapabilityProvider> providers, List<Runnable> listeners) {
        this.providers = new LinkedHashMap<>(providers);
        this.listeners = listeners;
    }

    /** Posts AttachCapabilitiesEvent for obj on the forge bus and keeps what the listeners attached. */
    public static <T> CapabilityDispatcher gather(Class<T> type, T obj) {
        AttachCapabilitiesEvent<T> e = new AttachCapabilitiesEvent<>(type, obj);
        MinecraftForge.EVENT_BUS.post(e);
        return new CapabilityDispatcher(e.getCapabilities(), e.getListeners());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider p : providers.values()) {
            LazyOptional<T> r = p.getCapability(cap, side);
            if (r.isPresent()) return r;
        }
        return LazyOptional.empty();
    }

    /** As when the owner is removed: the listeners run and lookups yield nothing until revive(). */
    public void invalidate() {
        valid = false;
        for (Runnable r : listeners) r.run();
    }

    public void revive() { valid = true; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : providers.entrySet()) {
            if (e.getValue() instanceof ICapabilitySerializable s) tag.m_128365_(e.getKey().toString(), s.serializeNBT());
        }
        return tag;
    }

    /** Only compound-tag capabilities (the kind the mod has) are read back. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deserializeNBT(CompoundTag tag) {
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : providers.entrySet()) {
            String key = e.getKey().toString();
            if (e.getValue() instanceof ICapabilitySerializable s && tag.m_128441_(key)) {
                s.deserializeNBT(tag.m_128469_(key));
            }
        }
    }
}
