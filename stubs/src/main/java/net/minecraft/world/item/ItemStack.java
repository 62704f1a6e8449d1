// Stand-in for Minecraft's ItemStack (not the real class): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || count <= 0;
    }

    /** getItem (null for an empty stack: the stand-in has no air item) */
    public Item m_41720_() {
        return m_41619_() ? null : item;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        if (this != f_41583_) this.count = count;
    }

    /** grow */
    public void m_41769_(int n) {
        m_41764_(count + n);
    }

    /** shrink */
    public void m_41774_(int n) {
        m_41769_(-n);
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41619_() ? 64 : item.m_41459_();
    }

    /** copy */
    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count);
    }

    /** getHoverName: the item's translated name. */
    public Component m_41786_() {
        return Component.m_237115_(m_41619_() ? "block.minecraft.air" : item.m_5524_());
    }

    /** getTooltipLines: the name, then the lines the item adds (what hovering the stack in a screen shows). */
    public java.util.List<Component> m_41651_(net.minecraft.world.entity.player.Player player, TooltipFlag flag) {
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(m_41786_());
        if (!m_41619_()) item.m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    /** save: {id, Count} */
    public CompoundTag m_41739_(CompoundTag tag) {
        ResourceLocation key = m_41619_() ? null : ForgeRegistries.ITEMS.getKey(item);
        tag.m_128359_("id", key == null ? "minecraft:air" : key.toString());
        tag.m_128405_("Count", m_41613_());
        return tag;
    }

    /** of: reads what save wrote; unknown ids give the empty stack. */
    public static ItemStack m_41712_(CompoundTag tag) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id")));
        return item == null ? f_41583_ : new ItemStack(item, tag.m_128451_("Count"));
    }

    @Override
    public String toString() {
        return m_41613_() + " " + (m_41619_() ? "air" : item.m_5524_());
    }
}
