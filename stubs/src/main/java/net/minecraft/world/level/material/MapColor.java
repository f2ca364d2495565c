// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.material;

/**
 * Each constant here holds no id and no color, unlike Minecraft's MapColor, whose constants each
 * carry a numeric id and an RGB value.
 */
public class MapColor {
    public static final MapColor f_283743_ = new MapColor();
    public static final MapColor f_283750_ = new MapColor();
    public static final MapColor f_283757_ = new MapColor();
    public static final MapColor f_283765_ = new MapColor();
    public static final MapColor f_283772_ = new MapColor();
    public static final MapColor f_283779_ = new MapColor();
    public static final MapColor f_283804_ = new MapColor();
    public static final MapColor f_283811_ = new MapColor();
    public static final MapColor f_283812_ = new MapColor();
    public static final MapColor f_283820_ = new MapColor();
    public static final MapColor f_283825_ = new MapColor();
    public static final MapColor f_283869_ = new MapColor();
    public static final MapColor f_283889_ = new MapColor();
    public static final MapColor f_283906_ = new MapColor();
    public static final MapColor f_283913_ = new MapColor();
    public static final MapColor f_283915_ = new MapColor();
    public static final MapColor f_283916_ = new MapColor();
    public static final MapColor f_283927_ = new MapColor();
    public static final MapColor f_283931_ = new MapColor();
    public static final MapColor f_283942_ = new MapColor();
}
