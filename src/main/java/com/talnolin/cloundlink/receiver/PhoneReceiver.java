package com.talnolin.cloundlink.receiver;

public class PhoneReceiver extends android.content.BroadcastReceiver {
}
