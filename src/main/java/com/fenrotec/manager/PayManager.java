package com.fenrotec.manager;

// SKELETON (issue 17 fills it)
public final class PayManager {
    public static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }
}
