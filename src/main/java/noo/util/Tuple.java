/*
 * Holds up to three untyped values in slots A, B and C. Each slot is read with a caller-supplied
 * type, and can also act as an integer counter through incr and the int readers.
 */
package noo.util;

/**
 * 一个简单的数据不需要创建类的时候可以用Tuple，就是几个 Object 而已
 */
public class Tuple {

    private Object _a = null;
    private Object _b = null;
    private Object _c = null;

    /**
     * Slot indices accepted by get, set and incr; any other number throws
     * IllegalArgumentException.
     */
    static public final int A = 1;
    static public final int B = 2;
    static public final int C = 3;

    public Tuple() { }

    public Tuple(Object a) {
        _a = a;
    }

    public Tuple(Object a, Object b) {
        _a = a;
        _b = b;
    }

    public Tuple(Object a, Object b, Object c) {
        _a = a;
        _b = b;
        _c = c;
    }

    public <T> T getA(Class<T> c) { return get(A, c); }
    public <T> T getB(Class<T> c) { return get(B, c); }
    public <T> T getC(Class<T> c) { return get(C, c); }

    public void setA(Object o) { set(A, o); }
    public void setB(Object o) { set(B, o); }
    public void setC(Object o) { set(C, o); }

    /**
     * Class.cast passes null through, but a slot holding another type throws ClassCastException.
     */
    private <T> T get(int i, Class<T> c) {
        switch (i) {
            case A: return c.cast(_a);
            case B: return c.cast(_b);
            case C: return c.cast(_c);
            default:
                throw new IllegalArgumentException("bad index number");
        }
    }

    private void set(int i, Object value) {
        switch (i) {
            case A: _a = value; break;
            case B: _b = value; break;
            case C: _c = value; break;
            default:
                throw new IllegalArgumentException("bad index number");
        }
    }

    /**
     * An empty slot starts at the given value. Example: the slot holds 3, incr(A, 2) stores and
     * returns 5. The sum wraps on int overflow, and a non-Integer slot throws ClassCastException.
     */
    public int incr(int i, int value) {
        Integer s = get(i, Integer.class);
        if (s == null) {
            set(i, value);
            return value;
        }
        int v = s + value;
        set(i, v);
        return v;
    }

    public int incrA(int value) { return incr(A, value); }
    public int incrB(int value) { return incr(B, value); }
    public int incrC(int value) { return incr(C, value); }

    /**
     * An empty slot reads as 0; a slot of another type still throws ClassCastException.
     */
    public int intA() {
        Integer res = getA(Integer.class);
        return res == null ? 0 : res.intValue();
    }

    public int intB() {
        Integer res = getB(Integer.class);
        return res == null ? 0 : res.intValue();
    }

    public int intC() {
        Integer res = getC(Integer.class);
        return res == null ? 0 : res.intValue();
    }
}
