package com.talnolin.cloundlink.listeners;

public class ScreenStateListener {
}
