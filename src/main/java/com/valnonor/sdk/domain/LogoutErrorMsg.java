/*
 * An empty type with no members, so an instance carries only its class.
 */
package com.valnonor.sdk.domain;

public class LogoutErrorMsg {
}
