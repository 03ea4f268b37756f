/*
 * Base for per-name circuit-breaker state stores: subclasses keep the state and failure counts,
 * while this class drives the transitions. openBreaker moves a name to OPEN and schedules a switch
 * to HALF_OPEN ten seconds later on one shared scheduler thread; closeBreaker returns it to CLOSE.
 */
package noo.circuitBreaker;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public abstract class AbstractStater {


    public static final Logger log = LoggerFactory.getLogger(AbstractStater.class);

    public static enum CbState{
        CLOSE,OPEN,HALF_OPEN
    }

    private ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();

    /**
     * Defaults: 10 failures within 600 seconds trip the breaker when no property overrides them.
     */
    @Value("${circuitBreaker.failed_threshold:10}")
    protected int failed_threshold = 10;//失败次数阈值

    @Value("${circuitBreaker.failed_times_in_second:600}")//出错这么多秒以内才需要开启熔断。
    protected long failed_times_in_second = 60*10;



    public  void closeBreaker(String name){
        setState(name,CbState.CLOSE);
    }



    /**
     * Synchronizing the check and set means two concurrent openings of the same name schedule only
     * one half-open switch.
     */
    public  synchronized void  openBreaker(String name){
        if (currState(name)!=CbState.OPEN){
            setState(name,CbState.OPEN);//open the breaker.
        }else {
            return;
        }
        //10秒后转为半开状态，重试发起调用。
        service.schedule(()->{
            halfOpenBreaker(name);
        },10, TimeUnit.SECONDS);
    }

    private void  halfOpenBreaker(String name){
        if (currState(name)!=CbState.HALF_OPEN){//记录为半开放状态
            setState(name,CbState.HALF_OPEN);
        }
    }


    protected abstract void setState(String name,CbState state);

    public abstract CbState currState(String name);

    public abstract boolean increase_fail(String name);

    public abstract void increase_success(String name);
}
