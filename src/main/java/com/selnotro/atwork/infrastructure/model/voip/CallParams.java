package com.selnotro.atwork.infrastructure.model.voip;

/** The parameters a call was set up with; nothing in the app reads them yet. */
public class CallParams {
}
