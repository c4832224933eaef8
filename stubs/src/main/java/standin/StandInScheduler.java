// Stand-in for Bukkit's scheduler, driven by ticks: a task due on tick N runs when tick N is played.
// Asynchronous tasks run on the next tick too, on the ticking thread, so runs are repeatable.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {
	private final Logger logger;
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	private int nextId = 1;

	StandInScheduler(Logger logger) {
		this.logger = logger;
	}

	private synchronized Task schedule(Plugin plugin, Runnable runnable, long delay, long period) {
		if (!plugin.isEnabled()) {
			throw new org.bukkit.plugin.IllegalPluginAccessException("Plugin attempted to register task while disabled");
		}
		Task task = new Task(nextId++, plugin, runnable, currentTick + Math.max(1, delay), period);
		tasks.add(task);
		return task;
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 1, -1);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, -1);
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		// Any period below 1 repeats every tick here; in Bukkit a period of 0 does so, but a
		// negative period runs the task only once.
		return schedule(plugin, task, delay, Math.max(1, period));
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 1, -1);
	}

	@Override
	public synchronized void cancelTask(int taskId) {
		for (Task task : tasks) {
			if (task.id == taskId) {
				task.cancelled = true;
			}
		}
		tasks.removeIf(task -> task.cancelled);
	}

	@Override
	public synchronized void cancelTasks(Plugin plugin) {
		for (Task task : tasks) {
			if (task.plugin == plugin) {
				task.cancelled = true;
			}
		}
		tasks.removeIf(task -> task.cancelled);
	}

	/** Plays one tick: runs every task due on it, in the order they were scheduled. */
	public void tick() {
		List<Task> due = new ArrayList<>();
		synchronized (this) {
			currentTick++;
			for (Task task : tasks) {
				if (task.nextRun <= currentTick) {
					due.add(task);
				}
			}
			due.sort(Comparator.comparingInt(task -> task.id));
		}
		for (Task task : due) {
			if (task.cancelled) {
				continue;
			}
			try {
				task.runnable.run();
			} catch (Throwable e) {
				logger.log(Level.WARNING, "Task #" + task.id + " for " + task.plugin.getName() + " generated an exception", e);
			}
			synchronized (this) {
				if (task.period > 0 && !task.cancelled) {
					task.nextRun += task.period;
				} else {
					tasks.remove(task);
				}
			}
		}
	}

	private final class Task implements BukkitTask {
		private final int id;
		private final Plugin plugin;
		private final Runnable runnable;
		private final long period;
		private long nextRun;
		private volatile boolean cancelled;

		Task(int id, Plugin plugin, Runnable runnable, long nextRun, long period) {
			this.id = id;
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}

		@Override
		public int getTaskId() {
			return id;
		}

		@Override
		public Plugin getOwner() {
			return plugin;
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public void cancel() {
			cancelTask(id);
		}
	}
}
