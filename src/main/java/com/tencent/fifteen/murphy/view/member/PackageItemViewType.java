/*
 * Wraps a package cell to tag a click with a view type; getViewType returns PACKAGE_INFO whatever
 * the cell.
 */
package com.tencent.fifteen.murphy.view.member;

import com.tencent.fifteen.murphy.view.ViewTyped;

class PackageItemViewType implements ViewTyped{
	final PackageItemCell cell;
	PackageItemViewType(PackageItemCell cell){
		this.cell=cell;
	}
	@Override
	public Object getViewType() {
		return getCellType();
	}

	public EMemberViewCellType getCellType(){
		return EMemberViewCellType.PACKAGE_INFO;
	}
}
