/*
 * Registers login beans: the LoginController only when an ILoginService bean is present, while the
 * verify-code component, its controller and the LoginHelper are always created.
 */
package noo;

import noo.login.ILoginService;
import noo.login.LoginController;
import noo.login.LoginHelper;
import noo.login.VerifyCode;
import noo.login.VerifyCodeController;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class LoginConfig {


    /**
     * The condition ties the controller to an ILoginService supplied elsewhere; this class
     * declares no default implementation.
     */
    @Bean
    @ConditionalOnBean(ILoginService.class)
    public LoginController createLoginController(){
        return new LoginController();
    }


    @Bean
    public VerifyCode createVerifyCode(){
        return new VerifyCode();
    }

    @Bean
    public VerifyCodeController createVerifyCodeController(){
       return new VerifyCodeController();
    }


    @Bean
    public LoginHelper creatLoginHelper(){
        return new LoginHelper();
    }
}
