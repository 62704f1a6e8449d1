/*
 * Game tests for the lunar systems, run under the "ixsanix" namespace against the "empty"
 * template. Most tests call LunarRules, LunarSites, LunarQuests or LunarData directly with fixed
 * inputs and check exact outputs, so they pin the formulas rather than merely exercise them. The
 * entity tests fill a CompoundTag from one instance, read it into a fresh instance and compare
 * fields. kill_deduplication and generated_settlement touch shared server or world state, so each
 * undoes it in a finally block, keeping later tests unaffected.
 */
package com.ixsanix.lunar.tests;

import com.mojang.authlib.GameProfile;
import com.ixsanix.lunar.LunarCitizen;
import com.ixsanix.lunar.LunarContent;
import com.ixsanix.lunar.LunarData;
import com.ixsanix.lunar.LunarQuests;
import com.ixsanix.lunar.LunarRules;
import com.ixsanix.lunar.LunarSites;
import com.ixsanix.registry.ModItems;
import com.ixsanix.world.ModDimensions;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("ixsanix")
@PrefixGameTestTemplate(false)
public final class LunarGameTests {
  /**
   * Reputation is clamped to the range -100..100, so 999 becomes 100 and -999 becomes -100.
   */
  @GameTest(m_177046_ = "empty") public static void reputation_bounds(GameTestHelper h) {
    h.m_246336_(LunarRules.clampRep(999) == 100 && LunarRules.clampRep(-999) == -100, "reputation bounds");
    h.m_177412_();
  }

  /**
   * Price tiers for base 8: reputation 50 lowers the price to 6, 0 keeps it at 8 and -10 raises it
   * to 10.
   */
  @GameTest(m_177046_ = "empty") public static void trade_prices(GameTestHelper h) {
    h.m_246336_(LunarRules.price(50, 8) == 6 && LunarRules.price(0, 8) == 8 && LunarRules.price(-10, 8) == 10, "trade tiers");
    // Even at full reputation, a base price of 1 must not drop below 1.
    h.m_246336_(LunarRules.price(100, 1) == 1, "minimum price");
    h.m_177412_();
  }

  /**
   * A reward needs participation of at least 100 or a true flag: 99 without the flag fails, while
   * 100 alone passes and 0 with the flag passes.
   */
  @GameTest(m_177046_ = "empty") public static void reward_eligibility(GameTestHelper h) {
    h.m_277053_(LunarRules.canReward(99, false), "AFK reward");
    h.m_246336_(LunarRules.canReward(100, false) && LunarRules.canReward(0, true), "participation");
    h.m_177412_();
  }

  /**
   * One LunarData is filled with a profile, a party, a mission and three world ledgers, then saved
   * into a new tag and loaded as a separate copy.
   */
  @GameTest(m_177046_ = "empty") public static void save_roundtrip(GameTestHelper h) {
    var d = new LunarData(); var p = UUID.randomUUID(); var leader = UUID.randomUUID(); var partyId = UUID.randomUUID();
    d.rep(p, "earth", 44); d.profile(p).party = partyId; d.profile(p).secrets = 3; d.profile(p).cooldowns.put("survey", 8000L);
    var party = new LunarData.Party(); party.leader = leader; party.members.add(leader); party.members.add(p); d.parties.put(partyId, party);
    // The player is both a mission member and in paid, so the copy has to keep the reward ledger
    // that blocks a second payout.
    var m = new LunarData.Mission(); m.leader = leader; m.members.add(p); m.members.add(leader); m.paid.add(p); m.acted.add(p); m.participation.put(p, 160);
    m.giverDimension = "minecraft:overworld"; m.target = new BlockPos(-100, 25, 900); m.enemies.add(UUID.randomUUID()); d.missions.put(m.id, m);
    d.populated.add(22L); d.discovered.add("cache:123"); d.bossesDefeated.add("boss:0");
    // copy.party(p) and copy.mission(p) find records through the player, so the check only passes
    // if membership survives loading.
    var copy = LunarData.load(d.m_7176_(new CompoundTag()));
    h.m_246336_(copy.rep(p, "earth") == 44 && copy.profile(p).secrets == 3, "profile roundtrip");
    h.m_246336_(copy.party(p).members.size() == 2 && copy.mission(p).paid.contains(p), "party/reward ledger roundtrip");
    h.m_246336_(copy.mission(p).target.equals(m.target) && copy.mission(p).giverDimension.equals("minecraft:overworld"), "mission positions");
    h.m_246336_(copy.discovered.contains("cache:123") && copy.bossesDefeated.contains("boss:0") && copy.populated.contains(22L), "world ledgers");
    h.m_177412_();
  }

