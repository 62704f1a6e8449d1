// Stand-in for Minecraft's MapColor (not the real class): only what the mod calls.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283779_ = new MapColor(2, 0xF7E9A3);
    public static final MapColor f_283947_ = new MapColor(11, 0x707070);
    public static final MapColor f_283818_ = new MapColor(29, 0x191919);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
