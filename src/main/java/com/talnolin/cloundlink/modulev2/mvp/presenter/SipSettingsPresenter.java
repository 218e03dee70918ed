/*
 * Supplies localized labels for SRTP and SIP transport choices and stores a chosen mode in
 * MeetingSettings. It then pushes both current modes to SdkService. A transport other than UDP or
 * TCP has to be confirmed in a dialog first. showSafetyAlert replaces any showing dialog with a
 * new one whose yes button dismisses it and then runs the caller's listener. UDP or TCP run the
 * listener immediately, and detach dismisses a showing dialog and drops the reference.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.bean.MeetingSettings;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.service.SdkService;

import java.util.Arrays;
import java.util.List;

public class SipSettingsPresenter extends BasePresenter{
    private CustomAlertDialog confirmDialog = null;

    /**
     * Dismisses first, then runs the caller's action; confirmDialog is set here because this is
     * reached only from that dialog's yes button.
     */
    private void onSafetyConfirmed(CustomAlertDialog.YesClickListener listener) {
        confirmDialog.dismiss();
        listener.onClick();
    }

    private void onSafetyCancelled() {
        confirmDialog.dismiss();
    }

    @Override
    public void detach() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
        super.detach();
    }

    public List<String> getSrtpModeNames(){
        return Arrays.asList(
                getContext().getString(R.string.cloudLink_mine_mediaSrtpModeDisable),
                getContext().getString(R.string.cloudLink_mine_mediaSrtpModeOption),
                getContext().getString(R.string.cloudLink_mine_mediaSrtpModeForce));
    }

    /**
     * Maps stored mode values 1, 2, 4 and 7 to list positions 0, 1, 2 and 3; any other value
     * returns an empty string. For example, index 4 returns SrtpMode.get(2).
     */
    public String getSrtpModeName(int index,List<String> SrtpMode){
        String mediaSrtpMode = "";
        switch (index) {
            case 1:
                mediaSrtpMode = SrtpMode.get(0);
                break;
            case 2:
                mediaSrtpMode = SrtpMode.get(1);
                break;
            case 4:
                mediaSrtpMode = SrtpMode.get(2);
                break;
            case 7:
                mediaSrtpMode = SrtpMode.get(3);
                break;
        }
        return mediaSrtpMode;
    }

    public List<String> getSipTransportNames(){
        return Arrays.asList(
                getContext().getString(R.string.cloudLink_login_sipTransport_UDP),
                getContext().getString(R.string.cloudLink_login_sipTransport_TCP),
                getContext().getString(R.string.cloudLink_login_sipTransport_TLS),
                getContext().getString(R.string.cloudLink_login_sipTransport_Auto));
    }

    /**
     * With option 1, bfcpMode is stored unchanged as the SRTP mode. Otherwise it is treated as a
     * list position 0 to 3 and converted to 1, 2, 4 or 7 for the BFCP transport mode; this is the
     * reverse of getSrtpModeName's mapping, and other positions leave the setting unchanged.
     * Either way, both current values are then sent to SdkService.
     */
    public void applySipTransport(int option, int bfcpMode) {
        if (option == 1) {
            MeetingSettings.getInstance().setLoginServerSrtpMode(bfcpMode);
        } else {
            switch (bfcpMode){
                case 0:MeetingSettings.getInstance().setBfcpTransportMode(1);
                    break;
                case 1:MeetingSettings.getInstance().setBfcpTransportMode(2);
                    break;
                case 2:MeetingSettings.getInstance().setBfcpTransportMode(4);
                    break;
                case 3:MeetingSettings.getInstance().setBfcpTransportMode(7);
                    break;
            }
        }
        SdkService.getInstance().configTransportModes(MeetingSettings.getInstance().getLoginServerSrtpMode(),
                MeetingSettings.getInstance().getBfcpTransportMode());
    }

    public void showSafetyAlert(String newSipTransport, String UDP, String TCP, CustomAlertDialog.YesClickListener listener) {
        // The choice counts as safe only if it equals the passed UDP or TCP label exactly, by
        // string equality.
        boolean isNotSafety = !newSipTransport.equals(UDP) && !newSipTransport.equals(TCP);
        if (isNotSafety) {
            // The format arguments are the new transport, the UDP label and the new transport
            // again, in that order.
            String safetyMessage = getContext().getString(R.string.cloudLink_login_sipTransport_safety_alert, newSipTransport, UDP, newSipTransport);
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            // A new dialog is built on each call, so yes-button bindings from an earlier listener
            // are not reused.
            confirmDialog = new CustomAlertDialog(getContext());
            confirmDialog.setMessage(safetyMessage, 3);
            confirmDialog.setYesButton(getContext().getString(R.string.cloudLink_sure), null, () -> onSafetyConfirmed(listener));
            confirmDialog.setNoButton(getContext().getString(R.string.cloudLink_cancel), null, this::onSafetyCancelled);
            confirmDialog.show();
        } else {
            listener.onClick();
        }
    }
}
