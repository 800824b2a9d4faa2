// Stand-in for the server API (not the real server): the server's main thread, a tick is 50 ms.
package org.bukkit.scheduler;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });

    public void runTask(JavaPlugin plugin, Runnable task) { mainThread.execute(task); }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delayTicks) {
        mainThread.schedule(task, delayTicks * 50, TimeUnit.MILLISECONDS);
    }

    /** Stand-in server only: runs a task on the main thread and waits for it and the tasks it queued. */
    public void runAndWait(Runnable task) {
        try {
            mainThread.submit(task).get();
            mainThread.submit(() -> {}).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
