package com.syridor.live.support;

/**
 * One entry of an ItemGroup.
 */
public class GroupItem {
}
