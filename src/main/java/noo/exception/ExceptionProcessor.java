/*
 * Strategy that turns any Throwable into a message string.
 */
package noo.exception;

/**
 * 异常信息提取器
 */
public interface ExceptionProcessor {
	String process(Throwable exp);
}
