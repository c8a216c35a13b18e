package com.hihonor.flavor;

public final class R {
    /**
     * Make a constructor method private
     */
    private R() {
    }
}
