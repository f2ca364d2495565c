/*
 * Sets up one Forge SimpleChannel for the mod, registers the packet classes on it with sequential
 * numeric ids, and offers four send helpers that each pick a PacketDistributor target. register
 * draws ids from a static counter in call order, so client and server must both run it once, with
 * the same sequence of registrations, before messages are sent. Each registration pairs a class's
 * encode, decode and handle methods, and consumerMainThread has Forge run the handler on the game
 * thread. Server code then sends with sendToPlayer, sendToAllTracking or sendToAll, and client
 * code sends with sendToServer.
 */
package com.ixvomex.mod.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * All members are static, so one channel and one id counter serve the whole process, and every
 * sender reaches the same registrations.
 */
public class IxvoMexNetwork {

    /**
     * Both acceptance predicates compare with String.equals, so only an exact match connects. For
     * example, if this is changed to "2", a client still reporting "1" and a server reporting "2"
     * reject each other's channel, because neither value equals the other.
     */
    public static final String PROTOCOL_VERSION = "1";
    /**
     * The channel is named ixvomex:main. The first supplier gives the version this side reports.
     * The two predicates decide which version from the other side is accepted, first on the client
     * and then on the server.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("ixvomex", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * The next discriminator to hand out. It starts at 0 and is never reset, so the ids depend
     * only on how many registrations came before.
     */
    private static int packetId = 0;

    /**
     * Consumes one id per call. It is private and only called from register, so the wire ids of
     * all messages are decided there.
     */
    private static int nextId() {
        // Post-increment returns the current value before bumping it: the first call returns 0 and
        // leaves 1, and the second returns 1 and leaves 2.
        return packetId++;
    }

