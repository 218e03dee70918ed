package com.selnotro.atwork.infrastructure.model.voip;

/**
 * Where a voice or video call stands on this device, from idle through ringing (Init), connecting,
 * talking (Calling) and its end.
 */
public enum CallState {
    CallState_Idle,
    CallState_Init,
    CallState_StartCall,
    CallState_Waiting,
    CallState_Calling,
    CallState_ReConnecting,
    CallState_Disconnected,
    CallState_Ending,
    CallState_Ended
}
