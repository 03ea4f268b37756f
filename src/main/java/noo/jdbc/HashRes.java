/*
 * Result of a ring lookup: the key's position and its node. equals and hashCode use only the node
 * name, so different keys on the same node compare equal.
 */
package noo.jdbc;

public class HashRes {
	public final int hashValue;
	public final String nodeName;

	HashRes(int hashValue, String nodeName) {
		this.hashValue = hashValue;
		this.nodeName = nodeName;
	}

	public String toString() {
		return "hash:" + hashValue + "  node:" + nodeName;
	}

	public int hashCode() {
		return nodeName.hashCode();
	}

	public boolean equals(Object r) {
		if (r == this)
			return true;
		if (!(r instanceof HashRes))
			return false;
		return nodeName.equals(((HashRes) r).nodeName);
	}
}
