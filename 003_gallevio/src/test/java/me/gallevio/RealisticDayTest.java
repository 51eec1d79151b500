/*
 * Checks the plug-in that keeps its settings in config.yml and its followed worlds and areas in
 * memoryfile.yml, each with its own Version key. Each test writes any files it needs before
 * start(); restart() shows what is read back, and memory() rereads the memory file after each
 * change. Besides setTime, stop and stopAll for whole worlds, setArea stores a town and radius
 * around the player's spot, and teleporting inside an area sets the player's own time and weather.
 * One test points http.proxyPort at a closed port to show that towns are unknown when the site
 * can't be reached.
 */
package me.gallevio;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.awaitility.Awaitility.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.PluginFixture;

/** v3 on the stand-in server. */
class RealisticDayTest extends PluginFixture {

	private String memory() throws Exception {
		return Files.readString(plugins.resolve("RealisticDay/memoryfile.yml"));
	}

	@Test
	void enableWritesTheFilesKeepsAnotherVersionAsOldAndRunsTheStandIns() throws Exception {
		Files.createDirectories(plugins.resolve("RealisticDay"));
		// The config carries Version 3.0 with AutoUpdate off and the memory file Version 2.0; only
		// the memory file is checked for an .old copy.
		Files.writeString(plugins.resolve("RealisticDay/config.yml"), "Version: 3.0\nmain:\n  AutoUpdate: false\n");
		Files.writeString(plugins.resolve("RealisticDay/memoryfile.yml"), "Version: 2.0\nLists:\n  WorldsList: {}\n  AreaList: {}\n");
		start();
		assertTrue(Files.exists(plugins.resolve("RealisticDay/memoryfile.yml.old")));
		String out = server.getOutput();
		assertTrue(out.contains("Metrics (stand-in, nothing sent): Development state use: Beta = 1"), out);
		// With AutoUpdate false no update check runs, so no Updater line is printed.
		assertFalse(out.contains("Updater result"), out);
		assertTrue(out.contains("is now enabled! - Author: [gallevio]"), out);
		server.command("/rd setTime Tokyo");
		restart();
		// The rewritten memory file holds Version 3.0 and Tokyo as the value of the key world,
		// which worlds lists as world - Tokyo.
		assertTrue(memory().matches("(?s)Version: 3.0\n.*world: Tokyo\n.*"), memory());
		assertTrue(server.command("/rd worlds").contains("world - Tokyo"));
		assertTrue(server.command("stop").contains("is now disabled!"));
	}

	@Test
	void anOlderConfigIsReplacedAndTheNewOneCounts() throws Exception {
		Files.createDirectories(plugins.resolve("RealisticDay"));
		// A Version 2.0 config counts as older: it is moved to config.yml.old, and the update
		// check then runs under the new config.
		Files.writeString(plugins.resolve("RealisticDay/config.yml"), "Version: 2.0\nmain:\n  AutoUpdate: false\n");
		start();
		assertTrue(Files.exists(plugins.resolve("RealisticDay/config.yml.old")));
		assertTrue(server.getOutput().contains("Updater result: NO_UPDATE_SERVER_REACHED"));
	}

	@Test
	void aStoredWorldThatIsNotLoadedLeavesTheOthersFollowing() throws Exception {
		Files.createDirectories(plugins.resolve("RealisticDay"));
		// world2 is not among the server's worlds world, world_nether and world_the_end; its entry
		// must not keep Tokyo, listed after it, from reaching world.
		Files.writeString(plugins.resolve("RealisticDay/memoryfile.yml"), "Version: 3.0\nLists:\n  WorldsList:\n    world2: Berlin\n    world: Tokyo\n  AreaList: {}\n");
		start();
		awaitStatus("world: time 14000");
	}

