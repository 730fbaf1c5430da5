package app.support;

public abstract class ArrayFactory {
    /**
     * Each call returns whatever IntSequences.values(3) returns; nothing is cached here.
     */
    public static int[] getDefaultArray() {
        return IntSequences.values(3);
    }
}
