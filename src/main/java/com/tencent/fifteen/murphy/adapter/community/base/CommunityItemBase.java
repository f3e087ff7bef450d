/*
 * Empty abstract base type for community items; it declares no members.
 */
package com.tencent.fifteen.murphy.adapter.community.base;

public abstract class CommunityItemBase {

}
