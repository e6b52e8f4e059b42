/*
 * Abstract base that keeps one view of any type and leaves both zoom steps to subclasses.
 */
package hsd.hsd;

/**
 * Holds a view whose content a subclass enlarges (zoomOut) or shrinks (zoomIn) step by step.
 */
public abstract class ZoomView<V> {
    protected V view;

    public ZoomView(V view) {
        this.view = view;
    }

    protected abstract void zoomOut();

    protected abstract void zoomIn();
}
