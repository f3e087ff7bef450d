/*
 * Cell kinds for the member screen's list and CellFactory; valueOf(int) maps 0 to 3 to the four
 * constants in declaration order and returns null for any other number.
 */
package com.tencent.fifteen.murphy.view.member;

public enum EMemberViewCellType {
	PACKAGE_INFO(0),
	PRIVILEGE_INFO(1),
	SECTION_HEAD_PACKAGE(2),
	SECTION_HEAD_PRIVILEGE(3);

	private int value=0;
	private EMemberViewCellType(int value) {
        this.value = value;
    }

	public static EMemberViewCellType valueOf(int value) {    //    手写的从int到enum的转换函数
        switch (value) {
        case 0:
            return PACKAGE_INFO;
        case 1:
            return PRIVILEGE_INFO;
        case 2:
        	return SECTION_HEAD_PACKAGE;
        case 3:
        	return SECTION_HEAD_PRIVILEGE;
        default:
            return null;
        }
    }
}
