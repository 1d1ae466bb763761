package com.vallador.hrm;

public final class Manifest {
    public final static class permission {
        /**
         * A permission name string, prefixed with the app package com.vallador.hrm.
         */
        public static final String C2D_MESSAGE = "com.vallador.hrm.permission.C2D_MESSAGE";
    }
}
