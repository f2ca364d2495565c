package com.ixvomex.mod.registry;

import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.entity.boss.NovelBoss;
import com.ixvomex.mod.entity.boss.SpiritHallElderBoss;
import com.ixvomex.mod.entity.companion.SpiritBeastCompanionEntity;
import com.ixvomex.mod.entity.npc.SectVendorEntity;
import com.ixvomex.mod.entity.npc.ShrekStudentEntity;
import com.ixvomex.mod.entity.npc.ShrekTeacherEntity;
import com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity;
import com.ixvomex.mod.entity.npc.TournamentFighterEntity;
import com.ixvomex.mod.entity.npc.WildCultivatorEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity registration.
 */
public class EntityRegistry {

    /**
     * Declared before every entity field so it already exists when their static initializers call
     * register. Each name given to register becomes the id ixvomex:<name>, and registering the
     * same name twice in this register fails at startup. The builder suppliers run only when Forge
     * fires the entity registry event, not when this class loads. MONSTER and CREATURE place the
     * types under different vanilla spawn caps: beasts, cultivators, Spirit Hall types, the novel
     * boss and the tournament fighter are MONSTER, while the vendor, companion, teacher and
     * student are CREATURE.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister
            .create(ForgeRegistries.ENTITY_TYPES, "ixvomex");

    // ---- Spirit Beast Hunter Mobs ----
    public static final RegistryObject<EntityType<GenericSpiritBeast>> SPIRIT_BEAST = ENTITIES.register("spirit_beast",
            () -> EntityType.Builder.<GenericSpiritBeast>m_20704_(GenericSpiritBeast::new,
                            net.minecraft.world.entity.MobCategory.MONSTER)
                    .m_20699_(1.2F, 1.4F)
                    .m_20702_(10)
                    .m_20717_(3)
                    .m_20712_(new ResourceLocation("ixvomex", "spirit_beast").toString())
    );

    /**
     * Shares the GenericSpiritBeast class and constructor with SPIRIT_BEAST but is a separate
     * entity type. Code that tells the two apart must compare entity types, not classes. Like
     * NOVEL_BOSS it adds m_20719_(), and its builder values differ from the regular beast. The
     * string given to m_20712_ is the full id, ixvomex:spirit_beast_boss, which matches the
     * registered name.
     */
    public static final RegistryObject<EntityType<GenericSpiritBeast>> SPIRIT_BEAST_BOSS = ENTITIES.register("spirit_beast_boss",
            () -> EntityType.Builder.<GenericSpiritBeast>m_20704_(GenericSpiritBeast::new,
                            net.minecraft.world.entity.MobCategory.MONSTER)
                    .m_20699_(2.0F, 2.5F)
                    .m_20702_(16)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("ixvomex", "spirit_beast_boss").toString())
    );

    // ---- Wild Cultivator Mobs ----
    public static final RegistryObject<EntityType<WildCultivatorEntity>> WILD_CULTIVATOR = ENTITIES.register("wild_cultivator",
            () -> EntityType.Builder.<WildCultivatorEntity>m_20704_(WildCultivatorEntity::new,
                            net.minecraft.world.entity.MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(10)
                    .m_20717_(3)
                    .m_20712_(new ResourceLocation("ixvomex", "wild_cultivator").toString())
    );

    /**
     * Uses the same builder calls as WILD_CULTIVATOR, except that m_20702_ gets 12 in place of 10.
     */
    public static final RegistryObject<EntityType<SpiritHallEnforcerEntity>> SPIRIT_HALL_ENFORCER =
            ENTITIES.register("spirit_hall_enforcer",
                    () -> EntityType.Builder.<SpiritHallEnforcerEntity>m_20704_(SpiritHallEnforcerEntity::new,
                                    net.minecraft.world.entity.MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(12)
                            .m_20717_(3)
                            .m_20712_(new ResourceLocation("ixvomex", "spirit_hall_enforcer").toString())
            );

    /**
     * Has no m_20717_ call, unlike the common mobs. TOURNAMENT_FIGHTER, SHREK_TEACHER and
     * SHREK_STUDENT also leave it out, so all four keep the builder's default for that setting.
     */
    public static final RegistryObject<EntityType<SpiritHallElderBoss>> SPIRIT_HALL_ELDER_BOSS =
            ENTITIES.register("spirit_hall_elder_boss",
                    () -> EntityType.Builder.<SpiritHallElderBoss>m_20704_(SpiritHallElderBoss::new,
                                    net.minecraft.world.entity.MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(64)
                            .m_20712_(new ResourceLocation("ixvomex", "spirit_hall_elder_boss").toString())
            );

    // ---- 宗门商人 (Wandering Vendor) ----
    public static final RegistryObject<EntityType<SectVendorEntity>> SECT_VENDOR =
            ENTITIES.register("sect_vendor",
                    () -> EntityType.Builder.<SectVendorEntity>m_20704_(SectVendorEntity::new,
                                    net.minecraft.world.entity.MobCategory.CREATURE)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20717_(3)
                            .m_20712_(new ResourceLocation("ixvomex", "sect_vendor").toString())
            );

    // ---- NovelBoss: 小说BOSS ----
    public static final RegistryObject<EntityType<NovelBoss>> NOVEL_BOSS =
            ENTITIES.register("novel_boss",
                    () -> EntityType.Builder.<NovelBoss>m_20704_(NovelBoss::new,
                                    net.minecraft.world.entity.MobCategory.MONSTER)
                            .m_20699_(1.5F, 2.8F)
                            .m_20702_(64)
                            .m_20719_()
                            .m_20712_(new ResourceLocation("ixvomex", "novel_boss").toString())
            );

    // ---- 宗门斗罗大赛: 参赛武魂修炼者 ----
    public static final RegistryObject<EntityType<TournamentFighterEntity>> TOURNAMENT_FIGHTER =
            ENTITIES.register("tournament_fighter",
                    () -> EntityType.Builder.<TournamentFighterEntity>m_20704_(TournamentFighterEntity::new,
                                    net.minecraft.world.entity.MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(48)
                            .m_20712_(new ResourceLocation("ixvomex", "tournament_fighter").toString())
            );

    // ---- 召唤兽伙伴 ----
    public static final RegistryObject<EntityType<SpiritBeastCompanionEntity>> SPIRIT_BEAST_COMPANION =
            ENTITIES.register("spirit_beast_companion",
                    () -> EntityType.Builder.<SpiritBeastCompanionEntity>m_20704_(SpiritBeastCompanionEntity::new,
                                    net.minecraft.world.entity.MobCategory.CREATURE)
                            .m_20699_(1.2F, 1.4F)
                            .m_20702_(12)
                            .m_20717_(3)
                            .m_20712_(new ResourceLocation("ixvomex", "spirit_beast_companion").toString())
            );

    // ---- 史莱克学院: 戴沐白教官（教人修炼） ----
    public static final RegistryObject<EntityType<ShrekTeacherEntity>> SHREK_TEACHER =
            ENTITIES.register("shrek_teacher",
                    () -> EntityType.Builder.<ShrekTeacherEntity>m_20704_(ShrekTeacherEntity::new,
                                    net.minecraft.world.entity.MobCategory.CREATURE)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(32)
                            .m_20712_(new ResourceLocation("ixvomex", "shrek_teacher").toString())
            );

    // ---- 史莱克学院: 唐三（学员，可获得武魂） ----
    public static final RegistryObject<EntityType<ShrekStudentEntity>> SHREK_STUDENT =
            ENTITIES.register("shrek_student",
                    () -> EntityType.Builder.<ShrekStudentEntity>m_20704_(ShrekStudentEntity::new,
                                    net.minecraft.world.entity.MobCategory.CREATURE)
                            .m_20699_(0.6F, 1.8F)
                            .m_20702_(24)
                            .m_20712_(new ResourceLocation("ixvomex", "shrek_student").toString())
            );
}
