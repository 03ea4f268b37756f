/*
 * Registers the dictionary controller and service only when some IDictLoader bean exists, and
 * always registers a DLock bean.
 */
package noo;

import noo.dict.DictController;
import noo.dict.DictService;
import noo.dict.IDictLoader;
import noo.util.DLock;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DictConfig {

    /**
     * Both dictionary beans share the same loader condition, so the controller and the service are
     * created or left out together.
     */
    @Bean
    @ConditionalOnBean(IDictLoader.class)
    public DictController createDictController(){
        return new DictController();
    }

    @Bean
    @ConditionalOnBean(IDictLoader.class)
    public DictService createDictService(){
        return new DictService();
    }


    @Bean
    public DLock createDLock(){
        return new DLock();
    }
}
