package com.selnotro.atwork.infrastructure.model.voip;

/**
 * The parameters a voip call was started with, kept on VoipSessionInfo. No file of the app reads
 * a member of it.
 */
public class CallParams {
}
