package app.floatview;

/**
 * The edges, in the parent's pixels, that the float view's position is kept within.
 */
public final class DragBounds {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
