package com.elrador.plantilla;

/**
 * Permission name strings exposed as constants for use from code.
 */
public final class Manifest {

    public static final class permission {
        /**
         * The permission that grants access to the messaging service.
         */
        public static final String C2D_MESSAGE = "com.elrador.frasesdeperdoncompartir.permission.C2D_MESSAGE";
    }
}
