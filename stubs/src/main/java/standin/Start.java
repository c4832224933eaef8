// The start of the stand-in server: enables the PlaceholderAPI and Citizens stand-ins and the plug-in jars named on
// the command line (plug-ins live in ./plugins/<name>/), plays 20 ticks a second, runs each line typed on standard
// input as a console command, and on "stop" or end of input disables the plug-ins and exits.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Start {
	private Start() {
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		StandInServer server = new StandInServer(new File("."));
		server.loadStandIns();
		for (String jar : args) {
			server.getPluginManager().loadPlugin(new File(jar));
		}
		server.getPluginManager().enablePlugins();

		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (Exception ignored) {
				// End of input stops the server as well
			}
			lines.add("stop");
		}, "console reader");
		reader.setDaemon(true);
		reader.start();

		server.getLogger().info("Done! Type a command, or \"stop\"");
		long next = System.nanoTime();
		while (true) {
			String line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
			if (line != null) {
				if (line.trim().equalsIgnoreCase("stop")) {
					break;
				}
				if (!line.trim().isEmpty()) {
					server.dispatchCommand(server.getConsoleSender(), line.trim());
				}
				continue;
			}
			server.tick(1);
			next += TimeUnit.MILLISECONDS.toNanos(50);
		}
		server.getLogger().info("Stopping the server");
		server.shutdown();
		System.exit(0);
	}
}
