/*
 * Items that report a view type object.
 */
package com.tencent.fifteen.murphy.view;

public interface ViewTyped {
	Object getViewType();
}
