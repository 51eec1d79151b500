// Stand-in for Metrics, the plug-in statistics client: the statistics server can't be reached here, so start()
// only logs what it would send (each graph's plotters and their values) and sends nothing.
package me.gallevio;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

	private final JavaPlugin plugin;
	private final List<Graph> graphs = new ArrayList<>();

	public Metrics(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	public Graph createGraph(String name) {
		Graph graph = new Graph(name);
		graphs.add(graph);
		return graph;
	}

	public boolean start() {
		for (Graph graph : graphs) {
			for (Plotter plotter : graph.plotters) {
				Logger.getLogger("Minecraft").info("[" + plugin.getDescription().getName() + "] Metrics (stand-in, nothing sent): "
						+ graph.name + ": " + plotter.name + " = " + plotter.getValue());
			}
		}
		return true;
	}

	public static class Graph {

		private final String name;
		private final List<Plotter> plotters = new ArrayList<>();

		private Graph(String name) {
			this.name = name;
		}

		public void addPlotter(Plotter plotter) {
			plotters.add(plotter);
		}
	}

	public abstract static class Plotter {

		private final String name;

		public Plotter(String name) {
			this.name = name;
		}

		public abstract int getValue();
	}
}
