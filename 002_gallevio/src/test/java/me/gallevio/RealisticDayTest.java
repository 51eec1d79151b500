/*
 * Checks the plug-in whose config keeps one world-town entry per followed world under Worlds. Each
 * test calls start() itself, so a config can be written before enabling, and restart() shows which
 * entries are read back. Commands run as the player Steve, who stands in world unless moved;
 * setTime follows a town's time and weather, stop and stopAll end that, and info, version and
 * commands report. config() rereads the file from disk, so each check sees what the plug-in last
 * saved.
 */
package me.gallevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.PluginFixture;

/** v2 on the stand-in server. */
class RealisticDayTest extends PluginFixture {

	private String config() throws Exception {
		return Files.readString(plugins.resolve("RealisticDay/config.yml"));
	}

	@Test
	void enableReplacesAnotherVersionsConfigAndRunsTheStandIns() throws Exception {
		// A config with Version 1.0 written before start is kept as config.yml.old, and setting a
		// town then saves a Version 2.0 config.
		Files.createDirectories(plugins.resolve("RealisticDay"));
		Files.writeString(plugins.resolve("RealisticDay/config.yml"), "Version: 1.0\nWorlds: []\n");
		start();
		assertEquals("Version: 1.0\nWorlds: []\n", Files.readString(plugins.resolve("RealisticDay/config.yml.old")));
		String out = server.getOutput();
		// The Metrics and Updater classes in use log rather than send or fetch; these lines show a
		// Stable development state plotted as 1 and an update check that ran.
		assertTrue(out.contains("Metrics (stand-in, nothing sent): Development state use: Stable = 1"), out);
		assertTrue(out.contains("Updater result: NO_UPDATE_SERVER_REACHED"), out);
		assertTrue(out.contains("is now enabled! - Author: [gallevio]"), out);
		server.command("/rd setTime Berlin");
		// Worlds is a YAML list of world-town strings, world first, so Berlin set in world reads
		// world-Berlin.
		assertTrue(config().startsWith("Version: 2.0\nAutoUpdate: true\nWorlds:\n- world-Berlin"), config());
		assertTrue(server.command("stop").contains("is now disabled!"));
	}

	@Test
	void setTimeFollowsTimeAndWeatherAndSurvivesARestart() throws Exception {
		start();
		assertTrue(server.command("/rd setTime London").contains("London time for the world: world set!"));
		awaitStatus("world: time 0, storm true, thundering true");
		// A second argument targets world_nether while world keeps its own task, each with its own
		// time and weather.
		assertTrue(server.command("/rd setTime Sydney world_nether").contains("Sydney time for the world: world_nether set!"));
		awaitStatus("world_nether: time 14000, storm true, thundering true");
		// New_York is typed with an underscore but stored and loaded as New York, and it replaces
		// London for world, as the clear weather shows.
		server.command("/rd setTime New_York");
		awaitStatus("world: time 0, storm false, thundering false");
		restart();
		// The loaded list may come in either order, so the regex accepts both.
		assertTrue(server.getOutput().matches("(?s).*Load Worldtimes for: \\[(world-New York, world_nether-Sydney|world_nether-Sydney, world-New York)\\].*"));
		// With no new command, the nether world is set again from its stored entry.
		awaitStatus("world_nether: time 14000, storm true, thundering true");
	}

	@Test
	void stopEndsTheWorldsTaskAndEntry() throws Exception {
		start();
		server.command("/rd setTime Tokyo");
		awaitStatus("world: time 14000");
		// stop names the world and ends both its running task and its config entry.
		assertTrue(server.command("/rd stop world").contains("Time for world are stopped and deleted!"));
		server.getWorld("world").setTime(1);
		// With the task gone, the hand-set time of 1 must still stand after two seconds.
		Thread.sleep(2000);
		assertTrue(server.command("status").contains("world: time 1,"));
		// info reads the player's world, here world, and finds no town.
		assertTrue(server.command("/rd info").contains("Town    : ---"));
	}

	@Test
	void stopAllEndsEveryWorldForGood() throws Exception {
		start();
		server.command("/rd setTime Tokyo");
		server.command("/rd setTime Sydney world_nether");
		assertTrue(server.command("/rd stopAll").contains("All times are stopped and deleted!"));
		assertTrue(server.command("/rd info").contains("Town    : ---"));
		// stopAll cleared every entry, so after the restart only this later world_the_end entry is
		// loaded; Tokyo and Sydney stay gone.
		server.command("/rd setTime Berlin world_the_end");
		restart();
		assertTrue(server.getOutput().contains("Load Worldtimes for: [world_the_end-Berlin]"));
	}

	@Test
	void twoWorldsWhoseNamesStartAlikeKeepTheirOwnTasksAndEntries() throws Exception {
		start();
		// world is a prefix of world_nether, so stopping world must neither end the nether task
		// nor drop its entry; Berlin replaces Tokyo for world first.
		server.command("/rd setTime Tokyo");
		server.command("/rd setTime London world_nether");
		server.command("/rd setTime Berlin");
		server.command("/rd stop world");
		server.getWorld("world_nether").setTime(1);
		// London's time 0 coming back after the hand-set 1 shows the nether task still runs.
		awaitStatus("world_nether: time 0, storm true");
		// Only the nether entry is left at the end of the file.
		assertTrue(config().endsWith("Worlds:\n- world_nether-London\n"), config());
		server.command("tp world_nether 0 0");
		assertTrue(server.command("/rd info").contains("Town    : London"));
	}

	@Test
	void infoShowsTheTownOfThePlayersWorld() throws Exception {
		start();
		assertTrue(server.command("/rd info").contains("Town    : ---"));
		server.command("/rd setTime London");
		String info = server.command("/rd info");
		// The regex pins labels and spacing: sunrise may be 04:40 to 04:49, sunset 21:20 to 21:29.
		assertTrue(info.matches("(?s).*Town    : London\n.*Time     : 13:00\n.*Weather: Storm\n.*Sunrise : 04:4\\d\n.*Sunset  : 21:2\\d\n.*"), info);
	}

	@Test
	void versionHelpAndPermissions() throws Exception {
		start();
		assertTrue(server.command("/rd version").contains("Release Type: Stable"));
		assertTrue(server.command("/rd commands").contains("/rd setTime [town] (world)"));
		server.command("deop");
		// After deop every listed subcommand, including the read-only ones, answers No permission.
		for (String command : new String[] { "/rd setTime Berlin", "/rd stop world", "/rd stopAll", "/rd info", "/rd version", "/rd worlds" }) {
			assertTrue(server.command(command).contains("No permission"), command);
		}
	}

	@Test
	void consoleAndArgumentErrors() throws Exception {
		start();
		// Map.of takes at most ten pairs and this map has exactly ten, so another case needs
		// Map.ofEntries. Its iteration order is unspecified, so no case may rely on another
		// running first. rd help without a slash comes from the console.
		Map<String, String> answers = Map.of("rd help", "Only for player, no console access!", "/rd", "Not enough arguments",
				"/rd setTime", "Not enough arguments", "/rd setTime Berlin world x", "Too many arguments",
				"/rd stop", "Not enough arguments", "/rd info now", "Too many arguments", "/rd foo", "Unkown command",
				"/rd setTime Atlantis", "Town doesnt exist!", "/rd setTime Berlin nowhere", "World doesnt exist!",
				"/rd stop nowhere", "World doesnt exist!");
		answers.forEach((command, answer) -> assertTrue(server.command(command).contains(answer), command));
	}
}
