/*
 * Captures the active Spring profile while the context is being initialized, so static code can
 * test for production without a Spring bean.
 */
package noo.util;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.Environment;

/**
 * 用于根据 spring.profiles.active 配置来区别开发和正式的情况
 */
public class Profile implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    private static String activeProfile;

    @Override
    public void initialize(ConfigurableApplicationContext applicationContext) {
        // 获取 Environment 并读取 active profile
        Environment env = applicationContext.getEnvironment();
        // Falls back to "default" when the property is not set; until initialize runs,
        // getActiveProfile returns null.
        activeProfile = env.getProperty("spring.profiles.active", "default");
        System.out.println("当前激活的 profile: " + activeProfile);
    }

    public static String getActiveProfile() {
        return activeProfile;
    }

    public static boolean isProd() {
        // Exact match only, so a value such as "prod,debug" does not count as production.
        return "prod".equals(activeProfile);
    }
}
