// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.registryKey(new ResourceLocation("damage_type"));
    public static final ResourceKey<DamageType> f_268671_ = key("fall");
    /**
     * The game's class exposes each of these keys publicly; here only the fall key is public, so
     * code outside this package can't name the others.
     */
    static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    static final ResourceKey<DamageType> MAGIC = key("magic");
    static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    static final ResourceKey<DamageType> THORNS = key("thorns");
    static final ResourceKey<DamageType> ARROW = key("arrow");
    static final ResourceKey<DamageType> FIREBALL = key("fireball");
    private static ResourceKey<DamageType> key(String name) { return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(name)); }
}
