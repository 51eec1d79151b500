/*
 * Drives the plug-in through the server from PluginFixture, which enable() starts before each
 * test, and checks its replies. server.command returns only what that line printed, so each
 * assertion sees its own command's output, while getOutput holds everything printed since the
 * start.
 */
package me.gallevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.PluginFixture;

/** v1 on the stand-in server. */
class RealisticDayTest extends PluginFixture {

	@BeforeEach
	void enable() throws Exception {
		start();
	}
	@Test
	void enableWritesTheConfigAndStopDisables() throws Exception {
		// The whole file is compared, so any added key or reordered line fails this test.
		assertEquals("Version: 1.0\nWorlds: []\n", Files.readString(plugins.resolve("RealisticDay/config.yml")));
		assertTrue(server.getOutput().contains("[RealisticDay] Author: [gallevio]"));
		assertTrue(server.command("stop").contains("[RealisticDay] is now disabled!"));
	}

	@Test
	void helpListsTheCommandsToConsoleAndPlayer() {
		// Console replies come through the log as [INFO] lines; a leading slash runs the command
		// as the player, answered with [to Steve] lines.
		assertTrue(server.command("rd help").contains("[INFO] [RealisticDay] /rd set [town]"));
		assertTrue(server.command("/realday commands").contains("[to Steve] [RealisticDay] /rd version"));
	}

	@Test
	void versionNeedsThePermission() {
		assertTrue(server.command("/rd version").contains("Version-Plugin: 1.0"));
		server.command("deop");
		assertTrue(server.command("/rd version").contains("No permission"));
		// deop only changes the player, so the console still gets the version, here under the
		// realisticday alias.
		assertTrue(server.command("realisticday version").contains("Version-Plugin: 1.0"));
	}

	@Test
	void argumentErrors() {
		assertTrue(server.command("rd").contains("Not enough arguments"));
		assertTrue(server.command("rd stop now").contains("Too many arguments"));
		assertTrue(server.command("/rd foo").contains("Unkown command"));
		assertTrue(server.command("rd set Berlin").contains("Not enough arguments"));
		assertTrue(server.command("/rd set").contains("Not enough arguments"));
	}

	@Test
	void consoleSetFollowsATownAtDay() {
		String out = server.command("rd set Berlin world");
		assertTrue(out.contains("Town-Time set!"));
		// Each \d\d accepts any minute, such as 0437 or 2112; (?s) lets .* cross line breaks, and
		// out becomes the failure message.
		assertTrue(out.matches("(?s).*Worldtime now like Berlin -> 1400 \\(SUNRISE: 04\\d\\d\\) \\(SUNSET: 21\\d\\d\\).*"), out);
		awaitStatus("world: time 6000");
	}

	@Test
	void playerSetFollowsATownAtNightInThePlayersWorld() {
		// /rd set names no world here, so it acts on the player's world, world_nether.
		server.command("tp world_nether 5 5");
		assertTrue(server.command("/rd set Tokyo").contains("[to Steve] [RealisticDay] Town-Time set!"));
		awaitStatus("world_nether: time 18000");
	}

	@Test
	void unknownTown() {
		assertTrue(server.command("rd set Atlantis world").contains("Town doesnt exist!"));
	}

	@Test
	void stopEndsTheTimeSetting() throws Exception {
		server.command("rd set Berlin world");
		awaitStatus("world: time 6000");
		server.command("rd stop");
		Thread.sleep(1000); // a fetch under way at the stop still lands once
		server.getWorld("world").setTime(1);
		Thread.sleep(1000);
		// The comma keeps "time 14000," from matching "time 1,", so only an untouched time passes.
		assertTrue(server.command("status").contains("world: time 1,"));
	}
}
