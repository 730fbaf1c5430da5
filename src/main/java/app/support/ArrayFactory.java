package app.support;

public abstract class ArrayFactory {
    /**
     * Each call returns whatever ChromeClientImpl.values(3) returns; nothing is cached here.
     */
    public static int[] getDefaultArray() {
        return ChromeClientImpl.values(3);
    }
}
