package com.talnolin.cloundlink.utils.contact;

public class CallConstant {
}
