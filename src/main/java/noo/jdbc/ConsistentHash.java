/*
 * Maps string keys onto named nodes placed at positions 1 to 10000 of a ring. init() or addNode()
 * must fill the TreeMap before getNodeName or forEachNode run, because both read it without a null
 * check. A key's position is the hashCode of MD5.encode's result reduced into the ring, and the
 * key goes to the first node at or after that position.
 */
package noo.jdbc;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Consumer;

import noo.util.MD5;
import noo.util.S;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsistentHash {
	public static final Logger log = LoggerFactory.getLogger(ConsistentHash.class);
	public static final int CIRCLE_SIZE = 10000;
	private TreeMap<Integer, String> posOfNode = null;
	private String circle_name = "一致性hash环";

	public ConsistentHash(String name) {
		this.circle_name = name;
	}

	public void init(int nodeNum, String nodeNamePrefix) {
		if (nodeNum < 1 || nodeNum > CIRCLE_SIZE / 2)
			throw new IllegalArgumentException("nodeNum参数必须大于1，并且小于虚拟环尺寸的一半。");
		// With 3 nodes, space is 3333, which gives positions 3333, 6666 and 10000, so the last
		// node sits exactly at CIRCLE_SIZE instead of 9999.
		int space = CIRCLE_SIZE / nodeNum;
		if (nodeNamePrefix == null)
			nodeNamePrefix = "";
		for (int i = 1; i <= nodeNum; i++) {
			if (i == nodeNum)
				addNode(CIRCLE_SIZE, nodeNamePrefix + i);
			else
				addNode(space * i, nodeNamePrefix + i);
		}
		log.info(toString());
	}

	public ConsistentHash addNode(int pos, String nodeName) {
		if (S.isBlank(nodeName))
			throw new NullPointerException("nodeName不能为空");
		if (pos < 1 || pos > CIRCLE_SIZE)
			throw new IllegalArgumentException("pos参数必须大于1，并且小于虚拟环尺寸。");
		if (posOfNode == null)
			posOfNode = new TreeMap<>();
		posOfNode.put(pos, nodeName);
		return this;
	}

	public HashRes getNodeName(String value) {
		if (value == null)
			throw new NullPointerException("value不能为空.");
		// Math.abs after % keeps vs in 0..9999; for example, a hash of -12345 gives -2345 and then
		// 2345.
		int vs = Math.abs(MD5.encode(value).hashCode() % CIRCLE_SIZE);
		SortedMap<Integer, String> tailmap = posOfNode.tailMap(vs);
		// map.tailMap(fromKey):返回此映射的部分视图，其键大于等于fromKey。
		if (tailmap.isEmpty()) {
			// No node sits at or above vs, so the lookup wraps round to the node with the smallest
			// position.
			return new HashRes(vs, posOfNode.firstEntry().getValue());
		}
		return new HashRes(vs, tailmap.get(tailmap.firstKey()));
	}

	public void forEachNode(Consumer<HashRes> c) {
		posOfNode.forEach((v, n) -> c.accept(new HashRes(v, n)));
	}

	public String toString() {
		if (posOfNode == null)
			return "尚未初始化";
		StringBuilder sb = new StringBuilder();
		sb.append(circle_name + "一致性hash环节点分布情况：");
		int lst = 0;
		int i = 0;
		for (Map.Entry<Integer, String> e : posOfNode.entrySet()) {
			if (i % 5 == 0)
				sb.append("\r\n");
			// The first range prints as [0-pos] and later ones as (previous-pos], for example
			// 1:[0-3333]  2:(3333-6666], with a line break before every fifth entry.
			sb.append(e.getValue() + ":" + (lst == 0 ? "[" : "(") + lst + "-" + e.getKey() + "]  ");
			lst = e.getKey();
			i++;
		}
		return sb.toString();
	}
}