  /**
   * siteX maps both -1 and -512 to -384, so negative inputs round toward the lower site and do not
   * truncate toward zero.
   */
  @GameTest(m_177046_ = "empty") public static void negative_coordinates(GameTestHelper h) {
    h.m_246336_(LunarRules.siteX(-1) == -384 && LunarRules.siteX(-512) == -384, "negative chunk floor");
    h.m_246336_(LunarRules.siteKind(0, 0) == 0, "starter settlement");
    // 13 by 13 = 169 site cells around the origin must each yield a kind from 0 to 4.
    for (int x = -6; x <= 6; x++) for (int z = -6; z <= 6; z++) {
      int k = LunarRules.siteKind(x, z); h.m_246336_(k >= 0 && k < 5, "site kind");
    }
    h.m_177412_();
  }

  /**
   * The prefab layout is relative to the site at block 128,128: the board sits one block above the
   * site origin and the beacon four blocks east of it.
   */
  @GameTest(m_177046_ = "empty") public static void settlement_prefabs(GameTestHelper h) {
    var s = LunarSites.at(128, 128);
    h.m_246336_(LunarSites.structure(s.x(), s.y() + 1, s.z()).m_60713_(LunarContent.BOARD.get()), "civic board");
    h.m_246336_(LunarSites.structure(s.x() + 4, s.y() + 1, s.z()).m_60713_(LunarContent.BEACON.get()), "beacon");
    // Outside the prefab footprint structure returns null rather than a block state.
    h.m_246336_(LunarSites.structure(s.x() + 100, s.y() + 1, s.z()) == null, "prefab bounds");
    h.m_177412_();
  }

  @GameTest(m_177046_ = "empty") public static void ancient_vault(GameTestHelper h) {
    // A vault must be found near 128,128 for the offsets below to apply: the relay lies 23 blocks
    // below the site and the shaft block lies 16 below and 6 north.
    var s = LunarSites.nearest(128, 128, 3);
    h.m_246336_(s != null, "vault exists");
    h.m_246336_(LunarSites.structure(s.x(), s.y() - 23, s.z()).m_60713_(LunarContent.ANCIENT_RELAY.get()), "ancient relay");
    h.m_246336_(LunarSites.structure(s.x(), s.y() - 16, s.z() - 6).m_60713_(Blocks.f_50155_), "shaft passes vault ceiling");
    h.m_177412_();
  }

  @GameTest(m_177046_ = "empty") public static void caves_and_poles(GameTestHelper h) {
    // At 48,22,48 with parameter 72 the point is carved as cavern, while y 2 stays solid so caves
    // cannot open onto the floor.
    h.m_246336_(LunarSites.cave(48, 22, 48, 72), "cavern center");
    h.m_277053_(LunarSites.cave(48, 2, 48, 72), "bedrock safe");
    // Region 2 is returned at z 4000 and z -4000 alike, so the ice bands are symmetric about the
    // equator.
    h.m_246336_(LunarRules.region(0, 4000) == 2 && LunarRules.region(0, -4000) == 2, "polar ice");
    h.m_177412_();
  }

  @GameTest(m_177046_ = "empty") public static void inventory_atomicity(GameTestHelper h) {
    var p = new FakePlayer(h.m_177100_(), new GameProfile(UUID.randomUUID(), "lunar-test"));
    // Clearing first means only the two stacks below count toward the totals.
    p.m_150109_().m_6211_();
    p.m_150109_().m_6836_(0, new ItemStack(ModItems.SELENITE_SHARD.get(), 3));
    p.m_150109_().m_6836_(1, new ItemStack(ModItems.SELENITE_SHARD.get(), 5));
    // The slots hold 3 + 5 = 8 shards, so asking for 9 must fail without removing anything from
    // either slot.
    h.m_277053_(LunarQuests.consume(p, ModItems.SELENITE_SHARD.get(), 9), "insufficient does not consume");
    h.m_246336_(p.m_150109_().m_8020_(0).m_41613_() == 3, "unchanged stack");
    // Taking 7 empties slot 0 (3) and takes 4 from slot 1, leaving 5 - 4 = 1.
    h.m_246336_(LunarQuests.consume(p, ModItems.SELENITE_SHARD.get(), 7), "consume across stacks");
    h.m_246336_(p.m_150109_().m_8020_(0).m_41619_() && p.m_150109_().m_8020_(1).m_41613_() == 1, "exact consumption");
    h.m_177412_();
  }

