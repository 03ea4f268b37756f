package noo.event;

/**
 * 简单事件监听器: on() 返回所监听的事件名, invoke() 处理事件
 */

public interface Listener {
	/**
	 * Each returned string is the name of an event this listener handles.
	 */
	String[] on();

	void invoke(Event event);
}
