package renvorio.alchemia.common.potion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import renvorio.alchemia.Alchemia;
import renvorio.alchemia.common.config.Configuration;
import renvorio.alchemia.common.items.ItemAlchemiaGuide;
import renvorio.alchemia.registration.registers.DataComponentRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.MoonPhase;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * World-dependent potions. A potion with a configured {@code "Effect = condition"} line is <em>dormant</em> while its
 * condition does not hold. The same list may carry per-level gates — {@code "Regen@2 = above:64"} allows Regen II only
 * at or above Y 64.
 *
 * <p>Guides record which of these rules their owner has learned as marks (see {@link #notesIn}).
 */
public final class WorldEffects {

   private WorldEffects() {}

   private static final String BIOME_PREFIX = "biome:";
   private static final String ABOVE_PREFIX = "above:";
   private static final String BELOW_PREFIX = "below:";

   /** Condition prefix: {@code moonlight:<0..1>} — a minimum moon brightness. */
   private static final String MOONLIGHT_PREFIX = "moonlight:";

   /** Separates an effect name from its level in config keys and marks. */
   private static final char LEVEL_MARK = '@';

   private static final String HINT_PREFIX = "alchemia.world_effect.";
   private static final String GUIDE_PREFIX = "alchemia.guide.world_effect.";
   private static final String NOUN_PREFIX = "alchemia.world_effect.noun.";

   /** Translation key joining two biome or tag names as alternatives. */
   private static final String EITHER_KEY = "alchemia.world_effect.either";
   /** Translation key joining two hints that must both hold. */
   private static final String AND_KEY = "alchemia.world_effect.and";

   /**
    * The parsed config, cached against the list instance it was parsed from; a different list instance from
    * {@link Configuration} triggers a reparse.
    */
   private static List<? extends String> parsedFrom = null;
   private static Map<PotionEnum, Rules> rules = Map.of();

   /** Attunements that count as met: extra biomes for biome conditions, and whether height gates are satisfied. */
   public record Imbued(List<Holder<Biome>> biomes, boolean high, boolean low) {
      public static final Imbued NONE = new Imbued(List.of(), false, false);
   }

   /** A potion's world rules: an optional wake-up requirement plus per-level requirements keyed by level. */
   public record Rules(Requirement wake, TreeMap<Integer, Requirement> levels) {
      /**
       * The highest level allowed at {@code pos}: one below the lowest gated level whose requirement does not hold,
       * or {@link Integer#MAX_VALUE} when all hold.
       */
      public int cap(Level level, BlockPos pos, Imbued attuned) {
         // Levels iterate in ascending order, so the first failing gate sets the cap even if a
         // higher gate would hold. With gates at 2 and 4 where only 4 holds, the cap is 1.
         for (var entry : levels.entrySet())
            if (!entry.getValue().holds(level, pos, attuned))
               return entry.getKey() - 1;
         return Integer.MAX_VALUE;
      }
   }

   private static Map<PotionEnum, Rules> rules() {
      var raw = Configuration.worldEffects();
      // This compares identity, not contents: a list with equal contents but a new instance still
      // reparses, and the same instance edited in place is never reparsed.
      if (raw != parsedFrom) {
         rules = parse(raw);
         parsedFrom = raw;
      }
      return rules;
   }

   public enum Rule {
      RAIN, THUNDER, CLEAR, DAY, NIGHT, FULL_MOON, NEW_MOON,
      /** {@code moonlight:<0..1>} — at night, with at least this much moon brightness. */
      MOONLIGHT,
      /** {@code above:<y>} — at or above this Y level. */
      ABOVE,
      /** {@code below:<y>} — at or below this Y level. */
      BELOW,
      /** {@code biome:<id|#tag>} — in any one of the listed biomes or biome tags. */
      BIOME
   }

   /**
    * One world condition. Biome conditions match any of their {@link #tags} or {@link #biomes}; height and moonlight
    * conditions compare against {@link #value}.
    */
   public record Condition(Rule rule, List<ResourceKey<Biome>> biomes, List<TagKey<Biome>> tags, double value) {

      /** A condition that needs no number. */
      static Condition of(Rule rule) {
         return new Condition(rule, List.of(), List.of(), 0);
      }

      /** A condition that needs its number: a height, or a fraction of moonlight. */
      static Condition of(Rule rule, double value) {
         return new Condition(rule, List.of(), List.of(), value);
      }

      /** {@code true} when this condition holds at {@code pos}. */
      public boolean holds(Level level, BlockPos pos) {
         return holds(level, pos, Imbued.NONE);
      }

      /** {@code true} when this condition holds at {@code pos} or is met by {@code attuned}. */
      public boolean holds(Level level, BlockPos pos, Imbued attuned) {
         return switch (rule) {
            case RAIN -> level.isRaining();
            case THUNDER -> level.isThundering();
            case CLEAR -> !level.isRaining();
            case DAY -> level.isBrightOutside();
            case NIGHT -> level.isDarkOutside();
            case FULL_MOON -> level.isDarkOutside() && moon(level, pos) == MoonPhase.FULL_MOON;
            case NEW_MOON -> level.isDarkOutside() && moon(level, pos) == MoonPhase.NEW_MOON;
            case MOONLIGHT -> {
               // Moonlight only counts at night.
               if (!level.isDarkOutside())
                  yield false;
               // The 1e-4 slack lets a configured fraction such as 0.5 match a phase brightness
               // stored as a slightly different float, so "moonlight:0.5" holds at half moon.
               yield DimensionType.MOON_BRIGHTNESS_PER_PHASE[moon(level, pos).index()] >= value - 1e-4;
            }
            case ABOVE -> pos.getY() >= value || attuned.high();
            case BELOW -> pos.getY() <= value || attuned.low();
            case BIOME -> inBiome(level.getBiome(pos)) || attuned.biomes().stream().anyMatch(this::inBiome);
         };
      }

      private boolean inBiome(Holder<Biome> biome) {
         for (TagKey<Biome> tag : tags)
            if (biome.is(tag))
               return true;
         for (ResourceKey<Biome> key : biomes)
            if (biome.is(key))
               return true;
         return false;
      }

      /** The phrase naming this condition on a guide page. */
      public Component guide() {
         return phrase(GUIDE_PREFIX);
      }

      /** The word this condition is announced under when it is newly noted; all moon rules share "moon". */
      public String noun() {
         return switch (rule) {
            case FULL_MOON, NEW_MOON, MOONLIGHT -> "moon";
            default -> rule.name().toLowerCase(Locale.ROOT);
         };
      }

      /** The phrase naming this condition in a tooltip. */
      public Component hint() {
         return phrase(HINT_PREFIX);
      }

      /**
       * Renders this condition under {@code prefix}. Heights render their Y level, moonlight its percentage (or
       * full/half moon), and biome conditions their biome and tag names joined as alternatives.
       */
      private Component phrase(String prefix) {
         return switch (rule) {
            case ABOVE, BELOW -> Component.translatable(prefix + rule.name().toLowerCase(Locale.ROOT), (int) value);
            // Values of 1 or more render as full moon, and values within 1e-4 of 0.5 render as
            // half moon. Anything else renders as a rounded percentage, so 0.25 shows as 25.
            case MOONLIGHT -> value >= 1.0
                  ? Component.translatable(prefix + "full_moon")
                  : Math.abs(value - 0.5) < 1e-4
                        ? Component.translatable(prefix + "half_moon")
                        : Component.translatable(prefix + "moonlight", (int) Math.round(value * 100));
            case BIOME -> {
               List<Component> names = new ArrayList<>();
               for (TagKey<Biome> tag : tags)
                  names.add(tagName(tag.location()));
               for (ResourceKey<Biome> biome : biomes)
                  names.add(Component.translatable("biome." + biome.identifier().getNamespace() + "."
                        + biome.identifier().getPath()));
               // "?" is only a guard for an empty biome condition, which parse never produces.
               if (names.isEmpty())
                  names.add(Component.literal("?"));
               // Alternatives nest left to right: with names a, b and c the result is
               // either(either(a, b), c).
               Component joined = names.get(0);
               for (int i = 1; i < names.size(); i++)
                  joined = Component.translatable(EITHER_KEY, joined, names.get(i));
               yield Component.translatable(prefix + "biome", joined);
            }
            default -> Component.translatable(prefix + rule.name().toLowerCase(Locale.ROOT));
         };
      }
   }

   /** Conditions that must all hold together. */
   public record Requirement(List<Condition> conditions) {
      public boolean holds(Level level, BlockPos pos) {
         return holds(level, pos, Imbued.NONE);
      }

      public boolean holds(Level level, BlockPos pos, Imbued attuned) {
         for (Condition condition : conditions)
            if (!condition.holds(level, pos, attuned))
               return false;
         return true;
      }

      public Component hint() {
         // Assumes at least one condition; parse never builds a Requirement from an empty list.
         Component joinedHint = conditions.get(0).hint();
         for (int i = 1; i < conditions.size(); i++)
            joinedHint = Component.translatable(AND_KEY, joinedHint, conditions.get(i).hint());
         return joinedHint;
      }

      public Component guide() {
         Component joinedGuide = conditions.get(0).guide();
         for (int i = 1; i < conditions.size(); i++)
            joinedGuide = Component.translatable(GUIDE_PREFIX + "and", joinedGuide, conditions.get(i).guide());
         return joinedGuide;
      }
   }

   private static MoonPhase moon(Level level, BlockPos pos) {
      return level.environmentAttributes().getValue(EnvironmentAttributes.MOON_PHASE, Vec3.atCenterOf(pos));
   }

   /**
    * A biome tag's translated name, falling back to its path humanised: a leading {@code is_} stripped and
    * underscores and slashes turned into spaces.
    */
   private static Component tagName(Identifier id) {
      var path = id.getPath();
      // Fallback example: path "is_forest/dense" gives "forest dense". The translation key keeps
      // "is_" and uses dots, giving tag.worldgen.biome.ns.is_forest.dense.
      var fallback = (path.startsWith("is_") ? path.substring(3) : path).replace('_', ' ').replace('/', ' ');
      return Component.translatableWithFallback(
            "tag.worldgen.biome." + id.getNamespace() + "." + path.replace('/', '.'), fallback);
   }

   /** The potion a config key names, or {@code null}: a namespaced effect id, or a {@link PotionEnum} name. */
   private static PotionEnum effectNamed(String name) {
      // A colon means a registry id, matched against each potion's effect key. A potion whose
      // effect has no key never matches. An id that does not parse matches nothing.
      if (name.indexOf(':') >= 0) {
         var id = Identifier.tryParse(name);
         for (var recipe : PotionEnum.values())
            if (recipe.getEffect().unwrapKey().map(k -> k.identifier().equals(id)).orElse(false))
               return recipe;
         return null;
      }
      for (var recipe : PotionEnum.values())
         if (recipe.name().equalsIgnoreCase(name))
            return recipe;
      return null;
   }

   /**
    * Parses one condition, or returns {@code null}: "moonlight:&lt;0..1&gt;" / "above:&lt;y&gt;" / "below:&lt;y&gt;"
    * carry their number; "biome:" lists biome ids and {@code #}tags separated by {@code |}; a bare word names one of
    * the plain {@link Rule}s.
    */
   private static Condition condition(String raw) {
      var word = raw.toLowerCase(Locale.ROOT);
      if (word.startsWith(MOONLIGHT_PREFIX))
         return numbered(Rule.MOONLIGHT, raw.substring(MOONLIGHT_PREFIX.length()));
      if (word.startsWith(ABOVE_PREFIX))
         return numbered(Rule.ABOVE, raw.substring(ABOVE_PREFIX.length()));
      if (word.startsWith(BELOW_PREFIX))
         return numbered(Rule.BELOW, raw.substring(BELOW_PREFIX.length()));
      // Words that are not a known prefix fall through to Rule.valueOf, so an unknown word or a
      // typo in a prefix yields null and is logged by the caller.
      if (!word.startsWith(BIOME_PREFIX)) {
         try {
            return switch (Rule.valueOf(word.toUpperCase(Locale.ROOT))) {
               // A bare word naming a valued rule, such as "above" with no number, is rejected
               // rather than built with a zero value.
               case MOONLIGHT, ABOVE, BELOW, BIOME -> null; // these need a value after their prefix
               case RAIN, THUNDER, CLEAR, DAY, NIGHT, FULL_MOON, NEW_MOON -> Condition.of(Rule.valueOf(word.toUpperCase(Locale.ROOT)));
            };
         } catch (IllegalArgumentException ignored) {
            return null;
         }
      }
      var biomes = new ArrayList<ResourceKey<Biome>>();
      var tags = new ArrayList<TagKey<Biome>>();
      // '|' separates alternatives; a leading '#' marks a biome tag.
      for (String entry : raw.substring(BIOME_PREFIX.length()).split("\\|")) {
         String id = entry.trim();
         boolean tag = id.startsWith("#");
         var parsed = Identifier.tryParse(tag ? id.substring(1) : id);
         // One unparsable entry rejects the whole biome condition, not just that alternative.
         if (parsed == null)
            return null;
         if (tag)
            tags.add(TagKey.create(Registries.BIOME, parsed));
         else
            biomes.add(ResourceKey.create(Registries.BIOME, parsed));
      }
      // "biome:" with nothing after it still yields one empty entry from split. A blank id that
      // parses as an identifier adds a biome, so this empty check only covers lists that end up
      // empty.
      return biomes.isEmpty() && tags.isEmpty() ? null : new Condition(Rule.BIOME, List.copyOf(biomes), List.copyOf(tags), 0);
   }

   /** A value-carrying condition, or {@code null} when the number does not parse. */
   private static Condition numbered(Rule rule, String raw) {
      try {
         return Condition.of(rule, Double.parseDouble(raw.trim()));
      } catch (NumberFormatException ignored) {
         return null;
      }
   }

   /**
    * Parses the config into one {@link Rules} per gated {@link PotionEnum}. A bare key (or level 1 and below) sets the
    * wake-up requirement, "@N" the requirement for level N; comma-separated conditions must all hold. Malformed lines,
    * unknown effects and unknown conditions are logged and skipped.
    */
   private static Map<PotionEnum, Rules> parse(List<? extends String> raw) {
      // A later line for the same effect and level replaces an earlier one.
      Map<PotionEnum, Requirement> wakeUps = new EnumMap<>(PotionEnum.class);
      Map<PotionEnum, TreeMap<Integer, Requirement>> tiers = new EnumMap<>(PotionEnum.class);
      for (var line : raw) {
         int eq = line.indexOf('=');
         if (eq < 0) {
            if (!line.isBlank())
               Alchemia.LOGGER.warn("Ignoring world effect '{}': expected 'Effect = condition'", line);
            continue;
         }
         String lhs = line.substring(0, eq).trim();
         int tier = 1;
         // lastIndexOf lets a name contain an earlier '@'; only the text after the last one is
         // read as the level.
         int at = lhs.lastIndexOf(LEVEL_MARK);
         if (at >= 0) {
            try {
               tier = Integer.parseInt(lhs.substring(at + 1).trim());
            } catch (NumberFormatException ignored) {
               Alchemia.LOGGER.warn("Ignoring world effect '{}': level after '@' must be a number", line);
               continue;
            }
            lhs = lhs.substring(0, at).trim();
         }
         PotionEnum potion = effectNamed(lhs);
         if (potion == null) {
            Alchemia.LOGGER.warn("Ignoring world effect '{}': unknown effect", line);
            continue;
         }
         List<Condition> conditions = new ArrayList<>();
         for (String expr : line.substring(eq + 1).split(",")) {
            if (expr.isBlank())
               continue;
            Condition parsed = condition(expr.trim());
            if (parsed == null)
               Alchemia.LOGGER.warn("Ignoring condition '{}' for world effect {}", expr.trim(), potion.name());
            else
               conditions.add(parsed);
         }
         // A line whose conditions all failed to parse is dropped entirely, so it neither gates
         // nor wakes the potion.
         if (conditions.isEmpty())
            continue;
         Requirement joined = new Requirement(List.copyOf(conditions));
         // Levels 1 and below, including zero and negatives, all set the wake-up requirement, so
         // "Regen@1 = rain" and "Regen = rain" overwrite each other.
         if (tier <= 1)
            wakeUps.put(potion, joined);
         else
            tiers.computeIfAbsent(potion, p -> new TreeMap<>()).put(tier, joined);
      }
      Map<PotionEnum, Rules> parsed = new EnumMap<>(PotionEnum.class);
      for (PotionEnum potion : PotionEnum.values()) {
         var wake = wakeUps.get(potion);
         // The fallback map keeps a potion with only a wake-up from carrying a null level map;
         // Rules.cap and the level loops rely on it never being null.
         var gated = tiers.getOrDefault(potion, new TreeMap<>());
         if (wake != null || !gated.isEmpty())
            parsed.put(potion, new Rules(wake, gated));
      }
      return parsed;
   }

   /** A potion's world rules, or {@code null} when it has none. */
   public static Rules rules(PotionEnum potion) {
      return potion == null ? null : rules().get(potion);
   }

   /** {@code true} when the potion has any world rule at all (wake-up or level gate). */
   public static boolean conditional(PotionEnum potion) {
      return rules(potion) != null;
   }

   /** A potion's wake-up requirement, or {@code null} when it has none. */
   public static Requirement requirement(PotionEnum potion) {
      var r = rules(potion);
      return r == null ? null : r.wake();
   }

   /**
    * Whether a potion sleeps: it has a wake-up requirement and that requirement does not hold. Without a level it
    * never sleeps.
    */
   public static boolean dormant(PotionEnum potion, Level level, BlockPos pos) {
      return dormant(potion, level, pos, Imbued.NONE);
   }

   public static boolean dormant(PotionEnum potion, Level level, BlockPos pos, Imbued attuned) {
      var wake = requirement(potion);
      // A null level means no world to test against, so the potion counts as awake.
      return wake != null && level != null && !wake.holds(level, pos, attuned);
   }

   /** The highest level the potion allows at {@code pos}; {@link Integer#MAX_VALUE} when ungated or without a level. */
   public static int levelCap(PotionEnum potion, Level level, BlockPos pos) {
      return levelCap(potion, level, pos, Imbued.NONE);
   }

   public static int levelCap(PotionEnum potion, Level level, BlockPos pos, Imbued attuned) {
      var r = rules(potion);
      // Without a rule set or a level there is nothing to check, so no cap applies.
      return r == null || level == null ? Integer.MAX_VALUE : r.cap(level, pos, attuned);
   }

   /** The order in which {@link #shifted} prefers rules when several changed at once. */
   private static final List<Rule> SHIFT_PRIORITY = List.of(Rule.FULL_MOON, Rule.NEW_MOON, Rule.MOONLIGHT, Rule.THUNDER, Rule.RAIN, Rule.CLEAR, Rule.NIGHT, Rule.DAY);

   /** Every condition of the potion's wake-up and level requirements that currently holds at {@code pos}. */
   public static Set<Condition> holding(PotionEnum potion, Level level, BlockPos pos) {
      return holding(potion, level, pos, Imbued.NONE);
   }

   public static Set<Condition> holding(PotionEnum potion, Level level, BlockPos pos, Imbued attuned) {
      Set<Condition> held = new HashSet<>();
      var r = rules(potion);
      if (r == null || level == null)
         return held;
      // Wake-up and level requirements are merged, so a condition shared between them is a single
      // entry in the result set because records compare by value.
      List<Requirement> all = new ArrayList<>(r.levels().values());
      if (r.wake() != null)
         all.add(r.wake());
      for (var requirement : all)
         for (var condition : requirement.conditions())
            if (condition.holds(level, pos, attuned))
               held.add(condition);
      return held;
   }

   /**
    * The rule of a condition that started or stopped holding between {@code before} and {@code now} — by
    * {@link #SHIFT_PRIORITY} first — or {@code null} when nothing changed.
    */
   @Nullable
   public static Rule shifted(Set<Condition> before, Set<Condition> now) {
      Set<Rule> arrived = EnumSet.noneOf(Rule.class);
      for (var condition : before)
         if (!now.contains(condition))
            arrived.add(condition.rule());
      for (var condition : now)
         if (!before.contains(condition))
            arrived.add(condition.rule());
      for (var rule : SHIFT_PRIORITY)
         if (arrived.contains(rule))
            return rule;
      // A rule outside the priority list, such as ABOVE, BELOW or BIOME, is returned from the
      // EnumSet iterator, which means the lowest in enum order among those that changed.
      return arrived.isEmpty() ? null : arrived.iterator().next();
   }

   /** The hint for one level's gate, or {@code null} when that level is ungated. */
   @Nullable
   public static Component levelHint(PotionEnum potion, int level) {
      var r = rules(potion);
      var gate = r == null ? null : r.levels().get(level);
      if (gate == null)
         return null;
      return Component.translatable("alchemia.world_effect.level", Component.translatable("enchantment.level." + level), gate.hint());
   }

   /** Every gated level's hint, in ascending level order. */
   public static List<Component> levelHints(PotionEnum potion) {
      var r = rules(potion);
      List<Component> lines = new ArrayList<>();
      if (r == null)
         return lines;
      for (int level : r.levels().keySet())
         lines.add(levelHint(potion, level));
      return lines;
   }

   // Notes: a guide keeps the world rules its owner has learned as marks in its noted-effects component. A mark is
   // the potion name for the wake-up requirement, or name@level for a level gate.

   /** The marks noted in one guide. */
   public static Set<String> notesIn(ItemStack guide) {
      // The copy lets callers change the returned set without touching the stored component.
      return new HashSet<>(guide.getOrDefault(DataComponentRegistry.NOTED_EFFECTS.get(), List.of()));
   }

   /** The marks noted across every guide in the player's inventory; empty without a player. */
   public static Set<String> notesOf(Player player) {
      Set<String> notes = new HashSet<>();
      if (player == null)
         return notes;
      Inventory inventory = player.getInventory();
      for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
         var stored = inventory.getItem(slot);
         // Every slot is scanned, so marks from several guides are combined into one set.
         if (stored.getItem() instanceof ItemAlchemiaGuide)
            notes.addAll(notesIn(stored));
      }
      return notes;
   }

   private static String tierMark(PotionEnum potion, int level) {
      return potion.name() + LEVEL_MARK + level;
   }

   /** {@code true} when the potion has a wake-up requirement and it is noted. */
   public static boolean wakeVisible(Set<String> notes, PotionEnum potion) {
      // The requirement check hides a mark left over after the config dropped the wake-up rule.
      return potion != null && requirement(potion) != null && notes.contains(potion.name());
   }

   /** {@code true} when a given level's gate is noted. */
   public static boolean tierVisible(Set<String> notes, PotionEnum potion, int level) {
      return potion != null && notes.contains(tierMark(potion, level));
   }

   /** {@code true} when any rule of the potion is noted. */
   public static boolean anyVisible(Set<String> notes, PotionEnum potion) {
      if (wakeVisible(notes, potion))
         return true;
      var r = rules(potion);
      if (r == null)
         return false;
      for (int level : r.levels().keySet())
         if (tierVisible(notes, potion, level))
            return true;
      return false;
   }

   /** The guide lines for a potion's noted rules: wake-up first, then each noted level in ascending order. */
   public static List<Component> guideLines(Set<String> notes, PotionEnum potion) {
      List<Component> lines = new ArrayList<>();
      var r = rules(potion);
      if (r == null)
         return lines;
      if (wakeVisible(notes, potion))
         lines.add(Component.translatable(GUIDE_PREFIX + "wake", r.wake().guide()));
      for (var entry : r.levels().entrySet())
         if (tierVisible(notes, potion, entry.getKey()))
            lines.add(Component.translatable(GUIDE_PREFIX + "tier",
                  Component.translatable("enchantment.level." + entry.getKey()), entry.getValue().guide()));
      return lines;
   }

   /** The nouns of conditions behind marks gained from {@code before} to {@code after}, joined; {@code null} if none. */
   @Nullable
   public static Component newsOf(Set<String> before, Set<String> after) {
      // Insertion order keeps nouns in the order marks are met, and the set collapses repeats, so
      // several moon rules announce "moon" once.
      Set<String> nouns = new LinkedHashSet<>();
      for (var mark : after) {
         if (before.contains(mark))
            continue;
         var requirement = requirementFor(mark);
         if (requirement == null)
            continue;
         for (var condition : requirement.conditions())
            nouns.add(condition.noun());
      }
      if (nouns.isEmpty())
         return null;
      Component joined = null;
      for (var noun : nouns) {
         Component part = Component.translatable(NOUN_PREFIX + noun);
         joined = joined == null ? part : Component.translatable(GUIDE_PREFIX + "and", joined, part);
      }
      return joined;
   }

   /** Every mark the current config defines. */
   public static Set<String> allMarks() {
      Set<String> marks = new HashSet<>();
      for (var entry : rules().entrySet()) {
         if (entry.getValue().wake() != null)
            marks.add(entry.getKey().name());
         for (int level : entry.getValue().levels().keySet())
            marks.add(tierMark(entry.getKey(), level));
      }
      return marks;
   }

   /** The potion a mark points at, or {@code null} when the mark names no configured rule. */
   @Nullable
   public static PotionEnum recipeOfMark(String mark) {
      int at = mark.lastIndexOf(LEVEL_MARK);
      // The mark must name a configured rule before the potion is looked up, so marks left from an
      // older config return null.
      return requirementFor(mark) == null ? null : RecipeDiscovery.byName(at < 0 ? mark : mark.substring(0, at));
   }

   /** The requirement a mark stands for — the wake-up for a bare name, the level's gate after "@" — or {@code null}. */
   @Nullable
   private static Requirement requirementFor(String mark) {
      int at = mark.lastIndexOf(LEVEL_MARK);
      PotionEnum potion = RecipeDiscovery.byName(at < 0 ? mark : mark.substring(0, at));
      var r = rules(potion);
      if (r == null)
         return null;
      if (at < 0)
         return r.wake();
      try {
         // A mark naming a level with no gate, or a level part that is not a number, yields null,
         // and newsOf and learnNotes then ignore it.
         return r.levels().get(Integer.parseInt(mark.substring(at + 1)));
      } catch (NumberFormatException ignored) {
         return null;
      }
   }

   /** Notes the potion's wake-up requirement in the player's guides. Returns whether any guide changed. */
   public static boolean note(Player player, PotionEnum potion) {
      return player != null && note(RecipeDiscovery.guidesOf(player), potion);
   }

   public static boolean note(Iterable<ItemStack> guides, PotionEnum potion) {
      // Only potions that have a wake-up requirement get a bare-name mark, so allMarks and
      // requirementFor stay consistent with what is stored.
      if (requirement(potion) == null)
         return false;
      return addNotes(guides, List.of(potion.name()));
   }

   /** Notes every level gate up to one above {@code brewedLevel}. Returns whether any guide changed. */
   public static boolean reveal(Player player, PotionEnum potion, int brewedLevel) {
      return player != null && reveal(RecipeDiscovery.guidesOf(player), potion, brewedLevel);
   }

   public static boolean reveal(Iterable<ItemStack> guides, PotionEnum potion, int brewedLevel) {
      var r = rules(potion);
      if (r == null)
         return false;
      List<String> marks = new ArrayList<>();
      for (int level : r.levels().keySet())
         if (level <= brewedLevel + 1)
            marks.add(tierMark(potion, level));
      return addNotes(guides, marks);
   }

   /** Notes those of {@code marks} that name a configured rule. Returns whether the guide changed. */
   public static boolean learnNotes(ItemStack guide, Collection<String> marks) {
      List<String> valid = new ArrayList<>();
      for (var mark : marks)
         if (requirementFor(mark) != null)
            valid.add(mark);
      return addNotes(List.of(guide), valid);
   }

   /** Adds the missing marks to each guide, keeping the stored list sorted. Returns whether any guide changed. */
   private static boolean addNotes(Iterable<ItemStack> guides, List<String> marks) {
      // An empty set of marks changes nothing, which also covers a potion that has no level gates.
      if (marks.isEmpty())
         return false;
      boolean changed = false;
      for (var stack : guides) {
         List<String> names = new ArrayList<>(stack.getOrDefault(DataComponentRegistry.NOTED_EFFECTS.get(), List.of()));
         boolean grew = false;
         for (var mark : marks) {
            if (names.contains(mark))
               continue;
            names.add(mark);
            grew = true;
         }
         if (!grew)
            continue;
         // Sorting keeps the stored list independent of the order notes were learned in, so equal
         // sets of marks give equal component values.
         names.sort(null);
         // The list is only written when a mark was added, so guides that already hold every mark
         // are left untouched and do not count as changed.
         stack.set(DataComponentRegistry.NOTED_EFFECTS.get(), List.copyOf(names));
         changed = true;
      }
      return changed;
   }
}
