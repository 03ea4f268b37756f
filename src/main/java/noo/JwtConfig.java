package noo;

import noo.jwt.JwtAccessProcess;
import noo.jwt.JwtToken;
import noo.jwt.TokenVerifyInterceptor;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JwtConfig {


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
