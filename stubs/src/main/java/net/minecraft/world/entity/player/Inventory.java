// Stand-in for Minecraft's Inventory (not the real class): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** items: 36 slots, the first 9 are the hotbar. */
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    /** armor: feet, legs, chest, head. */
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    /** selected hotbar slot */
    public int f_35977_;
    private final Player player;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    /** setChanged: counts changes, as the game does for containers. */
    public void m_6596_() {
        timesChanged++;
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        if (slot < f_35974_.size()) return f_35974_.get(slot);
        slot -= f_35974_.size();
        return slot < f_35975_.size() ? f_35975_.get(slot) : ItemStack.f_41583_;
    }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < f_35974_.size()) f_35974_.set(slot, stack);
        else if (slot - f_35974_.size() < f_35975_.size()) f_35975_.set(slot - f_35974_.size(), stack);
    }

    /** clearContent */
    public void m_6211_() {
        Collections.fill(f_35974_, ItemStack.f_41583_);
        Collections.fill(f_35975_, ItemStack.f_41583_);
    }

    /** countItem */
    public int m_18947_(Item item) {
        int n = 0;
        for (ItemStack s : f_35974_) if (s.m_150930_(item)) n += s.m_41613_();
        for (ItemStack s : f_35975_) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }

    /**
     * add: fills stacks of the same item first, then the first empty slots. The given stack
     * shrinks by what was taken. True when anything was taken; in creative mode a stack that
     * does not fit is voided and also counts as taken.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        int max = stack.m_41741_();
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && s.m_41720_() == stack.m_41720_() && s.m_41613_() < max) {
                int move = Math.min(max - s.m_41613_(), stack.m_41613_());
                s.m_41769_(move);
                stack.m_41774_(move);
            }
        }
        while (!stack.m_41619_()) {
            int free = firstEmpty();
            if (free < 0) break;
            int move = Math.min(max, stack.m_41613_());
            ItemStack put = stack.m_41777_();
            put.m_41764_(move);
            f_35974_.set(free, put);
            stack.m_41774_(move);
        }
        if (stack.m_41613_() == before && player.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    private int firstEmpty() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    /** save: one compound per filled slot with its "Slot" (armour from 100). */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", i);
            list.add(f_35974_.get(i).m_41739_(t));
        }
        for (int i = 0; i < f_35975_.size(); i++) {
            if (f_35975_.get(i).m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", 100 + i);
            list.add(f_35975_.get(i).m_41739_(t));
        }
        return list;
    }

    /** load: replaces the contents with what save wrote. */
    public void m_36035_(ListTag list) {
        m_6211_();
        for (Tag tag : list) {
            CompoundTag t = (CompoundTag) tag;
            int slot = t.m_128451_("Slot");
            ItemStack stack = ItemStack.m_41712_(t);
            if (stack.m_41619_()) continue;
            if (slot >= 0 && slot < f_35974_.size()) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot - 100 < f_35975_.size()) f_35975_.set(slot - 100, stack);
        }
    }
}
