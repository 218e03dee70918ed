package com.talnolin.cloundlink.permission;

public class NormalMeetingStrategy {
}
