/*
 * Receives a list of TdsCalculatorEntry items; there is no error method.
 */
package com.mobile.android.taxnotification.feed.callback;

import com.mobile.android.taxnotification.entity.TdsCalculatorEntry;

import java.util.List;

public interface ItemsCallback {

    void onItems(final List<TdsCalculatorEntry> items);
}
