package standin;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.awaitility.Awaitility.await;

import java.io.File;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the plug-ins' tests share: the time pages at a fixed instant, at which it is day in Berlin (clear), London
 * (rain) and New York (clear), and night in Tokyo (clear) and Sydney (thunderstorms); and the stand-in server with
 * the module's plug-in, 200 microseconds a tick.
 */
public abstract class PluginFixture {

	@TempDir
	protected Path plugins;
	protected Server server;

	@BeforeAll
	static void pages() throws Exception {
		TimePages.startAsProxy(Clock.fixed(Instant.parse("2026-06-21T12:00:00Z"), ZoneOffset.UTC));
	}

	protected void start() throws Exception {
		server = new Server(new File("target/classes"), plugins.toFile(), 200);
	}

	protected void restart() throws Exception {
		server.command("stop");
		start();
	}

	@AfterEach
	void stop() {
		if (server.isRunning()) {
			server.command("stop");
		}
	}

	protected void awaitStatus(String expected) {
		await().atMost(10, SECONDS).until(() -> server.command("status").contains(expected));
	}
}
