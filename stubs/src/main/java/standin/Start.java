// Start of the stand-in Bukkit server: `java standin.Start <plug-in jar>` serves the www.timeanddate.com
// replacement behind the JVM's proxy settings, loads and enables the plug-in the way a server does, with its data
// in plugins/, and runs the commands read from standard input until stop.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Clock;

import org.bukkit.Server;

public class Start {

	public static void main(String[] args) throws Exception {
		TimePages.startAsProxy(Clock.systemUTC());
		Server server = new Server(new File(args[0]), new File("plugins"), 50_000);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (server.isRunning() && (line = in.readLine()) != null) {
			if (!line.isBlank()) {
				server.command(line);
			}
		}
		if (server.isRunning()) {
			server.command("stop");
		}
		System.exit(0);
	}
}