  /**
   * setup fixes home, faction and role 2, and the persistent-data flag "pulsar_story_entity" has
   * to be restored along with these fields.
   */
  @GameTest(m_177046_ = "empty") public static void citizen_persistence(GameTestHelper h) {
    var c = h.m_177168_(LunarContent.CITIZEN.get(), 2, 2, 2);
    c.setup(new BlockPos(100, 70, 100), "selenites:test", 2);
    var t = new CompoundTag(); c.m_20240_(t);
    var restored = LunarContent.CITIZEN.get().m_20615_(h.m_177100_());
    h.m_246336_(restored != null, "citizen registered");
    restored.m_20258_(t);
    h.m_246336_(restored.role() == 2 && restored.faction.equals("selenites:test") && restored.home.equals(c.home), "citizen role/home roundtrip");
    h.m_246336_(restored.getPersistentData().m_128471_("pulsar_story_entity"), "rewind exclusion survives save");
    h.m_177412_();
  }

  /**
   * The owner UUID and the sitting state must both come back from the tag for a restored pet.
   */
  @GameTest(m_177046_ = "empty") public static void pet_persistence(GameTestHelper h) {
    var p = new FakePlayer(h.m_177100_(), new GameProfile(UUID.randomUUID(), "lunar-test"));
    var pet = h.m_177168_(LunarContent.MITE.get(), 2, 2, 2);
    pet.m_21828_(p); pet.m_21839_(true);
    var t = new CompoundTag(); pet.m_20240_(t);
    var restored = LunarContent.MITE.get().m_20615_(h.m_177100_()); restored.m_20258_(t);
    h.m_246336_(p.m_20148_().equals(restored.m_21805_()) && restored.m_21827_(), "pet owner and sitting");
    h.m_177412_();
  }

  @GameTest(m_177046_ = "empty") public static void boss_core(GameTestHelper h) {
    var boss = h.m_177168_(LunarContent.WARDEN.get(), 2, 2, 2);
    // expose sets the stun to 100 and resets the windup to 0, and the stun value has to be written
    // to the tag together with site and anchor.
    boss.expose(); h.m_246336_(boss.stunned() == 100 && boss.windup() == 0, "relay stun");
    boss.site = "test_site"; boss.anchor = new BlockPos(1, 2, 3);
    var t = new CompoundTag(); boss.m_20240_(t);
    var restored = LunarContent.WARDEN.get().m_20615_(h.m_177100_()); restored.m_20258_(t);
    h.m_246336_(restored.site.equals("test_site") && restored.stunned() == 100 && restored.anchor.equals(boss.anchor), "boss state persists");
    boss.m_146870_();
    h.m_177412_();
  }

  @GameTest(m_177046_ = "empty") public static void kill_deduplication(GameTestHelper h) {
    // Missions go into the server-wide LunarData, so the finally block removes this one to keep it
    // out of other tests.
    var data = LunarData.get(h.m_177100_().m_7654_());
    var m = new LunarData.Mission(); m.leader = UUID.randomUUID(); m.members.add(m.leader);
    var zombie = h.m_177168_(EntityType.f_20501_, 2, 2, 2);
    // The zombie carries the mission id under "pulsar_mission", which is how death links the kill
    // back to m.
    zombie.getPersistentData().m_128362_("pulsar_mission", m.id);
    m.enemies.add(zombie.m_20148_()); data.missions.put(m.id, m);
    try {
      // The second call for the same entity must neither add a kill nor fail; a single kill and an
      // emptied enemy set show it was counted once.
      LunarQuests.death(zombie, null); LunarQuests.death(zombie, null);
      h.m_246336_(m.kills.size() == 1 && m.enemies.isEmpty(), "same death never advances twice");
    } finally {
      data.missions.remove(m.id);
    }
    h.m_177412_();
  }

