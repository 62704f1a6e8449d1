/*
 * Tests a block state with m_60713_ against seven LunarContent blocks: CACHE, BOARD, RELAY,
 * ANCIENT_RELAY, BEACON, CHARGER and SCANNER. It returns true on the first match and false
 * otherwise, and the class has no instances.
 */
package com.ixsanix.lunar;

import net.minecraft.world.level.block.state.BlockState;

public final class LunarQuestsPermanent {

    public static boolean isPermanentBlock(BlockState state) {
        return state.m_60713_(LunarContent.CACHE.get())
                || state.m_60713_(LunarContent.BOARD.get())
                || state.m_60713_(LunarContent.RELAY.get())
                || state.m_60713_(LunarContent.ANCIENT_RELAY.get())
                || state.m_60713_(LunarContent.BEACON.get())
                || state.m_60713_(LunarContent.CHARGER.get())
                || state.m_60713_(LunarContent.SCANNER.get());
    }

    private LunarQuestsPermanent() {
    }
}
