/*
 * Callbacks for a floating item: show and hide are public, while layout, attach and detach are
 * package-private.
 */
package com.ys.floatingitem;

public abstract class FloatingItemListener {

    public abstract void onShow();

    public abstract void onHide();

    abstract void onLayout();

    abstract void onAttach();

    abstract void onDetach();
}
