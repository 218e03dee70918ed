package com.talnolin.cloundlink.manager.audio;

public class AudioRouteBuilder {
}