	@Test
	void whereTheSiteCantBeReachedTownsAreUnknown() throws Exception {
		// The old value is restored in the finally block, since system properties are shared by
		// every later test in the JVM.
		String port = System.getProperty("http.proxyPort");
		// ServerSocket(0) takes a free port, and closing it when the try ends leaves nothing
		// listening there, so a proxy at that port accepts no connection.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			start();
			// Every town then gets the same reply as an unknown one.
			assertTrue(server.command("/rd setTime Berlin").contains("Town doesnt exist!"));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	void setTimeSetsTheWorldAtOnceAndTheWorldThreadKeepsItSoAcrossARestart() throws Exception {
		start();
		assertTrue(server.command("/rd setTime London").contains("London time for the world: world set!"));
		// London gives time 0 with storm and thunder; switching to Tokyo replaces both time and
		// weather for the same world.
		awaitStatus("world: time 0, storm true, thundering true");
		server.command("/rd setTime Tokyo");
		awaitStatus("world: time 14000, storm false, thundering false");
		// This is the message of the exception World throws when an asynchronous thread sets its
		// time or weather; the output must not contain it.
		assertFalse(server.getOutput().contains("Asynchronous change of the world"), server.getOutput());
		// Each world is a key of WorldsList with its town as value, indented four spaces in block
		// style.
		assertTrue(memory().contains("WorldsList:\n    world: Tokyo\n"), memory());
		restart();
		// Spoiling the time after the restart must be undone back to 14000, so the world's task
		// resumed from the memory file.
		server.getWorld("world").setTime(1);
		awaitStatus("world: time 14000");
	}

	@Test
	void stopRemovesTheWorld() throws Exception {
		start();
		server.command("/rd setTime Tokyo");
		server.command("/rd setTime London world_nether");
		// Only world's key goes; world_nether keeps London in the file, and info in the player's
		// world shows no town.
		assertTrue(server.command("/rd stop world").contains("Time for world are stopped and deleted!"));
		assertTrue(memory().contains("WorldsList:\n    world_nether: London\n"), memory());
		assertTrue(server.command("/rd info").contains("Town    : ---"));
	}

	@Test
	void stopAllEmptiesTheListAndWorldsSetLaterKeepFollowing() throws Exception {
		start();
		server.command("/rd setTime Tokyo");
		assertTrue(server.command("/rd stopAll").contains("All times are stopped and deleted!"));
		assertTrue(server.command("/rd list").contains("No task activ!"));
		// An emptied WorldsList is saved as the empty map {}.
		assertTrue(memory().contains("WorldsList: {}"), memory());
		server.command("/rd setTime Sydney world_nether");
		awaitStatus("world_nether: time 14000, storm true");
		// A world set after stopAll is still followed: the hand-set 1 goes back to 14000.
		server.getWorld("world_nether").setTime(1);
		awaitStatus("world_nether: time 14000, storm true");
	}

	@Test
	void areasSetThePlayersTimeAndWeatherWithinTheirRadiusAndSurviveARestart() throws Exception {
		start();
		server.command("tp world 100 100");
		// The area is centred on the player's spot; memory then shows world#100#100 as key and New
		// York#10 as town and radius.
		assertTrue(server.command("/rd setArea New_York 10").contains("Time for New_York is set in a 10 radius around you!"));
		server.command("tp world -100 -100");
		server.command("/rd setArea Sydney 5");
		assertTrue(memory().contains("world#100#100: New York#10"), memory());
		restart();
		// Each poll repeats the teleport for up to 10 s, since tp prints the player's state. (105,
		// 92) lies 5 and 8 blocks from the centre (100, 100), about 9.4 away, inside radius 10, so
		// New York's time 0 and clear weather apply; (-103, -100) is 3 from Sydney's centre,
		// inside radius 5.
		await().atMost(10, SECONDS).until(() -> server.command("tp world 105 92").contains("player time 0, player weather CLEAR"));
		await().atMost(10, SECONDS).until(() -> server.command("tp world -103 -100").contains("player time 14000, player weather DOWNFALL"));
		// The same spot in world_nether is in no area, since the world is part of the key; being
		// in no area resets both player time and weather.
		assertTrue(server.command("tp world_nether -100 -100").contains("player time reset, player weather reset"));
		assertTrue(server.command("tp world 0 0").contains("player time reset, player weather reset"));
	}

	@Test
	void radiusZeroDeletesTheAreaAtThePlayersSpot() throws Exception {
		start();
		server.command("tp world 100 100");
		server.command("/rd setArea Tokyo 10");
		// Radius 0 deletes the area at the player's spot instead of adding one, so a point inside
		// the old radius is reset.
		assertTrue(server.command("/rd setArea Tokyo 0").contains("Area is zero! Area deleted"));
		assertTrue(memory().contains("AreaList: {}"), memory());
		assertTrue(server.command("tp world 101 101").contains("player time reset, player weather reset"));
	}

	@Test
	void infoAndWorldsShowTheTowns() throws Exception {
		start();
		assertTrue(server.command("/rd info").contains("Town    : ---"));
		// tasks reports No task activ! while nothing is set, as list does after stopAll.
		assertTrue(server.command("/rd tasks").contains("No task activ!"));
		server.command("/rd setTime London");
		// info is polled until London's 13:00 shows; the regex then pins sunrise to 04:40-04:49
		// and sunset to 21:20-21:29.
		await().atMost(10, SECONDS).until(() -> server.command("/rd info").contains("Time     : 13:00"));
		String info = server.command("/rd info");
		assertTrue(info.matches("(?s).*Town    : London\n.*Weather: Storm\n.*Sunrise : 04:4\\d\n.*Sunset  : 21:2\\d\n.*"), info);
		assertTrue(server.command("/rd worlds").contains("world - London"));
	}

	@Test
	void versionHelpAndPermissions() throws Exception {
		start();
		assertTrue(server.command("/rd version").contains("Release Type: Beta"));
		assertTrue(server.command("/rd help").contains("/rd setArea [town] [radius]"));
		server.command("deop");
		// setArea joins the refused subcommands.
		for (String command : new String[] { "/rd setTime Berlin", "/rd stop world", "/rd setArea Berlin 5", "/rd stopAll",
				"/rd info", "/rd version", "/rd worlds" }) {
			assertTrue(server.command(command).contains("No permission"), command);
		}
	}

	@Test
	void consoleAndArgumentErrors() throws Exception {
		start();
		// Map.ofEntries is needed for fourteen cases, more than the ten pairs Map.of takes; the
		// order is unspecified, so no case may rely on another. x and -1 show the radius must
		// parse as a number and not be negative.
		Map<String, String> answers = Map.ofEntries(Map.entry("rd help", "Only for player, no console access!"),
				Map.entry("/rd", "Not enough arguments"), Map.entry("/rd foo", "Unkown command"),
				Map.entry("/rd info now", "Too many arguments"), Map.entry("/rd setTime", "Not enough arguments"),
				Map.entry("/rd setTime Berlin world x", "Too many arguments"), Map.entry("/rd setTime Atlantis", "Town doesnt exist!"),
				Map.entry("/rd setTime Berlin nowhere", "World doesnt exist!"), Map.entry("/rd stop", "Not enough arguments"),
				Map.entry("/rd stop nowhere", "World doesnt exist!"), Map.entry("/rd setArea Berlin", "Not enough arguments"),
				Map.entry("/rd setArea Atlantis 5", "Town doesnt exist!"), Map.entry("/rd setArea Berlin x", "Radius must be an number!"),
				Map.entry("/rd setArea Berlin -1", "No negativ area"));
		answers.forEach((command, answer) -> assertTrue(server.command(command).contains(answer), command));
		// An unknown subcommand also prints the command list, which includes the setTime line.
		assertTrue(server.command("/rd foo").contains("/rd setTime [town] (world)"));
	}
}
