/*
 * Keeps breaker state in memory per name, in a concurrent map of Nst records holding state,
 * failure count and first-failure time. A name with no record reads as CLOSE. Failures are counted
 * within a window of failed_times_in_second starting at the first failure, and increase_fail
 * reports true once the count reaches failed_threshold inside that window.
 */
package noo.circuitBreaker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalStater extends AbstractStater{

    private transient Map<String,Nst> nst = new ConcurrentHashMap<>();


    public CbState currState(String name){
        Nst n = nst.get(name);
        if (n==null)
            return CbState.CLOSE;
        return n.state;
    }


    protected void setState(String name,CbState s){
        Nst n = nst.computeIfAbsent(name, k -> new Nst());
        if (s==CbState.CLOSE)//关闭熔断器时失败记录归零
            n.reset();
        n.state = s;
    }


    public boolean increase_fail(String name){
        Nst n = nst.computeIfAbsent(name, k -> new Nst());
        if (n.isInvalid())//失败记录已过期，重新计数
            n.reset();
        n.failed.incrementAndGet();
        // The first failure only stamps the window start and never returns true; with threshold
        // 10, the tenth failure within 600 s of the first returns true.
        if (n.fst_fail==0){
            n.fst_fail = System.currentTimeMillis();
        }else {
            if (n.isReachFailThresHold())
                return true;
        }
        return false;
    }
    //调用成功且失败记录已过期时，重置为0.
    public void increase_success(String name){
        Nst n = nst.get(name);
        if (n==null )
            return;
        if (n.fst_fail==0)
            return;
        if (n.isInvalid()){
            n.reset();
        }
    }


    class Nst{
        public volatile CbState state = CbState.CLOSE;
        public AtomicInteger failed = new AtomicInteger(0);
        public volatile long fst_fail = 0;//fst failed

        public boolean isReachFailThresHold(){
            if (System.currentTimeMillis() - fst_fail >failed_times_in_second*1000)//超过时间窗口，不再有效
                return false;
            if (failed.get()>=failed_threshold){
                return true;
            }
            return false;
        }
        public boolean isInvalid(){
            // A record is stale only when its window has passed and the count stayed below the
            // threshold.
            if (System.currentTimeMillis() - fst_fail>failed_times_in_second*1000//超过时间窗口，非连续。
                    && failed.get()<failed_threshold){
                return true;
            }
            return false;
        }
        public void reset(){
            failed.set(0);fst_fail=0;
        }
    }
}
