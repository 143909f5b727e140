package com.sy.log;

public final class R {
    private R() {
    }
}
