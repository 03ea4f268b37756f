/*
 * Checks framework services directly against the database and Redis. It covers the Crud table
 * helpers, including moving rows between goods and goods_archive, the password the pool receives,
 * the active profile, the Redis DLock and the Cb circuit breaker. The table and lock tests remove
 * the rows and Redis key they create before they end.
 */
package demo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import javax.sql.DataSource;

import com.zaxxer.hikari.HikariDataSource;

import noo.circuitBreaker.Cb;
import noo.jdbc.crudHandles.Crud;
import noo.json.JsonArray;
import noo.json.JsonObject;
import noo.util.DLock;
import noo.util.Profile;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

class TableTest extends AppTest {
    @Autowired
    Crud crud;
    @Autowired
    DataSource ds;
    @Autowired
    DLock lock;
    @Autowired
    Cb cb;
    @Autowired
    StringRedisTemplate redis;

    /**
     * Returns the generated id of the inserted goods row.
     */
    int insert(String name, String type, int stock) {
        return crud.insert("goods", new JsonObject("name", name, "type", type, "stock", stock));
    }

    @Test
    void tableOperations() {
        int a = insert("甲", "t1", 1);
        int b = insert("乙", "t1", 2);
        int c = insert("丙", "t1", 3);
        // Only the listed stock column is written, so the name stays 甲, as 411 shows.
        crud.updateOnly("goods", new JsonObject("id", a, "stock", 10, "name", "不更新"), "stock");
        assertEquals("{\"name\":\"甲\",\"stock\":10}", crud.getById("goods", a, "name,stock").encode());
        // Reading all columns is expected to give a row with no update_time key.
        assertFalse(crud.getById("goods", a).containsKey("update_time"));
        assertEquals("乙", crud.load("goods", b, "name").getString("name"));
        // Conditions take either named parameters with a JsonObject, or positional ? marks
        // followed by the values.
        assertTrue(crud.hasData("goods", "type = :type", new JsonObject("type", "t1")));
        assertFalse(crud.hasResult("goods", "type = ?", "none"));
        assertEquals(3, crud.count("goods", "type = ?", "t1"));
        assertEquals(3, crud.listall("goods", "id", "type = :type", new JsonObject("type", "t1")).size());

        assertEquals(1, crud.delete("goods", "id = :id", new JsonObject("id", c)));
        // Deletes by the id of each object in the array and returns the number of rows removed.
        assertEquals(1, crud.deleteRows("goods", new JsonArray().add(new JsonObject("id", b))));
        assertEquals(1, crud.count("goods", "type = ?", "t1"));
        // A null id list returns -1 instead of a row count.
        assertEquals(-1, crud.delete("goods", (java.util.List<Integer>) null));

        // Copies the matched goods row into goods_archive without id and update_time, sets
        // goods_id from the row's id ("@id") and archived_by to the constant, then deletes the
        // source row; it returns the number of rows moved.
        int moved = crud.moveRow("goods", "goods_archive", "id,update_time", Map.of("goods_id", "@id", "archived_by", "admin"),
                "id = :id", new JsonObject("id", a));
        assertEquals(1, moved);
        assertEquals(0, crud.count("goods", "id = ?", a));
        assertEquals(1, crud.count("goods_archive", "goods_id = ? and archived_by = 'admin' and stock = 10", a));

        int d = insert("丁", "t2", 4);
        // 逐行移回时取得新的 id，源表按 idField（goods_id）删除
        JsonArray back = crud.moveRow("goods_archive", "goods", "goods_id,archived_by", null, "goods_id = :id",
                new JsonObject("id", a), "goods_id");
        // With an idField given, moveRow returns an array with one entry per moved row. At 436 the
        // row is back in goods under a new id, and the archive row is gone.
        assertEquals(1, back.size());
        assertEquals(0, crud.count("goods_archive", "goods_id = ?", a));
        assertEquals(1, crud.count("goods", "name = ? and stock = 10 and id <> ?", "甲", a));
        // When no row matches, the idField form returns null.
        assertNull(crud.moveRow("goods", "goods_archive", "", null, "id = :id", new JsonObject("id", -1), "id"));
        // Removes every row of both test types, including the row moved back and row d.
        crud.delete("goods", "type in ('t1', 't2')", null);
    }

    @Test
    void encryptedPasswordReachesThePoolDecoded() {
        // The pool is expected to hold postgres as its password.
        assertEquals("postgres", ((HikariDataSource) ds).getPassword());
    }

    @Test
    void profileInitializerReadsActiveProfile() {
        assertEquals("default", Profile.getActiveProfile());
        assertFalse(Profile.isProd());
    }

    @Test
    void lockHeldUntilReleased() {
        // Deleting first clears any key left over from an earlier run.
        redis.delete("demo.lock");
        assertTrue(lock.getLock("demo.lock"));
        // A second attempt with argument 1 fails while the lock is held.
        assertFalse(lock.getLock("demo.lock", 1));
        lock.releaseLock("demo.lock");
        assertTrue(lock.getLock("demo.lock"));
        lock.releaseLock("demo.lock");

        // 锁过期后被其他节点取得，本节点的释放不删除它
        assertTrue(lock.getLock("demo.lock"));
        // Writing another value into the key makes it look held by another owner; releaseLock is
        // expected to leave that value in place.
        redis.opsForValue().set("demo.lock", "other-node");
        lock.releaseLock("demo.lock");
        assertEquals("other-node", redis.opsForValue().get("demo.lock"));
        redis.delete("demo.lock");
    }

    @Test
    void circuitBreakerOpensAndHalfOpens() throws Exception {
        int[] calls = { 0 };
        // Three failing calls, each answered by the fallback, open the breaker named "demo".
        for (int i = 0; i < 3; i++) {
            assertEquals("fallback", cb.execute("demo", () -> {
                calls[0]++;
                throw new IllegalStateException("down");
            }, () -> "fallback"));
        }
        // While the breaker is open the supplier is not run: calls stays at 3 and the fallback is
        // returned.
        assertEquals("fallback", cb.execute("demo", () -> "ok" + calls[0]++, () -> "fallback"));
        assertEquals(3, calls[0]);
        // After waiting over 10 seconds the breaker lets calls through again, and the next two
        // succeed as ok3 and ok4.
        Thread.sleep(10500);
        assertEquals("ok3", cb.execute("demo", () -> "ok" + calls[0]++, () -> "fallback"));
        assertEquals("ok4", cb.execute("demo", () -> "ok" + calls[0]++, () -> "fallback"));
        // 关闭后失败记录归零，一次失败不再打开熔断器
        assertEquals("fallback", cb.execute("demo", () -> {
            throw new IllegalStateException("down");
        }, () -> "fallback"));
        // A single failure after the breaker closes leaves it closed, so the next supplier still
        // runs and gives ok5.
        assertEquals("ok5", cb.execute("demo", () -> "ok" + calls[0]++, () -> "fallback"));
    }
}
