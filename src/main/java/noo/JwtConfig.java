/*
 * Wires JWT checks into Spring MVC: when a JwtAccessProcess bean exists, a JwtToken is built from
 * it and a TokenVerifyInterceptor from that token, and addInterceptors applies the interceptor to
 * every request path.
 */
package noo;

import noo.jwt.JwtAccessProcess;
import noo.jwt.JwtToken;
import noo.jwt.TokenVerifyInterceptor;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class JwtConfig implements WebMvcConfigurer {

    @Autowired
    private ObjectProvider<TokenVerifyInterceptor> interceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // ObjectProvider lets this run even when the interceptor bean was never created;
        // ifAvailable then skips registration instead of failing startup.
        interceptor.ifAvailable(i -> registry.addInterceptor(i).addPathPatterns("/**"));
    }


    @Bean
    @ConditionalOnBean(JwtAccessProcess.class)
    public JwtToken jwtToken(JwtAccessProcess jwtaccess){
        return new JwtToken(jwtaccess);
    }


    @Bean
    @ConditionalOnBean(JwtAccessProcess.class)
    public TokenVerifyInterceptor interceptor(JwtToken jwtToken){
        return new TokenVerifyInterceptor(jwtToken);
    }
}
