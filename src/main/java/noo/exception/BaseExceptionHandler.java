/*
 * Turns exceptions thrown from controllers into a JSON body with code and message. A BaseException
 * keeps its own code and message and is logged at info. Any other exception is logged with its
 * stack trace at error and answered with code "500" and a fixed message. Spring picks the most
 * specific handler, so BaseException subclasses reach the first method.
 */
package noo.exception;

import noo.json.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 统一异常处理: 返回 {code, message}
 */
@RestControllerAdvice
public class BaseExceptionHandler {
	private Logger log = LoggerFactory.getLogger(getClass());

	@ExceptionHandler(BaseException.class)
	public JsonObject handleBaseException(BaseException e) {
		log.info("业务异常: " + e.getCode() + " " + e.getMessage());
		return new JsonObject().put("code", e.getCode()).put("message", e.getMessage());
	}

	@ExceptionHandler(Exception.class)
	public JsonObject handleException(Exception e) {
		log.error("系统异常", e);
		return new JsonObject().put("code", "500").put("message", "系统异常");
	}
}
