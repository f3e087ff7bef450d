/*
 * Maps a cell type to a newly built cell view for the popularity-cheer module, and pairs a cell
 * type with its payload in a small holder class.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class PopularityCheerCellFactory {
	
	public static class CheerCellData{
		public EPopularityCheerCellType cellType;
		public Object data;
		
		public CheerCellData(EPopularityCheerCellType cellType, Object data){
			this.data = data;
			this.cellType = cellType;
		}
	}
	
	/**
	 * Builds a new view on every call. Types other than the four handled ones return null, so
	 * callers must check the result. A null cellType throws NullPointerException from the enum
	 * switch.
	 */
	public static View createCell(EPopularityCheerCellType cellType, Context context){
		RelativeLayout cell = null;
		switch(cellType){
			case MILK_DAREN_ITEM:
				cell = new MilkRefuelingDarenCell(context);
				break;
			case  DAREN_INFO:
				cell = new MilkDarenInfoCell(context);
				break;
			case  STAR_INFO:
				cell = new CheerStarInfoCell(context);
				break;
			case  CHEER_TOP_ENTRY:
				cell = new CheerTopEntryCell(context);
				break;
			default:
				cell = null;
				break;
		}
		return cell;
	}
	
	
}
