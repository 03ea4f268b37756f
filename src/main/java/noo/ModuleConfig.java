/*
 * Central wiring for the web layer, the primary database and optional extras. The primary
 * DataSource is built from spring.datasource properties, and JdbcSvr, the caching JdbcCacheSvr,
 * SQLHolder, Crud and CrudController exist only when spring.datasource.url is set. When a
 * DbConfigLoader bean exists, a dynamic data source gets its own transaction manager, JdbcSvr and
 * Crud under names, so callers pick it by qualifier while unqualified injection gets the @Primary
 * beans. Circuit-breaker, rate-limit, listener and OSS beans are declared here too.
 */
package noo;

import java.util.Base64;
import java.util.List;

import javax.sql.DataSource;

import noo.circuitBreaker.Cb;
import noo.circuitBreaker.LocalStater;
import noo.event.ListenerPool;
import noo.exception.BaseExceptionHandler;
import noo.jdbc.JdbcCacheSvr;
import noo.jdbc.JdbcSvr;
import noo.jdbc.SQLHolder;
import noo.jdbc.crudHandles.Crud;
import noo.jdbc.crudHandles.CrudController;
import noo.jdbc.crudHandles.ICrudService;
import noo.jdbc.dynDataSource.DbConfigLoader;
import noo.jdbc.dynDataSource.DynDataSource;
import noo.jdbc.dynDataSource.DynJdbcSvr;
import noo.json.JsonObjectArgumentResolver;
import noo.rest.security.api.ApiRateLimitPool;
import noo.util.OSSUtil;
import noo.util.SpringContext;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class ModuleConfig implements WebMvcConfigurer {

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        // Registering the resolver here makes it available to every controller method argument it
        // supports.
        resolvers.add(new JsonObjectArgumentResolver());
    }

    @Bean
    public SpringContext springContext(){
        return new SpringContext();
    }

    @Bean
    public BaseExceptionHandler createExceptionHandler(){
        return new BaseExceptionHandler();
    }


    @Bean
    @Primary
    @ConfigurationProperties("spring.datasource")
    public DataSourceProperties firstDataSourceProperties(){
        return new DataSourceProperties();
    }

    /**
     * The hikari prefix is bound onto the returned DataSource, so pool settings apply to the built
     * object.
     */
    @Primary
    @Bean(name = "primaryDataSource")
    @ConfigurationProperties(prefix = "spring.datasource.hikari")
    public DataSource primaryDataSource(DataSourceProperties dp){
        //解码密码
        String password = dp.getPassword();
        // A password written as ENC(...) is unwrapped and Base64-decoded: for ENC(xyz) the
        // substring from index 4 to length-1 yields xyz, which is decoded and written back; any
        // other value is used as-is.
        if (password != null && password.startsWith("ENC(")){
             password = new String(Base64.getDecoder().decode(password.substring(4,password.length()-1)));
            dp.setPassword(password);
        }
        // The setter must run before initializeDataSourceBuilder, because the builder reads the
        // password at that point.
        return dp.initializeDataSourceBuilder().build();
    }


    @Bean
    @Primary
    @ConditionalOnProperty(name = "spring.datasource.url")
    public JdbcSvr createJdbcSvr(DataSource ds){

        return new JdbcSvr(ds);
    }



    @Bean
    @ConditionalOnProperty(name = "spring.datasource.url")
    public JdbcCacheSvr createJdbcCach(JdbcSvr svr, StringRedisTemplate redis){
        return new JdbcCacheSvr(svr,redis);
    }


    @Bean
    @ConditionalOnProperty(name = "spring.datasource.url")
    public SQLHolder createSQLHolder(){
        return new SQLHolder();
    }


    @Bean
    @ConditionalOnProperty(name = "spring.datasource.url")
    public CrudController createCrudController(List<ICrudService> services){
        return new CrudController(services);
    }



    @Bean
    @Primary
    @ConditionalOnProperty(name = "spring.datasource.url")
    public Crud createCrud(JdbcSvr svr){
        return new Crud(svr);
    }

    @Primary
    @Bean
    public PlatformTransactionManager transactionManagerPrimary(DataSource ds) {
        return new DataSourceTransactionManager(ds);
    }

    /**
     * Created only when a DbConfigLoader exists; the primary DataSource is passed in beside the
     * loader.
     */
    @Bean(name = "dynDataSource")
    @ConditionalOnBean({DbConfigLoader.class,DataSource.class})
    public DynDataSource createDynDataSource(DbConfigLoader loader, DataSource ds){
        return new DynDataSource(loader, ds);
    }



    @Bean(name = "dyn")
    @ConditionalOnBean(DynDataSource.class)
    public PlatformTransactionManager dynTransactionManagerPrimary(@Qualifier("dynDataSource") DynDataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }


    @Bean(name = "dynJdbcSvr")
    @ConditionalOnBean(DynDataSource.class)
    public DynJdbcSvr createDynJdbcSvr(@Qualifier("dynDataSource") DynDataSource dynDs){
        return new DynJdbcSvr(dynDs);
    }

    @Bean(name = "dynCrud")
    @ConditionalOnBean(DynDataSource.class)
    public Crud createDynCrud(DynJdbcSvr svr){
        return new Crud(svr);
    }

    @Bean
    @ConditionalOnProperty(prefix = "oss",name = "endpoint")
    public OSSUtil createOSSUtil(){
        return new OSSUtil();
    }

    @Bean
    public ApiRateLimitPool ApiRateLimitPool() {
        return new ApiRateLimitPool();
    }

    @Bean
    public ListenerPool listenerPool(){
        return new ListenerPool();
    }

    @Bean
    public LocalStater localStater(){
        return new LocalStater();
    }

    @Bean
    public Cb cb(){
        return new Cb();
    }
}