    /**
     * Each block binds a class to the next id and a direction, with encode used on the sending
     * side, decode on the receiving side and handle as the consumer. Ids follow call order:
     * SyncCultivationPacket gets 0, SyncSoulRingsPacket 1, TwinSoulCinematicPacket 12 and
     * SelectMartialSoulPacket 13. Inserting or moving a block renumbers every later message, so
     * both sides must run the same code, and a new packet appended at the end leaves existing ids
     * unchanged. Call this once, before any send, because the counter keeps counting.
     */
    public static void register() {
        // S→C 同步修炼数据
        CHANNEL.messageBuilder(SyncCultivationPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncCultivationPacket::encode)
                .decoder(SyncCultivationPacket::decode)
                .consumerMainThread(SyncCultivationPacket::handle)
                .add();

        // S→C 同步魂环数据
        CHANNEL.messageBuilder(SyncSoulRingsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSoulRingsPacket::encode)
                .decoder(SyncSoulRingsPacket::decode)
                .consumerMainThread(SyncSoulRingsPacket::handle)
                .add();

        // S→C 魂环吸收特效
        CHANNEL.messageBuilder(RingAbsorptionEffectPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RingAbsorptionEffectPacket::encode)
                .decoder(RingAbsorptionEffectPacket::decode)
                .consumerMainThread(RingAbsorptionEffectPacket::handle)
                .add();

        // S→C 技能发动效果
        CHANNEL.messageBuilder(SkillActivationEffectPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SkillActivationEffectPacket::encode)
                .decoder(SkillActivationEffectPacket::decode)
                .consumerMainThread(SkillActivationEffectPacket::handle)
                .add();

        // S→C 技能施放演出
        CHANNEL.messageBuilder(SkillCastCinematicPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SkillCastCinematicPacket::encode)
                .decoder(SkillCastCinematicPacket::decode)
                .consumerMainThread(SkillCastCinematicPacket::handle)
                .add();

        // S→C Boss遭遇通知
        CHANNEL.messageBuilder(BossEncounterPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BossEncounterPacket::encode)
                .decoder(BossEncounterPacket::decode)
                .consumerMainThread(BossEncounterPacket::handle)
                .add();

        // S→C 真身武魂事件
        CHANNEL.messageBuilder(TrueMartialSoulPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TrueMartialSoulPacket::encode)
                .decoder(TrueMartialSoulPacket::decode)
                .consumerMainThread(TrueMartialSoulPacket::handle)
                .add();

        // S→C 同步魂骨数据
        CHANNEL.messageBuilder(SyncSoulBonesPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSoulBonesPacket::encode)
                .decoder(SyncSoulBonesPacket::decode)
                .consumerMainThread(SyncSoulBonesPacket::handle)
                .add();

        // S→C 打开祭魂仪式GUI
        CHANNEL.messageBuilder(OpenSacrificeRitualPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenSacrificeRitualPacket::encode)
                .decoder(OpenSacrificeRitualPacket::decode)
                .consumerMainThread(OpenSacrificeRitualPacket::handle)
                .add();

        // S→C 打开斗罗封号界面
        CHANNEL.messageBuilder(OpenDouluoTitlePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenDouluoTitlePacket::encode)
                .decoder(OpenDouluoTitlePacket::decode)
                .consumerMainThread(OpenDouluoTitlePacket::handle)
                .add();

        // S→C 封号仪式演出
        CHANNEL.messageBuilder(RankCeremonyPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RankCeremonyPacket::encode)
                .decoder(RankCeremonyPacket::decode)
                .consumerMainThread(RankCeremonyPacket::handle)
                .add();

        // S→C 打开学院对话
        CHANNEL.messageBuilder(OpenAcademyDialoguePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenAcademyDialoguePacket::encode)
                .decoder(OpenAcademyDialoguePacket::decode)
                .consumerMainThread(OpenAcademyDialoguePacket::handle)
                .add();

        // S→C 双生武魂演出
        CHANNEL.messageBuilder(TwinSoulCinematicPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TwinSoulCinematicPacket::encode)
                .decoder(TwinSoulCinematicPacket::decode)
                .consumerMainThread(TwinSoulCinematicPacket::handle)
                .add();

        // C→S 选择武魂
        CHANNEL.messageBuilder(SelectMartialSoulPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectMartialSoulPacket::encode)
                .decoder(SelectMartialSoulPacket::decode)
                .consumerMainThread(SelectMartialSoulPacket::handle)
                .add();

        // C→S 激活技能
        CHANNEL.messageBuilder(ActivateSkillPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ActivateSkillPacket::encode)
                .decoder(ActivateSkillPacket::decode)
                .consumerMainThread(ActivateSkillPacket::handle)
                .add();

        // C→S 选择升阶
        CHANNEL.messageBuilder(AscensionChoicePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(AscensionChoicePacket::encode)
                .decoder(AscensionChoicePacket::decode)
                .consumerMainThread(AscensionChoicePacket::handle)
                .add();

        // C→S 施放魂灵技
        CHANNEL.messageBuilder(CastSoulSpiritPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CastSoulSpiritPacket::encode)
                .decoder(CastSoulSpiritPacket::decode)
                .consumerMainThread(CastSoulSpiritPacket::handle)
                .add();

        // S→C 打开斗铠锻造UI
        CHANNEL.messageBuilder(OpenBattleArmorForgePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenBattleArmorForgePacket::encode)
                .decoder(OpenBattleArmorForgePacket::decode)
                .consumerMainThread(OpenBattleArmorForgePacket::handle)
                .add();

        // C→S 锻造斗铠
        CHANNEL.messageBuilder(ForgeBattleArmorPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ForgeBattleArmorPacket::encode)
                .decoder(ForgeBattleArmorPacket::decode)
                .consumerMainThread(ForgeBattleArmorPacket::handle)
                .add();

        // C→S 斗铠领域
        CHANNEL.messageBuilder(BattleArmorDomainPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(BattleArmorDomainPacket::encode)
                .decoder(BattleArmorDomainPacket::decode)
                .consumerMainThread(BattleArmorDomainPacket::handle)
                .add();

        // C→S 龙王圣域操作
        CHANNEL.messageBuilder(DragonRealmActionPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(DragonRealmActionPacket::encode)
                .decoder(DragonRealmActionPacket::decode)
                .consumerMainThread(DragonRealmActionPacket::handle)
                .add();

        // S→C 打开升阶选择GUI
        CHANNEL.messageBuilder(OpenAscensionChoicePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenAscensionChoicePacket::encode)
                .decoder(OpenAscensionChoicePacket::decode)
                .consumerMainThread(OpenAscensionChoicePacket::handle)
                .add();

        // C→S 开始打坐
        CHANNEL.messageBuilder(StartMeditationPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(StartMeditationPacket::encode)
                .decoder(StartMeditationPacket::decode)
                .consumerMainThread(StartMeditationPacket::handle).add();

        // C→S 激发融合技
        CHANNEL.messageBuilder(FusionSkillPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(FusionSkillPacket::encode)
                .decoder(FusionSkillPacket::decode)
                .consumerMainThread(FusionSkillPacket::handle).add();

        // C→S 激活真身武魂
        CHANNEL.messageBuilder(ActivateTrueMartialSoulPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ActivateTrueMartialSoulPacket::encode)
                .decoder(ActivateTrueMartialSoulPacket::decode)
                .consumerMainThread(ActivateTrueMartialSoulPacket::handle).add();

        // C→S 循环切换技能
        CHANNEL.messageBuilder(CycleSkillPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CycleSkillPacket::encode)
                .decoder(CycleSkillPacket::decode)
                .consumerMainThread(CycleSkillPacket::handle)
                .add();

        // C→S 设置属性等级
        CHANNEL.messageBuilder(SetStatScalePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetStatScalePacket::encode)
                .decoder(SetStatScalePacket::decode)
                .consumerMainThread(SetStatScalePacket::handle)
                .add();

        // C→S 武魂专属能力释放
        CHANNEL.messageBuilder(MartialSoulAbilityPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(MartialSoulAbilityPacket::encode)
                .decoder(MartialSoulAbilityPacket::decode)
                .consumerMainThread(MartialSoulAbilityPacket::handle)
                .add();

        // C→S 境界突破请求
        CHANNEL.messageBuilder(BreakthroughPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(BreakthroughPacket::encode)
                .decoder(BreakthroughPacket::decode)
                .consumerMainThread(BreakthroughPacket::handle)
                .add();

        // C→S 魂环光环
        CHANNEL.messageBuilder(RingAuraPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(RingAuraPacket::encode)
                .decoder(RingAuraPacket::decode)
                .consumerMainThread(RingAuraPacket::handle)
                .add();

        // C→S 炼制
        CHANNEL.messageBuilder(AlchemyCraftPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(AlchemyCraftPacket::encode)
                .decoder(AlchemyCraftPacket::decode)
                .consumerMainThread(AlchemyCraftPacket::handle)
                .add();

        // C→S 切换先天功
        CHANNEL.messageBuilder(CycleInnatePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CycleInnatePacket::encode)
                .decoder(CycleInnatePacket::decode)
                .consumerMainThread(CycleInnatePacket::handle)
                .add();

        // C→S 激活先天功
        CHANNEL.messageBuilder(ActivateInnatePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ActivateInnatePacket::encode)
                .decoder(ActivateInnatePacket::decode)
                .consumerMainThread(ActivateInnatePacket::handle)
                .add();

        // C→S 循环魂骨
        CHANNEL.messageBuilder(CycleBonePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CycleBonePacket::encode)
                .decoder(CycleBonePacket::decode)
                .consumerMainThread(CycleBonePacket::handle)
                .add();

        // C→S 激活魂骨
        CHANNEL.messageBuilder(ActivateBonePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ActivateBonePacket::encode)
                .decoder(ActivateBonePacket::decode)
                .consumerMainThread(ActivateBonePacket::handle)
                .add();

        // C→S 激活功法
        CHANNEL.messageBuilder(ActivateTechniquePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ActivateTechniquePacket::encode)
                .decoder(ActivateTechniquePacket::decode)
                .consumerMainThread(ActivateTechniquePacket::handle)
                .add();

        // C→S 激活领域
        CHANNEL.messageBuilder(ActivateDomainPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ActivateDomainPacket::encode)
                .decoder(ActivateDomainPacket::decode)
                .consumerMainThread(ActivateDomainPacket::handle)
                .add();

        // C→S 祭魂选择
        CHANNEL.messageBuilder(SacrificeChoicePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SacrificeChoicePacket::encode)
                .decoder(SacrificeChoicePacket::decode)
                .consumerMainThread(SacrificeChoicePacket::handle)
                .add();

        // C→S 斗罗封号选择
        CHANNEL.messageBuilder(SetDouluoTitlePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetDouluoTitlePacket::encode)
                .decoder(SetDouluoTitlePacket::decode)
                .consumerMainThread(SetDouluoTitlePacket::handle)
                .add();

        // C→S 学院训练
        CHANNEL.messageBuilder(AcademyTrainingPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(AcademyTrainingPacket::encode)
                .decoder(AcademyTrainingPacket::decode)
                .consumerMainThread(AcademyTrainingPacket::handle)
                .add();

        // C→S 施放武魂技
        CHANNEL.messageBuilder(CastFeatPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CastFeatPacket::encode)
                .decoder(CastFeatPacket::decode)
                .consumerMainThread(CastFeatPacket::handle)
                .add();

        // C→S 设置魂力注入
        CHANNEL.messageBuilder(SetInfusionPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetInfusionPacket::encode)
                .decoder(SetInfusionPacket::decode)
                .consumerMainThread(SetInfusionPacket::handle)
                .add();
    }

    /**
     * Server-side delivery to a single client. msg should be an instance of a class registered
     * above as PLAY_TO_CLIENT, so that its encoder and id are found.
     */
    public static void sendToPlayer(Object msg, ServerPlayer player) {
        // PLAYER.with takes a supplier of the target, and only that player's connection receives
        // the message.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /**
     * Client-side delivery to the server the client is connected to. Meant for the PLAY_TO_SERVER
     * classes, whose handlers read the sending player from the context.
     */
    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    /**
     * Reaches every client tracking this player's entity plus the player's own client. This suits
     * visible effects that nearby players should also see, unlike sendToPlayer, which reaches only
     * the player.
     */
    public static void sendToAllTracking(Object msg, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), msg);
    }

    /**
     * Broadcasts to every connected player, whatever their position or dimension. noArg is used
     * because the ALL target needs no entity or player to pick recipients.
     */
    public static void sendToAll(Object msg) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), msg);
    }
}
