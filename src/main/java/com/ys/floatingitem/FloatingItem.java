/*
 * Base for a floating view: subclasses must supply show, remove, size, position and view, while
 * alpha, x, position updates and coordinates default to no-ops or 0.
 */
package com.ys.floatingitem;

import android.view.View;

abstract class FloatingItem {

    abstract void show();

    void setAlpha(float alpha) {

    }

    void setX(int x) {

    }

    abstract void setSize(int width, int height);

    abstract void setPosition(int gravity, int x, int y);

    abstract void setView(View view);

    void updatePosition(int x, int y) {

    }

    int getX() {
        return 0;
    }

    int getY() {
        return 0;
    }

    abstract void remove();
}
