/*
 * Abstract base for parts; it adds nothing to Part itself.
 */
package com.melletix.k9.mail;

public abstract class BodyPart implements Part {
}
