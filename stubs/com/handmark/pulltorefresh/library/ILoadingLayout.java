/*
 * A stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), written for
 * this project. The texts of the refresh indicator of a PullToRefreshBase.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** A second line under the indicator, such as when the list was last refreshed. */
    void setLastUpdatedLabel(CharSequence label);
}
