// Stand-in of the maker's memory cache: keeps objects in memory, refreshes them in the background.
package com.braronor.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.stereotype.Component;

@Component("MemoryCacheHandler")
public class MemoryCacheHandler implements CacheHandler {

	private final Map<String, Entry> entries = new ConcurrentHashMap<>();

	private final ExecutorService updater = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "MemoryCacheHandler");
		thread.setDaemon(true);
		return thread;
	});

	@Override
	public Object read(Map<String, Object> params) throws IOCacheException {
		String name = (String) params.get("objectName");
		Entry entry = entries.get(name);
		if (entry == null) {
			return null;
		}
		long age = System.currentTimeMillis() - entry.written;
		if (age > entry.timeToLive) {
			entries.remove(name, entry);
			return null;
		}
		// stale: hand the update task once to the background thread
		if (age > entry.updateDelay && entry.updateTask != null && entry.updating.compareAndSet(false, true)) {
			updater.execute(entry.updateTask);
		}
		return entry.object;
	}

	@Override
	public void write(Object object, Map<String, Object> params) throws IOCacheException {
		long now = System.currentTimeMillis();
		// drop entries that nobody read before their time to live
		entries.values().removeIf(entry -> now - entry.written > entry.timeToLive);
		entries.put((String) params.get("objectName"), new Entry(object, now, params));
	}

	private static class Entry {

		final Object object;
		final long written;
		final long timeToLive;
		final long updateDelay;
		final Runnable updateTask;
		final AtomicBoolean updating = new AtomicBoolean();

		Entry(Object object, long written, Map<String, Object> params) {
			this.object = object;
			this.written = written;
			this.timeToLive = (Long) params.getOrDefault("timeToLive", Long.MAX_VALUE);
			this.updateDelay = (Long) params.getOrDefault("updateDelay", Long.MAX_VALUE);
			this.updateTask = (Runnable) params.get("updateTask");
		}
	}
}