  @GameTest(m_177046_ = "empty", m_177042_ = 200)
  public static void generated_settlement(GameTestHelper h) {
    // Chunk 8,8 contains block 128,128 because 128 / 16 = 8, so the site from LunarSites.at lies
    // in the chunk prepared below.
    var moon = h.m_177100_().m_7654_().m_129880_(ModDimensions.MOON);
    h.m_246336_(moon != null, "moon registered");
    moon.m_8602_(8, 8, true);
    moon.m_6325_(8, 8);
    var s = LunarSites.at(128, 128);
    boolean board = moon.m_8055_(s.center()).m_60713_(LunarContent.BOARD.get());
    // If the board is missing, chunk 8,8 is released before the failing check so it is not left
    // held.
    if (!board) moon.m_8602_(8, 8, false);
    h.m_246336_(board, "generated board");
    // Population is checked later, in the lambda given with 80L; the message includes whether
    // chunk 8,8's key is in the populated ledger, which separates a generation failure from a
    // spawn failure.
    h.m_177306_(80L, () -> {
      // At least four citizens must be found within 50 blocks of the board.
      var npcs = moon.m_45976_(LunarCitizen.class, new AABB(s.center()).m_82400_(50.0));
      try {
        h.m_246336_(npcs.size() >= 4, "settlement population: " + npcs.size()
                + " entities; ledger=" + LunarData.get(moon.m_7654_()).populated.contains(
                new ChunkPos(8, 8).m_45588_()));
      } finally {
        moon.m_8602_(8, 8, false);
      }
      h.m_177412_();
    });
  }

  @GameTest(m_177046_ = "empty") public static void cache_single_claim(GameTestHelper h) {
    var p = new FakePlayer(h.m_177100_(), new GameProfile(UUID.randomUUID(), "cache-test"));
    // The player stands on the cache position so block() treats it as being at the cache.
    var pos = h.m_177449_(new BlockPos(2, 2, 2));
    p.m_6034_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    h.m_177100_().m_7731_(pos, LunarContent.CACHE.get().m_49966_(), 3);
    LunarQuests.block(p, pos, "lunar_cache");
    // The first claim must grant exactly 2 fragments.
    int count = p.m_150109_().m_18947_(LunarContent.FRAGMENT.get());
    // Placing a new cache at the same position and claiming it again must add nothing, because the
    // claim is recorded per cache.
    h.m_177100_().m_7731_(pos, LunarContent.CACHE.get().m_49966_(), 3);
    LunarQuests.block(p, pos, "lunar_cache");
    h.m_246336_(count == 2 && p.m_150109_().m_18947_(LunarContent.FRAGMENT.get()) == 2,
            "cache ledger prevents repeated loot");
    h.m_177412_();
  }

  @GameTest(m_177046_ = "empty") public static void party_scaling(GameTestHelper h) {
    // The wave for a solo player is 3 enemies; 6 players with parameter 2 get 10, and 100 players
    // also get 10 because the size is capped.
    h.m_246336_(LunarRules.enemies(1, 0) == 3 && LunarRules.enemies(6, 2) == 10, "solo/team waves");
    h.m_246336_(LunarRules.enemies(100, 2) == 10, "size capped");
    h.m_177412_();
  }

  /**
   * returning decides whether the marker points back to the giver: rescue at stage 0 and repair at
   * stage 0 stay at the target, rescue and escort at stage 1 head back, and survey with the flag
   * set is claimed at the giver.
   */
  @GameTest(m_177046_ = "empty") public static void navigation_phases(GameTestHelper h) {
    h.m_277053_(LunarRules.returning("rescue", 0, false), "search first");
    h.m_246336_(LunarRules.returning("rescue", 1, false) && LunarRules.returning("escort", 1, false), "lead to giver before ready");
    h.m_277053_(LunarRules.returning("repair", 0, false), "repair target");
    h.m_246336_(LunarRules.returning("survey", 1, true), "claim at giver");
    h.m_177412_();
  }
}
