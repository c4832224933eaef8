/*
 * Checks the command under its main label and its aliases, as an admin, as a player with no
 * permissions, as a player with only the main permission, and from the console.
 */
package com.selnebex.alonsoleaderboards;

import static com.selnebex.alonsoleaderboards.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class CommandTest {

	@Test
	void commandAndAliasesAnswerConsoleAndPlayers() throws Exception {
		fresh();
		StandInPlayer admin = join("Admin", true);
		admin.performCommand("alonsoleaderboards");
		admin.performCommand("aleaderboards help");
		List<String> messages = admin.getMessages();
		assertEquals(plugin.messages.adminHelpList, messages.subList(messages.size() - plugin.messages.adminHelpList.size(), messages.size()));
		// Both calls showed the admin list, and nothing else was sent.
		assertEquals(2 * plugin.messages.adminHelpList.size(), admin.getMessages().size());

		StandInPlayer guest = join("Guest", false);
		guest.performCommand("alonsoleaderboards reload");
		assertEquals(plugin.messages.noPermission, last(guest.getMessages()));
		guest.performCommand("alonsoleaderboards help");
		// Help is refused too, because the guest lacks both the admin permission and the main
		// permission.
		assertEquals(plugin.messages.noPermission, last(guest.getMessages()));

		// Permissions.Main lets a user have the user list
		StandInPlayer user = join("User", false, "alonsoleaderboards.use");
		user.performCommand("alonsoleaderboards help");
		assertEquals(plugin.messages.userHelpList, user.getMessages());

		// The console passes the admin check. The expected reply means PlaceholderAPI reads as
		// enabled here, so "maybe" fails the order check.
		server.dispatchCommand(server.getConsoleSender(), "alonsoleaderboards placeholder kills %stat_kills% maybe");
		assertEquals(plugin.messages.placeholderLeaderboardErrorOrder, last(server.getConsoleSender().getMessages()));
		server.dispatchCommand(server.getConsoleSender(), "alonsoleaderboard armorstand");
		// This label reaches the command, and the console is not a player, so armorstand answers
		// invalidTarget.
		assertEquals(plugin.messages.invalidTarget, last(server.getConsoleSender().getMessages()));
		server.dispatchCommand(server.getConsoleSender(), "alonsoleaderboards reload");
		assertEquals(plugin.messages.reloaded, last(server.getConsoleSender().getMessages()));
	}
}
