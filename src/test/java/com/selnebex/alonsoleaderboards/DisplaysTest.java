/*
 * Checks the two extra displays an admin can attach to a sign leaderboard by looking at the sign
 * and running a command: an armor stand wearing the ranked player's head, and a Citizens NPC. The
 * shared board() setup builds a one-entry kills board on a sign and returns the admin facing it.
 * key() reads back which entity UUID the plug-in saved in leaderboards.yml, so each test can check
 * that creating a display stores the link and removing it clears the link. The tests also check
 * that only a permitted player can kill the stand, that right-clicking either display opens the
 * paged GUI, and that the NPC comes back after a Citizens restart but cannot be made once Citizens
 * is off.
 */
package com.selnebex.alonsoleaderboards;

import static com.selnebex.alonsoleaderboards.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.trait.SkinTrait;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class DisplaysTest {

	/** A fresh start with a kills board of rank 1 (Alex, 7) on a sign at 0,64,3, a head above it; made by a placer; an admin looks at the sign. */
	static StandInPlayer board() throws Exception {
		// Wipes the data folder and starts the plug-in with just a kills leaderboard and one
		// stored entry, so the board has exactly one ranked player, with score 7.
		fresh("leaderboards/kills.yml", "Leaderboard:\n  Placeholder: '%stat_kills%'\n",
				"data/kills.yml", "Data:\n  00000000-0000-0000-0000-000000000001:\n    Name: Alex\n    Score: 7\n");
		Block sign = server.getWorld().setBlock(0, 64, 3, Material.OAK_SIGN);
		server.getWorld().setBlock(0, 65, 3, Material.PLAYER_HEAD);
		// The maker holds only the place permission and is not an operator, so the board is made
		// through the sign path alone; the tick after it lets the board's first draw run before
		// the admin joins.
		join("Maker", false, "alonsoleaderboards.place").writeSign(sign, "[alonsoleader]", "kills", "1");
		server.tick(1);
		StandInPlayer admin = join("Admin", true);
		// The display commands act on the sign the player looks at, so the admin must face it
		// before any armorstand or npc command.
		admin.lookAt(sign);
		return admin;
	}

	/** The UUID saved under the board's given key in leaderboards.yml, or null. */
	private static String key(String name) throws Exception {
		// Matches the key followed by a 36-character hex-and-dash UUID, with an optional opening
		// quote because YAML may quote it; find() takes the first match in the whole file.
		Matcher matcher = Pattern.compile(name + ": '?([-0-9a-f]{36})").matcher(read("leaderboards.yml"));
		return matcher.find() ? matcher.group(1) : null;
	}

	static ArmorStand stand() {
		// Takes the first armor stand in the world; board() starts from a cleared world, so after
		// the armorstand command this is the one the plug-in spawned, and get() throws if there is
		// none.
		return (ArmorStand) server.getWorld().getEntities().stream().filter(e -> e instanceof ArmorStand).findFirst().get();
	}

	static NPC npc() throws Exception {
		// UUID.fromString throws on a null key, so this needs the npc command to have run first.
		return CitizensAPI.getNPCRegistry().getByUniqueId(UUID.fromString(key("NPC")));
	}

	private static void assertGuiOpens(StandInPlayer player) {
		// Two ticks let the click's scheduled task open the inventory before the title is read.
		server.tick(2);
		assertTrue(player.getOpenInventory().getTitle().contains("Top players (1/"));
	}

	@Test
	void armorStandShowsRankGuardsItselfAndOpensGui() throws Exception {
		StandInPlayer admin = board();
		admin.performCommand("alonsoleaderboards armorstand");
		ArmorStand stand = stand();
		assertEquals(stand.getUniqueId().toString(), key("Armorstand"));
		assertEquals("Alex", ((SkullMeta) stand.getEquipment().getHelmet().getItemMeta()).getOwner());
		// The expected text is the loaded message with both placeholders filled, so a change to
		// the message wording does not break the test.
		String done = plugin.messages.createdLeaderboard.replace("{IDENTIFIER}", "kills").replace("{RANKING}", "1");
		assertEquals(done, last(admin.getMessages()));

		StandInPlayer guest = join("Guest", false);
		// A hit from a guest is cancelled, so the stand lives on and its saved link stays.
		stand.damage(5, guest);
		assertFalse(stand.isDead());
		guest.rightClick(stand);
		assertGuiOpens(guest);

		// The same hit from the operator goes through and kills the stand, which also removes the
		// Armorstand key and sends the removal message.
		stand.damage(5, admin);
		assertTrue(stand.isDead());
		assertNull(key("Armorstand"));
		assertEquals(plugin.messages.removedArmorStandLeaderboard.replace("{IDENTIFIER}", "kills").replace("{RANKING}", "1"), last(admin.getMessages()));
	}

	@Test
	void npcFollowsRankRelinksAfterCitizensRestartAndUnlinks() throws Exception {
		StandInPlayer admin = board();
		admin.performCommand("alonsoleaderboards npc");
		NPC npc = npc();
		// The NPC stands at the centre of the sign block: the block corner plus 0.5 on each axis.
		assertEquals(server.getWorld().getBlockAt(0, 64, 3).getLocation().add(0.5, 0.5, 0.5), npc.getStoredLocation());
		assertTrue(npc.isSpawned());
		assertEquals("Alex", npc.getOrAddTrait(SkinTrait.class).getSkinName());
		// The name is the rank text with its colour codes already turned into section signs, and
		// the skin follows the rank-1 player.
		assertEquals("§e#1 §bAlex §7- §e7", npc.getName());
		assertEquals(true, npc.data().get(NPC.NAMEPLATE_VISIBLE_METADATA));

		Plugin citizens = plugins.getPlugin("Citizens");
		// Restarting Citizens before the plug-in checks that the saved UUID is linked again to the
		// NPC rather than lost.
		restart(citizens);
		assertTrue(npc.isSpawned());
		StandInPlayer guest = join("Guest", false);
		// The right-click is fired as a Citizens event straight through the plugin manager, since
		// no entity is clicked here.
		plugins.callEvent(new NPCRightClickEvent(npc, guest));
		assertGuiOpens(guest);
		// Destroying the NPC from outside the plug-in must still clear its saved key.
		npc.destroy();
		assertNull(key("NPC"));

		// With Citizens disabled and the plug-in restarted, the npc command is refused; Citizens
		// is enabled again afterwards so later tests start with it.
		plugins.disablePlugin(citizens);
		restart();
		admin.performCommand("alonsoleaderboards npc");
		assertEquals(plugin.messages.placeholderLeaderboardDisabledCitizens, last(admin.getMessages()));
		plugins.enablePlugin(citizens);
	}
}
