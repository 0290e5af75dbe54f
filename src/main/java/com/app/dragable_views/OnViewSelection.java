/*
 * Callback interface with one method that takes an int view position and returns an int.
 */
package com.app.dragable_views;

public interface OnViewSelection {

    public int viewSelectedPosition(int viewPosition);

}
