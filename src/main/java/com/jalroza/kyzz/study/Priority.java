/*
 * Question importance levels; Chapter maps tags v, i, n onto three.
 */
package com.jalroza.kyzz.study;

public enum Priority {
	NORMAL, IMPORTANT, OFTEN, VERY_IMPORTANT, 
}
