/*
 * Declares one no-argument hook, checkSignAgreement, which implementers define.
 */
package com.selnotro.atwork.manager;

public interface SignAgreementChecker {

    void checkSignAgreement();
}
