/*
 * Checks how ConsistentHash places nodes and values, how it rejects bad arguments, and the table
 * name TDaoUnderlineTableName derives from a class name.
 */
package noo.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ConsistentHashTest {

	@Test
	void sameValueSameNodeAndSpread() {
		ConsistentHash h = new ConsistentHash("db");
		h.init(4, "node");
		assertEquals(h.getNodeName("user-42"), h.getNodeName("user-42"));
		Set<String> used = new HashSet<>();
		// 200 different keys are expected to reach every one of the four nodes.
		for (int i = 0; i < 200; i++) {
			used.add(h.getNodeName("v" + i).nodeName);
		}
		assertEquals(Set.of("node1", "node2", "node3", "node4"), used);
		Set<Integer> positions = new HashSet<>();
		h.forEachNode(r -> positions.add(r.hashValue));
		assertEquals(Set.of(2500, 5000, 7500, 10000), positions);
	}

	@Test
	void rejectsBadNodes() {
		ConsistentHash h = new ConsistentHash("db");
		assertThrows(IllegalArgumentException.class, () -> h.init(0, "n"));
		// Zero nodes, a node count equal to CIRCLE_SIZE and position 0 throw
		// IllegalArgumentException; a blank node name throws NullPointerException.
		assertThrows(IllegalArgumentException.class, () -> h.init(ConsistentHash.CIRCLE_SIZE, "n"));
		assertThrows(IllegalArgumentException.class, () -> h.addNode(0, "n"));
		assertThrows(NullPointerException.class, () -> h.addNode(5, " "));
	}

	static class UserOrderDao extends TDaoUnderlineTableName {
	}

	@Test
	void underlineTableName() {
		// UserOrderDao gives user_order, and a name that already has underscores stays unchanged.
		assertEquals("user_order", new UserOrderDao().tableName());
		assertEquals("already_under", new TDaoUnderlineTableName().convertToDBFormat("already_under"));
	}
}
