// Stand-in for the Minecraft game and Forge's loader (not the real game): the host that boots IxvoMex and plays one player's lines.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent;
import terrablender.api.Region;
import terrablender.api.Regions;
import terrablender.api.SurfaceRuleManager;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.lwjgl.glfw.GLFW;

// The singleplayer game: boots the mod in Forge's order, then plays one player's actions line by line.
public class Game {
    static final String USAGE = "Verbs: /<command>, give ITEM [COUNT], use [N], burn, useon X Y Z, break X Y Z, spawn ENTITY, interact, attack, status,"
            + " key [shift+]NAME, click LABEL [#N] [= TEXT], close, trade N, tick [N], tp X Y Z, biome ID, loot TABLE, respawn, hotbar N, quit; shift+VERB holds shift (sneak)";
    public final Minecraft mc = Minecraft.m_91087_();
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public final JeiHost jei = new JeiHost();
    public Map<ResourceLocation, LootTable> lootTables;
    public MinecraftServer server;
    public ServerPlayer player;
    public boolean quit;
    // The game directory (the start's working directory); config/ sits in it
    public Path gameDir = Path.of("");
    private final IEventBus forge = MinecraftForge.EVENT_BUS;
    private static final int VIEW = 4;

    private static Game shared;

    // The mod and the stand-in keep static state, so one JVM boots one game; tests share it.
    public static synchronized Game shared() throws Exception {
        if (shared == null) {
            shared = new Game();
            // Each test JVM plays in a fresh game directory, so no config file left by an earlier run changes it.
            Path dir = shared.gameDir = Files.createTempDirectory("ixvomex-game");
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try (Stream<Path> s = Files.walk(dir)) {
                    s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                } catch (Exception ignored) {
                }
            }));
            shared.boot();
        }
        return shared;
    }

    public void boot() throws Exception {
        String modid = ModLoader.load("com.ixvomex").getClass().getAnnotation(Mod.class).value();
        // As Forge does: each registered config is loaded from config/<modid>-<type>.toml (written if missing).
        Path configs = Files.createDirectories(gameDir.resolve("config"));
        ModLoadingContext.get().configs.forEach((type, spec) -> spec.load(configs.resolve(modid + "-" + type.name().toLowerCase() + ".toml")));
        IEventBus mod = ModLoader.getModBus();
        mod.post(new RegisterEvent());
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        mod.post(attributes);
        DefaultAttributes.SUPPLIERS.putAll(attributes.getAttributes());
        mod.post(new RegisterCapabilitiesEvent());
        mod.post(new FMLCommonSetupEvent());
        mod.post(new FMLClientSetupEvent());
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        mod.post(keys);
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent(modid);
        mod.post(overlays);
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        mod.post(renderers);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(new EntityModelSet());
        renderers.getRenderers().values().forEach(p -> p.m_174009_(context));
        mod.post(new EntityRenderersEvent.AddLayers(Map.of("default", new PlayerRenderer(context, false), "slim", new PlayerRenderer(context, true)), new EntityModelSet()));
        RegisterParticleProvidersEvent particles = new RegisterParticleProvidersEvent();
        mod.post(particles);
        particles.getProviders().forEach((type, factory) -> mc.f_91061_.providers.put(type, factory.apply(new SpriteSet() {})));
        RegisterDimensionSpecialEffectsEvent effects = new RegisterDimensionSpecialEffectsEvent();
        mod.post(effects);
        System.out.println("[client] " + keys.getMappings().size() + " key mappings, " + overlays.getAboveAll().size() + " overlays, "
                + renderers.getRenderers().size() + " entity renderers, " + particles.getProviders().size() + " particle providers, "
                + effects.getEffects().size() + " dimension effects");
        for (String name : files("com/ixvomex").keySet()) {
            if (!name.endsWith(".class")) continue;
            Class<?> c = Class.forName(("com/ixvomex/" + name).replace('/', '.').replace(".class", ""), false, Game.class.getClassLoader());
            if (c.isAnnotationPresent(JeiPlugin.class)) jei.load((IModPlugin) c.getDeclaredConstructor().newInstance());
        }
        startServer();
        join();
    }

    // The server with the overworld and one level per dimension file, the commands and the advancements.
    private void startServer() throws Exception {
        server = new MinecraftServer();
        server.levels.put(Level.f_46428_, new ServerLevel(server, Level.f_46428_));
        Map<ResourceLocation, String> dimensions = data("dimension");
        for (ResourceLocation id : dimensions.keySet()) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            server.levels.put(key, new ServerLevel(server, key));
        }
        // Advancements are read with two regular expressions instead of being decoded. A criterion
        // is each key whose object starts with a trigger. The title is used only when it is a
        // plain string, and otherwise the id stands in for it. The game decodes the whole
        // advancement file, including titles written as text component objects.
        Pattern criterion = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\\{\\s*\"trigger\""), title = Pattern.compile("\"title\"\\s*:\\s*\"([^\"]*)\"");
        Map<ResourceLocation, String> advancements = data("advancements");
        advancements.forEach((id, json) -> {
            List<String> criteria = new ArrayList<>();
            for (Matcher m = criterion.matcher(json); m.find(); ) criteria.add(m.group(1));
            Matcher t = title.matcher(json);
            server.m_129889_().advancements.put(id, new Advancement(id, t.find() ? t.group(1) : id.toString(), criteria));
        });
        lootTables = server.lootTables;
        for (Map.Entry<ResourceLocation, String> e : data("loot_tables").entrySet()) {
            lootTables.put(e.getKey(), LootTable.parse(e.getValue()));
            forge.post(new LootTableLoadEvent(e.getKey(), lootTables.get(e.getKey())));
        }
        loadStructures();
        loadWorldgen();
        loadTags();
        forge.post(new RegisterCommandsEvent(commands));
        // The overworld's biome source asks each TerraBlender region for its biomes.
        for (Region region : Regions.get()) {
            // TerraBlender in the game calls addBiomes with the biome registry and a consumer that
            // builds the overworld's climate parameter list. Here it gets null and a consumer that
            // drops every point, so only the region's biome replacements are reported.
            region.addBiomes(null, point -> {});
            Set<ResourceLocation> biomes = new LinkedHashSet<>();
            region.getReplacements().values().forEach(key -> biomes.add(key.m_135782_()));
            System.out.println("[terrablender] region " + region.getName() + " (weight " + region.getWeight() + "): " + biomes);
        }
        System.out.println("[terrablender] surface rules: " + SurfaceRuleManager.getSurfaceRules(SurfaceRuleManager.RuleCategory.OVERWORLD).keySet());
        System.out.println("[server] started: overworld + " + dimensions.keySet() + ", " + advancements.size() + " advancements, " + lootTables.size() + " loot tables");
    }

    // Structures from data/<ns>/worldgen/structure (type and biome list), placed by the random_spread of their structure_set.
    private void loadStructures() throws Exception {
        Registry<Structure> registry = new Registry<>(Registries.f_256944_);
        Pattern type = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]+)\""), biomes = Pattern.compile("\"biomes\"\\s*:\\s*\\[([^\\]]*)\\]"),
                quoted = Pattern.compile("\"([^\"]+)\""), member = Pattern.compile("\"structure\"\\s*:\\s*\"([^\"]+)\"");
        for (Map.Entry<ResourceLocation, String> e : data("worldgen").entrySet()) {
            String path = e.getKey().m_135815_(), json = e.getValue();
            Matcher t = type.matcher(json);
            if (path.startsWith("structure/") && t.find()) {
                Object st = DeferredRegister.BY_KEY.get(Registries.f_256938_).getValue(new ResourceLocation(t.group(1)));
                if (!(st instanceof StructureType<?> structureType && structureType.codec() instanceof Structure.SimpleCodec<?> codec)) continue;
                Set<ResourceLocation> ids = new HashSet<>();
                Matcher b = biomes.matcher(json);
                if (b.find()) for (Matcher q = quoted.matcher(b.group(1)); q.find(); ) ids.add(new ResourceLocation(q.group(1)));
                registry.register(new ResourceLocation(e.getKey().m_135827_(), path.substring(10)), codec.factory().apply(new Structure.StructureSettings(ids)));
            } else if (path.startsWith("structure_set/") && json.contains("minecraft:random_spread")) {
                ChunkGenerator.Spread spread = new ChunkGenerator.Spread(number(json, "spacing"), number(json, "separation"), number(json, "salt"));
                for (Matcher m = member.matcher(json); m.find(); ) ChunkGenerator.PLACEMENTS.put(new ResourceLocation(m.group(1)), spread);
            }
        }
        server.registryAccess.add(Registries.f_256944_, registry);
    }

    // Biome temperatures, and trees from configured_feature files (trunk and foliage blocks, trunk height, foliage radius).
    private void loadWorldgen() throws Exception {
        Registry<ConfiguredFeature<?, ?>> features = new Registry<>(Registries.f_256911_);
        for (Map.Entry<ResourceLocation, String> e : data("worldgen").entrySet()) {
            String path = e.getKey().m_135815_();
            JsonObject json = JsonParser.parseString(e.getValue()).getAsJsonObject();
            if (path.startsWith("biome/") && json.has("temperature"))
                Level.biomeHolder(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(e.getKey().m_135827_(), path.substring(6))))
                        .m_203334_().temperature = json.get("temperature").getAsFloat();
            // Only configured features of type minecraft:tree are kept. From each one, only the
            // trunk and foliage block names, base height, first random height and foliage radius
            // are read. The game decodes every feature type with its full config.
            if (!path.startsWith("configured_feature/") || !json.get("type").getAsString().equals("minecraft:tree")) continue;
            JsonObject c = json.getAsJsonObject("config"), trunk = c.getAsJsonObject("trunk_placer");
            Block log = block(c.getAsJsonObject("trunk_provider").getAsJsonObject("state").get("Name").getAsString()),
                    leaves = block(c.getAsJsonObject("foliage_provider").getAsJsonObject("state").get("Name").getAsString());
            if (log != null && leaves != null)
                features.register(new ResourceLocation(e.getKey().m_135827_(), path.substring(19)), new ConfiguredFeature<>(log.m_49966_(), leaves.m_49966_(),
                        trunk.get("base_height").getAsInt(), trunk.get("height_rand_a").getAsInt(), c.getAsJsonObject("foliage_placer").get("radius").getAsInt()));
        }
        server.registryAccess.add(Registries.f_256911_, features);
    }

    // Biome, block and damage-type tags from data/<ns>/tags/<kind>/<name>.json: each listed member joins the tag.
    private static void loadTags() throws Exception {
        for (Map.Entry<ResourceLocation, String> e : data("tags").entrySet()) {
            String path = e.getKey().m_135815_(), kind = path.substring(0, path.lastIndexOf('/'));
            ResourceLocation tag = new ResourceLocation(e.getKey().m_135827_(), path.substring(kind.length() + 1));
            for (JsonElement v : JsonParser.parseString(e.getValue()).getAsJsonObject().getAsJsonArray("values")) {
                ResourceLocation id = new ResourceLocation(v.getAsString());
                Block b = block(v.getAsString());
                if (kind.equals("worldgen/biome")) Level.biomeHolder(ResourceKey.m_135785_(Registries.f_256952_, id)).tags.add(new TagKey<>(new ResourceLocation(kind), tag));
                else if (kind.equals("blocks") && b != null) b.tags.add(new TagKey<>(new ResourceLocation("block"), tag));
                else if (kind.equals("damage_type")) DamageSource.TAGS.computeIfAbsent(new TagKey<>(new ResourceLocation(kind), tag), k -> new HashSet<>()).add(id);
            }
        }
    }

    // A block by id: the registered ones, then the vanilla ones the stand-in names.
    private static Block block(String name) {
        ResourceLocation id = new ResourceLocation(name);
        Block b = ForgeRegistries.BLOCKS.getValue(id);
        return b != null || !id.m_135827_().equals("minecraft") ? b : Blocks.BY_ID.get(id.m_135815_());
    }

    private static int number(String json, String field) {
        Matcher m = Pattern.compile("\"" + field + "\"\\s*:\\s*(-?\\d+)").matcher(json);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    // The player logs in at 0.5, 65, 0.5; the client gets its own player and level at the same place.
    private void join() {
        ServerLevel overworld = server.m_129783_();
        player = new ServerPlayer(server, overworld, "Player");
        // The player always logs in at this fixed point, not at the world's spawn point or a saved
        // position as in the game.
        player.m_6034_(0.5, 65, 0.5);
        SimpleChannel.serverPlayer = player;
        overworld.m_7967_(player);
        mc.f_91073_ = new ClientLevel(Level.f_46428_);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player.m_36316_());
        syncClient();
        player.getCapability(null);
        forge.post(new PlayerEvent.PlayerLoggedInEvent(player));
        loadChunks();
    }

    // After death the player presses Respawn: a new player at spawn takes over the old one's data.
    private void respawn() {
        if (player.m_6084_()) throw new IllegalStateException("The player is alive");
        ServerPlayer old = player;
        old.m_9236_().entityList().remove(old);
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        player = new ServerPlayer(server, server.m_129783_(), old.m_36316_().getName());
        forge.post(new PlayerEvent.Clone(player, old, true));
        SimpleChannel.serverPlayer = player;
        server.m_129783_().m_7967_(player);
        forge.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    // The chunks around the player load as it reaches them.
    private void loadChunks() {
        Level level = player.m_9236_();
        int cx = player.m_20183_().m_123341_() >> 4, cz = player.m_20183_().m_123343_() >> 4;
        // Only the chunks within 4 of the player's chunk, a 9 by 9 square, are loaded, and none is
        // ever unloaded. The game loads chunks by view distance and unloads those the player
        // leaves behind.
        for (int x = cx - VIEW; x <= cx + VIEW; x++)
            for (int z = cz - VIEW; z <= cz + VIEW; z++)
                if (level.loadedChunks.add(ChunkPos.m_45589_(x, z)))
                    forge.post(new ChunkEvent.Load(level, level.m_6325_(x, z)));
    }

    // Plays one line and returns what it printed (it is also printed).
    public String run(String line) {
        PrintStream console = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        Charset cs = Charset.defaultCharset();
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                buf.write(b);
            }
            public void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                buf.write(b, off, len);
            }
        }, true, cs));
        try {
            play(line.trim());
        } catch (Throwable t) {
            StackTraceElement[] st = t.getStackTrace();
            System.out.println("[error] " + t + (st.length > 0 ? " at " + st[0] : ""));
        } finally {
            System.out.flush();
            System.setOut(console);
        }
        return buf.toString(cs);
    }

    private void play(String line) throws Exception {
        if (line.startsWith("/")) {
            command(line.substring(1));
            return;
        }
        boolean shift = line.contains("shift+");
        String[] a = line.replace("shift+", "").split("\\s+");
        Screen.shiftDown = shift;
        if (shift) GLFW.held.add(GLFW.GLFW_KEY_LEFT_SHIFT);
        player.m_20260_(shift);
        try {
            switch (a[0]) {
                case "give" -> give(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                case "use" -> use(a.length > 1 ? Integer.parseInt(a[1]) : -1);
                case "burn" -> burn();
                case "status" -> status();
                case "useon" -> useOn(pos(a));
                case "break" -> breakBlock(pos(a));
                case "spawn" -> spawn(a[1]);
                case "interact" -> interact();
                case "attack" -> attack();
                case "key" -> key(a[1]);
                case "click" -> click(line.substring(line.indexOf(' ') + 1).trim());
                case "trade" -> trade(Integer.parseInt(a[1]));
                case "close" -> {
                    if (mc.f_91080_ != null) mc.f_91080_.m_7379_();
                    player.m_6915_();
                }
                case "tick" -> {
                    for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick();
                }
                case "tp" -> player.m_6021_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "biome" -> paint(ResourceKey.m_135785_(Registries.f_256952_, id(a[1], "minecraft")));
                case "loot" -> loot(id(a[1], "minecraft"));
                case "respawn" -> respawn();
                case "hotbar" -> player.m_150109_().f_35977_ = Integer.parseInt(a[1]) - 1;
                case "quit" -> {
                    forge.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                    for (ServerLevel level : server.m_129785_()) forge.post(new LevelEvent.Unload(level));
                    quit = true;
                }
                default -> System.out.println(USAGE);
            }
        } finally {
            Screen.shiftDown = false;
            GLFW.held.clear();
            player.m_20260_(false);
            syncClient();
        }
    }

    // A chat command as the player; a syntax error shows as the game shows it: the message, then the input up to the error.
    private void command(String input) {
        try {
            commands.execute(input, new CommandSourceStack(player, 4));
        } catch (CommandSyntaxException e) {
            Matcher m = Pattern.compile("(.*) at position (\\d+): .*", Pattern.DOTALL).matcher(e.getMessage());
            if (!m.matches()) {
                System.out.println(e.getMessage());
                return;
            }
            int at = Math.min(input.length(), Integer.parseInt(m.group(2)));
            System.out.println(m.group(1));
            System.out.println((at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10)) + "<--[HERE]");
        }
    }

    private static String plain(Component c) {
        return c.getString().replaceAll("§.", "");
    }

    private ServerLevel level() {
        return (ServerLevel) player.m_9236_();
    }

    private static ResourceLocation id(String name, String namespace) {
        return name.contains(":") ? new ResourceLocation(name) : new ResourceLocation(namespace, name);
    }

    private static BlockPos pos(String[] a) {
        return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
    }

    private void give(String name, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(id(name, "ixvomex"));
        if (item == null) item = ForgeRegistries.ITEMS.getValue(id(name, "minecraft"));
        if (item == null) throw new IllegalArgumentException("Unknown item " + name);
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, count));
        // What was in the hand stays in the inventory, so recipes needing several items can be gathered.
        if (!held.m_41619_()) player.m_150109_().m_36054_(held);
        System.out.println("[give] " + count + " " + ForgeRegistries.ITEMS.getKey(item));
    }

    // Right-click with the held item; an item with a use duration is held until it finishes, or released after N ticks.
    private void use(int release) {
        Item item = player.m_21120_(InteractionHand.MAIN_HAND).m_41720_();
        if (player.m_36335_().m_41519_(item)) {
            System.out.println("[use] cooling down");
            return;
        }
        InteractionResultHolder<ItemStack> r = item.m_7203_(level(), player, InteractionHand.MAIN_HAND);
        ItemStack stack = r.m_19095_();
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        System.out.println("[use] " + r.m_19089_());
        int duration = item.m_8105_(stack);
        if (duration <= 0 || r.m_19089_() == InteractionResult.PASS || r.m_19089_() == InteractionResult.FAIL) return;
        for (int left = duration; left > 0; left--) {
            if (duration - left == release) {
                item.m_5551_(stack, level(), player, left);
                System.out.println("[use] released " + ForgeRegistries.ITEMS.getKey(item) + " after " + release + " ticks");
                return;
            }
            item.m_5929_(level(), player, stack, left);
            tick();
        }
        player.m_21008_(InteractionHand.MAIN_HAND, item.m_5922_(stack, level(), player));
        System.out.println("[use] finished " + ForgeRegistries.ITEMS.getKey(item));
    }

    // A furnace asks for the burn time of the held item as fuel; the stand-in knows no vanilla fuels.
    private void burn() {
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        FurnaceFuelBurnTimeEvent event = new FurnaceFuelBurnTimeEvent(stack, 0);
        forge.post(event);
        System.out.println("[burn] " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + ": " + event.getBurnTime() + " ticks");
    }

    // Right-click a block: the block's use first, then the held item's useOn, as the game does.
    private void useOn(BlockPos pos) {
        BlockState state = level().m_8055_(pos);
        // The hit is always the top face at the block's centre, whichever way the player looks. In
        // the game, the face and the hit point come from the player's look ray.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos);
        InteractionResult r = state.m_60734_().m_6227_(state, level(), pos, player, InteractionHand.MAIN_HAND, hit);
        if (r == InteractionResult.PASS) {
            ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
            r = stack.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        }
        System.out.println("[useon] " + r);
    }

    // Breaks a block as a survival player does: the break event, the block's own hooks, then its drops (shown).
    private void breakBlock(BlockPos pos) {
        List<Entity> before = new ArrayList<>(level().entityList());
        BlockState state = level().m_8055_(pos);
        if (state.m_60795_()) throw new IllegalStateException("No block at " + pos.m_123344_());
        if (forge.post(new BlockEvent.BreakEvent(level(), pos, state, player))) {
            System.out.println("[break] cancelled");
            return;
        }
        BlockEntity be = level().m_7702_(pos);
        state.m_60734_().m_5707_(level(), pos, state, player);
        level().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        state.m_60734_().m_6240_(level(), player, pos, state, be, player.m_21120_(InteractionHand.MAIN_HAND).m_41777_());
        Object key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        List<String> drops = new ArrayList<>();
        for (Entity e : level().entityList())
            if (e instanceof ItemEntity i && !before.contains(e)) drops.add(i.m_32055_().m_41613_() + " " + ForgeRegistries.ITEMS.getKey(i.m_32055_().m_41720_()));
        System.out.println("[break] " + (key != null ? key : state) + (drops.isEmpty() ? "" : ", drops " + String.join(", ", drops)));
    }

    // Sets the biome 8 chunks around the player; in the overworld its surface rules then give each column of the
    // flat ground its top block (depth 0) and the three under it, as the game's surface does.
    private void paint(ResourceKey<Biome> biome) {
        BlockPos at = player.m_20183_();
        level().setBiomeAround(at, 8, biome);
        if (level().m_46472_() != Level.f_46428_) return;
        Map<String, SurfaceRules.RuleSource> rules = SurfaceRuleManager.getSurfaceRules(SurfaceRuleManager.RuleCategory.OVERWORLD);
        int x0 = ((at.m_123341_() >> 4) - 8) << 4, z0 = ((at.m_123343_() >> 4) - 8) << 4;
        for (int depth = 0; depth < 4; depth++) {
            BlockState state = null;
            // Each rule source is asked only for the biome and the depth, and the first non-null
            // answer in the map's order is used. In the game, surface rules test further
            // conditions for each block, such as height, noise and water.
            for (SurfaceRules.RuleSource rule : rules.values()) if (state == null) state = rule.apply(biome, depth);
            if (state == null) continue;
            for (int x = x0; x < x0 + 17 * 16; x++)
                for (int z = z0; z < z0 + 17 * 16; z++) level().m_7731_(new BlockPos(x, Level.GROUND_Y - depth, z), state, 2);
        }
    }

    // Rolls a loot table as a chest opening does and shows what came out.
    private void loot(ResourceLocation id) {
        LootTable table = lootTables.get(id);
        if (table == null) throw new IllegalArgumentException("Unknown loot table " + id);
        List<String> items = new ArrayList<>();
        for (ItemStack s : table.roll(level().m_213780_())) items.add(s.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(s.m_41720_()));
        System.out.println("[loot] " + id + ": " + (items.isEmpty() ? "nothing" : String.join(", ", items)));
    }

    private void spawn(String name) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id(name, "ixvomex"));
        if (type == null) throw new IllegalArgumentException("Unknown entity " + name);
        Entity e = type.m_20615_(level());
        Vec3 look = player.m_20154_();
        e.m_7678_(player.m_20185_() + look.f_82479_ * 3, player.m_20186_(), player.m_20189_() + look.f_82481_ * 3, player.m_146908_() + 180, 0);
        if (e instanceof Mob mob) mob.m_6518_(level(), level().m_6436_(e.m_20183_()), MobSpawnType.SPAWN_EGG, null, null);
        level().m_7967_(e);
        System.out.println("[spawn] " + plain(e.m_7755_()) + " #" + e.m_19879_() + " at " + e.m_20183_().m_123344_());
    }

    private LivingEntity nearest() {
        LivingEntity best = null;
        for (Entity e : level().entityList())
            if (e != player && e instanceof LivingEntity l && l.m_6084_() && (best == null || e.m_20280_(player) < best.m_20280_(player))) best = l;
        if (best == null) throw new IllegalStateException("No mob nearby");
        return best;
    }

    // The player's and the nearest mob's health and active effects.
    private void status() {
        status(player);
        if (level().entityList().stream().anyMatch(e -> e != player && e instanceof LivingEntity l && l.m_6084_())) status(nearest());
    }

    private static void status(LivingEntity e) {
        StringBuilder sb = new StringBuilder("[status] " + plain(e.m_7755_()) + ": health " + e.m_21223_() + "/" + e.m_21233_());
        for (MobEffectInstance i : e.m_21220_()) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(i.m_19544_());
            sb.append(", ").append(plain(MutableComponent.translatable("effect." + id.m_135827_() + "." + id.m_135815_())))
                    .append(i.m_19564_() > 0 ? " " + (i.m_19564_() + 1) : "").append(" (").append(i.m_19557_()).append(" ticks)");
        }
        System.out.println(sb);
    }

    // Right-click the nearest mob: the interact event, then the mob, then the held item on it.
    private void interact() {
        LivingEntity target = nearest();
        InteractionHand hand = InteractionHand.MAIN_HAND;
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
        InteractionResult r;
        if (forge.post(event)) r = event.getCancellationResult();
        else {
            r = target.m_6096_(player, hand);
            ItemStack stack = player.m_21120_(hand);
            if (r == InteractionResult.PASS && !stack.m_41619_()) r = stack.m_41720_().m_6880_(stack, player, target, hand);
        }
        System.out.println("[interact] " + plain(target.m_7755_()) + ": " + r);
    }

    // The player hits the nearest mob with a player damage source and its attack damage.
    private void attack() {
        LivingEntity target = nearest();
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        float before = target.m_21223_();
        // Damage goes straight to the target's hurt method with the player's attack damage
        // attribute, so the game's player attack steps are skipped. There are no critical or sweep
        // hits, no enchantment bonus and no scaling by attack cooldown, and no Forge
        // AttackEntityEvent is posted first.
        if (target.m_6469_(player.m_269291_().m_269075_(player), (float) player.m_21133_(Attributes.f_22281_)) && !stack.m_41619_())
            stack.m_41720_().m_7579_(stack, target, player);
        System.out.println("[attack] " + plain(target.m_7755_()) + ": " + before + " -> " + target.m_21223_() + (target.m_6084_() ? "" : " (dead)"));
    }

    // Makes the Nth trade of the open merchant menu: the costs leave the inventory, the result enters it
    // (or drops when it is full) and the trader hears of the trade.
    private void trade(int n) {
        if (!(player.f_36096_ instanceof MerchantMenu menu)) throw new IllegalStateException("No trading menu is open");
        MerchantOffer offer = menu.trader.m_6616_().get(n - 1);
        Inventory inv = player.m_150109_();
        if (offer.uses >= offer.maxUses) {
            System.out.println("[trade] out of stock: " + offer);
            return;
        }
        for (ItemStack cost : List.of(offer.costA, offer.costB)) {
            int have = inv.m_18947_(cost.m_41720_());
            if (have < cost.m_41613_()) {
                System.out.println("[trade] refused: " + offer + " needs " + cost.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(cost.m_41720_()) + ", you have " + have);
                return;
            }
        }
        // The costs are taken straight from the inventory slots. In the game, the payment must
        // first sit in the merchant menu's payment slots, and the trade takes it from there.
        for (ItemStack cost : List.of(offer.costA, offer.costB))
            for (int i = 0, left = cost.m_41619_() ? 0 : cost.m_41613_(); left > 0; i++)
                if (inv.m_8020_(i).m_41720_() == cost.m_41720_()) {
                    int take = Math.min(left, inv.m_8020_(i).m_41613_());
                    inv.m_8020_(i).m_41774_(take);
                    left -= take;
                }
        ItemStack result = offer.result.m_41777_();
        player.m_36356_(result);
        if (!result.m_41619_()) player.m_36176_(result, false);
        offer.uses++;
        menu.trader.m_6996_(offer);
        System.out.println("[trade] " + offer);
    }

    // Presses a key mapping by name suffix or default key, then one client tick runs.
    private void key(String name) {
        KeyMapping key = null;
        for (Map.Entry<String, KeyMapping> e : KeyMapping.ALL.entrySet())
            if (key == null && (e.getKey().equals(name) || e.getKey().endsWith("." + name)
                    || name.length() == 1 && e.getValue().m_90832_(Character.toUpperCase(name.charAt(0)), 0))) key = e.getValue();
        if (key == null) throw new IllegalArgumentException("Unknown key " + name);
        key.press();
        clientTick();
    }

    // Clicks the Nth widget whose label contains LABEL, or else where the screen drew that text.
    // "LABEL = TEXT" moves a slider to TEXT (0..1) or types TEXT into an edit box and presses Enter.
    // With no screen open, clicks the latest chat line containing LABEL and runs its click command.
    private void click(String arg) {
        Screen screen = mc.f_91080_;
        if (screen == null) {
            for (int i = Player.CLICKABLE.size() - 1; i >= 0; i--) {
                MutableComponent line = Player.CLICKABLE.get(i);
                if (!plain(line).toLowerCase().contains(arg.toLowerCase())) continue;
                System.out.println("[click] " + plain(line).trim());
                command(line.clickEvent().value.substring(1));
                return;
            }
            throw new IllegalArgumentException("No screen is open and no chat line labelled \"" + arg + "\"");
        }
        String text = null;
        if (arg.contains("=")) {
            text = arg.substring(arg.indexOf('=') + 1).trim();
            arg = arg.substring(0, arg.indexOf('=')).trim();
        }
        int nth = 1;
        Matcher m = Pattern.compile("(.*) #(\\d+)").matcher(arg);
        if (m.matches()) {
            arg = m.group(1);
            nth = Integer.parseInt(m.group(2));
        }
        String want = arg.toLowerCase();
        for (AbstractWidget w : screen.renderables) {
            if (!w.f_93623_ || !w.f_93624_ || !plain(w.getMessage()).toLowerCase().contains(want) || --nth > 0) continue;
            System.out.println("[click] " + plain(w.getMessage()));
            for (AbstractWidget o : screen.renderables) o.m_93692_(o == w);
            if (w instanceof Button b) b.onPress();
            else if (w instanceof AbstractSliderButton s) s.setValue(text == null ? 0.5 : Double.parseDouble(text));
            else if (w instanceof EditBox box && text != null) {
                box.m_94144_(text);
                screen.m_7933_(257, 0, 0);
            }
            return;
        }
        for (GuiGraphics.Text t : render(screen)) {
            if (!t.text().toLowerCase().contains(want) || --nth > 0) continue;
            System.out.println("[click] " + t.text());
            screen.m_6375_(t.x(), t.y() + 4, 0);
            screen.m_6348_(t.x(), t.y() + 4, 0);
            if (mc.f_91080_ != screen) return;
            List<String> shown = new ArrayList<>();
            for (GuiGraphics.Text s : render(screen)) shown.add(s.text());
            System.out.println("[screen text] " + String.join(" | ", shown));
            return;
        }
        throw new IllegalArgumentException("Nothing labelled \"" + arg + "\" on the screen");
    }

    // Draws one frame with the mouse off the screen; returns the texts drawn.
    private static List<GuiGraphics.Text> render(Screen screen) {
        GuiGraphics g = new GuiGraphics();
        screen.m_88315_(g, -1, -1, 1f);
        return g.texts;
    }

    // One game tick: server, levels and their entities, the player, then the client.
    public void tick() {
        server.tickCount++;
        loadChunks();
        forge.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        for (ServerLevel level : server.m_129785_()) {
            forge.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tickTime();
            for (Entity e : new ArrayList<>(level.entityList())) if (e != player && !e.m_213877_()) e.m_8119_();
            level.entityList().removeIf(Entity::m_213877_);
            forge.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        forge.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        player.m_8119_();
        forge.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        forge.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        syncClient();
        clientTick();
    }

    private void clientTick() {
        forge.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        forge.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // The client's level and player follow the server player: dimension, time and place.
    private void syncClient() {
        Level level = player.m_9236_();
        if (mc.f_91073_.m_46472_() != level.m_46472_()) {
            mc.f_91073_ = new ClientLevel(level.m_46472_());
            mc.f_91074_.setLevel(mc.f_91073_);
        }
        mc.f_91073_.biomes.putAll(level.biomes);
        mc.f_91073_.defaultBiome = level.defaultBiome;
        mc.f_91073_.gameTime = level.gameTime;
        mc.f_91073_.dayTime = level.dayTime;
        mc.f_91074_.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
    }

    // Files under a classpath directory, by path relative to it.
    private static Map<String, Path> files(String dir) throws Exception {
        Map<String, Path> out = new LinkedHashMap<>();
        for (URL url : Collections.list(Game.class.getClassLoader().getResources(dir))) {
            if (!url.getProtocol().equals("file")) continue;
            Path root = Path.of(url.toURI());
            try (Stream<Path> s = Files.walk(root)) {
                s.filter(Files::isRegularFile).sorted().forEach(p -> out.putIfAbsent(root.relativize(p).toString().replace('\\', '/'), p));
            }
        }
        return out;
    }

    // data/<namespace>/<kind>/<path>.json files by id, with their text.
    private static Map<ResourceLocation, String> data(String kind) throws Exception {
        Map<ResourceLocation, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, Path> e : files("data").entrySet()) {
            String[] parts = e.getKey().split("/", 3);
            if (parts.length == 3 && parts[1].equals(kind) && parts[2].endsWith(".json"))
                out.put(new ResourceLocation(parts[0], parts[2].substring(0, parts[2].length() - 5)), Files.readString(e.getValue()));
        }
        return out;
    }
}
