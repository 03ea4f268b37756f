/*
 * Keeps a static map from event name to subscribed listeners, filled when Spring injects every
 * Listener bean. Events are dispatched either synchronously, where errors propagate to the caller,
 * or asynchronously, where errors are only logged. Both paths run the listeners for one name in
 * registration order.
 */
package noo.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 监听器池: 收集应用中的 Listener，按事件名分发事件
 */
public class ListenerPool {
	private static final Logger log = LoggerFactory.getLogger(ListenerPool.class);

	private static final Map<String, List<Listener>> pool = new ConcurrentHashMap<>();

	@Autowired(required = false)
	public void setListeners(List<Listener> listeners) {
		// Clearing first makes a repeated injection replace the registrations rather than append
		// to them.
		pool.clear();
		for (Listener l : listeners) {
			for (String name : l.on()) {
				// A listener that names several events is added to each list. Copy-on-write lists
				// let dispatch iterate while registration adds entries.
				pool.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(l);
				log.info("listener " + l.getClass().getName() + " on [" + name + "] is registered");
			}
		}
	}

	/**
	 * 同步执行监听器，异常直接抛出，返回事件结果
	 */
	static Object callEvent(String name, Event event) {
		List<Listener> ls = pool.get(name);
		if (ls != null) {
			// A listener that throws stops the remaining listeners, and the exception reaches the
			// caller. An unregistered name just returns the event's current result.
			ls.forEach(l -> l.invoke(event));
		}
		return event.getResult();
	}

	/**
	 * 异步执行监听器
	 */
	static void doEvent(String name, Event event) {
		List<Listener> ls = pool.get(name);
		if (ls == null) {
			return;
		}
		// Runs on the common fork-join pool. A failing listener skips the rest and is only logged,
		// so the caller never sees the error.
		CompletableFuture.runAsync(() -> ls.forEach(l -> l.invoke(event))).whenComplete((r, e) -> {
			if (e != null) {
				log.error("事件[" + name + "]处理失败", e);
			}
		});
	}
}
