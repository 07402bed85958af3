/*
 * Declares two no-argument callbacks, goin and jump, for implementers to supply.
 */
package com.valnonor.sdk.domain;

public interface LoginInface {
	void goin();
	void jump();
}
