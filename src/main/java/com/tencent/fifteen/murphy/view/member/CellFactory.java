/*
 * Builds a new member-screen cell view for a given cell type, and pairs a cell type with its bound
 * data in CellData.
 */
package com.tencent.fifteen.murphy.view.member;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class CellFactory {
	public static class CellData{
		public Object data;
		public EMemberViewCellType type;
		public CellData(EMemberViewCellType type,Object data){
			this.data = data;
			this.type = type;
		}
	}

	public static View createCell(EMemberViewCellType type, Context context) {
		RelativeLayout view;
		// A null type throws NullPointerException in the switch itself.
		switch (type) {
		case PACKAGE_INFO:
			view=new PackageItemCell(context);
			break;
		case PRIVILEGE_INFO:
			view=new PrivilegeItemCell(context);
			break;
		case SECTION_HEAD_PACKAGE:
			view =new MemberSectionHeaderView(context);
			MemberSectionHeaderView hview=(MemberSectionHeaderView)view;
			// Only the package section header gets the protocol link text here; the privilege
			// header keeps the text from its layout.
			hview.getServiceProtoclView().setText("会员服务协议>");
			break;
		case SECTION_HEAD_PRIVILEGE:
			view=new MemberSectionHeaderView(context);
			break;
		default:
			view = null;
		}

		return view;
	}
}
