// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.block;

/**
 * Carries no sound events, volume or pitch, unlike Minecraft's SoundType, so these constants
 * differ only by identity.
 */
public class SoundType {
    public static final SoundType f_154654_ = new SoundType();
    public static final SoundType f_154660_ = new SoundType();
    public static final SoundType f_56711_ = new SoundType();
    public static final SoundType f_56718_ = new SoundType();
    public static final SoundType f_56726_ = new SoundType();
    public static final SoundType f_56736_ = new SoundType();
    public static final SoundType f_56740_ = new SoundType();
    public static final SoundType f_56742_ = new SoundType();
    public static final SoundType f_56743_ = new SoundType();
    public static final SoundType f_56744_ = new SoundType();
    public static final SoundType f_56745_ = new SoundType();
    public static final SoundType f_56749_ = new SoundType();
    public static final SoundType f_56760_ = new SoundType();
    public static final SoundType f_56761_ = new SoundType();
}
