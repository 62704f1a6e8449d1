// Stand-in for Minecraft's Block (not the real class): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class Block implements ItemLike {
    /** Every block state made so far, indexed by its numeric id. */
    private static final List<BlockState> STATE_BY_ID = new ArrayList<>();
    /** The item of each block; a BlockItem registers itself here (Minecraft's Item.BY_BLOCK). */
    public static final Map<Block, Item> ITEM_BY_BLOCK = new HashMap<>();

    public final BlockBehaviour.Properties properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        this.properties = properties;
        this.defaultState = intern(Map.of());
    }

    /** Declares the block's properties with their default values (createBlockStateDefinition + registerDefaultState). */
    protected void registerDefaultState(Map<Property<?>, Comparable<?>> defaults) {
        this.defaultState = intern(new LinkedHashMap<>(defaults));
    }

    private BlockState intern(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> {
            synchronized (STATE_BY_ID) {
                BlockState s = new BlockState(this, v, STATE_BY_ID.size());
                STATE_BY_ID.add(s);
                return s;
            }
        });
    }

    public BlockState stateOf(Property<?> property, Comparable<?> value, Map<Property<?>, Comparable<?>> from) {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(from);
        values.put(property, value);
        return intern(values);
    }

    public final BlockState m_49966_() { return defaultState; }

    public static int m_49956_(BlockState state) { return state == null ? 0 : state.id; }

    public static BlockState m_49803_(int id) {
        BlockState air = Blocks.f_50016_.m_49966_();
        synchronized (STATE_BY_ID) {
            return id >= 0 && id < STATE_BY_ID.size() ? STATE_BY_ID.get(id) : air;
        }
    }

    public boolean hasBlockEntity() { return false; }

    /**
     * A block with no item gives null here; the game gives the air item instead.
     */
    @Override
    public Item m_5456_() { return ITEM_BY_BLOCK.get(this); }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }
}
