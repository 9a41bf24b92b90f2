/*
 * Single-method callback with no arguments or result, usable as a lambda.
 */
package com.syrira.common.inject.contract;

@FunctionalInterface
public interface Callback2{
	void run();
}
