package com.talnolin.cloundlink.view;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** The participant's actions, in a bottom sheet whose content the participant list sets. */
public class ParticipantBottomSheet extends BottomSheetDialog {
    public ParticipantBottomSheet(Context context) {
        super(context);
    }
}
