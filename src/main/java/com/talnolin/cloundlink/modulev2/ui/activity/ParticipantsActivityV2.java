package com.talnolin.cloundlink.modulev2.ui.activity;

public class ParticipantsActivityV2 {
}
