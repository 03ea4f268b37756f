/*
 * Stores the application context in a static field when Spring calls setApplicationContext, so
 * code outside the container can look up beans by type.
 */
package noo.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有 Spring 上下文，供非 Spring 管理的对象获取 Bean
 */
public class SpringContext implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        // Throws NullPointerException if called before Spring has injected the context.
        return context.getBean(clazz);
    }
}
