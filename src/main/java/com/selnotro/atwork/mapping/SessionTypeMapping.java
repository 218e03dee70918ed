/*
 * Final class with no members, so it carries no state or behaviour.
 */
package com.selnotro.atwork.mapping;

public final class SessionTypeMapping {
}
