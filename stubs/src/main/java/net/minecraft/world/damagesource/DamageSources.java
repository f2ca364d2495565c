// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269075_(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource m_269425_() { return new DamageSource(DamageTypes.MAGIC, null); }
    public DamageSource m_269548_() { return new DamageSource(DamageTypes.LIGHTNING_BOLT, null); }
    public DamageSource m_269374_(Entity attacker) { return new DamageSource(DamageTypes.THORNS, attacker); }
    /**
     * In the game, the arrow and fireball sources take both the projectile and its owner; this
     * stub takes only the owner, so the source records no direct entity.
     */
    public DamageSource arrow(Entity owner) { return new DamageSource(DamageTypes.ARROW, owner); }
    public DamageSource fireball(Entity owner) { return new DamageSource(DamageTypes.FIREBALL, owner); }
}
