// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11668_ = sound("f_11668_");
    public static final SoundEvent f_11671_ = sound("f_11671_");
    public static final SoundEvent f_11672_ = sound("f_11672_");
    public static final SoundEvent f_11673_ = sound("f_11673_");
    public static final SoundEvent f_11676_ = sound("f_11676_");
    public static final SoundEvent f_11677_ = sound("f_11677_");
    public static final SoundEvent f_11678_ = sound("f_11678_");
    public static final SoundEvent f_11679_ = sound("f_11679_");
    public static final SoundEvent f_11687_ = sound("f_11687_");
    public static final SoundEvent f_11705_ = sound("f_11705_");
    public static final SoundEvent f_11736_ = sound("f_11736_");
    public static final SoundEvent f_11738_ = sound("f_11738_");
    public static final SoundEvent f_11739_ = sound("f_11739_");
    public static final SoundEvent f_11745_ = sound("f_11745_");
    public static final SoundEvent f_11767_ = sound("f_11767_");
    public static final SoundEvent f_11847_ = sound("f_11847_");
    public static final SoundEvent f_11852_ = sound("f_11852_");
    public static final SoundEvent f_11860_ = sound("f_11860_");
    public static final SoundEvent f_11862_ = sound("f_11862_");
    public static final SoundEvent f_11867_ = sound("f_11867_");
    public static final SoundEvent f_11871_ = sound("f_11871_");
    public static final SoundEvent f_11874_ = sound("f_11874_");
    public static final SoundEvent f_11887_ = sound("f_11887_");
    public static final SoundEvent f_11894_ = sound("f_11894_");
    public static final SoundEvent f_11912_ = sound("f_11912_");
    public static final SoundEvent f_11913_ = sound("f_11913_");
    public static final SoundEvent f_11928_ = sound("f_11928_");
    public static final SoundEvent f_11937_ = sound("f_11937_");
    public static final SoundEvent f_11983_ = sound("f_11983_");
    public static final SoundEvent f_12057_ = sound("f_12057_");
    public static final SoundEvent f_12089_ = sound("f_12089_");
    public static final SoundEvent f_12090_ = sound("f_12090_");
    public static final SoundEvent f_12230_ = sound("f_12230_");
    public static final SoundEvent f_12275_ = sound("f_12275_");
    public static final SoundEvent f_12278_ = sound("f_12278_");
    public static final SoundEvent f_12317_ = sound("f_12317_");
    public static final SoundEvent f_12346_ = sound("f_12346_");
    public static final SoundEvent f_12363_ = sound("f_12363_");
    public static final SoundEvent f_12376_ = sound("f_12376_");
    public static final SoundEvent f_12496_ = sound("f_12496_");
    public static final SoundEvent f_12503_ = sound("f_12503_");
    public static final SoundEvent f_12506_ = sound("f_12506_");
    public static final SoundEvent f_12508_ = sound("f_12508_");
    public static final SoundEvent f_12513_ = sound("f_12513_");
    public static final SoundEvent f_12520_ = sound("f_12520_");
    public static final SoundEvent f_12553_ = sound("f_12553_");
    public static final SoundEvent f_12554_ = sound("f_12554_");
    public static final SoundEvent f_12558_ = sound("f_12558_");
    public static final SoundEvent f_12563_ = sound("f_12563_");
    public static final SoundEvent f_144243_ = sound("f_144243_");
    public static final SoundEvent f_215771_ = sound("f_215771_");
    public static final SoundEvent f_276532_ = sound("f_276532_");
    public static final Holder<SoundEvent> f_12211_ = new Holder.Reference<>(null, sound("f_12211_"));
    public static final Holder<SoundEvent> f_12490_ = new Holder.Reference<>(null, sound("f_12490_"));
    private static SoundEvent sound(String name) {
        // Ids here are minecraft:<field name>, not the sound ids Minecraft uses, so printed or
        // compared ids differ from the game's.
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
