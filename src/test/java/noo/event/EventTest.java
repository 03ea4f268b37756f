/*
 * Checks ListenerPool dispatch by event name. trigger runs listeners on the caller's thread and
 * lets their exceptions through, and returns null when no listener matches. publish runs them on
 * another thread. The static future seen carries the result out of the listener and is replaced
 * before each dispatch.
 */
package noo.event;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import noo.json.JsonObject;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class EventTest {
	/**
	 * Static because the Recorder instance is created by the Spring context, not by the test.
	 */
	static CompletableFuture<String> seen;

	static class Recorder implements Listener {
		public String[] on() {
			return new String[] { "Recorded", "Refused" };
		}

		public void invoke(Event event) {
			if (event.getName().equals("Refused")) {
				throw new IllegalStateException("refused " + event.getParam("who"));
			}
			seen.complete(event.getParam("who") + "@" + Thread.currentThread().getName());
		}
	}

	@Test
	void listenersRunByName() throws Exception {
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(ListenerPool.class,
				Recorder.class)) {
			String caller = Thread.currentThread().getName();
			seen = new CompletableFuture<>();
			new Event("Recorded", this).trigger(new JsonObject("who", "a"));
			// getNow needs no wait, because trigger has already run the listener before it
			// returns.
			assertEquals("a@" + caller, seen.getNow(null));

			IllegalStateException e = assertThrows(IllegalStateException.class,
					() -> new Event("Refused", this).trigger(new JsonObject("who", "b")));
			assertEquals("refused b", e.getMessage());

			assertNull(new Event("Nobody", this).trigger());

			seen = new CompletableFuture<>();
			new Event("Recorded", this).publish(new JsonObject("who", "c"));
			String async = seen.get(5, TimeUnit.SECONDS);
			// The result names a thread other than the caller, so publish dispatched
			// asynchronously.
			assertTrue(async.startsWith("c@") && !async.equals("c@" + caller));
		}
	}
}
