/*
 * Carries a named event with a required target, an optional JSON parameter object and a result
 * slot. publish() passes the event to ListenerPool.doEvent and returns nothing, while trigger()
 * passes it to ListenerPool.callEvent and returns that call's value. Both overwrite the parameters
 * first.
 */
package noo.event;

import noo.json.JsonObject;
import noo.util.S;

public final class Event {
	public void publish() {
		this.publish(null);
	}

	public void publish(JsonObject param) {
		// Replaces any earlier parameters, so passing null also drops values set earlier through
		// setParams.
		this.params = param;
		ListenerPool.doEvent(getName(), this);
	}

	public Object trigger() {
		return this.trigger(null);
	}

	public Object trigger(JsonObject param) {
		this.params = param;
		return ListenerPool.callEvent(getName(), this);
	}

	private Object target = null;

	private String name = null;

	private JsonObject params = null;

	private Object result;

	public Event(String name, Object target) {
		if (S.isBlank(name) || target == null)
			throw new NullPointerException();
		this.name = name;
		this.target = target;
	}

	Object getTarget() {
		return this.target;
	}

	public String getName() {
		return this.name;
	}

	public JsonObject params() {
		return params;
	}

	public Object getParam(String key) {
		if (params == null || S.isBlank(key))
			return null;
		return params.getValue(key);
	}

	@SuppressWarnings("unchecked")
	public <T> T getTheParam(String key) {
		// Unlike getParam, the key is not checked here, and because the cast is unchecked a wrong
		// type fails only where the caller assigns the value.
		if (params == null)
			return null;
		return (T) params.getValue(key);
	}

	public void setParams(String key, Object param) {
		if (S.isBlank(key))
			return;
		// The parameter object is created on first use, and a null value removes the key instead
		// of storing null.
		if (params == null)
			params = new JsonObject();
		if (param == null)
			params.remove(key);
		else
			params.put(key, param);
	}

	public Object getResult() {
		return this.result;
	}

	void setResult(Object result) {
		this.result = result;
	}
}
