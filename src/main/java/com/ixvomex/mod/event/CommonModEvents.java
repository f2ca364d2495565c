/*
 * Registers an attribute set for each custom living entity type when Forge fires
 * EntityAttributeCreationEvent on the mod event bus, then logs once after all of them are added.
 */
package com.ixvomex.mod.event;

import com.ixvomex.mod.IxvoMexMod;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.entity.boss.NovelBoss;
import com.ixvomex.mod.entity.boss.SpiritHallElderBoss;
import com.ixvomex.mod.entity.npc.SectVendorEntity;
import com.ixvomex.mod.entity.npc.ShrekStudentEntity;
import com.ixvomex.mod.entity.npc.ShrekTeacherEntity;
import com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity;
import com.ixvomex.mod.entity.npc.TournamentFighterEntity;
import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.registry.EntityRegistry;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ixvomex", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CommonModEvents {

    /**
     * Each put pairs an entity type, resolved through .get() on its registry entry, with the
     * result of m_22265_ on that entity class's attribute builder.
     */
    @SubscribeEvent
    public static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        event.put(EntityRegistry.SPIRIT_BEAST.get(),            SpiritBeastEntity.createBaseAttributes().m_22265_());
        // The boss variant reuses SpiritBeastEntity's base attributes unchanged, so no
        // boss-specific stats are set during this registration.
        event.put(EntityRegistry.SPIRIT_BEAST_BOSS.get(),       SpiritBeastEntity.createBaseAttributes().m_22265_());
        event.put(EntityRegistry.WILD_CULTIVATOR.get(),         WildCultivatorEntity.createAttributes().m_22265_());
        event.put(EntityRegistry.SPIRIT_HALL_ENFORCER.get(),    SpiritHallEnforcerEntity.createAttributes().m_22265_());
        event.put(EntityRegistry.SECT_VENDOR.get(),             SectVendorEntity.createAttributes().m_22265_());
        event.put(EntityRegistry.SPIRIT_HALL_ELDER_BOSS.get(),  SpiritHallElderBoss.createAttributes().m_22265_());
        event.put(EntityRegistry.NOVEL_BOSS.get(),              NovelBoss.createAttributes().m_22265_());
        event.put(EntityRegistry.TOURNAMENT_FIGHTER.get(),      TournamentFighterEntity.createAttributes().m_22265_());
        // The companion also takes SpiritBeastEntity's base set, so editing createBaseAttributes
        // changes the plain beast, the boss and the companion together.
        event.put(EntityRegistry.SPIRIT_BEAST_COMPANION.get(),
            SpiritBeastEntity.createBaseAttributes().m_22265_());
        event.put(EntityRegistry.SHREK_TEACHER.get(),           ShrekTeacherEntity.createAttributes().m_22265_());
        event.put(EntityRegistry.SHREK_STUDENT.get(),           ShrekStudentEntity.createAttributes().m_22265_());
        // This line runs only after every put above has returned without throwing.
        IxvoMexMod.LOGGER.info("Soul Land entity attributes registered.");
    }
}
