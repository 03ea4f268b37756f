package noo.jwt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 要求访问此类或方法提供Token信息。若无Token或Token校验失败，将返回异常。
 * 该Annotation 在Class或方法上使用
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
public @interface RequireToken {
}
