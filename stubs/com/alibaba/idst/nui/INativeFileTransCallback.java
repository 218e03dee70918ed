/*
 * Stand-in for the Aliyun speech SDK (NUI, com.alibaba.idst), a speech engine that no registry serves
 * and that is not rebuilt: no engine runs, so every start fails and nothing is recognized.
 */
package com.alibaba.idst.nui;

public interface INativeFileTransCallback {
    void onFileTransEventCallback(Constants.NuiEvent event, int resultCode, int finish, AsrResult asrResult, String taskId);
}
