package com.fenrotec.manager;

// SKELETON (issue 16 fills it)
public final class ThirdLoginManager {
    public static ThirdLoginManager instance;

    public static ThirdLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }
}
