/*
 * Wraps a call in a circuit breaker keyed by name, asking the injected AbstractStater for its
 * state. When OPEN the fallback runs without trying the main call; when HALF_OPEN a single attempt
 * either closes the breaker or reopens it; when CLOSE failures are counted and the breaker opens
 * once the stater reports its threshold reached. Any exception from the fallback is rethrown
 * wrapped in RuntimeException.
 */
package noo.circuitBreaker;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class Cb {

    public static final Logger log = LoggerFactory.getLogger(Cb.class);

    @Autowired
    private AbstractStater stater;

    public <T> T execute(String name, Callable<T> success,Callable<T> fail){
        AbstractStater.CbState state = stater.currState(name);

        if (state==AbstractStater.CbState.OPEN){
            log.info("CircuitBreaker(close): continue close state.");
            try {
                return fail.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }else{
            if (state== AbstractStater.CbState.HALF_OPEN){
                return halfstate_callRequest(name,success,fail);
            }
            if (state== AbstractStater.CbState.CLOSE ){
                return closestate_callRequest(name,success,fail);
            }
        }
        // Reached only if the stater returns a state outside the three handled, such as null.
        throw new RuntimeException("bad circuit breaker state.");
    }


    //半开状态，调用一次探测
    private <T> T halfstate_callRequest(String name,Callable<T> success,Callable<T> fail) {
        try {
            T res = success.call();
            stater.closeBreaker(name);//成功后，归零熔断器。
            log.info("CircuitBreaker(half open): call success, close breaker.");
            return res;
        } catch (Exception e) {
            log.warn("CircuitBreaker(half open): call failed, open breaker.");
            // Reopening restarts the ten-second timer, so the next probe waits again; the caller
            // still gets the fallback's result.
            stater.openBreaker(name);//打开熔断器
            try {
                return fail.call();
            } catch (Exception a) {
                throw new RuntimeException(a);
            }
        }
    }
    private <T> T closestate_callRequest(String name,Callable<T> success,Callable<T> fail){
        try {
            T res = success.call();
            // Success is reported so the stater may clear its failure record; the result is
            // returned either way.
            stater.increase_success(name);
            return res;
        } catch (Exception e) {
            if (stater.increase_fail(name)){
                log.error("CircuitBreaker(close):  call failed, open breaker.");
                stater.openBreaker(name);//打开熔断器
            }
            try {
                return fail.call();
            } catch (Exception a) {
                throw new RuntimeException(a);
            }
        }
    }


}
